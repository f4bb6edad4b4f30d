/*
 * Collects the tester and customer names for a diagnostic report, shows the shop details that go
 * with it, and then sends the user to the next step. The constructor inflates the view and sets up
 * the base dialog's buttons. initViews runs on each onStart: it binds the views, prefills names
 * from history and preferences, and starts an asynchronous shop-info load whose result
 * fillShopInfo writes into the views. onClick checks the input with validateInput, which also
 * saves the names, then dismisses and either calls the report-format callback or asks pdfFileNamer
 * to show another page.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.TesterInfoDropdownEditText;

import java.util.ArrayList;

import app.core.pro.model.shop.bean.ShopInfo;
import e.diag.app.task.request.ActivateTaskListener;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.diagnose.obdpin.PdfFileNamer;
import app.config.AppConfig;
import app.util.AppUtils;
import app.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

public class ReportInfoDialog extends BaseReportDialog {
    public View rootView = null;
    public Context context;
    public CustomerNameHistory nameHistory;
    public TesterInfoDropdownEditText testerInput;
    public ClearEditText customerInput;
    /**
     * initViews replaces this with the list from nameHistory. validateInput checks against it, so
     * only tester names not already in history get added.
     */
    public ArrayList<String> testerList = new ArrayList<>();
    public TextView modifyButton;
    public String testerName;
    public String customerName;
    public ImageView shopPictureView;
    public TextView shopNameView;
    public TextView addressView;
    public TextView zipcodeView;
    public TextView emailView;
    public TextView phoneView;
    public TextView faxView;
    public View faxLayout;
    public String serialNo;
    public PreferenceStore prefs;
    public ShopInfo shopInfo;
    public AppConfig configManager;

    /**
     * Second is Skip and third is Confirm. The first (Add) is shown only when isAddEnabled() is
     * true, and the theme is applied to buttons 1 and 2.
     */
    public ReportInfoDialog(Context context, PdfFileNamer.ReportFormatCallback callback, PdfFileNamer reportNamer, int type) {
        super(context, callback, reportNamer, type);
        this.context = context;
        setTitle(R.string.more_information);
        prefs = PreferenceStore.getInstance(context);
        nameHistory = new CustomerNameHistory(context);
        this.configManager = AppConfig.getInstance();
        nameHistory = new CustomerNameHistory(this.context);
        // Inflated once here with no parent and returned by createCustomView; the view lookups
        // wait until initViews.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_input_more_info, null);
        getSecondButton().setVisibility(View.VISIBLE);
        getThirdButton().setVisibility(View.VISIBLE);
        getSecondButton().setText(R.string.skip);
        if (isAddEnabled()) {
            getFirstButton().setVisibility(View.VISIBLE);
            getFirstButton().setText(R.string.add);
            setButtonTextColor(1, this.context.getResources().getColor(com.iwall.cybersdk.R.color.black));
        }
        getThirdButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        applyButtonTheme(1);
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    public void initViews() {
        modifyButton = (TextView) rootView.findViewById(R.id.tv_modify);
        modifyButton.setOnClickListener(this);
        // When AppUtils reports that modifying is disabled, the modify link is hidden, but its
        // click listener is still attached.
        if (AppUtils.isModifyDisabled(context)) {
            modifyButton.setVisibility(View.GONE);
        }
        testerInput = (TesterInfoDropdownEditText) rootView.findViewById(R.id.edit_tester);
        testerInput.setView(testerInput);
        testerInput.setFirstLetterCaps(true);
        customerInput = (ClearEditText) rootView.findViewById(R.id.edit_customer);
        customerInput.setFirstLetterCaps(true);
        // In job-number mode the customer field's label and hint switch to the job-number string.
        // validateInput uses the same check to pick its error text.
        if (AppUtils.isJobNoMode(context)) {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_jobNo);
            textView.setText(R.string.customer_info_red);
            customerInput.setHint(R.string.customer_info_red);
        }

        shopPictureView = (ImageView) rootView.findViewById(R.id.iv_shop_picture);
        if (AppUtils.isAltLogoDevice(context) || AppUtils.isAltLogoProduct(context) || GDApplication.isAltLogoApp()) {
            shopPictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.u2_normal_topdon));
        }
        shopNameView = (TextView) rootView.findViewById(R.id.tv_shopname);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        zipcodeView = (TextView) rootView.findViewById(R.id.tv_zipcode);
        emailView = (TextView) rootView.findViewById(R.id.tv_email);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        faxView = (TextView) rootView.findViewById(R.id.tv_fax);
        faxLayout = rootView.findViewById(R.id.layout_Fax);

        // The tester field is prefilled only while it is empty, so a later onStart that runs
        // initViews again does not overwrite what the user typed. The caret goes to the end of the
        // name.
        testerName = nameHistory.getLastTester();
        if (!StringUtils.isEmpty(testerName) && TextUtils.isEmpty(testerInput.getText())) {
            testerInput.setText(testerName);
            testerInput.setSelection(testerName.length());
        }
        testerList = (ArrayList<String>) nameHistory.getNames();
        testerInput.setList(testerList);

        // The saved customer name is reused only when the current VIN equals the last VIN, both
        // defaulting to an empty string, so a name entered for one vehicle is not offered for
        // another.
        customerName = prefs.getString("report_customer_name");
        if (!StringUtils.isEmpty(customerName) && TextUtils.isEmpty(customerInput.getText()) && prefs.getString("car_vin", "").equals(prefs.getString("last_car_vin", ""))) {
            customerInput.setText(customerName);
        }

        String logoPath = configManager.getValue("report_logo_path");
        if (!StringUtils.isEmpty(logoPath)) {
            if (logoPath.contains("http")) {
                ImageLoader.getInstance().displayImage(logoPath, shopPictureView);
            } else {
                ImageLoader.getInstance().displayImage("file://" + logoPath, shopPictureView);
            }
        }

        serialNo = prefs.getString("serialNo");
        // A progress dialog is shown before the shop-info request and dismissed in both callbacks.
        // The serial number read from preferences is passed to the loader.
        DialogUtils.showProgressDialog(context);
        nameHistory.loadShopInfo(serialNo, new ActivateTaskListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // The callback may arrive later. If rootView is null, it returns without touching
                // any view or the progress dialog.
                if (rootView == null) {
                    return;
                }
                DialogUtils.dismissProgressDialog(context);
                shopInfo = (ShopInfo) bundle.getSerializable("shopInfo");
                fillShopInfo(shopInfo);
                String photo_url = shopInfo == null ? null : shopInfo.getPhoto_url();
                if (!StringUtils.isEmpty(photo_url)) {
                    ImageLoader.getInstance().displayImage(photo_url.contains("http") ? photo_url : "file://" + photo_url, shopPictureView);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (rootView == null) {
                    return;
                }
                DialogUtils.dismissProgressDialog(context);
            }
        });


        // In the domestic, non-foreign case without fax display, the zip and email rows are
        // relabelled. fillShopInfo uses the same condition to put the store type and business
        // hours into those rows. Otherwise, if fax display is enabled, the fax row is made
        // visible.
        if (AppUtils.isDomesticVersion() && !AppUtils.isForeignMode(context) && !GDApplication.isForeignApp() && !AppUtils.isFaxShown(context)) {
            TextView zipTitleView = (TextView) rootView.findViewById(R.id.zip_title);
            TextView emailTitleView = (TextView) rootView.findViewById(R.id.email_title);
            zipTitleView.setText(R.string.shop_type_2);
            emailTitleView.setText(R.string.shop_business_time_2);
        } else if (AppUtils.isFaxShown(context)) {
            faxLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false with a toast at the first empty field, tester before customer, and saves
     * nothing in that case. On success it adds an unseen tester name to history, records it as the
     * last tester, and stores the customer name under the key that initViews reads back.
     */
    public final boolean validateInput() {
        String tester = testerInput.getText().toString();
        if (StringUtils.isEmpty(tester)) {
            ToastUtils.showToast(context, R.string.tester_error);
            return false;
        }
        if (StringUtils.isEmpty(customerInput.getText().toString())) {
            String errorMessage = context.getResources().getString(com.launch.core.R.string.customer_error);
            if (AppUtils.isJobNoMode(context)) {
                // The replacement only happens when the loaded string contains that exact English
                // phrase; otherwise the message is shown unchanged.
                errorMessage = errorMessage.replace("Customer Name", "Job No");
            }
            ToastUtils.showToast(context, errorMessage);
            return false;
        }
        if (!StringUtils.isEmpty(tester) && !testerList.contains(tester)) {
            nameHistory.addName(tester);
        }
        nameHistory.setLastTester(tester);
        prefs.putString("report_customer_name", customerInput.getText().toString());
        return true;
    }

    /**
     * fill shop info
     */
    public final void fillShopInfo(ShopInfo shopInfo) {
        if (shopInfo == null) {
            return;
        }
        // Each field is written only when non-empty, so an empty value leaves whatever the layout
        // or an earlier call put there.
        if (!StringUtils.isEmpty(shopInfo.getCompany_fullname())) {
            shopNameView.setText(shopInfo.getCompany_fullname());
        }
        if (!StringUtils.isEmpty(shopInfo.getTelephone())) {
            phoneView.setText(shopInfo.getTelephone());
        }
        if (!StringUtils.isEmpty(shopInfo.getFax())) {
            faxView.setText(shopInfo.getFax());
        }
        if (AppUtils.isDomesticVersion() && !AppUtils.isForeignMode(context) && !GDApplication.isForeignApp() && !AppUtils.isFaxShown(context)) {
            // Domestic format: province, city, district and street are joined with no separator,
            // and a missing part adds nothing.
            StringBuilder address = new StringBuilder();
            address.append(StringUtils.isEmpty(shopInfo.getProvince()) ? "" : shopInfo.getProvince());
            address.append(StringUtils.isEmpty(shopInfo.getCity()) ? "" : shopInfo.getCity());
            address.append(StringUtils.isEmpty(shopInfo.getDistrict()) ? "" : shopInfo.getDistrict());
            address.append(!TextUtils.isEmpty(shopInfo.getCompany_address()) ? shopInfo.getCompany_address() : "");
            addressView.setText(address.toString());

            if (!StringUtils.isEmpty(shopInfo.getStore_type())) {
                // The zip code row instead shows the store type name: the store_type string is
                // parsed as an integer and looked up through StoreTypeDialog. The email row shows
                // business hours as "start - end".
                zipcodeView.setText(StoreTypeDialog.getTypeName(Integer.valueOf(shopInfo.getStore_type())));
            }
            if (!StringUtils.isEmpty(shopInfo.getStart_business_hours())) {
                emailView.setText(shopInfo.getStart_business_hours() + " - " + shopInfo.getEnd_business_hours());
            }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(shopInfo.getAddressline1())) {
                stringBuilder.append(shopInfo.getAddressline1());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getAddressline2())) {
                stringBuilder.append(shopInfo.getAddressline2());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getCity())) {
                stringBuilder.append(shopInfo.getCity());
                stringBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getAddressProvince())) {
                stringBuilder.append(shopInfo.getAddressProvince());
                stringBuilder.append(" ");
            }
            addressView.setText(stringBuilder.toString());
            if (!StringUtils.isEmpty(shopInfo.getEmail())) {
                emailView.setText(shopInfo.getEmail());
            }
            if (!StringUtils.isEmpty(shopInfo.getZipcode())) {
                zipcodeView.setText(shopInfo.getZipcode());
            }
        }
    }

    /**
     * Reached after the Modify link closes this dialog; asks pdfFileNamer for page 2.
     */
    public final void notifyModify() {
        pdfFileNamer.showPage(2);
    }

    /**
     * Reached after Add succeeds; asks pdfFileNamer for page 5.
     */
    public final void notifyConfirm() {
        pdfFileNamer.showPage(5);
    }


    @Override
    public void onClick(View v) {
        // Every path that closes the dialog clears the base class's cancelOnDismiss flag before
        // calling dismiss().
        int id = v.getId();
        switch (id) {
            // Confirm: needs valid input, then hands control back through the report-format
            // callback if one was given.
            case R.id.button3:
                if (!validateInput()) {
                    return;
                }
                cancelOnDismiss = false;
                dismiss();
                if (reportFormatCallback != null) {
                    reportFormatCallback.onSelectReportFormatBack();
                }
                break;
            case R.id.tv_modify:
                cancelOnDismiss = false;
                dismiss();
                notifyModify();
                break;
            // Add: for report type 1 it is refused with a toast unless the repair_type preference
            // is 1 (default 0). This check comes before input validation, so nothing is saved when
            // Add is refused.
            case R.id.button1:
                if (reportType == 1) {
                    int repairType = PreferenceStore.getInstance(context).getInt("repair_type", 0);
                    if (repairType != 1) {
                        ToastUtils.showToast(context, R.string.system_code_merger_tip);
                        return;
                    }
                }
                if (!validateInput()) {
                    return;
                }
                cancelOnDismiss = false;
                dismiss();
                notifyConfirm();
                break;
            // Skip closes without validating or saving the names and still calls the callback.
            case R.id.button2:
                cancelOnDismiss = false;
                dismiss();
                if (reportFormatCallback != null) {
                    reportFormatCallback.onSelectReportFormatBack();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // initViews runs on every start, after the base onStart, and the window is sized only
        // after the views are bound.
        initViews();
        applyPercentSize();
    }

}
