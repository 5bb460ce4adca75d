package app.furry.syvinex.core.setup;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: init keeps the application context and sends nothing.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;
    private Context context;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Log.i("AnalyticsManager", "init " + this.context.getPackageName());
    }
}
