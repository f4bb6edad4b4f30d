package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the files of one catalogue entry.
 */
public class FileInfoResponse implements Serializable {
    /** 10 when the server answered the request. */
    private int returnCode;
    private EcuFileInfo data;

    public int getReturnCode() {
        return returnCode;
    }

    public EcuFileInfo getData() {
        return data;
    }
}
