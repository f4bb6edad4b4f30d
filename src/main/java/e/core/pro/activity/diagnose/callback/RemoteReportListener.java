package e.core.pro.activity.diagnose.callback;

/**
 * Told the address of an uploaded report: a report the user uploaded (to send to the other user of
 * a remote diagnosis), or the report of a remote diagnosis answered from the other end.
 */
public interface RemoteReportListener {

    void onReportUrlReceived(String url);

    void onRemoteReportUrlReceived(String url);
}
