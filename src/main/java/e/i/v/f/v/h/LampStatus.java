package e.i.v.f.v.h;

import java.io.Serializable;

/**
 * The malfunction lamp (MIL) states the Austria OBD check reads: as seen and as reported by the
 * ECU, with the ignition on and with the engine running. 0 is off, anything else on.
 */
public class LampStatus implements Serializable {
    private int ignitionActualStatus;
    private int ignitionReadStatus;
    private int stillActualStatus;
    private int stillReadStatus;

    public int getIgnitionActualStatus() {
        return ignitionActualStatus;
    }

    public void setIgnitionActualStatus(int ignitionActualStatus) {
        this.ignitionActualStatus = ignitionActualStatus;
    }

    public int getIgnitionReadStatus() {
        return ignitionReadStatus;
    }

    public void setIgnitionReadStatus(int ignitionReadStatus) {
        this.ignitionReadStatus = ignitionReadStatus;
    }

    public int getStillActualStatus() {
        return stillActualStatus;
    }

    public void setStillActualStatus(int stillActualStatus) {
        this.stillActualStatus = stillActualStatus;
    }

    public int getStillReadStatus() {
        return stillReadStatus;
    }

    public void setStillReadStatus(int stillReadStatus) {
        this.stillReadStatus = stillReadStatus;
    }
}
