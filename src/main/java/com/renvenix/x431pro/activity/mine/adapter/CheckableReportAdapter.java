package com.renvenix.x431pro.activity.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of reports the user can check (to share, delete or rename them): each row with a check
 * box, a title and a second line. A change of the checks is told to the page's handler as
 * message 1 with the tab index as its object (the page then updates its select button). In pick
 * mode (a report is being chosen for another page) the check boxes are hidden.
 */
public abstract class CheckableReportAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> reports;
    protected final Handler handler;
    protected final boolean pickMode;
    private final int tabIndex;
    private boolean[] checked = new boolean[0];

    protected CheckableReportAdapter(Context context, List<T> reports, Handler handler, boolean pickMode, int tabIndex) {
        this.context = context;
        this.handler = handler;
        this.pickMode = pickMode;
        this.tabIndex = tabIndex;
        setReports(reports);
    }

    /** The row's title. */
    protected abstract String titleOf(T report);

    /** The row's second line (time, car). */
    protected abstract String detailOf(T report);

    public List<T> getReports() {
        return reports;
    }

    /** New reports: nothing is checked. */
    public void setReports(List<T> reports) {
        this.reports = reports == null ? new ArrayList<T>() : reports;
        checked = new boolean[this.reports.size()];
        onChecksChanged();
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < checked.length && i < reports.size(); i++) {
            if (checked[i]) {
                count++;
            }
        }
        return count;
    }

    public boolean isChecked(int position) {
        return position >= 0 && position < checked.length && checked[position];
    }

    public void setChecked(int position, boolean isChecked) {
        if (position >= 0 && position < checked.length) {
            checked[position] = isChecked;
            onChecksChanged();
            notifyDataSetChanged();
        }
    }

    public void clearChecked() {
        checked = new boolean[reports.size()];
        onChecksChanged();
        notifyDataSetChanged();
    }

    public void checkAll() {
        checkFirst(reports.size());
    }

    /** Checks the first count reports (all when there are fewer) and unchecks the rest. */
    public void checkFirst(int count) {
        checked = new boolean[reports.size()];
        for (int i = 0; i < checked.length && i < count; i++) {
            checked[i] = true;
        }
        onChecksChanged();
        notifyDataSetChanged();
    }

    /** One character a report, in list order: '1' checked, '0' not. */
    public String getCheckedFlags() {
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < reports.size(); i++) {
            flags.append(isChecked(i) ? '1' : '0');
        }
        return flags.toString();
    }

    /** The checks changed: subclasses copy them to their reports; the page is told. */
    protected void onChecksChanged() {
        if (handler != null) {
            handler.obtainMessage(1, tabIndex).sendToTarget();
        }
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public T getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_report_checkable, parent, false);
        CheckBox box = (CheckBox) row.findViewById(R.id.cb_report);
        box.setVisibility(pickMode ? View.GONE : View.VISIBLE);
        box.setOnCheckedChangeListener(null);
        box.setChecked(isChecked(position));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position, ((CheckBox) v).isChecked());
            }
        });
        T report = getItem(position);
        ((TextView) row.findViewById(R.id.tv_report_title)).setText(titleOf(report));
        ((TextView) row.findViewById(R.id.tv_report_detail)).setText(detailOf(report));
        return row;
    }
}
