/*
 * Shows a seven-day check-in strip in which the days already claimed get one image and the current
 * day another. Only the current day and the cancel icon respond to taps. count, from the
 * constructor, is how many days are claimed. Either tap closes the dialog and forwards the view to
 * clickListener, and show ignores calls that come within a second of the last accepted one.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.ads.internal.BaseDialog;
import cn.qz.furry.syvinex.R;

public class RatingDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared by every RatingDialog instance, so the one-second show gate spans instances too.
     */
    public static long lastShowTime;
    public View.OnClickListener clickListener;
    public int count;
    public ImageView previewView;

    public RatingDialog(Context context, int count) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.count = count;
    }

    public ImageView findImageView(int id){
        return (ImageView) findViewById(id);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        super.dismiss();
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_login);
        findImageView(R.id.day1).setTag(3);
        findImageView(R.id.day2).setTag(4);
        findImageView(R.id.day3).setTag(5);
        findImageView(R.id.day4).setTag(6);
        findImageView(R.id.day5).setTag(7);
        findImageView(R.id.day6).setTag(8);
        findImageView(R.id.day7).setTag(9);
        ImageView imageView = (ImageView) findViewById(R.id.imgCancel);
        imageView.setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.iv_rating_preview);
        // the image views are consecutive ids starting at R.id.day1
        int i = 0;
        int i2;
        // Marks days 0 to count-1 as claimed. With count 2, day1 and day2 get day_claimed; after
        // the loop i2 equals count, so day3 gets day_today and becomes the tappable day. count
        // must be 0 to 6 for day1+count to land on one of the seven views.
        while (true) {
            i2 = this.count;
            if (i >= i2) {
                break;
            }
            ((ImageView) findViewById(R.id.day1 + i)).setImageResource(R.mipmap.day_claimed);
            i++;
        }
        ((ImageView) findViewById(R.id.day1 + i2)).setImageResource(R.mipmap.day_today);
        ((ImageView) findViewById(R.id.day1 + this.count)).setOnClickListener(this);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    @Override
    public void show() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime > 1000) {
            lastShowTime = currentTime;
            super.show();
        }
    }
}
