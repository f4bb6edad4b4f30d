package lib.kit.app.module.activate.time;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the cloud is told when a device was activated (an edition switch).
 */
public class ActivateTimeSupport {

    public static boolean isEnabled(Context context) {
        return GDApplication.hasFeature("reportActivateTime");
    }
}
