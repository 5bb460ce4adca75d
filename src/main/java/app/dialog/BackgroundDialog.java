package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.internal.BaseDialog;

/**
 * Two-button dialog with an optional background resource. Every click closes it and then reaches
 * clickListener with the clicked view.
 */
public class BackgroundDialog extends BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    /**
     * -1 keeps the layout's background. It is read only in onCreate, so set it before the dialog
     * is first shown.
     */
    public int backgroundRes = -1;
    public RelativeLayout layout;
    public ImageView leftButton;
    public ImageView rightButton;

    public BackgroundDialog(Context context) {
        super(context);
        requestWindowFeature(1);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Dismiss comes first, so the listener runs with the dialog closed.
        dismiss();
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492941);
        this.layout = (RelativeLayout) findViewById(2131296439);
        this.leftButton = (ImageView) findViewById(2131296441);
        this.leftButton.setOnClickListener(this);
        this.rightButton = (ImageView) findViewById(2131296440);
        this.rightButton.setOnClickListener(this);
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(17170445);
        window.setAttributes(window.getAttributes());
    }
}
