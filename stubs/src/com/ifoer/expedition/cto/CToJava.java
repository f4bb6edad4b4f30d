package com.ifoer.expedition.cto;

/**
 * Stand-in for the diagnostic core's native bridge (libLICENSE.so / the VCI core), which is not
 * part of this build. The core's log sink keeps nothing: there is no core to read it.
 */
public class CToJava {
    public static void diagnoseLogRecordForDiagnosticOnline(byte[] content, int offset, int length) {
    }

    /** Licence verification of the native bridge: the stand-in always refuses. */
    public static boolean verifyLicense(String licenseName, String serialNo) {
        return false;
    }

    /**
     * The key of a software's limit file (its region and VCI limits). The stand-in can't read the
     * vendor's limit files, so it takes every package as limited (its key is the package id); with
     * decryptLimitFile allowing no VCI, every licence check refuses.
     */
    public static String readLimitKey(String packagePath, String softPackageId) {
        return softPackageId == null ? "" : softPackageId;
    }

    /** The limit file decrypted with its key (the VCIs it allows): the stand-in decrypts nothing (""). */
    public static String decryptLimitFile(String packagePath, String key) {
        return "";
    }
}
