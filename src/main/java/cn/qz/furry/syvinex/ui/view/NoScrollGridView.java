/*
 * A GridView that measures itself tall enough to show all rows at once, and that calls
 * ScreenAdapter with a 1080 width on every measure.
 */
package cn.qz.furry.syvinex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import app.furry.syvinex.core.setup.ScreenAdapter;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public NoScrollGridView(Context context) {

        super(context);

    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // measure with the largest possible height so every row is shown without scrolling
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                MeasureSpec.AT_MOST);

        // The size is shifted right by two because a measure spec keeps its mode in the top two
        // bits, which leaves 30 bits for the size.
        super.onMeasure(widthMeasureSpec, expandSpec);
        ScreenAdapter.adaptWidth(getContext(), 1080f);
    }

}
