package app.caricon;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.renvenix.x431pro.activity.diagnose.fragment.RepariRecordFragment;

import java.util.ArrayList;
import java.util.List;

import app.model.record.bean.DiagRecord;

/**
 * The base of the lists of a vehicle's diagnostic records: the records shown, the page that shows
 * them (it opens a record) and the colours of fault counts (errorColor when there are faults).
 */
public abstract class BaseRecordAdapter extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public List<DiagRecord> records = new ArrayList<>();
    public RepariRecordFragment fragment;
    public int errorColor = Color.RED;
    public int normalColor = Color.DKGRAY;

    public BaseRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setFragment(RepariRecordFragment fragment) {
        this.fragment = fragment;
    }

    public void setRecords(List<DiagRecord> records) {
        this.records = records == null ? new ArrayList<DiagRecord>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public DiagRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
