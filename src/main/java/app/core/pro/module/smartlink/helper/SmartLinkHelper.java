package app.core.pro.module.smartlink.helper;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * SmartLink, the remote diagnosis link of the device.
 */
public class SmartLinkHelper {

    /** The device has a SmartLink connector (an edition switch). */
    public static boolean isSupported(Context context) {
        return GDApplication.hasFeature("hasSmartLink");
    }
}
