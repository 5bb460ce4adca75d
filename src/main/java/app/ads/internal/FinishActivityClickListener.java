/*
 * A dialog button handler that finishes the host activity. A non-null host must be a MainActivity
 * for the cast to work; a null host does nothing.
 */
package app.ads.internal;

import android.content.DialogInterface;

import cn.qz.furry.syvinex.ui.activity.MainActivity;

/**
 * 关闭页面
 */
public final class FinishActivityClickListener implements DialogInterface.OnClickListener {

    public final PermissionHelper.ActivityHost target;

    public FinishActivityClickListener(PermissionHelper.ActivityHost activity) {
        this.target = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.target != null) ((MainActivity)(this.target)).finish();

    }
}
