package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import java.util.ArrayList;

/**
 * Click handler for the colour picker's cancel button: it puts back the colours saved before the
 * picker opened. The click sound plays for every view, before the id check.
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
                ArrayList<Integer> ids = new ArrayList<>();
                ids.addAll(this.activity.pendingSenceIds);
                this.activity.applyColorsNow(this.activity.clickedColors, null, null, ids, 0, this.activity.pager.getCurrentItem());
        }
    }
}
