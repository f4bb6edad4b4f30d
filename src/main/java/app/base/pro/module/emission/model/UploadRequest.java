package app.base.pro.module.emission.model;

import java.util.List;

/**
 * The emission check result sent to the inspection station's server as JSON (Gson): the control units read
 * (engine, post-processing, other) and the check, with the message type, the device serial and the VIN.
 */
public class UploadRequest {
    private List<?> ecm;
    private List<?> ppcm;
    private List<?> ocm;
    private ObdCheckInfo obdCheckInfo;
    private int type;
    private String message;
    private String serial_num;
    private String windows_vin;

    public void setEcm(List<?> ecm) {
        this.ecm = ecm;
    }

    public void setPpcm(List<?> ppcm) {
        this.ppcm = ppcm;
    }

    public void setOcm(List<?> ocm) {
        this.ocm = ocm;
    }

    public void setObdCheckInfo(ObdCheckInfo obdCheckInfo) {
        this.obdCheckInfo = obdCheckInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public void setWindows_vin(String windows_vin) {
        this.windows_vin = windows_vin;
    }
}
