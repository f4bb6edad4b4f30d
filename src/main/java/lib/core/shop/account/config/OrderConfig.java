package lib.core.shop.account.config;

import com.renvenix.x431pro.activity.GDApplication;

/** The order settings of the edition: whether software is bought through soft orders. (edition settings) */
public class OrderConfig {

    public static boolean isSoftOrderMode() {
        return GDApplication.hasFeature("isSoftOrderMode");
    }
}
