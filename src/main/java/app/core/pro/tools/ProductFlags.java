package app.core.pro.tools;

import com.renvenix.x431pro.activity.GDApplication;

/** What the help and tool pages of this product offer (edition features, see GDApplication). */
public class ProductFlags {

    /** The product has no oscilloscope. */
    public static boolean hidesScope() {
        return GDApplication.hasFeature("hidesScope");
    }

    /** Only the battery tester of the companion tools is offered. */
    public static boolean isReducedToolset() {
        return GDApplication.hasFeature("isReducedToolset");
    }

    /** The device's documents are the ones of its ERP code (picked by the serial number). */
    public static boolean usesErpDocuments() {
        return GDApplication.hasFeature("usesErpDocuments");
    }
}
