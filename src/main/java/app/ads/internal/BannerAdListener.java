/*
 * Gates banner ads on stored click history and records clicks for each shown banner. On load, it
 * checks the AdsStatus preference, AdConfig.adsEnabled and LitePal count and sum queries over
 * AdsDataSupport rows. If every limit passes, it saves a new type-1 record and resets the
 * activity's click counters. Otherwise it hides the banner and calls reportPendingAds. Each close
 * is counted as a click: the activity's counters are updated, copied into the current record and
 * saved.
 */
package app.ads.internal;

import android.view.View;

import cn.qz.furry.syvinex.base.BaseActivity;
import cn.qz.furry.syvinex.bean.AdsDataSupport;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.image.PrefsUtil;
import app.ads.AdConfig;

import org.litepal.LitePal;

public class BannerAdListener extends AdListener {
    public final BaseActivity activity;

    public BannerAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // A close is treated as a click here. Its time is also stored under the
        // "preClickedBannerAdsTime" preference.
        activity.adClickedTime = System.currentTimeMillis();
        PrefsUtil.putLong(activity, "preClickedBannerAdsTime", activity.adClickedTime);
        activity.adLastClickTime = activity.adClickedTime;

        activity.adClickedNum = activity.adClickedNum + 1;
        //首次点击记录时间，之后累计点击间隔
        if (activity.adFirstClickTime <= 0L) {
            activity.adFirstClickTime = activity.adLastClickTime;
        } else {
            // Gaps are stored as comma-terminated millisecond differences. Closes at 1000, 4000
            // and 9000 set adFirstClickTime to 1000, then give "3000,5000,".
            activity.adClickIntervals = activity.adClickIntervals + (activity.adClickedTime - activity.adPreviousClickTime) + ",";
        }
        activity.adPreviousClickTime = activity.adClickedTime;
        // The activity's counters still update when no record exists; only the database write is
        // skipped.
        if (activity.adsData != null) {
            activity.adsData.setmAdClickedTime(activity.adLastClickTime);
            activity.adsData.setmAdFirstClickedTime(activity.adFirstClickTime);
            activity.adsData.setmAdClickedNum(activity.adClickedNum);
            activity.adsData.setmAdClickedIntervalStr(activity.adClickIntervals);
            activity.adsData.setmAdInvalidFlag(0);
            activity.adsData.setmAdActNameStr(activity.actName);
            activity.adsData.setmAdOPNamelStr(activity.opName);
            // When adsData is the object saved in onAdLoaded, this save updates that existing row
            // instead of adding a new one.
            activity.adsData.save();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    @Override
    public void onAdLoaded() {
        // One day is 1000 × 60 × 60 × 24 = 86,400,000 ms.
        final long ONE_DAY = 1000 * 60 * 60 * 24L;
        boolean underLimits;
        boolean showAds = false;
        // Ads are considered only if an AdsStatus value other than the default -1 has been stored
        // and ads are enabled.
        if (PrefsUtil.getIntOrCoin(activity, "AdsStatus", -1) != -1 &&
                AdConfig.adsEnabled) {
            Long dayAgo = System.currentTimeMillis() - ONE_DAY;
            Long twoDaysAgo = System.currentTimeMillis() - 2 * ONE_DAY;
            // This gate covers all ad types. It blocks when any of these holds: at least 3 records
            // first clicked in the last 24 h with more than 2 clicks; at least 10 such records
            // with any click; at least 10 clicks in total among them; or at least 10 clicks on
            // records first clicked 24–48 h ago. For example, 4 records with 3 clicks each today
            // block the ad by the first test.
            underLimits = true;
            //查询满足广告条件的显示
            if (LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ?",
                    "" + dayAgo, "2").count(AdsDataSupport.class) >= 3 ||
                    LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ?",
                            "" + dayAgo, "0").count(AdsDataSupport.class) >= 10 ||
                    LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ?",
                            "" + dayAgo, "0")
                            .sum(AdsDataSupport.class, "mAdClickedNum", int.class) >= 10 ||
                    LitePal.where("mAdFirstClickedTime > ? AND mAdFirstClickedTime < ? AND mAdClickedNum > ?",
                            "" + twoDaysAgo, "" + dayAgo, "0")
                            .sum(AdsDataSupport.class, "mAdClickedNum", int.class) >= 10) underLimits = false;

            if (underLimits) showAds = true;
        }

        if (showAds) {
            // This stricter gate counts only banner rows (mAdtype 1). It blocks at 3 banner
            // records with more than 1 click, or at 6 banner clicks in 24 h. For example, two
            // banner records with 2 and 4 clicks give a count of 2, which passes, but a sum of 6,
            // which blocks.
            Long dayAgo = System.currentTimeMillis() - ONE_DAY;
            Long twoDaysAgo = System.currentTimeMillis() - 2 * ONE_DAY;
            underLimits = true;
            //再按横幅广告类型查询点击次数
            if (LitePal.where("mAdtype = ? AND mAdFirstClickedTime > ? AND mAdClickedNum > ?",
                    "1", "" + dayAgo, "1").count(AdsDataSupport.class) >= 3 ||
                    LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ?",
                            "" + dayAgo, "0").count(AdsDataSupport.class) >= 10 ||
                    LitePal.where("mAdtype = ? AND mAdFirstClickedTime > ? AND mAdClickedNum > ?",
                            "1", "" + dayAgo, "0")
                            .sum(AdsDataSupport.class, "mAdClickedNum", int.class) >= 6 ||
                    LitePal.where("mAdFirstClickedTime > ? AND mAdFirstClickedTime < ? AND mAdClickedNum > ?",
                            "" + twoDaysAgo, "" + dayAgo, "0")
                            .sum(AdsDataSupport.class, "mAdClickedNum", int.class) >= 10) underLimits = false;

            if (underLimits) {
                activity.adLoadedTime = activity.adShowTime = System.currentTimeMillis();
                PrefsUtil.putLong(activity, "preShowBannerAdsTime", activity.adShowTime);
                // Each load that passes the gates gets its own row. It starts with zero clicks and
                // empty intervals, and onAdClosed updates it later.
                activity.adsData = new AdsDataSupport();
                activity.adsData.setmAdtype(1);
                activity.adsData.setmAdLoadTime(activity.adLoadedTime);
                activity.adsData.setmAdLoadFlag(1);
                activity.adsData.setmAdShowTime(activity.adShowTime);
                activity.adsData.setmAdClickedTime(0);
                activity.adsData.setmAdCloseTime(0);
                activity.adsData.setmAdFirstClickedTime(0);
                activity.adsData.setmAdClickedNum(0);
                activity.adsData.setmAdClickedIntervalStr("");
                activity.adsData.setmAdInvalidFlag(0);
                activity.adsData.setmAdActNameStr(activity.actName);
                activity.adsData.setmAdOPNamelStr(activity.opName);
                activity.adsData.save();

                //广告数据重置
                activity.adClickedNum = 0;
                activity.adPreviousClickTime = 0;
                // Zeroing adFirstClickTime makes the next click count as this banner's first.
                activity.adFirstClickTime = 0;
                activity.adClickIntervals = "";

                // Returning here skips hiding the banner and reporting pending ads.
                return;
            }
        }

        //不满足条件时隐藏横幅
        if (activity.bannerAd != null) activity.bannerAd.setVisibility(View.GONE);

        // This is reached when the status is unset, ads are disabled or any limit is hit.
        activity.reportPendingAds();
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdOpened() {
    }

}
