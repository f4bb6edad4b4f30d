/*
 * Starts a WeChat Pay for an existing order. onCreate reads the order number and shows it. A tap
 * on the WeChat button asks CyOrderApi for the pay code, and a good answer opens the code page for
 * a result under REQUEST_WECHAT_PAY. onActivityResult then closes this screen on RESULT_OK; on any
 * other result it marks the order unpaid in stateView, and the user can tap again.
 */
package com.renvenix.x431pro.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.main.module.order.model.WxPayResponse;
import base.common.app.net.cyorder.api.CyErrorHelper;
import cy.order.CyOrderApi;
import e.i.v.a.pay.PayQrCodeActivity;

/**
 * How to pay a data-service order placed on PlaceOrderActivity (extra "LaunchOrderNO"): the order
 * server gives the order's WeChat Pay code and price, and the code page (WechatpayActivity) shows
 * them and asks the server whether the order got paid. A paid order closes this page; an unpaid
 * one stays here, marked unpaid.
 */
public class ChoicePayModeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This request code ties the code page's result back to onActivityResult, which ignores any
     * other request code.
     */
    public static final int REQUEST_WECHAT_PAY = 9001;

    public String launchOrderNo;
    public TextView stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_pay_mode);
        setTitle(R.string.cy_enter_pay);
        launchOrderNo = getIntent().getStringExtra("LaunchOrderNO");
        ((TextView) findViewById(R.id.tv_pay_order_no)).setText(getString(R.string.order_number,
                launchOrderNo == null ? "" : launchOrderNo));
        stateView = (TextView) findViewById(R.id.tv_pay_state);
        findViewById(R.id.btn_pay_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on other views start nothing, and so do taps when there is no order number, since
        // the server call needs the number.
        if (v.getId() != R.id.btn_pay_wechat || TextUtils.isEmpty(launchOrderNo)) {
            return;
        }
        new CyOrderApi(this).getWxPayQrCode(launchOrderNo, new CyOrderApi.Callback() {
            @Override
            public void onFailure(int errCode, String message) {
                CyErrorHelper.get(ChoicePayModeActivity.this).showError(errCode, message);
            }

            @Override
            public void onSuccess(Object obj) {
                WxPayResponse response = (WxPayResponse) obj;
                // Only a result code of 0 counts as success. A missing response or result is
                // reported as error code -10 with no message; any other code is reported with the
                // server's own code and message.
                if (response == null || response.getCyResult() == null || response.getCyResult().getCode() != 0) {
                    CyErrorHelper.get(ChoicePayModeActivity.this).showError(
                            response == null || response.getCyResult() == null ? -10 : response.getCyResult().getCode(),
                            response == null || response.getCyResult() == null ? null : response.getCyResult().getMessage());
                    return;
                }
                // The code page gets the order number, the code URL and the price, and its result
                // comes back here under REQUEST_WECHAT_PAY.
                PayQrCodeActivity.startPayActivity(ChoicePayModeActivity.this, REQUEST_WECHAT_PAY, launchOrderNo,
                        response.getQrCodeUrl(), response.getPrice(), WechatpayActivity.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_WECHAT_PAY) {
            return;
        }
        // Any result other than RESULT_OK, including the user backing out, leaves this page open
        // showing the unpaid text.
        if (resultCode == RESULT_OK) {
            finish();
        } else {
            stateView.setText(R.string.order_nonpayment_title);
        }
    }
}
