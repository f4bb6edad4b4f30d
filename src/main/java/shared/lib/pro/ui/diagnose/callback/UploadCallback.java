package shared.lib.pro.ui.diagnose.callback;

/** Told, on the main thread, the address where an uploaded report can be opened ("" when the upload failed). */
public interface UploadCallback {
    void onUploaded(String addr);
}
