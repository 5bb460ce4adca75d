// Stand-in for the gitee billing wrapper's GoogleBillingUtil (billing service): answers unpaid unless a test calls setAnswerPaid(true).
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleBillingUtil {
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];
    private static boolean answerPaid;
    private static int orderCount;
    private final List<Activity> activities = new ArrayList<>();
    private final List<OnGoogleBillingListener> listeners = new ArrayList<>();

    public enum GoogleBillingListenerTag {
        PURCHASE
    }

    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        GoogleBillingUtil.inAppSkus = inAppSkus;
        GoogleBillingUtil.subsSkus = subsSkus;
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        activities.add(activity);
        listeners.add(listener);
        return this;
    }

    /**
     * Does nothing here: no billing connection is opened, so onSetupSuccess and the SKU queries
     * never fire, where the wrapper's build connects to Google Play billing.
     */
    public GoogleBillingUtil build(Activity activity) {
        return this;
    }

    public String getInAppSkuByPosition(int position) {
        return position >= 0 && position < inAppSkus.length ? inAppSkus[position] : null;
    }

    public String getSkuType(String sku) {
        if (Arrays.asList(inAppSkus).contains(sku)) return BillingClient.SkuType.INAPP;
        if (Arrays.asList(subsSkus).contains(sku)) return BillingClient.SkuType.SUBS;
        return null;
    }

    public void purchaseInApp(Activity activity, String sku) {
        // No Play purchase screen is shown: the answer is posted to the main looper,
        // BILLING_UNAVAILABLE unless setAnswerPaid(true), otherwise a purchase built locally and
        // consumed at once, and only listeners added for this same activity hear it.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<OnGoogleBillingListener> own = new ArrayList<>();
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) == activity) own.add(listeners.get(i));
            }
            if (!answerPaid || sku == null) {
                for (OnGoogleBillingListener l : own) {
                    l.onFail(GoogleBillingListenerTag.PURCHASE, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, true);
                }
                return;
            }
            Purchase purchase = newPurchase(activity, sku);
            for (OnGoogleBillingListener l : own) {
                l.onPurchaseSuccess(Collections.singletonList(purchase), true);
            }
            for (OnGoogleBillingListener l : own) {
                l.onConsumeSuccess(purchase.getPurchaseToken(), true);
            }
        });
    }

    private static Purchase newPurchase(Activity activity, String sku) {
        try {
            int n = ++orderCount;
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + n)
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("productIds", new JSONArray().put(sku))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token." + sku + "." + n)
                    .put("quantity", 1);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onDestroy(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) == activity) {
                activities.remove(i);
                listeners.remove(i);
            }
        }
    }

    public static void endConnection() {
        instance.activities.clear();
        instance.listeners.clear();
    }
}
