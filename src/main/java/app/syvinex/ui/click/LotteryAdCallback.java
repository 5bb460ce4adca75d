package app.syvinex.ui.click;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callback for the lottery reward ad. It reaches the activity through the load
 * callback that created it.
 */
public class LotteryAdCallback extends FullScreenContentCallback {
    public final LotteryAdLoadCallback loadCallback;

    public LotteryAdCallback(LotteryAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }

    /**
     * Closing the ad also closes the lottery screen. A failed show leaves the screen open.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        this.loadCallback.activity.finish();
    }
}
