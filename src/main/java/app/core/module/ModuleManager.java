package app.core.module;

/** Whether the remote assistance module (remote diagnosis, online service) is in this build. */
public class ModuleManager {
    public static boolean enabled = false;
}
