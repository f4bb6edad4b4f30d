package app.vds.cdms;

import app.vds.model.BaseModel;

import java.util.Map;

/**
 * report data
 */
public class ReportData extends BaseModel {
    private String reportTitle;
    private String reportErp;
    private String reportVin;
    private String reportVehicleType;
    private String reportVehicleSoftVersion;
    private String reportDeviceVersion;
    private String reportDeviceSerialNo;
    private String reportTestItem;
    private String reportTestTime;
    private String reportFileName;
    private String reportFilePath;
    private String reportNumber;

    private String brand;

    /**
     * Both maps are null until their setters run. The get-or-create and remove methods read them
     * directly, so call setReportCdmsProcess and setReportFlashProcess first.
     */
    private Map<String, ProcessBean> reportCdmsProcess;
    private Map<String, ProcessBean> reportFlashProcess;

    //升级结果
    private String mUpgradeReuslt;

    public String getBrand() {
        return brand;
    }

    /**
     * Get-or-create: a missing key gets a new empty ProcessBean stored under it. Repeated calls
     * with the same key therefore return the same instance, which callers fill in place.
     */
    public ProcessBean getCheryCdmsProcessBean(String key) {
        ProcessBean bean = reportCdmsProcess.get(key);
        if(bean == null) {
            bean = new ProcessBean();
            reportCdmsProcess.put(key, bean);
        }
        return bean;
    }

    /**
     * Same get-or-create rule as the CDMS map, applied to the flash map.
     */
    public ProcessBean getCheryFlashProcessBean(String key) {
        ProcessBean bean = reportFlashProcess.get(key);
        if(bean == null) {
            bean = new ProcessBean();
            reportFlashProcess.put(key, bean);
        }

        return bean;
    }

    /**
     * Returns the held map itself, so changes the caller makes appear in this report.
     */
    public Map<String, ProcessBean> getReportCdmsProcess() {
        return reportCdmsProcess;
    }

    public String getReportDeviceSerialNo() {
        return reportDeviceSerialNo;
    }

    public String getReportDeviceVersion() {
        return reportDeviceVersion;
    }

    public String getReportErp() {
        return reportErp;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    public String getReportFilePath() {
        return reportFilePath;
    }

    /**
     * Returns the held map itself, not a copy.
     */
    public Map<String, ProcessBean> getReportFlashProcess() {
        return reportFlashProcess;
    }

    /**
     * Does nothing when the key is absent. Like the getters, it needs the flash map set first.
     */
    public void removeCheryFlashProcessBean(String key) {
        ProcessBean bean = reportFlashProcess.get(key);
        if(bean != null) {
            reportFlashProcess.remove(key);
        }
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public String getReportTestItem() {
        return reportTestItem;
    }

    public String getReportTestTime() {
        return reportTestTime;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public String getReportVehicleSoftVersion() {
        return reportVehicleSoftVersion;
    }

    public String getReportVehicleType() {
        return reportVehicleType;
    }

    public String getReportVin() {
        return reportVin;
    }

    public String getUpgradeReuslt() {
        return mUpgradeReuslt;
    }


    public void setBrand(String band) {
        this.brand = band;
    }

    public void setReportCdmsProcess(Map<String, ProcessBean> reportCdmsProcess) {
        this.reportCdmsProcess = reportCdmsProcess;
    }


    public void setReportDeviceSerialNo(String reportDeviceSerialNo) {
        this.reportDeviceSerialNo = reportDeviceSerialNo;
    }

    public void setReportDeviceVersion(String reportDeviceVersion) {
        this.reportDeviceVersion = reportDeviceVersion;
    }

    public void setReportErp(String reportErp) {
        this.reportErp = reportErp;
    }

    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public void setReportFilePath(String reportFilePath) {
        this.reportFilePath = reportFilePath;
    }

    public void setReportFlashProcess(Map<String, ProcessBean> reportFlashProcess) {
        this.reportFlashProcess = reportFlashProcess;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public void setReportTestItem(String reportTestItem) {
        this.reportTestItem = reportTestItem;
    }

    public void setReportTestTime(String reportTestTime) {
        this.reportTestTime = reportTestTime;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public void setReportVehicleSoftVersion(String reportVehicleSoftVersion) {
        this.reportVehicleSoftVersion = reportVehicleSoftVersion;
    }

    public void setReportVehicleType(String reportVehicleType) {
        this.reportVehicleType = reportVehicleType;
    }

    public void setReportVin(String reportVin) {
        this.reportVin = reportVin;
    }

    public void setUpgradeReuslt(String upgradeReuslt) {
        this.mUpgradeReuslt = upgradeReuslt;
    }

}
