/*
 * Shows a QR code for paying one order, then asks the order service for that order's state to
 * decide whether to close with RESULT_OK. startPayActivity puts the order number, QR URL and price
 * into the intent. onCreate reads them back before building the views, because the QR bitmap and
 * price label use them. The cancel button, the paid button and the back key each set the payed
 * flag and call queryPayResult. That method shows a progress dialog and queries the order 3
 * seconds later. Subclasses only choose the pay type, which picks the label text.
 */
package e.i.v.a.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.ToastUtils;
import app.util.AppUtils;
import cy.order.CyOrderApi;
import base.common.app.net.cyorder.api.CyErrorHelper;
import app.core.client.module.order.model.CyOrderResponse;
import app.core.client.util.qrcode.QrCodeUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;

/**
 * 功能描述：二维码支付页面基类
 */
public abstract class PayQrCodeActivity extends BaseActivity implements View.OnClickListener {
    public final int requestCode = 9000;
    public String orderNo;
    public String qrCodeUrl;
    public String price;
    /**
     * Runs the delayed order query; onDestroy clears it so a pending query does not run after the
     * activity is gone.
     */
    public Handler handler = new Handler();
    /**
     * True when the user tapped the paid button, false for cancel or back; the query callback
     * reads it to choose between a toast and the leave dialog when the order is still unpaid.
     */
    public boolean payed;
    /**
     * Created on the first query and reused by later ones.
     */
    public CyOrderApi orderQueryClient;

    /**
     * 发起支付
     * @param activity 支付跳转上下文，会在onActivityResult返回支付结果
     */
    public static void startPayActivity(Activity activity,
                                        int requestCode,
                                        String orderNo,
                                        String qrCodeUrl,
                                        String price,
                                        Class<? extends PayQrCodeActivity> payActivity) {
        // If any argument is null or empty, nothing is started and the caller gets no result.
        if (activity == null ||
                TextUtils.isEmpty(orderNo) ||
                TextUtils.isEmpty(qrCodeUrl) ||
                TextUtils.isEmpty(price) ||
                payActivity == null) {
            return;
        }
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("qrCodeUrl", qrCodeUrl);
        intent.putExtra("price", price);
        // The caller's onActivityResult gets this requestCode; the result is RESULT_OK only when
        // the queried order state is 1.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set here, before initViews calls setContentView, so the layout is inflated
        // with it.
        if (GDApplication.isDarkGrayTheme()) {
            setTheme(R.style.LaunchTheme_DarkGray);
            setTitleBackground(R.drawable.simulation_title_bg);
        }
        // Must run before initViews, which reads qrCodeUrl and price.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; the fields keep the values read in onCreate.
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, including a query posted less
        // than 3 seconds ago.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取支付类型
     * @return 0为微信支付，其他为支付宝支付
     */
    public abstract int getPayType();

    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            qrCodeUrl = intent.getStringExtra("qrCodeUrl");
            price = intent.getStringExtra("price");
        }
    }

    public void initViews() {
        setContentView(R.layout.activity_base_qr_code);
        setTitleBarVisibility(View.GONE);
        findViewById(R.id.btnCancelPay).setOnClickListener(this);
        findViewById(R.id.btnPayed).setOnClickListener(this);

        // On pads the bitmap is 400x400 and the view's layout params are replaced with a fixed
        // 400x400; elsewhere a 350x350 bitmap goes into the layout's own sizing.
        if (AppUtils.isPadDevice()) {
            ((ImageView)findViewById(R.id.img_qr_code)).setImageBitmap(QrCodeUtils.createQrBitmap(400, 400, qrCodeUrl));
            ((ImageView)findViewById(R.id.img_qr_code)).setLayoutParams(new LinearLayout.LayoutParams(400, 400));
        } else {
            ((ImageView)findViewById(R.id.img_qr_code)).setImageBitmap(QrCodeUtils.createQrBitmap(350, 350, qrCodeUrl));
        }
        ((TextView)findViewById(R.id.tv_payment_price)).setText("￥"+price);
        ((TextView)findViewById(R.id.tv_type)).setText(getPayType() == 0 ? R.string.start_wechat_pay : R.string.start_alipay);
    }

    @Override
    public void onClick(View v) {
        // Both buttons run the same query and differ only in the payed flag. The flag changes only
        // what happens if the order turns out unpaid.
        switch (v.getId()) {
            case R.id.btnCancelPay:
                payed = false;
                queryPayResult();
                break;

            case R.id.btnPayed:
                payed = true;
                queryPayResult();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is treated like cancel and is consumed, so back never finishes the activity by
        // itself. Other keys get default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // Only the key-down event starts a query, so one press queries once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                payed = false;
                queryPayResult();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void queryPayResult() {
        // Each call posts its own runnable, so repeated taps within 3 seconds queue several
        // queries.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderQueryClient == null) {
                    orderQueryClient = new CyOrderApi(mContext);
                }
                orderQueryClient.getOrderInfoWithTip(orderNo, "", new CyOrderApi.Callback() {
                    @Override
                    public void onFailure(int errCode, String message) {
                        CyErrorHelper.get(PayQrCodeActivity.this).showError(
                                errCode,
                                message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if(result != null){
                            CyOrderResponse response = (CyOrderResponse)result;
                            if(response != null){
                                // Code 0 means the query worked. Order state 1 shows the success
                                // toast, sets RESULT_OK and closes. State 0 means unpaid. Other
                                // states do nothing here.
                                if(response.getCode() == 0){
                                    int state = response.getCyOrderInfo().getOrderState();
                                    if(state == 1){
                                        ToastUtils.showToast(mContext, R.string.pay_success);
                                        setResult(RESULT_OK);
                                        finish();
                                    }else if (state == 0) {
                                        //未支付
                                        if(payed){
                                            // The user said they paid, but the order is unpaid:
                                            // show a toast and stay on the QR page so they can pay
                                            // and try again.
                                            ToastUtils.showToast(mContext, com.renvenix.x431.MAX3.R.string.order_nonpayment_title);
                                        }else{
                                            // The user cancelled or pressed back while the order
                                            // is unpaid: ask whether to leave.
                                            showPayTipsDialog();
                                        }
                                    }
                                }else{
                                    CyErrorHelper.get(PayQrCodeActivity.this).showError(response.getCode(),
                                            mContext.getString(R.string.query_order_record_state_failure));
                                }

                            }else{
                                ToastUtils.showToast(mContext,R.string.query_order_record_state_failure);
                            }
                        }else{
                            ToastUtils.showToast(mContext,R.string.query_order_record_state_failure);
                        }
                    }
                });
            }
        }, 3 * 1000);
        // The progress dialog appears at once, before the delayed query runs.
        DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.request_payment_result), true);
    }


    /**
     *功能：显示提示对话框
     */
    public void showPayTipsDialog() {
        // "Yes" finishes without calling setResult, so the caller gets RESULT_CANCELED. "No" only
        // closes the dialog and the QR page stays.
        final BaseDialog baseDialog = new ConfirmDialog3(mContext, R.string.common_title_tips, R.string.order_pay_tips, false);
        baseDialog.applyButtonTheme(2);
        baseDialog.setPositiveButton(R.string.yes, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseDialog.setNegativeButton(R.string.no, true, null);
        baseDialog.show();
    }
}
