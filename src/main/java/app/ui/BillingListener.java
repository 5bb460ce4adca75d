/*
 * Handles Google Play Billing callbacks delivered through GoogleBillingUtil and turns a consumed
 * coin purchase into a reward. onPurchaseSuccess stores the latest purchase list; onConsumeSuccess
 * later scans that list for the purchase whose token was consumed. It maps that purchase's product
 * id to a coin count, sends the order and device details in an HTTP POST whose result goes to
 * PurchaseRequestCallback, then posts a PurchaseEvent on EventBus and plays a sound. billingUtil
 * must be assigned by the caller before any purchase or consume callback, and the payload given at
 * construction travels with both the report and the event.
 */
package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.annotation.NonNull;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.app.BaseApplication;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.tjbaobao.gitee.billing.OnGoogleBillingListener;
import com.zhy.http.okhttp.OkHttpUtils;

import app.ads.AdConfig;
import app.event.PurchaseEvent;
import app.image.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BillingListener extends OnGoogleBillingListener {
    /**
     * Never assigned in this class; the owner must set it before onPurchaseSuccess or
     * onConsumeSuccess runs, since both call getSkuType on it.
     */
    public GoogleBillingUtil billingUtil;

    /**
     * Replaced as a whole on each onPurchaseSuccess, and onConsumeSuccess reads it, so a purchase
     * callback must come before the matching consume.
     */
    public List<Purchase> purchases;

    /**
     * Sent as PUR_ACT in the report, used as the PurchaseEvent text and read back by
     * PurchaseRequestCallback.
     */
    public String payload = "";

    public BillingListener(String payload) {
        super();
        this.payload = payload;
    }

    @Override
    public void onAcknowledgePurchaseSuccess(boolean isFromInit) {
        super.onAcknowledgePurchaseSuccess(isFromInit);
    }

    @Override
    public void onBillingServiceDisconnected() {
        super.onBillingServiceDisconnected();
    }

    @Override
    public void onConsumeSuccess(@NonNull String consumeToken,
                                 boolean isFromInit) {
        super.onConsumeSuccess(consumeToken, isFromInit);

        // Stays 0 when no token matches or the product id is not listed below; the event is still
        // posted in that case, carrying 0.
        int count = 0;

        // When isFromInit is false, nothing beyond the base call happens: no report, no event and
        // no sound.
        if (isFromInit) {

            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                // Only the first product id of each purchase is used, and a purchase with an empty
                // id list would throw IndexOutOfBoundsException.
                String skuType = billingUtil.getSkuType(purchase
                        .getSkus().get(0));
                if (skuType == "inapp") {
                    purchase.toString();
                    // Token equality selects the one purchase that was just consumed out of the
                    // stored list.
                    if (purchase.getPurchaseToken().equals(consumeToken)) {
                        purchase.getSkus().get(0);
                        // 按商品设置金币数
                        switch (purchase.getSkus().get(0)) {
                            case "coins20": //金币*20
                                count = 20;
                                break;
                            case "coins50":
                                count = 50;
                                break;
                            case "coins100":
                                count = 100;
                                break;
                            case "coins200":
                                count = 200;
                                break;
                            case "coins300":
                                count = 300;
                                break;
                            case "coins400":
                                count = 400;
                                break;
                            case "android.test.canceled":
                                count = 50;
                                break;
                            case "android.test.purchased":
                                count = 300;
                                break;
                            case "android.test.item_unavailable":
                                count = 100;
                                break;
                        }

                        //Google的商品跟订单id
                        HashMap<String, String> sub = new HashMap<>();
                        // String concatenation turns a null id into the text "null", so a missing
                        // order id is sent as the four-character string "null" rather than
                        // omitted.
                        sub.put("PUR_ID", AdConfig.resolveConfigValue(BaseApplication.instance, "" + purchase.getSkus().get(0) + ""));
                        sub.put("PUR_ORDER_ID", AdConfig.resolveConfigValue(BaseApplication.instance, "" + purchase.getOrderId() + ""));

                        //基本信息
                        HashMap<String, String> info = new HashMap<>();
                        info.put("DEVICE_ID", AdConfig.resolveConfigValue(BaseApplication.instance, "" + DeviceInfo.getAndroidId() + ""));
                        // Language, screen size, SDK level, time zone, country and version code
                        // are sent as plain strings without going through resolveConfigValue.
                        info.put("LANGUAGE", "" + DeviceInfo.getLanguageName());
                        info.put("WIDTH", DeviceInfo.getScreenWidth() + "");
                        info.put("HEIGHT", DeviceInfo.getScreenHeight() + "");
                        Context context = DeviceInfo.appContext;
                        info.put("SDK_INIT", Build.VERSION.SDK_INT + "");
                        info.put("MODEL", AdConfig.resolveConfigValue(BaseApplication.instance, "" + Build.MODEL + ""));
                        info.put("BRAND", AdConfig.resolveConfigValue(BaseApplication.instance, "" + Build.BRAND + ""));
                        info.put("OS_NAME", AdConfig.resolveConfigValue(BaseApplication.instance, "android"));
                        info.put("PG_NAME", AdConfig.resolveConfigValue(BaseApplication.instance, "" + DeviceInfo.getAppPackageName() + ""));
                        info.put("PUR_ACT", AdConfig.resolveConfigValue(BaseApplication.instance, "" + payload + ""));
                        info.put("TIME_ZONE", DeviceInfo.getTimeZoneName() + "");
                        info.put("LOCATION", DeviceInfo.getCountry() + "");
                        info.put("VERSION_CODE", DeviceInfo.getVersionCode() + "");
                        // The status is always the constant "1"; nothing in this method sends any
                        // other value.
                        info.put("PUR_STATUS", "1");

                        // The two maps have no keys in common, so the merge adds both entries and
                        // the request carries 16 parameters in all.
                        info.putAll(sub);

                        for (Map.Entry<String, String> entry : info.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                        }

                        // The parameters go out as a POST, and the response or error is delivered
                        // to a PurchaseRequestCallback that holds this listener.
                        OkHttpUtils
                                .post()
                                .params(info)
                                .url("https://billing.example/purchase/action.php")
                                .build()
                                .execute(new PurchaseRequestCallback(this));
                    }
                } else if (skuType == "subs") {
                    purchase.toString();
                }
            }

            // Posted once per consume call after the loop, whether or not a purchase matched,
            // carrying the count from the last match.
            EventBus.getDefault().post(new PurchaseEvent(payload, count));
            // A new player is created for each reward, and the completion listener releases it
            // once playback finishes.
            MediaPlayer mp = MediaPlayer.create(BaseApplication.instance, R.raw.right);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    @Override
    public void onError(
            @NonNull GoogleBillingUtil.GoogleBillingListenerTag tag,
            boolean isFromInit) {
        super.onError(tag, isFromInit);
        tag.name();
    }

    @Override
    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag,
                       int responseCode, boolean isFromInit) {
        super.onFail(tag, responseCode, isFromInit);
        tag.name();
    }

    @Override
    public void onPurchaseSuccess(@NonNull List<Purchase> purchases,
                                  boolean isSubs) {
        super.onPurchaseSuccess(purchases, isSubs);
        // Keeps a reference to the delivered list; a later purchase callback replaces it, so a
        // consume for an earlier batch would no longer find its token here.
        this.purchases = purchases;
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            purchase.getSkus().get(0);
            purchase.toString();
            String skuType = billingUtil.getSkuType(purchase
                    .getSkus().get(0));
            if (skuType == "inapp") {
                purchase.toString();
            } else if (skuType == "subs") {
                purchase.toString();
            }
        }
    }

    @Override
    public void onQuerySuccess(@NonNull String itemType,
                               @NonNull List<SkuDetails> skuDetailsList, boolean isFromInit) {
        super.onQuerySuccess(itemType, skuDetailsList, isFromInit);
        for (int i = 0; i < skuDetailsList.size(); i++) {
            SkuDetails item = skuDetailsList.get(i);
            if (itemType == "inapp") {
                item.getSku();
                item.toString();
            } else if (itemType == "subs") {
                item.getSku();
                item.toString();
            }
        }
    }

    @Override
    public void onSetupSuccess(boolean wasSuccess) {
        super.onSetupSuccess(wasSuccess);
    }
}
