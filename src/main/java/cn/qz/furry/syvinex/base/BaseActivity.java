/*
 * Shared activity base. onCreate builds a per-activity sound pool, derives the save folder and
 * records the status bar colour, so subclasses must call super.onCreate before they touch
 * soundPool or savePath. Ad state lives in public fields. loadInterstitialAd hands this activity
 * to InterstitialLoadCallback and ActivityCloseAdListener, and loadBannerAd hands it to
 * BannerAdListener. showAdThenRun parks an action in pendingAction and then either shows
 * interstitialAd or runs the action at once through runPendingAction. loadRewardedAd tracks its
 * progress in adLoadState, and reportPendingAds gathers the banner's click fields into a new
 * AdTracker.
 */
package cn.qz.furry.syvinex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.qz.furry.syvinex.bean.AdsDataSupport;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ad.AdCloseListener;
import app.ads.AdConfig;
import app.ads.AdTracker;
import app.ads.internal.ActivityCloseAdListener;
import app.ads.internal.BannerAdListener;
import app.ads.internal.InterstitialLoadCallback;
import app.ads.internal.PermissionHelper;
import app.image.DeviceInfo;
import app.image.ImageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: its own sound pool, the save folder, click wiring, permission results, and
 * the interstitial, rewarded and banner ads.
 */
public class BaseActivity extends AppCompatActivity {
    public SoundPool soundPool;
    public String savePath;
    public String actName;
    public String opName;
    public int statusBarColor;

    public InterstitialAd interstitialAd;
    /**
     * Action waiting for the interstitial; runPendingAction clears it before it runs, so each
     * action set here runs at most once.
     */
    public AdCloseListener pendingAction;

    public RewardedAd rewardedAd;
    public AdTracker adStatsTracker;
    /**
     * After a load, 2 means loaded and 3 means failed; both let loadRewardedAd start again, while
     * 1 makes it return at once.
     */
    public int adLoadState;// 1 while a rewarded ad is loading
    public String adUnitName;

    public AdView bannerAd;
    public AdsDataSupport adsData;
    public long adClickedTime;
    public long adLastClickTime;
    public int adClickedNum;
    public long adFirstClickTime;
    public String adClickIntervals = "";
    public long adPreviousClickTime;
    public long adLoadedTime;
    public long adShowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Up to ten sounds can overlap; each activity owns its own pool.
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        savePath = ImageHelper.getStoragePath(this) + "/myFace";
        // Read once at creation, so later changes to the status bar colour do not update this
        // field.
        statusBarColor = getWindow().getStatusBarColor();
    }

    /** After a recreation, drops the restored fragments, the pager's off-screen pages too, so its adapter's own pages show. */
    public void dropRestoredPages(View pager, int pages) {
        // Snapshot of the fragments that are currently added; the loop below checks against it so
        // no fragment is queued for removal twice.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        FragmentTransaction drop = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) drop.remove(f);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<index>"; for example,
        // pager id 7 and page 2 give "android:switcher:7:2".
        for (int i = 0; i < pages; i++) {
            // Pages that were off screen come back detached, outside getFragments().
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (page != null && !fragments.contains(page)) drop.remove(page);
        }
        // Runs the removal synchronously, so the adapter finds no stale fragment on its next
        // lookup; the state-loss variant allows this after state has been saved.
        drop.commitNowAllowingStateLoss();
    }

    public void playSound(Boolean on, int soundId) {
        // The Boolean is unboxed here, so a null flag throws a NullPointerException.
        if (on) {
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    public void stopAllSound() {
        // Pauses every active stream of this pool; autoResume can restart them.
        soundPool.autoPause();
    }

    public <T extends View> T findClickableView(int id, boolean clickable) {
        T view = findViewById(id);
        if (clickable) {
            // Casts this activity to View.OnClickListener, so a subclass that passes
            // clickable=true must implement it or a ClassCastException is thrown.
            view.setOnClickListener((View.OnClickListener) this);
        }
        return view;
    }

    public static void launchActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are forwarded; the permission names are not.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void loadInterstitialAd(Activity activity, String opName, String opDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("OP_ACT", activity.getLocalClassName());
        params.put("OP_NAME", opName);
        params.put("OP_DETAIL", opDetail);
        params.put("ADS_TYPE", "Interstitial");
        // The close listener is built before the load starts, so the load callback can attach it
        // to whatever ad arrives.
        ActivityCloseAdListener listener = new ActivityCloseAdListener(this, params, activity);
        InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, listener));
    }

    /**
     * Shows the loaded interstitial and runs the action once it closes; without an ad, when ads are
     * off, or within showGapMinutes of the last show or clickGapMinutes of the last click, the
     * action runs at once. params and requestCode are not used.
     */
    public void showAdThenRun(Activity activity, Map<String, String> params, int requestCode,
                              double showGapMinutes, double clickGapMinutes, AdCloseListener action) {
        // Stored before either branch, so the immediate path and the after-close path run the same
        // action.
        pendingAction = action;
        long now = System.currentTimeMillis();
        // The gaps are converted from minutes to milliseconds. With showGapMinutes 2 the limit is
        // 120000 ms, so if the last ad was shown 90 s ago, 90000 is not greater than 120000 and
        // the action runs without an ad.
        if (interstitialAd != null && AdConfig.isAdsEnabled(activity)
                && now - DeviceInfo.getLastShowAdTime() > showGapMinutes * 60000
                && now - DeviceInfo.getLastClickedAdTime() > clickGapMinutes * 60000) {
            // The action stays in pendingAction while the ad is on screen.
            interstitialAd.show(activity);
        } else {
            runPendingAction(activity);
        }
    }

    public void runPendingAction(Activity activity) {
        AdCloseListener action = pendingAction;
        // Cleared before the call, so a re-entrant call or a second close finds nothing and cannot
        // run the action twice.
        pendingAction = null;
        if (action != null) {
            action.onAdClosed();
        }
    }

    public void loadRewardedAd(String unitId) {
        // A duplicate request made while a load is in flight is dropped.
        if (adLoadState == 1) return;
        Map<String, String> params = new HashMap<>();
        params.put("OP_ACT", getLocalClassName());
        params.put("ADS_TYPE", "Rewarded");
        // Each load gets a fresh tracker, which replaces the previous one.
        adStatsTracker = new AdTracker(params);
        adLoadState = 1;
        RewardedAd.load(this, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                adLoadState = 2;
                adStatsTracker.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                adLoadState = 3;
                adStatsTracker.onAdFailedToLoad(loadAdError);
            }
        });
    }

    public void loadBannerAd(Activity activity, int viewId, String actName, String opName) {
        this.actName = actName;
        this.opName = opName;
        // The view must be an AdView, or this assignment throws a ClassCastException; a missing id
        // leaves null, and the next line then fails.
        bannerAd = activity.findViewById(viewId);
        bannerAd.setAdListener(new BannerAdListener(this));
        bannerAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reports the banner's click statistics kept on this activity, as AdTracker reports the
     * full-screen ads.
     */
    public void reportPendingAds() {
        // A new tracker is built on each call, and the banner fields are not reset here, so
        // calling this twice reports the same counts twice.
        Map<String, String> params = new HashMap<>();
        params.put("OP_ACT", actName);
        params.put("OP_NAME", opName);
        params.put("ADS_TYPE", "Banner");
        AdTracker report = new AdTracker(params);
        report.showTime = adShowTime;
        report.clickedTime = adClickedTime;
        report.firstClickTime = adFirstClickTime;
        report.clickCount = adClickedNum;
        report.clickIntervals = adClickIntervals;
        report.onAdClosed();
    }
}
