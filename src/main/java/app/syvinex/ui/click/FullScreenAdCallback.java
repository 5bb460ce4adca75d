/*
 * Handles the full-screen lifecycle of a rewarded ad on MengActivity1 through flags it shares with
 * the click listeners and RewardEarnedListener2. When the ad shows, rewardEarned is cleared, and
 * the earned-reward listener may set it again before dismissal. On dismiss one of three branches
 * runs: an unlock preview, a coin timer when no reward was earned, or a coin count-up animation
 * when one was. It then resets every shared flag and nulls rewardedAd, which
 * DailyLoginClickListener checks before it offers an ad.
 */
package app.syvinex.ui.click;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import app.image.PrefsUtil;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Timer;

public class FullScreenAdCallback extends FullScreenContentCallback {

    private final MengActivity1 activity;

    public FullScreenAdCallback(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        if (activity.adStatsTracker != null) {
            activity.adStatsTracker.onAdClosed();
        }
        activity.showAdTip();

        // Unlock ads come first. showPreviewDialog() runs only if a reward was earned, which sets
        // rewardEarned.
        if (activity.adForUnlock) {
            activity.adForUnlock = false;
            if (activity.rewardEarned) {
                activity.showPreviewDialog();
            }
        } else if (activity.rewardCoins > 0 && activity.rewardedForCoins && !activity.rewardEarned) {
            // This branch runs only when no reward was earned. For example, rewardCoins 6 starts
            // the timer with 3.
            int time = activity.rewardCoins / 2;
            activity.startCoinRewardTimer(time);
        } else {
            if (activity.rewardEarned) {
                // RewardEarnedListener2 has already added rewardCoins to the stored coin count, so
                // the count-up starts at value - frameCount. With 110 stored and 10 earned, the
                // ticks show 101 to 110.
                int value = PrefsUtil.getIntOrCoin(activity, "coin", 0);
                int frameCount = activity.rewardCoins;

                activity.rewardButton.setBackgroundResource(R.drawable.shaking_list);

                // The cast needs shaking_list to be an animation drawable.
                activity.clickAnimation = (AnimationDrawable) activity.rewardButton.getBackground();
                activity.clickAnimation.start();

                activity.animFrame = 0;
                // The count-up is spread over about one second: 10 coins give a 100 ms tick.
                // frameCount must be between 1 and 1000 so that the period is positive.
                int time = 1000 / frameCount;
                Timer rewardTimer = new Timer();
                CoinCountdownTask rewardTimerTask = new CoinCountdownTask(activity, value - frameCount, frameCount, rewardTimer);
                rewardTimer.schedule(rewardTimerTask, time, time);

                MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.purchase);
                // The player releases itself once the sound finishes.
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        }

        activity.rewardEarned = false;
        activity.rewardedForCoins = false;
        activity.rewardSource = 0;
        activity.rewardedAd = null;
        // This second call runs after the flags are reset and rewardedAd is nulled, so it sees the
        // cleared state.
        activity.showAdTip();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        if (activity.adStatsTracker != null) {
            activity.adStatsTracker.onAdOpened();
            activity.adStatsTracker.recordRewardedStartedTime();
        }
        // Starts each showing with no earned reward, so a flag left from an earlier ad can't carry
        // over.
        activity.rewardEarned = false;
    }
}
