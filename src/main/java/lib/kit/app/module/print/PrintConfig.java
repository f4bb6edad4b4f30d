package lib.kit.app.module.print;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether this edition prints: then registration asks for the shop information of the report
 * header as one of its steps.
 */
public class PrintConfig {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("printShopInfo");
    }
}
