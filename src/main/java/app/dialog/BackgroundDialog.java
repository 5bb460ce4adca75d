/*
 * Shows a two-button dialog on a transparent window, with an optional background image for its
 * root layout. Callers set backgroundRes and clickListener after construction. backgroundRes is
 * read only in onCreate, so it must be set before the first show. Either button closes the dialog
 * and then hands the tapped view to clickListener, which can tell the buttons apart by view id.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.internal.BaseDialog;
import cn.qz.furry.syvinex.R;

public class BackgroundDialog extends BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    /**
     * -1 keeps the layout's own background. Any other value is applied as a drawable resource in
     * onCreate.
     */
    public int backgroundRes = -1;
    public RelativeLayout layout;
    public ImageView leftButton;
    public ImageView rightButton;

    public BackgroundDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_background);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.rightButton = (ImageView) findViewById(R.id.btn_right);
        this.rightButton.setOnClickListener(this);
        this.leftButton = (ImageView) findViewById(R.id.btn_left);
        this.leftButton.setOnClickListener(this);
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }
}
