/*
 * Shows the synced trips as a two-level list: each FcaEcuClient is a group labelled with its VIN,
 * and each FcaCloudClient in its history list is a child row. Callers hand in the groups through
 * setGroupList, which also refreshes the list. The rest of the methods read from that one
 * groupList field. Rows are plain TextViews that are built or reused in one helper, with group and
 * child rows differing only in their left indent.
 */
package core.common.blackbox.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import core.common.blackbox.module.model.FcaCloudClient;
import core.common.blackbox.module.model.FcaEcuClient;

/** The trips of the last sync: the VIN as the group, a trip per row with its number and rows. */
public class SegmentedDataAdapter extends BaseExpandableListAdapter {
    public final Context context;
    /**
     * Starts empty so the counts are 0 before any data arrives.
     */
    public List<FcaEcuClient> groupList = new ArrayList<>();
    /**
     * Turns a trip's millisecond time into the date text of its child row.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public SegmentedDataAdapter(Context context) {
        this.context = context;
    }

    public List<FcaEcuClient> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FcaEcuClient> groupList) {
        // A null list becomes an empty one, so getGroupCount never reads a null field.
        this.groupList = groupList == null ? new ArrayList<FcaEcuClient>() : groupList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of children is the size of the group's history list, one row per trip.
        return groupList.get(groupPosition).getHistoryDataList().size();
    }

    @Override
    public FcaEcuClient getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public FcaCloudClient getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getHistoryDataList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list view does not keep rows by
        // identity across data changes.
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

    private TextView textView(View convertView, int indent) {
        // Reuses the recycled view when it is a TextView and otherwise builds a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is 12 dp turned into pixels; indent multiplies only the left side, e.g. at
        // density 2 pad is 24, so groups start at 24 px and children at 48 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * indent, pad, pad, pad);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = textView(convertView, 1);
        String vin = getGroup(groupPosition).getVin();
        // A null or empty VIN shows as "-".
        view.setText("VIN: " + (vin == null || vin.isEmpty() ? "-" : vin));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = textView(convertView, 2);
        FcaCloudClient trip = getChild(groupPosition, childPosition);
        // A trip with no row list counts as 0 rows.
        int rows = trip.getDsBeanList() == null ? 0 : trip.getDsBeanList().size();
        // Trips are numbered backwards from the count, so with 3 trips the rows read 3, 2, 1 from
        // the top.
        view.setText(context.getString(R.string.segmented_data_item, getChildrenCount(groupPosition) - childPosition,
                timeFormat.format(new Date(trip.getTime())), rows));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
