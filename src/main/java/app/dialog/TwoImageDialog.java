/*
 * Shows a borderless two-button dialog with a replaceable layout background. A tap on either
 * button closes the dialog and then passes the tapped view to clickListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.furry.syvinex.R;

public class TwoImageDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public RelativeLayout layout;
    /**
     * -1 keeps the background from the layout file; another id is applied once in onCreate, so it
     * must be set before the first show.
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

    public TwoImageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.imageView = (ImageView) findViewById(R.id.button_ok);
        // Both buttons share this dialog as listener, so the caller tells them apart by the view
        // passed on.
        this.imageView.setOnClickListener(this);
        this.bottomImage = (ImageView) findViewById(R.id.second);
        this.bottomImage.setOnClickListener(this);
        if (this.backgroundRes!=-1){
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

}
