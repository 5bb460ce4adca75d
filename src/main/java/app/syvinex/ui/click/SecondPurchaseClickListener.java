/*
 * Handles the two unlock buttons for one DataNode in MengActivity2, after a click sound that plays
 * for any view. The ad button sets adForUnlock and requests a rewarded ad with 0 as its amount, so
 * the unlock is left to code that reads that flag. The coin button subtracts the node's price from
 * the stored coins, then saves and shows the new total. It posts that total as a PurchaseEvent
 * tagged with the activity class, unlocks the pending item and shows the preview.
 */
package app.syvinex.ui.click;

import android.view.View;

import app.event.PurchaseEvent;
import app.image.PrefsUtil;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import org.greenrobot.eventbus.EventBus;

/**
 * Unlock dialog handler for MengActivity2. One button starts an ad with adForUnlock set, and the other
 * pays the node's price in coins.
 */
public class SecondPurchaseClickListener implements View.OnClickListener {

    private final MengActivity2 activity;
    private final DataNode selectedNode;

    public SecondPurchaseClickListener(MengActivity2 activity, DataNode selectedNode) {
        this.activity = activity;
        this.selectedNode = selectedNode;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.clickSoundId);

        switch (v.getId()) {
            case R.id.btn_unlock_ad:
                activity.adForUnlock = true;
                MengActivity2.showRewardAd(activity, 0);
                break;
            case R.id.btn_unlock_coins:
                // The difference is stored as it is: 120 coins and a price of 50 store 70.
                int coins = PrefsUtil.getIntOrCoin(activity, "coin", 0) - selectedNode.getPrice();
                PrefsUtil.putInt(activity, "coin", coins);
                activity.helper.setTextWithImages(coins + "", activity.coinText);
                EventBus.getDefault().post(new PurchaseEvent(activity.getClass().toString(), coins));
                // The unlock runs only after the coin total is saved and posted, and the preview
                // follows it.
                activity.unlockPendingItem();
                activity.showPreviewDialog();
                break;
        }
    }
}
