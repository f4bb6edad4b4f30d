/*
 * Collects a shop's details for a report: name, phone, address, and either shop type with business
 * hours or postcode, email and fax, depending on the build edition. The constructor inflates the
 * form and sets up its fields for the edition. It then loads the saved shop record asynchronously
 * into shopInfo and the form, and prepares a location callback that onStart registers and onStop
 * unregisters. onClick routes taps on fields, the shop image and popup buttons. Confirm runs
 * validateForm, which copies the form into shopInfo, uploads a changed photo and saves, before the
 * dialog closes and finishWithResult advances the report.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.setting.SeleteAddressActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.diagnose.obdpin.PdfFileNamer;
import app.core.pro.module.upload.ShopPhotoUploader;
import e.diag.app.task.request.ActivateTaskListener;
import app.core.pro.model.shop.bean.ShopInfo;
import app.config.AppConfig;
import app.util.AppUtils;
import app.core.pro.utils.ClickThrottle;
import app.util.PhotoPicker;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import app.config.storage.path.StoragePaths;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import msg.center.LocationRequest;
import msg.center.RequestDispatcher;
import msg.center.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import msg.center.ResponseCallback;

public class InstitutionInfoDialog extends BaseReportDialog {
    /**
     * Static, so shared by every instance and set by loadPaths. photoPath is the crop target and
     * the file uploaded when photoChanged is set; cameraPath receives camera shots and is deleted
     * when a photo result is not OK.
     */
    public static String photoPath = null;
    public static String cameraPath = null;
    public View formView = null;
    /**
     * Path taken from the last photo result bundle or gallery URI, then cropped into photoPath.
     */
    public String resultPath;
    /**
     * Set by onPhotoResult after a successful pick; validateForm uploads the photo only when this
     * is true and the photo file exists.
     */
    public boolean photoChanged;

    /**
     * Form values, copied from the edit texts by validateForm when the user confirms.
     */
    public String companyName = "";
    public String companyAddress = "";
    public String phone = "";
    public String email = "";
    public String zipcode = "";
    public String fax = "";
    public String note = "";
    public String addressLine1, addressLine2, city, province;
    public EditText companyNameEdit, companyAddressEdit, zipcodeEdit, emailEdit, phoneEdit, faxEdit;
    public EditText addressLine1Edit, addressLine2Edit, cityEdit, provinceEdit;
    public ImageView pictureView;

    /**
     * The loaded record replaces this in onSuccess; location responses and validateForm write into
     * it.
     */
    public ShopInfo shopInfo = new ShopInfo();
    public PreferenceStore userPrefs;
    public AppConfig appConfig;
    public Context context;
    public String serialNo;
    public PhotoPicker photoPicker;
    /**
     * Static, shared across instances; dismissLogoPopup both dismisses and clears it, so the next
     * tap builds a new popup.
     */
    public static PopupWindow logoPopup;
    /**
     * Loads and saves the shop record keyed by serialNo.
     */
    public CustomerNameHistory shopUploader;
    /**
     * Kept so onStop can dismiss it.
     */
    public StoreTypeDialog categoryDialog;
    public LinearLayout faxLayout;
    private LocationRequest locationRequest;
    private ResponseCallback locationCallback;


    public InstitutionInfoDialog(final Context context, PdfFileNamer.ReportFormatCallback mglistener, PdfFileNamer printRecordCreator, int printType) {
        super(context, mglistener, printRecordCreator, printType);
        this.context = context;
        setTitle(R.string.report_test_institutions);
        userPrefs = PreferenceStore.getInstance(context);
        // Upload key in the form shop/<day as yyyyMMdd>/<user id>/shopphoto.png. It is fixed at
        // construction, so a dialog left open past midnight still uses the day it was built.
        remotePath = "shop/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis()) + "/" + userPrefs.getString("user_id") + "/shopphoto.png";
        appConfig = AppConfig.getInstance();
        formView = LayoutInflater.from(context).inflate(
                R.layout.layout_input_institutions_info, null);
        photoPicker = new PhotoPicker(this.context, getOwnerActivity());
        getNeutralButton().setVisibility(View.VISIBLE);
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.skip);
        getNeutralButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        faxLayout = formView.findViewById(R.id.ll_company_fax);
        companyNameEdit = (EditText) formView
                .findViewById(R.id.edit_company_name);
        companyAddressEdit = (EditText) formView.findViewById(R.id.edit_company_address);
        zipcodeEdit = (EditText) formView.findViewById(R.id.edit_company_zipcode);
        emailEdit = (EditText) formView.findViewById(R.id.edit_company_emial);
        // Only warns when leaving a field whose text is not an email; the blocking check is in
        // validateForm.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (!StringUtils.isEmail(emailEdit.getText().toString())) {
                        ToastUtils.showToast(context, R.string.register_email_format);
                    }
                }
            }
        });
        phoneEdit = (EditText) formView.findViewById(R.id.edit_company_phone);
        faxEdit = (EditText) formView.findViewById(R.id.edit_company_fax);
        addressLine1Edit = (EditText) formView.findViewById(R.id.edit_company_address_line1);
        addressLine2Edit = (EditText) formView.findViewById(R.id.edit_company_address_line2);
        cityEdit = (EditText) formView.findViewById(R.id.edit_company_address_city);
        provinceEdit = (EditText) formView.findViewById(R.id.edit_company_address_province);
        // The same edition test is repeated in validateForm and fillForm, and all three must agree
        // or values land in the wrong fields. In this mode the separate address fields are hidden,
        // and the address, type and hour fields become tap-only pickers routed through onClick.
        if (AppUtils.isChinaEdition() && !AppUtils.isOverseasEdition(this.context) && !GDApplication.isGlobalBuild() && !AppUtils.isFaxEdition(this.context)) {
            faxLayout.setVisibility(View.VISIBLE);
            faxEdit.setVisibility(View.VISIBLE);
            faxEdit.setVisibility(View.VISIBLE);
            addressLine1Edit.setVisibility(View.GONE);
            addressLine2Edit.setVisibility(View.GONE);
            cityEdit.setVisibility(View.GONE);
            provinceEdit.setVisibility(View.GONE);
            // In this mode the zipcode, email and fax fields hold the shop type and business hours
            companyAddressEdit.setFocusable(false);
            companyAddressEdit.setOnClickListener(this);
            zipcodeEdit.setFocusable(false);
            zipcodeEdit.setOnClickListener(this);
            zipcodeEdit.setHint(R.string.shop_type);
            emailEdit.setFocusable(false);
            emailEdit.setOnClickListener(this);
            emailEdit.setHint(R.string.shop_business_start);
            faxEdit.setFocusable(false);
            faxEdit.setOnClickListener(this);
            faxEdit.setHint(R.string.shop_business_end);
        } else {
            companyAddressEdit.setVisibility(View.GONE);
            if (AppUtils.isFaxEdition(this.context)) {
                faxLayout.setVisibility(View.VISIBLE);
                faxEdit.setVisibility(View.VISIBLE);
                emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
        pictureView = (ImageView) formView.findViewById(R.id.iv_shop_picture);
        // Certain device builds get a different placeholder image.
        if (AppUtils.isTopdonDevice(this.context) || AppUtils.isTopdonOemDevice(this.context) || GDApplication.isTopdonBuild()) {
            pictureView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.u2_normal_topdon));
        }
        pictureView.setOnClickListener(this);
        serialNo = userPrefs.getString("serialNo");
        shopUploader = new CustomerNameHistory(this.context);
        // Whichever load callback fires dismisses this progress dialog.
        DialogUtils.showProgressDialog(context);
        shopUploader.loadShopInfo(serialNo, new ActivateTaskListener() {
            @Override
            public void onFailure(int error) {
                // Skips UI work once the form view is gone.
                if (formView == null) {
                    return;
                }
                DialogUtils.dismissProgressDialog(context);
            }

            @Override
            public void onSuccess(Bundle data) {
                if (formView == null) {
                    return;
                }
                DialogUtils.dismissProgressDialog(context);
                shopInfo = (ShopInfo) data.getSerializable("shopInfo");
                fillForm(shopInfo);
                String photoUrl = shopInfo == null ? null : shopInfo.getPhoto_url();
                if (!StringUtils.isEmpty(photoUrl)) {
                    ImageLoader.getInstance().displayImage(photoUrl.contains("http") ? photoUrl : "file://" + photoUrl, pictureView);
                }
            }


        });
        loadPaths();
        locationRequest = new LocationRequest("location", 1000);
        // The response replaces the address parts and coordinates on shopInfo and rewrites the
        // address field. Registered while the dialog shows (onStart, onStop).
        locationCallback = new ResponseCallback() {

            @Override
            public void onResponse(Response<?> response) {
                ShopInfo data = (ShopInfo) response.getData();
                // Parts are joined without separators, the same format fillForm builds in this
                // mode.
                companyAddressEdit.setText(data.getProvince() + data.getCity() + data.getDistrict() + data.getCompany_address());
                shopInfo.setProvince(data.getProvince());
                shopInfo.setCity(data.getCity());
                shopInfo.setDistrict(data.getDistrict());
                shopInfo.setCompany_address(data.getCompany_address());
                shopInfo.setLon(data.getLon());
                shopInfo.setLat(data.getLat());
            }


        };
    }

    public String remotePath;

    @Override
    public View createCustomView() {
        return formView;
    }

    public final void loadPaths() {
        photoPath = StoragePaths.getLogoPath();
        cameraPath = StoragePaths.getTempImagePath();
    }

    public final void dismissLogoPopup() {
        if (null != logoPopup) {
            logoPopup.dismiss();
            logoPopup = null;
        }
    }

    /**
     * With no popup, this builds one, which onClick then shows through showLogoPopupAsDropDown. A
     * popup that exists and is showing is dismissed but kept, so the following
     * showLogoPopupAsDropDown shows it again.
     */
    public final void toggleLogoPopup() {
        if (null != logoPopup) {
            if (logoPopup.isShowing()) {
                logoPopup.dismiss();
            }
        } else {
            showLogoPopup();
        }
    }

    /**
     * Builds the popup but does not show it. Its size depends on orientation: a portrait 1080x1920
     * screen gives 540x480, and a landscape 1920x1080 screen gives 640x360.
     */
    public final void showLogoPopup() {

        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int screenHeight = m.heightPixels;
        int screenWidth = m.widthPixels;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_report_logo_popup_dialog, null);
        Button btnCamera = (Button) layout.findViewById(R.id.pop_btnCamera);
        Button btnLocalImage = (Button) layout.findViewById(R.id.pop_btnLocalImage);
        Button btnCancel = (Button) layout.findViewById(R.id.pop_btnCancel);
        btnCamera.setOnClickListener(this);
        btnLocalImage.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        if (screenHeight > screenWidth) {
            logoPopup = new PopupWindow(layout, screenWidth / 2, screenHeight / 4);
        } else {
            logoPopup = new PopupWindow(layout, screenWidth / 3, screenHeight / 3);
        }
        logoPopup.setFocusable(true);
        logoPopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can close the popup.
        logoPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Handles results of the photo flow. Request 5 reads a result bundle and crops its path when
     * the type is "0". Request 1 crops the camera file, and request 2 resolves a gallery URI and
     * crops it. Request 4 shows photoPath and records it on shopInfo. Any result that is not OK
     * deletes the camera file.
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    Logger.info("shop_dev", "bundle:" + bundle.toString());
                    String type = bundle.getString("resulType");
                    resultPath = bundle.getString("resultPath");
                    Logger.info("shop_dev", "resulType:" + type + " resultPath:" + resultPath);
                    if ("0".equals(type)) {
                        photoPicker.cropImage(resultPath,
                                photoPath, false);
                    } else if ("1".equals(type)) {
                        //视频
                        ToastUtils.showToast(context, "很抱歉，暂时不支持视频，请重新拍照");
                    }

                    break;
                case 1:
                    if (AppUtils.isSdCardAvailable()) {
                        photoPicker.cropImage(cameraPath, photoPath,
                                false);
                    }
                    // Returns before photoChanged is set, unlike cases 5, 2 and 4.
                    return;
                case 2:
                    Uri photoUri = data.getData();
                    resultPath = this.photoPicker.getPath(getOwnerActivity(), photoUri);
                    this.photoPicker.cropImage(resultPath, photoPath, false);

                    break;
                case 4:
                    ImageLoader.getInstance().displayImage("file://" + photoPath, pictureView);
                    if (null != shopInfo) {
                        shopInfo.setShopPhoto(photoPath);
                    }
                    break;
                default:
                    return;
            }
            // Marks the photo for upload on the next confirm.
            photoChanged = true;
        } else {
            // A cancelled or failed result discards any partial camera file.
            FileUtils.deleteFile(cameraPath);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_company_address:
                // Ignores repeat taps within 2000 ms, so the address picker is not opened twice.
                if (StringUtils.isFastClick(2000L)) {
                    return;
                }
                getContext().startActivity(new Intent(context, SeleteAddressActivity.class));

                break;
            case R.id.edit_company_emial:
                // Default times when the field is empty: 09:00 for the start and 22:00 for the
                // end.
                showTimePicker(emailEdit, 9, 0);
                break;
            case R.id.edit_company_fax:
                showTimePicker(faxEdit, 22, 0);
                break;
            case R.id.edit_company_zipcode:
                showCategoryPicker();
                break;
            case R.id.iv_shop_picture:
                if (ClickThrottle.isClickAllowed()) {
                    toggleLogoPopup();
                    // Shows whatever popup toggleLogoPopup left behind, anchored below the image.
                    showLogoPopupAsDropDown();
                    break;
                }
                // a rejected tap is ignored
                break;
            case R.id.pop_btnLocalImage:
                photoPicker.pickImage();
                dismissLogoPopup();
                break;
            case R.id.pop_btnCamera:
                photoPicker.takePhoto(cameraPath);
                dismissLogoPopup();
                break;
            case R.id.pop_btnCancel:
                dismissLogoPopup();
                break;
            // On confirm, a failed validation keeps the dialog open. On success, control falls
            // through into the skip case and closes it, after validateForm has already saved the
            // data.
            case R.id.button3:
                if (!validateForm()) {
                    return;
                }

            case R.id.button2:
                dismissLogoPopup();
                // Cleared before dismiss(); then, for both confirm and skip, finishWithResult
                // moves the report on to page 1.
                cancelOnDismiss = false;
                dismiss();
                finishWithResult();
                break;
        }
    }

    public final void finishWithResult() {
        pdfFileNamer.showPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location responses reach this dialog only between onStart and onStop.
        RequestDispatcher.getInstance().register(locationRequest, locationCallback);
        applyPercentSize();
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestDispatcher.getInstance().unregister(locationRequest, locationCallback);
        // Closes the child dialogs and the popup so that none outlive this dialog.
        if (categoryDialog != null && categoryDialog.isShowing()) {
            categoryDialog.dismiss();
        }
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        dismissLogoPopup();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false at the first failing check after showing a toast. Checks run in this order:
     * name, visible address, address lines, city, province, empty phone, phone format, then the
     * edition's own fields. It returns true only after writing shopInfo, starting any photo upload
     * and calling saveShopInfo, so calling it has side effects.
     */
    public final boolean validateForm() {
        companyName = companyNameEdit.getText().toString();
        companyAddress = companyAddressEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        email = emailEdit.getText().toString();
        zipcode = zipcodeEdit.getText().toString();
        fax = faxEdit.getText().toString();
        addressLine1 = addressLine1Edit.getText().toString();
        addressLine2 = addressLine2Edit.getText().toString();
        city = cityEdit.getText().toString();
        province = provinceEdit.getText().toString();

        if (StringUtils.isEmpty(companyName)) {
            ToastUtils.showToast(context, context.getString(R.string.print_garage_name_txt)
                    + context.getString(R.string.content_can_not_null));
            companyNameEdit.requestFocus();
            return false;
        } else if (companyAddressEdit.isShown() && StringUtils.isEmpty(companyAddress)) {
            ToastUtils.showToast(context, context.getString(R.string.print_company_address_txt)
                    + context.getString(R.string.content_can_not_null));
            return false;
        } else if (addressLine1Edit.isShown() && addressLine2Edit.isShown() &&
                StringUtils.isEmpty(addressLine1) && StringUtils.isEmpty(addressLine2)) {
            ToastUtils.showToast(context, context.getString(R.string.address_line_error_tips));
            return false;
        } else if (cityEdit.getVisibility() == View.VISIBLE && StringUtils.isEmpty(city)) {
            ToastUtils.showToast(context, context.getString(R.string.address_city_error_tips));
            return false;
        } else if (provinceEdit.isShown() && StringUtils.isEmpty(province)) {
            ToastUtils.showToast(context, context.getString(R.string.address_province_tips));
            return false;
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(context, R.string.factoryphone_null);
            return false;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(context,
                    R.string.mine_bind_phone_error);
            return false;
        } else {
            shopInfo.setSerial_number(serialNo);
            shopInfo.setCompany_fullname(companyName);
            shopInfo.setTelephone(phone);

            if (AppUtils.isChinaEdition() && !AppUtils.isOverseasEdition(this.context) && !GDApplication.isGlobalBuild() && !AppUtils.isFaxEdition(this.context)) {

                // The store type comes from the tag set by the category picker, which holds the
                // type id as a string rather than the displayed name. An untouched field saves "".
                shopInfo.setStore_type(null == zipcodeEdit.getTag() ? "" : (String) zipcodeEdit.getTag());
                // In this mode the email and fax fields hold the start and end business hours as
                // HH:mm.
                shopInfo.setStart_business_hours(email);
                shopInfo.setEnd_business_hours(fax);
            } else {
                if (StringUtils.isEmpty(zipcode)) {
                    ToastUtils.showToast(context, context.getString(R.string.register_hint_zipcode)
                            + context.getString(R.string.content_can_not_null));
                    return false;
                } else if (StringUtils.isEmpty(email)) {
                    ToastUtils.showToast(context, context.getString(R.string.register_hint_email)
                            + context.getString(R.string.content_can_not_null));
                    return false;
                } else if (!StringUtils.isEmail(email)) {
                    ToastUtils.showToast(context, R.string.register_email_format);
                    return false;
                }
                shopInfo.setEmail(email);
                shopInfo.setZipcode(zipcode);
                shopInfo.setFax(fax);
                shopInfo.setAddressline1(addressLine1);
                shopInfo.setAddressline2(addressLine2);
                shopInfo.setCity(city);
                shopInfo.setAddressProvince(province);
            }

            // The upload result is ignored, and the record is saved whatever the upload outcome.
            if (photoChanged && FileUtils.exists(photoPath)) {
                ShopPhotoUploader shopPhotoUploader = new ShopPhotoUploader(new ShopPhotoUploader.UploadCallback() {
                    @Override
                    public void onResult(int error, String errorMsg) {
                    }
                });
                shopPhotoUploader.upload(remotePath, photoPath);
            }

            shopUploader.saveShopInfo(serialNo, shopInfo);
        }

        return true;
    }

    /**
     * A null record leaves the form untouched, and each empty or null value is shown as "".
     */
    public final void fillForm(ShopInfo shopInfo) {
        if (null == shopInfo) {
            return;
        }
        companyNameEdit.setText(StringUtils.isEmpty(shopInfo.getCompany_fullname()) ? "" : shopInfo.getCompany_fullname());

        phoneEdit.setText(StringUtils.isEmpty(shopInfo.getTelephone()) ? "" : shopInfo.getTelephone());
        if (AppUtils.isChinaEdition() && !AppUtils.isOverseasEdition(this.context) && !GDApplication.isGlobalBuild() && !AppUtils.isFaxEdition(this.context)) {
            emailEdit.setText(StringUtils.isEmpty(shopInfo.getStart_business_hours()) ? "" : shopInfo.getStart_business_hours());
            if (!StringUtils.isEmpty(shopInfo.getStore_type())) {
                // The stored type must be an integer string. It is turned into a display name,
                // while the tag keeps the raw id so that validateForm saves it unchanged.
                zipcodeEdit.setText(StoreTypeDialog.getTypeName(Integer.valueOf(shopInfo.getStore_type())));
                zipcodeEdit.setTag(shopInfo.getStore_type());
            }

            faxEdit.setText(StringUtils.isEmpty(shopInfo.getEnd_business_hours()) ? "" : shopInfo.getEnd_business_hours());


            // Shows province, city, district and street joined without separators, the same as the
            // location callback.
            String detailAddress = (StringUtils.isEmpty(shopInfo.getProvince()) ? "" : shopInfo.getProvince())
                    + (StringUtils.isEmpty(shopInfo.getCity()) ? "" : shopInfo.getCity())
                    + (StringUtils.isEmpty(shopInfo.getDistrict()) ? "" : shopInfo.getDistrict())
                    + (TextUtils.isEmpty(shopInfo.getCompany_address()) ? "" : shopInfo.getCompany_address());
            companyAddressEdit.setText(detailAddress);
        } else {
            emailEdit.setText(StringUtils.isEmpty(shopInfo.getEmail()) ? "" : shopInfo.getEmail());
            zipcodeEdit.setText(StringUtils.isEmpty(shopInfo.getZipcode()) ? "" : shopInfo.getZipcode());
            faxEdit.setText(StringUtils.isEmpty(shopInfo.getFax()) ? "" : shopInfo.getFax());
            addressLine1Edit.setText(StringUtils.isEmpty(shopInfo.getAddressline1()) ? "" : shopInfo.getAddressline1());
            addressLine2Edit.setText(StringUtils.isEmpty(shopInfo.getAddressline2()) ? "" : shopInfo.getAddressline2());
            cityEdit.setText(StringUtils.isEmpty(shopInfo.getCity()) ? "" : shopInfo.getCity());
            provinceEdit.setText(StringUtils.isEmpty(shopInfo.getAddressProvince()) ? "" : shopInfo.getAddressProvince());
        }
    }

    public final void showLogoPopupAsDropDown() {
        if (logoPopup != null) {
            // The negative x offset lines the popup's right edge up with the image's: a 540-wide
            // popup over a 200-wide image gives -340.
            logoPopup.showAsDropDown(pictureView, -(logoPopup.getWidth() - pictureView.getWidth()), 0);
        }
    }

    public final void showCategoryPicker() {
        // A selection writes the name for display and the id as the tag.
        categoryDialog = new StoreTypeDialog(getContext(), new StoreTypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(String name, int id) {
                zipcodeEdit.setText(name);
                zipcodeEdit.setTag(String.valueOf(id));
            }
        });
        categoryDialog.setTitleText("选择类别");
        categoryDialog.show();
    }

    /**
     * Kept so onStop can close it.
     */
    public TimePickerDialog timeDialog;

    /**
     * hours and minutes are defaults, and existing "HH:mm" text overrides them: "08:30" gives 8
     * and 30. Both parts must be digits. Text without a colon keeps the defaults.
     */
    public void showTimePicker(final TextView textView, int hours, int minutes) {

        if (!StringUtils.isEmpty(textView.getText().toString())) {
            String[] strings = textView.getText().toString().split(":");
            if (strings.length > 1) {
                hours = Integer.valueOf(strings[0]);
                minutes = Integer.valueOf(strings[1]);
            }

        }
        timeDialog = new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Pads to two digits, so 9 and 5 become "09:05", the form parsed on the next open.
                String hourStr = hour < 10 ? ("0" + hour) : (hour + "");
                String minuteStr = minute < 10 ? ("0" + minute) : (minute + "");
                textView.setText(hourStr + ":" + minuteStr);
            }

        }, hours, minutes, true);
        timeDialog.show();
    }

}
