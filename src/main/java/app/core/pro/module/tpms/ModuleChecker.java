package app.core.pro.module.tpms;

/** Whether a TPMS module (the TPMS tool) runs the diagnosis now. */
public class ModuleChecker {
    private static volatile boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
