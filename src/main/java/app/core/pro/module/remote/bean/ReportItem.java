package app.core.pro.module.remote.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A report of a remote diagnosis: the file, its name and time, and the other user of the remote
 * session.
 */
public class ReportItem implements Serializable {
    private String otherUseID = "";
    private String otherUseName = "";
    private String path = "";
    private String reportName = "";
    private Date reportTime;

    public String getOtherUseID() {
        return otherUseID;
    }

    public void setOtherUseID(String otherUseID) {
        this.otherUseID = otherUseID;
    }

    /** The name of the other user of the remote session. */
    public String getOtherUseName() {
        return otherUseName;
    }

    public void setOtherUseName(String otherUseName) {
        this.otherUseName = otherUseName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }
}
