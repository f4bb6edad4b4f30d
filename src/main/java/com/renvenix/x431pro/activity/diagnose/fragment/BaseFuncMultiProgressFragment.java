/*
 * Drives a battery-pack diagnosis screen: a menu list on the left and interchangeable data pages
 * on the right, all fed by frames that FuncMultiProgressUtil delivers to batteryCallback. Each
 * frame's sub_mode string picks the handler: menu frames rebuild or re-enable the list, structure
 * and value frames go to BatteryDataPresenter, and other pages bind the frame directly. onAttach
 * builds the presenter and reads the first menu frame, onCreateFragmentView creates the pages,
 * onActivityCreated registers the callback and bottom bar, and onDestroy unregisters it. Menu
 * clicks send a task id back and set isWaiting/isBusy, which the callback clears as answers
 * arrive.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionDataBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionMainUiDataBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;

import lib.core.app.activity.diagnose.battery.batterystatus.BatteryStatusPage;
import lib.core.app.activity.diagnose.battery.datastatus.DataStatusPage;
import app.battery.analysis.BatteryDataPresenter;
import app.core.remote.RemoteCommandManager;
import diagnose.battery.special.SpecialFunctionView;
import diagnose.battery.submenu.SubMenuView;
import app.util.AppUtils;
import app.ui.dialog.DialogUtils;
import app.util.StringUtils;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;

/**
 * Serves as its own item-click listener for the left menu, attached when updateMenuList first
 * creates the adapter.
 */
public class BaseFuncMultiProgressFragment extends BaseDiagnoseFragment implements AdapterView.OnItemClickListener {
    public LayoutInflater layoutInflater;
    public ArrayList<FunctionDataBean> functionDataList = new ArrayList<>();
    public View rightTopItemsView;
    public String title;
    public String subMode;
    public BatteryStatusPage batteryStatusPage;
    public SubMenuView batteryInfoPage;
    public SpecialFunctionView analysisPage;
    public DataStatusPage dataStatusPage;
    /**
     * -1 means no item style is selected; onItemClick resets it to -1, and rightBottomClickEvent
     * passes it to the full-screen toggle.
     */
    public int selectedIndex = -1;
    public View referenceButton;
    public View dynamicAnalysisButton;
    public View leftMenuView;
    public BatteryDataPresenter diagnoseController;// 主业务逻辑类
    /**
     * Set by a menu click and cleared by the next structure frame (0x0401, 0x0411, 0x0421); while
     * set, value frames (0x0402, 0x0412, 0x0422) are dropped, so values never arrive before their
     * page is built.
     */
    public boolean isWaiting = false;
    /**
     * True only while the progress dialog opened by onItemClick is showing; the next callback of
     * any sub-mode closes it.
     */
    public boolean isBusy = false;
    /**
     * Function type of the selected menu entry, overwritten by a structure frame's s_type unless
     * that is -1, and passed to every presenter handler.
     */
    public int functionType = 0;
    public ListView menuListView;
    public boolean isPhoneLayout;      //是否手机布局
    /**
     * Menu text size in sp, changed by onMultiWindowChange and applied in getView.
     */
    public int itemTextSize = 18;
    public int textColor;
    public MenuAdapter menuAdapter;
    /**
     * Position of the last enabled entry that was clicked; clicking it again does nothing.
     */
    public int lastClickedIndex = -1;

