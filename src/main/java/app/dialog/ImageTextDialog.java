/*
 * Shows a dialog whose text has every digit drawn as an image, with two buttons that report taps
 * to the confirm listener. The constructor stores the text, and onCreate builds a
 * SpannableStringBuilder over it, puts one ImageSpan on each digit character and sets the result
 * on the text view. Other characters stay plain text. A tap also closes the dialog only when
 * dismissOnClick is set. backgroundRes must be set before the first show, because only onCreate
 * reads it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.furry.syvinex.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.internal.BaseDialog;

public class ImageTextDialog extends BaseDialog implements View.OnClickListener {
    public View.OnClickListener confirm;
    /**
     * Off by default, so both buttons leave the dialog open unless a caller turns this on.
     */
    public Boolean dismissOnClick = false;
    public RelativeLayout layout;
    public ImageView leftButton;
    public ImageView rightButton;
    public String text = "5";
    public TextView textView;

    public ImageTextDialog(Context context, String text) {
        super(context);
        this.text = text;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View view) {
        if (this.dismissOnClick.booleanValue()) {
            dismiss();
        }
        View.OnClickListener onClickListener = this.confirm;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    public int backgroundRes = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_text);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.textView = (TextView) findViewById(R.id.coinText);
        this.rightButton = (ImageView) findViewById(R.id.btn_right);
        this.rightButton.setOnClickListener(this);
        this.leftButton = (ImageView) findViewById(R.id.btn_left);
        this.leftButton.setOnClickListener(this);
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }

        //画描文字

        String spanText = this.text;
        SpannableStringBuilder builder = new SpannableStringBuilder(spanText);
        //正则表达式，想要匹配的字符串
        String[] pps = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        // images[i] is the picture for digit pps[i], so both arrays must keep the same length and
        // order.
        int[] images = {R.mipmap.day_num_0, R.mipmap.day_num_1, R.mipmap.day_num_2, R.mipmap.day_num_3, R.mipmap.day_num_4, R.mipmap.day_num_5, R.mipmap.day_num_6, R.mipmap.day_num_7, R.mipmap.day_num_8, R.mipmap.day_num_9};
        for (int i = 0; i < pps.length; i++) {
            String patternStr = pps[i];
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(spanText);
            // Each pattern is a single digit, so every match covers one character and spans never
            // overlap. For the text "12", the loop puts day_num_1 on [0,1) and day_num_2 on [1,2).
            while (matcher.find())//使用find()方法，进行逐个查找
            {
                int start = matcher.start();
                int end = matcher.end();

                ImageSpan span = new ImageSpan(getContext(), images[i]);
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//根据匹配结果使用ImageSpan设置图片
            }
        }
        this.textView.setText(builder);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());
    }
}
