/*
 * Lists software with its free-use end time, one row per order item. Rows are inflated once and
 * then recycled through a holder. setItems swaps the list and redraws.
 */
package e.i.v.a.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.base.pro.module.upgrade.model.OrderItem;

import java.util.List;

public class SoftExpiredAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    public Context context;
    /**
     * May be null; getCount then returns 0 and getView binds nothing.
     */
    public List<OrderItem> items;
    public Handler handler;

    public SoftExpiredAdapter(Context context, List<OrderItem> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    public void setItems(List<OrderItem> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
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
        SoftExpiredViewHolder softExpiredViewHolder;
        if (convertView == null) {
            softExpiredViewHolder = new SoftExpiredViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.softexpireditme, null);

            softExpiredViewHolder.softNameView = (TextView) convertView.findViewById(R.id.tv_softname);
            softExpiredViewHolder.expiredTimeView = (TextView) convertView.findViewById(R.id.tv_softexpiredtime);

            convertView.setTag(softExpiredViewHolder);
        } else {
            softExpiredViewHolder = (SoftExpiredViewHolder) convertView.getTag();
        }
        // The end time is shown as the item returns it, with no formatting.
        if (items != null) {
            OrderItem orderItem = items.get(position);
            softExpiredViewHolder.softNameView.setText(orderItem.getSoftName());
            softExpiredViewHolder.expiredTimeView.setText(orderItem.getFreeUseEndTime());
        }
        return convertView;
    }

    /**
     * SoftExpiredViewHolder
     */
    public final static class SoftExpiredViewHolder {
        public TextView softNameView;
        public TextView expiredTimeView;
    }
}
