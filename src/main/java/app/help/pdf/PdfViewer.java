package app.help.pdf;

import android.app.Activity;

import app.home.SplitActivity;

/** Opens a help document (a PDF named without its extension) with a title. */
public interface PdfViewer {
    void open(Activity activity, String pdfName, String title);

    /** Opens the document for the page of the split screen with that hash code. */
    void openWithCallback(SplitActivity activity, String pdfName, String title, int fragmentHashCode);
}
