/*
 * Displays the bitmap passed to the constructor in a dialog with a transparent window and a close
 * icon; tapping the icon only dismisses the dialog and reports nothing back. The bitmap is kept in
 * a public field and applied in onCreate, so replacing it before the first show changes what is
 * displayed.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.ads.internal.BaseDialog;
import cn.qz.furry.syvinex.R;

public class BitmapDialog2 extends BaseDialog implements View.OnClickListener {
    public Bitmap bitmap = null;
    public ImageView iv_close;


    public BitmapDialog2(Context context, Bitmap bitmap) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bitmap2);
        this.imageView = (ImageView) findViewById(R.id.iv_preview);
        this.iv_close = (ImageView) findViewById(R.id.iv_close);
        this.iv_close.setOnClickListener(this);
        // A null bitmap leaves whatever image the layout defines.
        if (this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }
}
