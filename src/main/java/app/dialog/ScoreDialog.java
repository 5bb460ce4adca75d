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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.internal.BaseDialog;
import app.image.ImageHelper;

/**
 * Shows "-" plus the score as images, an optional preview image, and left, right and close
 * buttons. Every button dismisses the dialog and then forwards the click.
 */
public class ScoreDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Static and separate from RatingDialog's field; throttles all ScoreDialogs together.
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
        requestWindowFeature(1);
        this.imagePath = imagePath;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener gets the clicked view, so it tells left, right and close apart by that
        // view.
        dismiss();
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492942);
        this.leftButton = (ImageView) findViewById(2131296813);
        this.leftButton.setOnClickListener(this);
        this.rightButton = (ImageView) findViewById(2131296812);
        this.rightButton.setOnClickListener(this);
        this.closeButton = (ImageView) findViewById(2131296406);
        this.closeButton.setOnClickListener(this);
        this.previewView = (ImageView) findViewById(2131296671);
        this.value = (TextView) findViewById(2131296657);
        // Both flags are read only here, so set them before the dialog is first shown. useAltIcons
        // also switches the digit image set below.
        if (this.useAltIcons.booleanValue()) {
            this.leftButton.setImageResource(2131624081);
            this.leftButton.setEnabled(false);
        }
        if (this.disableRight.booleanValue()) {
            this.rightButton.setImageResource(2131624076);
            this.rightButton.setEnabled(false);
        }
        // E.g. score 25 gives "-25": one span for the minus and one for each digit. A negative
        // score yields two minus signs, and both get matched.
        String text = "-" + this.score;
        TextView textView = this.value;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // pps[i] pairs with images[i]. Index 0 is the minus sign, then digits 0 to 9, in both
        // image sets.
        String[] pps = {"-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int[] images = {2131624106, 2131624096, 2131624097, 2131624098, 2131624099, 2131624100, 2131624101, 2131624102, 2131624103, 2131624104, 2131624105};
        if (this.useAltIcons.booleanValue()) {
            images = new int[]{2131624095, 2131624085, 2131624086, 2131624087, 2131624088, 2131624089, 2131624090, 2131624091, 2131624092, 2131624093, 2131624094};
        }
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
        textView.setText(builder);
        // A null or empty path leaves the preview as the layout defines it.
        if (!TextUtils.isEmpty(this.imagePath)) {
            ImageHelper.loadImage(this.imagePath, this.previewView);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(17170445);
        window.setAttributes(window.getAttributes());
    }

    @Override // android.app.Dialog
    public void show() {
        long currentTime = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted show is dropped.
        if (currentTime - lastShowTime > 1000) {
            lastShowTime = currentTime;
            super.show();
        }
    }

    public TextView value;
}
