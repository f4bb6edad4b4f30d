package app.flash.ecuupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import app.vds.cdms.EcuItem;

/**
 * The ECUs of the Chery flash dialog, one row each: the pick box with the ECU's name, the
 * versions it has and the ones it is to get, the versions it had (when picking a history version)
 * and how its download and flash go. Picks can be changed only while the list is shown (mode 0);
 * a forced update stays picked.
 */
public class EcuListAdapter extends BaseAdapter {

    /** Hears the picks and the taps on an ECU's history versions. */
    public interface EcuListListener {
        /** A pick changed: false when an ECU was unpicked, true when one was picked. */
        void onAllCheckedChanged(boolean isAllChecked);

        void onHistoryVersionRequested(View anchor, EcuItem ecuItem);
    }

    private final Context context;
    private final EcuListListener listener;
    private List<EcuItem> items;
    private boolean selectHistory;
    /** 0 shown, 2 downloading, 11 flashing, 12 ended, 15 stopped (and the steps between). */
    private int mode;

    public EcuListAdapter(Context context, List<EcuItem> items, EcuListListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public List<EcuItem> getItems() {
        return items;
    }

    /** Shows these ECUs; with selectHistory each shows the versions it had, to pick one. */
    public void setItems(List<EcuItem> items, boolean selectHistory) {
        this.items = items == null ? new ArrayList<EcuItem>() : items;
        this.selectHistory = selectHistory;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EcuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_ecu_update, parent, false);
        final EcuItem item = items.get(position);
        CheckBox pick = row.findViewById(R.id.cb_ecu_item);
        pick.setOnCheckedChangeListener(null);
        pick.setText(item.getEcu());
        pick.setChecked(item.isChecked());
        pick.setEnabled(mode == 0 && !item.isForceUpdate());
        pick.setOnCheckedChangeListener((button, checked) -> {
            item.setChecked(checked);
            listener.onAllCheckedChanged(checked);
        });
        ((TextView) row.findViewById(R.id.tv_ecu_current_version)).setText(version(item.getCurrentAppVer(), item.getCurrentCalVer()));
        ((TextView) row.findViewById(R.id.tv_ecu_update_version)).setText(version(item.getUpdateAppVer(), item.getUpdateCalVer()));
        final CheckBox history = row.findViewById(R.id.cb_ecu_history_version);
        history.setVisibility(selectHistory ? View.VISIBLE : View.GONE);
        history.setOnClickListener(v -> listener.onHistoryVersionRequested(history, item));
        ((TextView) row.findViewById(R.id.tv_ecu_state)).setText(state(item));
        return row;
    }

    private String version(String app, String cal) {
        return context.getString(R.string.chery_vds_history_app_ver) + (app == null ? "/" : app) + "\n"
                + context.getString(R.string.chery_vds_history_cal_ver) + (cal == null ? "/" : cal);
    }

    private String state(EcuItem item) {
        switch (item.getState()) {
            case 2:
                return context.getString(R.string.onlineprograming_tip_downing) + " " + item.getUpdatePercent() + "%";
            case 3:
                return context.getString(R.string.chery_vds_download_succeed);
            case 13:
                return context.getString(R.string.chery_vds_download_failed);
            case 4:
            case 6:
                return context.getString(R.string.onlineprogramming_checkfile);
            case 5:
                return context.getString(R.string.onlineprograming_zipfile_md5_check_failed);
            case 7:
                return context.getString(R.string.onlineprogramming_unzip) + " " + item.getUpdatePercent() + "%";
            case 9:
                return context.getString(R.string.onlineprogramming_unzip_error);
            case 10:
            case 11:
                return context.getString(R.string.onlineprograming_dialog_flashing) + " " + item.getUpdatePercent() + "%";
            case 12:
                return context.getString(R.string.onlineprograming_dialog_flash_success);
            case 14:
                return context.getString(R.string.onlineprograming_dialog_flash_failed);
            default:
                return "";
        }
    }
}
