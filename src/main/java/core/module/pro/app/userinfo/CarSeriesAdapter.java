/*
 * Lists car series as checkable group rows of an expandable list that has no children. The checks
 * live in a static table keyed by row position. Each new adapter resets that table to false for
 * each series, and each checkbox writes its state into it when it is toggled. The screen reads the
 * table through getCheckStates, so it has to take the checks before another adapter is built.
 */
package core.module.pro.app.userinfo;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import core.module.pro.app.merchant.model.CarSeries;

/**
 * The car series of the merchant sign-up, one checkable row each. The checks are kept by
 * position in a table the screen reads when the user confirms.
 */
public class CarSeriesAdapter extends BaseExpandableListAdapter {
    /**
     * Static, so all instances share it; it holds position to checked, not series id to checked.
     */
    private static final SparseBooleanArray checkStates = new SparseBooleanArray();

    private final Context context;
    private final List<CarSeries> series;

    public CarSeriesAdapter(Context context, List<CarSeries> series) {
        this.context = context;
        this.series = series == null ? new ArrayList<CarSeries>() : series;
        // Clears the checks of any earlier adapter, so every position of this list starts
        // unchecked.
        checkStates.clear();
        for (int i = 0; i < this.series.size(); i++) {
            checkStates.put(i, false);
        }
    }

    /** Position -> checked, for every series of the list. */
    public static SparseBooleanArray getCheckStates() {
        return checkStates;
    }

    @Override
    public int getGroupCount() {
        return series.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group has children, so getChild and getChildView are never needed for real rows.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return series.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        // Removes the old listener before setChecked, otherwise a recycled box would write this
        // row's state into the position it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(series.get(groupPosition).getCarSeriesName());
        // An unknown position reads as false.
        box.setChecked(checkStates.get(groupPosition));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkStates.put(groupPosition, isChecked);
            }
        });
        return box;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Gives back the recycled view unchanged, since there are no child rows to build.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
