/*
 * Robolectric tests of the app's ads: the config fetch that stores the AdsStatus bits and sets the
 * AdConfig flags, the interstitial shown before the editor, the click limits kept in
 * AdsDataSupport rows, the shop's rewarded ad, the editor's banner, and the app-open ad shown on
 * return. servers() replaces OkHttpUtils.client with a client that runs each call on the caller's
 * thread, answers from the code and answer fields, and records every form in posts. reset()
 * restores the client and the static AdConfig and AppOpenManager state, because that state
 * outlives a single test.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import app.ads.AdTracker;
import app.ads.internal.ActivityCloseAdListener;
import app.ads.internal.InterstitialLoadCallback;
import app.image.DeviceInfo;
import app.image.PrefsUtil;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.bean.AdsDataSupport;
import cn.qz.furry.syvinex.ui.activity.LotteryActivity;
import cn.qz.furry.syvinex.ui.activity.MainActivity;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000), used to date rows one or two days back.
     */
    private static final long DAY = 86400000L;
    /**
     * Read when the instance is built, before servers() swaps the client, so reset() can restore
     * whatever client was set before.
     */
    private final OkHttpClient realClient = OkHttpUtils.client;
    /**
     * One map per request that reached the fake server, in order: the form's fields plus its
     * "url". Tests read the first map or the last.
     */
    private final List<Map<String, String>> posts = new ArrayList<>();
    /**
     * Status code and body the fake server replies with; fetch() sets both before each config
     * fetch.
     */
    private int code = 200;
    private String answer = "ok";
    private Application app;

    /** The config and stats servers: each form is kept and answered with code and answer, on the caller's thread. */
    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.appContext = app; // the class keeps the first test's application
        // The dispatcher's executor runs each queued call at once on the thread that enqueued it,
        // so a call made from the test's main thread completes before enqueue returns.
        OkHttpUtils.client = new OkHttpClient.Builder().dispatcher(new Dispatcher(new AbstractExecutorService() {
            public void execute(Runnable r) { r.run(); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return null; }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        })).addInterceptor(chain -> {
            if (Looper.myLooper() != Looper.getMainLooper()) throw new IOException("offline"); // the start's own fetch
            Map<String, String> form = new HashMap<>();
            // Every request that gets this far must carry a FormBody; its fields are copied so
            // tests can check what was sent.
            FormBody body = (FormBody) chain.request().body();
            for (int i = 0; i < body.size(); i++) form.put(body.name(i), body.value(i));
            form.put("url", chain.request().url().toString());
            posts.add(form);
            // The reply uses the current code and answer, so a test can feed a non-200 status or
            // any body text.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("-")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), answer)).build();
        }).build();
    }

    @After
    public void reset() {
        // These fields are static and would otherwise carry one test's changes into the next: all
        // three ad flags go back on, there is no last interstitial show or click, and no app-open
        // ad is marked as showing.
        OkHttpUtils.client = realClient;
        AdConfig.adsEnabled = AdConfig.rewardedEnabled = AdConfig.interstitialEnabled = true;
        AdConfig.lastInterstitialShowTime = AdConfig.lastInterstitialClickTime = 0;
        AppOpenManager.isShowingAd = false;
    }

    /**
     * Sets the fake server's reply, starts the app's config fetch through
     * BaseApplication.instance, then idles so the reply's handling runs before the caller asserts.
     */
    private void fetch(int code, String answer) {
        this.code = code;
        this.answer = answer;
        BaseApplication.instance.fetchAdsConfig();
        TestHost.idle(10);
    }

    /**
     * Counts AdsDataSupport rows that match a LitePal where clause, with each ? filled from args
     * in order.
     */
    private static int rows(String where, String... args) {
        return LitePal.where(where, args).count(AdsDataSupport.class);
    }

    /**
     * Saves an ad row of the given type with its first-click time and click count, the two values
     * the limit checks read.
     */
    private static void row(int type, long firstClicked, int clicks) {
        AdsDataSupport row = new AdsDataSupport();
        row.setmAdtype(type);
        row.setmAdFirstClickedTime(firstClicked);
        row.setmAdClickedNum(clicks);
        row.save();
    }

    /**
     * Stores AdsStatus 0, with no bit set, which turns all ads on. With no value stored the ads
     * stay off, as the skip test shows.
     */
    private static void enableAds() {
        PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "AdsStatus", 0);
    }

    @Test
    public void adsStatusFromTheConfigServerIsStoredAndApplied() {
        // 6 is 4 plus 2: the interstitial and rewarded bits are set and bit 1 is clear, so only
        // the general ads flag stays on.
        fetch(200, "config\nAdsStatus: 6\n");
        Map<String, String> form = posts.get(0);
        assertEquals("https://config.example/app/AdsConfig.php", form.get("url"));
        assertTrue(form.containsKey("DEVICE_ID") && form.containsKey("OS_NAME") && form.containsKey("PG_NAME"));
        assertEquals(6, PrefsUtil.getIntOrCoin(app, "AdsStatus", -1));
        assertFalse(AdConfig.interstitialEnabled);
        assertFalse(AdConfig.rewardedEnabled);
        assertTrue(AdConfig.adsEnabled);
    }

    @Test
    public void adsStatusBitsAndAnswersThatChangeNothing() {
        // With two markers in one answer, the stored value ends up 0 and every flag stays on.
        fetch(200, "AdsStatus: 1 AdsStatus: 0");
        assertEquals(0, PrefsUtil.getIntOrCoin(app, "AdsStatus", -1));
        assertTrue(AdConfig.adsEnabled && AdConfig.interstitialEnabled && AdConfig.rewardedEnabled);
        // Bit 1 alone turns off adsEnabled only; below, bit 4 alone turns off interstitialEnabled
        // only.
        fetch(200, "AdsStatus: 1");
        assertFalse(AdConfig.adsEnabled);
        assertTrue(AdConfig.interstitialEnabled && AdConfig.rewardedEnabled);
        fetch(200, "AdsStatus: 4");
        assertFalse(AdConfig.interstitialEnabled);
        assertTrue(AdConfig.adsEnabled && AdConfig.rewardedEnabled);
        // An empty value, a word, a number followed by a letter, or no marker at all each leave
        // the stored status unchanged.
        for (String none : new String[]{"AdsStatus:", "AdsStatus: off", "AdsStatus: 2x", "no marker 2"}) {
            fetch(200, none);
        }
        // A 500 reply is ignored even when it holds a valid marker, so the 4 stored earlier
        // survives.
        fetch(500, "AdsStatus: 0");
        assertEquals(4, PrefsUtil.getIntOrCoin(app, "AdsStatus", -1));
        assertFalse(AdConfig.interstitialEnabled);
    }

    /**
     * With ads on and an interstitial loaded, the ad shows first: nothing starts until it closes.
     * Then the editor starts once with key "create", the ad is used up, one interstitial row (type
     * 2) gets show and close times, and a report goes to the stats server.
     */
    @Test
    public void profileButtonShowsTheInterstitialThenOpensTheEditorOnce() throws Exception {
        enableAds();
        MainActivity home = TestHost.home();
        TestHost.idle(10);
        shadowOf(app).clearNextStartedActivities(); // the permission request
        assertNotNull(home.interstitialAd);
        home.findViewById(R.id.button_profile).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        TestHost.idle(10);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MengActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("key"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(home.interstitialAd);
        assertEquals(1, rows("mAdtype = ? AND mAdShowTime > 0 AND mAdCloseTime > 0", "2"));
        Map<String, String> report = posts.get(posts.size() - 1);
        assertEquals("https://stats.example/app/AppActionNew.php", report.get("url"));
        assertEquals("Interstitial", report.get("ADS_TYPE"));
        // The greedy pattern strips everything up to the last dot, so a class name with its
        // package compares as "MainActivity".
        assertEquals("MainActivity", report.get("OP_ACT").replaceAll(".*\\.", ""));
        // Another screen loads its own interstitial once it is created.
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TestHost.idle(10);
        assertNotNull(lottery.interstitialAd);
    }

    /**
     * Each of the four taps opens the editor at once without showing the loaded ad: first with no
     * stored AdsStatus, then with the interstitial flag off, then with a show one minute ago, then
     * at the click limit.
     */
    @Test
    public void interstitialIsSkippedWhenAdsAreOffOrTooSoon() throws Exception {
        MainActivity home = TestHost.home();
        TestHost.idle(10);
        shadowOf(app).clearNextStartedActivities(); // the permission request
        View profile = home.findViewById(R.id.button_profile);
        profile.performClick(); // no AdsStatus stored
        assertNotNull(shadowOf(home).getNextStartedActivity());
        enableAds();
        AdConfig.interstitialEnabled = false; // status bit 4
        profile.performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        AdConfig.interstitialEnabled = true;
        PrefsUtil.putLong(app, "preShowIntAdsTime", System.currentTimeMillis() - 60000); // shown a minute ago
        profile.performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // -1 clears the last show time, so only the click rows below can block the ad.
        PrefsUtil.putLong(app, "preShowIntAdsTime", -1L);
        // Three type-3 rows, each clicked 3 times today, reach the limit of three rows with more
        // than two clicks.
        for (int i = 0; i < 3; i++) row(3, System.currentTimeMillis() - 1000, 3); // click limit
        profile.performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // The skipped ad stays loaded for later, and no interstitial row is written.
        assertNotNull(home.interstitialAd);
        assertEquals(0, rows("mAdtype = ?", "2"));
    }

    @Test
    public void interstitialThatFailsToShowStillOpensTheEditor() throws Exception {
        enableAds();
        MainActivity home = TestHost.home();
        TestHost.idle(10);
        shadowOf(app).clearNextStartedActivities(); // the permission request
        // An ad whose show reports a failure, at once, to the callback it was given.
        InterstitialAd failing = new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "no fill", "test"));
            }
        };
        // Hands the failing ad to the home screen through the load callback, as if it had loaded
        // normally.
        new InterstitialLoadCallback(home, new ActivityCloseAdListener(home, new HashMap<>(), home)).onAdLoaded(failing);
        home.findViewById(R.id.button_profile).performClick();
        // The failure still leads to the editor and drops the ad.
        assertEquals(MengActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(home.interstitialAd);
    }

    @Test
    public void foregroundMeansTheAppsProcessIsInTheForeground() {
        // Robolectric's default process list has the app in the foreground; a process with cached
        // importance makes the check false.
        assertTrue(AdConfig.isAppInForeground(app));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
        assertFalse(AdConfig.isAppInForeground(app));
    }

    @Test
    public void clickLimits() {
        long now = System.currentTimeMillis();
        // Today the rows hold 3, 3 and 2 clicks, and only two of them have more than 2. The row
        // from two days ago does not count, so the limit is not reached yet.
        row(3, now - 1000, 3);
        row(2, now - 1000, 3);
        row(3, now - 1000, 2);
        row(3, now - 2 * DAY - 1000, 3);
        assertFalse(DeviceInfo.isAdLimitReached());
        row(1, now - 1000, 3);
        assertTrue(DeviceInfo.isAdLimitReached()); // 3 rows with more than 2 clicks in a day
        LitePal.getDatabase().delete("AdsDataSupport", null, null);
        // Nine rows with one click and one row with none make nine clicked rows today. The 9-click
        // row from a day ago falls outside today's window and gives only 9 clicks in the
        // one-to-two-day window.
        for (int i = 0; i < 9; i++) row(1, now - 1000, 1);
        row(1, now - 1000, 0);
        row(2, now - DAY - 1000, 9);
        assertFalse(DeviceInfo.isAdLimitReached());
        row(2, now - 1000, 1);
        assertTrue(DeviceInfo.isAdLimitReached()); // 10 clicked rows in a day
        LitePal.getDatabase().delete("AdsDataSupport", null, null);
        // 9 clicks a day ago count toward the one-to-two-day window; the 5 from two days ago fall
        // outside it. The 1-click row added below brings the window to 10.
        row(2, now - DAY - 1000, 9);
        row(2, now - 2 * DAY - 1000, 5);
        assertFalse(DeviceInfo.isAdLimitReached());
        row(3, now - DAY - 5000, 1);
        assertTrue(DeviceInfo.isAdLimitReached()); // 10 clicks on rows first clicked 1-2 days ago
    }

    /**
     * Taps the profile button and skips other started intents, such as the permission request,
     * until it finds the editor's intent, then builds the editor from it. This relies on that
     * intent having been started.
     */
    private MengActivity1 editorFromHome() throws Exception {
        MainActivity home = TestHost.home();
        home.findViewById(R.id.button_profile).performClick();
        TestHost.idle(10);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(MengActivity1.class.getName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        MengActivity1 editor = Robolectric.buildActivity(MengActivity1.class, intent).setup().get();
        TestHost.idle(10);
        return editor;
    }

    @Test
    public void rewardedAdFromTheShopGivesThreeCoinsAndIsRecorded() throws Exception {
        // The shop's free option shows the loaded rewarded ad. Finishing it adds 3 coins, fills
        // the tracker's start, completion and reward times, saves a rewarded row (type 3) and
        // reports "ShopFree3".
        MengActivity1 editor = editorFromHome();
        enableAds();
        assertNotNull(editor.rewardedAd);
        AdTracker tracker = editor.adStatsTracker;
        int coins = PrefsUtil.getIntOrCoin(app, "coin", 0);
        editor.findViewById(R.id.more_shop_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad_for_free).performClick();
        TestHost.idle(10);
        assertEquals(coins + 3, PrefsUtil.getIntOrCoin(app, "coin", 0));
        assertTrue(tracker.rewardedStartedTime > 0 && tracker.rewardedCompletedTime > 0 && tracker.rewardedGetTime > 0);
        assertEquals(1, rows("mAdtype = ? AND mAdShowTime > 0 AND mAdCloseTime > 0", "3"));
        Map<String, String> report = posts.get(posts.size() - 1);
        assertEquals("Rewarded", report.get("ADS_TYPE"));
        assertEquals("ShopFree3", report.get("OP_NAME"));
        assertNotNull(editor.rewardedAd); // the next one
        assertNotSame(tracker, editor.adStatsTracker);
        // With no ad and the load state at 0, a load starts and creates a tracker. A second load
        // while the first is pending leaves that tracker in place.
        editor.rewardedAd = null;
        editor.adLoadState = 0;
        editor.loadRewardedAd("u");
        tracker = editor.adStatsTracker;
        editor.loadRewardedAd("u"); // while the first is loading
        assertSame(tracker, editor.adStatsTracker);
    }

    @Test
    public void bannerKeepsARowCountsClicksAndHidesAtSixBannerClicksADay() throws Exception {
        enableAds();
        // Two banner rows from an hour ago hold 3 and 2 clicks, five for today.
        long now = System.currentTimeMillis();
        row(1, now - 3600000, 3);
        row(1, now - 3600000, 2);
        MengActivity1 editor = editorFromHome();
        View banner = editor.findViewById(R.id.adView);
        assertSame(banner, editor.bannerAd);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Showing the banner saves a new banner row with no clicks yet.
        assertEquals(1, rows("mAdtype = ? AND mAdShowTime > 0 AND mAdClickedNum = 0", "1"));
        // The click counts on that row, sets its first-click time and stores the click time in
        // prefs, bringing today's banner clicks to six.
        banner.performClick();
        assertEquals(1, rows("mAdtype = ? AND mAdShowTime > 0 AND mAdClickedNum = 1 AND mAdFirstClickedTime > 0", "1"));
        assertTrue(PrefsUtil.getLong(app, "preClickedBannerAdsTime", 0L) >= now);
        // At six clicks the refreshed banner hides and saves no new row, so three rows remain,
        // while a Banner report is still posted.
        editor.bannerAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build()); // refresh
        TestHost.idle(10);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(3, rows("mAdtype = ?", "1"));
        assertEquals("Banner", posts.get(posts.size() - 1).get("ADS_TYPE"));
    }

    @Test
    public void bannerHidesWithoutAdsStatus() throws Exception {
        // Without a stored AdsStatus the banner hides and saves no row, yet its report is still
        // posted.
        MengActivity1 editor = editorFromHome();
        assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());
        assertEquals(0, rows("mAdtype = ?", "1"));
        assertEquals("Banner", posts.get(posts.size() - 1).get("ADS_TYPE"));
    }

    @Test
    public void appOpenAdShowsOnReturnAtMostEveryFifteenMinutesWhileFresh() throws Exception {
        AppOpenManager manager = null;
        // The app-open manager is found by reflection among the lifecycle callbacks registered on
        // the application.
        for (Object callbacks : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")) {
            if (callbacks instanceof AppOpenManager) manager = (AppOpenManager) callbacks;
        }
        ActivityController<MainActivity> home = TestHost.homeController();
        TestHost.idle(10);
        com.google.android.gms.ads.appopen.AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);
        // The ad is loaded at start but not shown on the first launch.
        assertEquals(0, manager.lastShownTime);
        // Leaving and coming back shows the ad, loads a replacement and clears the showing flag
        // once done.
        home.pause().stop();
        TestHost.idle(1000);
        home.restart().resume();
        TestHost.idle(10);
        long shown = manager.lastShownTime;
        assertTrue(shown > 0);
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
        com.google.android.gms.ads.appopen.AppOpenAd second = manager.appOpenAd;
        // A second return within 15 minutes of the show shows nothing and keeps the same ad.
        home.pause().stop();
        TestHost.idle(1000);
        home.restart().resume();
        TestHost.idle(10);
        assertEquals(shown, manager.lastShownTime); // under 15 minutes
        assertSame(second, manager.appOpenAd);
        // An ad loaded four hours ago no longer counts as fresh. The next return, although 16
        // minutes after the last show, leaves lastShownTime unchanged and loads a new ad instead.
        manager.loadTime -= 4 * 3600000L; // four hours old
        manager.lastShownTime -= 16 * 60000L;
        home.pause().stop();
        TestHost.idle(1000);
        home.restart().resume();
        TestHost.idle(10);
        assertEquals(shown - 16 * 60000L, manager.lastShownTime);
        assertNotSame(second, manager.appOpenAd);
        home.pause().stop();
        TestHost.idle(1000);
    }
}
