package lib.core.pro.activity.pay.share;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;

/**
 * The sharing of one account between testers: whether this edition offers it, and whether the
 * signed-in account is one shared with this tester (setting "is_shared_account").
 */
public class ShareAccountUtils {

    public static boolean isShareSupported(Context context) {
        return GDApplication.hasFeature("isShareAccountSupported");
    }

    public static boolean isSharedAccount(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("is_shared_account", false);
    }
}
