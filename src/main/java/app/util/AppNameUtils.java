package app.util;

import android.content.Context;

/**
 * The name of this application as the launcher shows it.
 */
public class AppNameUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
