package app.core.main.helper;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.analytics.EventTracker;
import app.util.AppUtils;

/**
 * The compact home of small editions, and the count of taps on the home menu's entries.
 */
public class ActivityHelper {
    public static boolean isCompactMode(Context context) {
        return GDApplication.hasFeature("isCompactMode");
    }

    /** Counts a tap on the home menu's entry (its id, or its title's resource id). */
    public static void recordMenuClick(Context context, int menuId) {
        String name;
        try {
            name = context.getResources().getResourceEntryName(menuId);
        } catch (android.content.res.Resources.NotFoundException e) {
            name = String.valueOf(menuId);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), name);
    }
}
