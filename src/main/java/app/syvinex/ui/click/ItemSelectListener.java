package app.syvinex.ui.click;

import android.graphics.Bitmap;
import android.view.View;

import app.model.PageConfig;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import common.util.FileUtils;

import java.util.List;

/**
 * Handles category tab icon clicks.
 * Selected tab shows _p icon, deselected tab shows normal icon.
 */
public class ItemSelectListener implements View.OnClickListener {

    private final MengActivity1 activity;
    /**
     * Indexed by colorIndex, so it must hold PageConfig.ColorItem entries at the same indexes as
     * colorIcons.
     */
    private final List<PageConfig.ColorItem> items;

    public ItemSelectListener(MengActivity1 activity, List<PageConfig.ColorItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // 音效播放
        activity.playSound(activity.clickSongOn, activity.soundClick);

        // 恢复当前选中项的非选中图标
        Bitmap img = FileUtils.loadIconBitmap(activity, items.get(activity.colorIndex).getIcon());
        activity.colorIcons[activity.colorIndex].setImageBitmap(img);

        // 记录新选中的分类
        activity.tabSenceIds = (List) v.getTag();
        // Replaced only after the old tab was reset. The view tags must hold a List and an Integer
        // index.
        activity.colorIndex = (int) v.getTag(R.id.tag_first);

        // 新选中的分类显示 _p 图标
        img = FileUtils.loadIconBitmap(activity, items.get(activity.colorIndex).getIcon().replace(".png", "_p.png"));
        activity.colorIcons[activity.colorIndex].setImageBitmap(img);

        activity.stopAllSound();
    }
}
