package app.syvinex.ui.click;

import cn.qz.furry.syvinex.ui.activity.LotteryActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * Stores the loaded lottery ad on the activity. The click listener shows it only after this has
 * run.
 */
public class LotteryAdLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final LotteryActivity activity;

    public LotteryAdLoadCallback(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd rewardedAd) {
        this.activity.rewardedInterstitialAd = rewardedAd;
        // The callback is attached at load time so that dismissal finishes the activity. A failed
        // load leaves rewardedInterstitialAd unset.
        rewardedAd.setFullScreenContentCallback(new LotteryAdCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

}
