package app.lib.ui.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities that are open, weakly, so a closed one is dropped on the next call.
 */
public class ActivityTracker {

    public static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void track(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity tracked = it.next().get();
            if (tracked == null || tracked.isFinishing() || tracked == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
