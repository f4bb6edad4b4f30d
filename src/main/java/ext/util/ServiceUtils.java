/*
 * Answers whether a named service class is running by scanning the system's list of running
 * services.
 */
package ext.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Questions about the app's services.
 */
public class ServiceUtils {

    /** Whether a service of the class name runs in this app. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry with no cap. On newer Android versions the system
        // returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is on the exact full class name, so a simple name never matches, and a
            // null className throws here.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
