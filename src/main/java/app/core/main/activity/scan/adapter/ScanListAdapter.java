/*
 * Shows scanned systems in a two-line platform row: the system name above and a status text below.
 * The adapter keeps its own copy of the systems, and updateData replaces it whole. statusText
 * picks the text from the scan status and the fault code count. getFocusPosition reads the core's
 * current scan index from the shared SysListTopViewUtils instance and clamps it to the list.
 * setScanType changes how that focus is chosen and redraws the rows.
 */
package app.core.main.activity.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.main.activity.topview.callback.TopViewCallback;

/**
 * The systems of a scan as a list: each row the system's name and its scan result (fault code
 * count); while the core scans, the row of the system being scanned is the focus.
 */
public class ScanListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy: later changes to the caller's list don't show until updateData.
     */
    private final List<BasicSystemStatusBean> systems = new ArrayList<BasicSystemStatusBean>();
    private TopViewCallback listener;
    private int scanType;
    private boolean showHeader = true;

    public ScanListAdapter(Context context, List<? extends BasicSystemStatusBean> systems) {
        this.context = context;
        this.systems.addAll(systems);
    }

    public void setListener(TopViewCallback listener) {
        this.listener = listener;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
        notifyDataSetChanged();
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void updateData(List<? extends BasicSystemStatusBean> data) {
        systems.clear();
        systems.addAll(data);
        notifyDataSetChanged();
    }

    /** The row of the system being scanned (the core's current system), else the first one. */
    public int getFocusPosition() {
        int scanning = SysListTopViewUtils.getInstance().getCurrScanSn();
        // For the select-item type the focus is always 0. Otherwise the index is clamped to
        // 0..size-1: a current index of 7 over 5 systems gives 4, and an empty list gives max(0,
        // -1) = 0.
        return scanType == SysListTopViewUtils.UIShowType_SelectItem ? 0 : Math.max(0, Math.min(scanning, systems.size() - 1));
    }

    @Override
    public int getCount() {
        return systems.size();
    }

    @Override
    public Object getItem(int position) {
        return systems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        BasicSystemStatusBean system = systems.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(system.getSystemName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(statusText(system));
        return row;
    }

    private String statusText(BasicSystemStatusBean system) {
        // A bean that isn't the topology info subtype has no scan status and is treated as
        // finished normally, so it shows OK or its code count.
        int status = system instanceof BasicSysListTopSystemInfoBean ? ((BasicSysListTopSystemInfoBean) system).getScanStatus()
                : BasicSysListTopSystemInfoBean.STATUS_FINISH_NORMAL;
        // A null fault list counts as no codes.
        int codes = system.getSystemFaultCodeBean() == null ? 0 : system.getSystemFaultCodeBean().size();
        switch (status) {
            case BasicSysListTopSystemInfoBean.STATUS_NOT_SCAN:
                return "--";
            case BasicSysListTopSystemInfoBean.STATUS_NOT_EQUIP:
                return "N/A";
            default:
                // Any other status shows the codes: 0 gives "OK", 3 gives "3 DTC".
                return codes == 0 ? "OK" : codes + " DTC";
        }
    }
}
