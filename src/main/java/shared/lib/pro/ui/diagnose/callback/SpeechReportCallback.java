package shared.lib.pro.ui.diagnose.callback;

/**
 * A report screen that voice commands and the remote diagnosis reach: save and share the report
 * on a spoken command, and hear that the report was sent to the other user of a remote session.
 */
public interface SpeechReportCallback extends e.core.pro.activity.diagnose.callback.ReportSpeechListener {

    /** The report was sent to the remote party; sendUrl is its address, empty when sending failed. */
    void onRemoteReportSent(String sendUrl);
}
