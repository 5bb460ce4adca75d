/*
 * Step of the spin effect chain that runs 3 s after ShowPopupTask: it cancels the popup's fade,
 * plays the popup frame animation, and after 1200 ms posts ResultDialogTask, storing it in
 * effectRunnable so onDestroy can remove it.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.graphics.drawable.AnimationDrawable;

import cn.qz.furry.syvinex.R;

public class PopupAnimationTask implements Runnable {
        public final ShowPopupTask task;

        public PopupAnimationTask(ShowPopupTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.activity.popupAnim.cancel();
            task.activity.popup.popupImage.setBackgroundResource(R.drawable.popup_anim);
            task.activity.effectAnim = (AnimationDrawable) task.activity.popup.popupImage.getBackground();
            task.activity.effectAnim.start();
            task.activity.effectView.postDelayed(task.activity.effectRunnable = new ResultDialogTask(PopupAnimationTask.this), 1200);
        }
    }
