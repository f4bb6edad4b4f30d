/*
 * Prints report PDFs through Android's print service: printWithSystem checks the file and the
 * service, then hands PrintManager a PdfFileAdapter, which reports a document of unknown page
 * count on layout and copies the file byte for byte on write. usesSystemPrinter tells callers
 * whether this path applies.
 */
package core.app.main.helper.printer;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.renvenix.x431pro.activity.GDApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Printing report PDFs through Android's print service (the system print dialog). */
public class PrinterUtils {

    /**
     * True when the edition prints reports through Android's print service (feature
     * usesSystemPrinter) rather than on the tablet's own printer; the print service then reports
     * the outcome itself.
     */
    public static boolean usesSystemPrinter(Context context) {
        // The context is unused; the answer comes from the application's feature flag alone.
        return GDApplication.hasFeature("usesSystemPrinter");
    }

    /** Hands the PDF file to Android's print service; the system print dialog opens. */
    public static void printWithSystem(Context context, String pdfPath) {
        // A missing file, null path or null context ends silently, so no print dialog opens and
        // the caller gets no error.
        if (context == null || pdfPath == null || !new File(pdfPath).exists()) {
            return;
        }
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        // The job is named after the file, e.g. "reports/r1.pdf" gives "r1.pdf".
        String jobName = new File(pdfPath).getName();
        printManager.print(jobName, new PdfFileAdapter(pdfPath, jobName), new PrintAttributes.Builder().build());
    }

    /** Feeds a PDF file as it is to the print service. */
    static class PdfFileAdapter extends PrintDocumentAdapter {
        private final String pdfPath;
        private final String name;

        PdfFileAdapter(String pdfPath, String name) {
            this.pdfPath = pdfPath;
            this.name = name;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so the print service works it out from the written PDF; true
            // reports the layout as changed, so the content is written again for the new
            // attributes.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(pdfPath);
                out = new FileOutputStream(destination.getFileDescriptor());
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Cancellation is checked once per 8 KB chunk; returning here still runs the
                    // finally block that closes both streams.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    out.write(buffer, 0, n);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                // Any read or write error reaches the service as a failure carrying the
                // exception's message.
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Errors on closing are swallowed, since the callback has already been told the
                // outcome.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }
}
