package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the configuration of a vehicle model.
 */
public class ConfigResponse implements Serializable {
    /** 10 when the server answered the request. */
    private int returnCode;
    private ConfigInfo configInfo;

    public int getReturnCode() {
        return returnCode;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }
}
