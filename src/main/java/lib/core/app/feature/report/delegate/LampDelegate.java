package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import e.i.v.f.v.h.LampStatus;

import java.util.List;

/**
 * Report section of the ADILI emission report: the malfunction lamp (MIL), as seen and as the ECU reports it, ignition on and engine running.
 */
public class LampDelegate extends ScalableDelegate {
    private final LampStatus status;

    public LampDelegate(Context context, LampStatus status) {
        super(context);
        this.status = status;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (status == null) {
            return;
        }
        title(rows, str(R.string.report_section_mil));
        text(rows, "", str(R.string.report_section_mil_actual), str(R.string.report_section_mil_read));
        text(rows, str(R.string.report_section_ignition_on), onOff(status.getIgnitionActualStatus()), onOff(status.getIgnitionReadStatus()));
        text(rows, str(R.string.report_section_engine_running), onOff(status.getStillActualStatus()), onOff(status.getStillReadStatus()));
    }

    private String onOff(int state) {
        return str(state == 0 ? R.string.report_section_off : R.string.report_section_on);
    }
}
