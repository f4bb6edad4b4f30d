/*
 * Binds diagnostic repair records to list rows, reusing each row through a RecordViewHolder stored
 * as the view's tag. Each row shows the fault-code count, the system count and the record time,
 * and its view button asks the fragment to open the record at that position.
 */
package app.caricon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.RepariRecordFragment;

import app.util.AppUtils;
import app.core.pro.utils.date.DateFormatter;
import app.model.record.bean.DiagRecord;

public class RepairRecordAdapter extends BaseRecordAdapter {
    /**
     * Holder of the row bound most recently; every getView call overwrites it.
     */
    public RepairRecordAdapter.RecordViewHolder holder;

    public RepairRecordAdapter(Context context) {
        super(context);
    }

    public class RecordViewHolder {
        public TextView tvTime, tvCodeNumber, tvSysNumber;
        public TextView btnViewRecord;
        public LinearLayout viewItemBg, viewTabTitle;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_repair_records_mm5, null);
            holder = new RepairRecordAdapter.RecordViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSysNumber = (TextView) convertView.findViewById(R.id.tv_sys_number);
            holder.tvCodeNumber = (TextView) convertView.findViewById(R.id.tv_code_number);
            holder.btnViewRecord = (TextView) convertView.findViewById(R.id.btn_view_record);
            holder.viewItemBg = (LinearLayout) convertView.findViewById(R.id.view_item_bg);
            holder.viewTabTitle = (LinearLayout) convertView.findViewById(R.id.view_tab_title);
            convertView.setTag(holder);
        } else {
            holder = (RepairRecordAdapter.RecordViewHolder) convertView.getTag();
        }

        // The record is fetched by list position with no range check.
        DiagRecord mRecord = records.get(position);

        holder.tvCodeNumber.setText(context.getString(R.string.diag_fault_code_number)
                + mRecord.getDtcnumber());

        // Any nonzero fault-code count is shown in errorColor, zero in normalColor.
        if (mRecord.getDtcnumber() > 0) {
            holder.tvCodeNumber.setTextColor(errorColor);
        } else {
            holder.tvCodeNumber.setTextColor(normalColor);
        }

        // Only the first row shows the column header.
        if (position == 0) {
            holder.viewTabTitle.setVisibility(View.VISIBLE);
        } else {
            holder.viewTabTitle.setVisibility(View.GONE);
        }

        // A row with zero systems hides its content, but at position 0 the header still shows.
        if (mRecord.getSysnumber() == 0) {
            // 该条记录系统数为0时，隐藏该项
            holder.viewItemBg.setVisibility(View.GONE);
        } else {
            holder.viewItemBg.setVisibility(View.VISIBLE);
        }

        holder.tvSysNumber.setText(context.getString(R.string.diag_sys_number)
                + mRecord.getSysnumber());

        // The stored date is in seconds and is multiplied by 1000 for the formatter, so 60 becomes
        // 60000 ms.
        long mRecDate = Integer.valueOf(mRecord.getRec_date());

        holder.tvTime.setText(DateFormatter.format("MM/dd/yyyy hh:mm:ss a",
                mRecDate * 1000L));

        // A new listener replaces the old one on every bind and captures this call's position; if
        // the fragment is null the tap does nothing.
        holder.btnViewRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepariRecordFragment recordFragment = fragment;
                if (recordFragment != null) {
                    recordFragment.showRecordDetail(position);
                }
            }
        });
        return convertView;
    }
}
