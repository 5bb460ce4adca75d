/*
 * First delayed step of the spin effect chain, posted by startEffect 3 s after the animations
 * start. It stops the effect and glow animations and switches both views to static images. It then
 * dims the window, shows a new LoadingPopup below the back button with a fading image, and posts
 * PopupAnimationTask 3 s later. It carries the activity and the won amount, which the later steps
 * read through it.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import cn.qz.furry.syvinex.R;

public class ShowPopupTask implements Runnable {
        public final LotteryActivity activity;
        public final int amount;

        public ShowPopupTask(LotteryActivity activity, int amount) {
            this.activity = activity;
            this.amount = amount;
        }

        @Override
        public void run() {
            activity.effectAnim.stop();
            activity.glowAnim.stop();
            activity.effectView.setBackgroundResource(R.mipmap.effect_static);
            activity.sparkView.setBackgroundResource(R.mipmap.glow_static);
            // Each run creates a new popup and replaces the activity's previous one, so the later
            // steps use this popup.
            activity.popup = activity.new LoadingPopup(activity);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The window stays at 0.7 alpha until PopupDismissListener sets it back to 1.
            params.alpha = 0.7f;
            activity.getWindow().setAttributes(params);
            activity.popup.setAnimationStyle(R.style.popupAnim);
            activity.popup.setOnDismissListener(new PopupDismissListener(ShowPopupTask.this));
            activity.popup.showAsDropDown(activity.backButton);
            activity.popupAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.lay_alpha_gone);
            activity.popup.popupImage.startAnimation(activity.popupAnim);
            // Storing the next step in effectRunnable lets onDestroy remove it if the activity
            // closes first.
            activity.effectView.postDelayed(activity.effectRunnable = new PopupAnimationTask(ShowPopupTask.this), 3000);
        }
    }
