package app.ads.internal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialShowCallback extends FullScreenContentCallback {

    public final InterstitialLoadCallback loader;

    public InterstitialShowCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.loader = interstitialLoadCallback;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show only clears the stored ad; neither the listener nor the pending action is
        // notified.
        loader.activity.interstitialAd = null;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clear the ad first, then notify the listener, then run the action that was waiting for
        // the ad to close.
        loader.activity.interstitialAd = null;
        loader.listener.onAdClosed();

        loader.activity.runPendingAction(loader.activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loader.listener.onAdOpened();
    }
}
