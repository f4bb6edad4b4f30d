package shared.platform.diagnose.device.adas;

import core.base.pro.module.adas.model.AdasData;

/**
 * Stand-in for the link to the V3D ADAS camera unit (a device that can't be had here). It keeps
 * the id of the unit the screens chose and the commands they sent; no unit answers, so no frame or
 * measurement ever arrives (onAdasData is where a unit's measurements would come in).
 */
public class AdasManager {

    /** A screen that follows the preflight measurements of the unit. */
    public interface PreflightListener {
        void updateAdasData(AdasData data);
    }

    /** A screen that shows the unit's data while it is on screen. */
    public interface DataScreen {
        void onDataUpdated(AdasData data);
    }

    private final java.util.List<DataScreen> dataScreens = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static final AdasManager INSTANCE = new AdasManager();

    private int deviceId;
    private boolean previewEnabled;
    private boolean busy;
    private boolean running;
    private int step;
    private int displayState;
    private AdasData adasData;
    private PreflightListener preflightListener;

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

    /** Whether the unit streams its camera frames to the screen. */
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /** Asks the unit to go to the step of that number. */
    public void gotoStep(int step) {
        this.step = step;
        running = false;
    }

    public int getStep() {
        return step;
    }

    /** Starts the measurement of the current step. */
    public void startStep() {
        running = true;
    }

    /** Stops the measurement that runs. */
    public void requestStop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Marks the unit as taken by a calibration screen. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    /** The dialog the unit shows (its Show_Dialog_ID; 0 none). */
    public void setDisplayState(int state) {
        displayState = state;
    }

    public int getDisplayState() {
        return displayState;
    }

    /** The unit's latest measurements; null: none arrived (no unit answers here). */
    public AdasData getAdasData() {
        return adasData;
    }

    /** The screen that follows the preflight measurements (null: none). */
    public void setPreflightListener(PreflightListener listener) {
        preflightListener = listener;
    }

    public void addDataScreen(DataScreen screen) {
        dataScreens.add(screen);
    }

    public void removeDataScreen(DataScreen screen) {
        dataScreens.remove(screen);
    }

    /** The unit sent new measurements: they are kept and handed to the preflight screen and the screens shown. */
    public void onAdasData(AdasData data) {
        adasData = data;
        if (preflightListener != null) {
            preflightListener.updateAdasData(data);
        }
        for (DataScreen screen : dataScreens) {
            screen.onDataUpdated(data);
        }
    }
}
