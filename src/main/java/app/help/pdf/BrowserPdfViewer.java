/*
 * Finds a help PDF on the device and hands its path on to be opened. The stored copy is tried
 * first, then the copy packaged with the app, and a toast is shown when neither is found.
 */
package app.help.pdf;

import android.app.Activity;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.ToastUtils;
import app.home.SplitActivity;
import app.util.NetworkUtils;

/**
 * Opens the document stored on the tablet (downloaded, or shipped in the app) in the tablet's PDF
 * app.
 */
public class BrowserPdfViewer implements PdfViewer {

    @Override
    public void open(Activity activity, String pdfName, String title) {
        String path = HelpLauncher.findPdfPath(activity, pdfName);
        // TextUtils.isEmpty is true for null and "" alike, so either lookup result falls through.
        if (TextUtils.isEmpty(path)) {
            path = HelpLauncher.getAssetPath(activity, pdfName);
        }
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(activity, R.string.help_document_missing);
            return;
        }
        NetworkUtils.openFile(activity, path, null);
    }

    @Override
    public void openWithCallback(SplitActivity activity, String pdfName, String title, int fragmentHashCode) {
        // The split screen and the hash code are not used; the document opens the same way as in
        // open.
        open(activity, pdfName, title);
    }
}
