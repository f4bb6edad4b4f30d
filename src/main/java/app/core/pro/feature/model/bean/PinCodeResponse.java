package app.core.pro.feature.model.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of an emission (OBD) check as the inspector records it for the report: the vehicle
 * (VIN, plate, mileage, calibration id and CVN), whether the OBD link worked (and why not), the
 * fault lamp, the readiness monitors (ready or not) and the verdict.
 */
public class PinCodeResponse implements Serializable {
    /** initReadList: the monitors of a spark ignition engine. */
    public static final int IGNITION_SPARK = 0;
    private static final String[] SPARK_MONITORS = {"Cata", "O2s", "Ho2s", "Egr_vvt"};
    private static final String[] COMPRESSION_MONITORS = {"Nmhc", "Nox", "Pm", "Egr_vvt"};

    private String vinCode = "";
    private String plate = "";
    private String mileage = "";
    private String calId = "";
    private String cvn = "";
    private boolean connState;
    private final LinkedHashMap<String, Boolean> connErrors = new LinkedHashMap<>();
    private boolean faultLightState;
    private boolean hasUnReadyItem;
    private final LinkedHashMap<String, Boolean> readyList = new LinkedHashMap<>();
    private boolean testOk;

    /** Lists the readiness monitors of the engine type (0 spark, else compression), all ready. */
    public void initReadList(int ignitionType) {
        readyList.clear();
        for (String monitor : ignitionType == IGNITION_SPARK ? SPARK_MONITORS : COMPRESSION_MONITORS) {
            readyList.put(monitor, true);
        }
    }

    /** Marks a readiness monitor ready or not; a monitor not listed yet is added. */
    public void setReady(boolean ready, String monitor) {
        readyList.put(monitor, ready);
    }

    public Map<String, Boolean> getReadyList() {
        return readyList;
    }

    /** Marks a cause of a failed OBD link (checked) or clears it. */
    public void setConnError(boolean error, String cause) {
        if (error) {
            connErrors.put(cause, true);
        } else {
            connErrors.remove(cause);
        }
    }

    public Map<String, Boolean> getConnErrors() {
        return connErrors;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getCalId() {
        return calId;
    }

    public void setCalId(String calId) {
        this.calId = calId;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public boolean isConnState() {
        return connState;
    }

    public void setConnState(boolean connState) {
        this.connState = connState;
    }

    public boolean isFaultLightState() {
        return faultLightState;
    }

    public void setFaultLightState(boolean faultLightState) {
        this.faultLightState = faultLightState;
    }

    public void setHasUnReadyItem(boolean hasUnReadyItem) {
        this.hasUnReadyItem = hasUnReadyItem;
    }

    public boolean isTestOk() {
        return testOk;
    }

    public void setTestOk(boolean testOk) {
        this.testOk = testOk;
    }

    @Override
    public String toString() {
        return "vin=" + vinCode + ", plate=" + plate + ", mileage=" + mileage + ", calId=" + calId + ", cvn=" + cvn
                + ", connected=" + connState + ", connErrors=" + connErrors.keySet() + ", faultLamp=" + faultLightState
                + ", unready=" + hasUnReadyItem + ", monitors=" + readyList + ", ok=" + testOk;
    }
}
