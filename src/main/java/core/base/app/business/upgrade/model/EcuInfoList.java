package core.base.app.business.upgrade.model;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import core.base.framework.network.download.DownloadParam;

/**
 * A file of an ADAS calibration configuration on the server (one ECU's data): its name, the
 * configuration it belongs to (adasAlias), whether a newer version is out (checked), and, while it
 * is downloaded, its state and progress.
 * States: 0 waiting, 1 downloading, 2 downloaded, 3 failed, 4 done, 5 unzip failed, 6 unzipping,
 * 7 no room, 10 stopped.
 */
public class EcuInfoList implements Serializable {
    private String fileName;
    private String downloadFileName;
    private String adasAlias;
    private String version;
    private String curSoftPackageId;
    private long adasConfFileDetailId;
    private int localFlag;
    private boolean checked;
    private String downloadUrl;
    private String serialNo;
    private int state;
    private int progress;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The name the file is saved under; the file name when the server gives none. */
    public String getDownloadFileName() {
        return downloadFileName == null || downloadFileName.isEmpty() ? fileName : downloadFileName;
    }

    public String getAdasAlias() {
        return adasAlias;
    }

    public String getVersion() {
        return version;
    }

    public String getCurSoftPackageId() {
        return curSoftPackageId;
    }

    public long getAdasConfFileDetailId() {
        return adasConfFileDetailId;
    }

    /** 1 when the file of this version is already on the tablet. */
    public int getLocalFlag() {
        return localFlag;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The download of this file: from the server's download address (file id and serial number
     * as query), saved in the download folder under the file name.
     */
    public DownloadParam toDownloadParam(Context context) {
        String url = NetworkUtils.UrlBuilder.build(downloadUrl, "fileId", String.valueOf(adasConfFileDetailId),
                "serialNo", serialNo == null ? "" : serialNo, "fileName", fileName);
        return new DownloadParam(url, FileUtils.getDownloadDir() + File.separator + fileName, fileName);
    }

    @Override
    public String toString() {
        return fileName + "(" + adasAlias + ", state " + state + ")";
    }
}
