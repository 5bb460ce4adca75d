/*
 * Last timed step of the spin effect chain, run 1.2 s after PopupAnimationTask. It closes the
 * popup, clears animating, and shows a dialog whose background image names the coin amount won.
 * The dialog's dismiss listener then adds the coins and may start a bonus spin.
 */
package cn.qz.furry.syvinex.ui.activity;

import app.dialog.RelativeBackgroundDialog;

import cn.qz.furry.syvinex.R;

public class ResultDialogTask implements Runnable {
        public final PopupAnimationTask animationTask;

        public ResultDialogTask(PopupAnimationTask animationTask) {
            this.animationTask = animationTask;
        }

        @Override
        public void run() {
            animationTask.task.activity.popup.dismiss();
            // Clearing animating here lets the free and ad buttons work again while the result
            // dialog is open.
            animationTask.task.activity.animating = false;
            RelativeBackgroundDialog d = new RelativeBackgroundDialog(animationTask.task.activity);

            // Amounts 1 to 5, 10 and 50 have their own text image; any other amount leaves
            // backgroundRes as the dialog sets it.
            switch (animationTask.task.amount) {
                case 1:
                    d.backgroundRes = R.mipmap.get_coin1_text;
                    break;
                case 2:
                    d.backgroundRes = R.mipmap.get_coin2_text;
                    break;
                case 3:
                    d.backgroundRes = R.mipmap.get_coin3_text;
                    break;
                case 4:
                    d.backgroundRes = R.mipmap.get_coin4_text;
                    break;
                case 5:
                    d.backgroundRes = R.mipmap.get_coin5_text;
                    break;
                case 10:
                    d.backgroundRes = R.mipmap.get_coin10_text;
                    break;
                case 50:
                    d.backgroundRes = R.mipmap.get_coin50_text;
                    break;
            }

            // The coins are added only when this dialog is dismissed, through
            // ResultDialogDismissListener.
            d.setOnDismissListener(new ResultDialogDismissListener(ResultDialogTask.this));
            d.show();
        }
    }
