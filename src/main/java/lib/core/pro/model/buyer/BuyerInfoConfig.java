package lib.core.pro.model.buyer;

import com.renvenix.x431pro.activity.GDApplication;

/** Whether the personal centre shows the buyer information row. (edition settings) */
public class BuyerInfoConfig {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("isBuyerInfoEnabled");
    }
}
