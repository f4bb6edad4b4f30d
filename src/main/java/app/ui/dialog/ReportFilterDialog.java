/*
 * Collects report filter criteria and passes them to a ReportPagersFragment. The criteria are
 * report type, repair stage, VIN, car type, car model and customer. The constructor builds the
 * parallel lists typeIds and typeNames, with four fixed entries and the rest gated by feature
 * checks, then calls populateFields with defaults. populateFields can be called again to show an
 * existing filter. On Save, submitReport maps the widgets back to values and calls
 * refreshReportFilter before the dialog closes; Skip only closes it.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.mine.ReportPagersFragment;
import com.renvenix.x431pro.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import app.utils.FeatureUtils;
import app.util.StringUtils;
import app.utils.Utils;
import app.core.common.prefs.PreferenceStore;

/**
 * 报告筛选信息输入框
 */
public class ReportFilterDialog extends BaseDialog {

    /**
     * 根view
     */
    public View rootView = null;

    public Button skipButton;
    public Button saveButton;
    public Spinner reportTypeSpinner;
    public Spinner repairTypeSpinner;
    public ClearEditText vinEdit;
    public ClearEditText carTypeEdit;
    public ClearEditText carModelEdit;
    public ClearEditText customerEdit;

    /**
     * 报告fragment
     */
    public ReportPagersFragment reportFragment = null;

    /**
     * 报告类型ID
     */
    public List<Integer> typeIds = new ArrayList<Integer>();

    /**
     * 报告类型名称
     */
    public List<String> typeNames = new ArrayList<String>();

    public Context context;

