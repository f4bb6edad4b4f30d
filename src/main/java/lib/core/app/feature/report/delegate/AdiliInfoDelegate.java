/*
 * Builds the test-equipment section of the ADILI report from the report info and the device serial
 * number; nothing is shown without report info.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.AdiliEmissionReportInfo;
import app.util.AppUtils;

import java.util.List;

/**
 * Report section of the Austria OBD (ADILI) emission report: the test equipment (program and VCI firmware).
 */
public class AdiliInfoDelegate extends ScalableDelegate {
    private final AdiliEmissionReportInfo info;

    public AdiliInfoDelegate(Context context, AdiliEmissionReportInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (info == null) {
            return;
        }
        title(rows, str(R.string.report_test_institutions));
        text(rows, str(R.string.report_diagappversion), info.getAppName(mContext));
        // The serial number is read once and used both for its own row and to look up the firmware
        // version, so both rows describe the same device.
        String serialNo = AppUtils.getSerialNo(mContext);
        // The serial and firmware rows are dropped when empty, while the app name row above is
        // always shown.
        textIfAny(rows, str(R.string.report_devicesn), serialNo);
        textIfAny(rows, str(R.string.report_section_firmware), info.getFirmwareVersion(mContext, serialNo));
    }
}
