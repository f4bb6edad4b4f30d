package app.core.pro.module.smartlink.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * SmartLink, the remote diagnosis link of the device.
 */
public class SmartLinkHelper {

    /** The device has a SmartLink connector (an edition switch). */
    public static boolean isSupported(Context context) {
        return GDApplication.hasFeature("hasSmartLink");
    }

    /** A device of the older SmartLink generation (its entries keep the older icons). */
    public static boolean isLegacyDevice(Context context) {
        return GDApplication.hasFeature("isLegacySmartLinkDevice");
    }

    /** The remote diagnosis page of SmartLink, by class name. */
    public static final String SMART_LINK_PAGE = "com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity2";

    private final Activity activity;

    public SmartLinkHelper(Activity activity) {
        this.activity = activity;
    }

    /** Opens the SmartLink remote diagnosis page. */
    public void start() {
        activity.startActivity(new Intent().setClassName(activity, SMART_LINK_PAGE));
    }

    /** The tablet is linked to the SmartLink remote box now. */
    public static boolean isLinked() {
        android.content.Context context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        return context != null && app.core.common.prefs.PreferenceStore.getInstance(context).getBoolean("smartlink_linked", false);
    }

    /** The SmartLink editions use the new document set. */
    public static boolean useNewDocs(android.content.Context context) {
        return isSupported(context);
    }
}
