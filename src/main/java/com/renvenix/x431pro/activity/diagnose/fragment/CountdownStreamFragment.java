/*
 * Shows health-diagnosis data streams from the diagnose session as gauges, waveform charts, a
 * value table and styled text lines, plus a colored countdown number. Packets arrive through
 * onHealthDataReceived, or once from the fragment arguments, and go to handleProcessData, which
 * branches on the first record's funType. An init packet registers items and their display modes
 * in registerParams and builds the views. Later data packets are matched to registerParams by
 * position and appended to per-mode groups that feed the charts. The countdown runs on
 * countdownHandler messages ticking once a second, and each handleProcessData call ends by sending
 * command "82" to the session.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagConditionDataStreamBean;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagProcessData;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagTextBean;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;

import app.util.StringUtils;
import app.core.common.util.Logger;
import app.core.ui.util.DensityUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.caricon.ViewPagerAdapter;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import lib.core.app.diagnose.chart.stream.ChartHelper;
import lib.base.diag.net.datastream.model.DataStreamItem;
import lib.core.app.widget.graph.PointerGraphView;
import lib.core.app.widget.graph.TemperatureGraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ActivityCallback so onActivityCreated can register it with the diagnose session as
 * both callback and data listener, and OnClickListener for the finish button.
 */
public class CountdownStreamFragment extends BaseDiagnoseFragment implements OnClickListener, ActivityCallback {

    /**
     * 存放上层传入的参数
     */
    public Bundle              arguments;

    /**
     * handleProcessData compares funTypeInit, funTypeData, funTypeCountdown and currentTitle
     * against the first record's getFunType. A currentTitle packet takes the init/data case but
     * matches neither inner branch, so it only leads to the closing command.
     */
    public final int           DiagnoseHelper   = 0x0,
    funTypeInit     = 0x1, funTypeData = 0x2, funTypeCountdown = 0x3, messageHandler = 0x4, currentTitle = 0x5;
    /**
     * 中间的ViewPager，一个页面
     */
    public ViewPager           viewPager    = null;
    /**
     * 当前布局
     */
    public View                pendingRefresh3;
    /**
     * 当前的ViewPagerAdapter
     */
    public ViewPagerAdapter    pagerAdapter;


    /**
     * Containers found in the inflated page by initViews: gauge rows go into panelContainer,
     * charts and the value table into graphContainer, and text lines into textContainer;
     * buildPanelViews and buildGraphViews skip their container when it already has children.
     */
    public LinearLayout        panelContainer, graphContainer, textContainer;

    /**
     * Countdown box and its number; showCountdown hides the box for -1 and otherwise fills it and
     * shows it.
     */
    public LinearLayout        counterLayout;
    public TextView counterText;

    /**
     * FrameLayout parameters built in onActivityCreated from integer dp resources. fullWidthParams
     * is for the combined charts, a single* value is for a chart, and a combined* value is for the
     * chart's wrapper. The *Graph* variants span the full width and are used when a mode has one
     * item; the *Text* variants have a fixed width for several items.
     */
    public LayoutParams        fullWidthParams, singleGraphParams, singleTextParams, combinedGraphParams, combinedTextParams;
    /**
     * Table cell parameters with zero width and weights: the name cell weighs 2 and the value,
     * range and unit cells weigh 1 each, so every row splits 40/20/20/20 percent.
     */
    public LinearLayout.LayoutParams        weightParams, nameParams, rowParams;

    /**
     * 传递过来的参数列表
     */
    public List<DataStreamItem> registerParams         = new ArrayList<DataStreamItem>();
    /**
     * 实时更新的列表
     */
    public List<DataStreamItem> liveItems             = new ArrayList<DataStreamItem>();
    /**
     * 单个指针
     */
    public List<View>           panelViews             = new ArrayList<View>();

    /**
     * 模式0：以组合波形的形式显示的数据流
     */
    public List<ArrayList<DataStreamItem>> combinedGroups          = new ArrayList<ArrayList<DataStreamItem>>();
    /**
     * 模式2：以单波形的形式显示的数据流
     */
    public List<ArrayList<DataStreamItem>> waveGroups           = new ArrayList<ArrayList<DataStreamItem>>();
    /**
     * 模式3：以普通的数据流+值的形式显示
     */
    public List<ArrayList<DataStreamItem>> textGroups             = new ArrayList<ArrayList<DataStreamItem>>();

    /**
     * 模式4：以单波形的形式显示开关值
     */
    public List<ArrayList<DataStreamItem>> switchWaveGroups       = new ArrayList<ArrayList<DataStreamItem>>();
    /**
     * 模式5：以组合波形的形式显示开关值
     */
    public List<ArrayList<DataStreamItem>> switchCombinedGroups   = new ArrayList<ArrayList<DataStreamItem>>();

    public List<ArrayList<BasicHealthDiagConditionDataStreamBean>> dataStreamBeanGroups = new ArrayList<ArrayList<BasicHealthDiagConditionDataStreamBean>>();

    /**
     * Last text list from an init packet, kept so onConfigurationChanged can replay it into the
     * new layout.
     */
    public ArrayList<BasicHealthDiagTextBean> textBeans;

    /**
     * Numbers above this are drawn green and numbers at or below it red; each countdown setup
     * message replaces it with the high 4 bits of the time value.
     */
    public int        countdownThreshold = 3;
    /**
     * Read only by onConfigurationChanged, which posts reportResponse when this is true; the
     * handler takes that message without action.
     */
    public boolean countdownActive = false;
    /**
     * Holds the last data type passed to handleProcessData or read from the arguments.
     */
    public String dataType = "";

    public final String        cmdIdle         = "111",
    cmdPhase241     = Integer.toString(241), cmdPhase242 = Integer.toString(242), cmdPhase243 = Integer.toString(243),
            cmdPhase244     = Integer.toString(244), cmdPhase245 = Integer.toString(245),
    cmdPhase254 = Integer.toString(254), cmdPhase255 = Integer.toString(255);

