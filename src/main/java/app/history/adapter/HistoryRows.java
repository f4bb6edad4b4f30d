package app.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431pro.module.history.model.VehicleInfo;

import java.util.List;

import app.history.ui.HistoryBaseFragment;

/** The row view and the row tap shared by the history lists. */
final class HistoryRows {
    static final int PICKED = 0x332196F3;

    private HistoryRows() {
    }

    static TextView row(Context context, View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView row = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return row;
    }

    /** "Make Model (year)", then the VIN and the time of the session on a second line. */
    static String describe(Context context, VehicleInfo info) {
        StringBuilder text = new StringBuilder(info.getShowPackageName(context, true, true));
        if (!TextUtils.isEmpty(info.getYear())) {
            text.append(" (").append(info.getYear()).append(')');
        }
        text.append('\n');
        if (!TextUtils.isEmpty(info.getVin())) {
            text.append(info.getVin()).append("  ");
        }
        text.append(info.getDiagTime());
        return text.toString();
    }

    /** In select mode a tap picks or unpicks the row; otherwise it opens the session's vehicle. */
    static void onRowClick(BaseAdapter adapter, List<VehicleInfo> records, int position, boolean selectMode,
                           HistoryBaseFragment listener) {
        if (selectMode) {
            VehicleInfo info = records.get(position);
            info.setSelectState(info.getSelectState() == 1 ? 0 : 1);
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.updateSelectState();
            }
        } else if (listener != null) {
            listener.selectedIndex = position;
            listener.openVehicle(records.get(position), false);
        }
    }
}
