/*
 * Robolectric tests for MengActivity2, the scene editor, whose layers live in the static list
 * layerItems. offline() replaces the shared OkHttpUtils client with one whose interceptor answers
 * every request with 200 "ok", so no network is touched. reset() restores that client and clears
 * the billing answer, layerItems, the interstitial flag and two dialog timestamps. Each test calls
 * open(), then taps tabs, colour presets, dialog buttons and canvas drags. It checks the layer
 * names, coins that arrive on timers, LitePal unlock records and saved files.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.*;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.ArrayList;

import app.ads.AdConfig;
import app.dialog.*;
import app.image.PrefsUtil;
import app.model.SceneNode;
import cn.qz.furry.syvinex.app.BaseApplication;
import cn.qz.furry.syvinex.bean.UnLock2DataSupport;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.*;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;
import cn.qz.furry.syvinex.ui.fragment.*;
import okhttp3.*;

/** Scene editor jobs, opened after the home screen. */
@RunWith(RobolectricTestRunner.class)
public class Meng2Test {
    /**
     * Set by open() and replaced when a test reopens or hosts a second editor.
     */
    private ActivityController<MengActivity2> ctl;
    /**
     * Captured when the test instance is built, before offline() swaps the client, so reset() can
     * put the original back.
     */
    private final OkHttpClient client = OkHttpUtils.client;

