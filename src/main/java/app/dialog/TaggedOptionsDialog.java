/*
 * Shows a borderless option dialog. Its six product images, free option and cancel image each
 * close the dialog and pass the tapped view to clickListener, which can read the view's tag to
 * know the choice. The free option can be shown disabled. show ignores calls that come within one
 * second of the last accepted show of any instance.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.furry.syvinex.R;

public class TaggedOptionsDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView imageView;
    /**
     * Static, so the one-second gap covers every TaggedOptionsDialog; after an accepted show at
     * 2000 ms, calls up to 3000 ms are ignored.
     */
    public static long lastShowTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_taggedoptions);
        // The listener tells options apart by these tags. Tag 3 is set on two views, the free
        // option and googlePlayProduct4.
        findOptionView(R.id.googlePlayProduct1, true).setTag(0);
        ImageView freeOption = findOptionView(R.id.btn_ad_for_free, true);
        freeOption.setTag(3);
        findOptionView(R.id.googlePlayProduct2, true).setTag(1);
        findOptionView(R.id.googlePlayProduct3, true).setTag(2);
        findOptionView(R.id.googlePlayProduct4, true).setTag(3);
        findOptionView(R.id.googlePlayProduct5, true).setTag(4);
        findOptionView(R.id.googlePlayProduct6, true).setTag(5);
        // The cancel image gets the listener but no tag here.
        findOptionView(R.id.imgCancel, true);
        // disableOption is read only here, so it must be set before the first show. The free option
        // gets a different image and stops taking clicks.
        if (disableOption) {
            freeOption.setImageResource(R.mipmap.free_option_disabled);
            freeOption.setEnabled(false);
        }
        // The clickimage view gets no listener here.
        this.imageView = findOptionView(R.id.clickimage, false);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    public TaggedOptionsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Casts the found view to ImageView and, when setListener is true, sends its taps to onClick;
     * the view is returned so the caller can tag it.
     */
    public ImageView findOptionView(int resId, Boolean setListener) {
        ImageView imageView = (ImageView) findViewById(resId);
        if (setListener) {
            imageView.setOnClickListener(this);
        }
        return imageView;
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

    public Boolean disableOption = false;
}
