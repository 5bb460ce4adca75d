package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

/**
 * Forwards the confirm button click to the activity.
 */
public class SecondConfirmClickListener implements View.OnClickListener {

    private final MengActivity2 activity;

    public SecondConfirmClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    /**
     * The click sound plays for any view, but showShopDialog() runs only for the one matched id.
     */
    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.clickSoundId);
        switch (v.getId()) {
            case R.id.btn_right:
                activity.showShopDialog();
                break;
        }
    }
}
