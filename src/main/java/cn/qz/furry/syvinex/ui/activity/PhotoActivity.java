/*
 * Shows the images saved under the storage path's myFace2 folder in a grid and acts on the one the
 * user picks. selectedPos is shared by grid taps and the button actions: it is 0 when the list is
 * non-empty at start and -1 otherwise. A grid tap updates it, opens a scaled preview in a reusable
 * BitmapDialog, and moves the adapter's tick. The preview dialog takes this activity as its click
 * listener, so delete, share, set-wallpaper and forward-to-MengActivity2 all go through onClick.
 * The wallpaper is taken from previewBitmap, the last bitmap loaded for the preview.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.base.BaseActivity;
import cn.qz.furry.syvinex.ui.adapter.PhotoAdapter;

import app.event.VisibilityEvent;
import app.syvinex.ui.click.PhotoDeleteClickListener;
import app.dialog.BitmapDialog;
import app.dialog.ColorOptionDialog;
import app.dialog.SelectionDialog;
import app.image.ImageHelper;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.support.base.common.io.FileUtils;

public class PhotoActivity extends BaseActivity implements OnClickListener , OnItemClickListener {

    public PhotoActivity() {}

    public Boolean clickSoundOn = false;
    public PhotoAdapter adapter;
    public GridView photoGrid;
    /**
     * -1 means nothing is selected; onCreate moves it to 0 when the folder has any images.
     */
    public int selectedPos = -1;
    public int soundId;
    /**
     * Last bitmap loaded by showPreview; the wallpaper is taken from it and onDestroy recycles it.
     */
    public Bitmap previewBitmap;
    /**
     * Created on the first preview and reused afterwards, with only its bitmap swapped.
     */
    public BitmapDialog previewDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        this.playSound(clickSoundOn, soundId);
        switch (view.getId()) {
            case R.id.button_delete:
                // With no selection, getItem(-1) returns the exception text instead of a path, so
                // this check decides between the delete dialog and the toast.
                if (new File((String) adapter.getItem(selectedPos)).exists()) {
                    SelectionDialog dialog = new SelectionDialog(this);
                    dialog.backgroundRes = R.mipmap.selection_bg_1;
                    // The listener captures the path now, so a later change of selection does not
                    // change which file it deletes.
                    dialog.clickListener = new PhotoDeleteClickListener(this, (String) adapter.getItem(selectedPos));
                    dialog.show();
                } else {
                    Toast.makeText(this, "file not exist or not select", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_share:
                // Sharing passes the selected path without checking for a selection first.
                ImageHelper.shareImage((String) adapter.getItem(selectedPos), this);
                break;
            case R.id.button_set:
                ColorOptionDialog optionDialog = new ColorOptionDialog(this, R.mipmap.selection_bg_3);
                optionDialog.clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoActivity.this.playSound(clickSoundOn, soundId);
                        // Only btn_right sets the wallpaper; other buttons only play the click
                        // sound.
                        if (view.getId() == R.id.btn_right) {
                            PhotoActivity activity = PhotoActivity.this;
                            Bitmap bitmap = activity.previewBitmap;
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                            try {
                                // The success toast shows only when setBitmap returns; an
                                // IOException or NullPointerException, such as a missing
                                // previewBitmap, is only logged.
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(activity, activity.getResources().getString(R.string.wallpaper_set_success), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                optionDialog.show();
                break;
            case R.id.button_back:
                finish();
                break;
            case R.id.button_exit:
                // Forwards the selected path under "Key", with fromPhoto set to true, then closes
                // this screen; with no selection nothing happens.
                if (selectedPos > -1) {
                    Intent i = new Intent(this,MengActivity2.class);
                    i.putExtra("fromPhoto",true);
                    i.putExtra("Key",(String) adapter.getItem(selectedPos));
                    startActivity(i);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        this.soundId = soundPool.load(this, R.raw.button_click, 1);
        // When the key has never been written, the default true turns the click sound on.
        this.clickSoundOn = this.getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("clickIsSong", true);

        setContentView(R.layout.activity_photo_list);
        // Only the back button is registered here; the other ids in onClick come from views whose
        // listener is this activity, such as the preview dialog.
        findClickableView(R.id.button_back, true);
        photoGrid = (GridView) this.findViewById(R.id.photo_grid);
        // For a storage path of "/s", this lists "/s/myFace2".
        String path = ImageHelper.getStoragePath(this.getApplicationContext()) + "/myFace2";

        adapter = new PhotoAdapter(this, FileUtils.listPaths(path));
        photoGrid.setAdapter(adapter);
        photoGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        photoGrid.setOnItemClickListener(this);
        // Matches the adapter, whose constructor also selects 0 when the list is non-empty, so the
        // tick and selectedPos agree from the start.
        if (adapter.getCount() > 0) {
            selectedPos = 0;
        }
    }


    /**
     * Loads the image scaled with a limit of 600 and keeps it in previewBitmap, so the wallpaper
     * action uses the picture last shown.
     */
    public final void showPreview(int pos) {
        previewBitmap = ImageHelper.loadScaledBitmap((String) adapter.getItem(pos), 600);
        if (previewDialog == null) {
            previewDialog = new BitmapDialog(this, previewBitmap);
            previewDialog.clickListener = this;
        } else {
            previewDialog.setBitmap(previewBitmap);
        }
        previewDialog.show();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        soundPool.release();
        // The isRecycled check prevents a second recycle, and the field is then cleared.
        if(previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityEvent visibilityEvent){
        this.clickSoundOn = visibilityEvent.flag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        this.playSound(clickSoundOn, soundId);
        // The selection is stored before the preview and the tick update, so any button pressed in
        // the preview acts on this position.
        selectedPos = position;
        showPreview(position);
        // Passes the tapped cell's own tick view, so the adapter can clear the previous tick and
        // mark this one without a full rebind.
        adapter.setSelect(position, view.findViewById(R.id.profiletick));
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
