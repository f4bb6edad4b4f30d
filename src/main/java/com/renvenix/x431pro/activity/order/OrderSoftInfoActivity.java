/*
 * Lists the software contained in one order package. onCreate sets the titled layout and reads the
 * package code from the intent. It then builds the list and sends request 1001 in the background,
 * but only with permission, a network and a stored serial number. doInBackground asks the order
 * service for software info by serial number and package code. onSuccess swaps the returned items
 * into the adapter, and both outcomes close the progress dialog.
 */
package com.renvenix.x431pro.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvenix.x431pro.activity.BaseActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import core.common.app.module.order.service.OrderService;
import core.common.app.module.order.adapter.SoftInfoAdapter;
import core.common.app.module.order.model.SoftInfoItem;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.util.StringUtils;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单软件信息界面
 */
public class OrderSoftInfoActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SoftInfoAdapter adapter;
    public String serialNo;

    public OrderService orderService;

    public List<SoftInfoItem> items;
    /** 软件套餐号 */
    public String packageCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(com.renvenix.x431.MAX3.R.string.order_software_information, 0, com.renvenix.x431.MAX3.R.layout.mine_order_soft_info);
        // Must run before initViews, because initViews may send the request whose background call
        // reads packageCode.
        readIntentExtras();
        initViews();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Without the extra, packageCode stays null and is passed to the service as is.
        if (intent.hasExtra("packageCode")) {
            packageCode = intent.getStringExtra("packageCode");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top right button uses the home icon and is set again on each resume.
        setRightButtons(com.renvenix.x431.MAX3.R.drawable.select_right_top_btn_home);
    }


    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(com.renvenix.x431.MAX3.R.id.rv_order_soft_info);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        items = new ArrayList<>();
        // Unlike the order info fragment, this screen takes the serial number only from stored
        // preferences.
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        adapter = new SoftInfoAdapter(mContext, items);
        recyclerView.setAdapter(adapter);
        orderService = new OrderService(mContext);
        if (PermissionUtils.hasPermission(mContext, 1)) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                // Without permission nothing happens. With no network only a toast appears. An
                // empty serial number skips the request silently.
                if (! StringUtils.isEmpty(serialNo)) {
                    if (!DialogUtils.isProgressShowing()) {
                        DialogUtils.showProgressDialog(mContext);
                    }
                    sendRequest(1001, false);
                }
            } else {
                ToastUtils.showToast(mContext, com.renvenix.x431.MAX3.R.string.common_network_unavailable);
            }
        }
    }

    @Override
    public Object doInBackground(int msgFlag) throws ServiceException {
        switch (msgFlag) {
            case 1001:
                return orderService.getSoftInfo(serialNo, packageCode);
            default:
                return super.doInBackground(msgFlag);
        }
    }

    @Override
    public void onSuccess(int msgFlag, Object obj) {
        super.onSuccess(msgFlag, obj);
        if (DialogUtils.isProgressShowing()) {
            DialogUtils.dismissProgressDialog(mContext);
        }

        // A null result closes the dialog but keeps the current list.
        if (obj == null) {
            return;
        }

        switch (msgFlag) {
            case 1001:
                // The whole list is replaced by the service result and handed to the adapter.
                items = (List<SoftInfoItem>) obj;
                adapter.setItems(items);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int msgFlag, int netCode, Object obj) {
        // Failure only dismisses the dialog; earlier items remain shown.
        super.onFailure(msgFlag, netCode, obj);
        if (DialogUtils.isProgressShowing()) {
            DialogUtils.dismissProgressDialog(mContext);
        }
    }

}
