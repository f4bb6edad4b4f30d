package app.core.main.module.cloud;

/** Who runs the diagnosis: 0 the local user (the default), 1 a remote watcher. */
public class IdentityHelper {
    private static volatile int identity;

    public static int getIdentity() {
        return identity;
    }

    public static void setIdentity(int who) {
        identity = who;
    }
}
