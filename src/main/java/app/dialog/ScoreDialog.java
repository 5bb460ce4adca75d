/*
 * Shows a dialog with three icons: left, right and close. It also shows a preview image loaded
 * from imagePath and a price built as a minus sign followed by score, drawn entirely with image
 * glyphs. Callers set score, useAltIcons and disableRight after construction but before the first
 * show, since onCreate reads them once. Every icon tap closes the dialog and passes the view on to
 * clickListener, which tells the icons apart by id. show is gated by a per-class timestamp, so
 * repeated calls within a second open it once.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qz.furry.syvinex.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.internal.BaseDialog;
import app.image.ImageHelper;

public class ScoreDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Separate from RatingDialog's field of the same name, so each class gates its own shows.
     */
    public static long lastShowTime;
    public View.OnClickListener clickListener;
    public Boolean disableRight = false;
    public ImageView leftButton;
    public ImageView previewView;
    public ImageView rightButton;
    public ImageView closeButton;
    public String imagePath = null;
    public Boolean useAltIcons = false;
    public int score = 0;

    public ScoreDialog(Context context, String imagePath) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.imagePath = imagePath;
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
        setContentView(R.layout.dialog_score);
        this.leftButton = (ImageView) findViewById(R.id.btn_unlock_coins);
        this.leftButton.setOnClickListener(this);
        this.rightButton = (ImageView) findViewById(R.id.btn_unlock_ad);
        this.rightButton.setOnClickListener(this);
        this.closeButton = (ImageView) findViewById(R.id.imgCancel);
        this.closeButton.setOnClickListener(this);
        this.previewView = (ImageView) findViewById(R.id.iv_preview);
        this.value = (TextView) findViewById(R.id.price_text);
        // Both flags are read only here, so set them before the dialog is first shown. useAltIcons
        // also switches the digit image set below.
        if (this.useAltIcons.booleanValue()) {
            // A disabled ImageView delivers no clicks, so the left icon can no longer reach
            // clickListener.
            this.leftButton.setImageResource(R.mipmap.btn_pay_disabled);
            this.leftButton.setEnabled(false);
        }
        if (this.disableRight.booleanValue()) {
            this.rightButton.setImageResource(R.mipmap.btn_ad_disabled);
            this.rightButton.setEnabled(false);
        }
        // A negative score gives two leading minus signs; for example, -5 becomes "--5", and each
        // sign gets a minus glyph.
        String text = "-" + this.score;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Entry 0 is the minus sign, so images[i] stays aligned with pps[i] in both icon sets.
        String[] pps = {"-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int[] images = {R.mipmap.price_minus, R.mipmap.price_0, R.mipmap.price_1, R.mipmap.price_2, R.mipmap.price_3, R.mipmap.price_4, R.mipmap.price_5, R.mipmap.price_6, R.mipmap.price_7, R.mipmap.price_8, R.mipmap.price_9};
        if (this.useAltIcons.booleanValue()) {
            images = new int[]{R.mipmap.price_alt_minus, R.mipmap.price_alt_0, R.mipmap.price_alt_1, R.mipmap.price_alt_2, R.mipmap.price_alt_3, R.mipmap.price_alt_4, R.mipmap.price_alt_5, R.mipmap.price_alt_6, R.mipmap.price_alt_7, R.mipmap.price_alt_8, R.mipmap.price_alt_9};
        }
        // For score 120 the text is "-120". It gets the minus glyph on [0,1) and the digit glyphs
        // 1, 2 and 0 on [1,2), [2,3) and [3,4), so every character is covered once.
        for (int i = 0; i < pps.length; i++) {
            String patternStr = pps[i];
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find())//使用find()方法，进行逐个查找
            {
                int start = matcher.start();
                int end = matcher.end();

                ImageSpan span = new ImageSpan(getContext(), images[i]);
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//根据匹配结果使用ImageSpan设置图片
            }
        }
        this.value.setText(builder);
        // A null or empty path leaves the layout's own preview image.
        if (!TextUtils.isEmpty(this.imagePath)) {
            ImageHelper.loadImage(this.imagePath, this.previewView);
        }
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

    public TextView value;
}
