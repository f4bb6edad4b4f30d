package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * A file of the OEM ECU server's catalogue: its id, name, version, size in bytes ("" when the
 * server does not say) and the MD5 of its content (fileCode).
 */
public class EcuFileInfo implements Serializable {
    private String id;
    private String name;
    private String version;
    private String size;
    private String fileCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getFileCode() {
        return fileCode;
    }
}
