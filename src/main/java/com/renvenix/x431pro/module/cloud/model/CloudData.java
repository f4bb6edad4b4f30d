package com.renvenix.x431pro.module.cloud.model;

import java.io.Serializable;

/**
 * A diagnosis result sent to the vendor cloud: the vehicle and the systems found (as JSON text),
 * how the cloud should take it (uploadAction: 0 add, 1 replace the vehicle's entry) and the kind
 * of report (reportFlag, e.g. "D" for a diagnosis).
 */
public class CloudData implements Serializable {
    private int uploadAction;
    private String reportFlag = "";
    private String vehicle = "";
    private String diagnoseData = "";

    public int getUploadAction() {
        return uploadAction;
    }

    public void setUploadAction(int uploadAction) {
        this.uploadAction = uploadAction;
    }

    public String getReportFlag() {
        return reportFlag;
    }

    public void setReportFlag(String reportFlag) {
        this.reportFlag = reportFlag;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getDiagnoseData() {
        return diagnoseData;
    }

    public void setDiagnoseData(String diagnoseData) {
        this.diagnoseData = diagnoseData;
    }
}
