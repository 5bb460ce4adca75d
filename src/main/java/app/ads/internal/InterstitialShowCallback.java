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
        // A failed show clears the stored ad and runs the action that was waiting for it, as a
        // close would; the listener has no failed-show event, and no close is reported.
        loader.activity.interstitialAd = null;
        loader.activity.runPendingAction(loader.activity);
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
