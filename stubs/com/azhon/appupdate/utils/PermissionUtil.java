/* Replacement for AppUpdate's PermissionUtil (com.azhon.appupdate), which is not served: see
 * README. */
package com.azhon.appupdate.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    /** Asks the system for READ_PHONE_STATE, the permission the game starts with; the answer
     * comes to the activity's onRequestPermissionsResult with requestCode. */
    public static void requestStartGamePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }
}
