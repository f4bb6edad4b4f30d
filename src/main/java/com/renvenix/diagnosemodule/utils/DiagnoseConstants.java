package com.renvenix.diagnosemodule.utils;

/**
 * State of the diagnosis session shared by the diagnose screens.
 */
public class DiagnoseConstants {
    /** Who runs the diagnosis; 1 is a remote watcher, whose replies are not sent to the engine. */
    public static int diagIdentity = 0;

    public static int getDiagIdentity() {
        return diagIdentity;
    }

    public static void setDiagIdentity(int identity) {
        diagIdentity = identity;
    }

    /** Vehicle battery voltage last read by the diagnosis, as text; "" before any reading. */
    public static String CurrentVehicleVoltage = "";

    /** Language code the vehicle software runs in; "" before a session starts. */
    /** The folder of the vehicle software the diagnose session runs. */
    public static String DIAGNOSE_LIB_PATH = "";

    public static String DIAGNOSE_LANGUAGE = "";
}
