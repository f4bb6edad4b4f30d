/*
 * Builds the OBD pin-check screen as a single page inside a ViewPager and keeps it in step with
 * the layout mode, orientation and incoming voltage data. After attach, createView must run first:
 * it creates the pager, the shared row layout params and the cell backgrounds, then calls
 * updateLayoutParams. updateLayoutParams inflates a fresh root view, wires its widgets, fills both
 * result tables with placeholder rows, rebuilds the pin grid and replays any stored pin data.
 * refreshVoltageView rebuilds both tables from voltageBpsList, and updateVisibility shows either
 * the vertical or the horizontal pane pair.
 */
package app.diagnose.obdpin;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.VoltageBpsBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.Logger;
import app.util.StringUtils;
import app.caricon.ViewPagerAdapter;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * OBD PIN Check view for displaying OBD pin and voltage information.
 */
public class ObdPinCheckView extends ObdPinCheckBase {
    /**
     * Created by the first getInstance call and reused after that, so the layout fields and stored
     * pin lists last across screens that use it.
     */
    public static ObdPinCheckView instance = null; // Only one instance is needed
    public Button startButton; // 启动检测按钮
    public View rootView;
    public TextView verticalInfoText;
    public TextView horizontalInfoText;
    public int textColor; // TEXT color
    public int pinBackground;
    public int indexBackground;
    public int textSize;
    public int verticalTextSize;
    public int pinPadding;
    public int valuePadding;
    public int resultPadding;

    public LinearLayout verticalResultContainer;
    public LinearLayout horizontalResultContainer;

    /**
     * Selects the MM5 fragment layout, the header label text and the theme-attribute header
     * background.
     */
    public boolean useMm5Layout = false;
    public ViewPagerAdapter pagerAdapter; //适配器
    public LinearLayout obdPinRoot;
    public ViewPager viewPager = null;
    /**
     * Width 0 with weight 1 makes the two cells of each row share the width equally. These params
     * stay null until createView runs, and createPinRow and createValueRow depend on them.
     */
    public LinearLayout.LayoutParams pinParams, resultParams, fullWidthParams;

    public static ObdPinCheckView getInstance() {
        if (instance == null) instance = new ObdPinCheckView();
        return instance;
    }

    /**
     * Edition flags are read once here; hdType selects the HD branch of buildPinLayout and the HD
     * function name and FunType in the base class.
     */
    public ObdPinCheckView() {
        useMm5Layout = GDApplication.isMm5Edition();
        hdType = AppUtils.isHdBpsType(GDApplication.getAppContext());
    }

