/*
 * Static helpers that read device, locale, package and ad-history facts through the application
 * context held in appContext. Ad click limits come from LitePal queries on AdsDataSupport rows.
 * The last interstitial click and show times come from the ANDROID_UTIL_CODE preferences file, the
 * same file PrefsUtil uses, and are copied into AdConfig on every read.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.ads.AdConfig;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.bean.AdsDataSupport;

import java.util.TimeZone;

import org.litepal.LitePal;

public class DeviceInfo {
    /**
     * Taken once when the class initializes, and the static block below dereferences it.
     * BaseApplication.instance must therefore be set before this class is first touched.
     */
    public static Context appContext = BaseApplication.instance;

    static {
        appContext.getPackageManager();
        appContext.getPackageName();
    }

    public static String getAndroidId() {
        String did = BaseApplication.deviceId;
        // A non-empty BaseApplication.deviceId wins; otherwise the system's android_id setting is
        // read.
        return TextUtils.isEmpty(did) ?
                Settings.Secure.getString(appContext.getContentResolver(), "android_id")
                : did;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getCountry() {
        return appContext.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguageName() {
        String country = appContext.getResources().getConfiguration().locale.getCountry();
        String lang = appContext.getResources().getConfiguration().locale.getLanguage();
        // Only Chinese gets a name. zh with country CN gives "Simplified Chinese", and zh with any
        // other country, or none, gives "Traditional Chinese". Every other language returns its
        // bare code, such as "en".
        if (lang.equals("zh")) {
            if (country.equals("CN"))
                lang = "Simplified Chinese";
            else
                lang = "Traditional Chinese";
        }
        return lang;
    }

    public static String getAppPackageName() {
        PackageInfo pi = null;
        String ret = "unknow";
        try {
            pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            ret = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getVersionCode() {
        PackageInfo info = null;
        int versionCode = 0;
        try {
            info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // true when ads were clicked too often in the last one or two days
    public static boolean isAdLimitReached() {
        // One day in milliseconds. The rules below look at ads first clicked in the last 24 hours
        // and at those first clicked 24 to 48 hours ago.
        Long dayMilliSecond = 86400000L;
        Long dayAgo = System.currentTimeMillis() - dayMilliSecond;//24
        Long twoDaysAgo = System.currentTimeMillis() - 2 * (dayMilliSecond);//24*2

        // Rule one: three or more ads first clicked in the last day that each have more than two
        // clicks.
        int oftenClickedAds = LitePal
                .where("mAdFirstClickedTime > ? AND mAdClickedNum > ?", "" + dayAgo, "2")
                .count(AdsDataSupport.class);
        if (oftenClickedAds >= 3) {
            return true;
        }
        // Rule two: ten or more ads first clicked in the last day with at least one click.
        int clickedAds = LitePal
                .where("mAdFirstClickedTime > ? AND mAdClickedNum > ?", "" + dayAgo, "0")
                .count(AdsDataSupport.class);
        if (clickedAds >= 10) {
            return true;
        }
        // Rule three sums clicks rather than counting ads. For example, ads first clicked one to
        // two days ago with 4, 3 and 3 clicks total 10 and reach the limit.
        int earlierClicks = LitePal
                .where("mAdFirstClickedTime > ? AND mAdFirstClickedTime < ? AND mAdClickedNum > ?", "" + twoDaysAgo, "" + dayAgo, "0")
                .sum(AdsDataSupport.class, "mAdClickedNum", int.class);
        return earlierClicks >= 10;
    }


    public static Long getLastClickedAdTime() {
        SharedPreferences settings = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // -1 when nothing has been stored; whatever is read, -1 included, overwrites
        // AdConfig.lastInterstitialClickTime.
        Long time = settings.getLong("preClickedIntAdsTime", -1L);
        AdConfig.lastInterstitialClickTime = time;
        return time;
    }
    public static final String PREFERENCE_NAME = "ANDROID_UTIL_CODE";

    public static Long getLastShowAdTime() {
        SharedPreferences settings = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        Long time = settings.getLong("preShowIntAdsTime", -1L);
        AdConfig.lastInterstitialShowTime = time;
        return time;
    }

    public static String getTimeZoneName() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getStoredValue(String key) {
        return AdConfig.resolveConfigValue(appContext, key);
    }
}
