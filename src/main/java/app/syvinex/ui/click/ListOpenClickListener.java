package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import java.util.ArrayList;

/**
 * Applies the activity's stored color values to the items of the current page.
 */
public class ListOpenClickListener implements View.OnClickListener {

    private final MengActivity1 activity;

    public ListOpenClickListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSongOn, activity.soundClick);

        // Only the one matched id applies the effect. selectedColors is passed as is, while
        // tabSenceIds is copied first.
        switch (v.getId()) {
            case R.id.btn_left:
                ArrayList<Integer> senceIds = new ArrayList<>();
                senceIds.addAll(activity.tabSenceIds);
                activity.applyColor(activity.selectedColors, null, null, senceIds, 0, activity.tabPager.getCurrentItem());
                break;
        }
    }
}
