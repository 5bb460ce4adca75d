/*
 * Holds process-wide ad settings and state in static fields, plus three checks. AdTracker writes
 * the last interstitial show and click times here. isAdsEnabled combines a stored status with
 * interstitialEnabled and a device limit, and resolveConfigValue maps a config name to a value
 * through qzdec.qzOP2.
 */
package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import co.qz.uuu.qzdec;

import app.image.DeviceInfo;
import app.image.PrefsUtil;

public class AdConfig {
    public static boolean adsEnabled = true;
    public static boolean rewardedEnabled = true;
    public static boolean interstitialEnabled = true;
    public static String deviceId = "";
    public static String adConfigName = "";
    public static boolean nonPersonalizedAds = false;
    public static int adStatusCode = 0;
    public static int adRequestCount = 0;
    public static int adRetryCount = 0;
    public static int adDisplayMode = 0;
    public static String adPlacementId = "";
    public static String adUnitId = "";
    /**
     * Written by AdTracker.onAdClosed when an Interstitial ad was clicked, together with the same
     * value in PrefsUtil.
     */
    public static long lastInterstitialClickTime = 0; //广告点击时间
    /**
     * Written by AdTracker.onAdOpened each time an Interstitial ad is shown.
     */
    public static long lastInterstitialShowTime = 0; //广告展示时间
    /**
     * Scans the running processes for one named after this package. The first match decides, and
     * it gives true only at IMPORTANCE_FOREGROUND; with no match the result is false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                } else {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
    /**
     * True only when the stored AdsStatus differs from -1 (the fallback passed here),
     * interstitialEnabled is set and DeviceInfo reports the ad limit not reached.
     */
    public static boolean isAdsEnabled(Context context){
        return PrefsUtil.getIntOrCoin(context, "AdsStatus",-1) != -1 && interstitialEnabled && !DeviceInfo.isAdLimitReached();
    }

    /**
     * An empty name or "0" yields "". Any other name is passed with the context to qzdec.qzOP2,
     * and that result is returned.
     */
    public static String resolveConfigValue(Context appContext,String adConfigName) {
        if (TextUtils.isEmpty(adConfigName)) {
            return "";
        } else if(adConfigName.equalsIgnoreCase("0")){
            return "";
        } else {
            String cfgValue = qzdec.qzOP2(appContext, adConfigName);
            if(!TextUtils.isEmpty(adConfigName)){
                return cfgValue;
            }
            return adConfigName;
        }
    }

}
