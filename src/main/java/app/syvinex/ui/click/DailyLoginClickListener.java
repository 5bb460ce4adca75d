/*
 * Shows a dialog for a tapped login day and, from its two buttons, either grants that day's coins
 * at once or goes through a rewarded ad. The day comes from the tapped view's tag, while the
 * constructor's currentDay only decides the next stored loginDay. Both buttons save loginDay,
 * dismiss the dialog and set a boolean preference keyed by ImageHelper.getDateAfterDays(0). The ad
 * button also sets rewardedForCoins and rewardSource, which FullScreenAdCallback reads and then
 * resets when the ad is dismissed.
 */
package app.syvinex.ui.click;

import android.view.View;
import android.widget.Toast;

import app.ads.AdConfig;
import app.dialog.ImageTextDialog;
import app.image.ImageHelper;
import app.image.PrefsUtil;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

/**
 * Handles daily login day clicks and optional watch-video reward clicks.
 */
public class DailyLoginClickListener implements android.view.View.OnClickListener {

    private final MengActivity1 activity;
    private final int currentDay;

    public DailyLoginClickListener(MengActivity1 activity, int currentDay) {
        this.activity = activity;
        this.currentDay = currentDay;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.playSound(activity.clickSongOn, activity.soundClick);

        switch (v.getId()) {
            case R.id.day1:
            case R.id.day2:
            case R.id.day3:
            case R.id.day4:
            case R.id.day5:
            case R.id.day6:
            case R.id.day7:
                // Each day view must carry an Integer tag. A missing tag fails on unboxing, and
                // any other type throws ClassCastException.
                int day = (int) v.getTag();

                // The dialog text is the day number as a string, for example "4".
                ImageTextDialog watchVideo = new ImageTextDialog(activity, day + "");
                watchVideo.confirm = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        activity.playSound(activity.clickSongOn, activity.soundClick);

                        // loginDay cycles through 0 to 6: currentDay 2 stores 3, and currentDay 6
                        // wraps to 0.
                        int nextDay = currentDay + 1;
                        if (nextDay > 6) {
                            nextDay = 0;
                        }

                        // This v is the dialog's button, not the outer day view.
                        switch (v.getId()) {
                            case R.id.btn_left:
                                // If either condition fails, only a toast is shown, nothing is
                                // stored and the dialog stays open.
                                if (AdConfig.isAdsEnabled(activity.getApplicationContext()) && activity.rewardedAd != null) {
                                    PrefsUtil.putInt(activity.getBaseContext(), "loginDay", nextDay);
                                    watchVideo.dismiss();
                                    // rewardSource is also reset to 0 by FullScreenAdCallback when
                                    // the ad is dismissed.
                                    activity.rewardedForCoins = true;
                                    activity.rewardSource = 1;
                                    // Passes day * 2. With rewardedForCoins set, the dismiss callback
                                    // starts the reward with activity.rewardCoins / 2.
                                    MengActivity1.showRewardAd(activity, day * 2);
                                    // The flag is stored right after the ad is requested, before
                                    // any reward is earned.
                                    PrefsUtil.putBoolean(activity.getApplicationContext(), ImageHelper.getDateAfterDays(0), true);
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ad_not_ready), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.btn_right:
                                PrefsUtil.putInt(activity.getBaseContext(), "loginDay", nextDay);
                                watchVideo.dismiss();
                                // The coin timer gets the day value itself, so day 3 gives 3.
                                activity.startCoinRewardTimer(day);
                                PrefsUtil.putBoolean(activity.getApplicationContext(), ImageHelper.getDateAfterDays(0), true);
                                break;
                        }
                    }
                };
                watchVideo.show();
                break;
        }
    }
}
