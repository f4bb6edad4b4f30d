/*
 * Shows the software of a bought package as a list, one row per SoftInfoItem, in the
 * item_order_info layout that SoftOrderAdapter also uses. The constructor and setItems both swap a
 * null list for an empty one, so getItemCount and onBindViewHolder never meet null; setItems then
 * redraws every row.
 */
package core.common.app.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import core.common.app.module.order.model.SoftInfoItem;

/** The software of a bought package: name, version and until when it is updated. */
public class SoftInfoAdapter extends RecyclerView.Adapter<SoftInfoAdapter.Holder> {
    public final Context context;
    public List<SoftInfoItem> items;

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView orderSn;
        public final TextView endTime;

        public Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_order_name);
            orderSn = (TextView) view.findViewById(R.id.tv_order_sn);
            endTime = (TextView) view.findViewById(R.id.tv_order_end_time);
        }
    }

    public SoftInfoAdapter(Context context, List<SoftInfoItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<SoftInfoItem>() : items;
    }

    public void setItems(List<SoftInfoItem> items) {
        this.items = items == null ? new ArrayList<SoftInfoItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_order_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SoftInfoItem item = items.get(position);
        holder.name.setText(item.getSoftName());
        // The row's order-number view holds the version here, because the layout is shared; a null
        // version shows as blank rather than as the text "null".
        holder.orderSn.setText(item.getVersionNo() == null ? "" : item.getVersionNo());
        // The expiry date fills the placeholder of the order_end_time string; a null date is
        // passed as "", so the label still shows with nothing after it.
        holder.endTime.setText(context.getString(R.string.order_end_time, item.getExpireTime() == null ? "" : item.getExpireTime()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
