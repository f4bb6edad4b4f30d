/*
 * Shows a dialog for seven insurance fields that open prefilled from `PreferenceStore` under fixed
 * keys. Clear empties the fields and calls `InsuranceInfo.clearInsuranceInfo()` but writes nothing
 * to storage. Confirm saves all seven fields under the same keys, closes the dialog and then moves
 * the report flow on, either to page 6 of `pdfFileNamer` or back through `reportFormatCallback`.
 * Stored values therefore change only on confirm, and a dialog closed after Clear but without
 * confirming reopens with the old values.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import app.diagnose.obdpin.PdfFileNamer;
import app.core.diag.data.report.model.InsuranceInfo;
import app.util.ReportUtils;
import app.core.common.prefs.PreferenceStore;

public class InsuranceInfoDialog extends BaseReportDialog {
    public EditText insuredNameEdit, contactEdit, insuranceCompanyEdit, addressEdit, claimNumberEdit, cityStateZipEdit,
            primaryImpactEdit;
    public View contentView = null;
    /**
     * These hold the values read at construction only; later edits go straight from the
     * `EditText`s to storage.
     */
    public String insuredName, contactInformation, insuranceCompany, insuredAddress, claimNumber, cityStateZip,
            primaryImpact;
    public PreferenceStore storage;
    public Context context;

    /**
     * The negative button is relabelled Clear and the neutral button Confirm, both made visible;
     * the seven `EditText`s are then filled from storage.
     */
    public InsuranceInfoDialog(Context context, PdfFileNamer.ReportFormatCallback reportFormatCallback,
                               PdfFileNamer nameType, int type) {
        super(context, reportFormatCallback, nameType, type);
        this.context = context;
        setTitle(R.string.insurance_information);
        storage = PreferenceStore.getInstance(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_input_insurance_info, null);
        getNeutralButton().setVisibility(View.VISIBLE);
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.btn_clear);
        getNeutralButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        // Outside taps do not close the dialog, so it ends through its buttons.
        setCanceledOnTouchOutside(false);
        insuredNameEdit = (EditText) contentView.findViewById(R.id.edit_insured_name);
        contactEdit = (EditText) contentView.findViewById(R.id.edit_contact_information);
        insuranceCompanyEdit = (EditText) contentView.findViewById(R.id.edit_insurance_company);
        addressEdit = (EditText) contentView.findViewById(R.id.edit_address);
        claimNumberEdit = (EditText) contentView.findViewById(R.id.edit_claim_number);
        cityStateZipEdit = (EditText) contentView.findViewById(R.id.edit_city_state_zip);
        primaryImpactEdit = (EditText) contentView.findViewById(R.id.edit_primary_impact);
        // A field is filled only when its stored value is non-empty, so a blank or missing value
        // leaves the layout's own text or hint in place.
        insuredName = storage.getString("insured_name");
        if (!TextUtils.isEmpty(insuredName)) {
            insuredNameEdit.setText(insuredName);
        }
        contactInformation = storage.getString("contact_information");
        if (!TextUtils.isEmpty(contactInformation)) {
            contactEdit.setText(contactInformation);
        }
        insuranceCompany = storage.getString("insurance_company");
        if (!TextUtils.isEmpty(insuranceCompany)) {
            insuranceCompanyEdit.setText(insuranceCompany);
        }
        insuredAddress = storage.getString("insured_address");
        if (!TextUtils.isEmpty(insuredAddress)) {
            addressEdit.setText(insuredAddress);
        }
        claimNumber = storage.getString("claim_number");
        if (!TextUtils.isEmpty(claimNumber)) {
            claimNumberEdit.setText(claimNumber);
        }
        cityStateZip = storage.getString("city_state_zip");
        if (!TextUtils.isEmpty(cityStateZip)) {
            cityStateZipEdit.setText(cityStateZip);
        }
        primaryImpact = storage.getString("primary_impact");
        if (!TextUtils.isEmpty(primaryImpact)) {
            primaryImpactEdit.setText(primaryImpact);
        }
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    /**
     * Clears only the fields on screen and the `InsuranceInfo` data; storage keeps its values
     * until `saveFields()` runs.
     */
    public final void clearFields() {
        InsuranceInfo.clearInsuranceInfo();
        insuredNameEdit.setText("");
        contactEdit.setText("");
        insuranceCompanyEdit.setText("");
        addressEdit.setText("");
        claimNumberEdit.setText("");
        cityStateZipEdit.setText("");
        primaryImpactEdit.setText("");
    }

    /**
     * Keys must match the ones read in the constructor. Empty text is saved as an empty string,
     * which the constructor then skips on the next open.
     */
    public final void saveFields() {
        storage.putString("insured_name", insuredNameEdit.getText().toString());
        storage.putString("contact_information", contactEdit.getText().toString());
        storage.putString("insurance_company", insuranceCompanyEdit.getText().toString());
        storage.putString("insured_address", addressEdit.getText().toString());
        storage.putString("city_state_zip", cityStateZipEdit.getText().toString());
        storage.putString("claim_number", claimNumberEdit.getText().toString());
        storage.putString("primary_impact", primaryImpactEdit.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Re-applied on every start, so the size also follows a restart of the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyPercentSize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does not call `super.onClick`, so any click other than `button2` (clear) or `button3` (save
     * and continue) does nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button2:
                clearFields();
                break;
            case R.id.button3:
                saveFields();
                // Set before `dismiss()` so that the base dialog's dismissal handling sees the
                // confirmed state.
                cancelOnDismiss = false;
                dismiss();
                // When report output is enabled and `reportType` is supported, the flow goes to
                // page 6; otherwise the format callback takes over.
                if (ReportUtils.isEnabled() && ReportUtils.isSupportedType(reportType)) {
                    pdfFileNamer.showPage(6);
                } else {
                    reportFormatCallback.onSelectReportFormatBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
