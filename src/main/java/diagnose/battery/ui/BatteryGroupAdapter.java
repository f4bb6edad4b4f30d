/*
 * Shows battery readings as an expandable list: each group header carries a title and an optional
 * abnormal marker, and its one child row holds a grid of per-cell tiles. The outer adapter
 * supplies the headers. For each expanded group it builds a fresh inner grid adapter over that
 * group's list of beans. The column count comes from the fragment's window share on large screens
 * and from a shared presenter constant otherwise. Colours and the large-text flag are read once in
 * the constructor and shared with the inner adapter, which reaches them through the enclosing
 * instance.
 */
package diagnose.battery.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionGroupBatterybean;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;
import com.iwall.cybersdk.R;
import app.util.AppUtils;
import app.battery.analysis.BatteryDataPresenter;

import java.util.ArrayList;

public class BatteryGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Replaced through setGroups; getGroupCount treats a null list as zero groups.
     */
    public ArrayList<FunctionGroupBatterybean> groups;
    public final Context context;
    public final boolean autoSizeText;
    /**
     * Applies to every group alike: when true, all headers show the abnormal text and icon.
     */
    public final boolean abnormal;
    /**
     * Taken from fragment.isSpecialDevice() once at construction, so a later change on the
     * fragment is not seen by this adapter.
     */
    public final boolean largeText;
    public final LayoutInflater inflater;
    public final BaseFuncMultiProgressFragment fragment;
    public final int blackColor;
    public final int orangeColor;
    public final int whiteColor;

    public BatteryGroupAdapter(Context context, ArrayList<FunctionGroupBatterybean> groups, BaseFuncMultiProgressFragment fragment, boolean abnormal, boolean autoSizeText) {
        this.groups = groups;
        this.context = context;
        this.abnormal = abnormal;
        this.fragment = fragment;
        this.largeText = fragment.isSpecialDevice();
        this.autoSizeText = autoSizeText;
        this.inflater = LayoutInflater.from(context);
        this.blackColor = context.getResources().getColor(R.color.black);
        this.orangeColor = context.getResources().getColor(com.renvenix.x431.MAX3.R.color.orange_503);
        this.whiteColor = context.getResources().getColor(R.color.white);
    }

    public ArrayList<FunctionGroupBatterybean> getGroups() {
        return groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a single bean from the group's list, while the one child row itself shows the
        // whole list as a grid.
        return groups.get(groupPosition).getFunctionBatteryInfoBeanArrayList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        GridHolder gridHolder;
        if (view == null) {
            gridHolder = new GridHolder();
            view = inflater.inflate(com.renvenix.x431.MAX3.R.layout.battery_icon_item_apdater, null);
            gridHolder.gridView = (GridView) view.findViewById(com.renvenix.x431.MAX3.R.id.no_scrooll_gridview);
            view.setTag(gridHolder);
        } else {
            gridHolder = (GridHolder) view.getTag();
        }

        // A new grid adapter is built on every bind, so a recycled child row always shows the list
        // of the group it is now bound to.
        BatteryGridAdapter gridAdapter = new BatteryGridAdapter(groups.get(groupPosition).getFunctionBatteryInfoBeanArrayList());
        gridHolder.gridView.setAdapter(gridAdapter);
        // Column count follows the share of the screen the fragment window takes
        int column = 8;
        // Example: a share of 67 gives 10 columns and 33 gives 4; any share not listed, such as
        // 80, keeps the default of 8.
        switch (fragment.getWindowPercent()) {
            case 50:
                column = 6;
                break;
            case 67:
                column = 10;
                break;
            case 33:
                column = 4;
                break;
            case 100:
                column = 14;
                break;
        }
        // On a screen that is not large, the window share is ignored and the presenter's narrow
        // column count is used instead.
        if (!AppUtils.isLargeScreen(this.context)) {
            gridHolder.gridView.setNumColumns(BatteryDataPresenter.narrowColumnCount);
        } else {
            gridHolder.gridView.setNumColumns(column);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the grid row, however many beans the group holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            groupHolder = new GroupHolder();
            view = inflater.inflate(com.renvenix.x431.MAX3.R.layout.battery_icon_group_item, null);
            groupHolder.titleView = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.tv_title_item_info);
            groupHolder.abnormalView = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.tv_abnormal);
            groupHolder.abnormalIcon = (ImageView) view.findViewById(com.renvenix.x431.MAX3.R.id.image_abnormal);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // The size is set on every bind so a recycled header starts from the default again.
        groupHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BatteryDataPresenter.textSizeLarge);
        FunctionGroupBatterybean battery = groups.get(groupPosition);
        groupHolder.abnormalView.setVisibility(this.abnormal ? View.VISIBLE : View.GONE);
        groupHolder.abnormalIcon.setVisibility(this.abnormal ? View.VISIBLE : View.GONE);
        groupHolder.titleView.setText(battery.getGroup_title_info());
        if (autoSizeText) {
            // Overrides the size set above: 16 sp on a large screen, 12 sp otherwise.
            groupHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.isLargeScreen(this.context) ? 16 : 12);
        }
        return view;
    }

    public void setGroups(ArrayList<FunctionGroupBatterybean> groups) {
        // Swaps in the whole new list and redraws; nothing from the previous list is kept.
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Declared as an inner class so it can read the outer adapter's context, colours, large-text
     * flag and fragment.
     */
    public class BatteryGridAdapter extends BaseAdapter {
        public final ArrayList<FunctionBatteryInfoBean> items;
        public final LayoutInflater inflater;

        public BatteryGridAdapter(ArrayList<FunctionBatteryInfoBean> items) {
            this.items = items;
            inflater = LayoutInflater.from(BatteryGroupAdapter.this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // A position past the end yields null rather than throwing.
            return i < items.size() ? items.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder itemHolder;
            if (view == null) {
                itemHolder = new ItemHolder();
                view = inflater.inflate(com.renvenix.x431.MAX3.R.layout.battery_vol_temp_item, null);
                itemHolder.iconView = (ImageView) view.findViewById(com.renvenix.x431.MAX3.R.id.image_battery_icon);
                itemHolder.valueView = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.tv_battery_value);
                itemHolder.nameView = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.tv_battery_name);
                view.setTag(itemHolder);
                // Sizes are set only on inflation, so recycled tiles keep them; this holds because
                // largeText is fixed for the adapter's lifetime.
                if (largeText) {
                    itemHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    itemHolder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BatteryDataPresenter.textSizeNormal);
                }
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            FunctionBatteryInfoBean battery = items.get(i);
            itemHolder.valueView.setText(battery.getValueAndUnit(fragment.isPhoneLayout()));
            itemHolder.nameView.setText(battery.getName());
            // Range status 0 gives a white tile with black name and value; any other status gives
            // a yellow tile with an orange name and a white value.
            itemHolder.iconView.setImageResource(battery.getRang_sta() == 0 ? com.renvenix.x431.MAX3.R.drawable.battery_write_bg : com.renvenix.x431.MAX3.R.drawable.battery_yellow_bg);
            itemHolder.nameView.setTextColor(battery.getRang_sta() == 0 ? blackColor : orangeColor);
            itemHolder.valueView.setTextColor(battery.getRang_sta() == 0 ? blackColor : whiteColor);

            // The max and min flags override the background and value colour but leave the name
            // colour from the range status; max is checked first, so a bean flagged both shows
            // red.
            if (battery.isMAXBean()) {
                itemHolder.iconView.setImageResource(com.renvenix.x431.MAX3.R.drawable.battery_red2_bg);
                itemHolder.valueView.setTextColor(whiteColor);
            } else if (battery.isMinBean()) {
                itemHolder.iconView.setImageResource(com.renvenix.x431.MAX3.R.drawable.battery_blue_bg);
                itemHolder.valueView.setTextColor(whiteColor);
            }
            return view;
        }

        public class ItemHolder {
            public ImageView iconView;
            public TextView valueView;
            public TextView nameView;
        }
    }

    /**
     * Holders are cached in each view's tag so findViewById runs only when a view is inflated.
     */
    public static class GroupHolder {
        public TextView titleView;
        public TextView abnormalView;
        public ImageView abnormalIcon;
    }

    public static class GridHolder {
        public GridView gridView;
    }
}
