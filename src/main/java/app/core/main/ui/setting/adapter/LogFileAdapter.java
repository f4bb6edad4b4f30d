package app.core.main.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.diagnose.session.CollectFileUtil.CollectFileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of collected diagnose logs with a tick box each; the row's ViewHolder is its tag. In the
 * feedback form the logs are the ones already picked, shown without tick boxes.
 */
public class LogFileAdapter extends BaseAdapter {

    public final Context context;
    public List<CollectFileInfo> list;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /** True for the logs of the feedback form: no tick boxes. */
    public final boolean picked;

    public LogFileAdapter(Context context, List<CollectFileInfo> list) {
        this.context = context;
        this.list = list;
        this.picked = false;
    }

    /** The logs picked for a feedback; fixed when the diagnosis handed them over (they can not change). */
    public LogFileAdapter(Context context, List<CollectFileInfo> list, boolean fixed) {
        this.context = context;
        this.list = list;
        this.picked = true;
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
    }

    public void setList(List<CollectFileInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<CollectFileInfo> getCheckedList() {
        List<CollectFileInfo> checked = new ArrayList<>();
        if (list != null) {
            for (CollectFileInfo info : list) {
                if (info.isChecked()) {
                    checked.add(info);
                }
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CollectFileInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_file, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.cb_select_file);
            holder.nameView = convertView.findViewById(R.id.tv_select_file_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectFileInfo info = getItem(position);
        holder.nameView.setText(info.getVehicleSoftname() + "  " + dateFormat.format(new Date(info.getCreateDate())));
        holder.checkBox.setChecked(info.isChecked());
        holder.checkBox.setVisibility(picked ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
