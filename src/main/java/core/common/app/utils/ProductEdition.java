package core.common.app.utils;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * The product edition this build is.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class ProductEdition {
    public static boolean isMatco() {
        return GDApplication.hasFeature("isMatco");
    }

    public static boolean isMaxLite2() {
        return GDApplication.hasFeature("isMaxLite2");
    }
}
