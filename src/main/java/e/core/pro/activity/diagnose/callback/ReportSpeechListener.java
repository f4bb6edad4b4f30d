package e.core.pro.activity.diagnose.callback;

/**
 * A report screen that voice commands reach: save and share the report on a spoken command.
 */
public interface ReportSpeechListener {

    /** Saves the report (spoken "save report"). */
    void speechSaveReport();

    /** Shares the report (spoken "share report"); false when it cannot be shared now. */
    boolean speechShareReport();
}
