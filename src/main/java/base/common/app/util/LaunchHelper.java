package base.common.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.GDApplication;

import app.framework.ActivityStack;

/**
 * Starts screens from anywhere: through the screen on top when there is one (so a page of the tab
 * host opens in its panel), else as a new task. Editions with split screens may open a screen on a
 * task of its own, beside the program.
 */
public class LaunchHelper {
    /** A screen of the program is on top to start from. */
    public static boolean isAvailable() {
        return ActivityStack.getTopActivity() != null;
    }

    public static void launch(Context context, Intent intent) {
        Activity top = ActivityStack.getTopActivity();
        if (!(context instanceof Activity) && top != null) {
            top.startActivity(intent);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The edition opens some screens on a task of their own (beside the program in split screen). */
    public static boolean isNewStackEnabled() {
        return GDApplication.hasFeature("isNewStackEnabled");
    }

    public static void startOnNewStack(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        activity.startActivity(intent);
    }
}
