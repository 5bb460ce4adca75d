package app.syvinex.ui.click;

import app.event.PurchaseEvent;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import org.greenrobot.eventbus.EventBus;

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

    public SecondCoinCountdownTask(MengActivity2 activity, int startCoins, int rewardAmount, Timer rewardTimer) {
        this.activity = activity;
        this.startCoins = startCoins;
        this.rewardAmount = rewardAmount;
        this.rewardTimer = rewardTimer;
    }

    /**
     * Runs on the Timer thread, so the animation stop and the icon background change are posted to
     * effectIcon.
     */
    @Override
    public void run() {
        // Shows startCoins + step + 1. For example, start 95 with rewardAmount 5 shows 96 through
        // 100.
        activity.helper.setTextWithImages((activity.blinkCount + startCoins + 1) + "", activity.coinText);
        EventBus.getDefault().post(new PurchaseEvent(activity.getClass().toString(), activity.blinkCount + startCoins + 1));
        activity.blinkCount++;
        // blinkCount lives on the activity and must start at 0. The timer is cancelled so no
        // more ticks run.
        if (activity.blinkCount >= rewardAmount) {
            activity.effectIcon.post(new Runnable() {
                @Override
                public void run() {
                    activity.blinkDrawable.stop();
                    activity.effectIcon.setBackgroundResource(R.mipmap.blink_star);
                }
            });
            rewardTimer.cancel();
        }
    }
}
