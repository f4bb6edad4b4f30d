package app.core.pro.utils;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * What a product series (the first four digits of a serial number) or a serial number is allowed
 * in the upgrade centre and its prompts: dedicated (single-make) series, partner series and
 * serials, pin-card payment, the size column, automatic selection. The series and serials named
 * in the edition settings (GDApplication features "dedicated_<series>", ...) have them.
 */
public class ProductUtils {

    /** The product series of the serial number: its first four digits ("" for a shorter one). */
    public static String getSeries(String serialNo) {
        return serialNo == null || serialNo.length() < 4 ? "" : serialNo.substring(0, 4);
    }

    private static boolean listed(String kind, String value) {
        return value != null && !value.isEmpty() && GDApplication.hasFeature(kind + "_" + value);
    }

    public static boolean isDedicatedSeries(String series) {
        return listed("dedicated", series);
    }

    /** A serial of a dedicated series that is sold with the whole software range all the same. */
    public static boolean isDedicatedExempt(String serialNo) {
        return listed("dedicatedExempt", serialNo);
    }

    public static boolean isPartnerSeries(String series) {
        return listed("partnerSeries", series);
    }

    public static boolean isPartnerSerial(String serialNo) {
        return listed("partnerSerial", serialNo);
    }

    public static boolean isPartnerProduct(String series) {
        return listed("partnerProduct", series);
    }

    /** Renewal can be paid with a pin card for the serial number. */
    public static boolean isPinCardEnabled(String serialNo) {
        return GDApplication.hasFeature("pinCardPayment") || listed("pinCard", serialNo);
    }

    public static boolean isSizeHidden(String series) {
        return listed("sizeHidden", series);
    }

    /** The series whose region picks the softwares of the serial by itself. */
    public static boolean isAutoSelectRegion(String series) {
        return listed("autoSelect", series);
    }

    /** Whether this build is the named product (edition setting "product_<name>"). */
    public static boolean isProduct(Context context, String product) {
        return listed("product", product);
    }
}
