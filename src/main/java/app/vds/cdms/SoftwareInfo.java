/*
 * Response that adds the appSoftWareVer and calSoftWareVer version strings, an ecu name, a
 * taskCode and an updateTime to BaseResponse. Every field is a plain string with no parsing or
 * validation, so format checks fall to the callers.
 */
package app.vds.cdms;

public class SoftwareInfo extends BaseResponse {
    private String appSoftWareVer;
    private String calSoftWareVer;
    private String ecu;
    private String taskCode;
    /**
     * Held as text; nothing here parses it as a date.
     */
    private String updateTime;

    public String getAppSoftWareVer() {
        return appSoftWareVer;
    }

    public String getCalSoftWareVer() {
        return calSoftWareVer;
    }

    public String getEcu() {
        return ecu;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAppSoftWareVer(String appSoftWareVer) {
        this.appSoftWareVer = appSoftWareVer;
    }

    public void setCalSoftWareVer(String calSoftWareVer) {
        this.calSoftWareVer = calSoftWareVer;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
