/*
 * Called by the Google Mobile Ads SDK when the user earns a rewarded ad's reward in MengActivity1.
 * It records timing in the stats tracker when there is one and sets rewardEarned for
 * FullScreenAdCallback's dismiss handler. It then either unlocks the selected node or adds
 * rewardCoins to the stored coin count.
 */
package app.syvinex.ui.click;

import androidx.annotation.NonNull;

import app.image.PrefsUtil;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardEarnedListener2 implements OnUserEarnedRewardListener {

    private final MengActivity1 activity;

    public RewardEarnedListener2(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        if (activity.adStatsTracker != null) {
            activity.adStatsTracker.recordRewardedCompletedTime();
            activity.adStatsTracker.recordRewardedGetTime();
        }
        activity.rewardEarned = true;
        // adForUnlock is left set here, because the dismiss handler clears it after showing the
        // preview.
        if (activity.adForUnlock) {
            activity.unlockSelectedNode();
        } else {
            // For example, 50 stored coins and rewardCoins 10 store 60.
            int value = PrefsUtil.getIntOrCoin(activity, "coin", 0);
            PrefsUtil.putInt(activity, "coin", value + activity.rewardCoins);
        }
    }
}
