/*
 * Shows a borderless single-button dialog whose button closes it and passes the tapped view to an
 * optional listener; show ignores calls within one second of the last accepted show.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.furry.syvinex.R;

public class ThrottledDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    /**
     * Static, so the one-second gap spans all ThrottledDialog instances: an accepted show at 10000
     * ms blocks calls up to and including 11000 ms, and a dropped call leaves the time unchanged.
     */
    public static long lastShowTime = 0;
    public View.OnClickListener clickListener;
    public ImageView imageView;

    @Override
    public void onClick(View view) {
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public ThrottledDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_button);
        this.imageView = (ImageView) findViewById(R.id.button);
        this.imageView.setOnClickListener(this);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    /**
     * Can be called before or after show, because onClick reads the field at tap time.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void show() {
        long ct = System.currentTimeMillis();
        if (ct - lastShowTime > 1000) {
            lastShowTime = ct;
            super.show();
        }
    }

}
