/*
 * Shows fault codes in Android's two-line list row: the first line is the code's title with its
 * status, the second the description text from getContext.
 */
package app.caricon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of fault codes: the code and its state over its description. */
public class FaultCodeAdapter extends BaseAdapter {
    private final Context context;
    private List<BasicFaultCodeBean> data = new ArrayList<>();

    public FaultCodeAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes empty; this does not call notifyDataSetChanged, so the caller must do so
     * for a shown list to refresh.
     */
    public void setData(List<BasicFaultCodeBean> data) {
        this.data = data == null ? new ArrayList<BasicFaultCodeBean>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BasicFaultCodeBean getItem(int position) {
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
        BasicFaultCodeBean bean = getItem(position);
        // With a null or empty status only the title shows; otherwise two spaces join them, e.g.
        // title P0300 and status Pending give "P0300  Pending".
        String status = bean.getStatus();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                status == null || status.isEmpty() ? bean.getTitle() : bean.getTitle() + "  " + status);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getContext());
        return convertView;
    }
}
