/*
 * Reacts to the permission check: a denial shows a dialog whose negative button finishes the
 * activity and whose positive button opens the app's settings screen. A grant does nothing.
 */
package app.syvinex.ui.click;

import androidx.appcompat.app.AlertDialog;

import app.ads.internal.AppSettingsClickListener;
import app.ads.internal.FinishActivityClickListener;
import app.ads.internal.PermissionHelper;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

public class AlertDialogListener implements PermissionHelper.PermissionCallback {
    public final MainActivity activity;

    public AlertDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied() {
        // Building or showing the dialog can throw, for example when the activity is no longer
        // showing. The error is only logged.
        try {
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.permission_title)).setMessage(activity.getString(R.string.permission_message)).setNegativeButton(activity.getString(R.string.permission_quit), new FinishActivityClickListener(activity)).setPositiveButton(activity.getString(R.string.permission_settings), new AppSettingsClickListener(activity, activity)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGranted() {
    }
}
