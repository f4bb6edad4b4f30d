/*
 * Binds a list of orders into rows with order number, product name, time, price and up to four
 * buttons. A tap on any button is turned into a Message on the Handler passed in. Each tap first
 * checks the network. When offline it shows a toast and sends nothing. When online it sends the
 * row's order, serialized under "orderInfo", with code 1 for detail, 3 for delete, 4 for payment
 * or 5 for bill info. The handler's owner decides what each code does.
 */
package e.i.v.a.pay.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;

import app.core.client.module.order.model.CyOrder;
import app.util.NetworkUtils;
import app.core.pro.utils.date.DateFormatter;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    public Context context;
    /**
     * May be null; getCount then returns 0, so the list asks for no rows.
     */
    public List<CyOrder> items;
    public Handler handler;
    /**
     * The handler must be non-null before any button is tapped, because each tap sends to it.
     */
    public OrderAdapter(Context context, List<CyOrder> items,Handler handler){
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Replaces the list reference and redraws the rows.
     */
    public void setItems(List<CyOrder> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // The id is just the position, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder orderViewHolder;
        // A new row is inflated only when there is no recycled view. Recycled rows reuse the view
        // references stored in the tag, so there are no repeated findViewById calls.
        if(convertView == null){
            orderViewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.orderitem, null);

            orderViewHolder.orderNumberView = (TextView)convertView.findViewById(R.id.tv_order_number);
            orderViewHolder.productNameView = (TextView)convertView.findViewById(R.id.tv_product_name);
            orderViewHolder.createDateView = (TextView)convertView.findViewById(R.id.tv_create_date);
            orderViewHolder.totalPriceView = (TextView)convertView.findViewById(R.id.tv_total_price);

            orderViewHolder.productDetailButton = (Button)convertView.findViewById(R.id.btnProductDetail);
            orderViewHolder.deleteOrderButton = (Button)convertView.findViewById(R.id.btnDeleteOrder);
            orderViewHolder.orderPaymentButton = (Button)convertView.findViewById(R.id.btnOrderPayment);
            orderViewHolder.billInfoButton = (Button) convertView.findViewById(R.id.btnBillinfo);

            convertView.setTag(orderViewHolder);
        }else{
            orderViewHolder = (OrderViewHolder)convertView.getTag();
        }

        if(items != null){
            // Declared final so the listeners below capture it. The listeners are set again on
            // every bind, so a recycled row always sends the order now at its position.
            final CyOrder order = items.get(position);
            orderViewHolder.orderNumberView.setText(order.getOrdersn());
            orderViewHolder.productNameView.setText(order.getOrdername());
            // Order time is formatted with the pattern year-month-day hours:minutes:seconds,
            // 24-hour.
            String dateStr = DateFormatter.format("yyyy-MM-dd HH:mm:ss", order.getOrdertime());
            orderViewHolder.createDateView.setText(dateStr);
            orderViewHolder.totalPriceView.setText("￥"+String.valueOf(order.getTotalprice()));
            int status = order.getStatus();
            // Any non-zero status hides delete and payment and shows bill info. Status 0 only
            // hides bill info.
            if(status != 0){
                orderViewHolder.deleteOrderButton.setVisibility(View.GONE);
                orderViewHolder.orderPaymentButton.setVisibility(View.GONE);
                orderViewHolder.billInfoButton.setVisibility(View.VISIBLE);
            }else{
                orderViewHolder.billInfoButton.setVisibility(View.GONE);
            }

            orderViewHolder.productDetailButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(context)){
                        NToast.shortToast(context, R.string.common_network_unavailable);
                        return;
                    }
                    // Message codes: 1 detail, 3 delete, 4 payment, 5 bill info. The handler tells
                    // the buttons apart only by what.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", order);
                    message.setData(bundle);
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });

            orderViewHolder.deleteOrderButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(context)){
                        NToast.shortToast(context, R.string.common_network_unavailable);
                        return;
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", order);
                    message.setData(bundle);
                    message.what = 3;
                    handler.sendMessage(message);
                }
            });

            orderViewHolder.orderPaymentButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(context)){
                        NToast.shortToast(context, R.string.common_network_unavailable);
                        return;
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", order);
                    message.setData(bundle);
                    message.what = 4;
                    handler.sendMessage(message);
                }
            });

            orderViewHolder.billInfoButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(context)){
                        NToast.shortToast(context, R.string.common_network_unavailable);
                        return;
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", order);
                    message.setData(bundle);
                    message.what = 5;
                    handler.sendMessage(message);
                }
            });
        }

        return convertView;
    }

    /**
     * OrderViewHolder
     */
    public final static class OrderViewHolder{
        public TextView orderNumberView;
        public TextView productNameView;
        public TextView createDateView;
        public TextView totalPriceView;

        public Button productDetailButton;
        public Button deleteOrderButton;
        public Button orderPaymentButton;
        public Button billInfoButton;
    }
}
