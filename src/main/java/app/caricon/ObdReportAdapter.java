/*
 * Supplies a fixed five-row RecyclerView list for a report's OBD equipment section: a title row at
 * position 0 and four label-value rows for a fixed company literal, the model name, the serial
 * number and the firmware version, read from the ReportData passed in. onCreateViewHolder picks
 * the row layout from the view type, and onBindViewHolder fills each row by position after the
 * superclass binding runs.
 */
package app.caricon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import app.utils.LabelTextUtils;

public class ObdReportAdapter extends FcaEcuClient {
    private ReportData reportInfo;
    private Context context;

    public ObdReportAdapter(Context context, ReportData reportInfo) {
        this.context = context;
        this.reportInfo = reportInfo;
    }

    @Override
    public int getItemCount() {
        // Fixed count of one title row and four node rows, independent of reportInfo.
        return 5;
    }

    // view type 0 is the title row, 1 the node rows
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds first; this method then sets the row text on top of it.
        super.onBindViewHolder(holder, position);
        if (null == holder)
            return;
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.titleText.setText(R.string.obd_equipment);

        } else if (holder instanceof NodeViewHolder) {
            NodeViewHolder viewHolder = (NodeViewHolder) holder;
            // Positions 1 to 4 map to the company, model, serial and firmware rows. Model and
            // firmware come from the emission report info, and the firmware lookup also takes the
            // serial number.
            switch (position) {
                case 1:
                    // The company value is a literal, not read from reportInfo.
                    LabelTextUtils.setLabelText(viewHolder.nodeText, context.getString(R.string.obd_compary), "Launch");
                    break;
                case 2:
                    LabelTextUtils.setLabelText(viewHolder.nodeText, context.getString(R.string.obd_model), reportInfo.getAdiliEmissionReportInfo().getAppName(context));
                    break;
                case 3:
                    LabelTextUtils.setLabelText(viewHolder.nodeText, context.getString(R.string.obd_sn), reportInfo.getStrSerialNo());
                    break;
                case 4:
                    LabelTextUtils.setLabelText(viewHolder.nodeText, context.getString(R.string.obd_firmware_version), reportInfo.getAdiliEmissionReportInfo().getFirmwareVersion(context, reportInfo.getStrSerialNo()));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_type_title_normal, parent, false));
            case 1:
                return new NodeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_type_node_base, parent, false));
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    public class TitleViewHolder extends ItemViewHolder {
        TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
        }
    }

    public class NodeViewHolder extends ItemViewHolder {
        TextView nodeText;

        public NodeViewHolder(View view) {
            super(view);
            nodeText = view.findViewById(R.id.tv_node);
        }

    }
}
