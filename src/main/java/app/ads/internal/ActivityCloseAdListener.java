/*
 * Tracks ad events through AdTracker, using the map it is given. After the tracker's own close
 * handling, it asks the BaseActivity to run its pending action for the stored Activity.
 */
package app.ads.internal;

import android.app.Activity;

import cn.qz.furry.syvinex.base.BaseActivity;

import com.google.android.gms.ads.LoadAdError;

import app.ads.AdTracker;

import java.util.Map;

public class ActivityCloseAdListener extends AdTracker {

    public final Activity activity;
    public final BaseActivity baseActivity;

    public ActivityCloseAdListener(BaseActivity activity, Map authCreate, Activity act) {
        super(authCreate);
        this.baseActivity = activity;
        this.activity = act;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // This runs after super.onAdClosed, so the tracker records the close before the pending
        // action starts.
        baseActivity.runPendingAction(activity);
    }
}
