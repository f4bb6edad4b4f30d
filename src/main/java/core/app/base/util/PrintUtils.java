package core.app.base.util;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;

import lib.kit.app.module.print.PrintConfig;

/**
 * Printing helpers: the registration screens' shop header, and printing a web page.
 */
public class PrintUtils {

    /** Registration asks for the report header's shop information (see PrintConfig). */
    public static boolean isPrintEnabled() {
        return PrintConfig.isEnabled();
    }

    /** True when the device has Android's print service, so a web page can be printed. */
    public static boolean canPrint(Context context) {
        return context != null && context.getSystemService(Context.PRINT_SERVICE) != null;
    }

    /** Hands the page shown in webView to Android's print service (the system print dialog opens). */
    public static void print(Activity activity, WebView webView) {
        if (activity == null || webView == null || !canPrint(activity)) {
            return;
        }
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        String jobName = activity.getTitle() == null || activity.getTitle().length() == 0
                ? "web page" : activity.getTitle().toString();
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName),
                new PrintAttributes.Builder().build());
    }

    /**
     * Tells the user how a print job ended: 0 printed (nothing to tell), 4095 no printer linked (the
     * caller offers to link one), any other code the printer's failure.
     */
    public static void showPrintResult(Context context, int result) {
        if (context != null && result != 0 && result != 4095) {
            app.core.common.util.ToastUtils.showToast(context, com.renvenix.x431.MAX3.R.string.print_error_fail);
        }
    }
}
