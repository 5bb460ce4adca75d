package cn.qz.furry.syvinex.bean;

import org.litepal.crud.LitePalSupport;

/**
 * An item unlocked in the character editor: the item's log and when it was unlocked.
 */
public class UnLock1DataSupport extends LitePalSupport {
    private String name;
    private long unLockTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }
}
