package app.syvinex.ui.click;

import android.graphics.Color;

import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;

/**
 * Handles color picker changes (ColorPicker.OnColorChangedListener callback) in MengActivity1.
 * Applies the selected color to the items of the current page.
 */
public class ColorChangeListener implements ColorPicker.OnColorChangedListener {

    private final MengActivity1 activity;

    public ColorChangeListener(MengActivity1 activity) {
        this.activity = activity;
    }

    /**
     * Called on each picker change. Splits the packed color into red, green and blue, and drops
     * alpha.
     */
    @Override
    public void onColorChanged(int value) {
        ArrayList<Integer> rgb = new ArrayList<>();
        rgb.add(Color.red(value));
        rgb.add(Color.green(value));
        rgb.add(Color.blue(value));

        // applyColor gets its own copy of tabSenceIds, so later changes to either list don't reach
        // the other.
        ArrayList<Integer> senceIds = new ArrayList<>();
        senceIds.addAll(activity.tabSenceIds);
        activity.applyColor(rgb, null, null, senceIds, 0, activity.tabPager.getCurrentItem());
    }
}
