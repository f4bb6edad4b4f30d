package app.framework;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the program that are alive, in the order they started: the last one is on top.
 * Screens add themselves in onCreate and remove themselves in onDestroy.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The screen started last that is still alive, or null. */
    public static Activity getTopActivity() {
        synchronized (INSTANCE) {
            return INSTANCE.activities.isEmpty() ? null : INSTANCE.activities.get(INSTANCE.activities.size() - 1);
        }
    }

    /** Finishes every live screen of these classes. */
    public static void finishActivities(Class<?>... classes) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (INSTANCE) {
            for (Activity activity : INSTANCE.activities) {
                for (Class<?> cls : classes) {
                    if (cls.isInstance(activity)) {
                        toFinish.add(activity);
                        break;
                    }
                }
            }
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    /**
     * Goes back to the newest live screen of this class: every screen started after it is
     * finished.
     */
    public void returnTo(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (cls.isInstance(activity)) {
                    break;
                }
                toFinish.add(activity);
            }
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    public static void finishActivity(Class<?> cls) {
        finishActivities(cls);
    }

    /** Lets go of the images and listeners of a view tree that is no longer shown, so they can be freed. */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        // a list takes no click listener (its rows have theirs)
        if (!(view instanceof android.widget.AdapterView)) {
            view.setOnClickListener(null);
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }

    /** Leaves the app: every live screen of the stack is finished. */
    public void exitApp(android.content.Context context) {
        List<Activity> live;
        synchronized (this) {
            live = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : live) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
