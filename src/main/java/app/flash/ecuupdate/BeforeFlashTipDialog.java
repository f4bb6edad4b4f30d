/*
 * Collects the ECU versions a flash will return to into one message, then shows it in a BaseDialog
 * whose confirm and cancel buttons call the subclass's two abstract hooks. Every addVersion call
 * must come before show, because show copies the text into the dialog only once.
 */
package app.flash.ecuupdate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.BaseDialog;
import app.vds.cdms.SoftwareInfo;

/**
 * Asks before a flash that takes ECUs back to versions they had (addVersion lists each): confirm
 * goes on (onPositive), cancel stops (onCancel).
 */
public abstract class BeforeFlashTipDialog extends BaseDialog {
    private final Context context;
    private final StringBuilder versions = new StringBuilder();

    public BeforeFlashTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    public abstract void onCancel();

    public abstract void onPositive();

    public void addVersion(SoftwareInfo version) {
        // A newline goes only between entries, so the message has no leading or trailing blank
        // line.
        if (versions.length() > 0) {
            versions.append('\n');
        }
        // Each entry gives the ECU name, then the app and calibration versions after their labels,
        // with "/" for a null or empty version, e.g. "BCM: <app label>1.2, <cal label>/".
        versions.append(version.getEcu()).append(": ")
                .append(context.getString(R.string.chery_vds_history_app_ver))
                .append(TextUtils.isEmpty(version.getAppSoftWareVer()) ? "/" : version.getAppSoftWareVer()).append(", ")
                .append(context.getString(R.string.chery_vds_history_cal_ver))
                .append(TextUtils.isEmpty(version.getCalSoftWareVer()) ? "/" : version.getCalSoftWareVer());
    }

    public void show(int titleRes, boolean cancelable) {
        setTitle(titleRes);
        setMessage(versions.toString());
        setCancelable(cancelable);
        setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
            }
        });
        setNegativeButton(context.getString(R.string.common_cancel), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        show();
    }

    @Override
    public View createCustomView() {
        return null;
    }
}
