package app.syvinex.ui.click;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ads.internal.AppSettingsClickListener;
import app.ads.internal.FinishActivityClickListener;
import app.ads.internal.PermissionHelper;
import cn.qz.furry.syvinex.R;
import cn.qz.furry.syvinex.ui.activity.MainActivity;

/**
 * Permission result handler for the main screen. Granting needs no action.
 */
public class AlertDialogListener implements PermissionHelper.PermissionCallback {
    public final MainActivity activity;

    public AlertDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * On denial, offer a choice: the negative button finishes the activity, the positive one is
     * handled by AppSettingsClickListener. Exceptions from building or showing the dialog are
     * logged and swallowed.
     */
    @Override
    public void onDenied() {
        Context context = activity;
        MainActivity mainActivity = activity;
        try {
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.permission_title)).setMessage(context.getString(R.string.permission_message)).setNegativeButton(context.getString(R.string.permission_quit), new FinishActivityClickListener(mainActivity)).setPositiveButton(context.getString(R.string.permission_settings), new AppSettingsClickListener(context, mainActivity)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGranted() {
    }
}
