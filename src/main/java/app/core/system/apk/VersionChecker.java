package app.core.system.apk;

import android.content.Context;
import android.os.Build;

/** Tells whether the device's Android platform is recent enough for a feature (the VIN scanner). */
public class VersionChecker {
    /**
     * Whether the platform's API level is at least major; minor is the level's sub-release, which
     * a platform of a higher level always meets.
     */
    public static boolean isVersionAtLeast(Context context, int major, int minor) {
        return Build.VERSION.SDK_INT > major || (Build.VERSION.SDK_INT == major && minor <= 0);
    }
}
