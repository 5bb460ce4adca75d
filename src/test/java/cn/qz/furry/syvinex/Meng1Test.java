/*
 * Robolectric tests that drive MengActivity1, the character editor, by clicking real views and
 * pumping the main looper through TestHost.idle. Most tests call open() first, which fills the
 * shared controller and activity fields. Every check then reads the static step list through ds():
 * it finds worn parts by scene position (sencePos), reads dialog types, preference values and
 * written files. tearDown destroys the activity, empties that static list and zeroes three
 * dialogs' lastShowTime, because static state outlives each activity and would otherwise leak into
 * the next test.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.qz.furry.syvinex.TestHost.idle;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.SystemClock;
import android.view.*;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;
import app.dialog.*;
import app.image.*;
import app.model.SceneNode;
import cn.qz.furry.syvinex.bean.UnLock1DataSupport;
import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.activity.*;
import cn.qz.furry.syvinex.ui.adapter.RecycleAdapter;
import com.yuyh.library.imgsel.ui.ISListActivity;
import org.litepal.LitePal;

@RunWith(RobolectricTestRunner.class)
public class Meng1Test {
    /**
     * Built by open(); it stays null in a test that never opens the editor, which is why tearDown
     * checks it.
     */
    ActivityController<MengActivity1> c;
    /**
     * Must be reassigned after c.recreate(), because the controller then holds a new activity
     * instance.
     */
    MengActivity1 m;

    /**
     * Reaches the editor the way a user does: it clicks the home screen's profile button and
     * builds the activity from the intent home actually started, so launch extras set there arrive
     * too. The empty-bodied loop pops each recorded for-result start from home until one returns
     * null, so later checks see only new starts. The final idle(1000) lets startup work finish,
     * such as the default outfit and the daily-login dialog.
     */
    void open() throws Exception {
        Activity home = TestHost.home();
        home.findViewById(R.id.button_profile).performClick();
        idle(100);
        c = Robolectric.buildActivity(MengActivity1.class, shadowOf(home).getNextStartedActivity()).setup();
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        m = c.get();
        idle(1000);
    }

    @After
    public void tearDown() {
        // Only runs when open() was called. The step list is static on MengActivity1, and the next
        // test asserts its exact size of 7 after open(), so it must be emptied here.
        if (c != null) c.pause().stop().destroy();
        ds().clear();
        ScoreDialog.lastShowTime = RatingDialog.lastShowTime = TaggedOptionsDialog.lastShowTime = 0;
    }

    static ArrayList<SceneNode> ds() {
        // Returns the activity's own list rather than a copy, so every helper sees changes as they
        // happen.
        return MengActivity1.drawSteps;
    }

    /** Whether the drawable came from this resource: an alias and its target name the same file. */
    boolean from(android.graphics.drawable.Drawable d, int res) {
        android.util.TypedValue shown = new android.util.TypedValue(), wanted = new android.util.TypedValue();
        // Passing true resolves references, so an alias id and its target both end in the same
        // file path and compare equal, although their ids differ.
        m.getResources().getValue(shadowOf(d).getCreatedFromResId(), shown, true);
        m.getResources().getValue(res, wanted, true);
        return shown.string.toString().equals(wanted.string.toString());
    }

    void click(int id) {
        m.findViewById(id).performClick();
    }

    /**
     * Selects a page by clicking its tab icon rather than setting the pager, then waits 700 ms for
     * the page change to settle before reading the fragment's view.
     */
    RecyclerView grid(int page) {
        m.tabIcons[page].performClick();
        idle(700);
        return m.pageAdapter.getItem(page).getView().findViewById(R.id.image_grid);
    }

    void tap(int page, int pos) {
        // Positions are adapter positions. The holder must already be laid out, or
        // findViewHolderForAdapterPosition returns null and the click throws.
        grid(page).findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle(100);
    }

    static SceneNode step(int sence) {
        // Returns the first match only. Several nodes can share a position: after two taps on page
        // 5, count(7) is 2.
        for (SceneNode s : ds()) if (s.sencePos == sence) return s;
        return null;
    }

    static String at(int sence) {
        SceneNode s = step(sence);
        // Gives null when nothing sits at that scene position, which the tests use to check that a
        // part was taken off.
        return s == null ? null : s.Filename;
    }

    static int count(int sence) {
        int n = 0;
        for (SceneNode s : ds()) n += s.sencePos == sence ? 1 : 0;
        return n;
    }

    static Dialog press(int id) {
        // Returns whichever dialog is latest after the click, so a caller can assert which dialog
        // the button opened. If nothing new shows, it is the same dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(400);
        return ShadowDialog.getLatestDialog();
    }

    void colour(int pos) {
        // Idles before the click so the colour list has bound its holders.
        idle(100);
        m.colorList.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    int coins() {
        // Reads the balance stored under "coin", with 0 as the default.
        return PrefsUtil.getIntOrCoin(m, "coin", 0);
    }

    void adsOn() {
        // Writes AdsStatus 1 to preferences. Afterwards the tests expect a rewarded ad to be
        // present and the ad-paid buttons to work.
        PrefsUtil.putInt(m, "AdsStatus", 1);
    }

    @Test
    public void opensDefaultRandomOrSavedOutfit() throws Exception {
        open();
        // The default outfit has 7 nodes: background at position 0, hair at 6. The face view holds
        // 6 parts plus a separate background.
        assertEquals(7, ds().size());
        assertEquals("m1/bg/bg1.png", at(0));
        assertEquals("m1/hair/hair1.png", at(6));
        assertEquals(6, m.faceView.parts.size());
        assertNotNull(m.faceView.background);
        c.newIntent(new Intent().putExtra("key", "random"));
        idle(100);
        // A random outfit has exactly two more nodes than there are node groups.
        assertEquals(m.nodeGroups.size(), ds().size() - 2);
        String file = m.savePath + "/w.jpg";
        m.saveWork(file);
        String hair = at(6);
        c.newIntent(new Intent().putExtra("key", "create"));
        // A create intent comes between saving and reloading, so hair that matches afterwards came
        // from the file named by Key, which also becomes saveKey.
        c.newIntent(new Intent().putExtra("fromMain", true).putExtra("Key", file));
        idle(100);
        assertEquals(hair, at(6));
        assertEquals(file, m.saveKey);
    }

    @Test
    public void tabsSelectPagesBothWays() throws Exception {
        open();
        assertEquals(4, m.faceView.clothesTab); // found by its title, not its icon name
        // Glide decodes the icons off the main thread (it needs java.io opened to Robolectric on JDK 17).
        for (int i = 0; i < 50 && Arrays.stream(m.tabIcons).anyMatch(v -> v.getDrawable() == null); i++) {
            Thread.sleep(100);
            idle(10);
        }
        // Each icon must have decoded within the 50 × 100 ms wait above.
        for (android.widget.ImageView icon : m.tabIcons) assertNotNull(icon.getDrawable());
        m.tabIcons[5].performClick();
        idle(700);
        assertEquals(5, m.tabPager.getCurrentItem());
        // Tab 5 shows the dropper icon on the colour mode button; page 2 shows the colour pen.
        assertTrue(from(m.colorModeButton.getDrawable(), R.drawable.bp_dropper));
        // Changing the page through the pager instead of a tab must still update currentPage and
        // lastPage.
        m.tabPager.setCurrentItem(2);
        idle(700);
        assertEquals(2, m.currentPage);
        assertEquals(2, m.lastPage);
        assertTrue(from(m.colorModeButton.getDrawable(), R.drawable.bp_colorpen));
    }

    @Test
    public void putOnTakeOffClearUndoRedo() throws Exception {
        open();
        // An undo with nothing to undo leaves the 7 default steps unchanged.
        click(R.id.undo_button);
        assertEquals(7, ds().size());
        // Tapping clothes item 1 wears it at position 3, and tapping it again takes it off. Undo
        // and redo step between those two states.
        tap(4, 1);
        assertEquals("m1/clothes/clothes2.png", at(3));
        tap(4, 1);
        assertNull(at(3));
        click(R.id.undo_button);
        assertEquals("m1/clothes/clothes2.png", at(3));
        click(R.id.redo_button);
        assertNull(at(3));
        click(R.id.undo_button);
        // A new change after an undo must empty the redo stack.
        tap(5, 1);
        assertTrue(m.redoStack.isEmpty());
        tap(5, 2);
        assertEquals(2, count(7));
        // Item 0 of page 5 removes every node at position 7, not just one.
        tap(5, 0);
        assertEquals(0, count(7));
    }

    @Test
    public void unlockWithCoinsLastsAfterRestart() throws Exception {
        open();
        PrefsUtil.putInt(m, "coin", 100);
        // With no rewarded ad, only the coin button of the unlock dialog is enabled.
        m.rewardedAd = null;
        tap(4, 2);
        ScoreDialog d = (ScoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.leftButton.isEnabled() && !d.rightButton.isEnabled());
        assertTrue(press(R.id.btn_unlock_coins) instanceof BitmapDialog2);
        // Unlocking costs 10 coins, so 100 becomes 90, and the item is worn at once.
        assertEquals(90, coins());
        assertEquals("m1/clothes/clothes3.png", at(3));
        assertEquals(2, LitePal.order("unLockTime desc").find(UnLock1DataSupport.class).size());
        // A fresh activity reads the unlock back from LitePal, so the item is no longer locked
        // after a restart.
        MengActivity1 again = Robolectric.buildActivity(MengActivity1.class).setup().get();
        assertFalse(again.pageAdapter.lists.get(4).get(2).isLock());
    }

    @Test
    public void unlockWithAdElseShop() throws Exception {
        open();
        adsOn();
        assertNotNull(m.rewardedAd);
        tap(3, 2);
        ScoreDialog d = (ScoreDialog) ShadowDialog.getLatestDialog();
        // With ads on and no coins, only the ad button is enabled.
        assertTrue(!d.leftButton.isEnabled() && d.rightButton.isEnabled());
        assertTrue(press(R.id.btn_unlock_ad) instanceof BitmapDialog2);
        assertEquals("m1/hair/hair3.png", at(6));
        assertFalse(m.pageAdapter.lists.get(3).get(2).isLock());
        // Without an ad, a locked item opens BackgroundDialog, and its right button leads to a
        // TaggedOptionsDialog.
        m.rewardedAd = null;
        tap(3, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackgroundDialog);
        assertTrue(press(R.id.btn_right) instanceof TaggedOptionsDialog);
    }

    @Test
    public void ownPhotoBackgroundAddDeleteAndCancel() throws Exception {
        open();
        File pic = new File(m.getFilesDir(), "pic.png");
        // Writes a 4×4 PNG to serve as the photo the picker returns.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        tap(0, 0);
        Intent picker = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> result = new ArrayList<>();
        result.add(pic.getPath());
        // Delivers RESULT_OK with the "result" list the picker returns. The background becomes a
        // copy whose path contains /icon/icon/bg/bg, and that copy is appended as the last item of
        // page 0.
        shadowOf(m).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        String bg = at(0);
        assertTrue(bg.contains("/icon/icon/bg/bg") && new File(bg).exists());
        ArrayList<DataNode> page = m.pageAdapter.lists.get(0);
        assertEquals(bg, page.get(page.size() - 1).getLog());
        grid(0).findViewHolderForAdapterPosition(page.size() - 1).itemView.performLongClick();
        // The first item of the long-press menu deletes the copied file and replaces that page
        // entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(new File(bg).exists());
        assertFalse(page.get(page.size() - 1).getLog().equals(bg));
        tap(0, 0);
        // A cancelled pick followed by undo must start no picker and leave no node named
        // my_wp_add1.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(R.id.undo_button);
        assertNull(shadowOf(m).getNextStartedActivityForResult());
        for (SceneNode s : ds()) assertNotEquals("my_wp_add1", s.Filename);
    }

    MotionEvent touch(int action, float x, float y) {
        // Builds a single-pointer event whose down time and event time are both now, with meta
        // state 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    void drag(float x, float y, float toX, float toY) {
        // Sends down, one move and up, all in the canvas view's own coordinates.
        View v = m.canvasImage;
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
    }

    @Test
    public void dragMovesPartAndDeleteStripRemovesIt() throws Exception {
        open();
        // Focus lets the canvas measure itself. The point (300, 450) is scaled from a 600 × 800
        // layout to the view's size; a 1080 × 1440 view gives (540, 810).
        m.onWindowFocusChanged(true);
        View v = m.canvasImage;
        float x = 300f * v.getWidth() / 600, y = 450f * v.getHeight() / 800;
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // The delete hint appears as soon as a finger goes down on a part.
        assertEquals(View.VISIBLE, m.deleteHint.getVisibility());
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 10, y));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 10, y));
        // The movedX offsets are read only after getMoveInfo is called, and their sum must then be
        // non-zero.
        m.faceView.getMoveInfo(ds());
        float moved = 0;
        for (SceneNode s : ds()) moved += Math.abs(s.movedX);
        assertTrue(moved > 0);
        int before = ds().size();
        float dx = m.deleteArea.centerX(), dy = m.deleteArea.centerY();
        // Dropping the part on the centre of the delete area removes at least one node.
        drag(x, y, dx, dy);
        assertTrue(ds().size() < before);
    }

    @Test
    public void colourModeGroupsCellsAndClear() throws Exception {
        open();
        grid(2);
        m.colorModeButton.performClick();
        idle(100);
        assertEquals(View.VISIBLE, m.colorList.getVisibility());
        // Page 2 offers two colour groups; the second one targets scene position 5.
        assertEquals(2, m.colorContainer.getChildCount());
        m.colorIcons[1].performClick();
        assertEquals(5, (int) m.tabSenceIds.get(0));
        // Preset 2 sets the first channel to 220. Picking the same preset again clears it, and
        // preset 3 followed by item 1 also leaves no colour.
        colour(2);
        assertEquals(220, (int) step(5).getColorTo().get(0));
        colour(2);
        assertNull(step(5).getColorTo());
        colour(3);
        colour(1);
        assertNull(step(5).getColorTo());
        // A group targeting scene id 9 gets a colour_request toast instead of a colour.
        m.tabSenceIds = new ArrayList<>(Arrays.asList(9));
        colour(3);
        assertEquals(m.getString(R.string.color_request), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourPickerColoursLiveAndRestores() throws Exception {
        open();
        tap(4, 1);
        m.colorModeButton.performClick();
        colour(2);
        colour(0);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The picker colours live: rgb(1, 2, 3) puts 2 at index 1 of colorTo, so colorTo holds
        // red, green and blue.
        picker.colorChangedListener.onColorChanged(Color.rgb(1, 2, 3));
        assertEquals(2, (int) step(3).getColorTo().get(1));
        // The left button restores the preset colour from before the picker opened, 220.
        press(R.id.btn_left);
        assertEquals(220, (int) step(3).getColorTo().get(0));
    }

    @Test
    public void randomResetAndStyleToggle() throws Exception {
        open();
        assertEquals(DisplayUtil.dp2px(m, 80), m.styleToggle.getTranslationY(), 1f); // away: the first tab has no B list
        tap(4, 1);
        // Random, then a reset confirmed in SelectionDialog, brings back the 7-step default with
        // clothes1.
        click(R.id.random_button);
        assertEquals(m.nodeGroups.size(), ds().size() - 2);
        click(R.id.reset_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectionDialog);
        press(R.id.btn_right);
        assertEquals("m1/clothes/clothes1.png", at(3));
        assertEquals(7, ds().size());
        // The style toggle is stored as toggle_style, changes the toggle's background, and swaps
        // page 3 to m1b hair.
        click(R.id.btn_toggle_style);
        assertTrue(PrefsUtil.getBoolean(m, "toggle_style", false));
        assertEquals(R.drawable.stylechange_s, shadowOf(m.styleToggle.getBackground()).getCreatedFromResId());
        assertEquals("m1b/hair/hair1.png", m.pageAdapter.lists.get(3).get(0).getLog());
        tap(4, 0); // no B clothes are worn, so the first tap puts them on
        assertEquals("m1b/clothes/clothes1.png", at(3));
    }

    @Test
    public void saveWritesPictureWithStepsAndOpensSceneEditor() throws Exception {
        open();
        shadowOf(m.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.btn_save);
        // Saving opens BackgroundPickDialog. Closing it starts MengActivity2 and leaves one file
        // holding the 7 steps.
        assertTrue(press(R.id.btn_right) instanceof BackgroundPickDialog);
        press(R.id.iv_close);
        assertEquals(MengActivity2.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        File[] saved = new File(m.savePath).listFiles();
        assertEquals(1, saved.length);
        assertEquals(7, ((List) PersistentProperties.getInstance(m).read(saved[0].getPath())).size());
        // Counts this process's open file descriptors under /proc/self/fd. After 50 writes and
        // puts, the count must grow by fewer than 50.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            PersistentProperties.getInstance(m).write("temp", ds());
            PersistentProperties.getInstance(m).put("k", "v");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50); // each save closes its file
    }

    @Test
    public void giftEveryFifteenMinutes() throws Exception {
        open();
        int before = coins();
        click(R.id.doublePriceButton);
        assertTrue(press(R.id.btn_right) instanceof ConditionalDismissDialog);
        Thread.sleep(1500);
        idle(100);
        // The gift lands on a timer, so the test sleeps 1.5 s before finding 5 more coins.
        assertEquals(before + 5, coins());
        assertTrue(from(m.timerButton.getBackground(), R.drawable.daojishi));
        Dialog last = ShadowDialog.getLatestDialog();
        click(R.id.doublePriceButton);
        // During the countdown, clicking the button again must show no new dialog.
        assertSame(last, ShadowDialog.getLatestDialog());
        adsOn();
        // 901000 ms is 15 minutes (900000 ms) plus one second, so the gift is due again. The ad
        // button then brings the total gain to 15.
        PrefsUtil.putLong(m, "preClickTime", System.currentTimeMillis() - 901000);
        click(R.id.doublePriceButton);
        press(R.id.btn_left);
        assertEquals(before + 15, coins());
    }

    @Test
    public void dailyLoginOncePerDay() throws Exception {
        open();
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily instanceof RatingDialog);
        daily.findViewById(R.id.day1).performClick();
        idle(100);
        // Claiming day 1 pays 3 coins after a delay and stores loginDay 1.
        assertTrue(press(R.id.btn_right) instanceof ImageTextDialog);
        Thread.sleep(1200);
        idle(100);
        assertEquals(3, coins());
        assertEquals(1, PrefsUtil.getIntOrCoin(m, "loginDay", 0));
        int shown = ShadowDialog.getShownDialogs().size();
        // A second activity on the same day must show no further dialog.
        Robolectric.buildActivity(MengActivity1.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dailyLoginAdDoublesCoins() throws Exception {
        open();
        adsOn();
        ShadowDialog.getLatestDialog().findViewById(R.id.day1).performClick();
        idle(100);
        press(R.id.btn_left);
        // Claiming through the ad button doubles the day-1 reward, from 3 to 6.
        assertEquals(6, coins());
    }

    @Test
    public void shopLotterySettingsBackAndMusic() throws Exception {
        open();
        assertTrue(m.bgMusic.isPlaying());
        adsOn();
        click(R.id.more_shop_btn);
        press(R.id.btn_ad_for_free);
        // The free-ad button in the shop pays 3 coins.
        assertEquals(3, coins());
        click(R.id.btn_lottery);
        assertEquals(LotteryActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_back);
        Dialog settings = ShadowDialog.getLatestDialog();
        // Each of these three settings buttons turns its feature off: background music, click
        // sound and moving parts.
        for (int id : new int[]{R.id.bt_bg, R.id.bt_click, R.id.bt_move_part}) settings.findViewById(id).performClick();
        assertFalse(m.bgMusic.isPlaying());
        assertFalse(PrefsUtil.getBoolean(m, "clickIsSong", true));
        assertFalse(m.faceView.moveEnabled);
        grid(1);
        m.colorModeButton.performClick();
        // With colour mode open, back only hides the colour list; the exit button is what finishes
        // the activity.
        m.onBackPressed();
        assertEquals(View.GONE, m.colorList.getVisibility());
        assertFalse(m.isFinishing());
        settings.findViewById(R.id.bt_exit_game).performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void outfitSurvivesRecreationAndSavesAsNewPicture() throws Exception {
        open();
        tap(4, 1);
        for (int i = m.tabIcons.length - 1; i >= 0; i--) grid(i); // every page made, far ones detached
        m.onWindowFocusChanged(true);
        float x = 300f * m.canvasImage.getWidth() / 600, y = 450f * m.canvasImage.getHeight() / 800;
        drag(x, y, x + 10, y);
        c.recreate();
        m = c.get();
        // The old instance is gone after recreate, so the field is reassigned before reading.
        idle(1500);
        assertEquals("m1/clothes/clothes2.png", at(3));
        assertTrue(m.faceView.parts.stream().anyMatch(p -> p.movedX != 0)); // the dragged part stays
        assertEquals(1, ((RecycleAdapter) grid(4).getAdapter()).getSelect()); // the pager shows the adapter's page
        shadowOf(m.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.btn_save);
        press(R.id.btn_right);
        press(R.id.iv_close);
        // Saving after recreation writes one new picture in savePath.
        assertEquals(1, new File(m.savePath).listFiles().length);
    }

    @Test
    public void rewardsWithoutAdToastAndSkippedAdPaysHalf() throws Exception {
        open();
        click(R.id.doublePriceButton);
        press(R.id.btn_left);
        // Without a loaded ad, a toast shows and preClickTime stays 0, so the gift timer does not
        // start.
        assertEquals(m.getString(R.string.ad_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PrefsUtil.getLong(m, "preClickTime", 0));
        ShadowDialog.getLatestDialog().dismiss();
        m.rewardedForCoins = true;
        m.rewardCoins = 10;
        // Calls the dismiss callback directly with a 10-coin reward pending. After the timer, 5
        // coins are paid, half of 10.
        new app.syvinex.ui.click.FullScreenAdCallback(m).onAdDismissedFullScreenContent();
        Thread.sleep(1500);
        idle(100);
        assertEquals(5, coins());
    }
}
