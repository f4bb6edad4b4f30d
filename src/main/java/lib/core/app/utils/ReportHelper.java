package lib.core.app.utils;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import app.core.common.prefs.PreferenceStore;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * Report settings and the report file's extras: whether the workshop block is shown, whether
 * the ADAS report reminds of the post-calibration run, and the remote address kept in the PDF.
 */
public final class ReportHelper {
    /** Settings key: show the workshop and customer block in reports (default yes). */
    public static final String KEY_BASIC_INFO_SHOWN = "report_show_basic_info";
    /** Settings key: remind of the road run after an ADAS calibration report (default no). */
    public static final String KEY_RUN_POST_TIP = "report_run_post_tip";
    /** Name of the PDF document property that holds the report's remote address. */
    public static final String PDF_REMOTE_URL = "RemoteReportUrl";

    private ReportHelper() {
    }

    public static boolean isBasicInfoShown(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(KEY_BASIC_INFO_SHOWN, true);
    }

    public static boolean isRunPostTipEnabled() {
        Context context = GDApplication.getInstance();
        return context != null && PreferenceStore.getInstance(context).getBoolean(KEY_RUN_POST_TIP, false);
    }

    /**
     * Keeps the report's remote address in the PDF's document properties, so a report opened or
     * shared later still leads to its online copy. False when the file could not be rewritten.
     */
    public static boolean writeRemoteUrl(String pdfPath, String remoteUrl) {
        if (pdfPath == null || remoteUrl == null) {
            return false;
        }
        File source = new File(pdfPath);
        File temp = new File(pdfPath + ".tmp");
        PdfReader reader = null;
        FileOutputStream out = null;
        try {
            reader = new PdfReader(pdfPath);
            out = new FileOutputStream(temp);
            PdfStamper stamper = new PdfStamper(reader, out);
            HashMap<String, String> info = reader.getInfo();
            info.put(PDF_REMOTE_URL, remoteUrl);
            stamper.setMoreInfo(info);
            stamper.close();
            out.close();
        } catch (IOException | DocumentException e) {
            temp.delete();
            return false;
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return source.delete() && temp.renameTo(source);
    }
}
