/*
 * Lets the user edit the shop details printed on reports, such as name, address, phone, email,
 * postcode, fax and country, and pick a report logo. initViews loads the stored ShopInfo for the
 * device serial number into the fields through an async callback, and saveCompanyInfo validates
 * the fields and writes them back through the same CustomerNameHistory instance. Logo, address and
 * country choices come back as activity results that the host activity forwards through the
 * ActivityResultHandler hook. A static PopupWindow offers camera, gallery and cancel for the logo;
 * it is created, shown and dismissed by the helpers below. Lifecycle callbacks pair receiver
 * registration with unregistration and recycle the logo bitmap.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.login.CountrySelectActivity;
import com.renvenix.x431pro.activity.login.PrintEditInfoActivity;
import com.renvenix.x431pro.activity.setting.fragment.AccountShopinfoFragment;
import com.renvenix.x431pro.activity.setting.fragment.SimpleSettingFragment;
import com.renvenix.x431pro.widget.ClearEditText;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.diagnose.obdpin.PdfFileNamer;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.core.pro.model.shop.bean.ShopInfo;
import e.diag.app.task.request.ActivateTaskListener;
import app.util.PhotoPicker;
import app.core.pro.utils.ClickThrottle;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.config.storage.path.StoragePaths;
import app.ui.dialog.BaseDialog;
import base.kit.app.ui.dialog.CategoryPickerDialog;
import app.ui.dialog.TesterInfoDialog;
import app.ui.dialog.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as click listener for every clickable view and popup button, as the result handler
 * registered with the host activity, and as the callback for report-format selection.
 */
