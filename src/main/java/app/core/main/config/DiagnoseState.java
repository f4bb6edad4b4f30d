package app.core.main.config;

/**
 * State of the diagnosis that the special-function pages (TPMS) read when the user goes back.
 */
public class DiagnoseState {
    /**
     * Whether the running function may be left by back (the diagnostic core clears it while a
     * step must not be interrupted).
     */
    public static volatile boolean canExitFunction = true;
}
