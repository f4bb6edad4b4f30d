package app.core.license.checker.impl;

import com.ifoer.expedition.cto.CToJava;

/**
 * [licence] The device and function licences. They are verified by the licence natives, whose
 * stand-in always refuses, so no device and no function counts as licensed here.
 */
public class LicenseChecker {

    /** Whether this device holds a licence of its own. */
    public static boolean isLicensed() {
        return CToJava.verifyLicense("device", "") ;
    }

    /** Whether the serial number holds the named function licence (Mercedes_SGW_License, ...). */
    public static boolean hasLicense(String serialNo, String licenseName) {
        return CToJava.verifyLicense(licenseName, serialNo == null ? "" : serialNo);
    }
}
