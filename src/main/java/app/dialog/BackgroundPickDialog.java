/*
 * Shows a borderless pick dialog whose layout and close image can take background resources chosen
 * by the caller. A tap on the close image closes the dialog and then hands the tapped view to an
 * optional listener. Callers set layoutBackgroundRes, imageBackgroundRes and the listener before
 * the dialog is first shown, because onCreate reads the two resource fields only once.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qz.furry.syvinex.R;

public class BackgroundPickDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public LinearLayout layout;
    public ImageView imageView;
    /**
     * -1 keeps the background from the layout file for both views; any other value is applied in
     * onCreate.
     */
    public int layoutBackgroundRes = -1;
    public int imageBackgroundRes = -1;

    @Override
    public void onClick(View view) {
        // Dismisses before forwarding, so the listener runs with the dialog already closing.
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public BackgroundPickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backgroundpick);
        this.layout = (LinearLayout) findViewById(R.id.pick_layout);
        ImageView topView = (ImageView) findViewById(R.id.top);
        this.imageView = (ImageView) findViewById(R.id.iv_close);
        this.imageView.setOnClickListener(this);
        if (this.layoutBackgroundRes!=-1){
            this.layout.setBackgroundResource(this.layoutBackgroundRes);
        }
        if (this.imageBackgroundRes!=-1){
            this.imageView.setBackgroundResource(this.imageBackgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
