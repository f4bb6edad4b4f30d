package lib.core.app.utils.print;

import android.content.Context;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.IOException;

/** Report PDFs on their way to the printer. */
public class PdfPrintHelper {

    /**
     * The text of every page of the PDF, pages joined by a line break; "" when the file cannot be
     * read. The report screens re-lay this text into a printable PDF for right-to-left languages.
     */
    public static String extractText(Context context, String pdfPath) {
        PdfReader reader = null;
        try {
            reader = new PdfReader(pdfPath);
            StringBuilder text = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                if (page > 1) {
                    text.append('\n');
                }
                text.append(PdfTextExtractor.getTextFromPage(reader, page));
            }
            return text.toString();
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Prints the PDF on the printer linked to the tablet (setting AppConfig.PRINTER_CONNECTED_KEY),
     * through Android's print service; the result code: 0 handed on, 1 no such file, 4095 no printer
     * linked.
     */
    public static int printPdf(final Context context, final String pdfPath) {
        if (!app.core.common.prefs.PreferenceStore.getInstance(context).getBoolean(app.config.AppConfig.PRINTER_CONNECTED_KEY, false)) {
            return 4095;
        }
        if (pdfPath == null || !new java.io.File(pdfPath).exists()) {
            return 1;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                core.app.main.helper.printer.PrinterUtils.printWithSystem(context, pdfPath);
            }
        });
        return 0;
    }
}
