package app.core.pro.utils;

import android.content.Context;

/**
 * The name of the program as the system shows it.
 */
public class AppInfoUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
