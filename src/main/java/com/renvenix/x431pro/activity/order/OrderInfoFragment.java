/*
 * Shows the device's software and hardware orders in two lists. initViews binds the views and
 * takes the serial number from the arguments or stored preferences. It then fires two background
 * requests, flags 1001 and 1002. doInBackground maps each flag to the matching order service call,
 * and onSuccess routes each result to the software or hardware list. Success and failure both
 * close the shared progress dialog. Tapping the detail text opens the first software order's info
 * page in a web activity.
 */
package com.renvenix.x431pro.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import core.common.app.module.order.service.OrderService;
import core.common.app.module.order.adapter.SoftOrderAdapter;
import app.base.pro.module.upgrade.model.OrderItem;
import core.common.app.module.order.model.OrderListResponse;
import core.common.app.module.order.helper.OrderDataHelper;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.util.StringUtils;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息界面
 */
public class OrderInfoFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView softOrderList;
    public RecyclerView hardwareOrderList;
    public TextView serialNoText;
    public TextView detailText;
    public LinearLayout hardwareWarrantyLayout;

    public String serialNo;
    public OrderService orderService;
    /**
     * Replaced, not filled, when a result arrives; the adapters receive each new list through
     * setOrders.
     */
    public List<OrderItem> softOrders;
    public List<OrderItem> hardwareOrders;
    public SoftOrderAdapter softAdapter;
    public SoftOrderAdapter hardwareAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Binds the views, sets up both lists and requests the software and hardware orders. Nothing is requested
     * without permission 1 or a stored serial number. With no network, only a toast is shown.
     */
    public final void initViews() {
        softOrderList = (RecyclerView) mContentView.findViewById(R.id.rv_soft_order);
        hardwareOrderList = (RecyclerView) mContentView.findViewById(R.id.rv_hardware_order);
        serialNoText = (TextView) mContentView.findViewById(R.id.order_info_serial_no_tv);
        hardwareWarrantyLayout = (LinearLayout) mContentView.findViewById(R.id.ly_hardware_extended_warranty);
        // A serialNo argument, even a null one, takes precedence. The stored value is read only
        // when the key is absent.
        serialNo = getArguments() != null && getArguments().containsKey("serialNo") ? getArguments().getString("serialNo") : PreferenceStore.getInstance(mContext).getString("serialNo");
        serialNoText.setText(serialNo);
        detailText = (TextView) mContentView.findViewById(R.id.order_info_detail);
        softOrders = new ArrayList<>();
        hardwareOrders = new ArrayList<>();
        // The third argument differs between the two adapters: true for software, false for
        // hardware. Its effect lies inside the adapter.
        softAdapter = new SoftOrderAdapter(mContext, softOrders, true);
        hardwareAdapter = new SoftOrderAdapter(mContext, hardwareOrders, false);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        softOrderList.setLayoutManager(manager);

        LinearLayoutManager oriLayoutManager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        hardwareOrderList.setLayoutManager(oriLayoutManager);

        softOrderList.setAdapter(softAdapter);
        hardwareOrderList.setAdapter(hardwareAdapter);
        detailText.setOnClickListener(this);
        orderService = new OrderService(mContext);
        if (PermissionUtils.hasPermission(mContext, 1)) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                if (! StringUtils.isEmpty(serialNo)) {
                    // Both requests share one dialog. It is shown once, and whichever response
                    // finishes first dismisses it.
                    if (!DialogUtils.isProgressShowing()) {
                        DialogUtils.showProgressDialog(mContext);
                    }
                    // request is inherited; doInBackground below supplies the work for each flag.
                    request(1001);
                    request(1002);
                }
            } else {
                ToastUtils.showToast(mContext, R.string.common_network_unavailable);
            }
        }
    }

    @Override
    public Object doInBackground(int msgFlag) throws ServiceException {
        switch (msgFlag) {
            case 1001:
                return orderService.getOrderList(serialNo);
            case 1002:
                return orderService.getHardwareOrderList(serialNo);
            default:
                // Unknown flags go to the base class.
                return super.doInBackground(msgFlag);
        }
    }

    @Override
    public void onSuccess(int msgFlag, Object obj) {
        super.onSuccess(msgFlag, obj);
        if (DialogUtils.isProgressShowing()) {
            DialogUtils.dismissProgressDialog(mContext);
        }
        // A null result still closes the dialog but leaves both lists as they were.
        if (obj == null) {
            return;
        }
        switch (msgFlag) {
            case 1001:
                // A software result of any other type is ignored. The converter turns the response
                // into order items.
                if (obj instanceof OrderListResponse) {
                    softOrders = OrderDataHelper.convertOrders((OrderListResponse) obj, mContext);
                    updateSoftList();
                }
                break;
            case 1002:
                // The hardware call's result is used directly as the item list, with no conversion
                // step.
                hardwareOrders = (List<OrderItem>) obj;
                updateHardwareList();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the new list to the adapter and reveals the detail link once at least one software
     * order exists. Nothing here hides it again when the list is empty.
     */
    public final void updateSoftList() {
        softAdapter.setOrders(softOrders);
        if (! softOrders.isEmpty()) {
            detailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the whole hardware warranty section when the list is empty. The adapter is updated
     * only when there is something to show.
     */
    public final void updateHardwareList() {
        if (OrderDataHelper.isEmpty(hardwareOrders)) {
            hardwareWarrantyLayout.setVisibility(View.GONE);
        } else {
            hardwareWarrantyLayout.setVisibility(View.VISIBLE);
            hardwareAdapter.setOrders(hardwareOrders);
        }
    }

    @Override
    public void onFailure(int msgFlag, int netCode, Object obj) {
        // Failure only closes the dialog; the lists keep their previous contents.
        super.onFailure(msgFlag, netCode, obj);
        if (DialogUtils.isProgressShowing()) {
            DialogUtils.dismissProgressDialog(mContext);
        }
    }

    /**
     * The detail link becomes visible only after a non-empty software list arrives, so index 0 is
     * the first software order.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_info_detail) {
            Bundle bundle = new Bundle();
            String url = softOrders.get(0).getOrderInfoUrl();
            String title = getResources().getString(R.string.order_detail);
            bundle.putString("bundle_key_url", url);
            bundle.putString("title", title);
            NormalWebActivity.launch(getActivity(), url, title);
        }
    }

    @Override
    public int getSelectItem() {
        // Fixed identifier returned to the base class; what 97 selects is decided there.
        return 97;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_order_info, container, false);
    }

}
