/*
 * Shows the screen that ends registration and decides where the user goes next. Start-up can run
 * three lookups: a QR code or sale-info dialog for the serial number passed in the intent, an
 * optional promotional picture (request 2211211), and an optional software-configuration check
 * (configRequestCode). The results land in hotPicture and softConfig. The picture click reads
 * hotPicture, and the update button reads softConfig: a successful config opens software
 * selection, otherwise the update flow or the aftermarket shop is used. Every exit path finishes
 * this activity.
 */
package com.renvenix.x431pro.activity.login;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.fittingsearch.BeimaiAftermarketActivity;
import com.renvenix.x431pro.activity.setting.fragment.SaleInfoFragment;

import app.core.common.net.exception.ServiceException;
import app.listener.QrCodeGenerator;
import lib.core.app.module.user.bar.StatusBarHelper;
import app.listener.SystemBarHelper;
import lib.core.app.ui.aftermarket.AftermarketUtils;
import lib.core.app.common.BrowserUtils;
import lib.core.app.listener.ActivityInitListener;
import diag.remote.service.RemoteDiagService;
import velrevo.service.VelreVoService;
import core.shared.pro.module.config.model.SysConfResult;
import e.diag.app.task.request.ActivateTaskListener;
import lib.core.app.module.product.model.HotPicture;
import base.core.app.module.hotpicture.bean.HotPictures;
import lib.core.app.module.product.model.ProductInfo;
import app.core.main.device.DeviceTypeUtils;
import app.util.NetworkUtils;
import app.util.AppUtils;
import app.ui.dialog.DialogUtils;

import java.util.List;
import java.util.Locale;

public class RegisterFinishActivity extends BaseActivity {
    private Button updateButton;
    private Button laterButton;
    private TextView tipView;
    private LinearLayout qrCodeLayout;
    private ImageView qrCodeImage;
    private TextView serialView;
    private String serialNo;
    private QrCodeGenerator qrManager;
    private RemoteDiagService requestManager;
    private View launchLayout;
    private HotPicture hotPicture;
    private ImageView registPicView;

