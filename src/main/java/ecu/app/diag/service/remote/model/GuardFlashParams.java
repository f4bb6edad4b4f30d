/*
 * Holds one vehicle's record of anti-theft keys and PINs as plain strings, each read through its
 * own getter. The class has no setters and no constructor that takes values, so the shown code
 * never writes the fields, and an instance made with new returns null from every getter.
 */
package ecu.app.diag.service.remote.model;

/**
 * The anti-theft keys and PINs written to a vehicle, recorded on the OEM ECU server.
 */
public class GuardFlashParams {
    private String token;
    private String msg;
    private String vin;
    private String ksdKSk;
    private String ksdCarkey;
    private String ksdBSk;
    private String ksdCarId;
    /**
     * The ksdPin fields pair with the ksdSk fields below, one of each per unit suffix (Escl, Ecm,
     * Tcu, TBox, Vcu). Adding or renaming a suffix means changing both fields and both getters.
     */
    private String ksdPinEscl;
    private String ksdPinEcm;
    private String ksdPinTcu;
    private String ksdPinTBox;
    private String ksdPinVcu;
    private String ksdSkEscl;
    private String ksdSkEcm;
    private String ksdSkTcu;
    private String ksdSkTBox;
    private String ksdSkVcu;
    /**
     * The hl and ld values stand outside those per-unit pairs: hlPin has a matching hlSk, while
     * ldPin has none.
     */
    private String hlPin;
    private String hlSk;
    private String ldPin;

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public String getVin() {
        return vin;
    }

    public String getKsdKSk() {
        return ksdKSk;
    }

    public String getKsdCarkey() {
        return ksdCarkey;
    }

    public String getKsdBSk() {
        return ksdBSk;
    }

    public String getKsdCarId() {
        return ksdCarId;
    }

    public String getKsdPinEscl() {
        return ksdPinEscl;
    }

    public String getKsdPinEcm() {
        return ksdPinEcm;
    }

    public String getKsdPinTcu() {
        return ksdPinTcu;
    }

    public String getKsdPinTBox() {
        return ksdPinTBox;
    }

    public String getKsdPinVcu() {
        return ksdPinVcu;
    }

    public String getKsdSkEscl() {
        return ksdSkEscl;
    }

    public String getKsdSkEcm() {
        return ksdSkEcm;
    }

    public String getKsdSkTcu() {
        return ksdSkTcu;
    }

    public String getKsdSkTBox() {
        return ksdSkTBox;
    }

    public String getKsdSkVcu() {
        return ksdSkVcu;
    }

    public String getHlPin() {
        return hlPin;
    }

    public String getHlSk() {
        return hlSk;
    }

    public String getLdPin() {
        return ldPin;
    }
}
