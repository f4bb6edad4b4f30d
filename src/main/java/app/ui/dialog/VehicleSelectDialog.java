/*
 * Lets the user settle a vehicle for a VIN by choosing brand, model and year from drop-down lists
 * built from AutoCodeBean entries passed in a Bundle. The Bundle constructor binds the views,
 * fills the three lists and preselects values from the Bundle, and choosing a new brand narrows
 * the model and year lists to that brand. On confirm, once all three choices are made, each entry
 * matching the brand and model copies its details into the fields and is saved through
 * VinValidator. The subclass's onConfirmSelect then gets the resolved autoCode, and the dialog
 * closes.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.module.cloud.model.AutoCodeBean;

import java.util.ArrayList;

import app.diagnose.session.DiagnoseController;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.core.main.module.vin.store.VinValidator;
import app.util.StringUtils;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

public abstract class VehicleSelectDialog extends BaseDialog {
    public String autoCode;
    public Context context;
    public Bundle args;

    public View contentView;
    public Button confirmButton;
    public Button cancelButton;

    public TextView vinInfoView;
    public TextView yearView;
    public TextView brandView;
    public TextView modelView;

    public TextView brandIcon, modelIcon, yearIcon;

    /**
     * Read from the vehicles_list entry of the Bundle; entries with an empty auto code are skipped
     * when the lists are built.
     */
    public ArrayList<AutoCodeBean> vehicles;
    /**
     * Distinct values offered by the three spinners; duplicates are dropped with case-sensitive
     * contains(), while filtering by brand ignores case.
     */
    public ArrayList<String> brands = new ArrayList();
    public ArrayList<String> models = new ArrayList<>();
    public ArrayList<String> years = new ArrayList<>();

    public String vin = "";
    public String plate = "";
    public String brand = "";
    public String model = "";
    public String year = "";

    public String displacement = "";
    public String gearBox = "";
    public String diagCarModel = "";
    public String carVender;

    /**
     * A flag is true once its field holds a usable value: picked by the user, the only choice, or
     * with no choices at all. Confirm needs all three.
     */
    public boolean brandSelected = false;
    public boolean modelSelected = false;
    public boolean yearSelected = false;

    public PopupListWindow popup;
    /**
     * Text shown in a spinner that still needs a choice, made from the btn_select string between
     * dashes.
     */
    public String placeholder;

    public VehicleSelectDialog(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_select_ai_vehicles_info_dialog, null);
        placeholder = "---" + context.getString(R.string.btn_select) + "---";
    }

    public VehicleSelectDialog(Context context, Bundle data) {
        // Views are bound before loadVehicles because it writes to them. The Bundle must hold
        // vehicles_list, which loadVehicles iterates.
        this(context);
        this.context = context;
        setTitle(R.string.vin_select);
        this.args = data;
        vin = data.getString("vin");
        bindViews();
        loadVehicles();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel_select:
                onCancelSelect();
                break;
            case R.id.btn_select_confirm:
                // A missing choice shows a toast and leaves the dialog open; otherwise
                // applyMatchingVehicle has already filled autoCode before the callback, and the
                // break leads to dismiss().
                if (!checkSelectionComplete()) return;
                onConfirmSelect(autoCode);
                break;
            // 车型选择对话框品牌下拉菜单
            case R.id.tv_spinner_brand:
                popup = new PopupListWindow(context);
                popup.setPopupWidth(brandView.getWidth());
                popup.setOnItemClickListener((parent, view, pos, id) -> {
                    try {
                        if (pos >= 0) {
                            brandSelected = true;
                            // Reselecting the current brand, ignoring case, keeps the model and
                            // year choices; a different brand rebuilds both lists.
                            if (!brand.equalsIgnoreCase(brands.get(pos))) {
                                brand = brands.get(pos);
                                brandView.setText(brand);
                                refreshSpinners();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                popup.showList(brandView, brands, 0, true, 0);
                // Spinner clicks return, so the dialog stays open; only cancel and confirm reach
                // dismiss() below.
                return;
            // 车型选择对话框型号下拉菜单
            case R.id.tv_spinner_model:
                popup = new PopupListWindow(context);
                popup.setPopupWidth(modelView.getWidth());
                popup.setOnItemClickListener((parent, view, pos, id) -> {
                    try {
                        if (pos >= 0) {
                            // Picking a model or a year does not narrow the other lists; only a
                            // brand change does.
                            model = models.get(pos);
                            modelView.setText(model);
                            modelSelected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                popup.showList(modelView, models, 0, true, 0);
                return;
            // 车型选择对话框年款下拉菜单
            case R.id.tv_spinner_year:
                popup = new PopupListWindow(context);
                popup.setPopupWidth(yearView.getWidth());
                popup.setOnItemClickListener((parent, view, pos, id) -> {
                    try {
                        if (pos >= 0) {
                            year = years.get(pos);
                            yearView.setText(year);
                            yearSelected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                popup.showList(yearView, years, 0, true, 0);
                return;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Fills the three lists from all usable entries, not yet filtered by brand, then shows the
     * Bundle's carBrand, market_car_model and year. Because the flags start false, a list with two
     * or more entries shows the placeholder, while a list with one or no entry shows the Bundle
     * value and counts as chosen.
     */
    public final void loadVehicles() {
        vehicles = args.getParcelableArrayList("vehicles_list");
        for (AutoCodeBean b : vehicles) {
            if (StringUtils.isEmpty(b.getAutoCode())) continue;
            if (!brands.contains(b.getCarBrand())) brands.add(b.getCarBrand());
            if (!models.contains(b.getCarModel())) models.add(b.getCarModel());
            if (!years.contains(b.getYear())) years.add(b.getYear());
        }
        brand = args.getString("carBrand");
        model = args.getString("market_car_model");
        year = args.getString("year");
        updateSpinner(brandView, brands);
        updateSpinner(modelView, models);
        updateSpinner(yearView, years);
        brandSelected = updateSpinnerText(brandView, brand, brandIcon, brands.size(),
                brandSelected);
        modelSelected = updateSpinnerText(modelView, model, modelIcon, models.size(),
                modelSelected);
        yearSelected = updateSpinnerText(yearView, year, yearIcon, years.size(),
                yearSelected);
        // Clears the Bundle value of any field whose flag stayed false, so with 3 brands the brand
        // starts as "" until one is picked.
        brand = brandSelected ? brand : "";
        model = modelSelected ? model : "";
        year = yearSelected ? year : "";
        vinInfoView.setText(vin);
    }

    /**
     * Rebuilds the model and year lists from entries whose brand equals the chosen brand, ignoring
     * case. One entry is selected automatically with its icon hidden; two or more show the
     * placeholder and need a pick; none leaves the field empty but marked chosen, so confirm is
     * not blocked. For example, models [A] and years [2019, 2020] set model A and ask for a year.
     */
    public final void refreshSpinners() {
        models.clear();
        years.clear();
        for (AutoCodeBean b : vehicles) {
            if (StringUtils.isEmpty(b.getAutoCode())) continue;
            if (!models.contains(b.getCarModel()) && brand.equalsIgnoreCase(b.getCarBrand()))
                models.add(b.getCarModel());
            if (!years.contains(b.getYear()) && brand.equalsIgnoreCase(b.getCarBrand()))
                years.add(b.getYear());
        }
        if (models.size() > 0) {
            if (models.size() == 1) {
                modelSelected = true;
                model = models.get(0);
                modelView.setText(model);
                modelIcon.setVisibility(View.GONE);
            } else {
                modelSelected = false;
                model = "";
                modelView.setText(placeholder);
                modelIcon.setVisibility(View.VISIBLE);
            }
        } else {
            modelSelected = true;
            modelIcon.setVisibility(View.GONE);
            model = "";
            modelView.setText("");
        }
        updateSpinner(modelView, models);
        if (years.size() > 0) {
            if (years.size() == 1) {
                yearSelected = true;
                year = years.get(0);
                yearView.setText(year);
                yearIcon.setVisibility(View.GONE);
            } else {
                yearSelected = false;
                year = "";
                yearView.setText(placeholder);
                yearIcon.setVisibility(View.VISIBLE);
            }
        } else {
            yearIcon.setVisibility(View.GONE);
            yearSelected = true;
            year = "";
            yearView.setText("");
        }
        updateSpinner(yearView, years);
    }

    /**
     * A spinner with fewer than two items loses its arrow and click listener and is tagged 1. With
     * two or more items these are restored only when the tag is 1, so a spinner never disabled
     * (tag null) or already restored (tag 2) is left as is. Switching from a brand with one model
     * to one with three turns the model spinner back on.
     */
    public final void updateSpinner(TextView spinner, ArrayList<String> items) {
        if (items.size() < 2) {
            spinner.setCompoundDrawables(null, null, null, null);
            spinner.setOnClickListener(null);
            spinner.setTag(1);
        } else {
            // 仅在之前被禁用过(tag 为 1)时恢复下拉箭头和点击
            if (spinner.getTag() != null && (int) spinner.getTag() == 1) {
                Drawable showSrc = context.getResources().getDrawable(com.launch.core.R.drawable.matco_arrow_down);
                showSrc.setBounds(0, 0, showSrc.getMinimumWidth(), showSrc.getMinimumHeight());
                spinner.setCompoundDrawables(null, null, showSrc, null);
                spinner.setOnClickListener(this);
                spinner.setTag(2);
            }
        }
    }

    // 自动更新下拉框并设置初始文字
    public final boolean updateSpinnerText(TextView spinner, String text, TextView spinnerIcon,
                                           int selectCount, boolean selectAble) {
        // With more than one choice, shows the given text only if selectAble is already true,
        // otherwise the placeholder, and shows the icon. With one or no choice, shows the text as
        // is and returns true, since nothing is left to pick.
        if (selectCount > 1) {
            spinner.setText(selectAble ? text : placeholder);
            spinnerIcon.setVisibility(View.VISIBLE);
        } else {
            spinner.setText(text);
            selectAble = true;
        }
        return selectAble;
    }

    /**
     * All five clickable views go to this dialog's onClick, which tells them apart by view id.
     */
    public final void bindViews() {
        vinInfoView = contentView.findViewById(R.id.tv_vin_info);
        yearView = contentView.findViewById(R.id.tv_spinner_year);
        brandView = contentView.findViewById(R.id.tv_spinner_brand);
        modelView = contentView.findViewById(R.id.tv_spinner_model);
        brandIcon = contentView.findViewById(R.id.tv_brand_icon);
        modelIcon = contentView.findViewById(R.id.tv_model_icon);
        yearIcon = contentView.findViewById(R.id.tv_year_icon);
        confirmButton = contentView.findViewById(R.id.btn_select_confirm);
        cancelButton = contentView.findViewById(R.id.btn_cancel_select);
        brandView.setOnClickListener(this);
        modelView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The Bundle built here is only written to the log; the VehicleInfoBean holding the same
     * values is what is passed to VinValidator's saveVehicle.
     */
    public final void sendVinUpdate() {
        Bundle bundle = new Bundle();
        bundle.putString("autoCode", autoCode);
        bundle.putString("market_car_model", model);
        bundle.putString("year", year);
        bundle.putString("displacement", displacement);
        bundle.putString("gearBox", gearBox);
        bundle.putString("carVender", carVender);
        bundle.putString("carBrand", brand);
        bundle.putString("diag_car_model", diagCarModel);
        bundle.putString("plate", plate);
        bundle.putString("vin", vin);
        VehicleInfoBean curBean = new VehicleInfoBean();
        curBean.setVin(vin);
        curBean.setPlate(plate);
        curBean.setPackage_id(autoCode);
        curBean.setModel(model);
        curBean.setYear(year);
        curBean.setCar_brand(brand);
        curBean.setDiagnose_model(diagCarModel);
        curBean.setVender(carVender);
        curBean.setDisplacement(displacement);
        curBean.setTrans(gearBox);
        Logger.info("dialog_trace", "车辆信息界面更新VIN库：" + bundle.toString());
        VinValidator.getInstance(context).saveVehicle(curBean);
    }

    public final boolean checkSelectionComplete() {
        if (brandSelected && modelSelected && yearSelected) {
            applyMatchingVehicle();
            return true;
        } else {
            ToastUtils.showToast(context, R.string.check_vehicle_info_first);
            return false;
        }
    }

    public abstract void onConfirmSelect(String code);

    public abstract void onCancelSelect();

    /**
     * Matches on model and brand, ignoring case; the year is not compared. Each matching entry
     * overwrites displacement, gear box, diagnose model, vendor and autoCode and is saved through
     * sendVinUpdate, so with several matches the last one's values remain. autoCode is
     * resolveSoftwarePackage's result for the entry's code, and with no match it keeps its earlier
     * value.
     */
    public final void applyMatchingVehicle() {
        for (AutoCodeBean b : vehicles) {
            if (model.equalsIgnoreCase(b.getCarModel()) &&
                    brand.equalsIgnoreCase(b.getCarBrand())) {
                displacement = b.getDisplacement();
                gearBox = b.getGearBox();
                diagCarModel = b.getDiagCarModel();
                autoCode = DiagnoseController.getInstance().
                        resolveSoftwarePackage(context, b.getAutoCode());
                carVender = b.getCarVender();
                Logger.info("dialog_trace", "变更信息" + "AutoCode:"
                        + autoCode + " m_Brand:" + brand
                        + " m_Model:" + model
                        + " m_Diag_car_model:" + diagCarModel
                        + " m_Year:" + year
                        + " m_GearBox:" + gearBox
                        + " m_Displacement:" + displacement
                        + " m_CarVender:" + carVender);
                sendVinUpdate();
            }
        }
    }

}