    /**
     * A final int initialised with a constant, so it can serve as a case label in the switch
     * statements below.
     */
    private final int configRequestCode = 2301051;
    private SysConfResult softConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_regit_finish);
        if (GDApplication.isCustomUiEdition()) {
            setRegistModeStyle();
        }
        // Created before initViews, because initViews may start request 2211211, which
        // doInBackground serves through this object.
        requestManager = new RemoteDiagService(context);
        initViews();
        loadQrCode();
        setMenuClickListener(new ActivityInitListener() {
            @Override
            public void onMenuItemClick(int type, View backView) {
                performBack();
            }
        });
        LinearLayout root= findViewById(R.id.layout_regist_step);
        // Step-bar style uses a different step header and a white background; other styles use the
        // registration step bar.
        if (AppUtils.isStepBarStyle()) {
            StatusBarHelper.setupStepBar(context, root, this);
            contentView.setBackgroundResource(com.iwall.cybersdk.R.color.white);
        } else {
            SystemBarHelper.setupRegistStepBar(context, root, this);
        }
    }

    /**
     * Reads serialNo from the intent, then only queries when the network is up, the serial is
     * non-empty and the QR generator is enabled. Phone-register mode looks for a QR-capable
     * product matching the serial. Other modes fetch sale info and show it in a dialog.
     */
    private void loadQrCode() {
        if (getIntent() != null) {
            serialNo = getIntent().getStringExtra("serialNo");
        }
        qrManager = new QrCodeGenerator(context);
        if (NetworkUtils.isNetworkAvailable(context)
                && !TextUtils.isEmpty(serialNo)
                && qrManager.isEnabled()) {
            DialogUtils.showProgressDialog(context);
            if (AppUtils.isPhoneRegister(context)) {
                qrManager.queryProducts(new ActivateTaskListener() {
                    @Override
                    public void onFailure(int responseCode) {
                        // The isFinishing guards keep a late callback from touching dialogs or
                        // views of an activity that is closing.
                        if (isFinishing()) {
                            return;
                        }
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    @SuppressWarnings(value = {"unchecked"})
                    public void onSuccess(Bundle extra) {
                        if (isFinishing()) {
                            return;
                        }
                        DialogUtils.dismissProgressDialog(context);
                        // The product list arrives as a serializable "ProductDTOs" entry in the
                        // result bundle; a missing entry leaves the QR panel hidden.
                        List<ProductInfo> productInfos = (List<ProductInfo>) extra
                                .getSerializable("ProductDTOs");
                        if (productInfos != null) {
                            for (int i = 0; i < productInfos.size(); i++) {
                                // Only the first product whose supportQrcode equals 1 and whose
                                // serial equals serialNo is used. Its QR bitmap is drawn at the
                                // pixel size of dp_200, and the panel stays hidden if the bitmap
                                // is null.
                                if (productInfos.get(i).getSupportQrcode() == 1
                                        && productInfos.get(i).getSerialNo()
                                        .equals(serialNo)) {
                                    Bitmap bitmap = qrManager.createQrCode(serialNo,
                                            getResources().getDimensionPixelSize(
                                                    R.dimen.dp_200));
                                    if (bitmap != null) {
                                        qrCodeLayout.setVisibility(View.VISIBLE);
                                        qrCodeImage.setImageBitmap(bitmap);
                                        serialView.setText(serialNo);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
            } else {
                qrManager.querySaleInfo(serialNo, new ActivateTaskListener() {
                    @Override
                    public void onFailure(int responseCode) {
                        if (isFinishing()) {
                            return;
                        }
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onSuccess(Bundle extra) {
                        if (isFinishing()) {
                            return;
                        }
                        DialogFragment dialog = new SaleInfoFragment();
                        // The serial number is added to the returned bundle so SaleInfoFragment
                        // receives it together with the sale info.
                        extra.putString("serialNo", serialNo);
                        dialog.setArguments(extra);
                        dialog.show(getFragmentManager(), "SaleInfoFragment");
                    }
                });
            }
        }
    }

    private void initViews() {
        setTitle(R.string.user_guide_register);

        // Four-step registration and aftermarket builds show the four-step progress panel instead
        // of the three-step one; aftermarket also relabels step two.
        if (DeviceTypeUtils.isFourStepRegister(context)
                || AftermarketUtils.isAftermarket()) {
            TextView shoeTwo = (TextView) findViewById(R.id.tv_step2);
            if (AftermarketUtils.isAftermarket()) {
                shoeTwo.setText(R.string.regist_print_info);
            }
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.GONE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.progressPanelContainer_3steps).setVisibility(View.VISIBLE);
            findViewById(R.id.progressPanelContainer_4steps).setVisibility(View.GONE);
        }
        updateButton = (Button) findViewById(R.id.button_toupdate);
        laterButton = (Button) findViewById(R.id.button_later);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful software-config result takes priority and goes to software
                // selection. Otherwise, unless skip-update mode is on, aftermarket builds open the
                // shop page and others broadcast "show_update". The screen finishes in either
                // case.
                if (softConfig != null && softConfig.isSuccess()) {
                    goToChooseSoft();
                } else {
                    if (!AppUtils.isSkipUpdateMode(context)) {
                        if (AftermarketUtils.isAftermarket()) {
                            BeimaiAftermarketActivity.start(RegisterFinishActivity.this,context.getResources().getString(R.string.my_shop), "https://yz.beimai.net/#/myshop");
                        }else
                            sendBroadcast(new Intent("show_update"));
                    }
                    finish();
                }
            }
        });

        tipView = (TextView) findViewById(R.id.textView1);
        // Skip-update mode and aftermarket builds each set their own tip text and hide the later
        // button. Skip-update mode is checked first.
        if (AppUtils.isSkipUpdateMode(context)) {
            tipView.setText(R.string.register_finish_2);
            laterButton.setVisibility(View.GONE);
        }else if (AftermarketUtils.isAftermarket()) {
            tipView.setText(R.string.register_finish_beimai);
            laterButton.setVisibility(View.GONE);
        }

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrCodeLayout = (LinearLayout) findViewById(R.id.ll_qr_code_generate_success);
        qrCodeImage = (ImageView) findViewById(R.id.iv_generated_qr_code);
        serialView = (TextView) findViewById(R.id.tv_serial);
        launchLayout = findViewById(R.id.ll_Launch);
        registPicView = (ImageView)findViewById(R.id.iv_regist_pic);
        registPicView.setOnClickListener(this);
        // The picture request only runs when the feature is supported and not turned off for this
        // device context.
        if (AppUtils.isHotPictureSupported()
                && !AppUtils.isHotPictureDisabled(context)) {
            startRequest(2211211);
        }
        // The progress dialog shown here is dismissed when the config request succeeds (onSuccess)
        // or fails (onFailure).
        if (GDApplication.isConfigSoftEnabled()) {
            DialogUtils.showProgressDialog(context);
            startRequest(configRequestCode);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        switch (requestCode) {
            case 2211211:
                return requestManager.queryHotPictures("", "3");
            case configRequestCode:
                Locale locale = app.core.common.util.locale.LocaleUtils.getLocale();
                String TYPE = TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getCountry();
                VelreVoService service = new VelreVoService(context);
                return service.checkProductSysConf(serialNo, TYPE.toUpperCase(), "V1", "newApk", "32");
        }

        return super.doInBackground(requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Request-specific handling runs first, then the superclass onSuccess sees every result.
        switch (requestCode) {
            case 2211211:
                if (result == null) {
                    break;
                }
                HotPictures hotPictures = (HotPictures) result;
                // Only a successful, non-empty picture list reveals the launch panel, and only its
                // first picture is shown and kept for the click handler.
                if (hotPictures.isSuccess() && hotPictures.getHotPictures() != null && !hotPictures.getHotPictures().isEmpty()) {
                    launchLayout.setVisibility(View.VISIBLE);
                    hotPicture = hotPictures.getHotPictures().get(0);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(hotPicture.getPicUrl(), registPicView);
                }
                break;
            case configRequestCode:
                DialogUtils.dismissProgressDialog(context);
                if (result == null) {
                    break;
                }
                // softConfig is stored even when unsuccessful; the update button checks isSuccess
                // itself. The tip text changes only when at least one piece of software may be
                // selected, and the count is inserted into the message.
                softConfig = (SysConfResult) result;
                if (softConfig.isSuccess() && softConfig.getAllowSelectSoftSize() > 0) {
                    tipView.setText(getString(R.string.choose_config_soft, softConfig.getAllowSelectSoftSize()));
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Passes the config result and the serial to the selection screen and finishes this one.
     */
    public void goToChooseSoft() {
        Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
        intent.putExtra("ConfAllowSoftResponse", softConfig);
        intent.putExtra("serialNo", serialNo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_regist_pic:
                // A click does nothing until a picture with a non-empty link has loaded.
                if (hotPicture == null || TextUtils.isEmpty(hotPicture.getLinkUrl())) return;
                BrowserUtils.openUri(context, Uri.parse(hotPicture.getLinkUrl()));
                break;
            case R.id.button_toupdate:
                sendBroadcast(new Intent("show_update"));
                finish();
                break;
            case R.id.button_later:
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Dismisses the progress dialog for any failed request, whichever one showed it.
        DialogUtils.dismissProgressDialog(context);
        super.onFailure(requestCode, errorCode, result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen directly and returns true, so the superclass never
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
