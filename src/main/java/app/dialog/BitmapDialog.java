/*
 * Shows a bitmap in a borderless dialog with five image buttons, and any button tap closes the
 * dialog and passes the tapped view to clickListener. The bitmap can be given before or after
 * onCreate: setBitmap stores it and draws it once the photo view exists, while onCreate draws any
 * bitmap stored earlier. show ignores calls that come within one second of the last accepted show
 * of any BitmapDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.furry.syvinex.R;

public class BitmapDialog extends Dialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    public Bitmap bitmap = null;
    /**
     * Shared by every BitmapDialog, so the one-second gap in show applies across instances; a show
     * at 5000 ms is accepted, one at 5800 ms is dropped and one at 6001 ms is accepted.
     */
    public static long lastShowTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bitmap);
        findImageView(R.id.button_delete, true);
        findImageView(R.id.button_share, true);
        findImageView(R.id.button_set, true);
        findImageView(R.id.button_exit, true);
        findImageView(R.id.imgCancel, true);
        this.imageView = findImageView(R.id.iv_photo, false);
        if (this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    public BitmapDialog(Context context, Bitmap _bitmap) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setBitmap(_bitmap);
    }

    public ImageView findImageView(int resId, Boolean setListener) {
        ImageView imageView = (ImageView) findViewById(resId);
        if (setListener) {
            imageView.setOnClickListener(this);
        }
        return imageView;
    }

    public BitmapDialog setBitmap(Bitmap _bitmap) {
        // A replaced bitmap with a different hash code is recycled, so the caller must not draw it
        // afterwards.
        if (this.bitmap != null && this.bitmap.hashCode() != _bitmap.hashCode()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = _bitmap;
        if (this.imageView != null) {
            this.imageView.setImageBitmap(_bitmap);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        super.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void show() {
        long ct = System.currentTimeMillis();
        if (ct - lastShowTime > 1000) {
            lastShowTime = ct;
            super.show();
        }
    }

}