    /**
     * 构建一个输入筛选信息的对话框
     * @param context
     */
    public ReportFilterDialog(Context context) {
        super(context);
        this.context = context;
        setTitle(R.string.filter);

        rootView =  LayoutInflater.from(context).inflate(R.layout.layout_input_filter_info, null);
        saveButton = rootView.findViewById(R.id.btn_info_save);
        saveButton.setOnClickListener(this);

        skipButton = rootView.findViewById(R.id.btn_info_skip);
        skipButton.setOnClickListener(this);
        skipButton.setBackgroundDrawable(Utils.getSecondaryButtonBackground(context));
        // -1 means all types and always sits at position 0, which populateFields uses as its
        // fallback selection.
        typeIds.add(-1);
        typeNames.add(this.context.getString(R.string.all_repair));
        typeIds.add(0);
        typeNames.add(this.context.getString(R.string.tv_fault_title));
        typeIds.add(1);
        typeNames.add(this.context.getString(R.string.all_fault_title));
        typeIds.add(2);
        typeNames.add(this.context.getString(R.string.data_stream));
        // Optional types are appended in this order, so their positions shift with the enabled
        // features. Example: if only ADAS is enabled, the list is [-1, 0, 1, 2, 7] and position 4
        // submits 7.
        if(Utils.isFunctionEnabled(context,"RdVehInfo") ||Utils.isOdoReportEnabled()) {
            typeIds.add(16);
            typeNames.add(this.context.getString(R.string.mul_odo_report));
        }
        // The multi-VIN entry is keyed on the "carSerialNo" preference and appears only when the
        // stored "mulitVinType" value for that serial equals "1". The VIN_Diag check below reads
        // the separate "serialNo" preference.
        String serialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        if (PreferenceStore.getInstance(context).getString("mulitVinType" + serialNo, "").equals("1")) {
            typeIds.add(15);
            typeNames.add(this.context.getString(R.string.multi_vin));
        }
        if(Utils.isSerialFunctionEnabled(context, PreferenceStore.getInstance(context).getString("serialNo"),"VIN_Diag")) {
            typeIds.add(17);
            typeNames.add(this.context.getString(R.string.vin_diag));
        }
        if (FeatureUtils.isImReadinessEnabled(context)) {
            typeIds.add(3);
            typeNames.add(this.context.getString(R.string.im_readiness_report_name));
        }

        if (FeatureUtils.isAdasEnabled(context)) {
            typeIds.add(7);
            typeNames.add(this.context.getString(R.string.adas));
        }

        if (GDApplication.isMStationEnabled()) {
            typeIds.add(8);
            typeNames.add(this.context.getString(R.string.m_station));
        }

        if (GDApplication.isAustriaObdEnabled()) {//奥地利OBD
            typeIds.add(9);
            typeNames.add(this.context.getString(R.string.austria_obd));
        }

        if (GDApplication.isBatteryTestEnabled() || GDApplication.isBatteryTester()) {
            typeIds.add(12);
            typeNames.add(this.context.getString(R.string.batteryTest));
        }

        if (Utils.isFunctionEnabled(context, "AdasTypeButt4")) {//ADAS PreFlight
            typeIds.add(13);
            typeNames.add(this.context.getString(R.string.adas_preflight));
        }

        if (GDApplication.isObfcmEnabled()) {
            typeIds.add(14);
            typeNames.add(this.context.getString(R.string.str_obfcm_diagnostic));
        }

        // These defaults select all report types and all repair types, clear the text fields and
        // put focus on the VIN box.
        populateFields(-1, -1, "", "", "", "");
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    public void setReportFragment(ReportPagersFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    /**
     * 填充控件内容
     * @param reportType
     * @param type
     * @param vin
     * @param carType
     * @param carModel
     * @param customer
     */
    public void populateFields(int reportType, int type, String vin, String carType, String carModel, String customer) {
        // Each call looks up the views again and builds fresh spinner adapters, so the method can
        // be called repeatedly to reload a saved filter.
        reportTypeSpinner = rootView.findViewById(R.id.spinner_report_type);
        repairTypeSpinner = rootView.findViewById(R.id.spinner_repair_type);
        vinEdit = rootView.findViewById(R.id.edit_vin);
        carTypeEdit = rootView.findViewById(R.id.edit_car_type);
        carModelEdit = rootView.findViewById(R.id.edit_car_model);
        customerEdit = rootView.findViewById(R.id.edit_customer);

        if (Utils.isCustomerInfoRequired(context)) {
            customerEdit.setHint(context.getResources().getString(R.string.customer_info_red) + ":");
        }

        // 报告类型
        SpinnerAdapter adapter = new ArrayAdapter(context, R.layout.area_spinner_checked_view, typeNames);
        ((ArrayAdapter)adapter).setDropDownViewResource(R.layout.area_display_item);
        reportTypeSpinner.setAdapter(adapter);
        // A reportType that is not in typeIds, for example one whose feature is now off, falls
        // back to position 0.
        if(typeIds.contains(reportType)){
            reportTypeSpinner.setSelection(typeIds.indexOf(reportType));
        }else{
            reportTypeSpinner.setSelection(0);
        }

        // 维修类型
        String[] items = new String[4];
        items[0] = context.getString(R.string.all_repair);
        items[1] = context.getString(R.string.pre_repair);
        items[2] = context.getString(R.string.post_repair);
        items[3] = context.getString(R.string.diagnostic);
        SpinnerAdapter repairTypeAdapter = new ArrayAdapter(context, R.layout.area_spinner_checked_view, items);
        ((ArrayAdapter)repairTypeAdapter).setDropDownViewResource(R.layout.area_display_item);
        repairTypeSpinner.setAdapter(repairTypeAdapter);
        // Maps type to position by adding one: 0 to 1, 1 to 2, 2 to 3, and any other value,
        // including -1, to 0.
        if (type == 0) {// 维修前
            repairTypeSpinner.setSelection(1);
        } else if (type == 1) {// 维修后
            repairTypeSpinner.setSelection(2);
        } else if (type == 2) {// 诊断
            repairTypeSpinner.setSelection(3);
        } else {
            repairTypeSpinner.setSelection(0);
        }

        // Non-empty values are shown with the cursor at the end. Empty ones clear the box, so text
        // left from an earlier call is removed.
        if (!StringUtils.isEmpty(vin)) {
            vinEdit.setText(vin);
            vinEdit.setSelection(vin.length());
        } else {
            vinEdit.setText("");
        }

        if (!StringUtils.isEmpty(carType)) {
            carTypeEdit.setText(carType);
            carTypeEdit.setSelection(carType.length());
        } else {
            carTypeEdit.setText("");
        }

        if (!StringUtils.isEmpty(carModel)) {
            carModelEdit.setText(carModel);
            carModelEdit.setSelection(carModel.length());
        } else {
            carModelEdit.setText("");
        }

        if (!StringUtils.isEmpty(customer)) {
            customerEdit.setText(customer);
            customerEdit.setSelection(customer.length());
        } else {
            customerEdit.setText("");
        }

        // Focus goes to the first of VIN, car type and car model that is empty, otherwise to the
        // customer box.
        if (StringUtils.isEmpty(vin)) {
            vinEdit.requestFocus();
        } else if (StringUtils.isEmpty(carType)) {
            carTypeEdit.requestFocus();
        } else if (StringUtils.isEmpty(carModel)) {
            carModelEdit.requestFocus();
        } else {
            customerEdit.requestFocus();
        }
        if(Utils.isCarModelHidden(context))
            carModelEdit.setVisibility(View.GONE);
    }

    /**
     * 提交筛选条件
     */
    public final void submitReport() {
        // The selected position indexes typeIds directly, which relies on the list staying aligned
        // with the spinner adapter's typeNames.
        int reportType = typeIds.get(reportTypeSpinner.getSelectedItemPosition());
        int position = repairTypeSpinner.getSelectedItemPosition();
        // This is the inverse of the mapping in populateFields; position 0 and any unexpected
        // position give -1.
        int type = -1;// 默认为全部类型
        if (position == 1) {
            type = 0;// 维修前
        } else if (position == 2) {
            type = 1;// 维修后
        } else if (position == 3) {
            type = 2;// 诊断
        }
        String vin = vinEdit.getText().toString();
        String carType = carTypeEdit.getText().toString();
        String carModel = carModelEdit.getText().toString();
        String customer = customerEdit.getText().toString();
        // The text is passed exactly as typed, including empty strings.
        if (null != reportFragment) {
            reportFragment.refreshReportFilter(reportType, type, vin, carType, carModel, customer);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Without a report fragment, Save does nothing and the dialog stays open. Otherwise it
            // submits and then falls through into the skip case to dismiss.
            case R.id.btn_info_save:
                if (null == reportFragment) {
                    return;
                }
                submitReport();
            case R.id.btn_info_skip:
                dismiss();
                break;
            default:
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

}
