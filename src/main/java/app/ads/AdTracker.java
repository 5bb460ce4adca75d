/*
 * Follows one ad through its lifecycle callbacks, timestamping load, impression, open, clicks and
 * close, and turns each show into a stored record and a stats report. The callback order matters:
 * onAdOpened resets the click counters and saves a fresh AdsDataSupport row, onAdClicked
 * accumulates clicks, and onAdClosed fills in and saves that same row. onAdClosed also keeps the
 * click times in PrefsUtil and POSTs device fields plus params. The ADS_TYPE value taken from
 * params chooses between the Interstitial path and the other path throughout.
 */
package app.ads;

import android.os.Build;
import android.text.TextUtils;

import cn.qz.furry.syvinex.bean.AdsDataSupport;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zhy.http.okhttp.OkHttpUtils;

import app.image.DeviceInfo;
import app.image.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class AdTracker extends AdListener {
    public String adType;// "Interstitial" or "Rewarded"
    public String opActName;
    public String opName;
    /**
     * Kept by reference, not copied: onAdClosed adds ADS_* time entries to this same map, so the
     * caller's map sees them.
     */
    public Map<String, String> params;
    public long impressionTime;// 广告曝光时间
    public long clickedTime;// 广告点击时间
    public long loadFailedTime;// 广告加载失败时间
    public long closeTime;// 广告关闭时间
    public long showTime;// 广告开始展示时间
    public long lastClickTime;// 上一次点击时间
    public long loadedTime;// 广告加载完成时间
    public long rewardedStartedTime;// 开始看激励视频时间
    public long rewardedGetTime;// 获得激励时间
    public long rewardedCompletedTime;// 激励视频播放完成时间
    public int clickCount;   // 点击次数
    public long previousClickTime; // 上次点击的时间（用于计算间隔）
    public long firstClickTime;    // 第一次点击时间
    public String clickIntervals;  // 点击间隔拼接字符串
    public AdsDataSupport interstitialAdsData;//每次打开的时候新建,关闭的时候写入数据
    public AdsDataSupport rewardedAdsData;
    /**
     * Fixed at true, so onAdClosed always builds and sends the report.
     */
    public final Boolean reportEnabled = true;

    // 构造方法
    public AdTracker(Map<String, String> params) {
        // A field is taken from params only when its value is non-empty, so a missing key leaves
        // that field null.
        this.params = params;
        if (!TextUtils.isEmpty(params.get("ADS_TYPE")))
            this.adType = params.get("ADS_TYPE"); // "Interstitial" or "Rewarded"
        if (!TextUtils.isEmpty(params.get("OP_ACT")))
            this.opActName = params.get("OP_ACT");
        if (!TextUtils.isEmpty(params.get("OP_NAME")))
            this.opName = params.get("OP_NAME");
        // Zero means "not happened yet"; later code tests for it, for example firstClickTime <= 0.
        impressionTime = 0;
        clickedTime = 0;
        loadFailedTime = 0;
        closeTime = 0;
        showTime = 0;
        lastClickTime = 0;
        loadedTime = 0;
        rewardedGetTime = 0;
        rewardedCompletedTime = 0;
        rewardedStartedTime = 0;
        clickCount = 0;
        previousClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";
    }

    /**
     * The three rewarded timestamps are set only through these recorders and read only by
     * onAdClosed, which sends 0 for any that were never recorded.
     */
    public void recordRewardedGetTime(){
        this.rewardedGetTime = System.currentTimeMillis();
    }

    public void recordRewardedCompletedTime(){
        this.rewardedCompletedTime = System.currentTimeMillis();
    }

    public void recordRewardedStartedTime() {
        this.rewardedStartedTime = System.currentTimeMillis();
    }

    /**
     * Follows the constructor's rules, but a key that is missing or empty in the new map keeps the
     * old adType, opActName or opName. Timestamps and click state are left alone.
     */
    public void updateParams(Map<String, String> params) {
        this.params = params;
        if (!TextUtils.isEmpty(params.get("ADS_TYPE")))
            this.adType = params.get("ADS_TYPE"); // "Interstitial" or "Rewarded"
        if (!TextUtils.isEmpty(params.get("OP_ACT")))
            this.opActName = params.get("OP_ACT");
        if (!TextUtils.isEmpty(params.get("OP_NAME")))
            this.opName = params.get("OP_NAME");
    }

    // 广告点击事件的回调
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // lastClickTime is updated for every ad type. The count and intervals grow here only for
        // Interstitial; a Rewarded ad counts its click at close instead.
        lastClickTime = System.currentTimeMillis();
        if ("Interstitial".equals(adType)) {
            clickCount++;
            // The first click only sets firstClickTime, and each later click appends its gap since
            // the previous one. Clicks at 1000, 1500 and 2300 ms give clickCount 3, firstClickTime
            // 1000 and clickIntervals "500,800,".
            if (firstClickTime <= 0) {
                firstClickTime = lastClickTime;
            } else {
                clickIntervals += (lastClickTime - previousClickTime) + ",";
            }
            previousClickTime = lastClickTime;
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        closeTime = System.currentTimeMillis();

        // onAdOpened does not clear lastClickTime, so a click from an earlier show of this tracker
        // also passes this test.
        if (lastClickTime > 0) {
            // Interstitial click times also go into AdConfig for reads within the process. Every
            // other adType, null included, uses the rewarded prefs key.
            if ("Interstitial".equals(adType)) {
                AdConfig.lastInterstitialClickTime = lastClickTime;
                PrefsUtil.putLong(DeviceInfo.appContext, "preClickedIntAdsTime", lastClickTime);
            } else {
                PrefsUtil.putLong(DeviceInfo.appContext, "preClickedRewardedAdsTime", lastClickTime);
            }
        }

        // 更新adsdata
        if ("Interstitial".equals(adType) && interstitialAdsData != null) {
            // Completes and saves again the row that onAdOpened created for this show. The null
            // check skips this when no open was seen for that type.
            interstitialAdsData.setmAdClickedTime(lastClickTime);
            interstitialAdsData.setmAdCloseTime(closeTime);
            interstitialAdsData.setmAdFirstClickedTime(firstClickTime);
            interstitialAdsData.setmAdClickedNum(clickCount);
            interstitialAdsData.setmAdClickedIntervalStr(clickIntervals);
            interstitialAdsData.setmAdInvalidFlag(0);
            interstitialAdsData.setmAdActNameStr(opActName);
            interstitialAdsData.setmAdOPNamelStr(opName);
            interstitialAdsData.save();
        } else if (!"Interstitial".equals(adType) && rewardedAdsData != null) {
            rewardedAdsData.setmAdClickedTime(lastClickTime);
            rewardedAdsData.setmAdCloseTime(closeTime);
            rewardedAdsData.setmAdFirstClickedTime(firstClickTime);
            rewardedAdsData.setmAdClickedNum(clickCount);
            rewardedAdsData.setmAdClickedIntervalStr(clickIntervals);
            rewardedAdsData.setmAdInvalidFlag(0);
            rewardedAdsData.setmAdActNameStr(opActName);
            rewardedAdsData.setmAdOPNamelStr(opName);
            rewardedAdsData.save();
        }

        if (reportEnabled) {
            if(this.params == null){
                this.params = new HashMap<>();
            }
            // These entries land in params itself, and the loop below copies them into paramsMap.
            this.params.put("ADS_LOADED_TIME", this.loadedTime+"");
            this.params.put("ADS_SHOW_TIME", this.showTime+"");
            this.params.put("ADS_CLICKED_TIME", this.clickedTime+"");
            this.params.put("ADS_CLOSE_TIME", this.closeTime+"");

            Map<String, String> map = this.params;
            Map<String, String> paramsMap = new HashMap();
            // Identity fields pass through DeviceInfo.getStoredValue and the rest are sent as
            // plain strings. Appending "" turns a null into the text "null".
            paramsMap.put("DEVICE_ID", DeviceInfo.getStoredValue(DeviceInfo.getAndroidId()+""));
            paramsMap.put("LANGUAGE", DeviceInfo.getLanguageName()+"");
            paramsMap.put("WIDTH", DeviceInfo.getScreenWidth()+"");
            paramsMap.put("HEIGHT", DeviceInfo.getScreenHeight()+"");
            paramsMap.put("SDK_INIT", Build.VERSION.SDK_INT+"");
            paramsMap.put("MODEL", DeviceInfo.getStoredValue(android.os.Build.MODEL+""));
            paramsMap.put("BRAND", DeviceInfo.getStoredValue(android.os.Build.BRAND+""));
            paramsMap.put("OS_NAME", DeviceInfo.getStoredValue("android"));
            paramsMap.put("PG_NAME", DeviceInfo.getStoredValue(DeviceInfo.getAppPackageName()+""));
            paramsMap.put("OP_TIME", DeviceInfo.getStoredValue(System.currentTimeMillis()+""));
            paramsMap.put("ADS_FIRST_CLICKED_TIME", firstClickTime+"");
            paramsMap.put("ADS_CLICKED_NUM", clickCount+"");
            // Caps the interval list: a 600-character string is cut to its first 511 characters,
            // while one of exactly 512 is sent whole.
            if(clickIntervals!=null && clickIntervals.length()>512){
                paramsMap.put("ADS_CLICKED_INTERVAL_STR", clickIntervals.substring(0,511)+"");
            }else{
                paramsMap.put("ADS_CLICKED_INTERVAL_STR", clickIntervals+"");
            }
            paramsMap.put("TIME_ZONE", DeviceInfo.getTimeZoneName()+"");
            paramsMap.put("LOCATION", DeviceInfo.getCountry()+"");
            paramsMap.put("VERSION_CODE", DeviceInfo.getVersionCode()+"");

            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // The four naming keys get the same getStoredValue treatment as the identity
                    // fields. Because this loop runs after the puts above, a params entry sharing
                    // a key with a device field replaces it.
                    if("OP_ACT".equals(key) || "OP_NAME".equals(key)
                            || "OP_DETAIL".equals(key) || "ADS_TYPE".equals(key)){
                        paramsMap.put(key, DeviceInfo.getStoredValue(value));
                    }else{
                        paramsMap.put(key,value);
                    }
                }
            }else{
                paramsMap.put("OP_ACT", DeviceInfo.getStoredValue("DefaultActivity"));
                paramsMap.put("OP_NAME", DeviceInfo.getStoredValue("Default_OP_NAME"));
                paramsMap.put("OP_DETAIL", DeviceInfo.getStoredValue("Default_OP_DETAIL"));
                paramsMap.put("ADS_TYPE", DeviceInfo.getStoredValue(adType));
                paramsMap.put("ADS_LOADED_TIME", loadedTime+"");
                paramsMap.put("ADS_SHOW_TIME", showTime+"");
                paramsMap.put("ADS_CLICKED_TIME", clickedTime+"");
                paramsMap.put("ADS_CLOSE_TIME", closeTime+"");
            }

            // These puts come after the params loop, so they win over any params entries with the
            // same names.
            paramsMap.put("ADS_REWARDED_STARTED_TIME", rewardedStartedTime+"");
            paramsMap.put("ADS_REWARDED_COMPLETED_TIME", rewardedCompletedTime+"");
            paramsMap.put("ADS_REWARDED_GET_REWARDED_TIME", rewardedGetTime+"");
            // 发送数据
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }

            // Sends every collected field as a form POST, and the outcome goes to an
            // AdRequestCallback tied to this tracker.
            OkHttpUtils.post().params(paramsMap)
                    .url("https://stats.example/app/AppActionNew.php")
                    .build().execute(new AdRequestCallback(this));
        }

        // Runs after the save and the report, so neither of them carries these updates. For
        // Rewarded ads the close itself counts as a click, with the same interval bookkeeping as
        // onAdClicked; onAdOpened resets the counters before the next show.
        this.clickedTime = System.currentTimeMillis();
        if ("Rewarded".equals(adType)) {
            lastClickTime = clickedTime;
            clickCount++;
            if (firstClickTime <= 0) {
                firstClickTime = lastClickTime;
            } else {
                clickIntervals += (clickedTime - previousClickTime) + ",";
            }
            previousClickTime = clickedTime;
        }
    }

    // 广告加载失败事件的回调
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        loadFailedTime = System.currentTimeMillis();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        impressionTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Copied into the row that onAdOpened builds; it stays 0 when no load was reported.
        loadedTime = System.currentTimeMillis();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        showTime = System.currentTimeMillis();
        // Each show starts from clean click state, so counts and intervals describe this show
        // only. lastClickTime and clickedTime are not reset.
        clickCount = 0;
        previousClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";
        if ("Interstitial".equals(adType)) {
            AdConfig.lastInterstitialShowTime = showTime;
            PrefsUtil.putLong(DeviceInfo.appContext,"preShowIntAdsTime", showTime);
            // 插入本次数据
            interstitialAdsData = new AdsDataSupport();
            // Type code 2 is for Interstitial. The row is saved now with zero click data, and the
            // same object is filled in and saved again by onAdClosed.
            interstitialAdsData.setmAdtype(2);
            interstitialAdsData.setmAdLoadTime(loadedTime);
            interstitialAdsData.setmAdLoadFlag(1);
            interstitialAdsData.setmAdShowTime(showTime);
            interstitialAdsData.setmAdClickedTime(0);
            interstitialAdsData.setmAdCloseTime(0);
            interstitialAdsData.setmAdFirstClickedTime(0);
            interstitialAdsData.setmAdClickedNum(0);
            interstitialAdsData.setmAdClickedIntervalStr("");
            interstitialAdsData.setmAdInvalidFlag(0);
            interstitialAdsData.setmAdActNameStr(opActName);
            interstitialAdsData.setmAdOPNamelStr(opName);
            interstitialAdsData.save();
        } else {
            // Any adType other than Interstitial, null included, takes this path, with the
            // rewarded prefs key and type code 3.
            PrefsUtil.putLong(DeviceInfo.appContext, "preShowRewardedAdsTime", showTime);
            // 插入本次数据
            rewardedAdsData = new AdsDataSupport();
            rewardedAdsData.setmAdtype(3);
            rewardedAdsData.setmAdLoadTime(loadedTime);
            rewardedAdsData.setmAdLoadFlag(1);
            rewardedAdsData.setmAdShowTime(showTime);
            rewardedAdsData.setmAdClickedTime(0);
            rewardedAdsData.setmAdCloseTime(0);
            rewardedAdsData.setmAdFirstClickedTime(0);
            rewardedAdsData.setmAdClickedNum(0);
            rewardedAdsData.setmAdClickedIntervalStr("");
            rewardedAdsData.setmAdInvalidFlag(0);
            rewardedAdsData.setmAdActNameStr(opActName);
            rewardedAdsData.setmAdOPNamelStr(opName);
            rewardedAdsData.save();
        }
    }
}
