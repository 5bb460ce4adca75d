/*
 * Shows a smaller borderless settings panel with four image buttons, and any tap closes it and
 * passes the tapped view to clickListener. On creation it reads the stored sound preferences and
 * shows the matching image on the two sound toggles. A change made by the caller appears only the
 * next time the dialog is created.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.image.PrefsUtil;

import cn.qz.furry.syvinex.R;

public class SettingsLiteDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView backgroundImage;
    public RelativeLayout layout;
    public int backgroundRes = -1;
    public ImageView extraImage;
    public ImageView backgroundToggleImage;
    public ImageView clickToggleImage;

    @Override
    public void onClick(View view) {
        this.dismiss();
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public SettingsLiteDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings_lite);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.backgroundImage = (ImageView) findViewById(R.id.btn_left);
        // All four buttons share this dialog as listener; the caller tells them apart by the view
        // passed on.
        this.backgroundImage.setOnClickListener(this);

        this.backgroundToggleImage = (ImageView) findViewById(R.id.settingsLiteMusicBtn);
        this.backgroundToggleImage.setOnClickListener(this);

        this.clickToggleImage = (ImageView) findViewById(R.id.settingsLiteSoundBtn);
        this.clickToggleImage.setOnClickListener(this);

        this.extraImage = (ImageView) findViewById(R.id.settingsLiteExitBtn);
        this.extraImage.setOnClickListener(this);

        // -1 keeps the layout background; another id is applied once here.
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());

        // true is passed as the default for each key; a true value selects the first image of each
        // pair.
        Boolean bgIsSong = PrefsUtil.getBoolean(this.getContext(), "bgIsSong", true),
                clickIsSong = PrefsUtil.getBoolean(this.getContext(), "clickIsSong", true),
                movePart = PrefsUtil.getBoolean(this.getContext(), "movePart", true);

        this.backgroundToggleImage.setImageResource(bgIsSong ? R.drawable.meta_is_song : R.drawable.meta_no_song);
        // Only the two sound toggles get state images; the exit and backgroundImage buttons keep
        // the images from the layout.
        this.clickToggleImage.setImageResource(clickIsSong ? R.drawable.click_is_song : R.drawable.click_no_song);

    }

}
