package app.help.pdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.home.SplitActivity;
import app.util.NetworkUtils;

/**
 * Shows the online copy of the document (setting "help_pdf_url": the folder the manuals are
 * published in) through the Google Docs viewer in the browser.
 */
public class GoogleDocsViewer implements PdfViewer {

    @Override
    public void open(Activity activity, String pdfName, String title) {
        String pdfUrl = NetworkUtils.getUrl(activity, "help_pdf_url", "https://manuals.example/") + pdfName + ".pdf";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://docs.google.com/viewer?url=" + Uri.encode(pdfUrl)));
        activity.startActivity(intent);
    }

    @Override
    public void openWithCallback(SplitActivity activity, String pdfName, String title, int fragmentHashCode) {
        open(activity, pdfName, title);
    }
}
