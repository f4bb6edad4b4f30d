package app.config;

import android.os.Build;

/**
 * Facts about the Android system the app runs on.
 */
public class SystemUtils {

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
