package app.base.pro.utils.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.print.PrintHelper;

import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;

/** Pictures (a report page drawn as an image) on their way to the printer. */
public class PrinterHelper {

    /**
     * Prints the picture on the printer linked to the tablet (setting AppConfig.PRINTER_CONNECTED_KEY),
     * through Android's print service; the result code as PdfPrintHelper.printPdf gives it: 0 handed
     * on, 1 no picture, 4095 no printer linked.
     */
    public static int printBitmap(final Context context, final Bitmap bitmap) {
        if (!PreferenceStore.getInstance(context).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false)) {
            return 4095;
        }
        if (bitmap == null) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PrintHelper printHelper = new PrintHelper(context);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap("report", bitmap);
            }
        });
        return 0;
    }
}