    /**
     * Two sets of identical bit values. parseGraphicModel tests the plain masks on an item
     * attribute, and updateTextViews tests mask4 together with the *Alt masks on a text attribute.
     */
    public final int mask1Alt  = 0x1,
    mask2Alt       = 0x2, mask4Alt = 0x4,
    mask8Alt = 0x8,
    mask16Alt   = 0x10,
    mask32Alt   = 0x20, mask64Alt = 0x40, mask128Alt = 0x80,
    mask1       = 0x0001, mask2 = 0x0002, // 2

    mask4 = 0x0004, // 4

    mask8       = 0x0008, // 8

    mask16      = 0x0010, // 16

    mask32      = 0x0020, // 32

    mask64      = 0x0040, // 64

    mask128     = 0x0080; // 128

    /**
     * MSG:First 触发倒数的消息号
     */
    public final int           countdownTick       = 0x1201, // 4609
            /**
             * MSG:Second 设置倒数控件的消息号
             */
    countdownSetup    = 0x1202, // 4610
    reportResponse      = 0x1204; // 4612
    /**
     * 当前倒数的剩余值
     */
    public int                 countdownValue;
    /**
     * 是否准备退出模块
     */
    public boolean             exitPending         = false,
    reportConfig       = false;


    /**
     * Single-wave charts for mode 2 and, below, their value cells, plus the same pair for mode 4
     * switch values. Entry i of each list belongs to group i of waveGroups or switchWaveGroups,
     * because buildGraphViews creates them in registerParams order and handleProcessData fills the
     * groups in that same order.
     */
    public List<ChartHelper> waveCharts         = new ArrayList<ChartHelper>();
    public List<ChartHelper> switchWaveCharts    = new ArrayList<ChartHelper>();
    public List<TextView> waveValueViews = new ArrayList<TextView>();
    /**
     * Value cells of the mode 3 table, one per row in registerParams order; refreshGraphData
     * writes the newest value of textGroups entry i into cell i.
     */
    public List<TextView> textValueViews   = new ArrayList<TextView>();
    public List<TextView> switchWaveValueViews    = new ArrayList<TextView>();

    /**
     * Drawable ids for table cells: valueBackground for value rows and titleBackground for header
     * rows, set in onActivityCreated.
     */
    public int valueBackground, titleBackground;

    /**
     * One chart for all mode 0 items and one for all mode 5 items. Each is null when its mode has
     * no items or after clearViewLists, and refreshGraphData skips it then.
     */
    public ChartHelper combinedChart, switchCombinedChart;

    /**
     * Orientation the current layout was inflated for; it stays -1 until initViews first reads the
     * configuration.
     */
    public int                 orientation          = -1;