    /**
     * 电池通信协议回调
     */
    public final FuncMultiProgressUtil.IFuncBatteryCallBack batteryCallback = new FuncMultiProgressUtil.IFuncBatteryCallBack() {
        // Compares sub_mode case-insensitively against each known code in turn; a frame matching
        // none of them only closes the progress dialog.
        @Override
        public void updateDiagnoseData(FunctionBasicBean functionBasicBean) {
            // 异步操作结束，关闭加载框
            if (isBusy) {
                // Dismissal comes before dispatch, so even a frame that is later dropped or
                // unmatched ends the loading state.
                DialogUtils.dismissProgressDialog(mContext);
                isBusy = false;
            }
            // Main-menu frame: replaces the menu list, summary items and title, as onAttach does
            // for the first frame.
            if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0100")) {
                // 主界面，展示菜单
                subMode = "0x0100";
                FunctionMainUiDataBean functionMainUiDataBean = (FunctionMainUiDataBean) functionBasicBean;
                // The bean's list becomes the fragment's list, so later 0x0101 frames change the
                // objects the adapter is showing.
                functionDataList = functionMainUiDataBean.getFunctionDataBeanArrayList();
                diagnoseController.setSummaryItems(functionMainUiDataBean.getFunctionInfoDataBeanArrayList());
                title = functionMainUiDataBean.getTitle();
                // 刷新菜单数据
                updateMenuList(functionDataList);
                // 刷新信息栏数据
                if (diagnoseController.getSummaryItems().size() > 0) {
                    // Units are refreshed before values, and only when at least one summary item
                    // exists.
                    diagnoseController.refreshFunctionItemUnits(diagnoseController.getSummaryItems());
                    diagnoseController.refreshSummaryItems(diagnoseController.getSummaryItems());
                }
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0101")) {
                // 更新菜单使能状态
                ArrayList<FunctionDataBean> data = ((FunctionMainUiDataBean) functionBasicBean)
                        .getFunctionDataBeanArrayList();
                // Each current entry takes the enable flag of the first update entry with the same
                // task id; unmatched entries keep their flag. Example: current ids 1, 2, 3 and an
                // update holding only id 2 disabled changes entry 2 alone.
                for (FunctionDataBean current : functionDataList) {
                    for (FunctionDataBean update : data) {
                        if (current.getTask_id() == update.getTask_id()) {
                            current.setEnable(update.isEnable());
                            break;
                        }
                    }
                }
                updateMenuList(functionDataList);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0401")) {
                // A structure frame ends the wait, letting this page's following value frames
                // through.
                isWaiting = false;
                subMode = "0x0401";
                FunctionBatterybean batterybean = (FunctionBatterybean) functionBasicBean;
                // -1 keeps the type recorded at click time; e.g. a click sets 3, a frame with
                // s_type -1 keeps 3, one with s_type 5 makes it 5.
                if (batterybean.getS_type() != -1) {
                    functionType = batterybean.getS_type();
                }
                diagnoseController.handleBatteryGroupData(batterybean, functionType);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0402")) {
                // Value frames arriving between a menu click and its structure frame are
                // discarded.
                if (isWaiting) {
                    return;
                }
                subMode = "0x0402";
                diagnoseController.handleGroupDsValues(functionBasicBean, functionType);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0411")) {
                // Same pattern as 0x0401, for pack data.
                isWaiting = false;
                subMode = "0x0411";
                FunctionBatterybean batterybean = (FunctionBatterybean) functionBasicBean;
                if (batterybean.getS_type() != -1) {
                    functionType = batterybean.getS_type();
                }
                diagnoseController.handlePackData(batterybean, functionType);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0412")) {
                if (isWaiting) {
                    return;
                }
                subMode = "0x0412";
                diagnoseController.handlePackDsValues(functionBasicBean, functionType);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0421")) {
                // Same pattern as 0x0401, for voltage and temperature data.
                isWaiting = false;
                subMode = "0x0421";
                FunctionBatterybean batterybean = (FunctionBatterybean) functionBasicBean;
                if (batterybean.getS_type() != -1) {
                    functionType = batterybean.getS_type();
                }
                diagnoseController.handleVoltageTempData(batterybean, functionType);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0422")) {
                if (isWaiting) {
                    return;
                }
                subMode = "0x0422";
                diagnoseController.handleVoltageTempDsValues(functionBasicBean, functionType);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x03")) {
                subMode = "0x03";
                // Non-data pages bind the frame themselves and hide the reference and
                // dynamic-analysis buttons.
                batteryInfoPage.bindData(functionBasicBean);
                hideBottomButtons();
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0540")
                    || functionBasicBean.getSub_mode().equalsIgnoreCase("0x0541")) {
                // Keeps the received code itself, so the data status page can tell 0x0540 from
                // 0x0541.
                subMode = functionBasicBean.getSub_mode();
                dataStatusPage.bindData(functionBasicBean, subMode);
                hideBottomButtons();
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0500")) {
                subMode = "0x0500";
                analysisPage.bindData(functionBasicBean);
                hideBottomButtons();
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0580")) {
                subMode = "0x0580";
                batteryStatusPage.bindData(functionBasicBean);
                hideBottomButtons();
            }
        }
    };

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 更新左边屏幕列表显示
     *
     * @param functionDataList 列表数据
     */
    public void updateMenuList(final ArrayList<FunctionDataBean> functionDataList) {
        // Running on the UI thread lets the callback call this from any thread; the adapter and
        // click listener are created on first use, so menuListView must already be inflated.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuAdapter == null) {
                    menuAdapter = new MenuAdapter();
                    menuListView.setOnItemClickListener(BaseFuncMultiProgressFragment.this);
                    menuListView.setAdapter(menuAdapter);
                }
                // setFunctionList notifies the list view, so each call redraws all rows.
                menuAdapter.setFunctionList(functionDataList);
            }
        });
    }

    /**
     * 获取是否手机布局
     *
     * @return true=手机
     */
    public boolean isPhoneLayout() {
        return isPhoneLayout;
    }

    /**
     * 是否指定型号设备
     *
     * @return true=是
     */
    public boolean isSpecialDevice() {
        // Substring match on the device model; onMultiWindowChange uses it at 100% to choose
        // smaller text sizes.
        final String MODEL = android.os.Build.MODEL;
        boolean ret = MODEL.contains("X-431 PRO3 V5.0") || MODEL.contains("AI System CN P10")
                || MODEL.contains("AI System EN CP") || MODEL.contains("AI System EN P10");
        return ret;
    }

    /**
     * 隐藏底部按钮栏
     */
    public void hideBottomButtons() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Used whenever a non-data page (0x03, 0x0540/0x0541, 0x0500, 0x0580) takes the
                // screen.
                referenceButton.setVisibility(View.GONE);
                dynamicAnalysisButton.setVisibility(View.GONE);
            }
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Only indices 0, 1 and 6 set the battery-test title; others leave the title as it is.
        switch (selectedIndex) {
            case 0:
            case 1:
            case 6:
                setTitle(R.string.batteryTest);
                break;
            default:
                break;
        }
    }

    @Override
    public int getWindowPercent() {
        return windowPercent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 禁用打印按钮
        resetRightEnable(PRINT_BUTTON, false);
        // 设置电池协议回调
        FuncMultiProgressUtil.getInstance().setiFuncBatteryCallBack(batteryCallback);
        // 初始化底部按钮栏
        initBottomView(new String[]{}, R.string.full_screen, R.string.dynamic_analysis, R.string.reference_v,
                R.string.btn_report);
        // Buttons are looked up by the string ids given to initBottomView just above, so those ids
        // must match.
        referenceButton = getBottomButtonView(R.string.reference_v);
        dynamicAnalysisButton = getBottomButtonView(R.string.dynamic_analysis);
        // Both start hidden; the presenter receives them through setBarViews below.
        referenceButton.setVisibility(View.GONE);
        dynamicAnalysisButton.setVisibility(View.GONE);
        // 更新菜单
        updateMenuList(functionDataList);
        // 刷新信息栏
        if (diagnoseController.getSummaryItems().size() > 0) {
            // Only values are refreshed here; units were already refreshed in onAttach.
            diagnoseController.refreshSummaryItems(diagnoseController.getSummaryItems());
        }
        diagnoseController.setBarViews(referenceButton, dynamicAnalysisButton);
        // title comes from the first menu frame read in onAttach and stays null if there was none.
        setTitle(title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 远程协助标识
        FuncMultiProgressUtil.getInstance().setWebRemote(MainActivity.isInRemoteSession() || isRemoteCarUserFlag());
        layoutInflater = activity.getLayoutInflater();
        // Created here so it exists before onCreateFragmentView binds views to it and before
        // onActivityCreated uses it.
        diagnoseController = new BatteryDataPresenter(activity, layoutInflater, this);
        // 处理基础首页数据
        Bundle bundle = getArguments();
        // Fragment arguments are preferred; getBundle is the fallback.
        if (bundle == null) {
            bundle = getBundle();
        }
        if (null != bundle) {
            // The first frame is passed under the key "diagnose_data"; only a 0x0100 frame is
            // handled here.
            FunctionBasicBean functionBasicBean = (FunctionBasicBean) bundle.getSerializable("diagnose_data");
            if (null != functionBasicBean) {
                if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0100")) {
                    subMode = "0x0100";
                    FunctionMainUiDataBean functionMainUiDataBean = (FunctionMainUiDataBean) functionBasicBean;
                    functionDataList = functionMainUiDataBean.getFunctionDataBeanArrayList();
                    diagnoseController.setSummaryItems(functionMainUiDataBean.getFunctionInfoDataBeanArrayList());
                    title = functionMainUiDataBean.getTitle();
                    if (diagnoseController.getSummaryItems().size() > 0) {
                        diagnoseController.refreshFunctionItemUnits(diagnoseController.getSummaryItems());
                    }
                    /**
                     * 延时进入第一个功能
                     */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 500 ms the first entry is opened as a click would, but without
                            // dialog, isWaiting or lastClickedIndex; the adapter's default
                            // selectedPosition 0 already highlights it.
                            functionType = functionDataList.get(0).getFunType();
                            FuncMultiProgressUtil.getInstance()
                                    .feedBackMenuFunctionJson("0x0100", functionDataList.get(0).getTask_id());
                        }
                    }, 500L);
                }
            }
        }
        // 菜单字体颜色
        textColor = AppUtils.resolveAttrColor(activity, R.attr.theme_TextColor);
        // 是否手机布局
        isPhoneLayout = AppUtils.isPhoneLayout(activity);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Left menu, top item strip and page container all come from this layout.
        View rootView = inflater.inflate(R.layout.fragment_batterypack_check, container, false);
        LinearLayout pageContainer = (LinearLayout) rootView.findViewById(R.id.view_page_container);
        LinearLayout scrollContainer = (LinearLayout) rootView.findViewById(R.id.view_item_container);
        menuListView = (ListView) rootView.findViewById(R.id.list_view_menu);
        leftMenuView = rootView.findViewById(R.id.view_left_menu);
        rightTopItemsView = rootView.findViewById(R.id.view_right_top_items);
        // 绑定视图容器
        diagnoseController.bindRecordViews(rootView, pageContainer, scrollContainer);
        // 初始化功能页
        batteryStatusPage = new BatteryStatusPage(mContext, layoutInflater, this, pageContainer);
        batteryInfoPage = new SubMenuView(mContext, layoutInflater, this, pageContainer);
        analysisPage = new SpecialFunctionView(mContext, layoutInflater, this, pageContainer);
        dataStatusPage = new DataStatusPage(mContext, layoutInflater, this, pageContainer);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops frames from reaching this fragment after destruction;
        // recording is closed and the remote listener removed.
        FuncMultiProgressUtil.getInstance().setiFuncBatteryCallBack(null);
        diagnoseController.finishRecordingSession();
        RemoteCommandManager.getInstance().removeListener(diagnoseController.remoteCommandListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A repeat click on the current entry is ignored before the debounce check.
        if (lastClickedIndex == position) {
            return;
        }
        // Clicks within 500 ms of the previous one are ignored.
        if (StringUtils.isFastClick(500L, 8978)) {
            return;
        }
        // Switching function is blocked while dynamic analysis records.
        if (diagnoseController.isRecording()) {
            ToastUtils.showToast(mContext, R.string.dynamic_analysis_stop_tip);// 请先停止动态分析
        } else {
            // 菜单使能
            if (functionDataList.get(position).isEnable()) {
                // isBusy and the dialog stay until the next callback; isWaiting blocks value
                // frames until the new page's structure frame arrives.
                isBusy = true;
                DialogUtils.showProgressDialog(mContext, getString(R.string.volatage_loading));
                lastClickedIndex = position;
                isWaiting = true;
                // 更新菜单选中
                menuAdapter.setSelectedPosition(position);
                // 样式恢复初始化
                selectedIndex = -1;
                // 记录功能类型
                functionType = functionDataList.get(position).getFunType();
                // The chosen task id is reported under the main-menu sub-mode 0x0100.
                FuncMultiProgressUtil.getInstance()
                        .feedBackMenuFunctionJson("0x0100", functionDataList.get(position).getTask_id());
            } else {
                // Disabled entries are only logged; selection, lastClickedIndex and flags stay
                // unchanged.
                Logger.info("jdoe", "onItemClick 该菜单已经禁能");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subMode.equalsIgnoreCase("0x0402")
                    || subMode.equalsIgnoreCase("0x0401")
                    || subMode.equalsIgnoreCase("0x0411")
                    || subMode.equalsIgnoreCase("0x0412")
                    || subMode.equalsIgnoreCase("0x0421")
                    || subMode.equalsIgnoreCase("0x0422")) {
                // On presenter-driven data pages nothing is sent; the presenter is told to skip
                // its next sync.
                diagnoseController.setSkipNextSync(true);
            } else {
                // On other pages the current sub-mode is sent back with task id 0.
                FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson(subMode, 0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowChange(int currentPercent, int otherPercent) {
        super.onMultiWindowChange(currentPercent, otherPercent);
        // Static presenter values are shared by every instance. Sizes other than 33, 50, 67 and
        // 100 change nothing, and 67 and 100 leave narrowColumnCount as last set.
        switch (currentPercent) {
            case 33:
                BatteryDataPresenter.narrowColumnCount = 4;
                BatteryDataPresenter.wideColumnCount = 4;
                BatteryDataPresenter.textSizeNormal = 8;
                BatteryDataPresenter.textSizeLarge = 10;
                // 菜单字号大小
                itemTextSize = 14;
                break;
            case 50:
                BatteryDataPresenter.narrowColumnCount = 8;
                BatteryDataPresenter.wideColumnCount = 8;
                BatteryDataPresenter.textSizeNormal = 10;
                BatteryDataPresenter.textSizeLarge = 12;
                // 菜单字号大小
                itemTextSize = 16;
                break;
            case 67:
                BatteryDataPresenter.wideColumnCount = 10;
                BatteryDataPresenter.textSizeNormal = 14;
                BatteryDataPresenter.textSizeLarge = 16;
                // 菜单字号大小
                itemTextSize = 18;
                break;
            case 100:
                BatteryDataPresenter.wideColumnCount = 14;
                // 菜单字号大小
                itemTextSize = 18;
                // Listed models get text two sizes smaller in full-screen mode.
                if (isSpecialDevice()) {
                    BatteryDataPresenter.textSizeNormal = 12;
                    BatteryDataPresenter.textSizeLarge = 14;
                } else {
                    BatteryDataPresenter.textSizeNormal = 14;
                    BatteryDataPresenter.textSizeLarge = 16;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume instead of keeping the value from onAttach.
        isPhoneLayout = AppUtils.isPhoneLayout(getActivity());
    }

    @Override
    public void onSelectReportFormatBack() {
        // Runs once a report format has been chosen.
        diagnoseController.saveReport();
    }

    @Override
    public void rightBottomClickEvent(int postion, View view) {
        super.rightBottomClickEvent(postion, view);
        // Positions follow the order given to initBottomView: full screen, dynamic analysis,
        // reference, report.
        switch (postion) {
            case 0:
                // 全屏显示
                diagnoseController.toggleFullScreen(leftMenuView, rightTopItemsView, selectedIndex);
                break;
            case 1:
                // 动态分析
                diagnoseController.toggleRecording();
                break;
            case 2:
                // 参考范围
                diagnoseController.showStandardValueDialog();
                break;
            case 3:
                // 生成报告
                diagnoseController.prepareFaultCodeReport(dataStatusPage.getSelectedItems());
                break;
            default:
                break;
        }
    }

    /**
     * 菜单适配器
     */
    public class MenuAdapter extends BaseAdapter {
        // 当前选中位置
        public int selectedPosition = 0;
        public final LayoutInflater inflater = LayoutInflater.from(mContext);
        public ArrayList<FunctionDataBean> functionList;
        /**
         * Normal background is resolved from the theme once, when the adapter is created.
         */
        public final int normalBackground = AppUtils.resolveAttrResourceId(mContext, R.attr.diagnoseItemBackground);
        public final int selectedBackground = R.drawable.rectangle_bk_14;

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public void setFunctionList(ArrayList<FunctionDataBean> functionList) {
            this.functionList = functionList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A list not yet set yields zero rows.
            return functionList == null ? 0 : functionList.size();
        }

        @Override
        public Object getItem(int position) {
            return position < functionList.size() ? functionList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder holder;
            View target;
            // New rows store a holder as their tag; recycled rows reuse it, skipping findViewById.
            if (convertView == null) {
                holder = new MenuItemViewHolder();
                target = inflater.inflate(R.layout.select_menu_item, null);
                holder.nameTextView = (TextView) target.findViewById(R.id.tv_menu_name);
                holder.itemLayout = (LinearLayout) target.findViewById(R.id.root_item_view);
                target.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) convertView.getTag();
                target = convertView;
            }
            holder.nameTextView.setText(functionList.get(position).getName());
            // Enabled rows use the theme color; a disabled row turns grey only while selected, and
            // both kinds use the same selected and normal backgrounds.
            if (functionList.get(position).isEnable()) {
                holder.nameTextView.setTextColor(textColor);
                holder.itemLayout.setBackgroundResource(selectedPosition == position ? selectedBackground : normalBackground);
            } else {
                // 菜单禁能显示
                holder.nameTextView.setTextColor(selectedPosition == position
                        ? mContext.getResources().getColor(R.color.grey_400) : textColor);
                holder.itemLayout.setBackgroundResource(selectedPosition == position ? selectedBackground : normalBackground);
            }
            // Size is applied on every bind, so a changed itemTextSize shows once rows are
            // redrawn.
            holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
            return target;
        }

        /**
         * Kept as each row's tag to hold its two views.
         */
        public class MenuItemViewHolder {
            /**
             * 整体item view
             */
            public LinearLayout itemLayout;
            /**
             * 文本view
             */
            public TextView nameTextView;
        }
    }
}
