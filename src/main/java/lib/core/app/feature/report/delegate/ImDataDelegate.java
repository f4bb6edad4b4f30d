/*
 * Lists I/M readiness monitors as name and state rows under a title tagged with the repair stage.
 * Items whose number is in the summary set get a looked-up monitor name as their label; all others
 * use their own title and value.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;

import app.core.diag.data.report.model.ImReadinessModel;

import java.util.List;

/**
 * Report section: the I/M readiness monitors and their state.
 */
public class ImDataDelegate extends ScalableDelegate {
    private final ImReadinessModel model;
    private final int systemType;

    public ImDataDelegate(Context context, ImReadinessModel model, int systemType) {
        super(context);
        this.model = model;
        this.systemType = systemType;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_im_readiness) + FaultCodeDelegate.stage(mContext, systemType));
        // With no model or no list, only the title remains.
        if (model == null || model.getImDataList() == null) {
            return;
        }
        for (BasicAITHDIMData item : model.getImDataList()) {
            // a summary item (fault count, MIL, voltage, protocol) carries its value in its title
            if (app.cert.online.ImDataUtils.INFO_ITEMS.contains(item.getCurrNo())) {
                // The looked-up monitor name becomes the label, and the item's title moves to the
                // value column.
                text(rows, app.cert.online.ImDataUtils.getMonitorName(mContext, item), item.getTitle());
            } else {
                // Ordinary monitors keep their title as label and their state as value; a null
                // value shows as blank.
                text(rows, item.getTitle(), item.getValue());
            }
        }
    }
}
