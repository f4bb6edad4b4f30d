package lib.core.app.module.device.state.listener;

/** Told a step of the device's state (0 unlinked, 1 linked). */
public interface DeviceStateListener {
    void onStateChanged(int step);
}
