/*
 * Turns a colour chosen in MengActivity2's picker into red, green and blue values from 0 to 255.
 * It applies them to the scene ids picked by SecondItemSelectListener, on the pager's current
 * page.
 */
package app.syvinex.ui.click;

import android.graphics.Color;

import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;

public class SecondColorChangeListener implements ColorPicker.OnColorChangedListener {

    private final MengActivity2 activity;

    public SecondColorChangeListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int value) {
        // The list always holds three values in red, green, blue order: 0xFF3366CC gives [51, 102,
        // 204].
        ArrayList<Integer> rgb = new ArrayList<>();
        rgb.add(Color.red(value));
        rgb.add(Color.green(value));
        rgb.add(Color.blue(value));

        // applyColorsNow gets a copy of pendingSenceIds, not the activity's own list.
        ArrayList<Integer> senceIds = new ArrayList<>();
        senceIds.addAll(activity.pendingSenceIds);
        // The page index comes from the pager when the colour changes.
        activity.applyColorsNow(rgb, null, null, senceIds, 0, activity.pager.getCurrentItem());
    }
}
