/*
 * Checks the three camera and storage permissions one by one and, if any is missing, asks for them
 * through ActivityCompat.
 */
package com.dalnovel.self_balancingscooters.permit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 头像所需权限: 相机与存储. The request uses code 5, which the screen's
 * onRequestPermissionsResult handles.
 */
public class ImagePermission {
    public static final int REQUEST_CODE = 5;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 是否已授予全部权限
     */
    public static boolean isPermissionGranted(Activity activity) {
        // Stops at the first permission not granted; all three must be held to return true.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已授予时返回 true; 否则请求权限并返回 false
     */
    public static boolean checkPermission(Activity activity) {
        if (isPermissionGranted(activity)) {
            return true;
        }
        // Asks for all three, even those already held. The answer arrives later and
        // asynchronously, so a false return here does not mean the user refused.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        return false;
    }
}
