/*
 * Builds a tabbed vehicle inspection checklist from data held by EcuInfoList. It creates one
 * scrollable page per system group of check data, a vehicle-tools page, and a final page of
 * user-defined custom items shown in a three-column grid. Pages are assembled in a fixed order:
 * resetCheckData, then buildToolsPage, then setupViewPager, then applyNightBackground. This
 * happens at view creation when the tools list is already cached, after an asynchronous tools load
 * in onActivityCreated, or again on rotation. Tapping an item's result opens an edit dialog whose
 * callbacks rewrite the result text and recount items, while three header areas filter the rows to
 * all, checked or pending items. The parallel page lists, the per-group flex layouts, the flat
 * item list and the counters are shared state, and resetCheckData clears all but the page lists
 * before each rebuild.
 */
package com.renvenix.x431pro.activity.ecology.workOrder.fragment;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.FlexBoxLayout;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.util.StringUtils;
import app.core.diagnose.util.LogUtils;
import app.core.ui.util.DensityUtils;
import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import e.i.v.a.v.d.d.CustomCheckAdapter;
import e.i.v.a.v.d.d.FcaTokenResult;
import e.i.v.a.v.d.e.ItemResultCallback;
import e.i.v.a.v.d.e.ReportListener;
import app.diagnose.report.form.CustomCheckItemDialog;
import app.diagnose.report.form.EcuInfoList;
import app.diagnose.report.form.EcuSystemGroup;
import app.diagnose.report.form.FcaCloudClient;
import app.diagnose.report.form.FcaEcuClient;
import app.diagnose.report.form.FcaRemoteClient;
import app.diagnose.report.form.InspectionItemDialog;
import app.diagnose.report.form.StoreInfoLoader;
import app.diagnose.report.form.VehicleToolInfo;
import e.diag.app.task.request.ActivateTaskListener;
import app.util.AppUtils;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the three filter header areas registered in
 * onCreateFragmentView; result views, the add button and grid items use their own listeners.
 */
public class VehicleCommonCheckFragment extends BaseCommonCheckFragment implements View.OnClickListener {
    public LayoutInflater inflater;
    public TextView allItemsCountText;// 全部项目文本
    public TextView allItemsCount;// 全部项目数量
    public RelativeLayout allItemsArea;
    public TextView checkedItemsCountText;// 已勾选文本
    public TextView checkedItemsCount;// 已勾选数量
    public RelativeLayout checkedItemsArea;
    public TextView checkItemsCountText;// 待勾选文本
    public TextView checkItemsCount;// 待勾选数量
    public RelativeLayout checkItemsArea;
    public View allItemsLine;
    public View checkedItemsLine;
    public View checkItemsLine;
    public PagerSlidingTabStripMatco tabs;
    /**
     * Replaced by each setupViewPager call with an adapter over the current pageViews and
     * pageTitles.
     */
    public FcaTokenResult pagerAdapter;
    public MyViewPager viewPager;
    /**
     * Kept index-aligned with pageTitles: every step that adds a page adds exactly one title and
     * one view, giving the order system groups, vehicle tools (when loaded), custom items.
     */
    public List<View> pageViews;// 每一页显示的view内容
    public List<String> pageTitles;// 每一页对应的title

    /**
     * Spacing in pixels, converted once from dp when the fragment is constructed and used as
     * padding on generated rows and filter labels.
     */
    public int smallSpace = DensityUtils.dpToPx(5f);
    public int mediumSpace = DensityUtils.dpToPx(10f);
    public int largeSpace = DensityUtils.dpToPx(20f);
    public int xLargeSpace = DensityUtils.dpToPx(50f);

