/*
 * Shows a list of data-stream files (vehicle path, status type and creation time) so the user can
 * pick one. The list goes to the constructor, and the inner adapter reads it on each call. Tapping
 * a row sends its position to the ItemSelectListener and then closes the dialog. dismiss is gated
 * by canDismiss, which only a row tap or a key press sets, while forceDismiss skips the gate.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import com.diag.app.utils.datastream.DsFileInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class SampleDsFileDialog extends BaseDialog {

    public View contentView = null;
    public Context context = null;

    public LayoutInflater inflater = null;
    public ListView listView = null;
    /**
     * Held by reference, and the adapter reads it on every call, so it may be null.
     */
    public Vector<DsFileInfo> fileList = null;
    public FileListAdapter adapter = null;
    /**
     * Gate for dismiss. It starts false, so dismiss calls do nothing until a row tap or key press
     * sets it.
     */
    public boolean canDismiss = false;

    public ItemSelectListener itemSelectListener = null;

    /**
     * Skips the canDismiss gate by calling the parent's dismiss directly.
     */
    public void forceDismiss() {
        super.dismiss();
    }

    public SampleDsFileDialog(Context context, Vector<DsFileInfo> list) {
        super(context);
        this.context = context;
        setTitle(R.string.title_choice_sample_ds);
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.select_sample_ds_file_info, null);
        listView = (ListView) contentView.findViewById(R.id.lv_select_sample_ds_file_file);
        fileList = list;
        adapter = new FileListAdapter();
        listView.setAdapter(adapter);
        // Hides the standard dialog buttons, so only a row tap or a key press arms the close.
        findViewById(R.id.button1).setVisibility(View.GONE);
        findViewById(R.id.button2).setVisibility(View.GONE);
        findViewById(R.id.button3).setVisibility(View.GONE);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    public class FileListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows zero rows.
            return fileList != null ? fileList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end gives null rather than throwing.
            if (fileList != null && fileList.size() > position) {
                return fileList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a holder is built once per inflated row and kept as its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_sample_ds_file_info, null);
                viewHolder.filenameView = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title_info);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                if (GDApplication.isWhiteTextTheme()) {
                    viewHolder.filenameView.setTextColor(Color.WHITE);
                    viewHolder.titleView.setTextColor(Color.WHITE);
                    viewHolder.timeView.setTextColor(Color.WHITE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Reads the list directly, which relies on the ListView asking only for positions
            // below getCount.
            DsFileInfo info = fileList.get(position);
            String filenameStr = info.getFilename();
            String titleStr;
            // Status 1, 2 or 3 picks its own text, and any other value keeps the default
            // adas_type_0 text.
            String statusType = context.getString(R.string.adas_type_0);
            if (info.getStatus_type() == 1) {
                statusType = context.getString(R.string.item_ds_status_0_rate);
            } else if (info.getStatus_type() == 2) {
                statusType = context.getString(R.string.item_ds_status_statis);
            } else if (info.getStatus_type() == 3) {
                statusType = context.getString(R.string.item_ds_status_high);
            }
            // For example, softname "X" with an empty model and year and sysName "ABS" gives
            // "X/Model/Year/ABS/<status>". An empty sysName gives ".../SysName" with no status.
            titleStr = info.getVehicleSoftname() + "/" +
                    (TextUtils.isEmpty(info.getModel()) ? "Model" : info.getModel()) + "/" +
                    (TextUtils.isEmpty(info.getYear()) ? "Year" : info.getYear()) + "/" +
                    (TextUtils.isEmpty(info.getSysName()) ? "SysName" : (info.getSysName() + "/" + statusType));
            // Uses the default-locale formatter, as in "yyyy-MM-dd HH:mm:ss".
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(info.getCreateDate()));

            viewHolder.filenameView.setText(filenameStr);
            viewHolder.timeView.setText(time);
            viewHolder.titleView.setText(titleStr);

            // The listener is set again on every bind, so a recycled row reports its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position);
                    }
                    // Set before dismiss so the gate lets the close through.
                    canDismiss = true;
                    dismiss();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView filenameView, titleView, timeView;
        }
    }

    public void dismiss() {
        if (canDismiss) {
            super.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.canDismiss = true;
        return super.onKeyDown(keyCode, event);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Receives the adapter position of the tapped row, before the dialog closes.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
