/*
 * Lists the days that have sessions, with a count beside each, as text rows from HistoryRows, and
 * tints the row at selectedIndex. The days and the count map are set separately, and a day missing
 * from the map shows 0.
 */
package app.history.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The days that have sessions, each with how many; the chosen day is highlighted. */
public class DateListAdapter extends BaseAdapter {
    public final Context context;
    public List<String> days = new ArrayList<>();
    public HashMap<String, Integer> countMap = new HashMap<>();
    /**
     * -1 matches no position, so no row is tinted until selectIndex is called.
     */
    public int selectedIndex = -1;

    public DateListAdapter(Context context, List<String> days) {
        this.context = context;
        setSerialNos(days);
    }

    /** The days (yyyy-MM-dd), newest first. */
    public void setSerialNos(List<String> days) {
        // A null list is stored as an empty one so getCount gives 0. Nothing is redrawn here; the
        // rows change on the next notifyDataSetChanged or selectIndex.
        this.days = days == null ? new ArrayList<String>() : days;
    }

    public void setCountMap(HashMap<String, Integer> countMap) {
        this.countMap = countMap == null ? new HashMap<String, Integer>() : countMap;
    }

    public void selectIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = HistoryRows.row(context, convertView);
        String day = days.get(position);
        Integer count = countMap.get(day);
        // For example, a day with 3 sessions shows the day, two spaces, then "(3)"; a null count
        // shows "(0)".
        row.setText(day + "  (" + (count == null ? 0 : count) + ")");
        row.setBackgroundColor(position == selectedIndex ? HistoryRows.PICKED : Color.TRANSPARENT);
        return row;
    }
}
