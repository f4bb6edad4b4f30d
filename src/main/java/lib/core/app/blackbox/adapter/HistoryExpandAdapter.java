/*
 * Backs an expandable list of trips grouped by day, showing the list given to setData as it is.
 * Group and child rows are built in code, not inflated, and reused when the old view has the
 * expected type. Ticking a box writes straight into its DataFileItem and then tells the listener
 * the group and child position, so callers read the choice back from the items in getData.
 */
package lib.core.app.blackbox.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.core.app.blackbox.model.DataFileGroup;
import lib.core.app.blackbox.model.DataFileItem;

/** The saved trips by day: a day per group, a trip per row with its time, VIN and tick box. */
public class HistoryExpandAdapter extends BaseExpandableListAdapter {

    /**
     * It is called after the item's check flag has already been updated.
     */
    public interface OnItemChangedListener {
        void onItemChanged(int groupPosition, int childPosition);
    }

    public final Context context;
    public List<DataFileGroup> data = new ArrayList<>();
    public OnItemChangedListener listener;
    /**
     * Rows show only the time on a 24-hour clock, e.g. 14:05:09; the day comes from the group
     * header.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public HistoryExpandAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DataFileGroup> data) {
        // Null becomes an empty list, so the counts below never meet a null list.
        this.data = data == null ? new ArrayList<DataFileGroup>() : data;
        notifyDataSetChanged();
    }

    public List<DataFileGroup> getData() {
        return data;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getItems list must not be null.
        return data.get(groupPosition).getItems().size();
    }

    @Override
    public DataFileGroup getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public DataFileItem getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are positions, and hasStableIds is false, so the list does not keep
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; its text becomes the group's date
        // string.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp in pixels, e.g. 24 px at density 2.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(getGroup(groupPosition).getDate());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A new row holds the text at index 0 (weight 1, so it fills the width) and the tick box
        // at index 1; the code below relies on that order.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            // The doubled left padding sets the rows in under their day header.
            row.setPadding(2 * pad, pad, pad, pad);
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox box = new CheckBox(context);
            // A focusable box would take the row's clicks in the list, so it is made
            // non-focusable.
            box.setFocusable(false);
            row.addView(box);
        }
        // The item is captured as final, so the listener set below writes to the item this row
        // shows now.
        final DataFileItem item = getChild(groupPosition, childPosition);
        ((TextView) row.getChildAt(0)).setText(timeFormat.format(new Date(item.getTime())) + "    " + item.getVin());
        CheckBox box = (CheckBox) row.getChildAt(1);
        // The old listener is removed before setChecked, so restoring a reused row's state doesn't
        // write into the item it showed before or call the listener.
        box.setOnCheckedChangeListener(null);
        box.setChecked(item.isCheck());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setCheck(isChecked);
                if (listener != null) {
                    listener.onItemChanged(groupPosition, childPosition);
                }
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on a trip row reach the list's child click handling.
        return true;
    }
}
