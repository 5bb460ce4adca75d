/*
 * Plays the click sound for every click, then asks MengActivity1 for its confirm dialog with -1
 * for btn_left or 1 for btn_right. Other ids get only the sound.
 */
package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

public class MengMenuClickListener implements View.OnClickListener {
    public final MengActivity1 activity;

    public MengMenuClickListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.playSound(this.activity.clickSongOn, this.activity.soundClick);

        switch(view.getId()) {
            case R.id.btn_left:
                MengActivity1.showConfirmDialog(this.activity, -1);
                break;
            case R.id.btn_right:
                MengActivity1.showConfirmDialog(this.activity, 1);
        }
    }
}
