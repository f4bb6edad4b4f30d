package shared.platform.diagnose.device.adas;

import core.base.pro.module.adas.model.AdasData;

/**
 * Stand-in for the link to the V3D ADAS camera unit (a device that can't be had here). It keeps
 * the id of the unit the screens chose; no unit answers, so no frame or measurement ever arrives.
 */
public class AdasManager {

    /** A screen that follows the preflight measurements of the unit. */
    public interface PreflightListener {
        void updateAdasData(AdasData data);
    }

    private static final AdasManager INSTANCE = new AdasManager();

    private int deviceId;

    public static AdasManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /** Closes the link to the unit. */
    public void release() {
        deviceId = 0;
    }
}