    @Override
    public void releaseSession() {
        // Restores the idle look of the start button before clearing controller state. startButton
        // must already be set by updateLayoutParams. White text is the default, and shade-font
        // themes override it below.
        startButton.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
        if (GDApplication.isThemedEdition() || GDApplication.isAltThemedEdition()) {
            startButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.commonButtonBackground));
            if (GDApplication.isShadeFontTheme()) {
                startButton.setTextColor(AppUtils.resolveAttrColor(context, R.attr.matco_theme_shade_font_color));
            }
        } else {
            startButton.setBackgroundResource(R.drawable.title_button_bg_selector);
        }
        startButton.setText(R.string.s_start_diag);
        super.releaseSession();
    }

    /**
     * Builds the view and its sizes for the current layout mode.
     */
    @Override
    public void updateLayoutParams() {
        // Sizes depend on layoutMode, and any unlisted value falls to the 100 sizes. For example,
        // mode 67 gives header and value text 18sp, vertical info text 16sp, dp_12 cell padding
        // and dp_10 left padding on the horizontal result view.
        switch (layoutMode) {
            case 33:
                textSize = 16;
                pinPadding = (int) context.getResources().getDimension(R.dimen.dp_8);
                valuePadding = (int) context.getResources().getDimension(R.dimen.dp_8);
                verticalTextSize = 14;
                resultPadding = (int) context.getResources().getDimension(R.dimen.dp_50);
                break;
            case 50:
                textSize = 16;
                verticalTextSize = 14;
                pinPadding = (int) context.getResources().getDimension(com.chad.library.R.dimen.dp_10);
                valuePadding = (int) context.getResources().getDimension(com.chad.library.R.dimen.dp_10);
                resultPadding = (int) context.getResources().getDimension(R.dimen.dp_50);
                break;
            case 67:
                textSize = 18;
                verticalTextSize = 16;
                pinPadding = (int) context.getResources().getDimension(R.dimen.dp_12);
                valuePadding = (int) context.getResources().getDimension(R.dimen.dp_12);
                resultPadding = (int) context.getResources().getDimension(com.chad.library.R.dimen.dp_10);
                break;
            case 100:
            default:
                textSize = 20;
                verticalTextSize = 20;
                pinPadding = (int) context.getResources().getDimension(R.dimen.dp_15);
                valuePadding = (int) context.getResources().getDimension(R.dimen.dp_15);
                resultPadding = (int) context.getResources().getDimension(R.dimen.dp_50);
                break;
        }
        // Each call inflates a new root, so every view field below is replaced and earlier views
        // are dropped.
        rootView = layoutInflater.inflate(useMm5Layout ? R.layout.fragment_obd_pin_check_mm5 : R.layout.fragment_obd_pin_check, null);
        obdPinRoot = rootView.findViewById(R.id.obd_pin_root_view);
        instructionContainer = rootView.findViewById(R.id.view_pin_instruction_view);
        horizontalInfoText = rootView.findViewById(R.id.view_text_info_horizontal);
        horizontalInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        startButton = rootView.findViewById(R.id.btn_start_diagnose);
        if (GDApplication.isClassicWhiteTheme()) {
            // 经典白
            horizontalInfoText.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
        } else if (GDApplication.isLightUiEdition() || GDApplication.isThemedEdition()) {
            if (useMm5Layout) {
                obdPinRoot.setBackgroundColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                instructionContainer.setBackgroundResource(R.drawable.rectangle_grey_line);
                horizontalInfoText.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                // The button keeps its space (INVISIBLE) only when the edition reserves it and
                // multiMode is off. Otherwise it is GONE.
                startButton.setVisibility(GDApplication.isStartButtonReserved() && !multiMode ? View.INVISIBLE : View.GONE);
            }
        } else {
            obdPinRoot.setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        }
        pinContainer = rootView.findViewById(R.id.view_container);
        verticalInfoText = rootView.findViewById(R.id.view_text_info_vertical);
        verticalInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        verticalInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, verticalTextSize);
        resultHorizontalView = rootView.findViewById(R.id.view_result_horizontal);
        resultHorizontalView.setPadding(resultPadding, 0, 0, 0);
        resultVerticalView = rootView.findViewById(R.id.view_result_vertical);

        verticalResultContainer = rootView.findViewById(R.id.view_container_result_vertical);
        horizontalResultContainer = rootView.findViewById(R.id.view_container_result_horizontal);
        // Stored as a Configuration constant so onConfigurationChanged can compare it directly
        // with newConfig.orientation.
        orientation = StringUtils.isLandscape(context) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // 标题行
        horizontalResultContainer.addView(createPinRow());
        verticalResultContainer.addView(createPinRow());
        // 占位数值行
        verticalResultContainer.addView(createValueRow("---", "---"));
        horizontalResultContainer.addView(createValueRow("---", "---"));
        // 清空已记录的针脚控件，buildPinLayout会重新创建
        pinTextViews.clear();
        // Runs after the four view fields are assigned, so the null guard in updateVisibility
        // passes here.
        updateVisibility();
        // Build the pin diagram UI (line labels and special markers for specific pins)
        buildPinLayout();
        // 创建 ViewPagerAdapter，并设置适配器
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(rootView);
        pagerAdapter = new ViewPagerAdapter(viewList);
        // viewPager comes from createView, so it must run before this method.
        viewPager.setAdapter(pagerAdapter);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCheck();
            }
        });
        // Stored data is replayed with a null session, so no "82" command is resent.
        // handleVoltageData picks its branch from the first bean's data type: type 0 fills pin
        // values, and any other type rebuilds the tables.
        if (voltagePins != null) {
            handleVoltageData(null, voltagePins);
        }
        if (secondVoltagePins != null) {
            handleVoltageData(null, secondVoltagePins);
        }
    }

    /**
     * Refresh voltage view
     */
    @Override
    public void refreshVoltageView() {
        // Clears the placeholders or earlier rows and rebuilds one header plus one row per
        // VoltageBpsBean. For example, three beans give four rows in each container.
        // voltageBpsList is set by handleVoltageData before it calls this.
        horizontalResultContainer.removeAllViews();
        verticalResultContainer.removeAllViews();
        updateVisibility();
        // 重新根据表头和数据信息创建View
        horizontalResultContainer.addView(createPinRow());
        verticalResultContainer.addView(createPinRow());
        for (int i = 0; i < voltageBpsList.size(); i++) {
            VoltageBpsBean voltageBpsBean = voltageBpsList.get(i);
            verticalResultContainer.addView(createValueRow(voltageBpsBean.getTitle(), voltageBpsBean.getValue()));
            horizontalResultContainer.addView(createValueRow(voltageBpsBean.getTitle(), voltageBpsBean.getValue()));
        }
    }

    /**
     * Creates the header row of the result table.
     */
    public final LinearLayout createPinRow() {
        // The shared textColor field is overwritten on each row build: white for the header, black
        // for value rows. It therefore holds whichever row was built last.
        textColor = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
        LinearLayout pinRow = new LinearLayout(context);
        pinRow.setOrientation(LinearLayout.HORIZONTAL);
        pinRow.setLayoutParams(fullWidthParams);
        pinRow.setGravity(Gravity.CENTER);
        pinRow.addView(createTextView(context.getString(useMm5Layout ? R.string.can_bus_pin : R.string.obd_pin),
                Gravity.CENTER, pinBackground, Typeface.BOLD, valuePadding, textColor, pinParams));
        pinRow.addView(createTextView(context.getString(R.string.obd_check_result),
                Gravity.CENTER, pinBackground, Typeface.BOLD, valuePadding, textColor, pinParams));
        return pinRow;
    }

    /**
     * Puts t in the left cell and v in the right. Value rows use pinPadding and indexBackground,
     * while the header uses valuePadding and pinBackground.
     */
    public final LinearLayout createValueRow(String t, String v) {
        textColor = context.getResources().getColor(com.iwall.cybersdk.R.color.black);
        LinearLayout valueRow = new LinearLayout(context);
        valueRow.setOrientation(LinearLayout.HORIZONTAL);
        valueRow.setLayoutParams(fullWidthParams);
        valueRow.setGravity(Gravity.CENTER);
        valueRow.addView(createTextView(t, Gravity.CENTER, indexBackground, Typeface.NORMAL, pinPadding, textColor, pinParams));
        valueRow.addView(createTextView(v, Gravity.CENTER, indexBackground, Typeface.NORMAL, pinPadding, textColor, pinParams));
        return valueRow;
    }

    /**
     * Creates a TextView with the specified properties.
     */
    public final TextView createTextView(String text, int gravity, int background, int style, int padding, int textColor, LinearLayout.LayoutParams layoutParams) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(gravity);
        // background is a resource id. The text size comes from the textSize field, so cells
        // follow the layoutMode in force when they are created.
        textView.setBackgroundResource(background);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTypeface(Typeface.defaultFromStyle(style));
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(textColor);
        return textView;
    }

    /**
     * Needs attach to have run, because it uses activity and context. The params and backgrounds
     * are set before updateLayoutParams, because the rows built there read them.
     */
    public View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_viewpager, null);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pinParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        resultParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
        fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The light UI edition uses a different drawable, and MM5 then overrides either choice
        // with a theme attribute.
        pinBackground = GDApplication.isLightUiEdition() ? R.drawable.rectangle_bk_6 : R.drawable.rectangle_bk_4;
        if (useMm5Layout) {
            pinBackground = AppUtils.resolveAttrResourceId(context, R.attr.mainTitleBackgroud);
        }
        indexBackground = R.drawable.rectangle_bk_5;
        // 根据布局模式更新View
        updateLayoutParams();
        return view;
    }

    /**
     * 设置OBDPIN Vertical Check和Horizontal Check是否显示
     *
     * @param mode 窗口比例，大于60时显示横向布局
     */
    public final void updateMultiWindowView(int mode) {
        Logger.info("obdpin", "------initMulitiWindowView------" + mode);
        // The threshold is 60, so modes 33 and 50 show the vertical info and result views, while
        // 67 and 100 show the horizontal ones.
        verticalInfoText.setVisibility(mode <= 60 ? View.VISIBLE : View.GONE);
        horizontalInfoText.setVisibility(mode <= 60 ? View.GONE : View.VISIBLE);
        resultVerticalView.setVisibility(mode <= 60 ? View.VISIBLE : View.GONE);
        resultHorizontalView.setVisibility(mode <= 60 ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates visibility of vertical and horizontal info text based on orientation.
     */
    public final void updateVisibility() {
        // updateVisibility被其它方法调用时，以上变量可能为null，所以需要检查防空
        if (verticalInfoText == null || horizontalInfoText == null || resultVerticalView == null || resultHorizontalView == null) {
            // Returns early when called before updateLayoutParams has assigned these views.
            return;
        }
        // In multi-window mode, layoutMode is passed as the window ratio instead of using the
        // orientation.
        if (AppUtils.isInMultiWindowMode(context)) {
            updateMultiWindowView(layoutMode);
        } else {
            // Portrait shows the vertical pair; any other orientation shows the horizontal pair.
            verticalInfoText.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
            horizontalInfoText.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
            resultVerticalView.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
            resultHorizontalView.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only visibility changes; the layout is not reinflated, so sizes stay as they are. Nothing
     * happens when the orientation is unchanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updateVisibility();
        }
    }
}
