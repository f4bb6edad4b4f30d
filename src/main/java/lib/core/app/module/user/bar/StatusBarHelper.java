package lib.core.app.module.user.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import app.listener.SystemBarHelper;

/**
 * The step bar of registration on the white screens: the steps of SystemBarHelper in dark text.
 */
public class StatusBarHelper {

    public static void setupStepBar(Context context, LinearLayout bar, Activity screen) {
        SystemBarHelper.fill(context, bar, screen, Color.parseColor("#FF000000"), Color.parseColor("#FFBDBDBD"));
    }
}
