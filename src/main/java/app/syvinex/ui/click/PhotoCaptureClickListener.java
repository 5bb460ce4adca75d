package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

/**
 * Saves the picture, either under a new timestamped name or over the current file.
 */
public class PhotoCaptureClickListener implements View.OnClickListener {

    private final MengActivity2 activity;

    public PhotoCaptureClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.clickSoundId);
        switch (v.getId()) {
            case R.id.btn_right:
                // loadedFromFile is one-shot. When set, the next save overwrites currentFile and clears it.
                if (!activity.loadedFromFile) {
                    // Otherwise each save makes a new timestamped file under savePath + "2".
                    activity.saveScene(activity.savePath + "2/photo" + System.currentTimeMillis() + ".jpg");
                } else {
                    activity.loadedFromFile = false;
                    activity.saveScene(activity.currentFile);
                }
                break;
        }
    }
}
