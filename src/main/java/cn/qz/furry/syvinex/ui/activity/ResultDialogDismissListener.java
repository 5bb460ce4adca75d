/*
 * Handles the closing of the coin result dialog: it plays the click sound and adds the won amount
 * through startSpin. If the saved progress has reached 100, it resets progress to 0 on screen and
 * in storage and starts a new effect chain with a fresh weighted pick. It reaches the activity and
 * the amount through the references held by the earlier chain steps.
 */
package cn.qz.furry.syvinex.ui.activity;

import android.content.DialogInterface;

import app.image.PrefsUtil;

public class ResultDialogDismissListener implements DialogInterface.OnDismissListener {
        public final ResultDialogTask dialogTask;

        public ResultDialogDismissListener(ResultDialogTask dialogTask) {
            this.dialogTask = dialogTask;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            dialogTask.animationTask.task.activity.playSound(dialogTask.animationTask.task.activity.songEnabled,
                    dialogTask.animationTask.task.activity.soundId);
            dialogTask.animationTask.task.activity.startSpin(dialogTask.animationTask.task.amount);
            // A full progress bar is reset and grants one more spin.
            if (PrefsUtil.getIntOrCoin(dialogTask.animationTask.task.activity, "process", 0) >= 100) {
                dialogTask.animationTask.task.activity.progressView.setProgress(0);
                PrefsUtil.putInt(dialogTask.animationTask.task.activity, "process", 0);
                dialogTask.animationTask.task.activity.startEffect(dialogTask.animationTask.task.activity.picker.pickWeight());
            }
        }
    }
