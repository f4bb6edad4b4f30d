package app.diagnose.session;

/**
 * State shared between the home page and the diagnose session: a diagnosis was asked for from the
 * home page and has not started yet.
 */
public class DiagnoseEvents {
    public static volatile boolean startRequested;
    /** Web pages may load over a connection whose certificate fails (test servers of the vendor). */
    public static volatile boolean allowSslErrors;
}
