/*
 * Shows a borderless dialog with a cancel image and a clickable image exposed as imageView; a tap
 * on the cancel image closes the dialog and forwards the view to clickListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.furry.syvinex.R;

public class ClickableImageDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    /**
     * Static, so show refuses any ClickableImageDialog within 1000 ms of the last accepted one; a
     * gap of exactly 1000 ms is still refused because the test is strictly greater.
     */
    public static long lastShowTime = 0;
    public View.OnClickListener clickListener;
    public ImageView imageView;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        super.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public ClickableImageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clickableimage);
        ((ImageView) findViewById(R.id.imgCancel)).setOnClickListener(this);
        // No listener is attached here; the caller reaches the view through imageView after
        // onCreate.
        this.imageView = (ImageView) findViewById(R.id.clickimage);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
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
