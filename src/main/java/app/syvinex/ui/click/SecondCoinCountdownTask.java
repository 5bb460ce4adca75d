package app.syvinex.ui.click;

import app.event.PurchaseEvent;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that animates the coin count incrementing by 1 each tick.
 * On completion, reverts the reward button background.
 */
public class SecondCoinCountdownTask extends TimerTask {

    private final MengActivity2 activity;
    private final int startCoins;
    private final int rewardAmount;
    private final Timer rewardTimer;

    public SecondCoinCountdownTask(MengActivity2 activity, int startCoins, int frameCount, Timer rewardTimer) {
        this.activity = activity;
        this.startCoins = startCoins;
        this.rewardAmount = frameCount;
        this.rewardTimer = rewardTimer;
    }

    /**
     * Runs on the Timer thread, so the icon background change is posted to effectIcon.
     */
    @Override
    public void run() {
        // Shows startCoins + step + 1. For example, start 95 with rewardAmount 5 shows 96 through
        // 100.
        activity.helper.showNumber((activity.coinAnimStep + startCoins + 1) + "", activity.coinCountTv);
        f.a.a.c_2.b().f(new PurchaseEvent(activity.getClass().toString(), activity.coinAnimStep + startCoins + 1));
        activity.coinAnimStep++;
        // coinAnimStep lives on the activity and must start at 0. The timer is cancelled so no
        // more ticks run.
        if (activity.coinAnimStep >= rewardAmount) {
            activity.effectIcon.post(new Runnable() {
                @Override
                public void run() {
                    activity.effectIcon.setBackgroundResource(2131623938);
                }
            });
            activity.blinkDrawable.stop();
            rewardTimer.cancel();
        }
    }
}
