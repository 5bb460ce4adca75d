package app.syvinex.ui.click;

import android.view.View;

import app.event.PurchaseEvent;
import app.image.PrefsUtil;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the unlock dialog buttons.
 * The free button shows a rewarded ad, the confirm button pays the node's price in coins.
 */
public class PurchaseClickListener implements View.OnClickListener {

    private final MengActivity1 activity;
    private final DataNode selectedNode;

    public PurchaseClickListener(MengActivity1 activity, DataNode selectedNode) {
        this.activity = activity;
        this.selectedNode = selectedNode;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSongOn, activity.soundClick);

        switch (v.getId()) {
            // Free path: flags the unlock so the reward callback calls unlockSelectedNode() instead
            // of adding coins, and the dismiss callback calls showPreviewDialog().
            case R.id.btn_unlock_ad:
                activity.adForUnlock = true;
                MengActivity1.showRewardAd(activity, 0);
                break;
            case R.id.btn_unlock_coins:
                // The price is taken from the stored balance. For example, 120 coins minus a price
                // of 50 stores 70, which is then shown and posted.
                int coins = PrefsUtil.getIntOrCoin(activity, "coin", 0) - selectedNode.getPrice();
                PrefsUtil.putInt(activity, "coin", coins);
                activity.loader.setTextWithImages(coins + "", activity.coinText);
                EventBus.getDefault().post(new PurchaseEvent(activity.getClass().toString(), coins));
                activity.unlockSelectedNode();
                activity.showPreviewDialog();
                break;
        }
    }
}
