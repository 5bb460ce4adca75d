package app.syvinex.ui.click;

import android.app.Activity;
import android.view.View;

import cn.qz.furry.syvinex.base.BaseActivity;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

/**
 * Opens MengActivity2. When applyMode is positive the current picture is saved first
 * and the activity result is set to OK.
 */
public class PhotoSaveClickListener implements View.OnClickListener {

    private final MengActivity1 activity;
    private final int applyMode;

    public PhotoSaveClickListener(MengActivity1 activity, int applyMode) {
        this.activity = activity;
        this.applyMode = applyMode;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSongOn, activity.soundClick);

        // Zero or negative mode only opens the next screen, with no save and no result set.
        if (applyMode <= 0) {
            BaseActivity.launchActivity(activity, MengActivity2.class);
            return;
        }

        // An existing picture name is saved over in place instead of making a new file.
        if (activity.saveKey != null) {
            activity.saveWork(activity.saveKey);
        } else {
            // No picture name yet: save under a timestamped file name
            String filename = activity.savePath + "/photo" + System.currentTimeMillis() + ".jpg";
            activity.saveWork(filename);
        }

        // The OK result is set only on the saving path, after the save.
        BaseActivity.launchActivity(activity, MengActivity2.class);
        activity.setResult(Activity.RESULT_OK);
    }
}
