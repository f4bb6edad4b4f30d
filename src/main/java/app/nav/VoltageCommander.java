package app.nav;

import app.base.main.common.BaseManager;

/**
 * Lazily created singleton guarded by double-checked locking on the class.
 */
public class VoltageCommander extends BaseManager {
    public static VoltageCommander instance;

    public static VoltageCommander getInstance() {
        if (instance == null) {
            synchronized (VoltageCommander.class) {
                if (instance == null) {
                    instance = new VoltageCommander();
                }
            }
        }
        return instance;
    }
}
