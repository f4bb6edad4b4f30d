/*
 * Binds a list of CacheReport objects to reusable rows that show name, time and a tick box. The
 * tick state lives on each CacheReport, so toggleItem flips it there and asks the list to redraw.
 * Whoever holds the same list reads the ticks back from it.
 */
package app.core.pro.logic.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.pro.model.report.bean.CacheReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of cached reports, each with a tick box; a tap on a row toggles its tick.
 */
public class ReportAdapter extends BaseAdapter {

    public final Context context;
    /**
     * The list is not copied: the constructor and setData keep the caller's list. It may be null,
     * which getCount turns into zero rows.
     */
    public List<CacheReport> reports;
    /**
     * Formats CacheReport time, read as milliseconds since the epoch, as year-month-day then hours
     * and minutes, in the device's locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public ReportAdapter(Context context, List<CacheReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    public void setData(List<CacheReport> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        CacheReport report = reports.get(position);
        report.setCheck(!report.isCheck());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports == null ? 0 : reports.size();
    }

    @Override
    public CacheReport getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is set on each call, because a reused convertView still shows the previous
        // row's name, time and tick.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cache_report, parent, false);
        CacheReport report = getItem(position);
        ((TextView) view.findViewById(R.id.tv_report_name)).setText(report.getName());
        ((TextView) view.findViewById(R.id.tv_report_time)).setText(dateFormat.format(new Date(report.getTime())));
        ((CheckBox) view.findViewById(R.id.cb_report_check)).setChecked(report.isCheck());
        return view;
    }
}
