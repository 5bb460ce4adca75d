/*
 * Shows a borderless settings panel with five image buttons, and any tap closes it and passes the
 * tapped view to clickListener. On creation it reads three boolean preferences and shows the
 * matching image on the background-sound, click-sound and move toggles. The dialog writes no
 * preference itself, so the images change only when it is created again after the caller stores
 * new values.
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

public class SettingsDialog extends app.ads.internal.BaseDialog implements View.OnClickListener {
    public View.OnClickListener clickListener;
    public ImageView backgroundImage;
    public RelativeLayout layout;
    public int backgroundRes = -1;
    public ImageView moveToggleImage;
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

    public SettingsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings);
        this.layout = (RelativeLayout) findViewById(R.id.background);
        this.backgroundImage = (ImageView) findViewById(R.id.bt_left);
        // All five buttons share this dialog as listener, so the caller must tell them apart by
        // the view passed on.
        this.backgroundImage.setOnClickListener(this);

        this.backgroundToggleImage = (ImageView) findViewById(R.id.bt_bg);
        this.backgroundToggleImage.setOnClickListener(this);

        this.clickToggleImage = (ImageView) findViewById(R.id.bt_click);
        this.clickToggleImage.setOnClickListener(this);

        this.moveToggleImage = (ImageView) findViewById(R.id.bt_move_part);
        this.moveToggleImage.setOnClickListener(this);

        this.extraImage = (ImageView) findViewById(R.id.bt_exit_game);
        this.extraImage.setOnClickListener(this);

        // -1 keeps the layout background; another id is applied here once.
        if (this.backgroundRes != -1) {
            this.layout.setBackgroundResource(this.backgroundRes);
        }
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(window.getAttributes());

        // true is passed as the default for each key; a true value picks the first image of each
        // pair below.
        Boolean bgIsSong = PrefsUtil.getBoolean(this.getContext(), "bgIsSong", true),
                clickIsSong = PrefsUtil.getBoolean(this.getContext(), "clickIsSong", true),
                movePart = PrefsUtil.getBoolean(this.getContext(), "movePart", true);

        this.backgroundToggleImage.setImageResource(bgIsSong ? R.drawable.meta_is_song : R.drawable.meta_no_song);
        this.clickToggleImage.setImageResource(clickIsSong ? R.drawable.click_is_song : R.drawable.click_no_song);
        this.moveToggleImage.setImageResource(movePart ? R.drawable.move_part : R.drawable.move_full);

    }

}
