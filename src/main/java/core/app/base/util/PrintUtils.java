package core.app.base.util;

import lib.kit.app.module.print.PrintConfig;

/**
 * Printing helpers of the registration screens.
 */
public class PrintUtils {

    /** Registration asks for the report header's shop information (see PrintConfig). */
    public static boolean isPrintEnabled() {
        return PrintConfig.isEnabled();
    }
}
