/*
 * Checks and requests runtime permissions and routes the system's answer to one callback.
 * requestPermissions stores the callback and request code in static fields. It then either reports
 * granted at once or asks the system for only the permissions still denied. The activity must pass
 * its result to onRequestPermissionsResult, which checks the stored code and calls onGranted or
 * onDenied. Because the state is static, a newer request replaces the callback of one still
 * pending.
 */
package app.ads.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0权限处理工具有
 */
public class PermissionHelper {

    public static PermissionCallback callback;
    /**
     * Stays -1 until a request is actually sent to the system. Results carrying any other code are
     * ignored.
     */
    public static int requestCode = -1;


    /**
     * 权限请求回调接口，一个授予回调，一个拒绝回调
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * 宿主
     */
    public interface ActivityHost {}




    /**
     * 判断权限是否全部授予
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so every check reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty permission list returns true.
        for (String permission:permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        PermissionHelper.callback = callback;
        // When everything is already granted, onGranted runs at once, no dialog appears and the
        // stored requestCode is left unchanged.
        if (hasPermissions(getActivity(activity), permissions)) {
            if (PermissionHelper.callback != null) {
                PermissionHelper.callback.onGranted();
            }
        } else {
            Context context = getActivity(activity);
            // Only missing permissions are requested: asking for A (granted) and B (denied) sends
            // just [B].
            List<String> deniedPerms = new ArrayList<>();
            for (String perm:permissions) {
                final int permission = ContextCompat.checkSelfPermission(context, perm);
                if (permission == PackageManager.PERMISSION_DENIED) {
                    deniedPerms.add(perm);
                }
            }
            if (deniedPerms.size()>0) {
                PermissionHelper.requestCode = requestCode;
                // This is reached only on API 23 or later, since earlier versions return granted
                // above.
                activity.requestPermissions(deniedPerms.toArray(new String[deniedPerms.size()]), requestCode);
            }
        }
    }

    /**
     * 获取对应的activity
     */
    public static Context getActivity(Object object) {
        // Framework and androidx Fragments map to their host activity, which is null while
        // detached. An Activity passes through unchanged, and any other type fails the cast.
        return object instanceof Fragment ?
                ((Fragment)object).getActivity()
                :  object instanceof androidx.fragment.app.Fragment?
                ((androidx.fragment.app.Fragment)object).getActivity()
                :
                (Activity) object;

    }

    /**
     * 请求结果，判断是否全部授予
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == PermissionHelper.requestCode) {
            boolean isAllGranted = false;
            // An empty grantResults array counts as denied. [GRANTED, DENIED] also gives onDenied.
            if (grantResults.length > 0) {
                isAllGranted = true;
                for (final int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
            }
            if (isAllGranted) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }
    }
}
