/*
 * Each row shows a file name and a check box that mirrors the item's check flag, and
 * getCheckedList gathers the flagged items. The adapter sets no click handler, so flipping a flag
 * and redrawing are left to the caller.
 */
package app.core.main.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.main.module.datastream.model.DataStreamFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recorded data stream files with a tick box each.
 */
public class DataStreamFileAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Public and replaceable; setList is the way to swap it and refresh the rows.
     */
    public List<DataStreamFileInfo> list;

    public DataStreamFileAdapter(Context context, List<DataStreamFileInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<DataStreamFileInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<DataStreamFileInfo> getCheckedList() {
        // A new list in display order: empty, never null, when nothing is checked or the list is
        // null.
        List<DataStreamFileInfo> checked = new ArrayList<>();
        if (list != null) {
            for (DataStreamFileInfo info : list) {
                if (info.isCheck()) {
                    checked.add(info);
                }
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public DataStreamFileInfo getItem(int position) {
        // No null check is needed, since it is only asked for positions below getCount, which is 0
        // for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select_file, parent, false);
        DataStreamFileInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.tv_select_file_name)).setText(info.getName());
        ((CheckBox) view.findViewById(R.id.cb_select_file)).setChecked(info.isCheck());
        return view;
    }
}
