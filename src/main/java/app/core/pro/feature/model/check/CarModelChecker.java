package app.core.pro.feature.model.check;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/** Devices whose model may not program or flash control units. */
public class CarModelChecker {

    public static boolean isRestricted(Context context) {
        return GDApplication.hasFeature("isProgrammingRestrictedModel");
    }
}