    /**
     * Running totals over every buildCheckList call since the last resetCheckData; uncheckedCount
     * is recomputed as totalCount minus checkedCount after each group.
     */
    public int totalCount;
    public int checkedCount = 0;
    public int uncheckedCount = 0;
    public int titleColor;
    public int subItemColor;
    public int backgroundColor;
    public int resultColor;
    public int normalColor;
    public int warningColor;
    public int dangerColor;
    /**
     * Placeholder put in every result view at build time; applyResultStyle replaces it for items
     * that are already checked.
     */
    public String notDetectedText;
    public InspectionItemDialog editDialog;
    /**
     * Every item of every group in build order; updateCountText recounts from this list, so it is
     * cleared together with the views on each rebuild.
     */
    public List<FcaEcuClient> checkItems = new ArrayList<FcaEcuClient>();
    /**
     * One FlexBoxLayout per item group in build order; refreshData and switchFilter walk this list
     * to restyle and refilter rows.
     */
    public List<FlexBoxLayout> flexLayouts = new ArrayList<FlexBoxLayout>();
    /**
     * Set by refreshData; once true, result edits no longer recount the checked and pending
     * totals.
     */
    public boolean refreshed = false;
    public FcaCloudClient checkData;
    public List<VehicleToolInfo> toolsList;
    /**
     * Read once when the fragment is created. setupViewPager and switchFilter ask
     * GDApplication.isDarkTheme() again each time they run.
     */
    public boolean isNightMode = GDApplication.isDarkTheme();
    /**
     * Last orientation seen; onActivityCreated records the current one so onConfigurationChanged
     * rebuilds only when the orientation actually changes.
     */
    public int orientation = 0;
    public CustomCheckItemDialog customItemDialog;
    public LinearLayout addCustomItemButton;
    public GridView gridView;
    public CustomCheckAdapter customAdapter;
    // 0 全部, 1 已勾选, 2 待勾选
    public int filterMode;
    /**
     * Tab-like styling for the three filter labels, read only under the dark theme in
     * onCreateFragmentView and switchFilter.
     */
    public int selectedTabBgRes;
    public int unselectedTabBgRes;
    public int selectedTextColor;
    public int unselectedTextColor;

    // 报告类型监听
    public ReportListener toolsListener = new ReportListener() {
        @Override
        public void onReport(int reportType) {
            if (reportType == 1) { // 刷新数据
                refreshData();
            }
        }
    };

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for setupCustomPage, which can run later from the asynchronous load callback, after
        // this method has returned.
        this.inflater = inflater;
        // Colors must be resolved before any page is built, because buildCheckList and
        // setupCustomPage read them.
        initColors();
        View view = inflater.inflate(R.layout.fragment_common_vehicle_check, container, false);
        tabs = (PagerSlidingTabStripMatco) view.findViewById(R.id.table);
        viewPager = (MyViewPager) view.findViewById(R.id.viewPager);
        allItemsArea = (RelativeLayout) view.findViewById(R.id.all_check_items_area);
        allItemsArea.setOnClickListener(this);
        checkedItemsArea = (RelativeLayout) view.findViewById(R.id.checked_items_area);
        checkedItemsArea.setOnClickListener(this);
        checkItemsArea = (RelativeLayout) view.findViewById(R.id.check_items_area);
        checkItemsArea.setOnClickListener(this);
        allItemsCountText = (TextView) view.findViewById(R.id.all_check_items_count_text);
        allItemsCount = (TextView) view.findViewById(R.id.all_check_items_count);
        checkedItemsCountText = (TextView) view.findViewById(R.id.checked_items_count_text);
        checkedItemsCount = (TextView) view.findViewById(R.id.checked_items_count);
        checkItemsCountText = (TextView) view.findViewById(R.id.check_items_count_text);
        checkItemsCount = (TextView) view.findViewById(R.id.check_items_count);
        allItemsLine = view.findViewById(R.id.all_check_items_line);
        checkedItemsLine = view.findViewById(R.id.checked_items_line);
        checkItemsLine = view.findViewById(R.id.check_items_line);
        pageViews = new ArrayList<View>();
        pageTitles = new ArrayList<String>();
        // When the tools list is already cached the pages are built right away; otherwise
        // onActivityCreated loads it and builds them in its callback.
        toolsList = EcuInfoList.getInstance().getVehicleTools();
        if (toolsList != null) {
            resetCheckData();
            buildToolsPage(toolsList);
            setupViewPager();
            applyNightBackground();
        }

