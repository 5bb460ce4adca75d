// Stand-in for the gitee billing wrapper's OnGoogleBillingListener (billing service): its events; isSelf = from this listener's activity.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class OnGoogleBillingListener {
    public void onAcknowledgePurchaseSuccess(boolean isSelf) {
    }

    public void onBillingServiceDisconnected() {
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }

    public void onPurchaseSuccess(List<Purchase> list, boolean isSelf) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
    }

    public void onSetupSuccess(boolean isSelf) {
    }
}
