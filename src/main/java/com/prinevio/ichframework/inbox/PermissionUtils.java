package com.prinevio.ichframework.inbox;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the permissions the inbox's pickers need, asking for those missing. Each returns true
 * when the permission is already held; otherwise the request is shown and the caller waits.
 */
public class PermissionUtils {

    public static final int REQUEST_CAMERA = 141;
    public static final int REQUEST_STORAGE = 142;

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (activity == null) return false;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean hasCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean hasExternalSDPermission(Activity activity) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return check(activity, permission, REQUEST_STORAGE);
    }

    /**
     * Picking documents through the system picker needs no permission.
     */
    public static boolean hasExternalManageDocumentPermission(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
