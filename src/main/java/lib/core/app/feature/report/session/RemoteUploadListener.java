package lib.core.app.feature.report.session;

/**
 * Told when the report of a remote diagnosis has been uploaded, with the address where the
 * technician at the other end can open it.
 */
public interface RemoteUploadListener {
    void onRemoteUploaded(String urlPath);
}
