package app.core.client.config;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Device settings of the edition this build is.
 */
public class DeviceUtils {
    /**
     * True on devices whose drop-down lists use the alternate (MM5) item layout.
     */
    public static boolean useAlternateSpinnerItem() {
        return GDApplication.hasFeature("useAlternateSpinnerItem");
    }

    /** The screen is of Android's large or extra-large size class (a tablet). */
    public static boolean isLargeScreen(android.content.Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
