/*
 * Shows a borderless two-button dialog that closes on a tap only when dismissOnClick is true.
 * Every tap passes the tapped view to clickListener whenever one is set.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.furry.syvinex.R;

public class ConditionalDismissDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    /**
     * Defaults to false, so taps leave the dialog open and the caller must close it itself.
     */
    public Boolean dismissOnClick = false;
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public RelativeLayout layout;
    /**
     * -1 keeps the layout's background; otherwise onCreate applies this resource once.
     */
    public int backgroundRes = -1;
    public ImageView bottomImage;

    @Override
    public void onClick(View view) {
        // When closing is chosen, it happens before the listener runs, so the listener sees a
        // closing dialog.
        if (this.dismissOnClick) this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public ConditionalDismissDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain background, btn_right and btn_left
        // views of the cast types.
        setContentView(R.layout.dialog_gift);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.imageView = (ImageView) findViewById(R.id.btn_right);
        this.imageView.setOnClickListener(this);
        this.bottomImage = (ImageView) findViewById(R.id.btn_left);
        this.bottomImage.setOnClickListener(this);
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }


}
