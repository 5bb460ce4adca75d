package app.furry.syvinex.core.setup;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Density adaptation to a design width in pixels drawn at xxhdpi (3 px per dp): afterwards the
 * design's width in dp spans the screen's width, e.g. 1080 px = 360 dp on any screen.
 */
public class ScreenAdapter {
    private static final float DESIGN_DENSITY = 3f;

    private final Context context;
    private final float designWidth;

    public ScreenAdapter(Context context, float designWidth) {
        this.context = context;
        this.designWidth = designWidth;
    }

    public void apply() {
        update(context, designWidth);
    }

    /**
     * Sets the density of the context's resources from the current screen width; the font scale
     * chosen by the user is kept.
     */
    public static void update(Context context, float designWidth) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float fontScale = system.scaledDensity / system.density;
        float density = dm.widthPixels * DESIGN_DENSITY / designWidth;
        dm.density = density;
        dm.scaledDensity = density * fontScale;
        dm.densityDpi = Math.round(DisplayMetrics.DENSITY_DEFAULT * density);
    }

    public static void adaptWidth(Context context, float designWidth) {
        update(context, designWidth);
    }
}
