package shared.core.pro.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Settings every screen takes before its first layout: the orientation the edition fixes and the
 * soft keyboard that does not cover the fields.
 */
public class ActivityConfigurator {
    public static void configure(Activity activity) {
        if (GDApplication.isPortraitOnly()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (GDApplication.hasFeature("isLandscapeOnly")) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
