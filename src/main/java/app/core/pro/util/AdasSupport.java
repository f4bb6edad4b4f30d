package app.core.pro.util;

import com.renvenix.x431pro.activity.GDApplication;

/** Which ADAS screens this edition has. */
public class AdasSupport {

    public static boolean isNewAdasSupported() {
        return GDApplication.hasFeature("isNewAdasSupported");
    }
}
