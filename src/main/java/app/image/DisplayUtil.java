/*
 * Converts density-independent sizes to pixels and reports the screen's horizontal extent for the
 * current orientation.
 */
package app.image;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5, which becomes 28.
        return (int) ((density * dp) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // In landscape the height is returned instead; a null context throws.
            if (context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return height;
            }
            return width;
        }
        throw new RuntimeException("the arguments is null");
    }
}