    @Before
    public void offline() {
        OkHttpUtils.client = new OkHttpClient.Builder().addInterceptor(ch -> new Response.Builder().request(ch.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), "ok")).build()).build();
    }

    @After
    public void reset() {
        OkHttpUtils.client = client;
        GoogleBillingUtil.setAnswerPaid(false);
        MengActivity2.layerItems.clear();
        AdConfig.interstitialEnabled = true;
        TaggedOptionsDialog.lastShowTime = ScoreDialog.lastShowTime = 0;
    }

    private MengActivity2 open(Intent intent, boolean ads) throws Exception {
        TestHost.home();
        // AdsStatus is written before the activity is built, so it is already set when onCreate
        // runs.
        if (ads) PrefsUtil.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "AdsStatus", 1);
        ctl = Robolectric.buildActivity(MengActivity2.class, intent).setup();
        // Delivers window focus, as a device does once the window shows, before 500 ms of idling.
        ctl.windowFocusChanged(true);
        TestHost.idle(500);
        return ctl.get();
    }

    private static String layers() {
        StringBuilder b = new StringBuilder();
        // Keeps each layer's text after its last slash: a path ending /room.png gives room.png.
        // The default scene reads "room.png sofa.png cat.png".
        for (SceneNode s : MengActivity2.layerItems) b.append(s.Filename.substring(s.Filename.lastIndexOf('/') + 1)).append(' ');
        return b.toString().trim();
    }

    /** Taps a tab, then an item of its page. */
    private static void tap(MengActivity2 a, int page, int pos) {
        a.tabIcons[page].performClick();
        TestHost.idle(100);
        ImageViewFragment f = (ImageViewFragment) a.pageAdapter.getItem(page);
        // The background page keeps its items in recyclerView2 instead of recyclerView.
        RecyclerView rv = f instanceof ImageViewBgFragment ? ((ImageViewBgFragment) f).recyclerView2 : f.recyclerView;
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        TestHost.idle(100);
    }

    private static void pick(MengActivity2 a, int pos) {
        // Idles first so the colour list has bound its holders.
        TestHost.idle(100);
        a.colorRecycler.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static Dialog click(int id) {
        // Returns the dialog that was clicked, not any dialog the click opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        TestHost.idle(100);
        return d;
    }

    private static int coins(MengActivity2 a, int want) throws Exception {
        // Polls up to 50 times, 100 ms apart, until the balance equals want. It returns the real
        // value, so a mismatch shows in assertEquals.
        for (int i = 0; i < 50 && PrefsUtil.getIntOrCoin(a, "coin", 0) != want; i++) Thread.sleep(100); // one a timer tick
        TestHost.idle(500);
        return PrefsUtil.getIntOrCoin(a, "coin", 0);
    }

    /** A finger down on canvas point (x, y), moved to window point (wx, wy), lifted. */
    private static void drag(MengActivity2 a, float x, float y, float wx, float wy) {
        float[] pt = {x, y};
        // The canvas point is mapped through the image matrix into view pixels, then shifted by
        // the view's window offset. This is needed because the events go to the activity's
        // dispatchTouchEvent, which takes window coordinates.
        a.faceImage.getImageMatrix().mapPoints(pt);
        int[] loc = new int[2];
        a.faceImage.getLocationInWindow(loc);
        // All three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pt[0] + loc[0], pt[1] + loc[1], 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, wx, wy, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wx, wy, 0));
    }

    private static File picture(File f) throws IOException {
        f.getParentFile().mkdirs();
        // try-with-resources closes the stream before the file is used.
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    private static void save(MengActivity2 a) {
        a.findViewById(R.id.saveImageButton).performClick();
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // Answers the storage request with code 1 and grant result 0, which is
        // PackageManager.PERMISSION_GRANTED, then confirms with the dialog's right button.
        a.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        click(R.id.btn_right);
    }

    @Test
    public void movedAndTrashedPartsStayAsLeftAfterSaveAndReopenFromGallery() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        assertEquals("room.png sofa.png cat.png", layers());
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        int views = decor.getChildCount();
        drag(a, 440, 705, 300, 300); // the cat moves
        // Lifting the finger adds one view, the stars, to the decor view.
        assertEquals(views + 1, decor.getChildCount()); // stars where the finger lifts
        float moved = a.faceView.parts.get(1).movedX;
        assertNotEquals(0f, moved, 0f);
        assertEquals(View.GONE, a.trashIcon.getVisibility());
        // Dropping the sofa on the trash removes both its layer and its face-view part.
        drag(a, 190, 590, a.trashBounds.centerX(), a.trashBounds.centerY()); // the sofa goes to the trash
        assertEquals("room.png cat.png", layers());
        assertEquals(1, a.faceView.parts.size());
        save(a);
        // The scene editor saves under savePath with "2" appended.
        File dir = new File(a.savePath + "2");
        assertEquals(1, dir.list().length);

        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        TestHost.idle(1100);
        GridView g = photos.findViewById(R.id.photo_grid);
        // Opening the first photo and pressing exit starts an editor for that picture. The first
        // editor is destroyed before the second is built.
        g.performItemClick(g.getChildAt(0), 0, 0);
        click(R.id.button_exit);
        ctl.pause().stop().destroy();
        ctl = Robolectric.buildActivity(MengActivity2.class, shadowOf(photos).getNextStartedActivity()).setup();
        TestHost.idle(500);
        MengActivity2 b = ctl.get();
        assertEquals("room.png cat.png", layers());
        // The reopened scene keeps the cat's moved offset exactly.
        assertEquals(moved, b.faceView.parts.get(0).movedX, 0f);
        tap(b, 2, 1);
        save(b); // overwrites the picture it was opened from
        assertEquals(1, dir.list().length);
        assertEquals("room.png cat.png table.png", layers());
    }

    @Test
    public void tabsAddAndClearPartsAndPersonPageOpensCharacterEditor() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        tap(a, 2, 1);
        // Tapping an item also leaves the pager on that tab's page.
        assertEquals(2, a.pager.getCurrentItem());
        assertEquals("room.png sofa.png cat.png table.png", layers());
        tap(a, 4, 1);
        assertEquals("room.png sofa.png cat.png table.png balloon.png", layers());
        tap(a, 4, 0); // the clear item
        assertEquals("room.png sofa.png cat.png table.png", layers());
        tap(a, 1, 0);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MengActivity1.class.getName(), r.intent.getComponent().getClassName());
        // The person page starts MengActivity1 for result with code 13.
        assertEquals(13, r.requestCode);
        // the character editor saves a person and comes back
        picture(new File(a.savePath, "photo1.png"));
        ctl.newIntent(new Intent(a, MengActivity2.class));
        TestHost.idle(300);
        // A new intent rescans savePath, so the person page grows to 2 items.
        assertEquals(2, a.pageAdapter.lists.get(1).size());
    }

    @Test
    public void ownPhotoBecomesBackgroundAndJoinsBackgroundPage() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        tap(a, 0, 0);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The own-photo item asks for a picture with request code 11.
        assertEquals(11, r.requestCode);
        File src = picture(new File(a.getFilesDir(), "me.jpg"));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(src.getPath());
        int page = a.pageAdapter.lists.get(0).size();
        // Sends -1, which is Activity.RESULT_OK. The copy becomes the last layer and is appended
        // to page 0 at its old size.
        shadowOf(a).receiveResult(r.intent, -1, new Intent().putStringArrayListExtra("result", picked));
        String bg = MengActivity2.layerItems.get(MengActivity2.layerItems.size() - 1).Filename;
        assertTrue(new File(bg).exists());
        assertEquals(bg, a.pageAdapter.lists.get(0).get(page).getIcon());
        assertNotNull(a.faceView.background);
    }

    @Test
    public void unlockWithCoinsRecordsItOrLeadsToShopWithoutCoins() throws Exception {
        AdConfig.interstitialEnabled = false; // no rewarded ad loads
        MengActivity2 a = open(new Intent(), false);
        PrefsUtil.putInt(a, "coin", 100);
        tap(a, 2, 2); // the locked lamp
        click(R.id.btn_unlock_coins);
        // Unlocking with coins costs 10 and saves a LitePal record whose name ends in lamp.png.
        assertEquals(90, PrefsUtil.getIntOrCoin(a, "coin", 0));
        assertEquals("lamp.png", LitePal.order("unLockTime").find(UnLock2DataSupport.class).get(0).getName().substring(8));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BitmapDialog2);
        assertTrue(layers().endsWith("lamp.png"));
        PrefsUtil.putInt(a, "coin", 5);
        tap(a, 3, 1); // the locked dog, no coins, no ad
        // With 5 coins and no ad, the right button leads to a TaggedOptionsDialog and the dog is
        // not added.
        click(R.id.btn_right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaggedOptionsDialog);
        assertFalse(layers().contains("dog"));
    }

    @Test
    public void rewardedAdsUnlockItemGiveFreeCoinsAndGift() throws Exception {
        MengActivity2 a = open(new Intent(), true);
        tap(a, 2, 2);
        // The coin button is disabled here because the balance is 0.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_unlock_coins).isEnabled());
        click(R.id.btn_unlock_ad);
        assertEquals(1, LitePal.order("unLockTime").find(UnLock2DataSupport.class).size());
        assertTrue(layers().endsWith("lamp.png"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BitmapDialog2);
        assertEquals(0, coins(a, 0));
        a.findViewById(R.id.effectIcon).performClick();
        click(R.id.btn_ad_for_free);
        // The shop's free ad pays 3 coins, and the gift's ad button adds 10 more.
        assertEquals(3, coins(a, 3));
        a.findViewById(R.id.doublePriceButton).performClick();
        click(R.id.btn_left);
        assertEquals(13, coins(a, 13));
    }

    @Test
    public void colourModeGroupsPresetsClearPickerRestoreAndBack() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        a.tabIcons[2].performClick();
        a.findViewById(R.id.layerToggleIcon).performClick();
        TestHost.idle(100);
        // 0 is View.VISIBLE. Page 2 has one colour group, which targets scene id 2, the sofa at
        // layerItems index 1.
        assertEquals(0, a.colorRecycler.getVisibility());
        assertEquals(1, a.colorPanel.getChildCount());
        a.colorIcons[0].performClick();
        assertEquals(2, (int) a.pendingSenceIds.get(0));
        SceneNode sofa = MengActivity2.layerItems.get(1);
        pick(a, 2);
        assertNotNull(sofa.colorTo);
        pick(a, 1); // the clear item
        assertNull(sofa.colorTo);
        pick(a, 3);
        // Picking the same preset twice clears it, just as item 1 does.
        pick(a, 3); // twice clears
        assertNull(sofa.colorTo);
        pick(a, 2);
        ArrayList<Integer> chosen = new ArrayList<>(sofa.colorTo);
        pick(a, 0);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The colour shows live as [0, 255, 0], and the left button restores the preset chosen
        // before.
        picker.colorChangedListener.onColorChanged(0xFF00FF00);
        assertEquals("[0, 255, 0]", sofa.colorTo.toString());
        click(R.id.btn_left); // restore
        assertEquals(chosen, sofa.colorTo);
        a.findViewById(R.id.layerToggleIcon).performClick();
        tap(a, 3, 2); // the fish on its mat
        a.findViewById(R.id.layerToggleIcon).performClick();
        // Adding the fish on its mat makes a second group. Colouring that group changes only the
        // last layer, the mat.
        assertEquals(2, a.colorPanel.getChildCount());
        a.colorIcons[1].performClick(); // the mat's group
        pick(a, 2);
        int n = MengActivity2.layerItems.size();
        assertEquals("mat.png", layers().substring(layers().lastIndexOf(' ') + 1));
        assertNotNull(MengActivity2.layerItems.get(n - 1).colorTo);
        assertNull(MengActivity2.layerItems.get(n - 2).colorTo);
        a.onBackPressed();
        // 8 is View.GONE: the first back hides the colour list, and the second back finishes.
        assertEquals(8, a.colorRecycler.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetThroughDialogAndRandomScene() throws Exception {
        MengActivity2 a = open(new Intent().putExtra("key", "random"), false);
        assertEquals(4, MengActivity2.layerItems.size()); // background, furniture, a pet and its mat
        assertNotEquals(0, a.faceView.parts.size());
        a.findViewById(R.id.resetImageButton).performClick();
        click(R.id.btn_right);
        TestHost.idle(400);
        // Confirming the reset brings back the default three layers.
        assertEquals("room.png sofa.png cat.png", layers());
    }

    @Test
    public void arcMenuOpensGalleryShareLotteryAndSettings() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        a.arcMenu.button.performClick();
        assertTrue(a.arcMenu.expanded);
        // Opening the arc menu plays the click sound, and choosing an entry collapses the menu
        // again.
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.click_poco));
        a.findViewById(R.id.touch_pic_choose).performClick();
        assertFalse(a.arcMenu.expanded);
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.touch_pic_screenshot).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The screenshot entry shares through a chooser whose inner intent carries a stream.
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        a.findViewById(R.id.touch_pic_shop).performClick();
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.touch_pic_save).performClick();
        // The save entry opens the lite settings dialog. Turning music off stores bgIsSong false
        // and stops the player.
        click(R.id.settingsLiteMusicBtn);
        assertFalse(a.bgMusicOn);
        assertFalse(PrefsUtil.getBoolean(a, "bgIsSong", true));
        assertFalse(a.bgMusicPlayer.isPlaying());
        a.findViewById(R.id.touch_pic_save).performClick();
        click(R.id.settingsLiteSoundBtn);
        assertFalse(PrefsUtil.getBoolean(a, "clickIsSong", true));
        a.findViewById(R.id.touch_pic_save).performClick();
        click(R.id.settingsLiteExitBtn);
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = PhotoTest.Wallpaper.class)
    public void arcMenuWallpaperSetsThePictureThroughItsDialog() throws Exception {
        // The shadow keeps the wallpaper bitmap in a static field, so it is cleared before and
        // after the test.
        PhotoTest.Wallpaper.bitmap = null;
        MengActivity2 a = open(new Intent(), false);
        a.arcMenu.button.performClick();
        a.findViewById(R.id.touch_pic_wallpaper).performClick();
        click(R.id.btn_right);
        assertEquals(a.getString(R.string.str_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(PhotoTest.Wallpaper.bitmap);
        PhotoTest.Wallpaper.bitmap = null;
    }

    @Test
    public void shopBuysOnlyWhenPaidAndGiftWaitsFifteenMinutes() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        a.findViewById(R.id.effectIcon).performClick();
        // Without ads, the shop's free-ad button is disabled.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad_for_free).isEnabled());
        click(R.id.googlePlayProduct2);
        // An unpaid purchase adds nothing; once billing answers paid, product 2 adds 20.
        assertEquals(0, coins(a, 0));
        GoogleBillingUtil.setAnswerPaid(true);
        TaggedOptionsDialog.lastShowTime = 0; // the shop opens at most once a second
        a.findViewById(R.id.effectIcon).performClick();
        click(R.id.googlePlayProduct2);
        assertEquals(20, coins(a, 20));
        a.findViewById(R.id.doublePriceButton).performClick();
        // The gift adds 5. During its countdown, a second click shows the same dialog.
        Dialog gift = click(R.id.btn_right);
        assertEquals(25, coins(a, 25));
        a.findViewById(R.id.doublePriceButton).performClick();
        assertSame(gift, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sceneSurvivesRecreation() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        tap(a, 4, 1);
        tap(a, 2, 1);
        TestHost.idle(1000);
        a.pager.computeScroll(); // a phone's frames end the page scroll,
        a.pager.computeScroll();
        TestHost.idle(10); // and the pager detaches the far pages: the deco page is off screen
        ctl.recreate();
        TestHost.idle(1000);
        assertEquals("room.png sofa.png cat.png balloon.png table.png", layers());
        assertEquals(3, ctl.get().faceView.parts.size()); // the table replaced the sofa
        ctl.get().tabIcons[4].performClick(); // the pages show the editor's own fragments, marks kept
        TestHost.idle(100);
        ImageViewFragment deco = (ImageViewFragment) ctl.get().pageAdapter.getItem(4);
        assertNotNull(deco.getView());
        assertEquals(1, ((RecycleAdapter) deco.recyclerView.getAdapter()).getSelect());
    }

    @Test
    public void pagesRestoredInANewProcessKeepTheirItemsOrComeBackEmpty() throws Exception {
        MengActivity2 a = open(new Intent(), false);
        ArrayList<DataNode> backgrounds = ((ImageViewBgFragment) a.pageAdapter.getItem(0)).images2;
        ArrayList<DataNode> furniture = ((ImageViewFragment) a.pageAdapter.getItem(1)).images;
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Hosts one background page and one furniture page in a plain FragmentActivity, so their
        // state can be saved and restored outside the editor.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ImageViewBgFragment(host.get(), null, backgrounds, 0, 0), "bg")
                .add(android.R.id.content, new ImageViewFragment(host.get(), null, furniture, 1, 1), "page").commitNow();
        android.os.Bundle state = new android.os.Bundle();
        host.saveInstanceState(state).pause().stop().destroy();
        // The node cache is emptied so that restoring cannot reuse items from memory.
        BaseApplication.instance.nodeCache.clear(); // a new process
        PrefsUtil.putString(a, "layerImage" + ImageViewFragment.class.getName() + 1, ""); // unreadable
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup(state).get();
        ImageViewBgFragment bg = (ImageViewBgFragment) again.getSupportFragmentManager().findFragmentByTag("bg");
        bg.refresh();
        // The background page comes back with all its items, while the furniture page comes back
        // empty.
        assertEquals(backgrounds.size(), bg.getItemCount());
        assertEquals(0, ((ImageViewFragment) again.getSupportFragmentManager().findFragmentByTag("page")).getItemCount());
    }

    @Test
    public void partsStayWhenSettingsTurnMovingOff() throws Exception {
        // With movePart stored as false before the editor opens, dragging the cat leaves its
        // offset at 0.
        PrefsUtil.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "movePart", false);
        MengActivity2 a = open(new Intent(), false);
        drag(a, 440, 705, 300, 300); // the cat
        assertEquals(0f, a.faceView.parts.get(1).movedX, 0f);
    }
}
