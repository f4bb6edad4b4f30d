package app.core.diag.util;

import android.util.Log;

/**
 * Debug log of the diagnosis and cloud clients: one tagged line in the Android log.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
