/*
 * Runs the payment flow for one order: a software package or a device renewal. Tapping a button
 * starts a request whose code doInBackground turns into a server call. For a QR request it first
 * gets an order number from order(), creating the order only once and keeping it in orderSn.
 * onSuccess then draws the returned payment URL as a QR code, or turns a status answer into paid
 * or unpaid. The status check uses only the stored order number, so it has nothing to ask about
 * until a QR request has created or received one.
 */
package com.renvenix.x431pro.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.main.model.soft.response.OrderResponse;
import app.core.pro.network.pay.model.OrderStatusResponse;
import app.listener.QrCodeGenerator;
import base.core.diag.network.pay.model.PayQrResponse;
import velrevo.service.FuncStatusApi;

/**
 * The payment page: a software bought (arguments "softname", "price", "softPackageId", maybe an
 * "order_id" already made) or the renewal of the device's softwares ("serialNo"). The order is
 * made with the purchase server when none is given, paid by scanning the WeChat Pay or Alipay code
 * the server gives, and "I have paid" asks the server whether it is. Only the server's word
 * (status 1) counts as paid.
 */
public class PayTypeFragment extends BaseFragment {
    /** Order types of create_order: a software package, or the renewal of the device. */
    public static final int ORDER_TYPE_SOFT = 0;
    /**
     * Passed as the type argument of createOrder. Renewal orders send an empty package id.
     */
    public static final int ORDER_TYPE_RENEWAL = 1;
    /**
     * Request codes shared by the buttons, doInBackground and onSuccess.
     */
    private static final int REQUEST_WECHAT = 1;
    private static final int REQUEST_ALIPAY = 2;
    private static final int REQUEST_STATUS = 3;

    private String serialNo;
    /**
     * Starts as the "order_id" argument and is filled by order() after the first successful
     * creation. WeChat and Alipay requests then reuse the same order.
     */
    private String orderSn;
    private ImageView codeView;
    private TextView stateView;

    private Bundle args() {
        // Prefers the fragment arguments, then BaseFragment's bundle, and falls back to an empty
        // bundle, so callers never see null.
        return getArguments() != null ? getArguments() : (getBundle() != null ? getBundle() : new Bundle());
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = args();
        serialNo = args.getString("serialNo", "");
        orderSn = args.getString("order_id");
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, truncated by the cast. For example, a density of 1.5 gives 24 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView what = new TextView(mContext);
        String softName = args.getString("softname");
        // With no "softname", the page describes a renewal of serialNo. Otherwise it shows the
        // software name and "price", which is blank when absent.
        what.setText(TextUtils.isEmpty(softName) ? getString(R.string.pay_renewal, serialNo)
                : getString(R.string.pay_soft, softName, args.getString("price", "")));
        root.addView(what);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.addView(button(R.string.pay_wechat, REQUEST_WECHAT));
        buttons.addView(button(R.string.pay_alipay, REQUEST_ALIPAY));
        buttons.addView(button(R.string.pay_check, REQUEST_STATUS));
        root.addView(buttons);
        codeView = new ImageView(mContext);
        codeView.setId(R.id.iv_qr_code);
        root.addView(codeView);
        stateView = new TextView(mContext);
        root.addView(stateView);
        return root;
    }

    private Button button(int textId, final int requestCode) {
        Button button = new Button(mContext);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(requestCode);
            }
        });
        return button;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = args().getString("title");
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.mine_pay);
        } else {
            setTitle(title);
        }
    }

    /** The order to pay, made with the purchase server the first time. */
    private String order(FuncStatusApi api) throws ServiceException {
        if (TextUtils.isEmpty(orderSn)) {
            String packageId = args().getString("softPackageId");
            // A missing "softPackageId" means a renewal order for the serial number.
            OrderResponse order = TextUtils.isEmpty(packageId)
                    ? api.createOrder(ORDER_TYPE_RENEWAL, "", serialNo)
                    : api.createOrder(ORDER_TYPE_SOFT, packageId, serialNo);
            // An order counts only with the success flag and a non-empty order number. Otherwise
            // the request fails with the server's message, or "no order" when there was no
            // response.
            if (order == null || !order.isSuccess() || TextUtils.isEmpty(order.getOrdersn())) {
                throw new ServiceException(order == null ? "no order" : order.getMsg());
            }
            orderSn = order.getOrdersn();
        }
        return orderSn;
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        FuncStatusApi api = new FuncStatusApi(mContext);
        String userId = PreferenceStore.getInstance(mContext).getString("user_id", "");
        try {
            switch (requestCode) {
                case REQUEST_WECHAT:
                    // The WeChat and Alipay requests differ only in the API method. Both create
                    // the order if needed and block for the first emitted response.
                    return api.getWechatPayQrCode(order(api), userId, "NATIVE").blockingFirst();
                case REQUEST_ALIPAY:
                    return api.getAlipayQrCode(order(api), userId, "NATIVE").blockingFirst();
                case REQUEST_STATUS:
                    // With no order yet, this returns null without a server call, and onSuccess
                    // shows that as unpaid.
                    return TextUtils.isEmpty(orderSn) ? null : api.queryOrderStatus(orderSn);
                default:
                    return super.doInBackground(requestCode);
            }
        } catch (RuntimeException e) {
            // Runtime errors, such as errors rethrown by blockingFirst, are converted to
            // ServiceException so they follow the same failure path as server errors.
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The answer can arrive after the fragment has left its activity. getString and
        // getResources need it attached, so such late answers are dropped.
        if (!isAdded()) {
            return;
        }
        if (result instanceof PayQrResponse) {
            PayQrResponse qr = (PayQrResponse) result;
            // A QR code is drawn only when the response succeeded and carries a URL. Otherwise a
            // toast shows the server message, or the generic failure text when it is empty.
            if (qr.isSuccess() && !TextUtils.isEmpty(qr.getUrl())) {
                Bitmap code = new QrCodeGenerator(mContext).createQrCode(qr.getUrl(),
                        getResources().getDimensionPixelSize(R.dimen.dp_200));
                codeView.setImageBitmap(code);
                stateView.setText(getString(R.string.pay_scan, orderSn));
            } else {
                ToastUtils.showToast(mContext, TextUtils.isEmpty(qr.getMsg()) ? getString(R.string.g0_request_failed) : qr.getMsg());
            }
        } else if (requestCode == REQUEST_STATUS) {
            // The result is null when no order existed. That case, a failed response or missing
            // order details all count as unpaid below.
            OrderStatusResponse status = (OrderStatusResponse) result;
            boolean paid = status != null && status.isSuccess() && status.getUserOrderDTO() != null
                    && status.getUserOrderDTO().getStatus() == OrderStatusResponse.STATUS_PAID;
            stateView.setText(paid ? R.string.pay_done : R.string.pay_type_unpaid);
            if (paid) {
                // Sets "refresh_upgrade" in the preferences only after the server reports the
                // order as paid.
                PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
            }
        } else {
            super.onSuccess(requestCode, result);
        }
    }
}
