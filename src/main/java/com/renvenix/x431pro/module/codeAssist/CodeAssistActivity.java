/*
 * Shows a read-only assist page for one diagnostic trouble code. onCreate reads the VIN, code,
 * cloud result and optional vehicle details from the intent extras. It sorts the confirmed fixes
 * by numeric fix level and splits them into high (levels 1–2), medium (3–4) and low buckets.
 * buildContentViews then picks colours and backgrounds from the active theme, builds the title
 * from vehicle data, and appends rows in a fixed order: code definitions, high fixes, potential
 * causes, medium fixes and low fixes. createTitleView and createItemView read the theme fields, so
 * those fields must be set before any row is built.
 */
package com.renvenix.x431pro.module.codeAssist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.base.pro.module.assist.model.FcaCloudClient;
import app.base.pro.module.assist.model.FcaEcuClient;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.DialogUtils;
import app.core.common.prefs.PreferenceStore;
import app.util.StringUtils;
import app.core.data.model.VehicleInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CodeAssistActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Cloud lookup result from the intent. When it is absent, every list stays null and the page
     * shows only the code section with the bare code.
     */
    public FcaCloudClient codeAssistData;
    public String vin, serialNumber, code, codeDefinition;
    /**
     * This one params object is set on every generated row, so each row spans the container width
     * and wraps its height.
     */
    public LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public int titleBackgroundRes;
    public int defaultBackgroundRes;

    public int itemBackgroundRes;
    public int horizontalPadding;
    public int verticalPadding;
    public int titleTextColor;
    public int itemTextColor;

    public String year, model, brand, engineSizeInfo;

    /**
     * These are filled only when the cloud result has a confirmed-fix list; otherwise all four
     * stay null and their sections are skipped.
     */
    public List<FcaEcuClient> confirmedFixList, highPriorityItems, mediumPriorityItems, lowPriorityItems;
    public List<String> potentialCauses;

    public LinearLayout viewContainer;
    public List<String> codeDefinitions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_code_assist);
        // These 10dp paddings are replaced by 15dp values in buildContentViews before any row is
        // created.
        horizontalPadding = (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);
        verticalPadding = (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);
        viewContainer = (LinearLayout) findViewById(R.id.view_container);
        if (GDApplication.isFullScreenMode()) {
            applySpecialDisplayMode();
        }
        setTitleLeftVisible(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            vin = bundle.getString("vin");
            serialNumber = bundle.getString("serialNumber");
            code = bundle.getString("code");
            codeDefinition = bundle.getString("code_definition");
            codeAssistData = (FcaCloudClient) bundle.getSerializable("code_assist_data");

            if (codeAssistData != null) {
                confirmedFixList = codeAssistData.getConfirmedFixWithPCDBPartVSList();

                potentialCauses = codeAssistData.getPotentialCauseV1DescriptionList();
                codeDefinitions = codeAssistData.getCodeDefinitionV1DescriptionList();

                if (confirmedFixList != null) {
                    // Fix levels are compared as integers, so "9" sorts before "10" even though
                    // "10" comes first as a string. If either level is not numeric, that pair
                    // falls back to plain string order.
                    Collections.sort(confirmedFixList, new Comparator<FcaEcuClient>() {
                        @Override
                        public int compare(FcaEcuClient lhs, FcaEcuClient rhs) {
                            try {
                                return Integer.valueOf(lhs.getFixLevel()).compareTo(Integer.valueOf(rhs.getFixLevel()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                return lhs.getFixLevel().compareTo(rhs.getFixLevel());
                            }
                        }
                    });

                    highPriorityItems = new ArrayList<FcaEcuClient>();
                    mediumPriorityItems = new ArrayList<FcaEcuClient>();
                    lowPriorityItems = new ArrayList<FcaEcuClient>();

                    // Each bucket keeps the sorted order. Any level other than exactly "1" to "4",
                    // such as "5", "01" or a non-numeric value, goes to the low list.
                    for (FcaEcuClient item : confirmedFixList) {
                        if ("1".equals(item.getFixLevel()) || "2".equals(item.getFixLevel())) {
                            highPriorityItems.add(item);
                        } else if ("3".equals(item.getFixLevel()) || "4".equals(item.getFixLevel())) {
                            mediumPriorityItems.add(item);
                        } else {
                            lowPriorityItems.add(item);
                        }
                    }
                }
            }

            // Vehicle text is read only when the year key exists, and each missing or empty value
            // becomes "". Without the key, all four fields stay null.
            if (bundle.containsKey("year")) {
                year = TextUtils.isEmpty(bundle.getString("year")) ? "" : bundle.getString("year");
                model = TextUtils.isEmpty(bundle.getString("model")) ? "" : bundle.getString("model");
                brand = TextUtils.isEmpty(bundle.getString("brand")) ? "" : bundle.getString("brand");
                engineSizeInfo = TextUtils.isEmpty(bundle.getString("engineSizeInfo")) ? "" : bundle.getString("engineSizeInfo");
            }
        }

        // This must come after the extras are parsed, because the rows are built from the lists
        // and fields set above.
        buildContentViews();
        DialogUtils.attach(this);
        if (GDApplication.isCompactLayout()) {
            setTitleRightVisible(false);
        }
    }

    /**
     * 生成内容视图
     */
    public final void buildContentViews() {
        defaultBackgroundRes = titleBackgroundRes;
        // Custom themes take colours and drawables from theme attributes. Otherwise the stored
        // theme_type (default 18) selects black text on the rectangle drawables, or, for 15, white
        // text with attribute-based backgrounds.
        if(GDApplication.isCustomTheme()){
            if(GDApplication.isShadeFontTheme()) {
                titleTextColor = AppUtils.resolveAttrColor(mContext, R.attr.matco_theme_shade_font_color);
            }else{
                titleTextColor = AppUtils.resolveAttrColor(mContext, R.attr.diagnoseMainTextColor);
            }
            itemTextColor = AppUtils.resolveAttrColor(mContext, R.attr.diagnoseMainTextColor);
            titleBackgroundRes = AppUtils.resolveAttrResourceId(mContext, R.attr.commonButtonBackground);
            itemBackgroundRes = AppUtils.resolveAttrResourceId(mContext, R.attr.diagnoseItemBackground);
        } else {
            PreferenceStore perferenceStore = PreferenceStore.getInstance(mContext);
            int dataValue = perferenceStore.getInt("theme_type", 18);
            if (dataValue !=15){
                titleTextColor = getResources().getColor(com.iwall.cybersdk.R.color.black);
                itemTextColor = getResources().getColor(com.iwall.cybersdk.R.color.black);
                titleBackgroundRes = R.drawable.rectangle_bk_0;
                itemBackgroundRes = R.drawable.rectangle_bk_1;
            }else{
                titleTextColor = getResources().getColor(com.iwall.cybersdk.R.color.white);
                itemTextColor = getResources().getColor(com.iwall.cybersdk.R.color.white);
                titleBackgroundRes = AppUtils.resolveAttrResourceId(mContext, R.attr.replay_button_bg);
                itemBackgroundRes = AppUtils.resolveAttrResourceId(mContext, R.attr.diagnoseItemBackground);
            }
        }
        horizontalPadding = (int) getResources().getDimension(R.dimen.dp_15);
        verticalPadding = (int) getResources().getDimension(R.dimen.dp_15);

        String carInfo;
        // Vehicle info from the diagnose session takes precedence over the intent extras when
        // building the title.
        if (DiagnoseController.getInstance().getVehicleInfo() != null) {
            VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getVehicleInfo();
            String car_series = vehicleInfo.getCar_series();
            String model = vehicleInfo.getModel();
            String displacement = vehicleInfo.getDisplacement();
            String engine = vehicleInfo.getEngine();
            String year = vehicleInfo.getYear();
            // Displacement gets a trailing space and is prefixed to the engine. For example, "2.0"
            // and "V6" give "2.0 V6", "2.0" alone gives "2.0 ", and with neither value the part is
            // empty.
            if (!StringUtils.isEmpty(displacement)) {
                displacement = displacement + " ";
            } else {
                displacement = "";
            }
            if (!StringUtils.isEmpty(engine)) {
                engine = displacement + engine;
            } else {
                engine = displacement;
            }

            // year and model here are the locals from vehicleInfo, which hide the fields of the
            // same name.
            carInfo = year + "  " + car_series + " " + model + " " + vin + " " + engine;
        } else {
            // This fallback uses the intent fields, with brand in place of the series and
            // engineSizeInfo in place of the joined engine text.
            carInfo = year + "  " + brand + " " + model + " " + vin + " " + engineSizeInfo;
        }
        setTitleString(carInfo);

        LinearLayout infoView;
        // The code section is always added first. With no definitions it shows the bare code;
        // otherwise it adds one row per definition, each prefixed by the code and a space.
        infoView = createTitleView(getString(R.string.code_assist_tab1));
        viewContainer.addView(infoView);
        if (codeDefinitions != null&&codeDefinitions.size()>0) {
            for (String s : codeDefinitions) {
                viewContainer.addView(createItemView(code+" "+s));
            }
        } else {
            viewContainer.addView(createItemView(code));
        }

        // Each section appears only when its list is non-empty, and potential causes are placed
        // between the high and medium fix sections.
        if (highPriorityItems != null && highPriorityItems.size() > 0) {//高优先级
            viewContainer.addView(createTitleView(getString(R.string.code_assist_title1)));
            for (FcaEcuClient data : highPriorityItems) {
                // Each fix row joins the action and the ngram element with a single space.
                viewContainer.addView(createItemView(data.getAction() + " " + data.getNgramElement()));
            }
        }

        if(potentialCauses != null&&potentialCauses.size()>0){
            viewContainer.addView(createTitleView(getString(R.string.code_assist_title4)));
            for (String potentialCause : potentialCauses) {
                viewContainer.addView(createItemView(potentialCause));
            }
        }

        if (mediumPriorityItems != null && mediumPriorityItems.size() > 0) {//中优先级
            viewContainer.addView(createTitleView(getString(R.string.code_assist_title2)));
            for (FcaEcuClient data : mediumPriorityItems) {
                viewContainer.addView(createItemView(data.getAction() + " " + data.getNgramElement()));
            }
        }

        if (lowPriorityItems != null && lowPriorityItems.size() > 0) {//低优先级
            viewContainer.addView(createTitleView(getString(R.string.code_assist_title3)));
            for (FcaEcuClient data : lowPriorityItems) {
                viewContainer.addView(createItemView(data.getAction() + " " + data.getNgramElement()));
            }
        }
    }

    /**
     * Builds a centred, bold title row from titleBackgroundRes and titleTextColor, so
     * buildContentViews must have set those first. The same horizontalPadding is applied on all
     * four sides of the text.
     */
    public final LinearLayout createTitleView(String title) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(titleBackgroundRes);

        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextColor(titleTextColor);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        // getDimensionPixelSize already returns pixels, so the unit is set to PX to avoid scaling
        // the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        layout.addView(textView);

        return layout;
    }

    /**
     * Same structure as a title row, but it is left-aligned in its layout, not bold, and uses the
     * item colour and background.
     */
    public final LinearLayout createItemView(String text) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.LEFT);
        layout.setBackgroundResource(itemBackgroundRes);

        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(itemTextColor);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
        layout.addView(textView);

        return layout;
    }

    /**
     * Adds no behaviour beyond the base class handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
