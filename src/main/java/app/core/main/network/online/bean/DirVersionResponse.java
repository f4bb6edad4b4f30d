package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the version of the catalogue.
 */
public class DirVersionResponse implements Serializable {
    /** 10 when the server answered the request. */
    private int returnCode;
    private DirVersion data;

    public int getReturnCode() {
        return returnCode;
    }

    public DirVersion getData() {
        return data;
    }

    /** The catalogue's version. */
    public static class DirVersion implements Serializable {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
