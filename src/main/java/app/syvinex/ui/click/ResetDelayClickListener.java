/*
 * Handles the reset confirmation in MengActivity2. A click sound plays for any view, and for
 * btn_right the dress-up is reset later.
 */
package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

/**
 * Resets the dress-up after a short delay.
 */
public class ResetDelayClickListener implements View.OnClickListener {

    private final MengActivity2 activity;

    public ResetDelayClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.clickSoundId);
        switch (v.getId()) {
            case R.id.btn_right:
                // The reset and the action sound run 330 ms after the click, on the main thread
                // through faceImage's handler.
                activity.faceImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.resetBtn(null);
                        activity.playSound(activity.clickSoundOn, activity.actionSoundId);
                    }
                }, 330);
                break;
        }
    }
}
