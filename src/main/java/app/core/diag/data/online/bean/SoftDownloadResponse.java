package app.core.diag.data.online.bean;

import java.io.Serializable;

/** A software package to download from the online ECU service: the file name and its version. */
public class SoftDownloadResponse implements Serializable {
    private String name;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
