package app.core.main.module.hd;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;

/** The repair data of a fault code, in editions that hold it. */
public final class HdLauncher {
    private HdLauncher() {
    }

    public static boolean isHdEnabled() {
        return GDApplication.hasFeature("isHdEnabled");
    }

    public static void openHdPage(Activity activity, String dtc) {
        activity.startActivity(new Intent(activity, RepairInfoActivity.class).putExtra("dtc", dtc));
    }
}
