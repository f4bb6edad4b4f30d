/*
 * Lists, for each mileage record, its ECU values as rows of title, value and unit, followed by the
 * record's free-text mileage lines. The title always appears; a null list leaves only the title.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicECUInfoBean;
import com.renvenix.diagnosemodule.bean.MulODOInfo;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the mileage each ECU stores, to spot a turned-back odometer.
 */
public class MulODODelegate extends ScalableDelegate {
    private final ArrayList<MulODOInfo> infos;

    public MulODODelegate(Context context, ArrayList<MulODOInfo> infos) {
        super(context);
        this.infos = infos;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_test_mileage));
        if (infos == null) {
            return;
        }
        // Records keep list order, each with its ECU rows before its text lines; a null sublist is
        // skipped.
        for (MulODOInfo info : infos) {
            if (info.getBasicECUInfoList() != null) {
                for (BasicECUInfoBean bean : info.getBasicECUInfoList()) {
                    text(rows, bean.getTitle(), bean.getValue(), bean.getUnit());
                }
            }
            if (info.getOdoList() != null) {
                for (String odo : info.getOdoList()) {
                    // Empty lines are dropped by paragraph.
                    paragraph(rows, odo);
                }
            }
        }
    }
}
