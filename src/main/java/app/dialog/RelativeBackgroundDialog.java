/*
 * Shows a borderless single-button dialog over a layout whose background can be swapped for a
 * resource; the button only closes the dialog, and no click listener is passed on.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.furry.syvinex.R;

public class RelativeBackgroundDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public ImageView imageView;
    public RelativeLayout layout;
    /**
     * -1 keeps the layout background; any other value is applied once in onCreate, so it must be
     * set before the first show.
     */
    public int backgroundRes = -1;

    @Override
    public void onClick(View view) {
        this.dismiss();
    }

    public RelativeBackgroundDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_relative_button);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.imageView = (ImageView) findViewById(R.id.first);
        this.imageView.setOnClickListener(this);
        if (this.backgroundRes!=-1){
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        // A transparent window background removes the default dialog frame around the layout.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

}
