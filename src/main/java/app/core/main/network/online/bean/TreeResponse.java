package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * The OEM ECU server's software catalogue tree. Return code 10 means it was sent.
 */
public class TreeResponse implements Serializable {
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
