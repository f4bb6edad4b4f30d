package lib.core.pro.model.tpms;

import com.renvenix.x431pro.activity.GDApplication;

/** Whether the personal centre shows the TPMS region row. (edition settings) */
public class TpmsRegionConfig {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("isTpmsRegionEnabled");
    }
}
