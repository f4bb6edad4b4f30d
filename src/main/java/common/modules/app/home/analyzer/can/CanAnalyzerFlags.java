package common.modules.app.home.analyzer.can;

/** How the CAN analyser was opened. */
public class CanAnalyzerFlags {
    /** Opened from the toolbox (not from a diagnosis). */
    public static boolean fromToolbox;
}
