/*
 * A dialog button handler that opens the system's application-details settings screen for the app
 * that owns the given context.
 */
package app.ads.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.qz.furry.syvinex.ui.activity.MainActivity;

/**
 * 跳转到应用详情设置页，打开对应页面
 */
public final class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final PermissionHelper.ActivityHost target;

    public AppSettingsClickListener(Context context, PermissionHelper.ActivityHost activity) {
        this.context = context;
        this.target = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The data URI has the form "package:" plus this context's package name. It tells the
        // settings screen which app's details page to open.
        intent.setData(Uri.parse("package:" + this.context.getPackageName()));
        this.context.startActivity(intent);
        if (this.target != null) ((MainActivity)(this.target)).getClass();

    }
}
