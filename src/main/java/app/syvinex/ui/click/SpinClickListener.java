package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import java.util.ArrayList;

/**
 * Click handler for the spin button. The click sound plays for every view, before the id check.
 */
public class SpinClickListener implements View.OnClickListener {
    public final MengActivity2 activity;

    public SpinClickListener( MengActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.playSound(this.activity.clickSoundOn, this.activity.clickSoundId);
        switch (view.getId()) {
            case R.id.btn_left:
                ArrayList<Integer> ids;
                (ids = new ArrayList<>()).addAll(this.activity.pendingSenceIds);
                MengActivity2 meng = this.activity;
                meng.applyColorsNow(meng.clickedColors, null, null, ids, 0, meng.pager.getCurrentItem());
        }
    }
}
