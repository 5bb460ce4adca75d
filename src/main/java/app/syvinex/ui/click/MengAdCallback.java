package app.syvinex.ui.click;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import app.image.PrefsUtil;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Timer;

/**
 * Full-screen callback for the dress-up reward ad. rewardEarned is cleared when the ad shows and
 * set by RewardEarnedListener, so on dismissal it tells whether the reward was earned.
 */
public class MengAdCallback extends FullScreenContentCallback {
    public final MengActivity2 activity;

    public MengAdCallback(MengActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        super.onAdDismissedFullScreenContent();

        if (activity.adStatsTracker != null) {
            activity.adStatsTracker.onAdClosed();
        }

        activity.showAdHint();

        // adForUnlock means the ad was watched to unlock an item. It is consumed here whether or
        // not the reward was earned.
        if (activity.adForUnlock) {
            activity.adForUnlock = false;
            if (activity.rewardEarned) {
                activity.showPreviewDialog();
            }
        } else {
            // Timer path, taken only when no reward was earned. It passes half of rewardType using
            // integer division, so 5 gives 2.
            if (activity.rewardType > 0 && activity.pendingTimerReward && !activity.rewardEarned) {
                activity.addCoinsOverTime(activity.rewardType / 2);
            } else if (activity.rewardEarned) {
                // RewardEarnedListener has already stored the coins, so the countdown starts from
                // the balance before the reward.
                int coin = PrefsUtil.getIntOrCoin(activity, "coin", 0);
                int rewardCoins = activity.rewardType;
                activity.effectIcon.setBackgroundResource(R.drawable.shaking_list);
                activity.blinkDrawable = (AnimationDrawable) activity.effectIcon.getBackground();
                activity.blinkDrawable.start();
                activity.blinkCount = 0;
                // Spreads one tick per coin over a second: 20 coins give a 50 ms period.
                // rewardCoins must be positive here, or the division throws.
                int period = 1000 / rewardCoins;
                Timer timer = new Timer();
                SecondCoinCountdownTask secondCoinCountdownTask = new SecondCoinCountdownTask(this.activity,
                        (coin - rewardCoins), rewardCoins, timer);
                timer.schedule(secondCoinCountdownTask, period, period);
                MediaPlayer player = MediaPlayer.create(activity, R.raw.purchase);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }

        // Reset the per-ad state. The used ad is dropped, so a new one must load before the next
        // show.
        activity.rewardEarned = false;
        activity.pendingTimerReward = false;
        activity.rewardedAd = null;
        activity.showAdHint();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdImpression() {
        // Called when fullscreen content impression tracked.
        super.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        super.onAdShowedFullScreenContent();

        if (activity.adStatsTracker != null) {
            activity.adStatsTracker.onAdOpened();
            activity.adStatsTracker.recordRewardedStartedTime();
        }

        activity.rewardEarned = false;
    }
}
