/*
 * Lists the orders of a serial number, one row per OrderItem, in the same item_order_info layout
 * as SoftInfoAdapter. The soft flag is fixed for the adapter: when true, tapping a row opens the
 * software info screen for that order's package; when false, rows do nothing. A null list becomes
 * empty in the constructor and in setOrders, which also redraws all rows.
 */
package core.common.app.module.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import app.base.pro.module.upgrade.model.OrderItem;

/**
 * The orders of the serial number: a software package order (tap: the package's software) or a
 * hardware warranty, each with its name, order number and end date.
 */
public class SoftOrderAdapter extends RecyclerView.Adapter<SoftOrderAdapter.Holder> {
    /**
     * Named as a string, so the compiler does not check it; a class of this exact name must exist
     * when a row is tapped.
     */
    public static final String SOFT_INFO_ACTIVITY = "com.renvenix.x431pro.activity.order.OrderSoftInfoActivity";

    public final Context context;
    public List<OrderItem> orders;
    public final boolean soft;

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

    public SoftOrderAdapter(Context context, List<OrderItem> orders, boolean soft) {
        this.context = context;
        this.orders = orders == null ? new ArrayList<OrderItem>() : orders;
        this.soft = soft;
    }

    public void setOrders(List<OrderItem> orders) {
        this.orders = orders == null ? new ArrayList<OrderItem>() : orders;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_order_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final OrderItem order = orders.get(position);
        holder.name.setText(order.getSoftName());
        // The number and the end date each fill a format string's placeholder; a null field is
        // passed as "", so the label stays with an empty value.
        holder.orderSn.setText(context.getString(R.string.order_number, order.getOrderSn() == null ? "" : order.getOrderSn()));
        holder.endTime.setText(context.getString(R.string.order_end_time,
                order.getFreeUseEndTime() == null ? "" : order.getFreeUseEndTime()));
        // The listener is set on every bind, and cleared when soft is false, so a recycled row
        // keeps no click from an earlier binding.
        holder.itemView.setOnClickListener(!soft ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, SOFT_INFO_ACTIVITY);
                // The order's package id, which OrderDataHelper copies from the order's
                // packageCode, goes out under the extra "packageCode".
                intent.putExtra("packageCode", order.getSoftPackageID());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
