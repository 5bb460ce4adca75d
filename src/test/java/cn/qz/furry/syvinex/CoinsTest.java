/*
 * Robolectric tests of the coin balance kept in prefs under "coin". The balance is drawn as digit
 * images in each screen's coinText, bought in three shops with GoogleBillingUtil answering paid or
 * unpaid, and raised by 3 for each rewarded ad; tapping a locked item without enough coins leads
 * to the shop. reportServer() answers every request and keeps the billing report bodies, onEvent()
 * keeps the PurchaseEvents, and helpers click, open the started screen, tap a shop option and read
 * the shown digits back.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdConfig;
import app.dialog.BackgroundDialog;
import app.dialog.TaggedOptionsDialog;
import app.event.PurchaseEvent;
import app.image.PrefsUtil;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.LotteryActivity;
import cn.qz.furry.syvinex.ui.activity.MainActivity;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** Coins: the balance, buying coins in the three shops, free coins for an ad, not enough coins. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    /**
     * Static, so it holds the client from before any test swapped it; reset() puts it back.
     */
    private static final OkHttpClient REAL_CLIENT = OkHttpUtils.client;
    private final List<String> posted = new ArrayList<>();
    /**
     * Events may be added from another thread, so the list is synchronized.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());

    @After
    public void reset() {
        // The billing answer, the client, the interstitial flag and the shop dialog time are
        // static. The EventBus subscription is dropped only when a test made one.
        GoogleBillingUtil.setAnswerPaid(false);
        GoogleBillingUtil.endConnection();
        OkHttpUtils.client = REAL_CLIENT;
        AdConfig.interstitialEnabled = true;
        TaggedOptionsDialog.lastShowTime = 0;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PurchaseEvent e) {
        // Skips events whose text starts with "class " and keeps the rest as text and count, such
        // as "meng1:20".
        if (!e.text.startsWith("class ")) events.add(e.text + ":" + e.count);
    }

    /** The report servers as they answer; records each form posted to the billing report. */
    private void reportServer() {
        // Every request gets 200 "ok". Only bodies sent to billing.example are recorded, in their
        // form encoding, such as "PUR_ID=coins20".
        OkHttpUtils.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            if (chain.request().url().host().equals("billing.example")) posted.add(body.readUtf8());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "ok")).build();
        }).build();
    }

    private static int coins(Activity a) {
        return PrefsUtil.getIntOrCoin(a, "coin", 0);
    }

    /** Waits for the coin ticks (a Timer thread) to reach the wanted balance, then lets the display catch up. */
    private static void waitCoins(Activity a, int want) throws InterruptedException {
        // At most 80 rounds of a 50 ms sleep plus an idle, about four seconds, then a final pause;
        // the assert fails if the balance never arrives.
        for (int i = 0; i < 80 && coins(a) != want; i++) {
            Thread.sleep(50);
            TestHost.idle(50);
        }
        Thread.sleep(100);
        TestHost.idle(100);
        assertEquals(want, coins(a));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestHost.idle(100);
    }

    /** Opens the screen the last click started, as the phone does. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next unread intent the screen started and builds that activity through its
        // full setup.
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static MengActivity1 editor(MainActivity home) {
        // Opens MengActivity1 from the home screen's profile button, then waits half a second for
        // it to load.
        click(home, R.id.button_profile);
        MengActivity1 m1 = next(home, MengActivity1.class);
        TestHost.idle(500);
        return m1;
    }

    /** Taps an option of the shop dialog that is showing. */
    private static Dialog shop(int option) {
        Dialog shop = ShadowDialog.getLatestDialog();
        // The showing dialog must be the TaggedOptionsDialog. After the tap its show time is
        // cleared, as in reset(), so the next shop can open right away.
        assertTrue(shop instanceof TaggedOptionsDialog && shop.isShowing());
        shop.findViewById(option).performClick();
        TestHost.idle(100);
        TaggedOptionsDialog.lastShowTime = 0;
        return shop;
    }

    /** The digits a coin view shows, read back from its digit images. */
    private static String shown(Activity a) {
        // Index d holds the image for digit d.
        int[] digits = {R.mipmap.get_coin0, R.mipmap.get_coin1, R.mipmap.get_coin2, R.mipmap.get_coin3, R.mipmap.get_coin4,
                R.mipmap.get_coin5, R.mipmap.get_coin6, R.mipmap.get_coin7, R.mipmap.get_coin8, R.mipmap.get_coin9};
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.coinText)).getText();
        char[] out = new char[text.length()];
        // Each digit is an ImageSpan whose drawable's resource gives the digit, placed at the
        // span's start. So 305 reads back as "305", and a position with no digit span stays a zero
        // char.
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            int res = shadowOf(span.getDrawable()).getCreatedFromResId();
            for (int d = 0; d < 10; d++) if (digits[d] == res) out[text.getSpanStart(span)] = (char) ('0' + d);
        }
        return new String(out);
    }

    /** Taps the first locked item on the screen's current page. */
    private static boolean tapLocked(View v) {
        // Searches the view tree depth-first and taps the first locked DataNode row in the first
        // shown RecyclerView backed by a RecycleAdapter. Returns true once it taps, false if no
        // locked row exists.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof RecycleAdapter) {
            RecyclerView list = (RecyclerView) v;
            RecycleAdapter items = (RecycleAdapter) list.getAdapter();
            for (int i = 0; i < items.getItemCount(); i++) {
                if (((DataNode) items.getItem(i)).isLock()) {
                    list.findViewHolderForAdapterPosition(i).itemView.performClick();
                    TestHost.idle(100);
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapLocked(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void balanceShowsAsDigitImagesOnEachScreenAndFollowsAnotherScreensChange() throws Exception {
        MainActivity home = TestHost.home();
        PrefsUtil.putInt(home, "coin", 305);
        MengActivity1 m1 = editor(home);
        assertEquals("305", shown(m1));
        // Stores the current time under preClickTime2 before the lottery opens; the paid spin
        // below relies on it.
        PrefsUtil.putLong(m1, "preClickTime2", System.currentTimeMillis());
        click(m1, R.id.btn_lottery);
        LotteryActivity lottery = next(m1, LotteryActivity.class);
        TestHost.idle(100);
        assertEquals("305", shown(lottery));
        MengActivity2 m2 = Robolectric.buildActivity(MengActivity2.class).setup().get();
        TestHost.idle(500);
        assertEquals("305", shown(m2));
        // A paid spin on the lottery (its free spin was used) takes 3 coins and tells the open editors.
        click(lottery, R.id.freeButton);
        // 305 minus 3 is 302, and all three open screens redraw it.
        assertEquals(302, coins(lottery));
        assertEquals("302", shown(lottery));
        assertEquals("302", shown(m1));
        assertEquals("302", shown(m2));
    }

    @Test
    public void buyingCoinsInTheEditorShopCountsThemInOnlyWhenPaid() throws Exception {
        MainActivity home = TestHost.home();
        reportServer();
        EventBus.getDefault().register(this);
        MengActivity1 m1 = editor(home);
        click(m1, R.id.more_shop_btn);
        // With billing answering unpaid, choosing the 20-coin product adds no coins, posts no
        // event and sends no report.
        shop(R.id.googlePlayProduct2);
        assertEquals(0, coins(m1));
        assertTrue(events.isEmpty() && posted.isEmpty());

        GoogleBillingUtil.setAnswerPaid(true);
        click(m1, R.id.more_shop_btn);
        shop(R.id.googlePlayProduct2);
        // Once paid, the editor gets a PurchaseEvent for 20 coins, the balance ticks up to 20, and
        // one report is sent with status 1.
        assertEquals("meng1:20", events.get(0));
        waitCoins(m1, 20);
        assertEquals("20", shown(m1));
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("PUR_ID=coins20") && posted.get(0).contains("PUR_ACT=meng1")
                && posted.get(0).contains("PUR_STATUS=1"));
    }

    @Test
    public void buyingCoinsInTheLotteryAndSceneEditorShopsAddsThemOnThatScreen() throws Exception {
        MainActivity home = TestHost.home();
        reportServer();
        GoogleBillingUtil.setAnswerPaid(true);
        MengActivity1 m1 = editor(home);
        click(m1, R.id.btn_lottery);
        LotteryActivity lottery = next(m1, LotteryActivity.class);
        // The lottery's spin area opens its shop. The 50-coin product makes the balance 50, also
        // shown on the editor behind it.
        click(lottery, R.id.spinLayout);
        shop(R.id.googlePlayProduct3);
        waitCoins(lottery, 50);
        assertEquals("50", shown(lottery));
        assertEquals("50", shown(m1));

        MengActivity2 m2 = Robolectric.buildActivity(MengActivity2.class).setup().get();
        TestHost.idle(500);
        // In the scene editor the effect icon opens the shop; 20 more coins make 70, and the
        // second report names meng2.
        click(m2, R.id.effectIcon);
        shop(R.id.googlePlayProduct2);
        waitCoins(m2, 70);
        assertEquals("70", shown(m2));
        assertEquals(2, posted.size());
        assertTrue(posted.get(1), posted.get(1).contains("PUR_ID=coins20") && posted.get(1).contains("PUR_ACT=meng2"));
    }

    @Test
    public void freeCoinsForAnAdInEachShopWhenAnAdIsLoadedAndAdsAreOn() throws Exception {
        MainActivity home = TestHost.home();
        MengActivity1 m1 = editor(home);
        click(m1, R.id.more_shop_btn);
        // No ads status stored yet: ads are off, the free option is disabled.
        assertFalse(shop(R.id.imgCancel).findViewById(R.id.btn_ad_for_free).isEnabled());

        // AdsStatus 0 turns ads on, so the free option is enabled. Taking it gives 3 coins, and
        // each later shop adds 3 more: 6 on the lottery, 9 in the scene editor.
        PrefsUtil.putInt(home, "AdsStatus", 0);
        click(m1, R.id.more_shop_btn);
        assertTrue(shop(R.id.btn_ad_for_free).findViewById(R.id.btn_ad_for_free).isEnabled());
        TestHost.idle(500);
        waitCoins(m1, 3);

        click(m1, R.id.btn_lottery);
        LotteryActivity lottery = next(m1, LotteryActivity.class);
        TestHost.idle(500);
        click(lottery, R.id.spinLayout);
        shop(R.id.btn_ad_for_free);
        TestHost.idle(500);
        waitCoins(lottery, 6);

        MengActivity2 m2 = Robolectric.buildActivity(MengActivity2.class).setup().get();
        TestHost.idle(500);
        click(m2, R.id.effectIcon);
        shop(R.id.btn_ad_for_free);
        TestHost.idle(500);
        waitCoins(m2, 9);
        // The balance is stored at once; the display counts up to it over a second, then its timer stops.
        for (int i = 0; i < 40 && !shown(m2).equals("9"); i++) {
            Thread.sleep(50);
            TestHost.idle(50);
        }
        assertEquals("9", shown(m2));
    }

    @Test
    public void notEnoughCoinsAndNoAdLeadsToTheShop() throws Exception {
        MainActivity home = TestHost.home();
        // With the interstitial off, tapping a locked item at 0 coins shows the not-enough dialog.
        // Its left button only closes it, and no other dialog appears.
        AdConfig.interstitialEnabled = false;
        MengActivity1 m1 = editor(home);
        assertTrue(tapLocked(m1.getWindow().getDecorView()));
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertTrue(notEnough instanceof BackgroundDialog && notEnough.isShowing());
        notEnough.findViewById(R.id.btn_left).performClick();
        TestHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() == notEnough && !notEnough.isShowing());

        assertTrue(tapLocked(m1.getWindow().getDecorView()));
        // The right button opens the shop, whose free option is off because no AdsStatus is
        // stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.idle(100);
        assertFalse(shop(R.id.imgCancel).findViewById(R.id.btn_ad_for_free).isEnabled());

        MengActivity2 m2 = Robolectric.buildActivity(MengActivity2.class).setup().get();
        TestHost.idle(500);
        // The scene editor behaves the same way, and the balance stays 0.
        assertTrue(tapLocked(m2.getWindow().getDecorView()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackgroundDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaggedOptionsDialog);
        assertEquals(0, coins(m2));
    }
}
