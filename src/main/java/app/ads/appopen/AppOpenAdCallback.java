/*
 * Tracks the full-screen lifecycle of an app-open ad for the AppOpenManager it was given. Showing
 * sets the shared static isShowingAd flag. Dismissal clears the manager's stored ad and that flag.
 */
package app.ads.appopen;

import cn.qz.furry.syvinex.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAdCallback extends FullScreenContentCallback {

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.manager = appOpenManager;
    }

    public final AppOpenManager manager;

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;

        // Requests the next app-open ad only after the dismissed one has been cleared and the flag
        // reset.
        manager.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        AppOpenManager.isShowingAd = true;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
