/*
 * Shows a software package order with its price, device serial and order number, lets the user pay
 * by scanning a WeChat Pay or Alipay QR code, then asks the server whether the order was paid.
 * Each network call runs on an io thread and delivers on the main thread, with a shared loading
 * dialog shown before the call and dismissed in onNext or onError. A confirmed payment records the
 * purchase and starts a software download whose outcome comes back through messageHandler. That
 * handler also hides the status banner two seconds after any success or failure is shown.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.framework.ActivityStack;
import app.core.common.prefs.PreferenceStore;
import lib.common.app.backup.SerialConstants;
import velrevo.service.FuncStatusApi;
import app.core.pro.network.pay.model.OrderStatusResponse;
import base.core.diag.network.pay.model.PayQrResponse;
import app.base.main.network.data.bean.UserInfo;
import app.util.NetworkUtils;
import app.core.client.util.qrcode.QrCodeUtils;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ProgressDialog2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PackagePayActivity extends BaseActivity {
    /**
     * Device serial read from preferences in onCreate; shown on screen and passed to the purchase
     * update and to every download call.
     */
    public String carSerialNo;
    public FuncStatusApi payService;
    public TextView carSystem;
    public ImageView qrCodeView;
    public ImageView wechatCheck;
    public ImageView alipayCheck;
    public TextView priceView;
    public TextView orderNo;
    /**
     * Order number from the intent; the key for both QR requests and for the status query.
     */
    public String orderSn;
    /**
     * Intent extra "type", or -1 when it is absent; forwarded unchanged to updatePurchaseState and
     * downloadSoftware.
     */
    public int payType;
    public String priceValue;
    public String productName;
    public TextView serialNumber;
    public TextView wechatPayText;
    public TextView alipayPayText;
    public LinearLayout wechatCheckArea;
    public LinearLayout alipayCheckArea;
    public Button confirmButton;
    public RelativeLayout statusArea;
    public ImageView orderStatus;
    public TextView orderStatusText;
    /**
     * Download dialog, created on the first confirmed payment and reused afterwards;
     * messageHandler case 1 dereferences it, relying on a download having been started from
     * checkOrderStatus.
     */
    public ProgressDialog2 progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payService = new FuncStatusApi(context);
        priceValue = getIntent().getStringExtra("price");
        productName = getIntent().getStringExtra("name");
        orderSn = getIntent().getStringExtra("orderSn");
        payType = getIntent().getIntExtra("type", -1);
        carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        setTitleAndLayout(R.string.order_info, 0, R.layout.layout_soft_order_information);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        alipayCheck = (ImageView) findViewById(R.id.alipay_check);
        wechatCheck = (ImageView) findViewById(R.id.wechat_check);
        carSystem = (TextView) findViewById(R.id.car_system);
        carSystem.setText(productName);
        wechatPayText = (TextView) findViewById(R.id.payment_type_wechatpay_text);
        alipayPayText = (TextView) findViewById(R.id.payment_type_alipay_text);
        priceView = (TextView) findViewById(R.id.price);
        priceView.setText("¥" + priceValue);
        serialNumber = (TextView) findViewById(R.id.sn);
        serialNumber.setText(carSerialNo);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderNo.setText(orderSn);
        wechatCheckArea = (LinearLayout) findViewById(R.id.wechat_check_area);
        wechatCheckArea.setOnClickListener(this);
        alipayCheckArea = (LinearLayout) findViewById(R.id.alipay_check_area);
        alipayCheckArea.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_order);
        confirmButton.setOnClickListener(this);
        statusArea = (RelativeLayout) findViewById(R.id.status_area);
        orderStatus = (ImageView) findViewById(R.id.order_status);
        orderStatusText = (TextView) findViewById(R.id.order_status_text);
        // Fetching the WeChat code at once puts a QR code on screen without a tap, and its success
        // path also marks WeChat as the selected method.
        loadWechatPayQrCode();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes by view id; taps on any other view reach only the base class handler.
        int i = v.getId();
        if (i == R.id.wechat_check_area) {
            loadWechatPayQrCode();
        } else if (i == R.id.alipay_check_area) {
            loadAlipayQrCode();
        } else if (i == R.id.confirm_order) {
            // Confirm does not pay anything; it asks the server whether the order shown has
            // already been paid.
            checkOrderStatus();
        }
    }

    /**
     * Requests an Alipay QR code for orderSn and, on response code 0, draws it and marks Alipay as
     * selected. The loading dialog is dismissed on each path: no stored user, onNext or onError. A
     * non-zero code shows the server message as a toast when one is present; a null response or an
     * error leaves the previous QR code and selection as they were.
     */
    public final void loadAlipayQrCode() {
        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        UserInfo u = PreferenceStore.getInstance(context).getObject(UserInfo.class);
        // Without a stored user there is no id to send, so the request is skipped and the dialog
        // closed with no message.
        if (u != null) {
            payService.getAlipayQrCode(orderSn, u.getUser_id(), "NATIVE")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PayQrResponse>() {
                        @Override
                        public void onNext(PayQrResponse payQrResponse) {
                            DialogUtils.dismissProgressDialog(context);
                            if (payQrResponse != null && payQrResponse.getCode() == 0) {
                                // The payment URL is encoded into a 500 by 500 pixel bitmap that
                                // replaces the previous code, so only the last loaded method's
                                // code is shown.
                                qrCodeView.setImageBitmap(QrCodeUtils.createQrBitmap(500, 500, payQrResponse.getUrl()));
                                wechatCheck.setBackgroundResource(R.drawable.adas1_nocheck);
                                alipayCheck.setBackgroundResource(R.drawable.adas1_checked);
                                wechatPayText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                                alipayPayText.setTextColor(getResources().getColor(R.color.classic_blue));
                            } else if (payQrResponse != null && payQrResponse.getMessage() != null) {
                                Toast.makeText(context, payQrResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtils.dismissProgressDialog(context);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        } else {
            DialogUtils.dismissProgressDialog(context);
        }
    }

    /**
     * Queries the order once and reports the result in the status banner. Only code 0 with a
     * non-null order whose status is 1 counts as paid: the banner shows success, the purchase
     * state is updated and the download starts with messageHandler as its callback target. Any
     * other response, including null, falls through to showBuyFailure.
     */
    public final void checkOrderStatus() {
        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        Observable.create(new ObservableOnSubscribe<OrderStatusResponse>() {
            @Override
            public void subscribe(ObservableEmitter<OrderStatusResponse> e) {
                // The emitter calls only onNext, never onComplete; if queryOrderStatus throws,
                // RxJava routes the exception to onError.
                e.onNext(payService.queryOrderStatus(orderSn));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderStatusResponse>() {

                    @Override
                    public void onNext(OrderStatusResponse response) {
                        DialogUtils.dismissProgressDialog(context);
                        if (response != null && response.getCode() == 0 && response.getUserOrderDTO() != null) {
                            // Made visible here because showBuySuccess, unlike showBuyFailure,
                            // does not set visibility itself.
                            statusArea.setVisibility(View.VISIBLE);
                            if (response.getUserOrderDTO().getStatus() == 1) {
                                showBuySuccess();
                                NetworkUtils.updatePurchaseState(payType, 2, carSerialNo);
                                // On a repeat confirm the existing dialog is reset to zero
                                // progress rather than recreated, so messageHandler always works
                                // on a single instance.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog2((Activity) context);
                                    progressDialog.setTitleText(context.getString(R.string.downloading_wait));
                                } else {
                                    progressDialog.setProgress(0);
                                }
                                progressDialog.show();
                                // Passes null as the last argument on the first attempt; the retry
                                // button in messageHandler passes back the map from the failed
                                // result instead.
                                SerialConstants.downloadSoftware(false, payType, carSerialNo, context, progressDialog, messageHandler, 1, null);
                                // Returning skips the showBuyFailure call below, which every
                                // unpaid outcome reaches.
                                return;
                            }
                        }
                        showBuyFailure();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismissal and the failure banner are posted to the UI thread because
                        // both touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissProgressDialog(context);
                                showBuyFailure();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    // 1: result of downloadSoftware, 2: hide the order status area
    public final Handler messageHandler = new Handler() {
        // A null or empty result map counts as finished: this screen and the package detail screen
        // are closed. A non-empty map swaps the dialog to its retry area, and retry restarts the
        // download at 0% with that same map, so its next result arrives here again.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    if (resultMap != null && resultMap.size() > 0) {
                        progressDialog.setProgressAreaVisibility(View.GONE);
                        progressDialog.setRetryAreaVisibility(View.VISIBLE);
                        progressDialog.getRetryButton().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressDialog.setRetryAreaVisibility(View.GONE);
                                progressDialog.setProgressAreaVisibility(View.VISIBLE);
                                progressDialog.setProgress(0);
                                progressDialog.setProgressText(0 + "%");
                                SerialConstants.downloadSoftware(false, payType, carSerialNo, context, progressDialog, messageHandler, 1, resultMap);
                            }
                        });
                    } else {
                        ActivityStack.finishActivity(PackagePayActivity.class);
                        ActivityStack.finishActivity(UpgradeSoftPackageDetailActivity.class);
                    }
                    break;
                case 2:
                    // Sent with a 2000 ms delay by showBuySuccess and showBuyFailure; a second
                    // result inside that window queues another hide, and the first one to run
                    // hides the banner.
                    statusArea.setVisibility(View.GONE);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Counterpart of loadAlipayQrCode for WeChat Pay: same user check, 500 by 500 QR rendering and
     * toast on a non-zero code, with the check marks and text colours swapped so WeChat appears
     * selected.
     */
    public final void loadWechatPayQrCode() {
        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        UserInfo u = PreferenceStore.getInstance(context).getObject(UserInfo.class);
        if (u != null) {
            payService.getWechatPayQrCode(orderSn, u.getUser_id(), "NATIVE")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PayQrResponse>() {
                        @Override
                        public void onNext(PayQrResponse wechatPayResponse) {
                            DialogUtils.dismissProgressDialog(context);
                            if (wechatPayResponse != null && wechatPayResponse.getCode() == 0) {
                                qrCodeView.setImageBitmap(QrCodeUtils.createQrBitmap(500, 500, wechatPayResponse.getUrl()));
                                wechatCheck.setBackgroundResource(R.drawable.adas1_checked);
                                alipayCheck.setBackgroundResource(R.drawable.adas1_nocheck);
                                wechatPayText.setTextColor(getResources().getColor(R.color.classic_blue));
                                alipayPayText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                            } else if (wechatPayResponse != null && wechatPayResponse.getMessage() != null) {
                                Toast.makeText(context, wechatPayResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtils.dismissProgressDialog(context);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        } else {
            DialogUtils.dismissProgressDialog(context);
        }
    }

    /**
     * Shows the failure icon and text, then schedules message 2 so the banner hides itself after
     * two seconds.
     */
    public final void showBuyFailure() {
        statusArea.setVisibility(View.VISIBLE);
        orderStatus.setBackgroundResource(R.drawable.buy_failure);
        orderStatusText.setText(R.string.buy_failure);
        messageHandler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Sets only the icon and text, because the caller has already made the banner visible.
     */
    public final void showBuySuccess() {
        orderStatus.setBackgroundResource(R.drawable.buy_success);
        orderStatusText.setText(R.string.buy_success);
        messageHandler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog keeps it from outliving the window; the package detail screen is
        // closed as well, whatever state the payment reached.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ActivityStack.finishActivity(UpgradeSoftPackageDetailActivity.class);
    }
}
