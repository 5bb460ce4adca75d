/*
 * Receives the result of loading an interstitial ad for a BaseActivity. It stores the ad on the
 * activity, or clears it on failure, and forwards each outcome to the given AdListener. On success
 * it attaches an InterstitialShowCallback that reads this object's activity and listener.
 */
package app.ads.internal;

import androidx.annotation.NonNull;

import cn.qz.furry.syvinex.base.BaseActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * 插页广告加载回调处理
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final AdListener listener;
    public final BaseActivity activity;

    public InterstitialLoadCallback(BaseActivity activity, AdListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        this.listener.onAdFailedToLoad(loadAdError);
        activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // The ad is stored before the listener is notified, so listener code can already find it
        // on the activity.
        activity.interstitialAd = interstitialAd;

        this.listener.onAdLoaded();

        interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));

    }
}
