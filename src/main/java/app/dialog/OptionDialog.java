/*
 * Shows a borderless two-button dialog whose layout background can be swapped for a resource. A
 * tap on either button closes the dialog and then passes the tapped view to clickListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.furry.syvinex.R;

public class OptionDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public RelativeLayout layout;
    /**
     * -1 keeps the layout background; set it before the first show, because onCreate reads it
     * once.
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

    public OptionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_options);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        // The layout must contain background, button_ok and second views of the cast types, or
        // onCreate fails on the cast or the listener call.
        this.imageView = (ImageView) findViewById(R.id.button_ok);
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

}
