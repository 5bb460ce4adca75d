package app.syvinex.ui.click;

import android.view.View;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.LotteryActivity;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * Click handler for the countdown dialog shown on leaving the lottery: btn_left leaves, btn_right
 * shows the rewarded interstitial once it has loaded. Any other view id is ignored.
 */
public final class LotteryClickListener implements View.OnClickListener {
    public final LotteryActivity activity;

    public LotteryClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                this.activity.finish();
                break;
            case R.id.btn_right:
                RewardedInterstitialAd ad;
                // The ad is shown only after it has loaded. Until then this button does nothing.
                if ((ad = this.activity.rewardedInterstitialAd) != null) {
                    ad.show(this.activity, this.activity);
                }
        }

    }
}
