/*
 * Looks up the requested permissions in the app's own package info and checks them for an exact
 * name match.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the app's manifest asks for a permission (uses-permission), granted or not.
 */
final class PermissionUtil {

    private PermissionUtil() {
    }

    static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none, and the result is then
            // false.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when nothing matches, when no permissions are requested, or when the package
        // lookup fails after its stack trace is printed.
        return false;
    }
}
