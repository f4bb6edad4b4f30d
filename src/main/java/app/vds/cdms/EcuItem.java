/*
 * Holds one row of the ECU flash dialog as a mutable, serializable bean, read and written only
 * through plain getters and setters. No method checks, derives or links any value, so callers must
 * keep the state, percent, paths and download plan consistent with each other. The whole object,
 * including its version history and download plan, travels together when it is serialized.
 */
package app.vds.cdms;

import java.util.List;

/**
 * One ECU of the Chery flash dialog: its name and part number, the versions it has and the
 * versions of the task offered for it, whether it is picked (a forced update always is), where its
 * files go, and how its download, check, unpacking and flashing go (state; 0 listed, 1 asking for
 * addresses, 2 downloading, 3 downloaded, 4 checking, 5 check failed, 6 checked, 7 unpacking,
 * 8 unpacked, 9 unpack failed, 10 sent to the VCI, 11 flashing, 12 flashed, 13 download failed,
 * 14 flash failed) with its percent.
 */
public class EcuItem implements java.io.Serializable {
    private String ecu;
    private String partNumber;
    /**
     * The upgrade task offered for this ECU, which names the offered versions below.
     */
    private String taskCode;
    /**
     * The versions read from the ECU, paired with the offered versions so the dialog can show both
     * side by side.
     */
    private String currentAppVer;
    private String currentCalVer;
    private String updateAppVer;
    private String updateCalVer;
    private boolean forceUpdate;
    private boolean checked;
    /**
     * Stored as given; nothing in this class reads it back.
     */
    private int upgradeType;
    /**
     * One of the state codes in the class comment; the setter accepts any int without a range
     * check.
     */
    private int state;
    /**
     * Progress of the current step; nothing clamps it, so keeping it within 0 to 100 is up to the
     * caller.
     */
    private int updatePercent;
    /**
     * The target folder, the zip name and the zip path are kept separately; setting one never
     * updates the others.
     */
    private String flashPath;
    private String flashFileZipName;
    private String flashFileZipPath;
    private String remarks;
    /**
     * Null until set; the getter hands back the same list, so a caller's edits show up here.
     */
    private List<SoftwareInfo> historySoftVersions;
    /**
     * Null until set; the getter returns the same object, so changes to its files or difference
     * packages are seen by every holder of this item.
     */
    private EcuDownloadBean cherySoftDownloadBean;

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getCurrentAppVer() {
        return currentAppVer;
    }

    public void setCurrentAppVer(String currentAppVer) {
        this.currentAppVer = currentAppVer;
    }

    public String getCurrentCalVer() {
        return currentCalVer;
    }

    public void setCurrentCalVer(String currentCalVer) {
        this.currentCalVer = currentCalVer;
    }

    public String getUpdateAppVer() {
        return updateAppVer;
    }

    public void setUpdateAppVer(String updateAppVer) {
        this.updateAppVer = updateAppVer;
    }

    public String getUpdateCalVer() {
        return updateCalVer;
    }

    public void setUpdateCalVer(String updateCalVer) {
        this.updateCalVer = updateCalVer;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public int getState() {
        return state;
    }

    /**
     * Only stores the code; moving between states in a sensible order is the caller's job.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getUpdatePercent() {
        return updatePercent;
    }

    public void setUpdatePercent(int updatePercent) {
        this.updatePercent = updatePercent;
    }

    public String getFlashPath() {
        return flashPath;
    }

    public void setFlashPath(String flashPath) {
        this.flashPath = flashPath;
    }

    public String getFlashFileZipName() {
        return flashFileZipName;
    }

    public void setFlashFileZipName(String flashFileZipName) {
        this.flashFileZipName = flashFileZipName;
    }

    public String getFlashFileZipPath() {
        return flashFileZipPath;
    }

    public void setFlashFileZipPath(String flashFileZipPath) {
        this.flashFileZipPath = flashFileZipPath;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<SoftwareInfo> getHistorySoftVersions() {
        return historySoftVersions;
    }

    public void setHistorySoftVersions(List<SoftwareInfo> historySoftVersions) {
        this.historySoftVersions = historySoftVersions;
    }

    public EcuDownloadBean getCherySoftDownloadBean() {
        return cherySoftDownloadBean;
    }

    public void setCherySoftDownloadBean(EcuDownloadBean cherySoftDownloadBean) {
        this.cherySoftDownloadBean = cherySoftDownloadBean;
    }
}
