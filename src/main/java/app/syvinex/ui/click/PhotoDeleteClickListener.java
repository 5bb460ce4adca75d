/*
 * Deletes the photo at path when btn_right is clicked and refreshes the activity's list. Other ids
 * only play the click sound.
 */
package app.syvinex.ui.click;

import android.view.View;

import app.image.ImageHelper;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.PhotoActivity;

import java.io.File;

import lib.support.base.common.io.FileUtils;

public class PhotoDeleteClickListener implements View.OnClickListener {
    public final PhotoActivity activity;
    public final String path;

    public PhotoDeleteClickListener(PhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }
    @Override
    public void onClick(View view) {
        this.activity.playSound(this.activity.clickSoundOn, this.activity.soundId);

        switch(view.getId()) {
            case R.id.btn_right:
                File file;
                // A missing file counts as not deleted, so nothing is refreshed.
                Boolean deleted = (file = new File(this.path)).exists() ? file.delete() : false;
                if (deleted) {
                    // The list is reloaded from the myFace2 folder under the storage path, so path
                    // is expected to lie in that folder.
                    String dir = ImageHelper.getStoragePath(this.activity.getApplicationContext()) + "/myFace2";
                    this.activity.adapter.setPaths(FileUtils.listPaths(dir));
                    // Keeps the selection index while it is still in range, and otherwise moves it
                    // to the last photo. Example: 3 photos with index 2 selected; after the delete
                    // the count is 2, 2 is not less than 2, so selectedPos becomes 1. An empty
                    // list shows no preview.
                    if (this.activity.adapter.getCount() > this.activity.selectedPos) {
                        this.activity.showPreview(this.activity.selectedPos);
                    } else {
                        if (this.activity.adapter.getCount() > 0) {
                            this.activity.selectedPos = this.activity.adapter.getCount() - 1;
                            this.activity.showPreview(this.activity.selectedPos);
                        }

                    }
                }

                return;
            default:
        }
    }
}
