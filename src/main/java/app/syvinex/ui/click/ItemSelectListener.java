package app.syvinex.ui.click;

import android.graphics.Bitmap;
import android.view.View;

import app.model.PageConfig;
import cn.qz.furry.syvinex.ui.activity.MengActivity1;

import java.util.List;

/**
 * Handles category tab icon clicks.
 * Selected tab shows _p icon, deselected tab shows normal icon.
 */
public class ItemSelectListener implements View.OnClickListener {

    /**
     * Indexed by clickNum, so it must hold PageConfig.ColorItem entries at the same indexes as
     * tabButtons.
     */
    private final MengActivity1 activity;
    private final List items;

    public ItemSelectListener(MengActivity1 activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // 音效播放
        activity.playSound(activity.soundCoin, activity.clickBtn);

        // 恢复当前选中项的非选中图标
        Bitmap img = c.a.b.b.g.j.O(activity, ((PageConfig.ColorItem) items.get(activity.clickNum)).getIcon());
        activity.tabButtons[activity.clickNum].setImageBitmap(img);

        // 记录新选中的分类
        activity.senceIds = (List) v.getTag();
        // Replaced only after the old tab was reset. The view tags must hold a List and an Integer
        // index.
        activity.clickNum = (int) v.getTag(2131296409);

        // 新选中的分类显示 _p 图标
        img = c.a.b.b.g.j.O(activity, ((PageConfig.ColorItem) items.get(activity.clickNum)).getIcon().replace(".png", "_p.png"));
        activity.tabButtons[activity.clickNum].setImageBitmap(img);

        activity.stopAllSound();
    }
}