public class PrintEditInfoNewFragment extends BaseFragment implements
        ActivityResultHandler, View.OnClickListener, PdfFileNamer.ReportFormatCallback {

    /**
     * Static, so the path is shared by every instance of this fragment; it holds the logo file
     * path from the loaded shop or the latest crop.
     */
    public static String currentPhotoPath = "";
    public ShopInfo shopInfo = new ShopInfo();
    public ImageView logoView;
    public Button saveButton;
    /**
     * Set in onActivityCreated and passed to parentCallback.reportExit when the view is destroyed.
     */
    public long openTime = 0L;
    public ClearEditText garageNameEdit, companyAddressEdit, telephoneEdit,
            emailEdit, zipcodeEdit, faxEdit, reportFormatEdit, addressLine1Edit,
            addressLine2Edit, provinceEdit, cityEdit, countryEdit;
    public View garageNameLayout, companyAddressLayout, telephoneLayout,
            emailLayout, zipcodeLayout, faxLayout, addressLine1Layout, addressLine2Layout,
            layoutCompanyAddressProvince, layoutCompanyAddressCity, layoutCompanyCountry,
            layoutOptionalField;
    public ScrollView infoScrollView;
    public TextView endTimeView;
    public ImageView countryFlagIcon;

    public String companyName;
    public String companyAddress;
    public String telephoneNumber;
    public String emailAddress;
    public String zipcode;
    public String faxNumber, serialNumber;
    public String addressLine1, addressLine2, city, province;

    public PreferenceStore prefStore;
    public CustomerNameHistory shopInfoManager;
    /**
     * Stays null when the host activity does not implement ActivityResultRegistrar, because the
     * cast in onActivityCreated throws and is caught.
     */
    public ActivityResultRegistrar parentCallback = null;

    /**
     * Both paths are static and filled by initLogoPaths; tempImagePath receives cropped images and
     * logoStoragePath receives camera output.
     */
    public static String tempImagePath;
    public static String logoStoragePath;
    /**
     * Static, so one popup is shared across instances; every dismiss path also sets it back to
     * null so the next open builds a fresh one.
     */
    public static PopupWindow logoPopupWindow;
    public PhotoPicker imagePicker;
    public String pendingImagePath;
    public Bitmap logoBitmap;
    /**
     * Set to true on every activity result, whatever its request or result code.
     */
    public boolean hasPendingResult;

    /**
     * Runs through ReportFormatCallback; it reads the format back from shopInfoManager instead of
     * taking it as an argument, and skips the update while the view fields are not bound yet.
     */
    @Override
    public void onSelectReportFormatBack() {
        if (reportFormatEdit != null) {
            reportFormatEdit.setText(shopInfoManager.getReportFormat());
        }
    }

    /**
     * Registered for the "login" action in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("login")) {

            }
        }
    };

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.mine_printeditinfo_new_land, container, false);
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.setting_printinfo_txt);
    }

    @Override
    public int getSelectItem() {
        // Borrows the selected menu item from the shop-info fragment, or else from the simple
        // settings fragment, as found by class-name tag; it returns 17 when neither is present as
        // a BaseFragment.
        Fragment fragment = getFragmentManager().findFragmentByTag(
                AccountShopinfoFragment.class.getName());
        if (fragment == null || !(fragment instanceof BaseFragment)) {
            fragment = getFragmentManager().findFragmentByTag(
                    SimpleSettingFragment.class.getName());
            return (fragment == null || !(fragment instanceof BaseFragment)) ? 17
                    : ((BaseFragment) fragment).getSelectItem();
        }
        return ((BaseFragment) fragment).getSelectItem();
    }

    @Override
    public long getOpenTime() {
        return openTime;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only the first back press with no repeat dismisses the logo popup; returning false
        // leaves the event for other handlers, so back still navigates.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)) {
            dismissLogoPopup();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker receives this fragment so its camera, gallery and crop requests produce the
        // results handled in onActivityResult.
        imagePicker = new PhotoPicker(getActivity(), this);
        openTime = System.currentTimeMillis();
        try {
            // Results of activities started through getActivity().startActivityForResult go to the
            // activity, so registering here is how they reach handleActivityResult.
            parentCallback = (ActivityResultRegistrar) getActivity();
            if (parentCallback != null)
                parentCallback.setActivityResultHandler(this);
        } catch (Exception e) {
            Logger.error("EE", "infaceFragmentParent Error:" + e.toString());
        }
        shopInfoManager = new CustomerNameHistory(mContext);
        // initViews reads shopInfoManager and mContentView, so it has to run after the manager is
        // created and the view is inflated.
        initViews();

        initLogoPaths();

    }

    public final void initLogoPaths() {
        // Paths come from StoragePaths and are needed before any camera, gallery or crop request
        // in onClick or onActivityResult.
        tempImagePath = StoragePaths.getTempImagePath();
        logoStoragePath = StoragePaths.getLogoPath();
    }

    // --- Logo pop-up ---

    public final void toggleLogoPopup() {
        // With no popup this only creates one without showing it; a showing popup is dismissed and
        // cleared.
        if (logoPopupWindow != null) {
            if (logoPopupWindow.isShowing()) {
                logoPopupWindow.dismiss();
                logoPopupWindow = null;
            } else {
                showLogoPopupAsDropDown();
            }
        } else {
            createLogoPopup();
        }
    }

    public final void createLogoPopup() {
        // Size depends on orientation: portrait 1080x1920 gives 540x480 (half width, quarter
        // height), landscape 1920x1080 gives 640x360 (a third of each).
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_report_logo_popup_dialog, null);

        Button btnCamera = (Button) contentView.findViewById(R.id.pop_btnCamera);
        Button btnLocalImg = (Button) contentView.findViewById(R.id.pop_btnLocalImage);
        Button btnCancel = (Button) contentView.findViewById(R.id.pop_btnCancel);

        // The three buttons route to onClick, where each branch also dismisses the popup.
        btnCamera.setOnClickListener(this);
        btnLocalImg.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        logoPopupWindow = (screenHeight > screenWidth)
                ? new PopupWindow(contentView, screenWidth / 2, screenHeight / 4)
                : new PopupWindow(contentView, screenWidth / 3, screenHeight / 3);
        logoPopupWindow.setFocusable(true);
        logoPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside
        // dismiss the popup.
        logoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public final void initViews() {
        // Inside PrintEditInfoActivity the fragment root turns transparent so the activity
        // background shows through.
        if (getActivity() instanceof PrintEditInfoActivity) {
            mContentView.findViewById(R.id.layout_fragment)
                    .setBackgroundResource(R.color.transparent);
        }
        if (!GDApplication.isHomeMenuHidden()) {
            resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        }
        prefStore = PreferenceStore.getInstance(mContext);
        shopInfoManager = new CustomerNameHistory(mContext);
        endTimeView = (TextView) mContentView.findViewById(R.id.tvend_time);

        garageNameEdit = (ClearEditText) mContentView.findViewById(R.id.tvGarageName);
        garageNameLayout = mContentView.findViewById(R.id.layoutGarageName);
        companyAddressLayout = mContentView.findViewById(R.id.layoutCompanyAddress);
        companyAddressEdit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyAddress);
        telephoneEdit = (ClearEditText) mContentView.findViewById(R.id.tvTelephone);
        telephoneLayout = mContentView.findViewById(R.id.layoutTelephone);
        emailEdit = (ClearEditText) mContentView.findViewById(R.id.tvEmail);
        emailLayout = mContentView.findViewById(R.id.layoutEmail);
        zipcodeLayout = mContentView.findViewById(R.id.layoutCompanyZipcode);
        zipcodeEdit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyZipcode);
        faxLayout = mContentView.findViewById(R.id.layoutFax);
        faxEdit = (ClearEditText) mContentView.findViewById(R.id.tvFax);
        addressLine1Layout = mContentView.findViewById(R.id.layoutCompanyAddressLine1);
        addressLine1Edit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyAddressLine1);
        addressLine2Layout = mContentView.findViewById(R.id.layoutCompanyAddressLine2);
        addressLine2Edit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyAddressLine2);

        layoutCompanyAddressCity = mContentView.findViewById(R.id.layoutCompanyAddressCity);
        cityEdit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyAddressCity);
        layoutCompanyAddressProvince = mContentView.findViewById(R.id.layoutCompanyAddressProvince);
        provinceEdit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyAddressProvince);
        layoutCompanyCountry = mContentView.findViewById(R.id.layoutCompanyContry);
        layoutOptionalField = mContentView.findViewById(R.id.layout_optional_field);
        countryEdit = (ClearEditText) mContentView.findViewById(R.id.tvCompanyContry);
        countryFlagIcon = (ImageView) mContentView.findViewById(R.id.iv_company_country);
        countryFlagIcon.setOnClickListener(this);
        countryEdit.setOnClickListener(this);
        infoScrollView = (ScrollView) mContentView.findViewById(R.id.sv_print_info);
        // For this region group, fields capitalise the first letter, phone and fax use the phone
        // format, country and optional fields are hidden and fax is shown.
        if (AppUtils.isSpecialRegion(mContext)) {
            garageNameEdit.setFirstLetterCaps(true);
            companyAddressEdit.setFirstLetterCaps(true);
            telephoneEdit.setNAPhoneFormat(true);
            emailEdit.setFirstLetterCaps(true);
            zipcodeEdit.setFirstLetterCaps(true);
            faxEdit.setNAPhoneFormat(true);
            addressLine1Edit.setFirstLetterCaps(true);
            addressLine2Edit.setFirstLetterCaps(true);
            cityEdit.setFirstLetterCaps(true);
            provinceEdit.setFirstLetterCaps(true);

            layoutCompanyCountry.setVisibility(View.GONE);
            layoutOptionalField.setVisibility(View.GONE);
            faxLayout.setVisibility(View.VISIBLE);
        }
        saveButton = (Button) mContentView.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        logoView = (ImageView) mContentView.findViewById(R.id.pop_iv01);
        // For these brands the default logo drawable is swapped before any stored logo is loaded.
        if (AppUtils.isSpecialBrand(mContext) || AppUtils.isThirdBrand(mContext)
                || GDApplication.isTopdonBrand()) {
            logoView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.u2_normal_topdon));
        }
        logoView.setOnClickListener(this);
        if (AppUtils.isPostcodeLabelRegion(mContext)) {
            TextView zipTitle = (TextView) mContentView.findViewById(R.id.zip_title);
            zipTitle.setText(R.string.postcode);
        }
        companyAddressLayout.setVisibility(View.GONE);
        garageNameEdit.setNextFocusForwardId(R.id.tvCompanyAddressLine1);
        if (AppUtils.isFaxVisibleRegion(mContext)) {
            faxLayout.setVisibility(View.VISIBLE);
        }
        // The serial number stored in preferences is the key used both to load and to save shop
        // info.
        serialNumber = prefStore.getString("serialNo");
        // The progress dialog stays until the load callback runs; while it shows, the save button
        // does nothing.
        DialogUtils.showProgressDialog(mContext);
        shopInfoManager.loadShopInfo(serialNumber, new ActivateTaskListener() {
            @Override
            public void onSuccess(Bundle resultBundle) {
                // The callback can arrive after the fragment is detached, so it returns before
                // touching views or mContext.
                if (!PrintEditInfoNewFragment.this.isAdded()) {
                    return;
                }
                DialogUtils.dismissProgressDialog(mContext); // 取消等待框
                if (resultBundle != null) {
                    if (resultBundle.containsKey("shopInfo")) {
                        shopInfo = (ShopInfo) resultBundle.getSerializable("shopInfo");
                        fillFieldsFromShop(shopInfo); // 填充信息
                        currentPhotoPath = shopInfo.getPhoto_url();
                        ImageLoader.getInstance().displayImage("file://" + currentPhotoPath, logoView);
                    }
                }
            }

            @Override
            public void onFailure(int reason) {
                if (!PrintEditInfoNewFragment.this.isAdded()) {
                    return;
                }
                DialogUtils.dismissProgressDialog(mContext);
            }
        });
        // Runs after the region block, so this flag can show the optional fields again even where
        // the region logic hid them.
        if (GDApplication.isOptionalFieldShown())
            layoutOptionalField.setVisibility(View.VISIBLE);
    }

    /**
     * 要接Login广播
     */
    public final void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login"); // 登录
        // Registered on the host activity, so it must be unregistered from the same activity in
        // onDestroy.
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    // --- Save shop info ---

    public final void saveCompanyInfo() {
        // Fields are checked in screen order and the first failure shows a toast and returns
        // without saving.
        companyName = garageNameEdit.getText().toString();
        if (StringUtils.isEmpty(companyName)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.print_garage_name_txt) + mContext.getString(R.string.content_can_not_null));
            return;
        }

        companyAddress = companyAddressEdit.getText().toString();
        // isShown is true only when the view and all its ancestors are visible, so hidden rows
        // skip their checks.
        if (companyAddressLayout.isShown() && StringUtils.isEmpty(companyAddress)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.print_company_address_txt) + mContext.getString(R.string.content_can_not_null));
            return;
        }

        addressLine1 = addressLine1Edit.getText().toString();
        addressLine2 = addressLine2Edit.getText().toString();
        // An error is raised only if both lines are shown, both are empty and the region does not
        // make the address optional; one filled line is enough.
        if (addressLine1Layout.isShown() && addressLine2Layout.isShown()
                && StringUtils.isEmpty(addressLine1) && StringUtils.isEmpty(addressLine2)
                && !AppUtils.isAddressOptional(mContext)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.address_line_error_tips));
            return;
        }

        province = provinceEdit.getText().toString();
        if (layoutCompanyAddressProvince.isShown() && StringUtils.isEmpty(province)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.address_province_tips));
            return;
        }

        city = cityEdit.getText().toString();
        if (layoutCompanyAddressCity.isShown() && StringUtils.isEmpty(city)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.address_city_error_tips));
            return;
        }

        zipcode = zipcodeEdit.getText().toString();

        telephoneNumber = telephoneEdit.getText().toString();
        // Phone checks apply only when validation is required and the field is not in the phone
        // format; in that case an empty or malformed number is rejected.
        if (AppUtils.isPhoneValidationRequired() && !telephoneEdit.isNaPhoneFormat()) {
            if (StringUtils.isEmpty(telephoneNumber)) {
                ToastUtils.showToast(mContext, R.string.factoryphone_null);
                return;
            }
            if (!StringUtils.isPhoneNumber(telephoneNumber)) {
                ToastUtils.showToast(mContext, R.string.phone_number_error);
                return;
            }
        }
        emailAddress = emailEdit.getText().toString();

        faxNumber = faxEdit.getText().toString();

        // The async load may not have replaced shopInfo, or it may have been set to null, so a
        // fresh one is created here.
        if (shopInfo == null) {
            shopInfo = new ShopInfo();
        }
        // These four setters run before the postcode and email checks, so a later rejection still
        // leaves them changed on the in-memory shopInfo, though nothing is saved.
        shopInfo.setSerial_number(StringUtils.isEmpty(serialNumber) ? "" : serialNumber);
        shopInfo.setCompany_fullname(companyName);
        shopInfo.setTelephone(telephoneNumber);
        shopInfo.setCountry(countryEdit.getText().toString());
        // The postcode is required on every path, even though it is read without a check above.
        if (StringUtils.isEmpty(zipcode)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.register_hint_zipcode) + mContext.getString(R.string.content_can_not_null));
            return;
        }
        if (StringUtils.isEmpty(emailAddress)) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.register_hint_email) + mContext.getString(R.string.content_can_not_null));
            return;
        }
        if (!StringUtils.isEmail(emailAddress)) {
            ToastUtils.showToast(mContext, R.string.register_email_format);
            return;
        }

        shopInfo.setEmail(emailAddress);
        shopInfo.setZipcode(zipcode);
        shopInfo.setFax(faxNumber);
        shopInfo.setAddressline1(addressLine1);
        shopInfo.setAddressline2(addressLine2);
        shopInfo.setCity(city);
        shopInfo.setAddressProvince(province);

        // Only the listed fields are written into shopInfo; the address parts set by the address
        // picker and the photo URL from a crop remain whatever onActivityResult stored.
        shopInfoManager.saveShopInfo(serialNumber, shopInfo);
        ToastUtils.showToast(mContext, R.string.print_save_info_success_txt);
        // Inside PrintEditInfoActivity a successful save moves on to the next screen.
        if (getActivity() instanceof PrintEditInfoActivity) {
            ((PrintEditInfoActivity) getActivity()).openJointActivity();
        }
    }

    public final void fillFieldsFromShop(ShopInfo info) {
        // Null or empty values become "" so each field is cleared rather than left with earlier
        // text; the company address and logo are not filled here.
        if (info == null) {
            return;
        }
        garageNameEdit.setText(TextUtils.isEmpty(info.getCompany_fullname()) ? "" : info.getCompany_fullname());
        telephoneEdit.setText(TextUtils.isEmpty(info.getTelephone()) ? "" : info.getTelephone());
        countryEdit.setText(TextUtils.isEmpty(info.getCountry()) ? "" : info.getCountry());
        addressLine1Edit.setText(TextUtils.isEmpty(info.getAddressline1()) ? "" : info.getAddressline1());
        addressLine2Edit.setText(TextUtils.isEmpty(info.getAddressline2()) ? "" : info.getAddressline2());
        cityEdit.setText(TextUtils.isEmpty(info.getCity()) ? "" : info.getCity());
        provinceEdit.setText(TextUtils.isEmpty(info.getAddressProvince()) ? "" : info.getAddressProvince());
        emailEdit.setText(TextUtils.isEmpty(info.getEmail()) ? "" : info.getEmail());
        zipcodeEdit.setText(TextUtils.isEmpty(info.getZipcode()) ? "" : info.getZipcode());
        faxEdit.setText(TextUtils.isEmpty(info.getFax()) ? "" : info.getFax());
    }

    /**
     * The chosen category name is written into the postcode field and its index is kept in the tag
     * as a string, for example index 3 becomes "3".
     */
    public final void showCategoryPicker() {
        BaseDialog dialog;
        CategoryPickerDialog.OnCategorySelectListener listener = new CategoryPickerDialog.OnCategorySelectListener() {
            @Override
            public void onSelected(String name, int index) {
                zipcodeEdit.setText(name);
                zipcodeEdit.setTag(String.valueOf(index));
            }
        };
        dialog = new CategoryPickerDialog(getActivity(), listener);
        dialog.setTitleText(this.getString(R.string.repair_category));
        dialog.show();
    }

    /**
     * Entry point called by the host activity; it reuses onActivityResult so both paths run the
     * same logic.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        hasPendingResult = true;
        Activity activity = getActivity();
        // Any result other than RESULT_OK deletes the file at logoStoragePath.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 1) {
                // Request 1 crops the camera file into the temp path, but only when heavy-duty
                // mode is on.
                if (AppUtils.isHeavyDutyEnabled()) {
                    imagePicker.cropImage(logoStoragePath, tempImagePath, false);
                }
            } else if (requestCode == 2) {
                // Request 2 turns the gallery URI into a file path and crops it into the temp
                // path.
                pendingImagePath = imagePicker.getPath(getActivity(), data.getData());
                imagePicker.cropImage(pendingImagePath, tempImagePath, false);
            } else if (requestCode == 3) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The old bitmap is recycled before the reference is replaced; the new
                        // bitmap comes from the "data" extra and its path is stored in preferences
                        // under "report_logo_path".
                        if (logoBitmap != null)
                            logoBitmap.recycle();
                        logoBitmap = extras.getParcelable("data");
                        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                        logoView.setImageBitmap(logoBitmap);
                        logoView.setVisibility(ImageView.VISIBLE);
                        currentPhotoPath = tempImagePath;
                        prefStore.putString("report_logo_path", currentPhotoPath);
                    }
                }
            } else if (requestCode == 4) {
                if (logoBitmap != null)
                    logoBitmap.recycle();
                // Request 4 decodes the cropped file from tempImagePath and is the only branch
                // that writes the logo path into shopInfo, so a following save persists it.
                logoBitmap = BitmapFactory.decodeFile(tempImagePath);
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                logoView.setImageBitmap(logoBitmap);
                logoView.setVisibility(ImageView.VISIBLE);
                currentPhotoPath = tempImagePath;
                if (shopInfo != null) {
                    shopInfo.setPhoto_url(currentPhotoPath);
                }
            } else if (requestCode == 5) {     // 拍照录像 修改logo
                if (data.getExtras() == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                Logger.info("haizhi", "bundle:" + bundle.toString());
                String resultType = bundle.getString("resulType");
                pendingImagePath = bundle.getString("resultPath");
                Logger.info("haizhi", "resulType:" + resultType
                        + " resultPath:" + pendingImagePath);
                // Request 5 reads "resulType" and "resultPath" from the extras: "0" crops the
                // returned file and "1" shows a toast.
                if ("0".equals(resultType)) {
                    imagePicker.cropImage(pendingImagePath, tempImagePath, false);
                } else if ("1".equals(resultType)) {
                    ToastUtils.showToast(mContext,
                            "很抱歉，暂时不支持视频，请重新拍照");
                }
            } else if (requestCode == 1000) {
                ShopInfo info = (ShopInfo) data.getSerializableExtra("data");
                if (info != null) {
                    // The display address joins province, city, district and street with no
                    // separator, and the parts and coordinates are copied into shopInfo
                    // separately.
                    companyAddressEdit.setText(info.getProvince() + info.getCity()
                            + info.getDistrict() + info.getCompany_address());
                    shopInfo.setProvince(info.getProvince());
                    shopInfo.setCity(info.getCity());
                    shopInfo.setDistrict(info.getDistrict());
                    shopInfo.setCompany_address(info.getCompany_address());
                    shopInfo.setLat(info.getLat());
                    shopInfo.setLon(info.getLon());

                }
            } else if (requestCode == 2000) {
                Bundle bundle = data.getExtras();
                // The country result uses the "display" extra; empty values are ignored so the
                // current country stays.
                String displayCountry = bundle.getString("display");
                if (!TextUtils.isEmpty(displayCountry)) {
                    countryEdit.setText(displayCountry);
                    if (shopInfo != null) {
                        shopInfo.setCountry(displayCountry);
                    }
                }
            }
        } else {
            FileUtils.deleteFile(logoStoragePath);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save:
                // Saving is blocked while the load dialog is up, so the fields cannot be saved
                // before they are filled; the keyboard is hidden first.
                if (DialogUtils.isProgressShowing())
                    return;
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                saveCompanyInfo();
                break;

            case R.id.pop_iv01:
                // When the throttle allows it, the popup opens: if none existed, toggle creates it
                // and the next call shows it; if one was showing, toggle clears it and the next
                // call does nothing. Otherwise the gallery opens directly.
                if (ClickThrottle.isScanAvailable()) {
                    toggleLogoPopup();
                    showLogoPopupAsDropDown();
                    StringUtils.hideSoftInput(getActivity());
                } else {
                    imagePicker.pickImage();
                    dismissLogoPopup();
                }
                break;
            case R.id.tvCompanyAddress:
                // Repeat taps within 2000 ms and restricted regions are ignored; the picker result
                // returns as request 1000.
                if (StringUtils.isFastClick(2000L))
                    return;
                if (AppUtils.isRestrictedRegion(mContext))
                    return;
                Intent intent = new Intent(getActivity(),
                        SeleteAddressActivity.class);
                getActivity().startActivityForResult(intent, 1000);
                break;
            case R.id.tvCompanyZipcode:
                showCategoryPicker();
                break;
            case R.id.tvEmail:
                // The email field and the end-time view both go through the time picker, with
                // 09:00 and 22:00 as defaults when the field holds no time.
                showTimePicker(emailEdit, 9, 0);
                break;
            case R.id.tvend_time:
                showTimePicker(endTimeView, 22, 0);
                break;
            case R.id.iv_tester_info:
            case R.id.tv_tester_info:
                // This fragment is passed to the dialog as the report-format callback that updates
                // reportFormatEdit.
                TesterInfoDialog infoDialog = new TesterInfoDialog(mContext, this,
                        new PdfFileNamer(getActivity()), 0);
                infoDialog.setInputLocked(true);
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.show();
                break;
            case R.id.tvCompanyContry:
            case R.id.iv_company_country:
                Intent countryIntent = new Intent();
                countryIntent.setClass(mContext, CountrySelectActivity.class);
                getActivity().startActivityForResult(countryIntent, 2000);
                break;
            case R.id.pop_btnCamera:
                // The camera writes to logoStoragePath; a cancelled capture leads onActivityResult
                // to delete that file.
                imagePicker.takePhoto(logoStoragePath);
                dismissLogoPopup();
                break;
            case R.id.pop_btnLocalImage:
                imagePicker.pickImage();
                dismissLogoPopup();
                break;
            case R.id.pop_btnCancel:
                dismissLogoPopup();
                break;
            default:
                break;
        }
    }

    public void showTimePicker(final TextView view, int hour, int min) {

        // Existing "HH:mm" text overrides the defaults, for example "9:05" gives hour 9 and minute
        // 5; text without a colon keeps the defaults.
        if (!StringUtils.isEmpty(view.getText().toString())) {
            String time = view.getText().toString();
            String timeSplit[] = time.split(":");
            if (timeSplit.length > 1) {
                hour = Integer.valueOf(timeSplit[0]);
                min = Integer.valueOf(timeSplit[1]);
            }
        }
        new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                        // Single digits are zero-padded, so 7 and 3 become "07:03"; the dialog
                        // runs in 24-hour mode.
                        String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                        String min = minute < 10 ? "0" + minute : minute + "";
                        view.setText(hour + ":" + min);
                    }
                }, hour, min, true).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Exit time is reported only when the activity is not finishing, and any exception
            // there is swallowed.
            if (parentCallback != null && !getActivity().isFinishing()) {
                parentCallback.reportExit(openTime);
                dismissLogoPopup();
            }
        } catch (Exception e) {
        }
        // Clearing the handler stops the activity from forwarding results to a fragment without a
        // view.
        if (parentCallback != null)
            parentCallback.setActivityResultHandler(null);
    }

    @Override
    public void onPause() {
        // The popup is dismissed on pause so it is not left attached to a window that may be gone.
        dismissLogoPopup();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A popup open during rotation is rebuilt so its size matches the new screen dimensions
        // and is shown again.
        if (logoPopupWindow != null && logoPopupWindow.isShowing()) {
            logoPopupWindow.dismiss();
            createLogoPopup();
            if (logoPopupWindow != null)
                showLogoPopupAsDropDown();
        }
        // Clearing and requesting focus again on the focused field re-applies focus after the
        // configuration change.
        if (garageNameEdit != null && garageNameEdit.hasFocus()) {
            garageNameEdit.clearFocus();
            garageNameEdit.requestFocus();
        }
        if (telephoneEdit != null && telephoneEdit.hasFocus()) {
            telephoneEdit.clearFocus();
            telephoneEdit.requestFocus();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled and dropped so a later onActivityResult cannot recycle it a
        // second time.
        if (logoBitmap != null)
            logoBitmap.recycle();
        logoBitmap = null;
        super.onDestroy();
        // The receiver field is always non-null, so this always unregisters from the activity used
        // in onCreate.
        if (loginReceiver != null)
            getActivity().unregisterReceiver(loginReceiver);
    }

    /**
     * Clearing the static reference makes toggleLogoPopup build a fresh popup next time.
     */
    public final void dismissLogoPopup() {
        if (logoPopupWindow != null) {
            logoPopupWindow.dismiss();
            logoPopupWindow = null;
        }
    }

    public final void showLogoPopupAsDropDown() {
        // Returns when the fragment is detached, since logoView would no longer be on screen.
        if (!isAdded()) {
            return;
        }
        // 获取imageView的宽
        int imageWidth = logoView.getMeasuredWidth();
        if (null != logoPopupWindow) {
            int popupWidth = logoPopupWindow.getWidth();
            // The offset centres the popup under the logo: a 300 px image and a 640 px popup give
            // (300-640)/2 = -170.
            int xShift = (imageWidth - popupWidth) / 2;
            logoPopupWindow.showAsDropDown(logoView, xShift, 0);

        }
    }

}
