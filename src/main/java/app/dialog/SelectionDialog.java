/*
 * Shows a borderless two-button selection dialog with a replaceable layout background. A tap on
 * either button closes the dialog and passes the tapped view to clickListener, which can tell the
 * buttons apart by that view.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.furry.syvinex.R;

public class SelectionDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public RelativeLayout layout;
    /**
     * -1 keeps the layout background; any other id is applied once in onCreate, so set it before
     * the first show.
     */
    public int backgroundRes = -1;
    public ImageView bottomImage;

    @Override
    public void onClick(View view) {
        // Closing comes first, so the listener runs with the dialog already dismissed.
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public SelectionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain background, btn_right and second
        // views of the cast types.
        setContentView(R.layout.dialog_selection);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.imageView = (ImageView) findViewById(R.id.btn_right);
        this.imageView.setOnClickListener(this);
        this.bottomImage = (ImageView) findViewById(R.id.second);
        this.bottomImage.setOnClickListener(this);
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        // A transparent window background removes the default dialog frame around the layout.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

}
