package com.renvanix.plate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions against the application context, so it does not hold on to an
 * Activity.
 */
public class PermissionUtility {
    public PermissionUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true when at least one listed permission is denied, and false for an empty argument
     * list.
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

    private final Context context;
}
