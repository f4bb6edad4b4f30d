package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the anti-theft configuration of a vehicle.
 */
public class GuardConfigInfoResult implements Serializable {
    /** 10 when the server answered the request. */
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
