/*
 * Records completion timing, then either unlocks the pending item or adds rewardType coins to the
 * stored balance, depending on adForUnlock.
 */
package app.syvinex.ui.click;

import androidx.annotation.NonNull;

import app.image.PrefsUtil;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Grants the reward when the user finishes the ad. Setting rewardEarned tells MengAdCallback on
 * dismissal that the reward was earned.
 */
public class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final MengActivity2 activity;

    public RewardEarnedListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        if (activity.adStatsTracker != null) {
            activity.adStatsTracker.recordRewardedCompletedTime();
            activity.adStatsTracker.recordRewardedGetTime();
        }

        // Set before the branch, so it is true in both the unlock and the coin case.
        activity.rewardEarned = true;

        if (activity.adForUnlock) {
            activity.unlockPendingItem();
        } else {
            // The coins are saved at once. On dismissal, MengAdCallback reads this new balance and
            // starts its count-up from balance minus rewardType; for example, 100 plus 20 stored
            // as 120 counts from 100.
            int coin = PrefsUtil.getIntOrCoin(activity, "coin", 0);
            PrefsUtil.putInt(activity, "coin", coin + activity.rewardType);
        }
    }
}
