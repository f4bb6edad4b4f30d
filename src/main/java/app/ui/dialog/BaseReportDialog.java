package app.ui.dialog;

import android.content.Context;
import android.view.View;

import app.core.diag.feature.ui.callback.ActionCallback;
import app.diagnose.obdpin.PdfFileNamer;

/**
 * The base of the report's information dialogs (tester, institution, insurance, more info): each is
 * one step of the report's info pages that a PdfFileNamer steps through. A dialog that moves the
 * steps on clears cancelOnDismiss before it closes; closed any other way (back, outside), it ends
 * the steps.
 */
public abstract class BaseReportDialog extends BaseDialog {
    public PdfFileNamer.ReportFormatCallback reportFormatCallback;
    public PdfFileNamer pdfFileNamer;
    public int reportType;
    public boolean cancelOnDismiss = true;
    public ActionCallback actionCallback;

    public BaseReportDialog(Context context, PdfFileNamer.ReportFormatCallback callback, PdfFileNamer namer, int type) {
        super(context);
        this.reportFormatCallback = callback;
        this.pdfFileNamer = namer;
        this.reportType = type;
    }

    /** Told when the dialog changed what it keeps (0: a value was saved or picked). */
    public void setListener(ActionCallback listener) {
        this.actionCallback = listener;
    }

    /** The Add button (this diagnosis added to a merged report) shows in the editions that merge reports. */
    public boolean isAddEnabled() {
        return com.renvenix.x431pro.activity.GDApplication.isMergeReportEnabled();
    }

    /** Told when the report's steps start over; a dialog that keeps a half-filled form clears it here. */
    public void onReset() {
    }

    /** The dialog's own view; null shows the base dialog's message panel. */
    public View getContentView() {
        return null;
    }

    @Override
    public View createCustomView() {
        return getContentView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (cancelOnDismiss && pdfFileNamer != null) {
            pdfFileNamer.release();
        }
        cancelOnDismiss = true;
    }
}
