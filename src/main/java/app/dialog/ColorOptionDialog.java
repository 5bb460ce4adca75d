/*
 * Shows a borderless two-button dialog over a layout whose background can be replaced by a
 * resource id. Either button closes the dialog and then passes the tapped view to clickListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.furry.syvinex.R;

public class ColorOptionDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public RelativeLayout layout;
    /**
     * -1 keeps the layout's own background; the second constructor sets it, and it is read only in
     * onCreate, so a change made after the dialog was created has no effect.
     */
    public int backgroundRes = -1;
    public ImageView bottomImage;

    @Override
    public void onClick(View view) {
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public ColorOptionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain background, btn_right and second
        // views of the cast types.
        setContentView(R.layout.dialog_color_option);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.imageView = (ImageView) findViewById(R.id.btn_right);
        // Both buttons share this dialog as listener, so the caller tells them apart by the view
        // passed on.
        this.imageView.setOnClickListener(this);
        this.bottomImage = (ImageView) findViewById(R.id.second);
        this.bottomImage.setOnClickListener(this);
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    public ColorOptionDialog(Context context, int backgroundRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.backgroundRes = backgroundRes;
    }

}