    /***
     * 当前屏幕是否为横屏
     */
    public boolean isLandscape() {
        // Compares against the orientation stored by initViews, not the live configuration.
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 初始化布局,设置适配器
     */
    public final void initViews() {
        // Re-inflating replaces every container field, so the new containers start empty and the
        // build methods fill them again. Until then, views held in the lists still belong to the
        // old layout.
        Resources resources = mContext.getResources();
        orientation = resources.getConfiguration().orientation;
        LayoutInflater mInflater = getActivity().getLayoutInflater();

        pendingRefresh3 = mInflater.inflate(com.renvenix.x431.MAX3.R.layout.fragment_countdown_stream, null);
        panelContainer = (LinearLayout) pendingRefresh3.findViewById(com.renvenix.x431.MAX3.R.id.view_panel_container);
        graphContainer = (LinearLayout) pendingRefresh3.findViewById(com.renvenix.x431.MAX3.R.id.view_graph_container);
        textContainer = (LinearLayout) pendingRefresh3.findViewById(com.renvenix.x431.MAX3.R.id.view_text_container);
        counterLayout = (LinearLayout) pendingRefresh3.findViewById(com.renvenix.x431.MAX3.R.id.view_time_counter);
        counterText = (TextView) pendingRefresh3.findViewById(com.renvenix.x431.MAX3.R.id.tv_counter);

        ArrayList<View> listViews = new ArrayList<View>();

        listViews.add(pendingRefresh3);
        /**
         * 将listViews加入到Adapter中
         */
        pagerAdapter = new ViewPagerAdapter(listViews);

        // viewPager is set in onCreateFragmentView, so this method can only run after the fragment
        // view exists; the adapter holds one page, the inflated layout.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 解析代表时间数值的十六进制数据
     * @param value
     * @return
     */
    public final int parseTimeValue(byte[] value, int index) {
        // Reads two bytes at index as a big-endian unsigned 16-bit value, e.g. 0x12 0x34 gives
        // 0x1234 = 4660. The & 0xff stops sign extension: without it, byte 0x80 would become -128
        // and fill the high bits with ones. The array must reach index + 1.
        int i = ((value[index] & 0xff) << 8);
        return i | (value[index + 1] & 0xff);
    }

    /**
     * 显示仪表盘或者仪表盘控件
     * @param views       视图列表
     * @param forcePairs  true-每行两个；false-竖屏时每行一个；
     * @return 每行的布局列表
     */
    public final List<LinearLayout> arrangeViews(List<View> views, boolean forcePairs) {

        // Rows are new LinearLayouts that share one weight-1 parameter object. In pair mode
        // (forced or landscape) a row opens at every even index, so 5 views give rows of 2, 2 and
        // 1; otherwise each view gets its own row.
        List<LinearLayout> lLayouts = new ArrayList<LinearLayout>();

        // Placeholder only; both loops replace it before its first use.
        LinearLayout container = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        if (forcePairs || isLandscape()) {
            for (int i = 0; i < views.size(); i++) {
                if (i % 2 == 0) {
                    container = new LinearLayout(mContext);
                    container.setLayoutParams(layoutParams);
                    container.setGravity(Gravity.CENTER);
                    lLayouts.add(container);
                }
                container.addView(views.get(i));
            }
        } else {

            for (int i = 0; i < views.size(); i++) {
                container = new LinearLayout(mContext);
                container.setLayoutParams(layoutParams);
                container.setGravity(Gravity.CENTER);
                lLayouts.add(container);
                container.addView(views.get(i));
            }
        }
        return lLayouts;
    }

    /**
     * 标题栏右侧按钮的点击事件
     */
    @Override
    public void rightTitleClickEvent(int index, View v) {
        // Index 0 is the home button; any other index exits the diagnosis.
        if (index == 0) {
            // 返回主页
            gotoHomePage();
        } else {
            // 退出诊断
            exitDiag();
        }
    }

    /**
     * 显示开始倒数的数字
     * @param num
     */
    public final void showCountdown(int num) {
        // -1 hides the box, which is what the handler's last tick passes. With the default
        // threshold 3, the values 5 and 4 are drawn green and 3, 2, 1 and 0 red.
        if (num == -1) {
            counterLayout.setVisibility(View.GONE);
        } else {
            counterText.setText(num + "");

            if (num > countdownThreshold) {
                counterText.setTextColor(mContext.getResources().getColor(com.renvenix.x431.MAX3.R.color.color_green_22ac38));
            } else {
                counterText.setTextColor(mContext.getResources().getColor(com.renvenix.x431.MAX3.R.color.red_400));
            }
            // Visibility is set only while the box is hidden, so steady ticks change just the text
            // and color.
            if (counterLayout.getVisibility() == View.GONE) {
                counterLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 解析倒数时间，并发送设置倒数控件的消息
     * @param value 十六进制的时间数据
     */
    public final void parseCountdownTime(String value) {

        // Only the first two bytes are used, so the string must decode to at least two bytes. For
        // input "301E" the bytes 0x30 0x1E give 0x301E: the threshold is 3 and the countdown is
        // 0x01E = 30 seconds.
        byte[] val = ByteHexHelper.hexStringToBytes(value);
        int num = parseTimeValue(val, 0);
        // 高4位为变色阈值，低12位为倒数时间
        int displayNum = num & 0xF000;
        // 获取高4位的数据,偏移12位
        int countNum = displayNum >> 12;
        // arg1 carries the threshold (0-15) and arg2 the seconds (0-4095). Sending through
        // countdownHandler applies them on the handler's looper, and the setup case cancels any
        // countdown already running.
        Message msg = countdownHandler.obtainMessage(countdownSetup, countNum, num & 0xFFF);
        msg.sendToTarget();
    }

    // 构建波形图和表格区域
    public final void buildGraphViews() {
        // Builds once per layout: a non-empty container means the views exist, so repeated init
        // packets don't duplicate them. initViews or the 255 reset leaves an empty container for a
        // rebuild.
        if (graphContainer.getChildCount() != 0) {
            return;
        }
        // Restarts the chart and value-cell lists from zero so index i again matches group i in
        // refreshGraphData.
        clearViewLists();
        // All mode 0 items share one chart, with one line per item.
        int count = getItemsByModel(0).size();

        if (count > 0) {
            FrameLayout chartParentLayout = new FrameLayout(mContext);
            chartParentLayout.setLayoutParams(fullWidthParams);
            chartParentLayout.setBackgroundColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
            combinedChart = new ChartHelper(getActivity(), chartParentLayout);
            combinedChart.setListener(null);
            combinedChart.initLines(count, true);
            combinedChart.clear();
            combinedChart.refresh();
            graphContainer.addView(chartParentLayout);
        }

        List<DataStreamItem> list = getItemsByModel(2);
        if (list.size() > 0) {
            // One item gets full-width parameters and no padding; several items get fixed-width
            // panels with a 10dp right gap.
            LayoutParams lp_1_pannel = list.size() == 1 ? singleGraphParams : singleTextParams;
            LayoutParams lp_1_panel_parent = list.size() == 1 ? combinedGraphParams : combinedTextParams;
            int right_1_padding = list.size() == 1 ? 0 : (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);

            List<View> viewList = new ArrayList<View>();
            for (DataStreamItem config : list) {
                viewList.add(createGraphWithTable(config, waveCharts, waveValueViews, lp_1_pannel, lp_1_panel_parent, right_1_padding));
            }
            // false gives one panel per row in portrait and two per row in landscape.
            List<LinearLayout> lLayouts = arrangeViews(viewList, false);
            for (LinearLayout layout : lLayouts) {
                graphContainer.addView(layout);
            }
        }

        // Mode 3 items form a single table: a bold header row, then one row per item whose value
        // cell lands in textValueViews.
        List<DataStreamItem> tableItems = getItemsByModel(3);
        if (tableItems.size() > 0) {
            LinearLayout table_title = new LinearLayout(mContext);
            table_title.setOrientation(LinearLayout.VERTICAL);
            table_title.setLayoutParams(rowParams);
            table_title.setPadding(0, (int) getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20), 0, 0);
            table_title.setGravity(Gravity.CENTER);
            table_title.addView(createTableRow(getString(com.renvenix.x431.MAX3.R.string.tv_datastream_title),
                    getString(com.renvenix.x431.MAX3.R.string.tv_datastream_value),
                    getString(com.renvenix.x431.MAX3.R.string.personal_infomation_driverange),
                    getString(com.renvenix.x431.MAX3.R.string.tv_datastream_unit),
                    com.renvenix.x431.MAX3.R.dimen.dp_1, null, false));
            // The range column shows the item's minimum and maximum as "min - max".
            for (DataStreamItem config : tableItems) {
                table_title.addView(createTableRow(config.getTitle(),
                        config.getValueString(),
                        config.getMinValueString() + " - " + config.getMaxValueString(),
                        config.getUnit(),
                        com.renvenix.x431.MAX3.R.dimen.dp_2, textValueViews, true));
            }
            graphContainer.addView(table_title);
        }

        // Mode 4 switch values use the mode 2 layout but register into their own chart and
        // value-cell lists.
        List<DataStreamItem> switchWaveItems = getItemsByModel(4);
        if (switchWaveItems.size() > 0) {
            LayoutParams lp_1_pannel = switchWaveItems.size() == 1 ? singleGraphParams : singleTextParams;
            LayoutParams lp_1_panel_parent = switchWaveItems.size() == 1 ? combinedGraphParams : combinedTextParams;
            int right_1_padding = switchWaveItems.size() == 1 ? 0 : (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);

            List<View> viewList = new ArrayList<View>();
            for (DataStreamItem config : switchWaveItems) {

                viewList.add(
                        createGraphWithTable(config, switchWaveCharts, switchWaveValueViews, lp_1_pannel, lp_1_panel_parent, right_1_padding));

            }
            for (LinearLayout layout : arrangeViews(viewList, false)) {
                graphContainer.addView(layout);
            }
        }


        // Mode 5 switch values share one combined chart, as mode 0 items do.
        count = getItemsByModel(5).size();
        if (count > 0) {
            FrameLayout chartParentLayout = new FrameLayout(mContext);
            chartParentLayout.setLayoutParams(fullWidthParams);
            chartParentLayout.setBackgroundColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
            switchCombinedChart = new ChartHelper(getActivity(), chartParentLayout);
            switchCombinedChart.setListener(null);
            switchCombinedChart.initLines(count, true);
            switchCombinedChart.clear();
            switchCombinedChart.refresh();
            graphContainer.addView(chartParentLayout);
        }

    }

    /**
     * 绘制表格的一行
     * @param title
     * @param value
     * @param range
     * @param unit
     * @param nameTextSizeResId
     * @param list
     * @param isValue
     */
    public final LinearLayout createTableRow(String title, String value, String range, String unit, int nameTextSizeResId,
                                   List<TextView> list, boolean isValue) {

        // The dimension id is used as the padding of every cell, not as a text size; header rows
        // pass dp_1 and value rows dp_2.
        int margin = (int) getResources().getDimension(nameTextSizeResId);
        int bg = isValue ? valueBackground : titleBackground;
        // 0 is Typeface.NORMAL for value rows and 1 is Typeface.BOLD for header rows.
        int fontStyle = isValue ? 0 : 1;
        LinearLayout parent = new LinearLayout(mContext);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(rowParams);
        parent.setGravity(Gravity.CENTER);
        // 表格-name
        TextView name = createCell(title, Gravity.CENTER, bg, fontStyle, margin, nameParams, null, false);
        parent.addView(name);
        // 表格-value
        TextView valueView = createCell(value, Gravity.CENTER, bg, fontStyle, margin, weightParams, list, isValue);
        parent.addView(valueView);
        // 表格-range
        TextView rangeView = createCell(range, Gravity.CENTER, bg, fontStyle, margin, weightParams, null, false);
        parent.addView(rangeView);
        // 表格-unit
        TextView unitView = createCell(unit, Gravity.CENTER, bg, fontStyle, margin, weightParams, null, false);
        parent.addView(unitView);
        return parent;
    }

    /**
     * 获取指定位置的文本控件，数量不足时补充创建
     * @param index
     * @param parent
     */
    public final TextView getOrCreateTextView(int index, LinearLayout parent) {
        // Appends index - count + 1 views when index is past the last child, e.g. 2 children and
        // index 4 add 3, giving children 0 to 4. Each new view is tagged 0, the marker that
        // updateTextViews compares the attribute against.
        int count = parent.getChildCount();
        if (index > count - 1) {
            for (int i = 0; i < index - count + 1; i++) {
                TextView textView = new TextView(mContext);
                textView.setTextAppearance(mContext, com.renvenix.x431.MAX3.R.style.CountDownCommonText);
                textView.setPadding(0, 5, 0, 10);
                textView.getPaint().setAntiAlias(true);
                textView.setTag(0);
                textView.setGravity(Gravity.CENTER);
                parent.addView(textView);
            }

        }
        // Assumes every child of parent is a TextView.
        return (TextView) parent.getChildAt(index);
    }

    /**
     * 设置子控件是否显示
     * @param targetVisibleCount
     * @param parent
     */
    public final void updateVisibility(int targetVisibleCount, LinearLayout parent) {
        // Hides children from targetVisibleCount on and shows the rest, e.g. 5 children and a
        // target of 3 leave 0-2 visible and hide 3-4, so a shorter text list reuses views without
        // removing any. A target above the child count leaves everything unchanged.
        int count = parent.getChildCount();
        if (targetVisibleCount > count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (i >= targetVisibleCount) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取数据流
     * @param graphModel 取值范围：0-5；
     * @return List<DataStreamItem> 指定模式的数据流集合；
     */
    public final List<DataStreamItem> getItemsByModel(int graphModel) {

        List<DataStreamItem> _list = new ArrayList<DataStreamItem>();
        // Builds a new list on each call and keeps registerParams order; buildPanelViews and
        // refreshPanelValues rely on that order matching the order of liveItems.
        for (DataStreamItem item : registerParams) {
            if (item.getGraphic_model() == graphModel) {
                _list.add(item);
            }
        }
        return _list;
    }

    /**
     * 创建温度或仪表控件
     * @param param
     * @param size
     */
    public final View createPanelView(DataStreamItem param, int size) {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Temperature items get a TemperatureGraphView and all others a PointerGraphView. Both use
        // mode 1, the goal and value ranges, the title and unit, and start at 0.0 until
        // refreshPanelValues sets live values. size is the total gauge count, passed to setCount.
        if (param.isTemperatureView()) {
            // 温度
            TemperatureGraphView temperatureView = new TemperatureGraphView(mContext);
            temperatureView.setMode(1);
            temperatureView.setLayoutParams(mLayoutParams);
            temperatureView.setCount(size);
            temperatureView.setRange(
                    param.getGoalMin(), param.getGoalMax(), param.getMinValue(), param.getMaxValue());
            temperatureView.setTitle(param.getTitle());
            temperatureView.setUnit(param.getUnit());
            temperatureView.setCurrentValue(0.0);
            return temperatureView;
        } else {
            // 仪表
            PointerGraphView pointerView = new PointerGraphView(mContext);
            pointerView.setMode(1);
            pointerView.setLayoutParams(mLayoutParams);
            // The pointer's second setCount flag is true only when the item has both a value range
            // and a goal range.
            pointerView.setCount(size, param.isHasMaxMinValue() && param.isHasGoalMaxMinValue());
            pointerView.setRange(
                    param.getGoalMin(), param.getGoalMax(), param.getMinValue(), param.getMaxValue());
            pointerView.setTitle(param.getTitle());
            pointerView.setUnit(param.getUnit());
            pointerView.setCurrentValue(0.0);
            return pointerView;
        }
    }


    /**
     * 创建波形图及其上方的表格
     * @param config
     * @param charts
     * @param list
     * @param lp_1_pannel
     * @param lp_1_panel_parent
     * @param right_1_padding
     */
    public final View createGraphWithTable(DataStreamItem config,
                                 List<ChartHelper> charts,
                                 List<TextView> list,
                                 LayoutParams lp_1_pannel,
                                 LayoutParams lp_1_panel_parent,
                                 int right_1_padding) {
        // 波形图
        FrameLayout chartParentLayout = new FrameLayout(mContext);
        // The chart is appended to charts here, so the order of calls sets its index in that list.
        chartParentLayout.setLayoutParams(lp_1_pannel);
        ChartHelper chartHelper = new ChartHelper(getActivity(), chartParentLayout);
        charts.add(chartHelper);
        chartHelper.setListener(null);
        chartHelper.initLines(1, true);
        chartHelper.clear();
        chartHelper.refresh();
        // The wrapper stacks a bold header row, the item's value row and then the chart;
        // right_1_padding separates side-by-side panels.
        LinearLayout result = new LinearLayout(mContext);
        result.setOrientation(LinearLayout.VERTICAL);
        result.setLayoutParams(lp_1_panel_parent);
        result.setPadding(0, 0, right_1_padding, 0);
        result.setGravity(Gravity.CENTER);
        result.addView(createTableRow(
                getString(com.renvenix.x431.MAX3.R.string.tv_datastream_title),
                getString(com.renvenix.x431.MAX3.R.string.tv_datastream_value),
                getString(com.renvenix.x431.MAX3.R.string.range),
                getString(com.renvenix.x431.MAX3.R.string.tv_datastream_unit),
                com.renvenix.x431.MAX3.R.dimen.dp_1, null, false));
        result.addView(createTableRow(
                config.getTitle(),
                config.getValueString(),
                config.getMinValueString() + " - " + config.getMaxValueString(),
                config.getUnit(),
                com.renvenix.x431.MAX3.R.dimen.dp_2, list, true));
        result.addView(chartParentLayout);
        return result;
    }

    /**
     * 绘制文本区域
     * @param text
     * @param gravity
     * @param bg
     * @param fontStyle
     * @param margin
     * @param layoutParams
     * @param list
     * @param isValue
     */
    public final TextView createCell(String text,
                                int gravity, // 文本位置
                                int bg, // 背景资源
                                int fontStyle, // 文本样式
                                int margin,
                                LinearLayout.LayoutParams layoutParams,
                                List<TextView> list,
                                boolean isValue) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setGravity(gravity);
        view.setBackgroundResource(bg);
        // 内边距
        view.setPadding(margin, margin, margin, margin);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the text from
        // being scaled a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.renvenix.x431.MAX3.R.dimen.countdown_single_text_size));
        // fontStyle 0 or 1 maps to the normal or bold default typeface.
        view.setTypeface(Typeface.defaultFromStyle(fontStyle));
        view.setLayoutParams(layoutParams);
        // list must be non-null whenever isValue is true.
        if (isValue) {
            list.add(view);
        }
        return view;
    }

    /**
     * 捕获消息
     */
    public Handler countdownHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, so no view is
            // touched then.
            if (!isAdded()) return;
            switch (msg.what) {
                case countdownTick:
                    // Shows the current value, then decrements it.
                    showCountdown(countdownValue--);

                    // Ticks continue while the decremented value is -1 or more. A start of 2 shows
                    // 2, 1 and 0 a second apart, then passes -1, which hides the box, and the
                    // chain stops at -2.
                    if (countdownValue >= -1) {

                        countdownHandler.sendEmptyMessageDelayed(countdownTick, 1000);
                    }
                    break;

                case countdownSetup:

                    // Removing pending ticks lets a new setup replace a countdown already running
                    // instead of starting a second chain.
                    countdownHandler.removeMessages(countdownTick);

                    countdownThreshold = msg.arg1;
                    countdownValue = msg.arg2;
                    // A count of 0 hides the box at once instead of showing 0.
                    if (countdownValue > 0) {
                        countdownHandler.sendEmptyMessage(countdownTick);
                    } else {
                        showCountdown(-1);
                    }
                    break;

                // reportResponse is accepted and ignored.
                case reportResponse:
                    break;
            }
        }
    };


    public final void handleProcessData(String dataType, ArrayList<BasicHealthDiagProcessData> processData) {
        this.dataType = dataType;

        // liveItems holds only the current packet's gauge values, so refreshPanelValues never sees
        // an earlier packet's values.
        liveItems.clear();
        if (processData != null) {
            // Only the first record is read; a non-null empty list throws here.
            BasicHealthDiagProcessData data = processData.get(0);
            int funType = processData.get(0).getFunType();
            switch (funType) {
                case funTypeInit:
                    // 初始化数据部分
                    registerParams.clear();
                case currentTitle:
                case funTypeData:
                    ArrayList<BasicHealthDiagConditionDataStreamBean> list = data.getArrDataStreamData();
                    if (list != null) {
                        // The per-mode counters restart at 0 on every packet, so the k-th item of
                        // a mode always appends to group k. With two mode 2 items, each data
                        // packet adds one value to waveGroups[0] and one to waveGroups[1], and the
                        // groups grow across packets.
                        int y, z, combinedIndex, switchWaveIndex, switchCombinedIndex;
                        y = z = combinedIndex = switchWaveIndex = switchCombinedIndex = 0;
                        for (int i = 0, i_size = list.size(); i < i_size; i++) {
                            BasicHealthDiagConditionDataStreamBean basicHealthDiagConditionDataStreamBean = list.get(i);
                            DataStreamItem dataStream = new DataStreamItem();
                            // Init copies the ranges, title, unit and first value, and derives the
                            // display mode from the attribute string.
                            if (funType == funTypeInit) {
                                dataStream.setGoalMaxString(basicHealthDiagConditionDataStreamBean.getGoalMax());
                                dataStream.setGoalMinString(basicHealthDiagConditionDataStreamBean.getGoalMin());
                                dataStream.setMaxValueString(basicHealthDiagConditionDataStreamBean.getMaxValue());
                                dataStream.setMinValueString(basicHealthDiagConditionDataStreamBean.getMinValue());
                                dataStream.setTitle(basicHealthDiagConditionDataStreamBean.getTitle());
                                dataStream.setUnit(basicHealthDiagConditionDataStreamBean.getUnit());
                                dataStream.setValueString(basicHealthDiagConditionDataStreamBean.getValue());
                                // 根据属性确定显示模式
                                int att = parseGraphicModel(basicHealthDiagConditionDataStreamBean.getDsAtt());
                                dataStream.setGraphic_model(att);
                                registerParams.add(dataStream);
                            } else if (funType == funTypeData) {
                                dataStream.setValueString(basicHealthDiagConditionDataStreamBean.getValue());
                                DataStreamItem reference = registerParams.get(i);
                                int graphic_model = reference.getGraphic_model();
                                switch (graphic_model) {
                                    // Gauges hand the value to the registered item through
                                    // setGoalTestValue when it has no goal range, or through
                                    // setMaxMinValueTest when it has a goal range but no value
                                    // range.
                                    case 1:
                                        // 给该值（用来显示指针当前值,指针下方值）
                                        if (!reference.isHasGoalMaxMinValue()) {
                                            reference.setGoalTestValue(dataStream.getValue());
                                        } else if (!reference.isHasMaxMinValue()) {
                                            reference.setMaxMinValueTest(dataStream.getValue());
                                        }
                                        // Gauge values join liveItems in mode 1 order, which is
                                        // also the order of panelViews.
                                        liveItems.add(dataStream);
                                        break;
                                    case 3:
                                        dataStream.setTitle(reference.getTitle());
                                        dataStream.setUnit(reference.getUnit());
                                        getGroup(textGroups, y).add(dataStream);
                                        y++;

                                        break;
                                    case 2:
                                        dataStream.setTitle(reference.getTitle());
                                        dataStream.setUnit(reference.getUnit());
                                        getGroup(waveGroups, z).add(dataStream);
                                        z++;
                                        break;
                                    case 0:
                                        dataStream.setTitle(reference.getTitle());
                                        dataStream.setUnit(reference.getUnit());
                                        getGroup(combinedGroups, combinedIndex).add(dataStream);
                                        combinedIndex++;
                                        break;
                                    case 4:
                                        dataStream.setTitle(reference.getTitle());
                                        dataStream.setUnit(reference.getUnit());
                                        getGroup(switchWaveGroups, switchWaveIndex).add(dataStream);
                                        switchWaveIndex++;
                                        break;
                                    case 5:
                                        dataStream.setTitle(reference.getTitle());
                                        dataStream.setUnit(reference.getUnit());
                                        getGroup(switchCombinedGroups, switchCombinedIndex).add(dataStream);
                                        switchCombinedIndex++;
                                        break;
                                }
                            }
                        }
                    }
                    // Init builds the views and then starts the countdown; data refreshes the
                    // gauges and charts. Packets of type currentTitle do neither.
                    if (funType == funTypeInit) {
                        showTextData(data.getArrTxtData());
                        parseCountdownTime(data.getTimeHexData());
                    } else if (funType == funTypeData) {
                        refreshPanelValues();
                        refreshGraphData();
                    }
                    break;
                case funTypeCountdown: // 倒数控件
                    Logger.info("kwest", "");
                    // A countdown packet restarts the countdown from its time data, then sends
                    // "82" and returns without touching the streams or reaching the closing
                    // command below.
                    parseCountdownTime(data.getTimeHexData());
                    getDiagnoseSession().sendCommand("82", new byte[]{});
                    return;
                // 255 resets the screen: all groups, built views and chart lists go, so the next
                // init packet rebuilds into empty containers. registerParams stays as it is until
                // that init clears it.
                case 255:
                    // 复位的情况，全部清空
                    if (combinedGroups.size() > 0) combinedGroups.clear();
                    if (waveGroups.size() > 0) waveGroups.clear();
                    if (textGroups.size() > 0) textGroups.clear();
                    if (switchCombinedGroups.size() > 0) switchCombinedGroups.clear();
                    if (switchWaveGroups.size() > 0) switchWaveGroups.clear();
                    if (panelContainer.getChildCount() > 0) panelContainer.removeAllViews();
                    if (graphContainer.getChildCount() > 0) graphContainer.removeAllViews();
                    clearViewLists();
                    getDiagnoseSession().sendCommand("82", new byte[]{});
                    return;
            }
        }
        // A back press recorded by onKeyDown is consumed here by clearing exitPending; both paths
        // then send command "82".
        if (exitPending) {
            exitPending = false;
            getDiagnoseSession().sendCommand("82", new byte[]{});
        } else {
            getDiagnoseSession().sendCommand("82", new byte[]{});
        }

    }

    /**
     * 清空控件列表
     */
    public final void clearViewLists() {
        // Only references are dropped; the views stay in graphContainer until a caller removes
        // them or initViews replaces the layout.
        combinedChart = null;
        switchCombinedChart = null;
        waveCharts.clear();
        switchWaveCharts.clear();
        textValueViews.clear();
        waveValueViews.clear();
        switchWaveValueViews.clear();
    }


    public final int parseGraphicModel(String att) {
        int att_int;
        // Empty or non-digit attributes, signed numbers included, default to mode 3, the plain
        // table row.
        if (TextUtils.isEmpty(att) || !TextUtils.isDigitsOnly(att.trim())) {
            return 3;
        }
        // The attribute is decimal text that is then tested bit by bit; a digit string too long
        // for an int throws NumberFormatException here.
        att_int = Integer.valueOf(att.trim());
        // With 0x04 set, the first of 0x10, 0x20, 0x40 and 0x80 found picks mode 3, 2, 0 or 1,
        // e.g. "36" = 0x24 gives 2 and "132" = 0x84 gives 1. 0x04 takes priority over 0x08.
        if ((att_int & mask4) == mask4) {
            Logger.info("kwest", att_int + "");
            if ((att_int & mask16) == mask16) {
                Logger.info("kwest", "-0x10 以普通的数据流+值的形式显示--" + att_int);
                return 3;
            } else if ((att_int & mask32) == mask32) {
                Logger.info("kwest", "-0x20 以单波形的形式显示--" + att_int);
                return 2;
            } else if ((att_int & mask64) == mask64) {
                Logger.info("kwest", "-0x40 以组合波形的形式显示--" + att_int);
                return 0;
            } else if ((att_int & mask128) == mask128) {
                Logger.info("kwest", "-0x80 以仪表形式显示--" + att_int);
                return 1;
            }
        }
        else if ((att_int & mask8) == mask8) {
            // With 0x08 set and 0x04 clear, 0x20 gives mode 4 and 0x40 gives mode 5, e.g. "72" =
            // 0x48 gives 5.
            if ((att_int & mask32) == mask32) {
                Logger.info("kwest", "-0x20 以单波形的形式显示开关值--" + att_int);
                return 4;
            } else if ((att_int & mask64) == mask64) {
                Logger.info("kwest", "-0x40 以组合波形的形式显示开关值--" + att_int);
                return 5;
            }
        } else if ((att_int & mask16) == mask16) {
            Logger.info("kwest", "-0x10 以普通的数据流+值的形式显示--" + att_int);
        }
        // Any combination not matched above falls back to mode 3.
        return 3;
    }

    public final void showTextData(ArrayList<BasicHealthDiagTextBean> beans) {
        // Kept so onConfigurationChanged can replay it.
        textBeans = beans;
        // Nothing is built while the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 构建仪表盘
                    buildPanelViews();
                    // 构建波形图和表格
                    buildGraphViews();

                    // Text lines are updated on every call, while the two builds add views only
                    // into empty containers.
                    updateTextViews(beans, textContainer);
                }
            });
        }
    }

    public final void updateTextViews(ArrayList<BasicHealthDiagTextBean> textBeanList, LinearLayout container) {
        // index ends as the number of beans, which updateVisibility uses to hide lines left over
        // from a longer earlier list.
        int index = 0;
        for (BasicHealthDiagTextBean data : textBeanList) {
            TextView child = getOrCreateTextView(index, container);
            child.setText(data.getTxtValue());
            String att = data.getTxtAtt();
            if (!TextUtils.isEmpty(att) && TextUtils.isDigitsOnly(att.trim())) {
                // 0x0004=文本左对齐
                // 0x0010=文本右对齐
                // 0x0040=显示下划线
                // 0x0080=文本显示为红色
                final int val = Integer.valueOf(att.trim());
                // The tag stores the attribute last applied, so styling runs only when the
                // attribute changes; a missing or non-digit attribute keeps the previous style.
                // E.g. "80" = 0x50 sets right gravity and underline and leaves the color alone.
                if ((Integer) child.getTag() != val) {
                    // Gravity and color change only when their bit is set, and right gravity is
                    // applied after left, so it wins when both are set. The paint flags are
                    // rewritten on every change, and setFlags(0) also clears anti-aliasing.
                    if ((val & mask4) == mask4) {
                        child.setGravity(Gravity.LEFT);
                    }
                    if ((val & mask16Alt) == mask16Alt) {
                        child.setGravity(Gravity.RIGHT);
                    }
                    if ((val & mask64Alt) == mask64Alt) {
                        child.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        child.getPaint().setAntiAlias(true);
                    } else
                        child.getPaint().setFlags(0);
                    if ((val & mask128Alt) == mask128Alt)
                        child.setTextColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.red_400));
                    child.setTag(val);
                }
            }
            index++;
        }
        updateVisibility(index, container);
    }


    public final void refreshGraphData() {
        // The combined chart gets all groups, with the size of group 0 as the point count.
        // combinedChart is non-null only when mode 0 items exist, so group 0 has been filled by
        // then.
        if (combinedChart != null) combinedChart.setGroupData(
                combinedGroups, combinedGroups.get(0).size());
        // Chart i is paired with waveGroups[i]: the group's newest value goes to the value cell
        // and the whole group goes to the chart. waveGroups must hold at least as many groups as
        // there are charts.
        if (waveCharts.size() > 0) {
            int size = waveCharts.size();
            for (int i = 0; i < size; i++) {
                int groupSize = waveGroups.get(i).size();
                setTextOnUi(waveValueViews.get(i), waveGroups.get(i).get(groupSize - 1).getValueString());
                waveCharts.get(i).setData(waveGroups.get(i), waveGroups.get(i).size());
            }
        }
        // The table loop runs over the groups, and cell i shows the newest value of textGroups[i].
        if (textValueViews.size() > 0) {
            int groupCount = textGroups.size();
            for (int i = 0; i < groupCount; i++) {
                int groupSize = textGroups.get(i).size();
                setTextOnUi(textValueViews.get(i), textGroups.get(i).get(groupSize - 1).getValueString());
            }
        }
        // Switch-value charts follow the same pairing by index with switchWaveGroups and
        // switchWaveValueViews.
        if (switchWaveCharts.size() > 0) {
            int groupCount = switchWaveCharts.size();
            for (int i = 0; i < groupCount; i++) {
                int groupSize = switchWaveGroups.get(i).size();
                setTextOnUi(switchWaveValueViews.get(i), switchWaveGroups.get(i).get(groupSize - 1).getValueString());
                switchWaveCharts.get(i).setData(switchWaveGroups.get(i), switchWaveGroups.get(i).size());
            }
        }
        if (switchCombinedChart != null) switchCombinedChart.setGroupData(
                switchCombinedGroups, switchCombinedGroups.get( 0).size());
    }

    public final void refreshPanelValues() {
        // A packet without gauge values leaves the gauges as they are.
        if (liveItems.size() == 0)
            return;
        // Gauge i takes liveItems[i], relying on both lists following the mode 1 order in
        // registerParams.
        for (int i = 0; i < liveItems.size(); i++) {
            // 指针view
            View pointerGraphView = panelViews.get(i);
            if (pointerGraphView instanceof PointerGraphView) {
                ((PointerGraphView) pointerGraphView).setCurrentValue(liveItems.get(i).getValue());
            }
            // 温度view
            else if (pointerGraphView instanceof TemperatureGraphView) {
                ((TemperatureGraphView) pointerGraphView).setCurrentValue(liveItems.get(i).getValue());
            }
        }
    }

    /**
     * Posts the text change to the UI thread; it is dropped when the fragment has no activity.
     */
    public final void setTextOnUi(final TextView textView, final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText(text);
                }
            });

        }
    }

    @Override
    public void onHealthDataReceived(String s, ArrayList<BasicHealthDiagProcessData> list) {
        // Runs the base handling first, then this fragment's packet handling.
        super.onHealthDataReceived(s, list);
        handleProcessData(s, list);
    }

    public final ArrayList<DataStreamItem> getGroup(List<ArrayList<DataStreamItem>> groups, int index) {
        if (groups == null) groups = new ArrayList<ArrayList<DataStreamItem>>();
        // Pads with empty lists up to index, e.g. 1 group and index 3 add 3, giving 4, so the
        // group at index always exists.
        if (index >= groups.size()) {
            int c = index - groups.size() + 1;
            for (int i = 0; i < c; i++) {
                groups.add(new ArrayList<DataStreamItem>());
            }
        }

        return groups.get(index);
    }

    public final void buildPanelViews() {
        // 先构建界面
        if (panelContainer.getChildCount() == 0) {
            // Builds gauges only into an empty container, clearing panelViews first so its order
            // again matches the mode 1 items in registerParams.
            List<DataStreamItem> list = getItemsByModel(1);
            panelViews.clear();
            int panelCount = list.size();
            for (DataStreamItem config : list) {
                panelViews.add(
                        createPanelView(config, panelCount));
            }
            // true places two gauges per row whatever the orientation.
            List<LinearLayout> layouts = arrangeViews(panelViews, true);
            for (LinearLayout layout : layouts) {
                panelContainer.addView(layout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.renvenix.x431.MAX3.R.id.btn_health_finished:
                // Presses repeated within 2000 ms are ignored; otherwise command "82" goes to the
                // session.
                if (StringUtils.isFastClick(2000L, 4641))
                    return;
                getDiagnoseSession().sendCommand("82", new byte[]{});
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change rebuilds. initViews re-inflates the page and stores the
        // new orientation, and replaying textBeans rebuilds the gauges, charts and text into the
        // new containers.
        if (orientation != newConfig.orientation) {

            initViews();

            if (textBeans != null) {
                showTextData(textBeans);
            }

            if (countdownActive) {
                countdownHandler.sendEmptyMessage(reportResponse);
            }
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                com.renvenix.x431.MAX3.R.layout.layout_viewpager, container,
                false);
        // viewPager is kept here for initViews, which runs later in onActivityCreated.
        viewPager = (ViewPager) view.findViewById(com.renvenix.x431.MAX3.R.id.pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers this fragment with the session as callback and data listener, but only when a
        // session exists.
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().addCallback(this);
            getDiagnoseSession().setDataListener(this);
        }

        //获取控件尺寸
        int textGraphH = mContext.getResources().getInteger(com.renvenix.x431.MAX3.R.integer.countdown_combined_graphic_height_size);
        int graphTextW = mContext.getResources().getInteger(com.renvenix.x431.MAX3.R.integer.countdown_single_graphic_and_text_width_size);
        int graphTextH = mContext.getResources().getInteger(com.renvenix.x431.MAX3.R.integer.countdown_single_graphic_and_text_height_size);
        int graphH = mContext.getResources().getInteger(com.renvenix.x431.MAX3.R.integer.countdown_single_graphic_height_size);

        // Layout parameters are built before initViews and before the argument packet is handled,
        // because the build methods read them; each dp value from the integer resources is
        // converted to pixels.
        fullWidthParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(textGraphH), 1);
        singleGraphParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(graphH), 1);
        singleTextParams = new LayoutParams(DensityUtils.dpToPx(graphTextW), DensityUtils.dpToPx(graphH), 1);
        combinedGraphParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(graphTextH), 1);
        combinedTextParams = new LayoutParams(DensityUtils.dpToPx(graphTextW), DensityUtils.dpToPx(graphTextH), 1);
        weightParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        nameParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        resetTitleRightMenu(com.renvenix.x431.MAX3.R.drawable.select_right_top_btn_home,
                com.renvenix.x431.MAX3.R.drawable.select_right_top_btn_exit_diag);
        setTitle(com.renvenix.x431.MAX3.R.string.fragment_title_datastreamshow);

        setBottomMenuVisibility(false);
        valueBackground = com.launch.core.R.drawable.content_item_normal_background;
        titleBackground = com.renvenix.x431.MAX3.R.drawable.tab_title_background;
        initViews();
        // The argument packet, if any, goes through the same handleProcessData path as a session
        // packet and so also ends with command "82".
        if (arguments != null) {
            dataType = arguments.getString("DataType");
            handleProcessData(dataType, (ArrayList<BasicHealthDiagProcessData>) arguments.getSerializable("ProcessData"));
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        DiagnoseSession.getInstance().setActive(
                getActivity(), false);
        // Arguments fall back to getBundle when none were set on the fragment.
        arguments = getArguments();
        if (arguments == null) {
            arguments = getBundle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only key-down of back is handled. It sets exitPending, which the next
                // handleProcessData clears, and consumes the event; a repeat within 2000 ms is
                // also consumed but sets nothing.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (StringUtils.isFastClick(2000L, 12817))
                        return true;
                    exitPending = true;
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
