package shared.core.pro.feature.gesture;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The hidden long-press gesture on the title bar (hold three seconds, then move): it puts the
 * gesture settings back to their defaults. The gesture is on when the setting gesture_enabled is.
 */
public class GestureHelper {
    public static boolean isEnabled(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("gesture_enabled", false);
    }

    public static void resetGesture(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putBoolean("gesture_enabled", false);
        prefs.putString("gesture_action", "");
    }
}
