/*
 * Shows DtcItem objects as rows of name and result text, recycling row views through a holder kept
 * in each view's tag.
 */
package app.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.model.actiontest.bean.DtcItem;

import java.util.List;

public class DtcListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<DtcItem> items;
	/**
	 * Shared field pointing at the holder of the last bound row.
	 */
	public DtcViewHolder holder;
	public Context context;
	
	public DtcListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger a redraw after replacing the
	 * list.
	 */
	public void setItems(List<DtcItem> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		// Throws if items is null, but getCount reports 0 in that case, so a list view has no
		// position to request.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new DtcViewHolder();
			convertView = inflater.inflate(R.layout.history_diag_show_action_test_listview_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_show_dtc_name);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_show_dtc_status);
			convertView.setTag(holder);
		} else {
			holder = (DtcViewHolder) convertView.getTag();
		}
		if(items!=null){
			holder.nameView.setText(items.get(position).getName());
			holder.statusView.setText(items.get(position).getResult());
		}

		return convertView;
	}

	public class DtcViewHolder {
		public TextView nameView;
		public TextView statusView;
	}
}
