package app.syvinex.ui.click;

import android.graphics.Bitmap;
import android.view.View;

import app.model.PageConfig;
import cn.qz.furry.syvinex.ui.activity.MengActivity2;

import java.util.List;

/**
 * Category tab handler for MengActivity2. It moves the _p icon from the old syviNexNum to the new
 * one.
 */
public class SecondItemSelectListener implements View.OnClickListener {

    private final MengActivity2 activity;
    private final List items;

    public SecondItemSelectListener(MengActivity2 activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.soundDress, activity.clickBtn);
        // The old tab is reset before syviNexNum changes. The tags must hold a List of page ids
        // and an Integer index.
        Bitmap img = c.a.b.b.g.j.O(activity, ((PageConfig.ColorItem) items.get(activity.syviNexNum)).getIcon());
        activity.categoryButtons[activity.syviNexNum].setImageBitmap(img);
        activity.pageIds = (List) v.getTag();
        activity.syviNexNum = (int) v.getTag(2131296409);
        // Uses the _p file name, e.g. hat.png becomes hat_p.png.
        img = c.a.b.b.g.j.O(activity, ((PageConfig.ColorItem) items.get(activity.syviNexNum)).getIcon().replace(".png", "_p.png"));
        activity.categoryButtons[activity.syviNexNum].setImageBitmap(img);
        activity.stopAllSound();
    }
}
