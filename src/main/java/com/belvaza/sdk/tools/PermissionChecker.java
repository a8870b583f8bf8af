/*
 * A single check-or-request helper. A false return means a request is now pending, and the answer
 * arrives later in the activity's onRequestPermissionsResult with the same requestCode.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * True when the permission is granted; otherwise asks for it with requestCode and returns false.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
