package base.app.diag.ui.scanner;

import java.io.Serializable;

import app.core.common.prefs.PreferenceStore;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * The fields read from a Japanese vehicle inspection certificate (its QR codes): dates, VIN,
 * make, plate, model, odometer, ids, colour, state, axle weights and fuel. The last one read is
 * kept in the settings for the diagnosis that follows.
 */
public class CertificateData implements Serializable {
    public static final String STORE_KEY = "jp_certificate_data";

    private String produceDate = "";
    private String vin = "";
    private String make = "";
    private String licensePlate = "";
    private String module = "";
    private String odo = "";
    private String originalID = "";
    private String color = "";
    private String engineID = "";
    private String state = "";
    private String moduleID = "";
    private String epipodiumWeight = "";
    private String functionID = "";
    private String rearAxleWeight = "";
    private String expireDate = "";
    private String fuel = "";

    /** Keeps this certificate as the last one read (settings key jp_certificate_data, as JSON). */
    public void saveToLocalStorage() {
        if (GDApplication.getAppContext() != null) {
            PreferenceStore.getInstance(GDApplication.getAppContext()).putString(STORE_KEY,
                    new com.google.gson.Gson().toJson(this));
        }
    }

    public String getProduceDate() { return produceDate; }
    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }
    public String getMake() { return make; }
    public void setMake(String make) { this.make = make; }
    public String getLicensePlate() { return licensePlate; }
    public void setLicensePlate(String licensePlate) { this.licensePlate = licensePlate; }
    public String getModule() { return module; }
    public String getOdo() { return odo; }
    public String getOriginalID() { return originalID; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getEngineID() { return engineID; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getModuleID() { return moduleID; }
    public String getEpipodiumWeight() { return epipodiumWeight; }
    public String getFunctionID() { return functionID; }
    public String getRearAxleWeight() { return rearAxleWeight; }
    public String getExpireDate() { return expireDate; }
    public String getFuel() { return fuel; }

    /**
     * Fills the fields from the certificate's QR texts: read together they are the fields, split
     * by "/", in the order of this class (production date, VIN, make, plate, model, odometer,
     * original id, colour, engine id, state, model id, front and rear axle weights, function id,
     * expiry date, fuel). False when nothing was read or the VIN is missing.
     */
    public boolean fillData(java.util.List<String> qrTexts) {
        if (qrTexts == null || qrTexts.isEmpty()) {
            return false;
        }
        StringBuilder all = new StringBuilder();
        for (String text : qrTexts) {
            if (text != null) {
                if (all.length() > 0) {
                    all.append('/');
                }
                all.append(text.trim());
            }
        }
        String[] parts = all.toString().split("/", -1);
        String[] values = new String[16];
        for (int i = 0; i < values.length; i++) {
            values[i] = i < parts.length ? parts[i].trim() : "";
        }
        produceDate = values[0];
        vin = values[1];
        make = values[2];
        licensePlate = values[3];
        module = values[4];
        odo = values[5];
        originalID = values[6];
        color = values[7];
        engineID = values[8];
        state = values[9];
        moduleID = values[10];
        epipodiumWeight = values[11];
        rearAxleWeight = values[12];
        functionID = values[13];
        expireDate = values[14];
        fuel = values[15];
        return !vin.isEmpty();
    }

    /** The fields as "name: value" lines, with the names of the certificate page. */
    public String toString(android.content.Context context) {
        android.content.res.Resources res = context.getResources();
        return res.getString(com.renvenix.x431.MAX3.R.string.key_produce_date) + ": " + produceDate + "\n"
                + res.getString(com.renvenix.x431.MAX3.R.string.key_vin) + ": " + vin + "\n"
                + res.getString(com.renvenix.x431.MAX3.R.string.key_make) + ": " + make + "\n"
                + res.getString(com.renvenix.x431.MAX3.R.string.key_license_plate) + ": " + licensePlate + "\n"
                + res.getString(com.renvenix.x431.MAX3.R.string.key_module) + ": " + module + "\n"
                + res.getString(com.renvenix.x431.MAX3.R.string.key_odo) + ": " + odo;
    }
}
