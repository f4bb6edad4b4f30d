/*
 * Lists the orders of a serial number. onActivityCreated builds the list with its empty view,
 * picks the serial number and asks CyOrderApi for the orders. The callback replaces the contents
 * of the shared orders list and refreshes OrderAdapter, which draws each order and opens its
 * invoice through openBill. Until the answer arrives, or after a failure, the list stays empty and
 * the empty view shows.
 */
package com.renvenix.x431pro.activity.pay.renewals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import base.common.app.net.cyorder.api.CyErrorHelper;
import base.common.app.net.cyorder.model.CyOrderInfo;
import cy.order.CyOrderApi;

/**
 * The history of the orders of the serial number (argument "serialNo", else the device's), as the
 * order server lists them: each with its package, number, price, time and whether it is paid, and
 * its invoice (BillInfoFragment, back here once the invoice details are sent).
 */
public class MyOrderHistoryFragment extends BaseFragment {
    /**
     * The server callback fills this list and OrderAdapter reads it. It is final, so the adapter
     * always sees the same list object and only its contents are replaced.
     */
    public final List<CyOrderInfo> orders = new ArrayList<>();
    public OrderAdapter adapter;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_my_order_history);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView list = (ListView) getView().findViewById(R.id.lv_order_history);
        list.setEmptyView(getView().findViewById(R.id.tv_order_history_empty));
        adapter = new OrderAdapter();
        list.setAdapter(adapter);
        // getBundle is preferred over the arguments. The argument is used whenever the key is
        // present, even if its value is null; without the key, the serial number stored in
        // preferences is used.
        Bundle args = getBundle() != null ? getBundle() : getArguments();
        String serialNo = args != null && args.containsKey("serialNo") ? args.getString("serialNo")
                : PreferenceStore.getInstance(mContext).getString("serialNo");
        // The list fills only when this callback arrives, after onActivityCreated has returned.
        new CyOrderApi(mContext).getOrderInfoList(serialNo, false, new CyOrderApi.Callback() {
            @Override
            public void onFailure(int errCode, String message) {
                CyErrorHelper.get(getActivity()).showError(errCode, message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object obj) {
                // The list is cleared before adding, so a repeated answer replaces the rows
                // instead of appending duplicates; a null result leaves the list empty.
                orders.clear();
                if (obj != null) {
                    orders.addAll((List<CyOrderInfo>) obj);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The invoice of the order. */
    public void openBill(CyOrderInfo order) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNO", order.getLaunchOrderNo());
        // The order's creation time is passed to the invoice page as its pay time.
        bundle.putString("payTime", order.getOrderCreateTime());
        bundle.putBoolean("isFromMyOrder", true);
        addFragment(BillInfoFragment.class.getName(), bundle);
    }

    public class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public CyOrderInfo getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_my_order_history, parent, false);
            // The order is final so that the click listener below opens the invoice of this row's
            // order. In the detail line, state 1 shows as paid and every other state shows the
            // unpaid text.
            final CyOrderInfo order = getItem(position);
            ((TextView) row.findViewById(R.id.tv_my_order_name)).setText(order.getOrderTypeName());
            ((TextView) row.findViewById(R.id.tv_my_order_no)).setText(getString(R.string.order_number, order.getLaunchOrderNo()));
            ((TextView) row.findViewById(R.id.tv_my_order_detail)).setText(getString(R.string.my_order_detail,
                    String.valueOf(order.getOrderPrice()), order.getOrderCreateTime(),
                    getString(order.getOrderState() == 1 ? R.string.pay_success : R.string.order_nonpayment_title)));
            // A recycled row gets a new listener each time, so a click always opens the order the
            // row now shows.
            row.findViewById(R.id.btn_my_order_bill).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBill(order);
                }
            });
            return row;
        }
    }
}
