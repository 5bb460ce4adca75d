package app.syvinex.ui.click;

import android.graphics.Bitmap;
import android.view.View;

import app.model.PageConfig;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;
import common.util.FileUtils;

import java.util.List;

/**
 * Colour-group icon handler for MengActivity2. It moves the _p icon from the old colorIndex to
 * the new one.
 */
public class SecondItemSelectListener implements View.OnClickListener {

    private final MengActivity2 activity;
    private final List<PageConfig.ColorItem> items;

    public SecondItemSelectListener(MengActivity2 activity, List<PageConfig.ColorItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.clickSoundId);
        // The old tab is reset before colorIndex changes. The tags must hold a List of scene ids
        // and an Integer index.
        Bitmap img = FileUtils.loadIconBitmap(activity, items.get(activity.colorIndex).getIcon());
        activity.colorIcons[activity.colorIndex].setImageBitmap(img);
        activity.pendingSenceIds = (List) v.getTag();
        activity.colorIndex = (int) v.getTag(R.id.tag_first);
        // Uses the _p file name, e.g. hat.png becomes hat_p.png.
        img = FileUtils.loadIconBitmap(activity, items.get(activity.colorIndex).getIcon().replace(".png", "_p.png"));
        activity.colorIcons[activity.colorIndex].setImageBitmap(img);
        activity.stopAllSound();
    }
}
