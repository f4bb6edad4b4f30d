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
}