        selectedTabBgRes = R.drawable.textview_shape_white_xiaos;
        unselectedTabBgRes = R.color.transparent;
        selectedTextColor = getActivity().getResources().getColor(com.iwall.cybersdk.R.color.white);
        unselectedTextColor = getActivity().getResources().getColor(R.color.color_999999);
        // Dark theme starts with the all-items label styled as the selected tab, matching the
        // initial filterMode of 0, and hides the divider and underline views.
        if (isNightMode) {
            view.findViewById(R.id.view_tabs_bg).setBackgroundResource(R.color.transparent);
            view.findViewById(R.id.div_01).setVisibility(View.GONE);
            view.findViewById(R.id.div_02).setVisibility(View.GONE);
            view.findViewById(R.id.div_03).setVisibility(View.GONE);
            view.findViewById(R.id.div_04).setVisibility(View.GONE);
            allItemsLine.setVisibility(View.GONE);
            allItemsCountText.setTextColor(selectedTextColor);
            checkedItemsCountText.setTextColor(unselectedTextColor);
            checkItemsCountText.setTextColor(unselectedTextColor);
            allItemsCountText.setPadding(mediumSpace, smallSpace, mediumSpace, smallSpace);
            allItemsCountText.setBackgroundResource(selectedTabBgRes);
            checkedItemsCountText.setPadding(mediumSpace, smallSpace, mediumSpace, smallSpace);
            checkItemsCountText .setPadding(mediumSpace, smallSpace, mediumSpace, smallSpace);
        }
        return view;
    }

    /**
     * backgroundColor holds a resource id rather than a color value, so it goes through
     * setBackgroundResource; in light theme the pages keep their layout background.
     */
    public final void applyNightBackground() {
        if (isNightMode) {
            for (View pageView : pageViews) {
                pageView.setBackgroundResource(backgroundColor);
            }
            viewPager.setBackgroundResource(backgroundColor);
        }
    }

    /**
     * Light-theme values are assigned first and then overwritten for night mode; backgroundColor
     * stays a color resource id in both themes.
     */
    public final void initColors() {
        titleColor = getActivity().getResources().getColor(com.iwall.cybersdk.R.color.black);
        subItemColor = getActivity().getResources().getColor(com.iwall.cybersdk.R.color.black);
        backgroundColor = R.color.color_1B1B1B;
        resultColor = getActivity().getResources().getColor(R.color.ecology_check_result);
        normalColor = getActivity().getResources().getColor(R.color.xiaos_common_check_normal);
        warningColor = getActivity().getResources().getColor(R.color.yellow_normal);
        dangerColor = getActivity().getResources().getColor(R.color.ecology_check_red_result);
        if (isNightMode) {
            titleColor = getActivity().getResources().getColor(com.iwall.cybersdk.R.color.white);
            subItemColor = getActivity().getResources().getColor(R.color.color_999999);
            resultColor = getActivity().getResources().getColor(R.color.color_FF202A);
            normalColor = getActivity().getResources().getColor(R.color.color_green_14c921);
            warningColor = getActivity().getResources().getColor(R.color.color_blue_2a85e3);
            dangerColor = getActivity().getResources().getColor(R.color.color_orange_e67a1a);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A detached fragment has no activity to build views with, so the rebuild is skipped.
        if (!isAdded()) {
            return;
        }
        if (this.orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;// 记录屏幕翻转的值
            // Rebuilds only when the tools list was loaded; pageViews and pageTitles are cleared
            // first because resetCheckData and the page builders only append.
            if (toolsList != null) {
                if (pageViews != null && pageTitles != null) {
                    pageViews.clear();
                    pageTitles.clear();
                    resetCheckData();
                    buildToolsPage(toolsList);
                    setupViewPager();
                    applyNightBackground();
                }
            }
        }
    }

    /**
     * Reloads check data from EcuInfoList and appends one title and one checklist page per system
     * group. It clears the item lists and counters but not pageViews or pageTitles, so callers
     * must empty those first when rebuilding. With null data or a null group list, no group pages
     * are added.
     */
    public final void resetCheckData() {
        notDetectedText = getActivity().getString(R.string.ecology_not_detected);
        flexLayouts.clear();
        checkItems.clear();
        checkedCount = 0;
        totalCount = 0;
        uncheckedCount = 0;
        checkData = EcuInfoList.getInstance().getCheckData();
        if (null != checkData) {
            List<EcuSystemGroup> systemGroupList = checkData.getData();
            if (null != systemGroupList) {
                for (EcuSystemGroup systemGroup : systemGroupList) {
                    pageTitles.add(systemGroup.getSystem_title());
                    pageViews.add(buildCheckList(systemGroup.getData()));
                }
            }
        }
    }

    /**
     * Appends the custom page title here and its view in setupCustomPage, so both lists grow by
     * one. It then binds a new adapter over the finished lists and writes the counters accumulated
     * by buildCheckList, for example (3) checked, (4) pending and (7) in all.
     */
    public final void setupViewPager() {
        pageTitles.add(getString(R.string.ecology_custom_fault_location));
        setupCustomPage();
        pagerAdapter = new FcaTokenResult(pageViews, pageTitles, getActivity());
        if (GDApplication.isDarkTheme()) {
            tabs.setTabPressBackgroundResId(com.iwall.cybersdk.R.color.black);
            tabs.setIsdividerPaddingShow(true);
            tabs.setDividerColor(getActivity().getResources().getColor(R.color.color_4d4d4d));
            tabs.setDividerPadding(2);
            tabs.setTextColor(getActivity().getResources().getColor(R.color.color_FF202A));
            tabs.setTextNotSelectColor(getActivity().getResources().getColor(R.color.color_999999));
        } else {
            tabs.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
        }
        tabs.setUnlineShow(false);
        // The tab background comes from a drawable in light theme and a plain black color in dark
        // theme.
        tabs.setTabBackgroundNormal(!GDApplication.isDarkTheme() ? R.drawable.xiaos_tab_bg : com.iwall.cybersdk.R.color.black);
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(pageChangeListener);
        checkedItemsCount.setText("(" + checkedCount + ")");
        checkItemsCount.setText("(" + uncheckedCount + ")");
        allItemsCount.setText("(" + totalCount + ")");
    }

    /**
     * The grid adapter is filled from EcuInfoList's custom items, the same list that
     * showCustomItemDialog indexes by grid position, so grid positions line up with records.
     */
    public final void setupCustomPage() {
        View pageView = inflater.inflate(R.layout.ecology_custom_check_item, null);
        pageViews.add(pageView);
        customAdapter = new CustomCheckAdapter(getActivity(), null);
        customAdapter.setStatusColors(normalColor, warningColor, dangerColor);
        addCustomItemButton = (LinearLayout) pageView.findViewById(R.id.btn_add_custom_check_item);
        if (isNightMode) {
            addCustomItemButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.history_item_btn_bg));
        }
        addCustomItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true opens an empty dialog for a new item, and the index argument is
                // then ignored.
                showCustomItemDialog(true, 0);
            }
        });
        gridView = (GridView) pageView.findViewById(R.id.gridview);
        gridView.setAdapter(customAdapter);
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCustomItemDialog(false, position);
            }
        });
        customAdapter.setData(EcuInfoList.getInstance().getCustomItems());
    }

    /**
     * Builds one group page as ScrollView > vertical LinearLayout > one row per item group,
     * holding a title and then a FlexBoxLayout of items. Each item is a LinearLayout whose child 0
     * is the sub-item label and child 1 is the result TextView tagged with its FcaEcuClient.
     * refreshData, updateFlexLayout and showEditDialog depend on this nesting and child index.
     */
    public final ScrollView buildCheckList(List<FcaRemoteClient> dataList) {
        ScrollView scrollView = new ScrollView(getActivity());
        FrameLayout.LayoutParams svLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(svLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < dataList.size(); i++) {
            LinearLayout parentButton = new LinearLayout(getActivity());
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentButton.setPadding(largeSpace, mediumSpace, largeSpace, mediumSpace);
            parentButton.setLayoutParams(parentLayoutParams);
            parentButton.setOrientation(LinearLayout.VERTICAL);

            // Parent Button Title
            LinearLayout.LayoutParams parentButtonTitleLayoutParams = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView parentButtonTitle = new TextView(getActivity());
            parentButtonTitle.setText(dataList.get(i).getItem_title());
            parentButtonTitle.setTextAppearance(getActivity(), R.style.EcologyParentButton);
            parentButtonTitle.setLayoutParams(parentButtonTitleLayoutParams);
            parentButton.addView(parentButtonTitle);
            // setTextColor runs after setTextAppearance so it overrides the style's color; in
            // light theme the row instead gets a gray shaped background.
            if (isNightMode) {
                parentButtonTitle.setTextColor(getActivity().getResources().getColor(com.iwall.cybersdk.R.color.white));
            } else {
                parentButton.setBackgroundResource(R.drawable.textview_shape_gray_xiaos);
            }

            // Child Items
            FlexBoxLayout flexBoxLayout = new FlexBoxLayout(getActivity());
            flexBoxLayout.setLayoutParams(parentLayoutParams);
            List<FcaEcuClient> childItems = dataList.get(i).getData();
            for (int j = 0; j < childItems.size(); j++) {
                FcaEcuClient item = childItems.get(j);
                LinearLayout childButtonLayout = new LinearLayout(getActivity());
                TextView childButtonTitle = new TextView(getActivity());
                childButtonTitle.setTextAppearance(getActivity(), R.style.EcologyChildButtonTitle);
                childButtonTitle.setText(item.getInspection_sub_item()
                        + getString(R.string.ecology_colon));
                childButtonTitle.setTextColor(subItemColor);
                childButtonLayout.addView(childButtonTitle);
                TextView childButtonResult = new TextView(getActivity());
                childButtonResult.setTextAppearance(getActivity(), R.style.EcologyChildButtonResult);
                childButtonResult.setText(notDetectedText);
                childButtonResult.setMaxLines(3);
                childButtonResult.setPadding(0, mediumSpace, largeSpace, mediumSpace);
                // setFlags replaces all paint flags with underline alone, so anti-aliasing has to
                // be switched back on right after it.
                childButtonResult.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                childButtonResult.getPaint().setAntiAlias(true);// 抗锯齿
                childButtonLayout.addView(childButtonResult);
                childButtonResult.setTag(item);
                childButtonResult.setTextColor(resultColor);
                childButtonResult.setOnClickListener(resultClickListener);
                // Checked items show their stored result and importance color immediately and
                // count toward checkedCount; other items keep the not-detected text in
                // resultColor.
                if (item.isCheck()) {
                    applyResultStyle(childButtonResult, item);
                    checkedCount++;
                }
                flexBoxLayout.addView(childButtonLayout);
                // Counters are not reset here. For groups of 4 items (1 checked) and then 3 items
                // (2 checked), total, checked and unchecked read 4/1/3 after the first call and
                // 7/3/4 after the second.
                totalCount++;
                checkItems.add(item);
            }
            flexLayouts.add(flexBoxLayout);
            parentButton.addView(flexBoxLayout);
            linearLayout.addView(parentButton);
        }
        uncheckedCount = totalCount - checkedCount;
        scrollView.addView(linearLayout);
        return scrollView;
    }

    /**
     * Appends the tools page: one row per tool, with its name centered vertically on the left and
     * its value in a white-text badge aligned right, followed by a red tips row. The title is
     * added first and the view last, keeping the page lists aligned.
     */
    public final void buildToolsPage(List<VehicleToolInfo> dataList) {
        pageTitles.add(getString(R.string.ecology_vehicle_tools));
        ScrollView scrollView = new ScrollView(getActivity());
        FrameLayout.LayoutParams svLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(svLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < dataList.size(); i++) {
            RelativeLayout parentButton = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentButton.setPadding(largeSpace, mediumSpace, largeSpace, mediumSpace);
            parentButton.setLayoutParams(parentLayoutParams);
            if (!isNightMode) {
                parentButton.setBackgroundResource(R.drawable.textview_shape_gray_xiaos);
            }

            // Parent Button Title
            RelativeLayout.LayoutParams parentButtonTitleLayoutParams = new RelativeLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentButtonTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView parentButtonTitle = new TextView(getActivity());
            parentButtonTitle.setText(dataList.get(i).getName());
            parentButtonTitle.setTextAppearance(getActivity(), R.style.EcologyParentButton);
            if (isNightMode) {
                parentButtonTitle.setTextColor(titleColor);
            }
            parentButtonTitle.setLayoutParams(parentButtonTitleLayoutParams);
            parentButton.addView(parentButtonTitle);

            RelativeLayout.LayoutParams childButtonResultParams = new RelativeLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            childButtonResultParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            TextView childButtonResult = new TextView(getActivity());
            childButtonResult.setText(dataList.get(i).getValue());
            childButtonResult.setTextAppearance(getActivity(), R.style.EcologyParentButton);
            childButtonResult.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), com.renvenix.location.R.attr.title_backgroud));
            childButtonResult.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            childButtonResult.setPadding(largeSpace, mediumSpace, largeSpace, mediumSpace);
            childButtonResult.setLayoutParams(childButtonResultParams);
            parentButton.addView(childButtonResult);
            linearLayout.addView(parentButton);
        }

        // The red tips row is added even when the tools list is empty, so the tools page always
        // has at least one row.
        RelativeLayout parentButton = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentButton.setPadding(largeSpace, mediumSpace, largeSpace, mediumSpace);
        parentButton.setLayoutParams(parentLayoutParams);
        if (!isNightMode) {
            parentButton.setBackgroundResource(R.drawable.textview_shape_gray_xiaos);
        }

        // Parent Button Title
        TextView parentButtonTitle = new TextView(getActivity());
        parentButtonTitle.setText(getString(R.string.ecology_vehicle_tools_tips));
        parentButtonTitle.setTextAppearance(getActivity(), R.style.EcologyParentButton);
        parentButtonTitle.setTextColor(getResources().getColor(R.color.red));
        parentButton.addView(parentButtonTitle);
        linearLayout.addView(parentButton);
        scrollView.addView(linearLayout);
        // switchFilter finds the tools page by this tag so it can hide it under the pending
        // filter; group and custom pages carry no tag.
        scrollView.setTag("tools");

        pageViews.add(scrollView);
    }

    // 点击检测结果
    public View.OnClickListener resultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showEditDialog((TextView) v);
        }
    };

    /**
     * Importance ids are compared against string resource ids: normal, suggest-deal and deal map
     * to normalColor, warningColor and dangerColor. Any other id leaves the current text color,
     * such as the resultColor set at build time.
     */
    public final void applyResultStyle(TextView view, FcaEcuClient item) {
        view.setText(item.getResult_option());
        if (item.getImportance_id() == R.string.status_normal) {
            view.setTextColor(normalColor);
        } else if (item.getImportance_id() == R.string.status_suggest_deal) {
            view.setTextColor(warningColor);
        } else if (item.getImportance_id() == R.string.status_deal) {
            view.setTextColor(dangerColor);
        }
    }

    /**
     * 刷新数据
     */
    public final void refreshData() {
        // Repaints every checked result, then writes the counters as if every item were checked.
        // With 7 items they read (7) checked, (0) pending and (7) in all, whatever each item's
        // isCheck value. Setting refreshed stops later edits from recounting.
        LogUtils.i("haizhi", "刷新数据 refreshData");
        for (FlexBoxLayout flexBoxLayout : flexLayouts) {
            for (int j = 0; j < flexBoxLayout.getChildCount(); j++) {
                LinearLayout childButton = (LinearLayout) flexBoxLayout.getChildAt(j);
                TextView result = (TextView) childButton.getChildAt(1);
                FcaEcuClient item = (FcaEcuClient) result.getTag();
                if (item.isCheck()) {
                    applyResultStyle(result, item);
                }
            }
        }
        // Goes through onClick, so the filter switches to all items only when another filter is
        // active.
        allItemsArea.performClick();
        checkedItemsCount.setText("(" + totalCount + ")");
        checkItemsCount.setText("(0)");
        allItemsCount.setText("(" + totalCount + ")");
        refreshed = true;
    }

    public final void showEditDialog(final TextView resultTextView) {
        if (editDialog != null) {
            editDialog = null;
        }
        // The callback edits the tapped result view directly. A color change recolors it, while a
        // result change replaces its text, recounts the checked and pending totals while refreshed
        // is false, and refilters only the item's own group.
        editDialog = new InspectionItemDialog(getActivity(), new ItemResultCallback() {
            @Override
            public void onColorChanged(int suggestionColor) {
                resultTextView.setTextColor(suggestionColor);
            }

            @Override
            public void onFixedChanged(boolean fixed) {
            }

            @Override
            public void onResultChanged(String reportContent) {
                resultTextView.setText(reportContent);
                if (!refreshed) {
                    updateCountText();
                }
                // The result view sits in the item LinearLayout, whose parent is the group's
                // FlexBoxLayout, following buildCheckList's nesting. Example: under the pending
                // filter, if this item's isCheck now reads true it is hidden, and if it was the
                // group's last pending item the whole group row disappears.
                FlexBoxLayout flexBoxLayout = (FlexBoxLayout) resultTextView.getParent().getParent();
                updateFlexLayout(flexBoxLayout);
            }
        });
        editDialog.setStatusColors(normalColor, warningColor, dangerColor);
        FcaEcuClient item = (FcaEcuClient) resultTextView.getTag();
        editDialog.showItem(item);
    }

    /**
     * Recounts over checkItems on each call instead of adjusting the stored counters, so repeated
     * edits stay consistent; the all-items count is not rewritten.
     */
    public final void updateCountText() {
        int currentCheckedCount = 0;
        int currentUncheckedCount = 0;
        for (FcaEcuClient item : checkItems) {
            if (item.isCheck()) {
                currentCheckedCount++;
            } else {
                currentUncheckedCount++;
            }
        }
        checkedItemsCount.setText("(" + currentCheckedCount + ")");
        checkItemsCount.setText("(" + currentUncheckedCount + ")");
    }

    /**
     * Only page views with a non-empty String tag are examined; the tools page is hidden in
     * pending mode (2) and shown in the other modes.
     */
    public final void switchFilter(int mode) {
        filterMode = mode;
        for (View view : pageViews) {
            String tag = (String) view.getTag();
            if (!StringUtils.isEmpty(tag)) {
                if ("tools".equals(tag)) {
                    view.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
                }
            }
        }
        // Dark theme marks the active filter with a filled background and white label; light theme
        // shows an underline and blue text on the active area and black text on the others.
        if (GDApplication.isDarkTheme()) {
            allItemsCountText.setTextColor(mode == 0 ? selectedTextColor : unselectedTextColor);
            checkedItemsCountText.setTextColor(mode == 1 ? selectedTextColor : unselectedTextColor);
            checkItemsCountText.setTextColor(mode == 2 ? selectedTextColor : unselectedTextColor);
            allItemsCountText.setBackgroundResource(mode == 0 ? selectedTabBgRes : unselectedTabBgRes);
            checkedItemsCountText.setBackgroundResource(mode == 1 ? selectedTabBgRes : unselectedTabBgRes);
            checkItemsCountText.setBackgroundResource(mode == 2 ? selectedTabBgRes : unselectedTabBgRes);
        } else {
            allItemsLine.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            checkedItemsLine.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            checkItemsLine.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            allItemsCountText.setTextColor(mode == 0 ? getResources().getColor(R.color.classic_blue) : getResources().getColor(com.iwall.cybersdk.R.color.black));
            allItemsCount.setTextColor(mode == 0 ? getResources().getColor(R.color.classic_blue) : getResources().getColor(com.iwall.cybersdk.R.color.black));
            checkedItemsCountText.setTextColor(mode == 1 ? getResources().getColor(R.color.classic_blue) : getResources().getColor(com.iwall.cybersdk.R.color.black));
            checkedItemsCount.setTextColor(mode == 1 ? getResources().getColor(R.color.classic_blue) : getResources().getColor(com.iwall.cybersdk.R.color.black));
            checkItemsCountText.setTextColor(mode == 2 ? getResources().getColor(R.color.classic_blue) : getResources().getColor(com.iwall.cybersdk.R.color.black));
            checkItemsCount.setTextColor(mode == 2 ? getResources().getColor(R.color.classic_blue) : getResources().getColor(com.iwall.cybersdk.R.color.black));

        }
        // Each group is refiltered after the mode changes so that item rows and group rows match
        // the new filter.
        for (FlexBoxLayout flexBoxLayout : flexLayouts) {
            updateFlexLayout(flexBoxLayout);
        }
    }

    /**
     * One pass sets each item's visibility for the current filter and records whether the group
     * holds any checked or unchecked item, then hides the group row when nothing in it matches.
     * Example: a group with 2 checked and 0 pending items stays visible under filters 0 and 1 but
     * is hidden under 2.
     */
    public final void updateFlexLayout(FlexBoxLayout flexBoxLayout) {
        boolean hasCheckedItem = false;
        boolean hasUncheckedItem = false;
        for (int i = 0; i < flexBoxLayout.getChildCount(); i++) {
            LinearLayout childButton = (LinearLayout) flexBoxLayout.getChildAt(i);
            TextView result = (TextView) childButton.getChildAt(1);
            FcaEcuClient item = (FcaEcuClient) result.getTag();
            if (item.isCheck()) {
                hasCheckedItem = true;
            } else {
                hasUncheckedItem = true;
            }
            switch (filterMode) {
                case 0:
                    childButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    childButton.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    childButton.setVisibility(item.isCheck() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
        // The FlexBoxLayout's parent is the group row LinearLayout built in buildCheckList, which
        // also holds the group title, so hiding it hides the title too.
        switch (filterMode) {
            case 0:
                ((LinearLayout)flexBoxLayout.getParent()).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((LinearLayout)flexBoxLayout.getParent()).setVisibility(hasCheckedItem ? View.VISIBLE : View.GONE);
                break;
            case 2:
                ((LinearLayout)flexBoxLayout.getParent()).setVisibility(hasUncheckedItem ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Any open custom-item dialog is dismissed first so that only one is shown; index is used only
     * when editing and must be a valid position in EcuInfoList's custom items.
     */
    public final void showCustomItemDialog(boolean newItem, int index) {
        if (customItemDialog != null) {
            customItemDialog.dismiss();
            customItemDialog = null;
        }
        customItemDialog = new CustomCheckItemDialog(getActivity(), new ItemResultCallback() {
            @Override
            public void onFixedChanged(boolean fixed) {
            }

            @Override
            public void onResultChanged(String reportContent) {
                // After a save the grid is refilled from EcuInfoList, so added or edited custom
                // items appear without rebuilding the page.
                customAdapter.setData(EcuInfoList.getInstance().getCustomItems());
            }

            @Override
            public void onColorChanged(int suggestionColor) {
            }
        });
        customItemDialog.setColors(normalColor, warningColor, dangerColor);
        if (newItem) {
            customItemDialog.show();
        } else {
            customItemDialog.showWithRecord(EcuInfoList.getInstance().getCustomItems().get(index));
        }
    }

    /**
     * Attached to the tab strip in setupViewPager; every callback is empty, so page changes leave
     * the filters and counters as they are.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null list here means onCreateFragmentView built no pages, so they are built in the
        // load callbacks behind a progress dialog. On failure only the group and custom pages
        // appear, with no tools page; on success the tools list is read back from EcuInfoList
        // before building.
        if (toolsList == null) {
            DialogUtils.showProgressDialog(mContext);
            new StoreInfoLoader(mContext).loadVehicleTools(DiagnoseDataManager.getInstance().getCurrentRecord().getOrder_id(), new ActivateTaskListener() {
                @Override
                public void onFailure(int errorCode) {
                    DialogUtils.dismissProgressDialog(mContext);
                    resetCheckData();
                    setupViewPager();
                    applyNightBackground();
                    LogUtils.i("haizhi", "接车随车工具列表获取失败");
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    DialogUtils.dismissProgressDialog(mContext);
                    resetCheckData();
                    toolsList = EcuInfoList.getInstance().getVehicleTools();
                    buildToolsPage(toolsList);
                    setupViewPager();
                    applyNightBackground();
                }
            });
        }
        // Registered on every activity creation and cleared in onDestroyView, so report events
        // only reach this fragment while its views exist.
        DiagnoseDataManager.getInstance().setReportListener(toolsListener);
        // Records the starting orientation so the first configuration change compares against the
        // real value rather than 0.
        orientation = mContext.getResources().getConfiguration().orientation;// 记录屏幕翻转的值
    }

    @Override
    public void onDestroyView() {
        // Clears the listener before the views go away, because refreshData touches this
        // fragment's views.
        DiagnoseDataManager.getInstance().setReportListener(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Tapping the area of the filter that is already active does nothing; otherwise
        // switchFilter restyles the headers and refilters every group.
        switch (v.getId()) {
            case R.id.all_check_items_area:
                if (filterMode != 0) {
                    switchFilter(0);
                }
                break;
            case R.id.checked_items_area:
                if (filterMode != 1) {
                    switchFilter(1);
                }
                break;
            case R.id.check_items_area:
                if (filterMode != 2) {
                    switchFilter(2);
                }
                break;
        }
    }
}
