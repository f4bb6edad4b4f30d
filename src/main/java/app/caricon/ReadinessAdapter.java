/*
 * Shows readiness monitors in Android's two-line list row, the monitor's title on the first line
 * and its value on the second; recycled rows are refilled rather than inflated again.
 */
package app.caricon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of readiness monitors: the monitor's name over its state. */
public class ReadinessAdapter extends BaseAdapter {
    private final Context context;
    private List<BasicDataStreamBean> data = new ArrayList<>();

    public ReadinessAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes empty so getCount gives 0; no notifyDataSetChanged is sent here, so the
     * caller refreshes the list after setting data.
     */
    public void setData(List<BasicDataStreamBean> data) {
        this.data = data == null ? new ArrayList<BasicDataStreamBean>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BasicDataStreamBean getItem(int position) {
        // Positions run from 0 to getCount() - 1; the list's get throws outside that range.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BasicDataStreamBean bean = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getValue());
        return convertView;
    }
}
