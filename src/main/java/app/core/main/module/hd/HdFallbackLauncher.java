package app.core.main.module.hd;

import android.app.Activity;

import com.renvenix.x431pro.module.dataStatistics.DtcHelpActivity;

/** Where a fault code's help goes when the edition holds no repair data: the fault code help page. */
public final class HdFallbackLauncher {
    private HdFallbackLauncher() {
    }

    public static void openPage(Activity activity, String dtc) {
        DtcHelpActivity.start(activity, dtc);
    }
}
