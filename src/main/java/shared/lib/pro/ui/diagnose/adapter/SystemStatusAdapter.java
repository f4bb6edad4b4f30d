/*
 * Turns a list of system status beans into two-column rows: the system name on the left, taking
 * the spare width, and its state text on the right. getView reuses a LinearLayout convertView or
 * builds one with newRow. It relies on child 0 being the name and child 1 the state. getStateText
 * counts the system's fault codes, and subclasses can override it to change the state text.
 */
package shared.lib.pro.ui.diagnose.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.MAX3.R;

import java.util.List;

/**
 * The scanned systems of a report, one row each: the system name and its state. TYPE_FAULT rows
 * give the number of fault codes read; TYPE_NORMAL rows (systems without faults) say "Normal".
 */
public class SystemStatusAdapter extends BaseAdapter {
    public static final int TYPE_FAULT = 1;
    public static final int TYPE_NORMAL = 2;

    protected final Context context;
    protected final List<BasicSystemStatusBean> systems;
    protected final int type;

    public SystemStatusAdapter(Context context, List<BasicSystemStatusBean> systems, int type) {
        this.context = context;
        this.systems = systems;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return systems == null ? 0 : systems.size();
    }

    @Override
    public BasicSystemStatusBean getItem(int position) {
        return systems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a LinearLayout is reused, and the two setText calls below depend on the child order
        // newRow sets up: name first, then state.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        BasicSystemStatusBean system = getItem(position);
        ((TextView) row.getChildAt(0)).setText(system.getSystemName());
        ((TextView) row.getChildAt(1)).setText(getStateText(system));
        return row;
    }

    protected String getStateText(BasicSystemStatusBean system) {
        // A null fault list counts as zero faults, so the system shows as normal.
        int faults = system.getSystemFaultCodeBean() == null ? 0 : system.getSystemFaultCodeBean().size();
        // TYPE_NORMAL gives the normal text whatever the count; TYPE_FAULT gives it only when
        // there are no faults.
        if (type == TYPE_NORMAL || faults == 0) {
            return context.getString(R.string.report_system_normal);
        }
        // The count fills the string's format argument: 3 faults put 3 into its placeholder.
        return context.getString(R.string.report_system_fault_count, faults);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        // Width 0 with weight 1 gives the name whatever width the state text leaves free, so a
        // long name wraps instead of pushing the state off the row.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView state = new TextView(context);
        state.setGravity(Gravity.END);
        row.addView(state, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
