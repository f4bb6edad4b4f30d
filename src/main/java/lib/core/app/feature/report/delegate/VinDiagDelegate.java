/*
 * Writes a heading followed by one row per ECU info entry, in list order, each with title, value
 * and unit columns.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicECUInfoBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the vehicle as identified from its VIN.
 */
public class VinDiagDelegate extends ScalableDelegate {
    private final ArrayList<BasicECUInfoBean> carInfo;

    public VinDiagDelegate(Context context, ArrayList<BasicECUInfoBean> carInfo) {
        super(context);
        this.carInfo = carInfo;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // The heading comes first, so a null list still leaves a titled, empty section.
        title(rows, str(R.string.vin_diag));
        if (carInfo == null) {
            return;
        }
        for (BasicECUInfoBean bean : carInfo) {
            text(rows, bean.getTitle(), bean.getValue(), bean.getUnit());
        }
    }
}
