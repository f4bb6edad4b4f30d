package vendor.platform.app.ui.diagnose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;

import java.util.ArrayList;

/**
 * The IM readiness monitors as a list: each row the monitor's name and its status (the item's
 * value as IMReadinessFragment prepares it). dataType is the kind of readiness data ("133" OBD,
 * "134" the heavy-duty form), kept for the rows.
 */
public class ReadinessListAdapter extends BaseAdapter {
    protected final Context context;
    protected final String dataType;
    protected ArrayList<BasicAITHDIMData> items;

    public ReadinessListAdapter(ArrayList<BasicAITHDIMData> items, Context context, String dataType) {
        this.items = items == null ? new ArrayList<BasicAITHDIMData>() : items;
        this.context = context;
        this.dataType = dataType;
    }

    /** Shows the new items. */
    public void refresh(ArrayList<BasicAITHDIMData> items) {
        this.items = items == null ? new ArrayList<BasicAITHDIMData>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BasicAITHDIMData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
        BasicAITHDIMData item = getItem(position);
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        TextView status = (TextView) row.getChildAt(1);
        status.setText(item.getValue());
        status.setTextColor(statusColor(item));
        return row;
    }

    protected LinearLayout createRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
        TextView status = new TextView(context);
        status.setGravity(Gravity.END);
        row.addView(status, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    /** Dark green for a monitor whose raw value is 0 (complete), dark red for any other. */
    protected int statusColor(BasicAITHDIMData item) {
        return "0".equals(item.getUseValue()) ? Color.rgb(0, 110, 0) : Color.rgb(170, 0, 0);
    }
}
