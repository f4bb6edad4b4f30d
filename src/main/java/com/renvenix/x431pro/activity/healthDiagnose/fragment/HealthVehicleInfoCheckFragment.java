/*
 * Shows a form where the operator checks and edits a vehicle's VIN, plate, brand, model, year and
 * related details before a diagnosis session goes on. onActivityCreated runs initViews, which
 * binds the views, sets up the two custom keyboards and history lists, and then calls
 * loadVehicleInfo to copy the shared VehicleInfo2 from DiagnoseController into the fields, views
 * and option lists. onClick opens showSpinnerPopup for the option views, and each selection writes
 * the matching field back. When the VIN changes, or no VIN is known at start, queryVehicleInfo
 * runs a search, writes the results into the shared object and reloads. startDiagnose copies every
 * field into the shared object, finishes the activity and reports to the session helper.
 */
package com.renvenix.x431pro.activity.healthDiagnose.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.module.cloud.model.AutoCodeBean;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.TesterInfoDropdownEditText;
import com.renvenix.x431pro.widget.VinDropdownEditText;

import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.data.json.JsonParser;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.data.model.VehicleInfo2;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.core.pro.activity.diagnose.callback.SearchCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.pro.activity.keyboard.KeyboardHelper;
import app.core.pro.activity.keyboard.KeyboardHelper2;
import app.core.pro.host.KeyDownHost;
import app.core.pro.module.vehicle.model.RemarkInfo;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.core.main.module.vin.store.VinValidator;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PopupListWindow;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class HealthVehicleInfoCheckFragment extends BaseFragment implements KeyDownHost.KeyListener, View.OnClickListener {
    /**
     * VIN码
     */
    public String vin = "";
    /**
     * 车牌号
     */
    public String plate = "";
    /**
     * 品牌
     */
    public String carBrand = "";
    /**
     * 车型
     */
    public String carModel = "";
    /**
     * 年款
     */
    public String carYear = "";

    /**
     * 排量
     */
    public String displacement = "";
    /**
     * 变速箱
     */
    public String gearbox = "";
    /**
     * Filled by updateDisplacementInfo from the matching auto-code bean and only written to the
     * log here.
     */
    public String diagCarModel = "";
    /**
     * 驱动类型
     */
    public String drive = "";
    /**
     * 车辆级别
     */
    public String level = "";
    /**
     * 国别
     */
    public String country = "";

    /**
     * 购车月
     */
    public String month = "";

    /**
     * 测试人员
     */
    public String tester = "";

    /**
     * 里程
     */
    public String mileage = "";

    /**
     * 环境温度
     */
    public String temperature = "";

    /**
     * 品牌
     */
    public TextView brandView;

    /**
     * 车型
     */
    public TextView modelView;

    /**
     * 年款
     */
    public TextView yearView;

    /**
     * 国别
     */
    public TextView countryView;

    /**
     * 车辆级别
     */
    public TextView levelView;

    /**
     * 购车月
     */
    public TextView monthView;

    /**
     * 驱动类型
     */
    public TextView driveView;

    /**
     * 变速箱
     */
    public TextView gearboxView;

    /**
     * 环境温度
     */
    public TextView temperatureView;

    /**
     * 发动机类型
     */
    public TextView fuelTypeView;


    /**
     * 刷新车辆信息
     */
    public TextView refreshButton;

    /**
     * 退出诊断
     */
    public TextView exitButton;

    /**
     * 当前车辆VIN信息
     */
    public TextView vinInfoView;

    /**
     * 开始诊断
     */
    public Button startButton;

    /**
     * PopupListWindow
     */
    public PopupListWindow popupListWindow;

    /**
     * Row for the fuel type option, shown only when updateFuelTypeVisibility detects a Toyota
     * package.
     */
    public LinearLayout fuelTypeLayout;

    /**
     * Editable VIN row; loadVehicleInfo hides it and shows vinInfoView instead when a VIN is
     * already known on the first load.
     */
    public RelativeLayout vinInputLayout;
    /**
     * VIN输入框
     */
    public VinDropdownEditText vinEditText;
    /**
     * 车牌号
     */
    public VinDropdownEditText plateEditText;
    /**
     * 车辆里程数
     */
    public ClearEditText mileageEditText;

    /**
     * 客户名称
     */
    public TesterInfoDropdownEditText testerEditText;
    /**
     * Marks "no fuel type chosen"; the start button refuses to go on for Toyota while fuelType
     * still equals it.
     */
    public final String placeholderText = "-----";
    /**
     * Holds the chosen fuel type text; startDiagnose maps it to a numeric fuel type by comparing
     * it with gasolineLabel and hybridLabel.
     */
    public String fuelType = placeholderText;
    /**
     * VIN码对应车辆详细信息
     */
    public VehicleInfo2 vehicleInfo;

    /**
     * Stays false on a first load that finds a VIN, which locks the VIN input; it becomes true on
     * any load that starts with an empty VIN or with the flag already set. Only when it is true
     * does loadVehicleInfo parse the remark JSON into autoCodeList.
     */
    public boolean vinDataLoaded = false;

    /**
     * Supplies the last tester and the tester name history; created in onActivityCreated before
     * initViews reads it.
     */
    public CustomerNameHistory customerNameHistory;
    public String testerDefault;

    /**
     * Must be set before initViews, because loadHistory reads the stored VIN list through it.
     */
    public PreferenceStore preferenceStore;
    public View rootView;

    public ViewPager viewPager = null;
    /**
     * 品牌
     */
    public ArrayList<String> brandList = new ArrayList<>();
    /**
     * 国别
     */
    public ArrayList<String> countryList = new ArrayList<>();
    /**
     * 车辆级别
     */
    public ArrayList<String> levelList = new ArrayList<>();
    /**
     * 车型
     */
    public ArrayList<String> modelList = new ArrayList<>();
    /**
     * 年款
     */
    public ArrayList<String> yearList = new ArrayList<>();
    /**
     * 购车月
     */
    public ArrayList<String> monthList = new ArrayList<>();
    /**
     * 驱动类型
     */
    public ArrayList<String> driveList = new ArrayList<>();
    /**
     * 变速箱
     */
    public ArrayList<String> gearboxList = new ArrayList<>();
    /**
     * 环境温度
     */
    public ArrayList<String> temperatureList = new ArrayList<>();
    /**
     * 发动机类型
     */
    public ArrayList<String> fuelList = new ArrayList<>();
    /**
     * keyboardHelper drives the VIN field and keyboardHelper2 drives the plate field; each touch
     * listener hides the other keyboard so only one is open.
     */
    public KeyboardHelper keyboardHelper;
    public KeyboardHelper2 keyboardHelper2;

    /**
     * 键盘事件监听类
     */
    public KeyDownHost keyDownHost = null;

    /**
     * Set in refreshModelList to the vendor of the last model added for the chosen brand; only
     * logged.
     */
    public String carVender;
    /**
     * The "autoCode" value from a successful search, also passed to updateFuelTypeVisibility.
     */
    public String packageId;
    /**
     * Histories restored from preferences by loadHistory, or taken from customerNameHistory for
     * testers, and handed to the dropdown fields.
     */
    public ArrayList<String> testerHistory = new ArrayList<>();
    public ArrayList<String> vinHistory = new ArrayList<>();
    public ArrayList<String> plateHistory = new ArrayList<>();
    /**
     * Localised fuel type names read in onActivityCreated; they fill fuelList and are compared
     * case-insensitively in startDiagnose.
     */
    public String hybridLabel;
    public String gasolineLabel;

    /**
     * True only when the arguments lack a "usage" key. It makes the back key fall through to the
     * host and keeps the default start button text.
     */
    public boolean isHealthDiagnoseModel = false;
    /**
     * Passed to the session helper's onConfirm; "0" in health diagnose mode and empty when the
     * fragment has no arguments.
     */
    public String usage = "";
    public boolean isToyota = false;

    public HealthVehicleInfoCheckFragment() {
    }

    /**
     * Compares the package id case-insensitively with "TOYOTA", treating null as empty. A match
     * shows the fuel type row and makes fuel type required at start. Needs fuelTypeLayout to be
     * bound first.
     */
    public final void updateFuelTypeVisibility(String config) {
        isToyota = StringUtils.nullToEmpty(config).equalsIgnoreCase("TOYOTA");
        fuelTypeLayout.setVisibility(isToyota ? View.VISIBLE : View.GONE);
    }

    /**
     * The cast fails with an exception when the activity is not a KeyDownHost; that is caught and
     * logged, and back key events then never reach onKeyDown. The labels, preference store and
     * name history are created before initViews because loadVehicleInfo and the tester setup read
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            keyDownHost = (KeyDownHost) getActivity();
            if (keyDownHost != null)
                keyDownHost.setKeyListener(this);
        } catch (Exception e) {
            Logger.error("XEE", "infaceFragmentParent Error:" + e.toString());
        }
        gasolineLabel = mContext.getString(R.string.health_gasoline);
        hybridLabel = mContext.getString(R.string.health_hybrid);
        preferenceStore = PreferenceStore.getInstance(mContext);
        customerNameHistory = new CustomerNameHistory(mContext);
        setTitle(R.string.health_vehicle_info_check);
        setBottomMenuVisibility(false);
        initViews();
    }

    /**
     * Builds a fresh popup on each call, as wide as the tapped view. A row click first sets the
     * view's text and then passes the same list entry to the listener. Negative positions are
     * ignored, and any exception from the lookup or listener is only printed.
     */
    public final void showSpinnerPopup(final TextView targetView, final ArrayList<String> list, final OptionSelectListener optionSelectListener) {
        popupListWindow = new PopupListWindow(mContext);
        popupListWindow.setPopupWidth(targetView.getWidth());
        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    try {
                        targetView.setText(list.get(position));
                        if (optionSelectListener != null) {
                            optionSelectListener.onSelect(list.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        popupListWindow.showList(targetView, list, 0, true, 0);
    }

    /**
     * Reads the mode from the arguments. If there are no arguments, neither branch runs, so
     * isHealthDiagnoseModel stays false and usage stays empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!bundle.containsKey("usage")) {
                isHealthDiagnoseModel = true;
                usage = "0";
            } else {
                usage = bundle.getString("usage");
            }
            Logger.info("ruoxi", " ----HealthVehicleInfoCheckFragment isHealthDiagnoseModel:" + isHealthDiagnoseModel + " usage:" + usage);
        }
        DiagnoseSession.getInstance().bindActivity(getActivity(), false);
    }

    /**
     * Buttons are handled inline and leave textView null, so no popup opens for them. Each option
     * view picks its list and a listener that stores the selection in the matching field, and the
     * popup is shown once after the switch.
     */
    @Override
    public void onClick(View v) {
        ArrayList<String> list = null;
        TextView textView = null;
        OptionSelectListener optionSelectListener = null;
        switch (v.getId()) {
            case R.id.btn_exit_health_diagnose://退出当前界面
                showExitDialog(R.string.health_diagnose_exit_tip);
                break;
            case R.id.btn_refresh_vehicle_info://刷新车辆信息

                // A VIN that AppUtils.checkVin rejects ends the click before the keyboard is
                // hidden.
                if (!AppUtils.checkVin(mContext, vinEditText.getText().toString()))
                    return;

                keyboardHelper.hideKeyboard();
                // A search runs only when the typed VIN differs from the stored one, ignoring
                // case. Mode 1 means a failed search does not go on to startDiagnose.
                if (!vin.equalsIgnoreCase(vinEditText.getText().toString())) {
                    vin = vinEditText.getText().toString();
                    //刷新车辆信息
                    queryVehicleInfo(1);
                } else {
                    ToastUtils.showToast(mContext, "车辆信息已更新");
                }

                break;
            case R.id.btn_start_diagnose://开始诊断
                if (!AppUtils.checkVin(mContext, vinEditText.getText().toString()))
                    return;

                if (!StringUtils.isValidPlate(plateEditText.getText().toString())) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.input_plate_number_tip));
                    return;
                }
                // For Toyota the fuel type must have moved off the placeholder before diagnosis
                // can start.
                if (isToyota && fuelType.equalsIgnoreCase(placeholderText)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.health_fuel_oli_type_select_tip));
                    return;
                }
                keyboardHelper.hideKeyboard();
                keyboardHelper2.hideKeyboard();
                // With no stored VIN the vehicle is searched first in mode 0. A failure then falls
                // through to startDiagnose, while a success only reloads the form and asks the
                // user to confirm again.
                if (StringUtils.isEmpty(vin)) {
                    vin = vinEditText.getText().toString();
                    queryVehicleInfo(0);
                } else {
                    startDiagnose();
                }
                break;
            case R.id.tv_spinner_brand: // 品牌
                textView = brandView;
                list = brandList;
                // Choosing a brand rebuilds the model list and preselects its first model through
                // refreshModelList.
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        carBrand = selectedValue;
                        refreshModelList();
                    }
                };
                break;
            case R.id.tv_spinner_model: // 车型
                textView = modelView;
                list = modelList;
                // Choosing a model looks up displacement, gearbox and diagnose model in
                // autoCodeList for the current brand and model pair.
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        carModel = selectedValue;
                        updateDisplacementInfo();
                    }
                };
                break;
            case R.id.tv_spinner_year: // 年款
                textView = yearView;
                list = yearList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        carYear = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_country: // 国别
                textView = countryView;
                list = countryList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        country = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_level: // 车辆级别
                textView = levelView;
                list = levelList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        level = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_month: // 购车月份
                textView = monthView;
                list = monthList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        month = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_drive: // 驱动类型
                textView = driveView;
                list = driveList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        drive = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_gearbox: // 变速箱
                textView = gearboxView;
                list = gearboxList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        gearbox = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_temperature: // 环境温度
                textView = temperatureView;
                list = temperatureList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        temperature = selectedValue;
                    }
                };
                break;
            case R.id.tv_spinner_fuel_oil_type: // 发动机类型
                textView = fuelTypeView;
                list = fuelList;
                optionSelectListener = new OptionSelectListener() {
                    @Override
                    public void onSelect(String selectedValue) {
                        fuelType = selectedValue;
                    }
                };
                break;
            default:
                break;
        }
        if (textView != null) {
            showSpinnerPopup(textView, list, optionSelectListener);
        }
    }

    /**
     * The open popup's width was taken from its view before the configuration change, so it is
     * dismissed rather than kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupListWindow != null) {
            popupListWindow.dismiss();
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // The stored root is what initVinInputs and initViews search for views later, so this must
        // run before onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_health_vehicle_check, null);
        if (GDApplication.isCustomTheme()) {
            rootView.findViewById(R.id.btn_exit_health_diagnose).setBackground(AppUtils.createButtonSelector(mContext, true));
        }
        return rootView;
    }

    /**
     * Clears the registration made in onActivityCreated so the host stops forwarding keys to a
     * fragment without views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyDownHost != null) {
            keyDownHost.setKeyListener(null);
        }
    }


    /**
     * A back press closes one thing at a time, in order: the popup, the VIN keyboard, the plate
     * keyboard. Otherwise, in health diagnose mode it returns false so the host handles it, and in
     * other modes it shows the exit dialog and consumes the key. Any other key or action returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popupListWindow != null && popupListWindow.isShowing()) {
                popupListWindow.dismiss();
                return true;
            } else if (keyboardHelper.isKeyboardShown()) {
                keyboardHelper.hideKeyboard();
                return true;
            } else if (keyboardHelper2.isKeyboardShown()) {
                keyboardHelper2.hideKeyboard();
                return true;
            } else {
                if (isHealthDiagnoseModel) {
                    return false;
                } else
                    showExitDialog(R.string.health_denso_check_exit);
                return true;
            }
        }
        return false;
    }

    /**
     * Only one exit dialog is kept; showExitDialog dismisses the previous one before building a
     * new one.
     */
    public ConfirmDialog3 confirmDialog;

    /**
     * 开始诊断
     */
    public final void startDiagnose() {
        vin = vinEditText.getText().toString();
        plate = plateEditText.getText().toString();
        DiagnoseConstants.LICENSEPLATE = plate;

        if (!TextUtils.isEmpty(plate)) {
            AppUtils.saveHistory(mContext, plate, "plate_list");
        }

        // Mileage is replaced only by non-empty text, so clearing the field keeps the previously
        // loaded mileage.
        if (!TextUtils.isEmpty(mileageEditText.getText().toString()) && !mileageEditText.getText().toString().equals(mileage)) {
            mileage = mileageEditText.getText().toString();
        }

        tester = testerEditText.getText().toString();
        if (!TextUtils.isEmpty(tester)) {
            customerNameHistory.setLastTester(tester);
            customerNameHistory.addName(tester);
        }
        Logger.info("ruoxi", "btn_start_diagnose m_Brand:" + carBrand + " m_Country:" + country + " m_Level:" + level + " m_Model:" + carModel
                + " m_VIN:" + vin + " m_Year:" + carYear + " m_Month:" + month + " m_Drive:" + drive +
                " m_GearBox:" + gearbox + " test:" + tester + " milage:" + mileage);
        // 判断是否有车辆信息变更：
        boolean isVehicleChanged = !vehicleInfo.getCar_series().equals(carBrand)
                || !vehicleInfo.getModel().equals(carModel)
                || !vehicleInfo.getYear().equals(carYear)
                || !vehicleInfo.getVin().equals(vin);

        boolean isHybridCar = false;
        // Only the two known labels change the numeric fuel type (gasoline 0, hybrid 1). Any other
        // text, such as the placeholder, leaves the numeric value as it was but is still stored as
        // the fuel type string.
        if (gasolineLabel.equalsIgnoreCase(fuelType)) {
            vehicleInfo.setFuel_type(0);
        } else if (hybridLabel.equalsIgnoreCase(fuelType)) {
            vehicleInfo.setFuel_type(1);
            isHybridCar = true;
        }
        vehicleInfo.set_fuel_type_string(fuelType);

        vehicleInfo.setVin(vin);
        vehicleInfo.setMileage(mileage);
        vehicleInfo.setPlate(plate);

        vehicleInfo.setYear(carYear);
        vehicleInfo.setCar_series(carBrand);
        vehicleInfo.setModel(carModel);

        vehicleInfo.setInput_year(carYear);
        vehicleInfo.setInput_brand(carBrand);
        vehicleInfo.setInput_model(carModel);
        // These inputs come from the displayed view text rather than the fields, so they match
        // what the user sees even if a field was never set.
        vehicleInfo.setInput_gearbox(gearboxView.getText().toString());
        vehicleInfo.setInput_country(countryView.getText().toString());
        vehicleInfo.setInput_drive(driveView.getText().toString());
        vehicleInfo.setInput_level(levelView.getText().toString());
        vehicleInfo.setInput_month(monthView.getText().toString());
        vehicleInfo.setInput_temperature(temperatureView.getText().toString());
        vehicleInfo.setInput_tester(tester);

        getActivity().finish();
        DiagnoseEvents.getInstance().getSessionHelper().onConfirm(isVehicleChanged, usage, isHybridCar);
    }

    /**
     * Restores the VIN and plate histories stored under "vin_list" and "plate_list", which
     * queryVehicleInfo and startDiagnose write through AppUtils.saveHistory. If deserialization
     * fails, the exception is printed and the current list is kept.
     */
    public final void loadHistory() {
        String vinListStr = preferenceStore.getString("vin_list");
        if (vinListStr != null && !vinListStr.equals("")) {
            Object object = null;
            try {
                object = StringUtils.stringToObject(vinListStr);
                vinHistory = (ArrayList<String>) object;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        vinEditText.setList(vinHistory);

        String plateListStr = PreferenceStore.getInstance(mContext).getString("plate_list");
        if (plateListStr != null && !plateListStr.equals("")) {
            try {
                Object object = StringUtils.stringToObject(plateListStr);
                plateHistory = (ArrayList<String>) object;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        plateEditText.setHistoryList(plateHistory, true);
    }

    /**
     * Candidate vehicles parsed from the stored remark JSON for the VIN, or null. refreshModelList
     * and updateDisplacementInfo iterate it. They are reached only through the brand and model
     * popups, which updateSpinnerState leaves clickable only when those lists, filled solely from
     * this list, hold two or more entries.
     */
    public ArrayList<AutoCodeBean> autoCodeList;

    /**
     * Reloads everything from the shared VehicleInfo2, both on start and after a successful
     * search. It resets the candidate, brand and model data, fills the views, and rebuilds the
     * option lists. It then decides through updateSpinnerState which option views stay clickable.
     */
    public final void loadVehicleInfo() {
        // 更新车辆系统信息
        vehicleInfo = DiagnoseController.getInstance().getVehicleInfo();
        updateFuelTypeVisibility(vehicleInfo.getPackageId());
        autoCodeList = null;
        brandList.clear();
        modelList.clear();

        if (!StringUtils.isEmpty(vehicleInfo.getVin())) {
            VinValidator vinValidator = VinValidator.getInstance(mContext);
            VehicleInfoBean vehicleInfoBean = vinValidator.queryByVin(vehicleInfo.getVin());
            // The remark JSON is parsed only on loads after vinDataLoaded has turned true. A parse
            // failure is printed and leaves autoCodeList null.
            if (vinDataLoaded) {
                if (vehicleInfoBean != null && !TextUtils.isEmpty(vehicleInfoBean.getRemark_json())) {
                    Logger.info("ruoxi", "getRemark_json:" + vehicleInfoBean.getRemark_json());
                    try {
                        RemarkInfo ri = JsonParser.getInstance().fromJson(vehicleInfoBean.getRemark_json(), RemarkInfo.class);
                        if (ri != null) {
                            autoCodeList = (ArrayList<AutoCodeBean>) ri.getCtAutoCodeResult().getModelInfos();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        plate = vehicleInfo.getPlate();
        // The "EOBD" series is shown as an empty brand rather than as a brand name.
        carBrand = vehicleInfo.getCar_series().equals("EOBD") ? "" : vehicleInfo.getCar_series();
        carModel = vehicleInfo.getModel();
        carYear = vehicleInfo.getYear();
        vin = vehicleInfo.getVin();
        mileage = vehicleInfo.getMileage();
        // A single candidate adds nothing, so brand and model keep the loaded values and their
        // views stay non-clickable. With several candidates the brand list gets every brand, the
        // model list gets only models of the loaded brand, and new years are added.
        if (autoCodeList != null && autoCodeList.size() > 1) {
            for (AutoCodeBean autoCodeBean : autoCodeList) {
                if (!brandList.contains(autoCodeBean.getCarBrand())) {
                    brandList.add(autoCodeBean.getCarBrand());
                }
                if (!modelList.contains(autoCodeBean.getCarModel()) && carBrand.equalsIgnoreCase(autoCodeBean.getCarBrand())) {
                    modelList.add(autoCodeBean.getCarModel());
                }
                if (!yearList.contains(autoCodeBean.getYear()))
                    yearList.add(autoCodeBean.getYear());
            }
        }
        plateEditText.setText(plate);
        // A known plate is locked: the field is disabled and its keyboard touch listener is
        // removed.
        if (!TextUtils.isEmpty(plate)) {
            plateEditText.setEnabled(false);
            plateEditText.setOnTouchListener(null);
        }

        if (!TextUtils.isEmpty(mileage)) {
            mileageEditText.setText(mileage);
        }

        brandView.setText(carBrand);
        modelView.setText(carModel);
        yearView.setText(carYear);
        vinEditText.setText(vin);
        vinInfoView.setText(vin);
        gearboxView.setText(vehicleInfo.getInput_gearbox());
        monthView.setText(vehicleInfo.getInput_month());
        driveView.setText(vehicleInfo.getInput_drive());
        testerEditText.setText(vehicleInfo.getInput_tester());

        // A VIN present on the first load is locked and shown as plain text. Any load that reaches
        // the else branch marks VIN data as loaded, so later loads parse the candidate list.
        if (!TextUtils.isEmpty(vin) && !vinDataLoaded) {
            vinEditText.setEnabled(false);
            vinEditText.setOnTouchListener(null);
            vinInputLayout.setVisibility(View.GONE);
            vinInfoView.setVisibility(View.VISIBLE);
        } else {
            vinDataLoaded = true;
        }

        // A reload after a search fills the fixed option lists again from empty, so they hold each entry once.
        countryList.clear(); levelList.clear(); fuelList.clear(); monthList.clear(); driveList.clear(); temperatureList.clear();
        countryList.add("国产");
        countryList.add("合资");
        countryList.add("进口");

        levelList.add("微型车");
        levelList.add("小型车");
        levelList.add("紧凑级车");
        levelList.add("中型车");
        levelList.add("中大型车");
        levelList.add("大型车");
        levelList.add("SUV");
        levelList.add("MPV");
        levelList.add("皮卡");
        levelList.add("微面");
        levelList.add("轻客");
        levelList.add("重卡");

        if (!gearboxList.contains("手动"))
            gearboxList.add("手动");
        if (!gearboxList.contains("自动"))
            gearboxList.add("自动");

        // A stored fuel type string wins; otherwise the current fuelType, which is the placeholder
        // on first load, stays displayed.
        if (!TextUtils.isEmpty(vehicleInfo.get_fuel_type_string()))
            fuelType = vehicleInfo.get_fuel_type_string();
        fuelTypeView.setText(fuelType);

        fuelList.add(gasolineLabel);
        fuelList.add(hybridLabel);

        // Adds the years 1990 to 2050 inclusive, skipping any already added from the candidates.
        for (int i = 1990; i < 2051; i++) {
            if (!yearList.contains("" + i)) yearList.add("" + i);
        }

        for (int i = 1; i < 13; i++) {
            monthList.add("" + i);
        }

        driveList.add("2WD");
        driveList.add("4WD");
        temperatureList.add("1~30");
        temperatureList.add("<1");
        temperatureList.add(">30");

        // monthView is not passed here, so it keeps the click listener set in initViews. Views
        // whose list holds fewer than two entries lose their listener and arrow.
        updateSpinnerState(brandView, brandList);
        updateSpinnerState(countryView, countryList);
        updateSpinnerState(levelView, levelList);
        updateSpinnerState(modelView, modelList);
        updateSpinnerState(fuelTypeView, fuelList);
        updateSpinnerState(yearView, yearList);
        updateSpinnerState(driveView, driveList);
        updateSpinnerState(gearboxView, gearboxList);
        updateSpinnerState(temperatureView, temperatureList);
    }


    /**
     * 根据品牌更新车型列表
     */
    public final void refreshModelList() {
        // 根据所选品牌更新车型列表
        modelList.clear();
        for (AutoCodeBean autoCodeBean : autoCodeList) {
            if (!modelList.contains(autoCodeBean.getCarModel()) && carBrand.equalsIgnoreCase(autoCodeBean.getCarBrand())) {
                modelList.add(autoCodeBean.getCarModel());
                carVender = autoCodeBean.getCarVender();
            }
        }

        if (modelList.size() > 0) {
            carModel = modelList.get(0);
            modelView.setText(carModel);
            updateSpinnerState(modelView, modelList);
            updateDisplacementInfo();
        }
    }

    /**
     * Tag 1 marks a view disabled here because its list was too short; only such a view is
     * re-enabled later, with an arrow, and its tag moves to 2. A view never disabled, tag null,
     * keeps whatever listener it had, for example yearView with its 61 or more years.
     */
    public final void updateSpinnerState(final TextView view, final ArrayList<String> list) {
        if (list.size() < 2) {
            view.setCompoundDrawables(null, null, null, null);
            view.setOnClickListener(null);
            view.setTag(Integer.valueOf(1)); // for enable modify
        } else {
            if (view.getTag() != null && ((Integer) view.getTag()).intValue() == 1) {
                Drawable drawable = mContext.getResources().getDrawable(com.launch.core.R.drawable.matco_arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(null, null, drawable, null);
                view.setOnClickListener(this);
                view.setTag(Integer.valueOf(2));
            }
        }
    }


    /**
     * Called with the chosen list entry after the view's text has already been set to it.
     */
    public interface OptionSelectListener {
        void onSelect(String val);
    }

    /**
     * 初始化VIN信息
     */
    public final void initVinInputs() {
        vinEditText = (VinDropdownEditText) rootView.findViewById(R.id.ed_vin_info);
        vinEditText.setView(vinEditText);
        keyboardHelper = new KeyboardHelper(vinEditText, rootView, false);
        vinEditText.setKeyboardUtil(keyboardHelper);
        vinEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper2.hideKeyboard();
                vinEditText.setSelection(vinEditText.length());
                keyboardHelper.showKeyboard();
                return false;
            }
        });
        plateEditText = (VinDropdownEditText) rootView.findViewById(R.id.ed_plate_info);
        keyboardHelper2 = new KeyboardHelper2(plateEditText, (KeyboardView) rootView.findViewById(R.id.plate_keyboard_view));
        plateEditText.setView(plateEditText);
        plateEditText.setKeyboardUtil(keyboardHelper2);
        plateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.hideKeyboard();
                plateEditText.setSelection(plateEditText.length());
                keyboardHelper2.showKeyboard();
                return false;
            }
        });
        loadHistory();
    }

    /**
     * initVinInputs must come first and loadVehicleInfo last, because loading writes into the VIN,
     * plate, tester and option views bound in between.
     */
    public final void initViews() {
        // 初始化VIN、车牌信息
        initVinInputs();

        // 初始化各项选择项
        yearView = (TextView) rootView.findViewById(R.id.tv_spinner_year);
        brandView = (TextView) rootView.findViewById(R.id.tv_spinner_brand);
        modelView = (TextView) rootView.findViewById(R.id.tv_spinner_model);
        countryView = (TextView) rootView.findViewById(R.id.tv_spinner_country);
        levelView = (TextView) rootView.findViewById(R.id.tv_spinner_level);
        monthView = (TextView) rootView.findViewById(R.id.tv_spinner_month);
        driveView = (TextView) rootView.findViewById(R.id.tv_spinner_drive);
        gearboxView = (TextView) rootView.findViewById(R.id.tv_spinner_gearbox);
        temperatureView = (TextView) rootView.findViewById(R.id.tv_spinner_temperature);
        fuelTypeView = (TextView) rootView.findViewById(R.id.tv_spinner_fuel_oil_type);
        refreshButton = (TextView) rootView.findViewById(R.id.btn_refresh_vehicle_info);
        exitButton = (TextView) rootView.findViewById(R.id.btn_exit_health_diagnose);

        vinInputLayout = (RelativeLayout) rootView.findViewById(R.id.view_input_vin);
        vinInfoView = (TextView) rootView.findViewById(R.id.tv_vin_info);

        mileageEditText = (ClearEditText) rootView.findViewById(R.id.edit_milage);
        testerEditText = (TesterInfoDropdownEditText) rootView.findViewById(R.id.edit_tester);
        fuelTypeLayout = (LinearLayout) rootView.findViewById(R.id.view_fuel_type_view);

        // The last tester is shown at first, but loadVehicleInfo later sets this field from the
        // vehicle's stored tester input without checking it for emptiness.
        testerEditText.setFlag(1);
        testerEditText.setView(testerEditText);
        testerDefault = customerNameHistory.getLastTester();
        if (!TextUtils.isEmpty(testerDefault)) {
            testerEditText.setText(testerDefault);
        }
        testerHistory = (ArrayList<String>) customerNameHistory.getNames();
        testerEditText.setList(testerHistory);

        startButton = (Button) rootView.findViewById(R.id.btn_start_diagnose);
        if (!isHealthDiagnoseModel) {
            startButton.setText(R.string.btn_confirm);
        }
        brandView.setOnClickListener(this);
        modelView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        driveView.setOnClickListener(this);
        gearboxView.setOnClickListener(this);
        temperatureView.setOnClickListener(this);
        fuelTypeView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        loadVehicleInfo();
    }

    /**
     * 获取车辆信息
     */
    public final void queryVehicleInfo(final int mode) {
        plate = plateEditText.getText().toString();
        AppUtils.saveHistory(mContext, vin, "vin_list");
        AppUtils.saveHistory(mContext, plate, "plate_list");
        DialogUtils.showProgressDialog(mContext, "正在更新车辆信息，请稍候...");
        SearchCallback searchCallback = new SearchCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                DialogUtils.dismissProgressDialog(mContext);
                // Results go into the shared VehicleInfo2, and loadVehicleInfo then reads them
                // back from there into the fields and views. A plate from the search is used only
                // when the user left the plate empty.
                VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getVehicleInfo();
                if (TextUtils.isEmpty(plate)) {
                    plate = bundle.getString("plate");
                }
                packageId = bundle.getString("autoCode");
                updateFuelTypeVisibility(packageId);
                carBrand = bundle.getString("carBrand");
                carModel = bundle.getString("market_car_model");
                carYear = bundle.getString("year");
                displacement = bundle.getString("displacement");
                vehicleInfo.setPlate(plate);
                vehicleInfo.setVin(vin);
                vehicleInfo.setCar_series(carBrand);
                vehicleInfo.setModel(carModel);
                vehicleInfo.setYear(carYear);
                vehicleInfo.setDisplacement(displacement);
                vehicleInfo.setPackageId(packageId);
                loadVehicleInfo();
                ToastUtils.showToast(mContext, "车辆信息查询成功，请重新确认");
            }

            @Override
            public void onFailed() {
                // Reverts the stored VIN to the last loaded one, so a later refresh with the same
                // typed VIN still differs and searches again. In mode 0, startDiagnose then runs
                // and re-reads the typed VIN from the field.
                vin = vehicleInfo.getVin();
                ToastUtils.showToast(mContext, "该VIN码查询车辆信息失败");
                DialogUtils.dismissProgressDialog(mContext);
                if (mode == 0) {
                    startDiagnose();
                }
            }
        };
        DiagnoseController.getInstance().startLicensePlateSearch(getActivity(), vin, searchCallback);
    }

    /**
     * 更新排量信息
     */
    public final void updateDisplacementInfo() {
        for (AutoCodeBean autoCodeBean : autoCodeList) {
            if (carModel.equalsIgnoreCase(autoCodeBean.getCarModel()) && carBrand.equalsIgnoreCase(autoCodeBean.getCarBrand())) {
                displacement = autoCodeBean.getDisplacement();
                gearbox = autoCodeBean.getGearBox();
                if (!StringUtils.isEmpty(gearbox)) {
                    gearboxView.setText(gearbox);
                }
                diagCarModel = autoCodeBean.getDiagCarModel();
                Logger.info("ruoxi", "变更信息 m_Brand:" + carBrand + " m_Model:" + carModel + " m_Diag_car_model:" + diagCarModel + " m_Year:" + carYear +
                        " m_GearBox:" + gearbox + " m_Displacement:" + displacement + " m_CarVender:" + carVender + " m_PackageID:" + packageId);
            }
        }
    }

    /**
     * Yes is protected by a fast-click guard, so repeated taps are ignored. When the activity is
     * still attached, Yes finishes it and resets the session helper. Cancel only closes the
     * dialog.
     */
    public final void showExitDialog(int dialogMsg) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        confirmDialog = new ConfirmDialog3(mContext, mContext.getString(R.string.dialog_title_default), mContext.getString(dialogMsg), true);
        confirmDialog.setPositiveButton(R.string.yes, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastClick(2000L, 4726)) {
                    return;
                }
                confirmDialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                    DiagnoseEvents.getInstance().getSessionHelper().reset();
                }
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

}
