package app.core.diag.data.online.bean;

import java.io.Serializable;

/** The head unit's version the online ECU service holds for a vehicle. */
public class HutVersionData implements Serializable {
    private String terminalVersion;

    public String getTerminalVersion() {
        return terminalVersion;
    }
}
