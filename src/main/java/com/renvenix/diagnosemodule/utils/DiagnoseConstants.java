package com.renvenix.diagnosemodule.utils;

/**
 * State of the diagnosis session shared by the diagnose screens.
 */
public class DiagnoseConstants {
    /** Who runs the diagnosis; 1 is a remote watcher, whose replies are not sent to the engine. */
    public static int diagIdentity = 0;
    /** Whether the VCI driver link is up (dropped when another connector is picked). */
    public static boolean driviceConnStatus = false;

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
    /** The language the screens of the session show. */
    public static java.util.Locale LOCAL_LANGUAGE = java.util.Locale.getDefault();

    // ---- the vehicle of the session, as identified or entered
    public static String VIN_CODE = "";
    /** The OBD protocol the emission check found ("" unknown). */
    public static String obdCheckProtocal = "";
    /** The odometer reading a web remote diagnosis reported ("0": none). */
    public static String DIAG_ODO_DATA = "0";
    /** The arguments of the automatic vehicle search ({FunType=7}: search by VIN). */
    public static String DIAG_AutoSearchSetArgs = "";
    public static String LICENSEPLATE = "";
    public static String LICENSEPLATE_PIC_PATH = "";
    public static String RECORD_MODEL = "";
    public static String RECORD_YEAR = "";
    public static String MARKET_CAR_MODEL = "";
    public static String RECORD_DISPLACEMENT = "";
    public static String RECORD_TRANS = "";
    public static String CAR_VENDER = "";
    public static String RECORD_CVN = "";
    public static String RECORD_AutoEntranceID = "";

    // ---- how the session runs
    /** How the vehicle was chosen ("1": by VIN input). */
    public static String DIAG_INPUT_TYPE = "";
    /** The function id of the heavy-duty reset function the session was started for. */
    public static String DATA_TYPE_HD_FUNID = "";
    /** The virtual software id (length-prefixed hex) of the heavy-duty menu entry the session runs. */
    public static String vir_HD_SoftID = "";
    /** The menu path the vehicle software is at. */
    public static String DIAGNOSE_CURRENT_PATH = "";
    /** The region of the device (area id of its vehicle software). */
    public static String CurrentDEVICE_DISTRICT = "";
    public static boolean isStudyDiag = false;
    public static boolean isAutoDiagnose = false;
    public static boolean isCanAnalyzer = false;
    /** Report no fault codes (the systems are still listed). */
    public static boolean IS_SET_NO_DTC = false;
    /** The fault code and special function screens reload when next shown. */
    public static boolean FAULTCODE_REFRESH = false;
    public static boolean SPECIAFUNCTIONCODE_REFRESH = false;
}
