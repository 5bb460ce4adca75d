package app.syvinex.ui.click;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import app.event.PurchaseEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that animates the coin count incrementing by 1 each tick.
 * On completion, reverts the reward button background.
 */
public class CoinCountdownTask extends TimerTask {

    private final MengActivity1 activity;
    private final int startCoins;
    private final int rewardAmount;
    private final Timer rewardTimer;

    public CoinCountdownTask(MengActivity1 activity, int startCoins, int rewardAmount, Timer rewardTimer) {
        this.activity = activity;
        this.startCoins = startCoins;
        this.rewardAmount = rewardAmount;
        this.rewardTimer = rewardTimer;
    }

    /**
     * Runs on the Timer thread, so the animation stop and the background change are posted to the
     * view instead of being done here.
     */
    @Override
    public void run() {
        // Shows startCoins + step + 1. For example, start 95 with rewardAmount 5 shows 96 through
        // 100.
        activity.loader.setTextWithImages((activity.animFrame + startCoins + 1) + "", activity.coinText);
        EventBus.getDefault().post(new PurchaseEvent(activity.getClass().toString(), activity.animFrame + startCoins + 1));
        activity.animFrame++;
        // animFrame lives on the activity and must be 0 before scheduling. The timer is
        // cancelled here so no further ticks run.
        if (activity.animFrame >= rewardAmount) {
            activity.rewardButton.post(new Runnable() {
                @Override
                public void run() {
                    activity.clickAnimation.stop();
                    activity.rewardButton.setBackgroundResource(R.mipmap.blink_star);
                }
            });
            rewardTimer.cancel();
        }
    }
}
