/*
 * Shows a payment page for one software package, keyed by the intent extras "price", "orderSn" and
 * "sn". The user can switch between WeChat and Alipay QR codes fetched for the order, then
 * confirm. Confirming asks the server for the order status off the main thread. On a paid order
 * the page shows a success banner and starts the package download, unless the local car icon
 * record already marks the package downloaded. messageHandler hides the banner two seconds later,
 * and after a success it also closes the page if the download is recorded. Every server call goes
 * through payApi, so onCreate must run first.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.ui.util.DensityUtils;
import app.cert.online.CarDownloadTask;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.core.pro.network.pay.model.OrderStatusResponse;
import base.core.diag.network.pay.model.PayQrResponse;
import velrevo.service.FuncStatusApi;
import app.base.main.network.data.bean.UserInfo;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;
import app.core.client.util.qrcode.QrCodeUtils;
import app.config.PermissionUtils;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SoftPayActivity extends BaseActivity {
    public ImageView qrCodeView;
    public ImageView alipayCheckView;
    public ImageView wechatCheckView;
    public TextView carSystemView;
    public TextView wechatPayText;
    public TextView alipayPayText;
    public TextView priceView;
    public TextView snView;
    public Button confirmButton;
    /**
     * Read from the intent in onCreate and null when an extra is absent. price is only displayed,
     * orderSn keys every server request, and sn keys both the download and the car icon lookup.
     */
    public String price;
    public String orderSn;
    public String sn;

    /**
     * Overlay that shows the success or failure icon and text. Both show methods schedule a
     * message that hides it again.
     */
    public RelativeLayout statusArea;
    public RelativeLayout qrArea;
    public LinearLayout wechatCheckArea;
    public LinearLayout alipayCheckArea;
    public LinearLayout checkArea;
    public ImageView orderStatusView;
    public TextView orderStatusText;

    /**
     * Created in onCreate before the first QR query, which runs at the end of onCreate.
     */
    public FuncStatusApi payApi;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * activity. Message 1 follows a success and message 2 follows a failure; both hide the banner.
     * Message 1 also checks the car icon record again and closes the page only when the package is
     * recorded as downloaded. If the download started by startPayment is still running, the page
     * stays open and the download callback closes it on code 0.
     */
    public final Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    statusArea.setVisibility(View.GONE);
                    // Same lookup as in queryOrderStatus: keyed by sn and SOFT_PACKAGE_ID, with
                    // null as the third argument.
                    CarIconInfo carIcon = DaoManager.getInstance(context).getDaoSession().getCarIconDao()
                            .findCarIcon(sn, CarDownloadTask.SOFT_PACKAGE_ID, null);
                    if (carIcon != null && carIcon.isDownloaded()) {
                        finish();
                    }
                    break;
                case 2:
                    statusArea.setVisibility(View.GONE);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Makes the banner visible itself, then queues message 2 for 2000 ms later. Repeated calls
     * queue several messages, and each one only hides the banner.
     */
    public final void showBuyFailure() {
        statusArea.setVisibility(View.VISIBLE);
        orderStatusView.setBackgroundResource(R.drawable.buy_failure);
        orderStatusText.setText(R.string.buy_failure);
        messageHandler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * Does not change the banner's visibility, so callers must show statusArea first, as
     * queryOrderStatus does. Queues message 1 for 2000 ms later.
     */
    public final void showBuySuccess() {
        orderStatusView.setBackgroundResource(R.drawable.buy_success);
        orderStatusText.setText(R.string.buy_success);
        messageHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * The bottom-menu height dimension is converted to pixels, and 30 is subtracted in landscape
     * after the conversion. That value becomes the top margin of qrArea and the bottom margin of
     * checkArea. For example, if dpToPx returns 120, landscape gives 90, so qrArea sits 90 px
     * lower and checkArea keeps 90 px below it. Fresh wrap_content params replace whatever the
     * layout gave both views.
     */
    public final void updateLayoutMargins() {
        int bottomMargin = DensityUtils.dpToPx(NetworkUtils.getDimension(
                context, R.dimen.home_page_bottom_menu_height_item));
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            bottomMargin -= 30;
        }
        // Center-horizontal gravity here only takes effect inside a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, bottomMargin, 0, 0);
        qrArea.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, DensityUtils.dpToPx(NetworkUtils.getDimension(context, R.dimen.caricon_carname_margin_bottom)),
                0, bottomMargin);
        checkArea.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles the configuration change itself. The
        // margins depend on orientation, so they are rebuilt here.
        updateLayoutMargins();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payApi = new FuncStatusApi(context);
        price = getIntent().getStringExtra("price");
        orderSn = getIntent().getStringExtra("orderSn");
        sn = getIntent().getStringExtra("sn");

        setTitleAndLayout(R.string.soft_buy, 0, R.layout.layout_soft_buy);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        alipayCheckView = (ImageView) findViewById(R.id.alipay_check);
        wechatCheckView = (ImageView) findViewById(R.id.wechat_check);
        carSystemView = (TextView) findViewById(R.id.car_system);
        wechatPayText = (TextView) findViewById(R.id.payment_type_wechatpay_text);
        alipayPayText = (TextView) findViewById(R.id.payment_type_alipay_text);
        priceView = (TextView) findViewById(R.id.price);
        // Java string concatenation turns a null price into the text "¥null".
        priceView.setText("¥" + price);

        snView = (TextView) findViewById(R.id.sn);
        snView.setText(sn);

        wechatCheckArea = (LinearLayout) findViewById(R.id.wechat_check_area);
        // The activity is the listener, and every click lands in onClick, which dispatches by view
        // id.
        wechatCheckArea.setOnClickListener(this);
        alipayCheckArea = (LinearLayout) findViewById(R.id.alipay_check_area);
        alipayCheckArea.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.confirm_order);
        confirmButton.setOnClickListener(this);

        statusArea = (RelativeLayout) findViewById(R.id.status_area);
        qrArea = (RelativeLayout) findViewById(R.id.qr_area);
        checkArea = (LinearLayout) findViewById(R.id.check_area);
        orderStatusView = (ImageView) findViewById(R.id.order_status);
        orderStatusText = (TextView) findViewById(R.id.order_status_text);

        // 默认是微信
        queryWechatQrCode();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed messages 1 and 2 so they cannot touch views or call finish after
        // destruction.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Margins are recomputed on every resume, because the orientation may have changed while
        // the page was in the background.
        updateLayoutMargins();
    }

    /**
     * Starts the package download for sn. It returns after a toast when there is no network, and
     * silently when permission check 1 fails. Only a finished download with code 0 closes the
     * page. Any other code, a failure or a cancel leaves it open.
     */
    public void startPayment() {
        boolean isNetWorkEnabled = NetworkUtils.isNetworkAvailable(context);
        if (!isNetWorkEnabled) {
            Toast.makeText(context, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean checkPermission = PermissionUtils.hasPermission(context, 1);
        if (!checkPermission) {
            return;
        }

        DiagnoseController.getInstance()
                .startSoftDownloadWithCallback(context, sn, CarDownloadTask.SOFT_PACKAGE_ID, new DiagnoseCallback() {
                    @Override
                    public void onDownloadFinished(String sn, int code) {
                        if (code == 0) {
                            finish();
                        }
                    }

                    @Override
                    public void onDownloadFailed(String sn, int code) {
                        super.onDownloadFailed(sn, code);
                    }

                    @Override
                    public void onDiagVersion(String diagVersion) {
                        super.onDiagVersion(diagVersion);
                    }

                    @Override
                    public void onDownloadCanceled() {
                    }

                    @Override
                    public void onDownloadStart(String sn, int code) {
                        super.onDownloadStart(sn, code);
                    }
                }, true);
    }

    // 向服务器查询订单状态及购买结果
    public final void queryOrderStatus() {
        // The progress dialog is shown before subscribing, and both onNext and onError dismiss it.
        // The emitter never calls onComplete, so each query ends in one of those two.
        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        Observable.create(new ObservableOnSubscribe<OrderStatusResponse>() {
            @Override
            public void subscribe(ObservableEmitter<OrderStatusResponse> emitter) {
                // In RxJava 2 an exception thrown here, or a null passed to onNext, reaches
                // onError instead. So a missing response also ends in showBuyFailure.
                emitter.onNext(payApi.queryOrderStatus(orderSn));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(OrderStatusResponse response) {
                DialogUtils.dismissProgressDialog(context);
                // A nonzero code or a missing order object counts as failure, the same as a null
                // response.
                if (null == response || response.getCode() != 0 || response.getUserOrderDTO() == null) {
                    showBuyFailure();
                    return;
                }

                // Shown here because showBuySuccess does not make the banner visible itself.
                statusArea.setVisibility(View.VISIBLE);
                // Only status 1 is treated as paid; every other status shows failure.
                if (response.getUserOrderDTO().getStatus() == 1) {
                    showBuySuccess();

                    CarIconInfo carIcon = DaoManager.getInstance(context).getDaoSession().getCarIconDao().findCarIcon(sn,
                            CarDownloadTask.SOFT_PACKAGE_ID, null);
                    // The download starts when no icon record exists for sn or the software is
                    // not yet downloaded. Otherwise message 1 checks isDownloaded and closes.
                    if (null == carIcon || !carIcon.isDownloaded()) {
                        startPayment();
                    }
                } else {
                    showBuyFailure();
                }
            }

            @Override
            public void onError(Throwable t) {
                // observeOn already delivers onError on the main thread, where runOnUiThread runs
                // the block at once.
                SoftPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissProgressDialog(context);
                        showBuyFailure();
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reads the stored UserInfo. Without it, the method dismisses the dialog and returns, leaving
     * the QR image and check marks as they were. The request sends orderSn, the user id and
     * "NATIVE". On code 0 the returned URL becomes a 500x500 QR bitmap, and the WeChat option is
     * marked checked and highlighted while Alipay is reset. Otherwise the server message is
     * toasted if present, and errors only dismiss the dialog. Because check marks change only on
     * success, a failed switch keeps the previous selection.
     */
    public final void queryWechatQrCode() {
        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        UserInfo user = PreferenceStore.getInstance(context).getObject(UserInfo.class);
        if (user == null) {
            DialogUtils.dismissProgressDialog(context);
            return;
        }
        payApi.getWechatPayQrCode(orderSn, user.getUser_id(), "NATIVE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayQrResponse>() {
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onNext(PayQrResponse response) {
                        DialogUtils.dismissProgressDialog(context);
                        if (response != null && response.getCode() == 0) {
                            qrCodeView.setImageBitmap(QrCodeUtils.createQrBitmap(500, 500, response.getUrl()));
                            wechatCheckView.setBackgroundResource(R.drawable.checkbox_gray_checked);
                            alipayCheckView.setBackgroundResource(com.launch.core.R.drawable.checkbox_gray_normal);
                            wechatPayText.setTextColor(getResources().getColor(R.color.classic_blue));
                            alipayPayText.setTextColor(AppUtils.resolveAttrColor(context, R.attr.input_vin_et_color));
                        } else if (response != null && response.getMessage() != null) {
                            Toast t = Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Mirrors queryWechatQrCode with the two options swapped. Both methods write the same
     * qrCodeView, and nothing cancels an earlier request. If the user taps both quickly, the
     * response that arrives last sets the image and the check marks.
     */
    public final void queryAlipayQrCode() {
        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        UserInfo user = PreferenceStore.getInstance(context).getObject(UserInfo.class);
        if (user == null) {
            DialogUtils.dismissProgressDialog(context);
            return;
        }
        payApi.getAlipayQrCode(orderSn, user.getUser_id(), "NATIVE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayQrResponse>() {

                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onNext(PayQrResponse response) {
                        DialogUtils.dismissProgressDialog(context);
                        if (response != null && response.getCode() == 0) {
                            qrCodeView.setImageBitmap(QrCodeUtils.createQrBitmap(500, 500, response.getUrl()));
                            wechatCheckView.setBackgroundResource(com.launch.core.R.drawable.checkbox_gray_normal);
                            alipayCheckView.setBackgroundResource(R.drawable.checkbox_gray_checked);
                            wechatPayText.setTextColor(AppUtils.resolveAttrColor(context, R.attr.input_vin_et_color));
                            alipayPayText.setTextColor(getResources().getColor(R.color.classic_blue));
                        } else if (response != null && response.getMessage() != null) {
                            Toast t = Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * BaseActivity's handler runs first for every click; the switch then routes the two payment
     * options and the confirm button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wechat_check_area:
                queryWechatQrCode();
                break;
            case R.id.alipay_check_area:
                queryAlipayQrCode();
                break;
            case R.id.confirm_order:
                queryOrderStatus();
                break;
            default:
                break;
        }
    }
}
