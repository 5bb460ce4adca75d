/*
 * Restores full window opacity when the spin popup closes, undoing the 0.7 alpha that
 * ShowPopupTask sets before showing it.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
        public final ShowPopupTask task;

        public PopupDismissListener(ShowPopupTask task) {
            this.task = task;
        }

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = task.activity.getWindow().getAttributes();
            params.alpha = 1f;
            task.activity.getWindow().setAttributes(params);
        }
    }
