/*
 * Robolectric tests that drive the photo gallery as a person would. saved() opens the home screen
 * and writes PNG pictures into its myFace2 folder, and gallery() then taps the home photos button
 * and builds PhotoActivity from the intent that tap started. Every test calls saved() first,
 * because it sets the home and dir fields that the helpers use. tap() and confirm() zero
 * BitmapDialog.lastShowTime before each click so that the preview's throttle lets the click
 * through.
 */
package cn.qz.furry.syvinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dialog.BitmapDialog;
import app.event.VisibilityEvent;
import app.image.ImageHelper;
import app.image.NumericComparator;
import cn.qz.furry.syvinex.ui.adapter.PhotoAdapter;
import com.github.piasy.biv.view.BigImageView;
import app.model.SceneNode;
import cn.qz.furry.syvinex.ui.activity.MainActivity;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;
import cn.qz.furry.syvinex.ui.activity.PhotoActivity;

/** Photo gallery jobs, run from the home screen's photos button. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private MainActivity home;
    private File dir;

    @After
    public void reset() {
        // Both fields are static, so without this a value set by one test could still be there in
        // the next.
        BitmapDialog.lastShowTime = 0;
        Wallpaper.bitmap = null;
    }

    /** Home screen, then pictures 100 x (50 + 10 i) saved one second apart (the last is newest). */
    private void saved(String... names) throws Exception {
        home = TestHost.home();
        dir = new File(ImageHelper.getStoragePath(home) + "/myFace2");
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Heights follow the index: the first name is 100 x 50, the second 100 x 60 and
                // the third 100 x 70, and later tests use these sizes to tell the pictures apart.
                Bitmap.createBitmap(100, 50 + 10 * i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The times step 1000 ms apart, so with photo1 to photo3 the newest is photo3, and the
            // gallery shows it first.
            f.setLastModified(1_000_000_000L + i * 1000L);
        }
    }

    /** The home screen's photos button, as a person taps it. */
    private PhotoActivity gallery() throws Exception {
        home.findViewById(R.id.button_photo).performClick();
        // Under Robolectric the click only records the intent, so the screen is built here from
        // that intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, next).setup().get();
        GridView g = grid(photos);
        // Waits at most 50 rounds, each 100 ms of sleep plus 100 ms of looper time, until every
        // visible cell's icon has a drawable; with no cells the loop stops at once, since 0 < 0 is
        // false.
        for (int i = 0, n = 0; i < 50 && n < g.getChildCount(); i++) { // thumbnails decode on their own threads
            Thread.sleep(100);
            TestHost.idle(100);
            n = 0;
            for (int c = 0; c < g.getChildCount(); c++) {
                if (((ImageView) g.getChildAt(c).findViewById(R.id.icon)).getDrawable() != null) n++;
            }
        }
        return photos;
    }

    private static GridView grid(PhotoActivity a) {
        return a.findViewById(R.id.photo_grid);
    }

    private static int tick(PhotoActivity a, int i) {
        // The tick view's background resource shows selection: the tests expect profiletick on the
        // selected cell and round_shape on the others.
        return shadowOf(grid(a).getChildAt(i).findViewById(R.id.profiletick).getBackground()).getCreatedFromResId();
    }

    /** Taps cell i, after a person's pause (over the preview's 1 s throttle), and returns the preview. */
    private static BitmapDialog tap(PhotoActivity a, int i) {
        BitmapDialog.lastShowTime = 0;
        GridView g = grid(a);
        // Position and id are both i, and the view passed is the grid's child i, so i must be a
        // visible cell.
        g.performItemClick(g.getChildAt(i), i, i);
        return (BitmapDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks view id in the latest dialog, a person's pause (over the preview's 1 s throttle) first. */
    private static void confirm(int id) {
        BitmapDialog.lastShowTime = 0;
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void browseListsNewestFirstWithThumbnailsAndFirstTicked() throws Exception {
        saved("photo1.jpg", "photo2.jpg", "photo3.jpg");
        PhotoActivity a = gallery();
        GridView g = grid(a);
        assertEquals(3, g.getAdapter().getCount());
        // Newest first: photo3 (time + 2000 ms) is item 0 and photo1, the oldest, is item 2.
        assertEquals(new File(dir, "photo3.jpg").getPath(), g.getAdapter().getItem(0));
        assertEquals(new File(dir, "photo1.jpg").getPath(), g.getAdapter().getItem(2));
        assertEquals(0, a.selectedPos);
        assertEquals(R.drawable.profiletick, tick(a, 0));
        assertEquals(R.drawable.round_shape, tick(a, 1));
        Bitmap thumb = ((BitmapDrawable) ((ImageView) g.getChildAt(2).findViewById(R.id.icon)).getDrawable()).getBitmap();
        // Cell 2 is photo1, 100 x 50; its thumbnail is a third of the screen wide with the 2:1
        // ratio kept, so a 480 px wide screen would give 160 x 80.
        int w = a.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(w, thumb.getWidth());
        assertEquals(w / 2, thumb.getHeight());
    }

    @Test
    public void aReusedCellKeepsItsNewThumbnailWhenAnEarlierLoadEndsLate() throws Exception {
        saved("photo1.jpg", "photo2.jpg");
        PhotoActivity a = gallery();
        // A separate adapter over the same two paths, newest first, lets the test rebind one cell
        // itself instead of scrolling the grid.
        PhotoAdapter adapter = new PhotoAdapter(a, new String[]{new File(dir, "photo2.jpg").getPath(), new File(dir, "photo1.jpg").getPath()});
        View cell = adapter.getView(1, null, grid(a));
        a.addContentView(cell, new ViewGroup.LayoutParams(100, 100));
        ImageView icon = cell.findViewById(R.id.icon);
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
            Thread.sleep(100);
            TestHost.idle(10);
        }
        Bitmap photo1 = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        adapter.getView(0, cell, grid(a)); // photo2 starts loading
        Thread.sleep(500);
        adapter.getView(1, cell, grid(a)); // the cell scrolls back to photo1 before that load ends
        TestHost.idle(10);
        // assertSame needs the very bitmap shown before the rebinding, so the late photo2 result,
        // run by the idle above, must not have replaced it.
        assertSame(photo1, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void missingPictureInALargeViewShowsNothingAndUnnumberedNamesSortLast() throws Exception {
        saved();
        BigImageView view = new BigImageView(home);
        // No file with this name was written, so the load has no picture to show.
        ImageHelper.loadImage("/data/user/0/" + home.getPackageName() + "/files/gone.png", view);
        assertNull(view.getDrawable());
        List<String> names = new ArrayList<>(Arrays.asList("a2", "x", "b10", "y", "c1"));
        Collections.sort(names, new NumericComparator());
        // Names with digits are ordered by their number, largest first: b10, a2, c1; x and y have
        // no digits and come after them.
        assertEquals(Arrays.asList("b10", "a2", "c1", "x", "y"), names);
    }

    @Test
    public void tapTicksCellAndPreviewsItsPicture() throws Exception {
        saved("photo1.jpg", "photo2.jpg");
        PhotoActivity a = gallery();
        BitmapDialog d = tap(a, 1);
        assertTrue(d.isShowing());
        assertEquals(1, a.selectedPos);
        assertSame(a.previewBitmap, ((BitmapDrawable) d.imageView.getDrawable()).getBitmap());
        // Cell 1 is photo1, 100 x 50; the preview holds it at 600 x 300, a width of 600 with the
        // 2:1 ratio kept.
        assertEquals(600, a.previewBitmap.getWidth());
        assertEquals(300, a.previewBitmap.getHeight());
        assertEquals(R.drawable.profiletick, tick(a, 1));
        assertEquals(R.drawable.round_shape, tick(a, 0));
    }

    @Test
    public void deleteConfirmedRemovesFileAndPreviewsNeighbour() throws Exception {
        saved("photo1.jpg", "photo2.jpg", "photo3.jpg");
        PhotoActivity a = gallery();
        BitmapDialog d = tap(a, 0);
        // Delete asks first; btn_right in the dialog it opens confirms.
        d.findViewById(R.id.button_delete).performClick();
        confirm(R.id.btn_right);
        assertFalse(new File(dir, "photo3.jpg").exists());
        assertEquals(2, grid(a).getAdapter().getCount());
        // The preview stays open, now on photo2: 100 x 60 scaled to a width of 600 gives a height
        // of 360.
        assertTrue(d.isShowing());
        assertEquals(360, a.previewBitmap.getHeight()); // photo2, now first
    }

    @Test
    public void deleteCancelKeepsLastSelectionMovesBackMissingFileToasts() throws Exception {
        saved("photo1.jpg", "photo2.jpg");
        PhotoActivity a = gallery();
        tap(a, 1).findViewById(R.id.button_delete).performClick();
        // R.id.second cancels, so the file must still be there.
        confirm(R.id.second);
        assertTrue(new File(dir, "photo1.jpg").exists());
        tap(a, 1).findViewById(R.id.button_delete).performClick();
        confirm(R.id.btn_right);
        assertFalse(new File(dir, "photo1.jpg").exists());
        // Deleting the last cell moves the selection back one place, from 1 to 0.
        assertEquals(0, a.selectedPos);
        assertEquals(360, a.previewBitmap.getHeight()); // photo2, the only one left
        // photo2 is removed outside the app, so the preview's delete finds no file and only shows
        // a toast.
        assertTrue(new File(dir, "photo2.jpg").delete());
        confirm(R.id.button_delete);
        assertEquals("file not exist or not select", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserWithFileProviderUri() throws Exception {
        saved("photo1.jpg");
        PhotoActivity a = gallery();
        tap(a, 0).findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("cn.qz.furry.syvinex.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/myFace2/photo1.jpg"));
    }

    /** Robolectric 4.18.1's own WallpaperManager shadow needs SDK 36 classes; this one keeps what is set. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so that the test can read what was set without the shadow instance; reset()
         * clears it.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap b) {
            bitmap = b;
        }
    }

    /**
     * The Config below puts the Wallpaper shadow in place for this test only.
     */
    @Test
    @Config(shadows = Wallpaper.class)
    public void wallpaperConfirmedSetsPictureAndShowsSuccess() throws Exception {
        saved("photo1.jpg");
        PhotoActivity a = gallery();
        tap(a, 0).findViewById(R.id.button_set).performClick();
        confirm(R.id.btn_right);
        assertEquals(a.getString(R.string.wallpaper_set_success), ShadowToast.getTextOfLatestToast());
        // The exact preview bitmap, not a copy, reaches WallpaperManager.setBitmap.
        assertSame(a.previewBitmap, Wallpaper.bitmap);
    }

    @Test
    public void editOpensSceneEditorOnSavedSceneAndCloses() throws Exception {
        saved();
        // The editor is built before the gallery; saveScene writes the scene to photo1.jpg in the
        // gallery folder, so the gallery lists it at cell 0.
        MengActivity2 editor = Robolectric.buildActivity(MengActivity2.class).setup().get();
        TestHost.idle(1000);
        String path = new File(dir, "photo1.jpg").getPath();
        editor.saveScene(path);
        List<String> parts = new ArrayList<>();
        // The layer file names of the saved scene, kept to compare with what the reopened editor
        // loads.
        for (SceneNode n : MengActivity2.layerItems) parts.add(n.Filename);
        PhotoActivity a = gallery();
        // Here the exit button opens the scene in the editor: the gallery finishes, and the next
        // intent carries fromPhoto and the path as Key.
        tap(a, 0).findViewById(R.id.button_exit).performClick();
        assertTrue(a.isFinishing());
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("fromPhoto", false));
        assertEquals(path, edit.getStringExtra("Key"));
        // layerItems is static; emptying it means the comparison below sees only what the editor
        // loaded from the file.
        MengActivity2.layerItems.clear();
        MengActivity2 opened = Robolectric.buildActivity(MengActivity2.class, edit).setup().get();
        TestHost.idle(1000);
        assertTrue(opened.loadedFromFile);
        assertEquals(path, opened.currentFile);
        List<String> loaded = new ArrayList<>();
        for (SceneNode n : MengActivity2.layerItems) loaded.add(n.Filename);
        // Requiring a non-empty list stops two empty lists from passing as equal.
        assertFalse(parts.isEmpty());
        assertEquals(parts, loaded);
    }

    @Test
    public void emptyFolderShowsEmptyGridAndBackCloses() throws Exception {
        saved();
        PhotoActivity a = gallery();
        assertEquals(0, grid(a).getAdapter().getCount());
        assertEquals(-1, a.selectedPos);
        a.findViewById(R.id.button_back).performClick();
        // The shadowed sound pool records each resource it plays; with the default setting, the
        // back button plays button_click.
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.button_click));
        assertTrue(a.isFinishing());
    }

    @Test
    public void clickSoundFollowsSettingThenVisibilityEvent() throws Exception {
        saved();
        // Turns the click sound off before the gallery opens, using the preference file and key
        // shown here.
        home.getSharedPreferences("ANDROID_UTIL_CODE", 0).edit().putBoolean("clickIsSong", false).commit();
        PhotoActivity a = gallery();
        a.findViewById(R.id.button_back).performClick();
        assertFalse(shadowOf(a.soundPool).wasResourcePlayed(R.raw.button_click));
        // A VisibilityEvent with true turns the sound back on for the open gallery, as the next
        // click shows.
        EventBus.getDefault().post(new VisibilityEvent(true));
        a.findViewById(R.id.button_back).performClick();
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.button_click));
    }
}
