/*
 * Plays the activity's click sound on each arc-menu tap, using its own on/off flag and sound id.
 */
package app.syvinex.ui.click;

import cn.qz.furry.syvinex.ui.activity.MengActivity2;
import cn.qz.furry.syvinex.ui.view.capricorn.ArcMenu;

public class ArcMenuClickListener implements ArcMenu.onArcLayoutClick {
    public final MengActivity2 activity;
    public ArcMenuClickListener(MengActivity2 activity){
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.playSound(activity.clickSoundOn, activity.clickSoundId);
    }
}
