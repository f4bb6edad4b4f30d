package app.diagnose.obdpin;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

/**
 * Names the PDF file of a diagnosis report: the kind of report, the VIN (or "NOVIN") and the time,
 * such as REMOTE_LSVAA4182E2000000_20240501123000.pdf.
 */
public class PdfFileNamer {
    /** Report kinds. */
    public static final int TYPE_DIAGNOSE = 0;
    public static final int TYPE_REMOTE = 1;

    private final Context context;
    private final int type;

    public PdfFileNamer(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public String getFileName() {
        String vin = DiagnoseConstants.VIN_CODE == null || DiagnoseConstants.VIN_CODE.isEmpty() ? "NOVIN" : DiagnoseConstants.VIN_CODE;
        String kind = type == TYPE_REMOTE ? "REMOTE" : "DIAG";
        return kind + "_" + vin + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ".pdf";
    }
}
