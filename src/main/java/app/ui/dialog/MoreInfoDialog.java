/*
 * Collects shop, tester, customer, order-number and service-fee details in a dialog before a
 * diagnostic report is produced, and stores them in preferences, the customer-name history and a
 * shop record keyed by the device serial number. Each onStart runs initViews, which binds the
 * inflated layout and fills fields from stored values. It then loads the shop record
 * asynchronously and copies it into the fields through refreshShopInfo. Taps route through
 * onClick: button1 and button3 save through collectAndSave with email validation, button2 closes
 * without saving, and the shop picture opens a popup that hands off to the photo picker. Picker
 * and country results come back through handleActivityResult, which sets photoChanged so the next
 * save also uploads the cropped image.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.login.CountrySelectActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.renvenix.x431pro.widget.TesterInfoDropdownEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.core.BaseListener;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.client.config.DeviceUtils;
import e.diag.app.task.request.ActivateTaskListener;
import app.core.pro.model.shop.bean.ShopInfo;
import app.diagnose.obdpin.PdfFileNamer;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.core.pro.module.upload.ShopPhotoUploader;
import app.config.AppConfig;
import app.util.AppUtils;
import app.core.pro.utils.ClickThrottle;
import app.util.PhotoPicker;
import app.util.StringUtils;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.FileUtils;
import app.config.storage.path.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MoreInfoDialog extends BaseReportDialog {
    public TesterInfoDropdownEditText testerEdit;
    public ClearEditText customerEdit;
    public View rootView = null;
    public LinearLayout infoLayoutOne;
    public LinearLayout infoLayoutTwo;
    public EditText orderNoEdit;
    public TextView orderNoTitle;
    public TextView serviceFeeTitle;
    public LinearLayout serviceFeeLayout;
    public TextView addTesterView;
    public ImageView shopPictureView;
    public EditText companyNameEdit;
    public EditText addressLine1Edit;
    public EditText addressLine2Edit;
    public EditText addressCityEdit;
    public EditText addressProvinceEdit;
    public EditText zipcodeEdit;
    public EditText emailEdit;
    public EditText phoneEdit;
    public ConfigChangeLayout configChangeLayout;
    public PopupWindow popupWindow;
	public PreferenceStore preferences;
	/**
	 * Static, so every instance shares it; loadStoragePaths resets it on each construction. It is
	 * the crop target for camera and gallery images and the file that collectAndSave uploads.
	 */
	public static String savePath;// 保存的裁剪之后的路径
	/**
	 * Also static; the camera writes here, and handleActivityResult deletes it on any non-OK
	 * result.
	 */
	public static String tempPhotoPath;// 相机照的照片路径
	public Context context;
    public ArrayList<String> testerList = new ArrayList<String>();
    public TextView countryView;
    public CustomerNameHistory reportRepository;
    public AppConfig serviceFeeConfig;
    public String serialNumber;
    public String testerName;

    public TextView jobNoTitle;
	public PhotoPicker photoPicker;
	public String resultPath;// 选取或拍摄得到的图片路径
    public EditText serviceFeeEdit;


	/**
	 * Built once in the constructor as "shop/<yyyyMMdd>/<user id>/shopphoto.png", so every upload
	 * from one user on one day goes to the same remote path.
	 */
	public String shopPhotoPath;// 拍照图片在服务器的相对路径
	/**
	 * Set by handleActivityResult after a gallery pick, a capture result or a finished crop;
	 * collectAndSave reads it to decide whether to upload savePath.
	 */
	public boolean photoChanged;// 图片是不是重新设置了
    public ShopInfo shopInfo;
    public String customerName;
    public TextView testnameTitle;
    public View testnameLayout;
    public TextView shopnameTitle;
    public TextView phoneTitle;
    public TextView emailTitleView;

    /**
     * Only inflates the content view and configures buttons here; child views stay unbound until
     * onStart calls initViews, so no field reference is usable before the dialog starts.
     */
    public MoreInfoDialog(Context context, PdfFileNamer.ReportFormatCallback callback,
                          PdfFileNamer filepathInterceptor, int printReportType) {
        super(context, callback, filepathInterceptor, printReportType);
        // this.context is still unset here
        shopPhotoPath = "shop/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis()) + "/" + PreferenceStore.getInstance(this.context).getString("user_id") + "/shopphoto.png";
        this.context = context;
        setTitle(R.string.more_information);
        preferences = PreferenceStore.getInstance(context);
        reportRepository = new CustomerNameHistory(context);

        serviceFeeConfig = AppConfig.getInstance();

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_input_more_info_us, null);
        photoPicker = new PhotoPicker(this.context, getOwnerActivity());

        getSecondButton().setVisibility(View.VISIBLE);
        getThirdButton().setVisibility(View.VISIBLE);
        getSecondButton().setText(R.string.skip);

        // The first button is shown only when adding is enabled; the second (skip) and third
        // (confirm) are always visible.
        if (isAddEnabled()){
            getFirstButton().setVisibility(View.VISIBLE);
            getFirstButton().setText(R.string.add);
            setButtonTextColor(1, this.context.getResources().getColor(com.iwall.cybersdk.R.color.black));

        }
        getThirdButton().setText(R.string.common_confirm);


        applyButtonTheme(2);
        applyButtonTheme(1);

        // Comes after the black colour set above, so on white-text themes white wins for button
        // index 1.
        if (AppUtils.isWhiteTextTheme(this.context)){
            setButtonTextColor(1, this.context.getResources().getColor(com.iwall.cybersdk.R.color.white));

        }

        // Must run before any photo action, because takePhoto and cropImage read the static paths
        // it sets.
        loadStoragePaths();


    }

    /**
     * Nothing to reset, since initViews refills every field on each start.
     */
    @Override
    public void onReset() {

    }

    public final void loadStoragePaths() {
        savePath = StoragePaths.getLogoPath();
        tempPhotoPath = StoragePaths.getTempImagePath();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * Maps the host window percent to a width ratio and button text size, starting from 0.5. For
     * example, 50 gives 0.45 with size 14, and 33 gives 0.3 with size 12. 67 keeps 0.5 but sets
     * size 16, and 100 returns 0.0. Any other value returns 0.5 and leaves the text size
     * unchanged.
     */
    @Override
    public double computeWidthRatio(int percent) {
        double widthPercent = 0.5;
        switch (percent) {
            case 100:
                widthPercent = 0.0;
                setButtonTextSize(16);
                break;
            case 67:
                setButtonTextSize(16);
                break;
            case 50:
                widthPercent = 0.45;
                setButtonTextSize(14);
                break;
            case 33:
                widthPercent = 0.3;
                setButtonTextSize(12);
                break;
        }
        return widthPercent;
    }


    /**
     * showAsDropDown places the popup's left edge at the image's left edge, so shifting it left by
     * the width difference lines up the right edges. For a 540-pixel popup and a 200-pixel image
     * the x offset is -340.
     */
    public final void showPopup() {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(shopPictureView,
                    -(popupWindow.getWidth() - shopPictureView.getWidth()), 0);
        }
    }

    /**
     * Dismisses a showing popup but keeps the instance; otherwise creates one only if none exists.
     * After an outside-touch dismissal the popup is still non-null and not showing, so the next
     * tap does nothing here and showPopup reopens the same window.
     */
    public final void togglePopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            createPopup();
        }
    }

    /**
     * Nulling the reference makes the next picture tap build a fresh popup through togglePopup.
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Sizes the popup from the screen, not from the dialog. Portrait 1080x1920 gives 540x480;
     * landscape 1920x1080 gives 640x360.
     */
    public final void createPopup() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int mScreenHeight = metrics.heightPixels;
        final int mScreenWidth = metrics.widthPixels;
        // 获取弹窗布局的视图
        View view =  LayoutInflater.from(context).inflate(
                R.layout.layout_report_logo_popup_dialog, null);
        Button btnCamera = (Button) view.findViewById(R.id.pop_btnCamera);
        Button btnLocalImage = (Button) view.findViewById(R.id.pop_btnLocalImage);
        Button btnCancel = (Button) view.findViewById(R.id.pop_btnCancel);
        // All three popup buttons report to this dialog's onClick, which dismisses the popup in
        // each case.
        btnCamera.setOnClickListener(this);
        btnLocalImage.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // 创建PopupWindow实例，宽高按屏幕方向取屏幕尺寸的比例
        if (mScreenHeight > mScreenWidth) {
            popupWindow = new PopupWindow(view, mScreenWidth / 2, mScreenHeight / 4);
        } else {
            popupWindow = new PopupWindow(view, mScreenWidth / 3, mScreenHeight / 3);
        }
        // 设置Popupwindow可以获取焦点
        popupWindow.setFocusable(true);
        // 设置Popupwindow可以被外部点击
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    /**
     * A full window (100) places the two info columns side by side at wrap-content width. Any
     * other percent stacks them at full width, the same layouts applyLayoutOrientation uses for
     * landscape and portrait.
     */
    @Override
    public void onPercentChanged(int windowPercent) {
        super.onPercentChanged(windowPercent);
        // 全屏窗口时左右排列，否则上下排列
        if (windowPercent == 100) {
            configChangeLayout.setOrientation(LinearLayout.HORIZONTAL);
            infoLayoutOne.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            infoLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            configChangeLayout.setOrientation(LinearLayout.VERTICAL);
            infoLayoutOne.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            infoLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
            	// For report type 1, unless the stored repair_type is 1, the dialog shows a tip
            	// and stays open without saving.
            	if (reportType == 1 && PreferenceStore.getInstance(context).getInt("repair_type", 0) != 1) {
					ToastUtils.showToast(context, R.string.system_code_merger_tip);
            		return;
            	}
                // A false result means the email failed validation, so the dialog stays open for
                // correction.
                if (!collectAndSave(true))
                    return;
                // Cleared before every deliberate dismiss in this switch.
                cancelOnDismiss = false;
                dismiss();
                openNextStep();
                break;
            // Skip closes without calling collectAndSave, so nothing typed here is stored.
            case R.id.button2:
                cancelOnDismiss = false;
                dismiss();
                if (reportFormatCallback != null)
                    reportFormatCallback.onSelectReportFormatBack();
                break;
            case R.id.button3:
                if (!collectAndSave(true))
                    return;
                cancelOnDismiss = false;
                dismiss();
                if (reportFormatCallback != null)
                    reportFormatCallback.onSelectReportFormatBack();
                break;
            case R.id.iv_shop_picture:
                // ClickThrottle drops rapid repeat taps. An allowed tap first ensures a popup
                // exists, then shows it.
                if (ClickThrottle.isClickAllowed()) {
                    togglePopup();
                    showPopup();
                    break;
                }
                // a rejected tap is ignored
                break;
            case R.id.pop_btnLocalImage:
                // The popup is closed right after the picker starts; the chosen image arrives
                // later in handleActivityResult.
                photoPicker.pickImage();
                dismissPopup();
                break;
            case R.id.pop_btnCamera:
                photoPicker.takePhoto(tempPhotoPath);
                dismissPopup();
                break;
            case R.id.pop_btnCancel:
                dismissPopup();
                break;
            case R.id.tv_add_tester:    //back to tester info page
                cancelOnDismiss = false;
                // Saves with the email check off, so a malformed email is still stored; the result
                // is ignored.
                collectAndSave(false);
                dismiss();
                openTesterInfo();
                break;
            case R.id.tv_country:
                Intent intent = new Intent();
                intent.setClass(context, CountrySelectActivity.class);
                // The country picker starts only when a report callback is present. Its result
                // reaches the owner activity, and handleActivityResult applies it under request
                // code 2000 once passed in.
                if (reportFormatCallback != null) {
                    getOwnerActivity().startActivityForResult(intent, 2000);
                }
                break;
        }
    }

    /**
     * Runs on every onStart, so reopening the dialog rebinds views, refills fields and reloads the
     * shop record each time.
     */
    public void initViews() {

        configChangeLayout = (ConfigChangeLayout) rootView.findViewById(R.id.config_change_layout);

        infoLayoutOne = (LinearLayout) rootView.findViewById(R.id.ll_more_info1);
        infoLayoutTwo = (LinearLayout) rootView.findViewById(R.id.ll_more_info2);

        if (StringUtils.isLandscape(context)) {
            configChangeLayout.setOrientation(LinearLayout.HORIZONTAL);
            applyLayoutOrientation(Configuration.ORIENTATION_LANDSCAPE);

        } else {
            configChangeLayout.setOrientation(LinearLayout.VERTICAL);
            applyLayoutOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

		/* 动态改变横竖屏 */
        configChangeLayout.setListener(new ConfigChangeLayout.OnConfigChangeListener() {
            @Override
            public void onConfigChange(Configuration newConfig) {
                applyLayoutOrientation(newConfig.orientation);
            }
        });
        testerEdit = (TesterInfoDropdownEditText) rootView.findViewById(R.id.edit_tester);
        testerEdit.setView(testerEdit);
        testerEdit.setFirstLetterCaps(true);
        customerEdit = (ClearEditText) rootView.findViewById(R.id.edit_customer);
        customerEdit.setFirstLetterCaps(true);
        // In job-number mode the customer row is relabelled and its hint reuses the same text.
        if (AppUtils.isJobNoMode(context)) {
            TextView jobNo = (TextView) rootView.findViewById(R.id.tv_jobNo);
            jobNo.setText(R.string.customer_info_red);
            customerEdit.setHint(R.string.customer_info_red);
        }
        shopPictureView = (ImageView) rootView.findViewById(R.id.iv_shop_picture);
        // Replaces the default shop picture for the alternate-logo device, product or app
        // variants.
        if (AppUtils.isAltLogoDevice(context) || AppUtils.isAltLogoProduct(context) || GDApplication.isAltLogoApp()) {
            shopPictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.u2_normal_topdon));
        }
        shopPictureView.setOnClickListener(MoreInfoDialog.this);
        companyNameEdit = (EditText) rootView.findViewById(R.id.edit_company_name);
        addressLine1Edit = (EditText) rootView.findViewById(R.id.edit_address_line1);
        addressLine2Edit = (EditText) rootView.findViewById(R.id.edit_address_line2);
        addressCityEdit = (EditText) rootView.findViewById(R.id.edit_address_city);
        addressProvinceEdit = (EditText) rootView.findViewById(R.id.edit_address_state);
        zipcodeEdit = (EditText) rootView.findViewById(R.id.edit_zipcode);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_company_emial);
        phoneEdit = (EditText) rootView.findViewById(R.id.edit_company_phone);

        // The last tester from history prefills the field; it is set again after the dropdown list
        // is attached.
        testerName = reportRepository.getTesterName();
        if(!StringUtils.isEmpty(testerName)){
            testerEdit.setText(testerName);
        }
        customerName = preferences.getString("report_customer_name");
        // The saved customer name is restored only when the field is empty and the current VIN
        // equals the last VIN. A different vehicle, say a current VIN unlike the stored last one,
        // starts with a blank customer.
        if (!StringUtils.isEmpty(customerName) && TextUtils.isEmpty(customerEdit.getText().toString()) && preferences.getString("car_vin", "").equals(preferences.getString("last_car_vin", "")))
            customerEdit.setText(customerName);

        addTesterView = (TextView) rootView.findViewById(R.id.tv_add_tester);
        addTesterView.setOnClickListener(this);

        serviceFeeEdit = (EditText) rootView.findViewById(R.id.edit_service_fee);
        // This starting fee can be replaced when the shop record loads, because refreshShopInfo
        // writes the record's fee, or "" if it has none.
        serviceFeeEdit.setText(serviceFeeConfig.getValue("report_diag_service_fee"));

        serviceFeeTitle = (TextView) rootView.findViewById(R.id.tv_service_fee_title);
        serviceFeeLayout = (LinearLayout) rootView.findViewById(R.id.ll_service_fee_input);
        // When the feature is off, the fee row keeps the layout's own visibility.
        if (GDApplication.isServiceFeeEnabled()) {
            serviceFeeTitle.setVisibility(View.VISIBLE);
            serviceFeeLayout.setVisibility(View.VISIBLE);
        }

        countryView = (TextView) rootView.findViewById(R.id.tv_country);
        countryView.setOnClickListener(this);

        // The serial number keys both the shop record load below and the save in collectAndSave.
        serialNumber = preferences.getString("serialNo");

        orderNoTitle = (TextView) rootView.findViewById(R.id.tv_order_no);
        orderNoEdit = (EditText) rootView.findViewById(R.id.et_order_no);
        orderNoTitle.setVisibility(View.VISIBLE);
        orderNoEdit.setVisibility(View.VISIBLE);
        // The order number follows the same same-VIN rule as the customer name.
        if (preferences.getString("car_vin", "").equals(preferences.getString("last_car_vin", "")))
            orderNoEdit.setText(preferences.getString("repair_order_no", ""));
        testerList = (ArrayList<String>) reportRepository.getNames();
        testerEdit.setList(testerList);
        testerEdit.setText(reportRepository.getTesterName());

        // Applies the layout once more for the current configuration. On multi-size devices this
        // goes through onPercentChanged instead.
        if (context.getResources() != null && context.getResources().getConfiguration() != null) {
            applyLayoutOrientation(context.getResources().getConfiguration().orientation);
        }

        // The progress dialog stays up until one of the load callbacks dismisses it. Both check
        // rootView before touching the UI.
        DialogUtils.showProgressDialog(context);
        reportRepository.loadShopInfo(serialNumber, new ActivateTaskListener() {

            @Override
            public void onFailure(int code) {
                if (rootView == null) return;
                DialogUtils.dismissProgressDialog(context);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (rootView == null) return;
                DialogUtils.dismissProgressDialog(context);
                // The bundle may hold no record, in which case refreshShopInfo returns without
                // changes and picPath stays null.
                shopInfo = (ShopInfo) bundle.getSerializable("shopInfo");
                refreshShopInfo(shopInfo);
                String picPath = shopInfo == null ? null : shopInfo.getPhoto_url();
                if (!StringUtils.isEmpty(picPath) && !picPath.contains("http")) {
                    ImageLoader.getInstance().displayImage("file://" + picPath, shopPictureView);
                }
            }
        });

        testnameTitle = (TextView) rootView.findViewById(R.id.tv_testname_title);
        testnameLayout = rootView.findViewById(R.id.layout_testname);
        shopnameTitle = (TextView) rootView.findViewById(R.id.tv_shopname_title);
        phoneTitle = (TextView) rootView.findViewById(R.id.tv_phone_title);
        emailTitleView = (TextView) rootView.findViewById(R.id.tv_email_title);
        jobNoTitle = (TextView) rootView.findViewById(R.id.tv_jobNo);
        // Euro style hides the job-number row and customer field and relabels the shop, phone and
        // email titles. The tester row is either hidden or relabelled.
        if (AppUtils.isEuroStyle(context)) {
            if (AppUtils.hideTesterName()) {
                testnameTitle.setVisibility(View.GONE);
                testnameLayout.setVisibility(View.GONE);
            } else {
                testnameTitle.setText(R.string.tester_info_euro);
            }
            jobNoTitle.setVisibility(View.GONE);
            customerEdit.setVisibility(View.GONE);
            shopnameTitle.setText(R.string.print_garage_name_euro);
            phoneTitle.setText(R.string.print_phonenumber_euro);
            emailTitleView.setText(R.string.print_email_euro);
        }
    }

    /**
     * get result from activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result deletes the temporary camera photo, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 相机拍照
                    // Case 1 returns before photoChanged is set; when cropping runs, its result
                    // returns as case 4, which sets it.
                    if (AppUtils.shouldCropCameraPhoto()) {
                        photoPicker.cropImage(tempPhotoPath,savePath,false);
                    }
                    return;
                case 2: // 本地图片
                    // The picked content URI is resolved to a file path, then cropped into
                    // savePath.
                    resultPath = photoPicker.getPath(getOwnerActivity(), data.getData());
                    photoPicker.cropImage(resultPath, savePath, false);
                    break;
                case 5: // 拍摄结果
                    if (data.getExtras() == null) return;
                    Bundle extras = data.getExtras();
                    Logger.info("photolog", "bundle:" + extras.toString());
                    String resulType = extras.getString("resulType");

                    resultPath = extras.getString("resultPath");
                    Logger.info("photolog", "resulType:" + resulType + " resultPath:" + resultPath);
                    // 拍照成功
                    if ("0".equals(resulType)) {
                        photoPicker.cropImage(resultPath, savePath, false);
                        // 录制的是视频
                    } else if ("1".equals(resulType)) {
                        ToastUtils.showToast(context, "很抱歉，暂时不支持视频，请重新拍照");
                    }
                    break;
                case 4:// 剪裁完毕

                    // The cropped file at savePath is shown and recorded on the loaded shop
                    // record. When no record exists yet, collectAndSave creates one later without
                    // this photo path.
                    ImageLoader.getInstance().displayImage("file://" + savePath, shopPictureView);
                    if (shopInfo != null)
                        shopInfo.setShopPhoto(savePath);

                    break;
                case 2000: // country selected
                    // The picker returns the readable country name under "display"; an empty value
                    // leaves the current country unchanged.
                    String country = data.getExtras().getString("display");
                    if (!TextUtils.isEmpty(country)) {
                        countryView.setText(country);
                        if (shopInfo != null) {
                            shopInfo.setCountry(country);
                        }
                    }
                    return;
                default:
                    return;
            }
            photoChanged = true;
        } else {
            FileUtils.deleteFile(tempPhotoPath);
        }
    }

    /**
     * Multi-size devices lay out by the host's window percent and ignore the orientation argument.
     * If the context is not a BaseListener, nothing changes there.
     */
    public final void applyLayoutOrientation(final int newOrientation) {
        if (AppUtils.supportsMultiSize(context)) {
            if (context instanceof BaseListener) {
                this.onPercentChanged(((BaseListener) context)
                        .getWindowPercent());
            }
        } else {
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                configChangeLayout.setOrientation(LinearLayout.HORIZONTAL);
                infoLayoutOne.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                infoLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                configChangeLayout.setOrientation(LinearLayout.VERTICAL);
                infoLayoutOne.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                infoLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are bound only after the base class starts, so the base dialog must not use these
        // fields earlier.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // open the next page.
    public final void openNextStep() {
        // Called only after a successful save and dismiss from onClick.
        pdfFileNamer.showPage(5);
    }

    // open tester info page.
    public final void openTesterInfo() {
        // Called after a check-free save from the add-tester tap.
        pdfFileNamer.showPage(4);
    }

    /**
     * Read input content.
     *
     * @param isNeedCheck true confirm is pressed.
     * @return false when the email is invalid
     */
    public final boolean collectAndSave(boolean isNeedCheck) {
        // An empty email always passes. A non-empty malformed one fails only when isNeedCheck is
        // true, and in that case nothing below is saved.
        String email = emailEdit.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            if (!StringUtils.isEmail(email) && isNeedCheck) {
                ToastUtils.showToast(context, R.string.register_email_format);
                return false;
            }
        }
        String company = companyNameEdit.getText().toString();
        String address_one = addressLine1Edit.getText().toString();
        String address_two = addressLine2Edit.getText().toString();
        String city = addressCityEdit.getText().toString();
        String provinceOrstate = addressProvinceEdit.getText().toString();
        String zipCode = zipcodeEdit.getText().toString();
        String testerName = testerEdit.getText().toString();
        String serviceFee = serviceFeeEdit.getText().toString();

        // A failed or empty load leaves shopInfo null, so a fresh record is made to hold the typed
        // values.
        if (shopInfo == null) {
            shopInfo = new ShopInfo();
        }
        shopInfo.setCompany_fullname(company);
        shopInfo.setAddressline1(address_one);
        shopInfo.setAddressline2(address_two);
        shopInfo.setCity(city);
        shopInfo.setAddressProvince(provinceOrstate);
        shopInfo.setZipcode(zipCode);
        shopInfo.setTelephone(phoneEdit.getText().toString());
        shopInfo.setEmail(email);
        shopInfo.setService_fee(serviceFee);
        shopInfo.setCountry(countryView.getText().toString());


        // The tester name goes to history, and the customer, fee and order number go to
        // preferences; initViews reads the customer name and order number back on the next start.
        reportRepository.setLastTester(testerName);
        preferences.putString("report_customer_name", customerEdit.getText().toString());
        preferences.putString("report_diag_service_fee", serviceFeeEdit.getText().toString());
        preferences.putString("repair_order_no", orderNoEdit.getText().toString());
        // The order number also goes to the current ECU session when one is returned.
        if (DiagnoseController.getInstance().getOrCreateEcuSession() != null)
            DiagnoseController.getInstance().getOrCreateEcuSession().setRepair_order_no(orderNoEdit.getText().toString());

        // The upload runs only after a new image was chosen and the cropped file exists. Its
        // callback ignores the result, so the shop record is saved without waiting for the upload.
        if (photoChanged && FileUtils.exists(savePath)) {
            ShopPhotoUploader photoUploader = new ShopPhotoUploader(new ShopPhotoUploader.UploadCallback() {
                @Override
                public void onResult(int i, String remotePath) {

                }
            });
            photoUploader.upload(shopPhotoPath, savePath);
        }

        // Stores the record under the same serial number initViews used to load it.
        reportRepository.saveShopInfo(serialNumber, shopInfo);

        return true;
    }

    /**
     * A null record leaves every field as it is. Otherwise each empty value is written as "", so
     * text from an earlier record is cleared.
     */
    public final void refreshShopInfo(ShopInfo info) {
        if (info == null)
            return;
        companyNameEdit.setText(TextUtils.isEmpty(info.getCompany_fullname()) ? "" : info.getCompany_fullname());
        addressLine1Edit.setText(TextUtils.isEmpty(info.getAddressline1()) ? "" : info.getAddressline1());
        addressLine2Edit.setText(TextUtils.isEmpty(info.getAddressline2()) ? "" : info.getAddressline2());
        addressCityEdit.setText(TextUtils.isEmpty(info.getCity()) ? "" : info.getCity());
        addressProvinceEdit.setText(TextUtils.isEmpty(info.getAddressProvince()) ? "" : info.getAddressProvince());
        zipcodeEdit.setText(TextUtils.isEmpty(info.getZipcode()) ? "" : info.getZipcode());
        phoneEdit.setText(TextUtils.isEmpty(info.getTelephone()) ? "" : info.getTelephone());
        emailEdit.setText(TextUtils.isEmpty(info.getEmail()) ? "" : info.getEmail());

        serviceFeeEdit.setText(TextUtils.isEmpty(info.getService_fee()) ? "" : info.getService_fee());
        countryView.setText(!TextUtils.isEmpty(info.getCountry()) ? info.getCountry() : "");
        String picPath = info.getPhoto_url();
        if (!StringUtils.isEmpty(picPath)) {
            if (picPath.contains("http")){
                ImageLoader.getInstance().displayImage(picPath, shopPictureView);
            }else {
                ImageLoader.getInstance().displayImage("file://" + picPath, shopPictureView);
            }
        }
    }

}
