/*
 * Describes one software of a serial number: its id, name, package id, current version number and
 * version detail id, and a list of RemindList notes. All fields but the list are strings with
 * plain getters and setters.
 */
package app.core.pro.module.soft.model;

import com.renvenix.x431pro.module.upgrade.model.RemindList;
import java.io.Serializable;
import java.util.List;

/** The newest version of a software of the serial number, with the notes of the versions since. */
public class SoftUpdateInfo implements Serializable {
    private String softId;
    private String softName;
    private String softPackageId;
    /**
     * Version number as text; nothing here compares it to another version.
     */
    private String currentVersionNo;
    /**
     * Id of the current version's detail record, a string here where PublicSoftDetail uses a long.
     */
    private String currentVersionDetialId;
    /**
     * The note list is stored as the reference given and is null until set.
     */
    private List<RemindList> remindList;

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getCurrentVersionNo() {
        return currentVersionNo;
    }

    public void setCurrentVersionNo(String currentVersionNo) {
        this.currentVersionNo = currentVersionNo;
    }

    public String getCurrentVersionDetialId() {
        return currentVersionDetialId;
    }

    public void setCurrentVersionDetialId(String currentVersionDetialId) {
        this.currentVersionDetialId = currentVersionDetialId;
    }

    public List<RemindList> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<RemindList> remindList) {
        this.remindList = remindList;
    }
}
