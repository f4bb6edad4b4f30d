package lib.core.app.feature.reportdata.obfcm;

import android.content.Context;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.vds.cdms.ReportData;
import lib.core.app.feature.report.delegate.ScalableDelegate;

/**
 * The sections of an OBFCM (on-board fuel consumption monitoring, report type 14) report: its
 * header, the vehicle summary, the values read and the result.
 */
public final class ObfcmReportHelper {

    private ObfcmReportHelper() {
    }

    public static DelegateAdapter.Adapter createHeader(Context context) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                title(rows, str(R.string.report_section_obfcm));
            }
        };
    }

    public static DelegateAdapter.Adapter createSummary(Context context, final ReportData report) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                text(rows, str(R.string.key_vin), report.getStrCarVin());
                textIfAny(rows, str(R.string.test_car_model), report.getStrCarMode());
                textIfAny(rows, str(R.string.car_year), report.getStrCarYear());
                textIfAny(rows, str(R.string.report_km), report.getStrODO());
                textIfAny(rows, str(R.string.report_time), report.getStrTime());
                textIfAny(rows, str(R.string.report_devicesn), report.getStrSerialNo());
            }
        };
    }

    /** Every value read, with its unit. */
    public static DelegateAdapter.Adapter createDetail(Context context, final ReportData report) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                if (report.getObfcmBean() == null) {
                    return;
                }
                for (BasicDataStreamBean bean : report.getObfcmBean()) {
                    text(rows, bean.getTitle(), bean.getValue(), bean.getUnit());
                }
            }
        };
    }

    /** Read when the monitor gave values, failed when it gave none. */
    public static DelegateAdapter.Adapter createResult(Context context, final ReportData report) {
        return new Section(context) {
            @Override
            protected void buildRows(List<Row> rows) {
                boolean read = report.getObfcmBean() != null && !report.getObfcmBean().isEmpty();
                text(rows, str(R.string.report_test_result), str(read ? R.string.report_section_pass : R.string.report_section_fail));
            }
        };
    }

    private abstract static class Section extends ScalableDelegate {
        Section(Context context) {
            super(context);
        }
    }
}
