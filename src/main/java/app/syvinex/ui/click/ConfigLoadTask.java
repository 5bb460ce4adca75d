/*
 * Loads rect data from config1.txt into the static RectMapLoader.cache and prints how many
 * milliseconds the load took.
 */
package app.syvinex.ui.click;

import app.image.RectMapLoader;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

public class ConfigLoadTask implements Runnable {

    public final MainActivity activity;

    public ConfigLoadTask( MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            long start = System.currentTimeMillis();
            RectMapLoader.cache = new RectMapLoader(this.activity).loadRects(this.activity, "config1.txt");
            long end = System.currentTimeMillis();
            System.out.println(end - start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
