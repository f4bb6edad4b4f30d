package platform.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class InstallPermissionHelper {
    /** Opens the system page where the user lets this app install other apps. */
    public static void requestInstallPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
