/*
 * Shows a list of software items as rows with the software name. The version view is hidden on
 * every row. setItems swaps the list and redraws.
 */
package e.i.v.a.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.client.module.order.model.SoftItem;

import java.util.List;

public class SoftAdapter extends BaseAdapter{
    /**
     * 上下文对象
     */
    public Context context;
    public List<SoftItem> items = null;
    public SoftAdapter(Context context, List<SoftItem> items){
        this.context = context;
        this.items = items;
    }

    public void setItems(List<SoftItem> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is never asked for a position then.
        if(items != null){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
       if(items != null){
           return items.get(position);
       }
       return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SoftViewHolder softViewHolder;
        // Read before inflating. This needs items to be non-null, which holds whenever getCount
        // returned more than 0.
        SoftItem softItem = items.get(position);
        if(convertView == null){
            softViewHolder = new SoftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.softitem, null);

            softViewHolder.softNameView = (TextView) convertView.findViewById(R.id.tv_softname);
            softViewHolder.softVersionView = (TextView) convertView.findViewById(R.id.tv_softversion);

            convertView.setTag(softViewHolder);
        }else{
            softViewHolder = (SoftViewHolder)convertView.getTag();
        }

        softViewHolder.softNameView.setText(softItem.getSoftname());
        // The version is hidden on every row, yet its text is still set, e.g. version 2.1 gives
        // "V2.1".
        softViewHolder.softVersionView.setVisibility(View.GONE);
        softViewHolder.softVersionView.setText("V"+softItem.getVersion());
        return convertView;
    }

    /**
     * SoftViewHolder
     */
    public final static class SoftViewHolder{
        public TextView softNameView;
        public TextView softVersionView;
    }
}
