/*
 * Tells whether a runtime permission is granted.
 */
package com.caldevex.kloseapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCheckUtils {

    public static boolean hasPermission(Context context, String permission){

        boolean hasPermission = true;


        // Below API 23 the check is skipped and true is returned, since permissions are granted at
        // install there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }
}
