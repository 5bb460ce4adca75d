/*
 * Robolectric tests for the lottery screen. They cover opening it from the editor, the free spin
 * and its ten-minute lock, three-coin paid spins, the progress bar with its bonus spin, ad-driven
 * spins, leaving through the countdown, and coin counts posted over EventBus. State lives in
 * preferences: "coin" and "process" are ints and keys starting with "pre" are longs, written by
 * put and read back by pref. Coin gains arrive one per timer tick, so tests wait with coinTicks
 * instead of reading the balance at once. reset unregisters the Listener and zeroes both dialogs'
 * lastShowTime so a dialog shown in one test cannot keep the next test's from appearing.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.ClickableImageDialog;
import app.dialog.CountdownDialog;
import app.dialog.RelativeBackgroundDialog;
import app.dialog.TaggedOptionsDialog;
import app.event.PurchaseEvent;
import app.image.PrefsUtil;
import cn.qz.furry.syvinex.ui.activity.LotteryActivity;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;
import cn.qz.furry.syvinex.ui.activity.ResultDialogTask;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    /** Another screen listening for coin updates. */
    public static class Listener {
        /**
         * Every count received, in order of arrival.
         */
        final List<Integer> counts = new ArrayList<>();

        @Subscribe
        public void onEvent(PurchaseEvent e) {
            counts.add(e.count);
        }
    }

    /**
     * Registered only by the paid-spin test; reset unregisters it after every test.
     */
    private final Listener other = new Listener();

    @After
    public void reset() {
        EventBus.getDefault().unregister(other);
        TaggedOptionsDialog.lastShowTime = 0;
        ClickableImageDialog.lastShowTime = 0;
    }

    private static LotteryActivity open() {
        // The sounds are made playable before the screen is built, and work posted during setup is
        // run before returning.
        TestHost.playableSounds();
        LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TestHost.idle(0);
        return a;
    }

    private static void put(String key, long value) {
        // Keys starting with "pre", such as preClickTime2, hold timestamps and are stored as
        // longs. Any other value is cast to int, so 305 for "coin" is stored as the int 305.
        if (key.startsWith("pre")) {
            PrefsUtil.putLong(RuntimeEnvironment.getApplication(), key, value);
        } else {
            PrefsUtil.putInt(RuntimeEnvironment.getApplication(), key, (int) value);
        }
    }

    private static int pref(String key) {
        // Reads through getIntOrCoin with 0 as the default, so a key never written reads as 0.
        return PrefsUtil.getIntOrCoin(RuntimeEnvironment.getApplication(), key, 0);
    }

    /** Waits (up to 5 s) for the one-coin-per-tick timer of startSpin to bring the balance to coins. */
    private static void coinTicks(int coins) throws InterruptedException {
        // At most 100 checks of 50 ms each, so the wait is capped at 5 s.
        for (int i = 0; i < 100 && pref("coin") < coins; i++) {
            Thread.sleep(50);
        }
        // After the balance is reached, a short sleep and a looper run let the posted text update
        // land before the test reads coinText.
        Thread.sleep(100);
        TestHost.idle(0);
    }

    /** Runs the effect, the popup and its animation until the result dialog shows. */
    private static RelativeBackgroundDialog result(LotteryActivity a) {
        // 7300 ms of looper time covers the effect, the popup and its animation. By then the
        // screen must no longer be animating.
        TestHost.idle(7300);
        assertFalse(a.animating);
        return (RelativeBackgroundDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void openFromEditorShowsCoinsProgressAndFreeButton() {
        put("coin", 305);
        put("process", 40);
        TestHost.playableSounds();
        MengActivity1 m1 = Robolectric.buildActivity(MengActivity1.class,
                new Intent().putExtra("key", "create")).setup().get();
        m1.findViewById(R.id.btn_lottery).performClick();
        Intent next = shadowOf(m1).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
        LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class, next).setup().get();
        TestHost.idle(0);
        Spanned coins = (Spanned) a.coinText.getText();
        // The text reads "305", and each of its three characters carries an ImageSpan.
        assertEquals("305", coins.toString());
        assertEquals(3, coins.getSpans(0, 3, ImageSpan.class).length);
        assertEquals(40, a.progressView.getProgress());
        // With no preClickTime2 stored, the free spin is ready and the timer text is empty.
        assertTrue(a.freeReady);
        assertEquals("", a.freeTimer.getText().toString());
    }

    @Test
    public void freeSpinLockedWithCountdownForTenMinutes() {
        // A free spin taken 60 s ago keeps the button locked.
        put("preClickTime2", System.currentTimeMillis() - 60000);
        LotteryActivity a = open();
        assertFalse(a.freeReady);
        // Robolectric leaves the window's visibility GONE; the phone tells the chronometer it shows.
        a.freeTimer.dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        TestHost.idle(1000);
        // After a second the timer shows the time left with a "free" suffix, e.g. "00:0x:xx free"
        // with about nine minutes left.
        assertTrue(a.freeTimer.getText().toString().matches("00:0\\d:\\d\\d free"));
        // Moving the last free spin back 600000 ms, ten minutes, unlocks it on the next tick and
        // empties the timer.
        put("preClickTime2", System.currentTimeMillis() - 600000);
        TestHost.idle(1000);
        assertTrue(a.freeReady);
        assertEquals("", a.freeTimer.getText().toString());
    }

    @Test
    public void freeSpinLocksAddsProgressAndIgnoresTapsWhileSpinning() {
        LotteryActivity a = open();
        // A free spin stores its time, adds 10 to "process" and starts the animation.
        a.freeButton.performClick();
        assertFalse(a.freeReady);
        assertTrue(PrefsUtil.getLong(a, "preClickTime2", 0) > 0);
        assertEquals(10, pref("process"));
        assertEquals(10, a.progressView.getProgress());
        assertTrue(a.animating);
        // While the animation runs, neither a second tap nor the ad button takes coins or adds
        // progress: coin stays 5 and process stays 10.
        put("coin", 5);
        a.freeButton.performClick();
        a.findViewById(R.id.adButton).performClick();
        assertEquals(10, pref("process"));
        assertEquals(5, pref("coin"));
    }

    @Test
    public void paidSpinTakesThreeCoinsOrOpensShop() {
        // The free spin is locked, so the same button asks for a paid spin.
        put("preClickTime2", System.currentTimeMillis());
        put("coin", 2);
        LotteryActivity a = open();
        EventBus.getDefault().register(other);
        // With 2 coins, fewer than the 3 a spin costs, the shop dialog opens and nothing changes.
        a.freeButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaggedOptionsDialog);
        assertEquals(2, pref("coin"));
        assertEquals(0, pref("process"));
        assertFalse(a.animating);
        put("coin", 5);
        // With 5 coins a spin takes 3, leaving 2. The new balance is posted as a PurchaseEvent
        // that the other listener receives, and progress gains 10.
        a.freeButton.performClick();
        assertEquals(2, pref("coin"));
        assertEquals("[2]", other.counts.toString());
        assertEquals(10, pref("process"));
        assertTrue(a.animating);
    }

    @Test
    public void spinShowsPrizeAddsItAndBonusSpinsAtFullBar() throws Exception {
        // Starting at 90, the spin's 10 fills the bar to 100.
        put("process", 90);
        LotteryActivity a = open();
        a.freeButton.performClick();
        RelativeBackgroundDialog d = result(a);
        // The drawn amount is read through the result task held by effectRunnable.
        int prize = ((ResultDialogTask) a.effectRunnable).animationTask.task.amount;
        // binarySearch needs the prizes in ascending order; each index pairs a prize with its coin
        // image.
        int[] prizes = {1, 2, 3, 4, 5, 10, 50};
        int[] images = {R.mipmap.get_coin1_text, R.mipmap.get_coin2_text, R.mipmap.get_coin3_text,
                R.mipmap.get_coin4_text, R.mipmap.get_coin5_text, R.mipmap.get_coin10_text, R.mipmap.get_coin50_text};
        int i = java.util.Arrays.binarySearch(prizes, prize);
        assertTrue(i >= 0);
        assertEquals(images[i], d.backgroundRes);
        // Closing the result resets the full bar to 0 and starts the bonus spin right away.
        d.findViewById(R.id.first).performClick();
        TestHost.idle(0);
        assertFalse(d.isShowing());
        assertEquals(0, pref("process"));
        assertEquals(0, a.progressView.getProgress());
        assertTrue(a.animating);
        // Coins start at 0, so the balance climbs one tick at a time to exactly the prize.
        coinTicks(prize);
        assertEquals(prize, pref("coin"));
        assertEquals(String.valueOf(prize), a.coinText.getText().toString());
    }

    @Test
    public void adForSpinGrowsProgressThenSpins() {
        // An AdsStatus of 0 lets the screen load a rewarded ad. Watching it adds 10 progress and
        // spins like a free spin.
        put("AdsStatus", 0);
        LotteryActivity a = open();
        assertNotNull(a.rewardedAd);
        a.findViewById(R.id.adButton).performClick();
        TestHost.idle(0);
        assertEquals(10, pref("process"));
        assertTrue(a.animating);
        assertNotNull(result(a));
    }

    @Test
    public void adForSpinWithoutAdSaysSoAndLoadsOne() {
        LotteryActivity a = open();
        // With no ad and adLoadState 0, the ad button shows a toast and sets adLoadState to 1. The
        // load then finishes on the looper, and no spin is started.
        a.rewardedAd = null;
        a.adLoadState = 0;
        a.findViewById(R.id.adButton).performClick();
        assertEquals(a.getString(R.string.sorry_no_ads_f_now), ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.adLoadState);
        TestHost.idle(0);
        assertNotNull(a.rewardedAd);
        assertFalse(a.animating);
    }

    @Test
    public void spinAreaOpensShopWithFreeOptionOnlyWhenAdLoaded() {
        LotteryActivity a = open();
        a.spinLayout.performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof TaggedOptionsDialog);
        // The shop's watch-an-ad option is enabled only while a rewarded ad is loaded.
        assertTrue(shop.findViewById(R.id.btn_ad_for_free).isEnabled());
        shop.dismiss();
        // The shop is throttled through lastShowTime, so it is reset before showing the shop a
        // second time.
        TaggedOptionsDialog.lastShowTime = 0;
        a.rewardedAd = null;
        a.spinLayout.performClick();
        Dialog shop2 = ShadowDialog.getLatestDialog();
        assertTrue(shop2 != shop && shop2.isShowing());
        assertFalse(shop2.findViewById(R.id.btn_ad_for_free).isEnabled());
    }

    @Test
    public void infoButtonShowsRules() {
        LotteryActivity a = open();
        // The rules open in a ClickableImageDialog, which its imgCancel view closes.
        a.findViewById(R.id.infoButton).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof ClickableImageDialog && rules.isShowing());
        assertNotNull(rules.findViewById(R.id.clickimage));
        rules.findViewById(R.id.imgCancel).performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void leaveThroughCountdownShowsAdGivesSevenCoinsAndCloses() throws Exception {
        LotteryActivity a = open();
        assertNotNull(a.rewardedInterstitialAd);
        // With a rewarded interstitial loaded, the back button shows a countdown instead of
        // leaving.
        a.backButton.performClick();
        CountdownDialog cd = (CountdownDialog) ShadowDialog.getLatestDialog();
        assertTrue(cd.isShowing());
        // When the 6 s countdown ends, the dialog closes, the screen finishes and a toast
        // announces 7 coins, which then arrive by ticks.
        TestHost.idle(6000);
        assertFalse(cd.isShowing());
        assertTrue(a.isFinishing());
        assertEquals("Reward 7 coins", ShadowToast.getTextOfLatestToast());
        coinTicks(7);
        assertEquals(7, pref("coin"));
    }

    @Test
    public void leaveCancelOrNoAdClosesAtOnce() {
        LotteryActivity a = open();
        a.backButton.performClick();
        CountdownDialog cd = (CountdownDialog) ShadowDialog.getLatestDialog();
        // Cancelling the countdown finishes the screen at once, and the 6 s that follow add no
        // coins.
        cd.cancelView.performClick();
        assertTrue(a.isFinishing());
        TestHost.idle(6000);
        assertEquals(0, pref("coin"));
        LotteryActivity b = open();
        b.rewardedInterstitialAd = null;
        // Without a rewarded interstitial, back finishes at once and shows no new dialog, so the
        // latest dialog is still the old countdown.
        b.backButton.performClick();
        assertTrue(b.isFinishing());
        assertSame(cd, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backKeyRunsInterstitialThenCloses() {
        put("AdsStatus", 0);
        LotteryActivity a = open();
        assertNotNull(a.interstitialAd);
        // With an interstitial loaded, the back key does not finish the screen right away; it
        // finishes once the looper runs.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        TestHost.idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void purchaseEventsFromOtherScreensAndTheShop() throws Exception {
        // Screens that earlier tests left open would answer too; a new process has none.
        for (String listeners : new String[]{"subscriptionsByEventType", "typesBySubscriber"}) {
            // The subscriber maps are private, so they are reached by reflection. Clearing both
            // drops every subscriber at once.
            Field f = EventBus.class.getDeclaredField(listeners);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(EventBus.getDefault())).clear();
        }
        LotteryActivity a = open();
        // An event tagged with the editor's class string sets the shown balance to its count.
        EventBus.getDefault().post(new PurchaseEvent(MengActivity1.class.toString(), 42));
        TestHost.idle(0);
        assertEquals("42", a.coinText.getText().toString());
        // An event tagged with this screen's own class string is ignored.
        EventBus.getDefault().post(new PurchaseEvent(LotteryActivity.class.toString(), 9));
        TestHost.idle(0);
        assertEquals("42", a.coinText.getText().toString());
        put("coin", 42);
        // An event tagged "Lott" adds its count to the stored balance by ticks, so 42 plus 20
        // climbs to 62.
        EventBus.getDefault().post(new PurchaseEvent("Lott", 20));
        coinTicks(62);
        assertEquals(62, pref("coin"));
        assertEquals("62", a.coinText.getText().toString());
    }
}
