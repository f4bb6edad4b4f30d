package lib.core.access.check;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions the screens ask for before a function that needs them: true when the
 * permission is held already; otherwise the system is asked (the answer comes to the activity's
 * onRequestPermissionsResult under requestCode) and false is returned.
 */
public class PermissionHelper {
    public static final int KIND_CAMERA = 0;
    public static final int KIND_STORAGE = 1;
    public static final int KIND_LOCATION = 2;

    public static boolean requestPermission(Activity activity, int requestCode, int kind) {
        String permission = permissionOf(kind);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    private static String permissionOf(int kind) {
        switch (kind) {
            case KIND_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case KIND_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            default:
                return Manifest.permission.CAMERA;
        }
    }
}
