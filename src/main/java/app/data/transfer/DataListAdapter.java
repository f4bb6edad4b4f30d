package app.data.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.io.File;
import java.util.ArrayList;

import app.core.common.prefs.PreferenceStore;

/**
 * The rows of a data save and search list: each record's name, date and remark; one row at a time
 * is selected (its record checked). The "mine" list (with the ECU data service) also marks which
 * records' files are on this device already.
 */
public class DataListAdapter extends BaseAdapter {
    private final Context context;
    private final boolean mine;
    private ArrayList<DiagnoseDataItem> items;
    private int selectedPosition = -1;
    private EcuDataService dataService;

    public DataListAdapter(Context context, ArrayList<DiagnoseDataItem> items, boolean mine) {
        this.context = context;
        this.items = items;
        this.mine = mine;
    }

    /** The signed-in user's part of the portal's web pages' address (user and serial). */
    public static String getLoginParams(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        return "user_id=" + prefs.getString("user_id") + "&token=" + prefs.getString("token")
                + "&serial_number=" + prefs.getString("serialNo");
    }

    public void setDataService(EcuDataService dataService) {
        this.dataService = dataService;
    }

    public ArrayList<DiagnoseDataItem> getItems() {
        return items;
    }

    /** Shows these records instead, none selected. */
    public void replaceData(ArrayList<DiagnoseDataItem> data) {
        items = new ArrayList<>(data);
        clearSelection();
    }

    /** Adds a page of records; while filtered, the page replaces the list. */
    public void setData(ArrayList<DiagnoseDataItem> data, boolean filtered) {
        if (filtered) {
            replaceData(data);
            return;
        }
        items = new ArrayList<>(items);
        items.addAll(data);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCheck(i == position);
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (DiagnoseDataItem item : items) {
            item.setCheck(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ecu_data_list, parent, false);
        }
        DiagnoseDataItem item = items.get(position);
        if (mine && dataService != null && item.isCmdFile()) {
            item.setDownLoad(new File(dataService.getRecordFilePath(item)).exists());
        }
        ((TextView) convertView.findViewById(R.id.tv_data_name)).setText(item.getData_info());
        ((TextView) convertView.findViewById(R.id.tv_data_date)).setText(item.getDateFormat());
        ((TextView) convertView.findViewById(R.id.tv_data_remark)).setText(item.getRemark());
        convertView.setActivated(item.isCheck());
        convertView.setEnabled(item.isEnable());
        return convertView;
    }
}
