/*
 * Lists the VIN reported by each system as label and value rows under a fixed title. A null list
 * leaves only the title, and a null VIN shows as an empty value.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicECUInfoBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the VIN each system reported.
 */
public class MultiSysVinDelegate extends ScalableDelegate {
    private final ArrayList<BasicECUInfoBean> vins;

    public MultiSysVinDelegate(Context context, ArrayList<BasicECUInfoBean> vins) {
        super(context);
        this.vins = vins;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.multi_vin));
        if (vins == null) {
            return;
        }
        // Entries keep list order and are not merged, so the same VIN appears once per system that
        // reported it.
        for (BasicECUInfoBean bean : vins) {
            text(rows, bean.getTitle(), bean.getValue());
        }
    }
}
