package base.app.pro.config;

import com.renvenix.x431pro.maxflight.model.DsBean;

import java.util.List;

/**
 * State the black-box (MaxDrive) screens hand to each other: the dongle link, the segments of the
 * last sync and the data streams the next screen shows.
 */
public class DataCache {
    /** The history screen is open. */
    public static boolean activityActive;
    /** The dongle is linked. */
    public static boolean deviceConnected;
    /** The Bluetooth name (serial number) of the linked dongle. */
    public static String connectedDeviceName;
    /** The rows (one list of values per moment) of the file or segment picked for display. */
    public static List<List<DsBean>> dsBeanLists;
    /** The rows of several picked files. */
    public static List<List<DsBean>> dsBeanListGroups;
    /** The trips the last sync split the dongle's records into. */
    public static List<List<List<DsBean>>> segmentList;
    /** The VIN in the header of the last sync ("" when it was not valid). */
    public static String vin;
    /** The sync screen of the dongle is open (no automatic diagnosis starts meanwhile). */
    public static boolean isSyncModelOpen;
}
