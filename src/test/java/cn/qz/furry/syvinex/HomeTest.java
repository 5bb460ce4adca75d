/*
 * Robolectric tests for app start and the home screen: the data caches, the style switch, the home
 * buttons and their dialogs, the permission request, ad consent and the game page. Before any test
 * runs, OkHttpUtils.client is swapped for a client whose interceptor records each request as its
 * URL plus body in sent and answers every call itself with 200 and "AdsStatus:". realServer puts
 * the earlier client back once the class is done. Static fields keep their values from one test to
 * the next, so reset after every test restores each one a test may change.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdConfig;
import app.ads.internal.PermissionHelper;
import app.event.VisibilityEvent;
import app.image.DeviceInfo;
import app.image.PersistentProperties;
import app.image.PrefsUtil;
import app.model.PageConfig;
import app.syvinex.ui.click.ConsentFormCallback;
import app.syvinex.ui.click.ConsentUpdateListener;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.GameActivity;
import cn.qz.furry.syvinex.ui.activity.MainActivity;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;
import cn.qz.furry.syvinex.ui.activity.PhotoActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Home screen: app start, style key, home screen buttons, permissions, consent, game screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Requests the app sends (each start posts the ads-config request); the server answers with no status. */
    static final List<String> sent = new ArrayList<>();
    /**
     * The client found before the swap, restored by realServer.
     */
    static OkHttpClient realClient;
    /**
     * Set only by tests that replace DeviceInfo.appContext. reset restores it only when non-null,
     * so other tests leave appContext alone.
     */
    Context oldContext;

    @BeforeClass
    public static void answerAsServer() {
        realClient = OkHttpUtils.client;
        // The interceptor never calls chain.proceed, so no request leaves the process and every
        // call gets the same canned answer.
        OkHttpUtils.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            okio.Buffer body = new okio.Buffer();
            // The body is copied out so that its form fields, such as DEVICE_ID, appear in the
            // recorded string after the "?". The appStart test matches them against the ads-config
            // URL.
            chain.request().body().writeTo(body);
            // The interceptor runs on OkHttp's threads while the test thread reads sent, so
            // additions are serialized on the list itself.
            synchronized (sent) {
                sent.add(chain.request().url() + "?" + body.readUtf8());
            }
            // Response.Builder needs a request, protocol, code and message before build. The body
            // carries the AdsStatus key with nothing after the colon.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "AdsStatus:")).build();
        }).build();
    }

    @AfterClass
    public static void realServer() {
        OkHttpUtils.client = realClient;
    }

    @After
    public void reset() {
        // Every static a test may change is put back here. The two device ids reset to different
        // values: null for BaseApplication and an empty string for AdConfig.
        AdConfig.nonPersonalizedAds = false;
        PersistentProperties.instance = null;
        PermissionHelper.callback = null;
        if (oldContext != null) DeviceInfo.appContext = oldContext;
        BaseApplication.deviceId = null;
        AdConfig.deviceId = "";
        // Each test then sees only the requests its own code sent.
        sent.clear();
    }

    static BaseApplication app() {
        // The application Robolectric created; the first test checks it is the same object as
        // RuntimeEnvironment's.
        return BaseApplication.instance;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s in all. On timeout it returns quietly and
        // lets the following assertions report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    static PageConfig tab(String icon) {
        // Linear search by icon name; returns the first match, or null if no tab has that icon.
        for (PageConfig t : app().tabs) {
            if (icon.equals(t.getIcon())) return t;
        }
        return null;
    }

    @Test
    public void appStartFillsTheCachesStoresTheDeviceIdAndAsksForTheAdsConfig() throws Exception {
        BaseApplication app = app();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // Image pages are cached under their URL with the app's version name appended. A new
        // version name therefore misses the old entries.
        String key = "m1/page/body.json" + BaseApplication.getVersionName(app);
        // Loading and the ads request run in the background, so the test waits until the colour
        // page is cached and a request was recorded.
        waitFor(() -> app.dataCache.containsKey("m1/page/color.json") && !sent.isEmpty());
        assertEquals(7, app.tabs.size());
        assertFalse(app.dataCache.get("m1/page/color.json").isEmpty());
        assertTrue(app.dataCache.get(key).size() > 1);
        assertTrue(app.cacheStore.containsKey(key));
        String request = sent.get(sent.size() - 1);
        assertTrue(request, request.matches("https://config.example/app/AdsConfig.php\\?.*DEVICE_ID=.*"));
        // A second start, on a phone with an id, reads the image pages from the persistent store.
        ArrayList<DataNode> stored = new ArrayList<>(app.dataCache.get(key).subList(0, 1));
        app.cacheStore.write(key, stored);
        app.dataCache.clear();
        // With the caches and the store holder cleared, the second onCreate must rebuild them. A
        // one-node result can then only come from what was written to the store.
        PersistentProperties.instance = null;
        app.cacheStore = null;
        // Robolectric keeps secure settings in memory, so this gives the device an Android id for
        // the next start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c");
        // Cleared so the second start reads the id again instead of reusing the first one.
        BaseApplication.deviceId = null;
        // Emptied so sent.get(0) below is the second start's request.
        sent.clear();
        app.onCreate();
        waitFor(() -> app.dataCache.containsKey("m1/page/color.json") && !sent.isEmpty());
        assertEquals(1, app.dataCache.get(key).size());
        // The id is stored under "mDEVICE_ID_AndroidId" and sent as the DEVICE_ID field.
        assertEquals("5f3a9c", PrefsUtil.getString(app, "mDEVICE_ID_AndroidId", ""));
        assertTrue(sent.get(0), sent.get(0).contains("DEVICE_ID=5f3a9c"));
    }

    @Test
    public void styleToggleResolvesTheBUrlAndCachesUnderIt() throws Exception {
        BaseApplication app = app();
        // Waits for all seven tabs, since the tab lookups below return null until they are loaded.
        waitFor(() -> app.tabs.size() == 7);
        PageConfig hair = tab("hair");
        PageConfig body = tab("body");
        assertEquals("m1/page/hair.json", app.resolveUrl(hair));
        // With "toggle_style" on, "m1/page/hair.json" resolves to "m1/pageb/hair.json".
        // "m1/page/body.json" stays as it is, so the switch applies only to some pages.
        PrefsUtil.putBoolean(app, "toggle_style", true);
        assertEquals("m1/pageb/hair.json", app.resolveUrl(hair));
        assertEquals("m1/page/body.json", app.resolveUrl(body));
        // The b page's image nodes point under "m1b/", and the cache key is the b URL plus the
        // version name.
        assertTrue(app.loadImageNodes(hair).get(0).getIcon().startsWith("m1b/"));
        assertTrue(app.dataCache.containsKey("m1/pageb/hair.json" + BaseApplication.getVersionName(app)));
        assertTrue(app.isCached(hair));
    }

    @Test
    public void brokenOrMissingPagesGiveEmptyListsAndOnlyColourPagesStayCached() throws Exception {
        BaseApplication app = app();
        waitFor(() -> app.tabs.size() == 7);
        // A page that cannot be loaded gives an empty list rather than an error.
        assertTrue(app.loadTabs("none.json").isEmpty());
        PageConfig gone = new PageConfig();
        gone.setNextUrl("m1/page/none.json");
        assertTrue(app.loadImageNodes(gone).isEmpty());
        // A missing image page leaves nothing cached.
        assertFalse(app.isCached(gone));
        assertTrue(app.loadColorNodes("none.json").isEmpty());
        // The colour loader caches even an empty result, under the bare URL with no version
        // suffix.
        assertTrue(app.dataCache.containsKey("none.json"));
    }

    @Test
    public void homeButtonsPlayTheClickSoundWhileClickIsSongIsOn() throws Exception {
        MainActivity home = TestHost.home();
        TestHost.idle(100);
        home.findViewById(R.id.button_market).performClick();
        // While "clickIsSong" is on, a home button plays the click sound. A VisibilityEvent(false)
        // posted on the default EventBus silences it until a VisibilityEvent(true) follows.
        assertTrue(shadowOf(home.soundPool).wasResourcePlayed(R.raw.button_click));
        // Cleared so the next check sees only sounds played after this point.
        shadowOf(home.soundPool).clearPlayed();
        EventBus.getDefault().post(new VisibilityEvent(false));
        home.findViewById(R.id.button_market).performClick();
        assertFalse(shadowOf(home.soundPool).wasResourcePlayed(R.raw.button_click));
        EventBus.getDefault().post(new VisibilityEvent(true));
        home.findViewById(R.id.button_market).performClick();
        assertTrue(shadowOf(home.soundPool).wasResourcePlayed(R.raw.button_click));
        PrefsUtil.putBoolean(home, "clickIsSong", false); // set off in the editors' settings
        // A fresh home screen is built after the preference changes, and its clicks play no sound.
        MainActivity next = TestHost.home();
        next.findViewById(R.id.button_market).performClick();
        assertFalse(shadowOf(next.soundPool).wasResourcePlayed(R.raw.button_click));
    }

    @Test
    public void photosButtonOpensTheGallery() throws Exception {
        MainActivity home = TestHost.home();
        home.findViewById(R.id.button_photo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileButtonOpensTheEditorWithTheDefaultOutfit() throws Exception {
        MainActivity home = TestHost.home();
        TestHost.idle(100);
        home.findViewById(R.id.button_profile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MengActivity1.class.getName(), next.getComponent().getClassName());
        // The editor is started with the "key" extra set to "create".
        assertEquals("create", next.getStringExtra("key"));
    }

    @Test
    public void profileButtonWaitsForTheInterstitialToClose() throws Exception {
        MainActivity home = TestHost.home();
        // An AdsStatus of 0 lets the home screen load an interstitial. DeviceInfo.appContext is
        // pointed at the application, with the old value kept for reset.
        PrefsUtil.putInt(home, "AdsStatus", 0);
        oldContext = DeviceInfo.appContext;
        DeviceInfo.appContext = home.getApplicationContext();
        TestHost.idle(100);
        assertNotNull(home.interstitialAd);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.button_profile).performClick();
        // With the ad loaded, the click starts nothing at once: the editor opens only after the ad
        // has run.
        assertNull(shadowOf(home).getNextStartedActivity());
        TestHost.idle(100);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MengActivity1.class.getName(), next.getComponent().getClassName());
        // Exactly one start follows, so the editor is not opened twice.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void exitDialogFinishesOnlyOnConfirm() throws Exception {
        MainActivity home = TestHost.home();
        home.findViewById(R.id.button_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's second button only dismisses it; the button_ok button finishes the home
        // screen.
        dialog.findViewById(R.id.second).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.findViewById(R.id.button_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(home.isFinishing());
    }

    /** A phone without a store app: opening a market link throws. */
    static void noStore() {
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException from
        // startActivity when nothing resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void rateDialogOpensTheStorePageOrSaysThereIsNoStore() throws Exception {
        MainActivity home = TestHost.home();
        noStore();
        home.findViewById(R.id.button_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // The failed store launch is caught and reported as a toast.
        assertEquals("No Google Play Store.", ShadowToast.getTextOfLatestToast());
        // Turned off again, so the same click now records the market intent instead of throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        home.findViewById(R.id.button_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=cn.qz.furry.syvinex", next.getDataString());
    }

    @Test
    public void marketButtonOpensThePublisherSearch() throws Exception {
        MainActivity home = TestHost.home();
        home.findViewById(R.id.button_market).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The market button opens a search for the publisher instead of the app's own page.
        assertEquals("market://search?q=pub:Example+Studio", next.getDataString());
        noStore();
        home.findViewById(R.id.button_market).performClick();
        assertEquals("No Google Play Store.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreAskedAndADenialOffersSettingsOrClosesHome() throws Exception {
        MainActivity home = TestHost.home();
        // Two permissions are asked for at start.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Request code 1 with both granted shows no dialog. Any other request code is ignored even
        // with an empty result.
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());
        home.onRequestPermissionsResult(2, asked, new int[0]); // another request's answer
        assertNull(ShadowDialog.getLatestDialog());
        // A single denial brings up an AlertDialog. Its positive button opens the app's details
        // page in system settings.
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(home).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings screen is started from posted work, so the looper is run before reading the
        // started intent.
        TestHost.idle(10);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertEquals("package:cn.qz.furry.syvinex", next.getDataString());
        // An empty result, as when a request is interrupted, is followed by the negative button,
        // which closes the home screen.
        home.onRequestPermissionsResult(1, asked, new int[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle(10);
        assertTrue(home.isFinishing());
        // Once granted, a start asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        assertNull(shadowOf(TestHost.home()).getLastRequestedPermission());
    }

    @Test
    public void consentAnswerSetsNonPersonalisedAds() throws Exception {
        MainActivity home = TestHost.home();
        TestHost.idle(100);
        // After start the flag is set, and each consent answer then sets or clears it.
        // PERSONALIZED clears it, NON_PERSONALIZED sets it, and a form error sets it again.
        assertTrue(AdConfig.nonPersonalizedAds);
        ConsentUpdateListener update = new ConsentUpdateListener(home);
        update.onConsentInfoUpdated(ConsentStatus.PERSONALIZED);
        assertFalse(AdConfig.nonPersonalizedAds);
        update.onConsentInfoUpdated(ConsentStatus.NON_PERSONALIZED);
        assertTrue(AdConfig.nonPersonalizedAds);
        ConsentFormCallback form = new ConsentFormCallback(home);
        form.onConsentFormClosed(ConsentStatus.PERSONALIZED, false);
        assertFalse(AdConfig.nonPersonalizedAds);
        form.onConsentFormError("x");
        assertTrue(AdConfig.nonPersonalizedAds);
    }

    @Test
    public void gameShowsThePageFollowsLinksAndGoesBack() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)).setup().get();
        WebView web = game.webView;
        String page = "file:///android_asset/ShengJinMao/";
        // The game page is loaded from the app's assets at its index.html.
        assertEquals(page + "index.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(page + "index.html"); // the page loaded, as a browser records it
        // shouldOverrideUrlLoading returns true and loads the link in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "page2.html"));
        assertEquals(page + "page2.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(page + "page2.html");
        // With two entries recorded, the first back key steps the view back and is consumed
        // without closing the screen.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(game.isFinishing());
        // With nothing left to go back to, the next back key finishes the screen.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }
}
