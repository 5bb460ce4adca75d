package app.syvinex.ui.click;

import android.graphics.Color;

import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;

/**
 * Handles color picker changes (ColorPicker.a callback) in MengActivity1.
 * Applies the selected color to the items of the current page.
 */
public class ColorChangeListener implements ColorPicker.a {

    private final MengActivity1 activity;

    public ColorChangeListener(MengActivity1 activity) {
        this.activity = activity;
    }

    /**
     * Called on each picker change. Splits the packed color into red, green and blue, and drops
     * alpha.
     */
    @Override
    public void a(int value) {
        ArrayList<Integer> rgb = new ArrayList<>();
        rgb.add(Color.red(value));
        rgb.add(Color.green(value));
        rgb.add(Color.blue(value));

        // itemsEffect gets its own copy of senceIds, so later changes to either list don't reach
        // the other.
        ArrayList<Integer> senceIds = new ArrayList<>();
        senceIds.addAll(activity.senceIds);
        activity.itemsEffect(rgb, null, null, senceIds, 0, activity.Big.getCurrentItem());
    }
}
