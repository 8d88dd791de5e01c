/*
 * Checks runtime permissions against the application context, and asks the user in a dialog
 * whether a web page may use location.
 */
package com.renvanix.plate.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.webkit.GeolocationPermissions;

public class PermissionUtility {
    /**
     * Keeps the application context so this object does not hold on to an activity.
     */
    public PermissionUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true when at least one permission is denied, meaning something still has to be
     * requested. With no arguments it returns false.
     */
    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (isLackPermission(permission)) return true;
        }
        return false;
    }

    private boolean isLackPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /** Asks the user whether the page from origin may know the location, and tells the WebView. */
    public static void askGeolocation(Context context, final String origin,
                                      final GeolocationPermissions.Callback callback) {
        // The dialog cannot be cancelled, so the callback is invoked only from one of the two
        // buttons. The third argument, false, tells the WebView not to retain the choice.
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    private final Context context;
}
