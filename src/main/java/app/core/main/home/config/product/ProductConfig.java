package app.core.main.home.config.product;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * The product's report options: the red (compact) report of some editions.
 */
public class ProductConfig {
    private static final ProductConfig INSTANCE = new ProductConfig();

    public static ProductConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the edition uploads the text of a battery (BMS) report to the cloud when it is shown. */
    public static boolean isReportUploadEnabled(Context context) {
        return GDApplication.hasFeature("isReportUploadEnabled");
    }

    public boolean isRedReport(Context context) {
        return GDApplication.hasFeature("isRedReport");
    }
}
