/*
 * Drives a battery data screen: it takes battery structure messages and live data-stream values,
 * computes totals, extremes and where they sit, and shows them in one of three views (grouped
 * cells, pack items, or paged voltage and temperature grids) above a row of summary items. Each
 * structure handler prepares the beans, publishes them through FuncMultiProgressUtil and answers
 * with the data-stream indexes to poll. The matching value handler updates those same beans,
 * recomputes summaries and answers again, unless skipNextSync swallows one round. specialInfo and
 * summaryItems are the shared state that the summary computations write and refreshSummaryItems
 * renders. A recording runs from startRecording to stopRecording and feeds a PDF report, while
 * optional disk recording samples updates at most every three seconds and writes them in batches;
 * a remote command listener can set reference values, start or stop a recording, or offer a remote
 * report.
 */
package app.battery.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.BatteryGroupDSValueInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryGroupDSValueBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterySpecialInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionGroupBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.ui.util.DensityUtils;
import app.core.remote.RemoteCommandManager;
import app.cache.CacheManager;
import app.core.data.model.VehicleInfo2;
import app.core.pro.activity.upgrade.adapter.SerialPortAdapter;
import app.diagnose.obdpin.PdfFileNamer;
import diagnose.battery.ui.BatteryGroupAdapter;
import diagnose.battery.ui.BatteryPackInfoAdapter;
import diagnose.battery.ui.BatteryVolTempAdapter;
import app.diag.webremote.RemoteAssistHelper;
import app.report.pdf.ReportApi;
import app.diag.client.cloud.battery.BatteryReport;
import app.diag.client.cloud.battery.BatteryUnit;
import app.diag.client.cloud.battery.TemperatureReading;
import app.diag.client.cloud.battery.VoltageReading;
import app.main.diag.module.report.BatteryReportBuilder;
import app.vds.cdms.ReportData;
import app.util.AppUtils;
import app.base.diagnose.logic.BatteryRecordStorage;
import app.main.diag.utils.FactoryInfoUtil;
import app.core.main.util.FileUtils;
import app.core.diag.common.MessageDialog;
import app.util.StringUtils;
import app.core.main.util.date.DateConstants;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.session.BatteryParams;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.StandardValueDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewPager.OnPageChangeListener so the voltage and temperature pager built in
 * showVoltageTemperatureView reports page changes here; only onPageSelected acts on them. Most
 * methods assume that bindRecordViews and setBarViews have supplied the views and that
 * setSummaryItems has supplied a non-null list before data arrives, because updateSummaryValues,
 * buildSummaryItems and handlePackDsValues iterate summaryItems without a null check.
 */
public class BatteryDataPresenter implements ViewPager.OnPageChangeListener {
    public final boolean enabled = true;

    /**
     * Grid column counts applied in showVoltageTemperatureView: wideColumnCount on tablets,
     * narrowColumnCount on other devices.
     */
    public static int wideColumnCount = 14;
    public static int narrowColumnCount = 8;
    /**
     * Text sizes in sp, textSizeNormal for summary rows and textSizeLarge for grid titles. They
     * are static, so the constructor's change to 12 and 14 on a special device holds for every
     * later instance too, and nothing here sets them back.
     */
    public static int textSizeNormal = 14;
    public static int textSizeLarge = 16;

    public final Context context;
    public final LayoutInflater inflater;
    public final BaseFuncMultiProgressFragment fragment;
    public final BatteryReportBuilder reportBuilder;

    /**
     * Grouped cell data for the current structure; handleBatteryGroupData replaces the list, and
     * handleGroupDsValues then updates the same beans in place by matching data-stream indexes.
     */
    public ArrayList<FunctionGroupBatterybean> batteryGroups = new ArrayList<>();
    /**
     * Pack-level items from handlePackData; handlePackDsValues overwrites their values and copies
     * those whose data type equals a summary item's fun type into summaryItems.
     */
    public ArrayList<FunctionBatteryInfoBean> packInfos = new ArrayList<>();
    /**
     * Mixed voltage and temperature beans from handleVoltageTempData. prepareProtocol0421Groups
     * adds these same objects to voltageInfos and temperatureInfos, so a value written through
     * voltageTempInfos is also seen through the two per-kind lists.
     */
    public ArrayList<FunctionBatteryInfoBean> voltageTempInfos = new ArrayList<>();
    public final ArrayList<FunctionBatteryInfoBean> voltageInfos = new ArrayList<>();
    public final ArrayList<FunctionBatteryInfoBean> temperatureInfos = new ArrayList<>();
    /**
     * Summary rows shown in titleContainer. The list comes from setSummaryItems and is edited in
     * place by buildSummaryItems, updateSummaryValues and handlePackDsValues.
     */
    public ArrayList<FunctionInfoDataBean> summaryItems;

    /**
     * Aggregates shared by all the computations here: totals, extremes, their group or cell
     * positions, units and the reference range. updateSummaryValues and buildGroupSummaryTitle
     * read it to fill the display.
     */
    public final FunctionBatterySpecialInfo specialInfo = new FunctionBatterySpecialInfo();

    public boolean recording = false;
    /**
     * Reset by startRecording; saveReport uses it as the report time and the saved analysis file
     * is shown with it.
     */
    public long recordStartTime = System.currentTimeMillis();
    /**
     * Recording views, found by bindRecordViews; startRecording, stopRecording and
     * stopRecordingIfActive use them without a null check.
     */
    public Chronometer recordTimer;
    public View recordingView;
    public View topBarView;
    public View bottomBarView;

    /**
     * pageIndex is the tab last selected; pageType is the kind of data that page holds,
     * typeVoltage or typeTemperature, as resolved by updatePageState when one of the lists is
     * empty.
     */
    public int pageIndex = 0;
    public int pageType = 0;
    public final int typeVoltage = 0;
    public final int typeTemperature = 1;
    /**
     * Set in the constructor from preferences; passed to BatteryGroupAdapter and used to shrink
     * grid titles on non-tablet devices.
     */
    public boolean smallScreen = false;

    /**
     * Prefixes for cell names, giving voltageLabel followed by the cell index string; both are
     * empty when AppUtils.isLabelPrefixEnabled() is false, leaving the bare index as the name.
     */
    public final String voltageLabel;
    public final String temperatureLabel;

    /**
     * Reference range, empty until set by the standard value dialog or a remote code 0 command. An
     * empty standardMax turns off the per-cell setStadarValue calls; an empty standardMin drops
     * the reference text from the titles.
     */
    public String standardMax = "";
    public String standardMin = "";
    /**
     * Battery type chosen in the dialog or sent remotely; -1 until then. showReportDialog passes
     * it on to the report namer.
     */
    public int batteryType = -1;

    /**
     * Disk recording model, created in initRecordData only when
     * GDApplication.isBatteryRecordEnabled() is true and left null otherwise. The sampling code
     * builds a BatteryUnit, and so reaches batteryRecord, only under that same flag.
     */
    public BatteryReport batteryRecord;
    /**
     * Time of the last recorded sample. Starting at 0 means the first value update after
     * construction always passes the more-than-3000 ms test.
     */
    public long lastSampleTime;
    /**
     * Analysis JSON built when a recording stops. saveReport adds base and vehicle info to it in
     * local mode, so it must already exist before a local report is saved.
     */
    public JSONObject reportData;
    public PdfFileNamer reportNamer;
    /**
     * Index arrays sent back through feedBackBatteryDSIndexsJson. groupDsIndexes, packDsIndexes
     * and voltageTempDsIndexes cover a whole structure and are built by its handler; the visible
     * and per-page arrays come from the scroll listener and cover only rows on screen.
     */
    public JSONArray groupDsIndexes;
    public JSONArray packDsIndexes;
    public JSONArray voltageTempDsIndexes;
    public JSONArray visibleGroupIndexes;
    public JSONArray voltageGroupIndexes;
    public JSONArray temperatureGroupIndexes;
    /**
     * One token per batch write in flight: saveRecordBatches adds one and its observer removes
     * one, so an empty queue means nothing is being written. Null when disk recording is disabled.
     */
    public Queue<Integer> pendingSaves;
    /**
     * Set by showReportDialog so saveReport knows whether it is building a remote report or a
     * local analysis report.
     */
    public boolean remoteReport = false;
    /**
     * Created once on the first code 3 remote command and reused for later ones.
     */
    public MessageDialog confirmDialog;
    public StandardValueDialog standardValueDialog;
    /**
     * Data type that buildSummaryItems last built rows for; -1 so the first call always rebuilds,
     * and a later switch between 1025 and 1057 rebuilds again.
     */
    public int lastProtocolType = -1;
    /**
     * Value views of the summary rows, each tagged with its item's fun type so refreshSummaryItems
     * can update rows in place instead of inflating them again.
     */
    public final ArrayList<TextView> valueViews = new ArrayList<>();
    public LinearLayout contentContainer;
    public LinearLayout titleContainer;
    public ExpandableListView batteryListView;
    public ListView packListView;
    public SerialPortAdapter pagerAdapter;
    public GridView temperatureGridView;
    public GridView voltageGridView;
    public BatteryGroupAdapter batteryGroupAdapter;
    public BatteryPackInfoAdapter packListAdapter;
    public BatteryVolTempAdapter voltageGridAdapter;
    public BatteryVolTempAdapter temperatureGridAdapter;
    public TextView voltageTitleView;
    public TextView temperatureTitleView;

    /**
     * When set, the next value message of any of the three kinds is dropped and answered with an
     * empty index array; the handler then clears the flag, so exactly one update is consumed.
     */
    public boolean skipNextSync = false;

    /**
     * When a list or grid comes to rest, records which data-stream indexes are on screen for the
     * current view: groups when the selected index is 0, pack items when it is 1, and the current
     * page's cells for the voltage and temperature grids. Scroll states other than idle are
     * ignored.
     */
    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }
            int selectedIndex = fragment.getSelectedIndex();
            if (selectedIndex == 0) {
                // List positions are halved to get group indexes
                int first = view.getFirstVisiblePosition() / 2;
                int last = view.getLastVisiblePosition() / 2;
                // Worked example: visible rows 3 to 7 give first 1 and last 3, and since 7 is odd
                // last becomes 4, so groups 1, 2 and 3 are collected, as the builder treats the
                // end as exclusive.
                if (view.getLastVisiblePosition() % 2 == 1) {
                    last += 1;
                }
                visibleGroupIndexes = buildGroupIndexArray(first, last, batteryGroupAdapter.getGroups());
            } else if (selectedIndex == 1) {
                int first = view.getFirstVisiblePosition();
                // The builders stop before the end index, hence the +1: visible rows 0 to 9
                // collect items 0 through 9.
                int last = view.getLastVisiblePosition() + 1;
                visibleGroupIndexes = buildPackIndexArray(first, last, packListAdapter.getItems());
            } else if (view.getId() == R.id.grid_view_vol_tem) {
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition() + 1;
                if (pageType == typeVoltage) {
                    voltageGroupIndexes = buildVoltageIndexArray(first, last, voltageInfos);
                    Logger.info("tester", "-------getFirstVisiblePosition----vol-----:" + first + " getLastVisiblePosition:" + (last - 1));
                } else {
                    temperatureGroupIndexes = buildVoltageIndexArray(first, last, temperatureInfos);
                    Logger.info("tester", "-------getFirstVisiblePosition----temp-----:" + first + " getLastVisiblePosition:" + (last - 1));
                }
            }
        }
    };

    public boolean fullScreen = false;
    public final Handler handler = new Handler();

    /**
     * Registers remoteCommandListener only when the diagnose controller reports idle, so otherwise
     * remote battery commands never reach this instance. Java runs field initialisers before the
     * constructor body, so the listener declared further down is already non-null when it is added
     * here.
     */
    public BatteryDataPresenter(Context context, LayoutInflater inflater, BaseFuncMultiProgressFragment fragment) {
        this.context = context;
        this.inflater = inflater;
        this.fragment = fragment;

        if (DiagnoseController.getInstance().isDiagnoseIdle()) {
            RemoteCommandManager.getInstance().addListener(remoteCommandListener);
        }

        // Either the screen-switch preference or a portrait default orientation marks the layout
        // as small screen; the orientation defaults to landscape when unset.
        if (PreferenceStore.getInstance(context).getBoolean("is_screen_switch", false)
                || PreferenceStore.getInstance(context).getString("default_screen_orientation", "landscape").equalsIgnoreCase("portrait")) {
            smallScreen = true;
        }
        reportBuilder = new BatteryReportBuilder();
        voltageLabel = AppUtils.isLabelPrefixEnabled() ? context.getString(R.string.voltage) : "";
        temperatureLabel = AppUtils.isLabelPrefixEnabled() ? context.getString(R.string.temperature) : "";
        // Shrinks both text sizes for a special device; because the fields are static the change
        // outlives this instance.
        if (fragment.isSpecialDevice()) {
            textSizeNormal = 12;
            textSizeLarge = 14;
        }
        // Runs last so a disk recording session, when enabled, starts with the VIN and the
        // construction time.
        initRecordData();
    }

    public void setBarViews(View top, View bottom) {
        this.topBarView = top;
        this.bottomBarView = bottom;
    }

    public void setSkipNextSync(boolean skip) {
        this.skipNextSync = skip;
    }

    public void setSummaryItems(ArrayList<FunctionInfoDataBean> items) {
        this.summaryItems = items;
    }

    /**
     * Writes a one-line header into a temperature group: group name and number, highest value,
     * lowest value and the temperature spacing with the group unit, using the phone-layout value
     * and unit getters. It reads the group's highest and lowest temperature beans without a null
     * check; in this class only the 4096 and 4098 branches of prepareBatteryGroups set them.
     */
    public final void buildTemperatureGroupTitle(FunctionGroupBatterybean group) {
        boolean phoneLayout = fragment.isPhoneLayout();
        String maxTemp = context.getResources().getString(R.string.max_v);
        String minTemp = context.getResources().getString(R.string.min_v);
        String tempDiff = context.getResources().getString(R.string.battery_temperature_diff);
        String groupName = context.getResources().getString(R.string.battery_group_name);
        FunctionBatteryInfoBean maxBean = group.getHighest_temperature_bean();
        FunctionBatteryInfoBean minBean = group.getLowest_temperature_bean();
        String maxValue = maxTemp + maxBean.getValue(phoneLayout) + " " + maxBean.getUnit(phoneLayout);
        String minValue = minTemp + minBean.getValue(phoneLayout) + " " + minBean.getUnit(phoneLayout);
        String title = groupName + group.getGrp_num() + "  " + maxValue + "  " + minValue + "   " + tempDiff + group.getTemperature_spacing(phoneLayout) + group.getUnit(phoneLayout);
        group.setGroup_title_info(title);
    }

    /**
     * Voltage counterpart of buildTemperatureGroupTitle, using the layout-independent getters and
     * the 4100 and 4102 beans. The reference range is appended only when standardMin is non-empty;
     * with standardMin "3.0" and standardMax "4.2" the title ends with the reference label
     * followed by ":3.0 ~ 4.2".
     */
    public final void buildVoltageGroupTitle(FunctionGroupBatterybean group) {
        String maxVoltage = context.getResources().getString(R.string.max_v);
        String minVoltage = context.getResources().getString(R.string.min_v);
        String voltageDiff = context.getResources().getString(R.string.battery_diff_press);
        String groupName = context.getResources().getString(R.string.battery_group_name);
        String referenceV = context.getString(R.string.reference_v);
        FunctionBatteryInfoBean maxBean = group.getHighest_voltage_bean();
        FunctionBatteryInfoBean minBean = group.getLowest_voltage_bean();
        String maxValue = maxVoltage + maxBean.getValue() + " " + maxBean.getUnit();
        String minValue = minVoltage + minBean.getValue() + " " + minBean.getUnit();
        String title = groupName + group.getGrp_num() + "   " + maxValue + "   " + minValue + "   " + voltageDiff + group.getVoltage_spacing() + group.getUnit();
        if (!TextUtils.isEmpty(standardMin)) {
            title += "   " + referenceV + ":" + standardMin + " ~ " + standardMax;
        }
        group.setGroup_title_info(title);
    }

    /**
     * Starts the report naming flow. One PdfFileNamer is created on first use and reused; each
     * call updates it with the current battery type and remote flag and offers the current date
     * and time as the default name.
     */
    public void showReportDialog(boolean remote) {
        remoteReport = remote;
        if (reportNamer == null) {
            reportNamer = new PdfFileNamer((Activity) context, fragment, 12);
        }
        reportNamer.setReportInfo(batteryType, remote);
        String defaultName = DateFormatter.now(DateConstants.DATE_TIME_PATTERN);
        reportNamer.startReport(0, defaultName, null, null, null, null);
    }

    /**
     * Posts to the UI thread, so the data handlers can call it from any thread. type selects the
     * view: 0 grouped cells, 1 pack items, 6 voltage and temperature grids; other values only
     * adjust the bars.
     */
    public void updateViewVisibility(final int type, final int protocolType) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the grid view the top bar shows only while the first page is selected; for
                // other types it shows only under protocol type 20. The bottom bar shows for types
                // 0 and 6 and hides for pack data.
                if (6 == type) {
                    topBarView.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
                } else {
                    topBarView.setVisibility(protocolType == 20 ? View.VISIBLE : View.GONE);
                }
                bottomBarView.setVisibility(6 == type || type == 0 ? View.VISIBLE : View.GONE);
                switch (type) {
                    case 0:
                        showBatteryVoltageView(protocolType);
                        break;
                    case 1:
                        showBatteryPackView();
                        break;
                    case 6:
                        showVoltageTemperatureView();
                        break;
                }
            }
        });
    }

    /**
     * Starts a recording. The chronometer is re-based on the current elapsed time so it counts
     * from zero; the prefix is computed right after setBase, so the difference is about 0 and the
     * format becomes "00:%s". recordStartTime is reset too, moving the report time.
     * bindRecordViews must have run first.
     */
    public final void startRecording() {
        recording = true;
        recordingView.setVisibility(View.VISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        int hour = (int) ((SystemClock.elapsedRealtime() - recordTimer.getBase()) / 1000 / 60);
        recordTimer.setFormat("0" + hour + ":%s");
        recordTimer.start();
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Ends a recording locally. The timer is stopped before its text is read, so the recorded
     * duration matches what was shown; the analysis JSON is built from that text, specialInfo and
     * summaryItems with the local flag false, the button label is reset, and the report dialog
     * opens in local mode.
     */
    public final void stopRecording() {
        recordTimer.stop();
        recordingView.setVisibility(View.GONE);
        reportData = reportBuilder.buildAnalysisData(context, recordTimer.getText().toString(), specialInfo, summaryItems, false);
        recording = false;
        fragment.resetBottomRightViewText(1, context.getString(R.string.dynamic_analysis));
        showReportDialog(false);
    }

    public final void stopRecordingWithConfirm(boolean confirm) {
        // Refuses to stop while specialInfo's record time is below 3: a toast is shown and the
        // recording keeps running.
        if (specialInfo.getRecord_time() < 3) {
            ToastUtils.showToast(context, R.string.record_time_too_short_tip);
            return;
        }
        // With confirm true a dialog asks first; cancelling leaves the recording running.
        if (confirm) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.show(context.getString(R.string.stop_dynamic_analysis), new MessageDialog.ButtonListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    stopRecording();
                }
            });
        } else {
            stopRecording();
        }
    }

    /**
     * Applies one batch of group data-stream values and recomputes extremes. Each cell takes the
     * first value whose index matches and keeps its previous value when none does. The recording
     * flag is passed into the beans and specialInfo along with each value. Protocol type 20
     * recomputes voltages and any other type recomputes temperatures; either way the results end
     * in summaryItems through updateSummaryValues.
     */
    public final void updateGroupDsValues(FunctionBatteryGroupDSValueBean bean, int protocolType) {
        ArrayList<BatteryGroupDSValueInfo> values = bean.getBatteryGroupDSValueInfoArrayList();
        specialInfo.setNeedRecordValue(recording);

        for (FunctionGroupBatterybean group : batteryGroups) {
            for (FunctionBatteryInfoBean info : group.getFunctionBatteryInfoBeanArrayList()) {
                for (BatteryGroupDSValueInfo value : values) {
                    if (info.getIndex() == value.getIndex()) {
                        info.setNeedRecordValue(recording);
                        info.setValue(value.getValue(), recording);
                        info.setRang_sta(value.getRang_sta());
                        break;
                    }
                }
            }
        }

        if (protocolType == 20) {
            // Running extremes start as empty strings and are passed through getBiggerValue and
            // getLeastValue cell by cell; the position trackers start at 1, so they name group 1,
            // cell 1 when no cell ever moves them.
            double totalVoltage = 0.0;
            boolean enableStandard = !TextUtils.isEmpty(standardMax);
            String maxVoltage = "";
            String minVoltage = "";
            int maxIndex = 1;
            int minIndex = 1;
            int maxGroup = 1;
            int minGroup = 1;

            for (FunctionGroupBatterybean group : batteryGroups) {
                group.setStandarMaxMinValue(standardMax, standardMin);
                String highest = "";
                String lowest = "";
                for (FunctionBatteryInfoBean info : group.getFunctionBatteryInfoBeanArrayList()) {
                    // Per-cell standard checks run only when a standard maximum has been set.
                    if (enableStandard) {
                        info.setStadarValue(standardMax, standardMin);
                    }
                    highest = info.getBiggerValue(highest);
                    lowest = info.getLeastValue(lowest);
                    String nextMax = info.getBiggerValue(maxVoltage);
                    String nextMin = info.getLeastValue(minVoltage);
                    // The position moves when the running maximum changes and also when this
                    // cell's value equals the running maximum, so ties go to the later cell.
                    // Example: if cells 1 to 3 read 3.2, 3.5 and 3.5 and the running maximum is
                    // 3.5 after cell 2, cell 3's value equals it, so the index ends at 3.
                    if (!maxVoltage.equals(nextMax) || maxVoltage.equals(info.getValue())) {
                        maxIndex = info.getCustom_index();
                        maxGroup = group.getGrp_num();
                    }
                    if (!minVoltage.equals(nextMin) || minVoltage.equals(info.getValue())) {
                        minIndex = info.getCustom_index();
                        minGroup = group.getGrp_num();
                    }
                    // The pack total is the sum of getDoubleValue over every cell of every group.
                    totalVoltage += info.getDoubleValue();
                    maxVoltage = nextMax;
                    minVoltage = nextMin;
                }
                group.setHighest_voltage(highest);
                group.setLowest_voltage(lowest);
                buildVoltageGroupTitle(group);
            }

            // The group name string lets specialInfo label positions as group plus cell; the true
            // flag marks this as the voltage result.
            specialInfo.setHighest_diff_info(maxGroup, maxIndex, maxVoltage, minGroup, minIndex, minVoltage,
                    context.getString(R.string.battery_group_name), true);
            specialInfo.setTotalVoltage(totalVoltage);

            // Second pass, once the pack-wide extremes are final: each group's highest and lowest
            // beans are compared with them so every group holding an extreme is listed, which lets
            // a tie name several groups. It cannot be folded into the first loop because the
            // extremes are only known after all groups are seen.
            ArrayList<String> highestGroups = new ArrayList<>();
            ArrayList<String> lowestGroups = new ArrayList<>();
            int abnormalCount = 0;
            for (int i = 0; i < batteryGroups.size(); i++) {
                FunctionGroupBatterybean group = batteryGroups.get(i);
                group.getHighest_voltage_bean().setMaxMinValue(maxVoltage, minVoltage);
                group.getLowest_voltage_bean().setMaxMinValue(maxVoltage, minVoltage);
                if (group.getHighest_voltage_bean().isMAXBean()) {
                    highestGroups.add("" + group.getGrp_num());
                }
                if (group.getLowest_voltage_bean().isMinBean()) {
                    lowestGroups.add("" + group.getGrp_num());
                }
                // Cells are marked against their own group's extremes, and cells for which
                // isAbNormalOrNotConfigBean returns false are counted; that count becomes
                // specialInfo's valid voltage number.
                for (FunctionBatteryInfoBean info : group.getFunctionBatteryInfoBeanArrayList()) {
                    info.setMaxMinValue(group.getHighest_voltage_bean().getValue(), group.getLowest_voltage_bean().getValue());
                    if (!info.isAbNormalOrNotConfigBean()) {
                        abnormalCount++;
                    }
                }
            }
            specialInfo.setMaxVoltage(maxVoltage);
            specialInfo.setMinVoltage(minVoltage);
            specialInfo.setMaxVoltageGroupIndexList(highestGroups);
            specialInfo.setMinVoltageGroupIndexList(lowestGroups);
            specialInfo.setVolt_number_valid(abnormalCount);
        } else {
            // Temperature counterpart of the voltage branch: same tie rule for positions, same two
            // passes, but titles use the phone-layout getters and no standard checks are made.
            double totalTemp = 0.0;
            String maxTemp = "";
            String minTemp = "";
            int maxIndex = 1;
            int minIndex = 1;
            int maxGroup = 1;
            int minGroup = 1;

            for (FunctionGroupBatterybean group : batteryGroups) {
                String highest = "";
                String lowest = "";
                for (FunctionBatteryInfoBean info : group.getFunctionBatteryInfoBeanArrayList()) {
                    highest = info.getBiggerValue(highest);
                    lowest = info.getLeastValue(lowest);
                    String nextMax = info.getBiggerValue(maxTemp);
                    String nextMin = info.getLeastValue(minTemp);
                    if (!maxTemp.equals(nextMax) || maxTemp.equals(info.getValue())) {
                        maxIndex = info.getCustom_index();
                        maxGroup = group.getGrp_num();
                    }
                    if (!minTemp.equals(nextMin) || minTemp.equals(info.getValue())) {
                        minIndex = info.getCustom_index();
                        minGroup = group.getGrp_num();
                    }
                    totalTemp += info.getDoubleValue();
                    maxTemp = nextMax;
                    minTemp = nextMin;
                }
                group.setHighest_temperature(highest);
                group.setLowest_temperature(lowest);
                buildTemperatureGroupTitle(group);
            }

            specialInfo.setHighest_diff_info(maxGroup, maxIndex, maxTemp, minGroup, minIndex, minTemp,
                    context.getString(R.string.battery_group_name), false);
            specialInfo.setTotalTemperature(totalTemp);

            ArrayList<String> highestGroups = new ArrayList<>();
            ArrayList<String> lowestGroups = new ArrayList<>();
            int abnormalCount = 0;
            for (int i = 0; i < batteryGroups.size(); i++) {
                FunctionGroupBatterybean group = batteryGroups.get(i);
                group.getHighest_temperature_bean().setMaxMinValue(maxTemp, minTemp);
                group.getLowest_temperature_bean().setMaxMinValue(maxTemp, minTemp);
                if (group.getHighest_temperature_bean().isMAXBean()) {
                    highestGroups.add("" + group.getGrp_num());
                }
                if (group.getLowest_temperature_bean().isMinBean()) {
                    lowestGroups.add("" + group.getGrp_num());
                }
                for (FunctionBatteryInfoBean info : group.getFunctionBatteryInfoBeanArrayList()) {
                    info.setMaxMinValue(group.getHighest_temperature_bean().getValue(), group.getLowest_temperature_bean().getValue());
                    if (!info.isAbNormalOrNotConfigBean()) {
                        abnormalCount++;
                    }
                }
            }
            specialInfo.setMaxTemperature(maxTemp);
            specialInfo.setMinTemperature(minTemp);
            specialInfo.setMaxTemperatureGroupIndexList(highestGroups);
            specialInfo.setMinTemperatureGroupIndexList(lowestGroups);
            specialInfo.setTemp_number_valid(abnormalCount);
        }
        // Copies the fresh aggregates into the summary items and redraws them.
        updateSummaryValues(specialInfo);
    }

    /**
     * Recomputes the summaries of the flat layout built by prepareProtocol0421Groups after a value
     * batch. Both voltageInfos and temperatureInfos are processed on every call, each in two
     * passes: first a fold for extremes, total and valid count, then marking of the beans that
     * hold the extremes.
     */
    public final void updatePackSummaries(boolean updateVoltage) {
        ArrayList<String> voltageHigh = new ArrayList<>();
        ArrayList<String> voltageLow = new ArrayList<>();
        boolean enableStandard = !TextUtils.isEmpty(standardMax);
        String maxVoltage = "";
        String minVoltage = "";
        double voltageSum = 0.0;
        int voltIndex = 1;
        int numVolt = 0;
        int minVoltIndex = 1;

        for (FunctionBatteryInfoBean info : voltageInfos) {
            String nextMax = info.getBiggerValue(maxVoltage);
            String nextMin = info.getLeastValue(minVoltage);
            // Same tie rule as in updateGroupDsValues: a cell equal to the running extreme takes
            // over the position, so the last tied cell is reported.
            if (!maxVoltage.equals(nextMax) || maxVoltage.equals(info.getValue())) {
                voltIndex = info.getCustom_index();
            }
            if (!minVoltage.equals(nextMin) || minVoltage.equals(info.getValue())) {
                minVoltIndex = info.getCustom_index();
            }
            voltageSum += info.getDoubleValue();
            // Standard checks run only when a standard maximum exists, while the valid count below
            // covers every cell for which isAbNormalOrNotConfigBean is false.
            if (enableStandard) {
                info.setStadarValue(standardMax, standardMin);
            }
            if (!info.isAbNormalOrNotConfigBean()) {
                numVolt++;
            }
            minVoltage = nextMin;
            maxVoltage = nextMax;
        }

        specialInfo.setHighest_diff_info(voltIndex, maxVoltage, minVoltIndex, minVoltage, true);
        specialInfo.setTotalVoltage(voltageSum);
        specialInfo.setVolt_number_valid(numVolt);

        // After the extremes are final every cell is marked. All cells equal to the maximum go
        // into the index list, and specialInfo's highest bean ends as the last of them in list
        // order because each match overwrites it; the minimum works the same way.
        for (int i = 0; i < voltageInfos.size(); i++) {
            FunctionBatteryInfoBean info = voltageInfos.get(i);
            info.setMaxMinValue(maxVoltage, minVoltage);
            if (info.isMAXBean()) {
                voltageHigh.add(info.getCustom_index_str());
                specialInfo.setHighest_voltage_bean(info);
            }
            if (info.isMinBean()) {
                voltageLow.add(info.getCustom_index_str());
                specialInfo.setLowest_voltage_bean(info);
            }
        }
        specialInfo.setMaxVoltage(maxVoltage);
        specialInfo.setMinVoltage(minVoltage);
        specialInfo.setMaxVoltageIndexList(voltageHigh);
        specialInfo.setMinVoltageIndexList(voltageLow);

        // With disk recording on, the voltage count is filled from the list size only while it is
        // still 0, and the new total is written into the last sample already held in
        // batteryRecord, if there is one.
        if (GDApplication.isBatteryRecordEnabled() && batteryRecord != null) {
            if (batteryRecord.getVoltNum() == 0) {
                batteryRecord.setVoltNum(voltageInfos.size());
            }
            if (batteryRecord.getBattery().size() > 0) {
                batteryRecord.getBattery().get(batteryRecord.getBattery().size() - 1)
                        .setTotalVoltage(specialInfo.getTotalVoltage(false));
            }
        }

        ArrayList<String> tempHigh = new ArrayList<>();
        ArrayList<String> tempLow = new ArrayList<>();
        double tempSum = 0.0;
        int tempIndexMax = 1;
        int tempIndexMin = 1;
        String maxTemp = "";
        String minTemp = "";
        int numMid = 0;
        // Temperature counterpart of the voltage fold above, without standard checks.
        for (FunctionBatteryInfoBean info : temperatureInfos) {
            String nextMax = info.getBiggerValue(maxTemp);
            String nextMin = info.getLeastValue(minTemp);

            if (!maxTemp.equals(nextMax) || maxTemp.equals(info.getValue())) {
                tempIndexMax = info.getCustom_index();
            }
            if (!minTemp.equals(nextMin) || minTemp.equals(info.getValue())) {
                tempIndexMin = info.getCustom_index();
            }

            tempSum += info.getDoubleValue();
            if (!info.isAbNormalOrNotConfigBean()) {
                numMid++;
            }
            maxTemp = nextMax;
            minTemp = nextMin;
        }

        specialInfo.setHighest_diff_info(tempIndexMax, maxTemp, tempIndexMin, minTemp, false);
        specialInfo.setTotalTemperature(tempSum);
        specialInfo.setTemp_number_valid(numMid);

        for (int i = 0; i < temperatureInfos.size(); i++) {
            FunctionBatteryInfoBean info = temperatureInfos.get(i);
            info.setMaxMinValue(maxTemp, minTemp);
            if (info.isMAXBean()) {
                tempHigh.add(info.getCustom_index_str());
                specialInfo.setHighest_temperature_bean(info);
            }
            if (info.isMinBean()) {
                tempLow.add(info.getCustom_index_str());
                specialInfo.setLowest_temperature_bean(info);
            }
        }
        specialInfo.setMaxTemperature(maxTemp);
        specialInfo.setMinTemperature(minTemp);
        specialInfo.setMaxTemperatureIndexList(tempHigh);
        specialInfo.setMinTemperatureIndexList(tempLow);

        // The temperature count is likewise filled from the list size only while it is still 0, so
        // a count set by addRecordValue is kept.
        if (GDApplication.isBatteryRecordEnabled() && batteryRecord != null && batteryRecord.getTempNum() == 0) {
            batteryRecord.setTempNum(temperatureInfos.size());
        }
        updateSummaryValues(specialInfo);
    }

    /**
     * Hands the fault codes and current summary items to the shared report store, then opens the
     * report dialog in remote mode, so saveReport later opens the report screen instead of saving
     * analysis data.
     */
    public void prepareFaultCodeReport(ArrayList<BasicFaultCodeBean> faultCodes) {
        FuncMultiProgressUtil.getInstance().setForReportBatteryFaultCodeArrayList(faultCodes);
        FuncMultiProgressUtil.getInstance().setForReporMenuItemDataArrayList(summaryItems);
        showReportDialog(true);
    }

    /**
     * Flips full screen by hiding or showing the given top bar and content view, then updates the
     * first bottom-right button's label and checked state to match.
     */
    public void toggleFullScreen(View topBar, View content, int protocolType) {
        fullScreen = !fullScreen;
        topBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        content.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        fragment.resetBottomRightViewText(0,
                fullScreen ? R.string.exit_full_screen : R.string.full_screen);
        fragment.setBottomRightCheck(0, fullScreen);
    }

    /**
     * Stopping from here skips the confirmation dialog but still enforces the minimum record time;
     * starting changes the button label before the timer starts.
     */
    public void toggleRecording() {
        if (recording) {
            stopRecordingWithConfirm(false);
        } else {
            fragment.resetBottomRightViewText(1,
                    context.getString(R.string.dynamic_analysis_stop));
            startRecording();
        }
    }

    /**
     * Replaces any open standard value dialog. The callback receives the minimum before the
     * maximum; both are stored and pushed into specialInfo, and the chosen type becomes
     * batteryType. Cells pick up the new range on the next value update, where setStadarValue runs
     * only if standardMax is non-empty.
     */
    public void showStandardValueDialog() {
        if (standardValueDialog != null) {
            standardValueDialog.dismiss();
            standardValueDialog = null;
        }
        standardValueDialog = new StandardValueDialog(context, standardMax, standardMin) {
            @Override
            public void onValueSet(String minValue, String maxValue, int type) {
                standardMax = maxValue;
                standardMin = minValue;
                if (specialInfo != null) {
                    specialInfo.setStandarMaxMinValue(standardMax, standardMin);
                }
                batteryType = type;
            }
        };
        standardValueDialog.showDialog(false);
    }

    /**
     * Copies one bean's value into the sample being recorded, chosen by the bean's data type. A
     * null unit, meaning no sample this round, makes it a no-op. Empty values are stored as "NA".
     * Types 4, 18 and 19 write session fields of batteryRecord rather than the sample, and
     * unlisted types are ignored.
     */
    public final void addRecordValue(BatteryUnit unit, FunctionBatteryInfoBean info) {
        if (unit == null) {
            return;
        }
        int type = info.getIntDataType();
        String value = TextUtils.isEmpty(info.getValue()) ? "NA" : info.getValue();
        switch (type) {
            case 2:
                unit.setTotalVoltage(value);
                break;
            case 3:
                unit.setSoc(value);
                break;
            case 4:
                batteryRecord.setBatteryCapacity(value);
                break;
            case 5:
                unit.setCurrent(value);
                break;
            case 6:
                unit.setSoh(value);
                break;
            case 7:
                unit.setSoe(value);
                break;
            case 8192: {
                VoltageReading reading = new VoltageReading();
                // Non-numeric cell values are stored as "NA". Each reading gets a 1-based index in
                // arrival order within the sample, so the third voltage added to a sample gets
                // "3".
                if (!StringUtils.isNumber(value)) {
                    reading.setVoltage("NA");
                } else {
                    reading.setVoltage(value);
                }
                reading.setIndex(String.valueOf(unit.getVoltageData().size() + 1));
                unit.getVoltageData().add(reading);
                break;
            }
            case 8195: {
                TemperatureReading reading = new TemperatureReading();
                if (!StringUtils.isNumber(value)) {
                    reading.setTemperature("NA");
                } else {
                    reading.setTemperature(value);
                }
                reading.setIndex(String.valueOf(unit.getTemperatureData().size() + 1));
                unit.getTemperatureData().add(reading);
                break;
            }
            case 19:
                // "NA" or non-numeric text stores a count of 0, which leaves updatePackSummaries
                // free to fill it later from the list size, since it only sets the count while it
                // is 0.
                if ("NA".equalsIgnoreCase(value) || !StringUtils.isNumeric(value)) {
                    batteryRecord.setTempNum(0);
                } else {
                    batteryRecord.setTempNum(Integer.parseInt(value));
                }
                break;
            case 18:
                if ("NA".equalsIgnoreCase(value) || !StringUtils.isNumeric(value)) {
                    batteryRecord.setVoltNum(0);
                } else {
                    batteryRecord.setVoltNum(Integer.parseInt(value));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects data-stream indexes for groups from start up to but not including end: each group's
     * cell list first, then its special list. Beans that prepareBatteryGroups stored in the
     * group's highest and lowest slots are in neither list, so their indexes are not included. end
     * must not exceed the number of groups.
     */
    public final JSONArray buildGroupIndexArray(int start, int end, ArrayList<FunctionGroupBatterybean> groups) {
        JSONArray array = new JSONArray();
        for (int i = start; i < end; i++) {
            FunctionGroupBatterybean group = groups.get(i);
            for (FunctionBatteryInfoBean info : group.getFunctionBatteryInfoBeanArrayList()) {
                array.put(info.getIndex());
            }
            for (FunctionBatteryInfoBean info : group.getSpcailVoltageAndTemperatureList()) {
                array.put(info.getIndex());
            }
        }
        return array;
    }

    /**
     * Index collection for a flat list, end exclusive; buildPackIndexArray has the same body and
     * is used for the pack list.
     */
    public final JSONArray buildVoltageIndexArray(int start, int end, ArrayList<FunctionBatteryInfoBean> list) {
        JSONArray array = new JSONArray();
        for (int i = start; i < end; i++) {
            array.put(list.get(i).getIndex());
        }
        return array;
    }

    public final JSONArray buildPackIndexArray(int start, int end, ArrayList<FunctionBatteryInfoBean> list) {
        JSONArray array = new JSONArray();
        for (int i = start; i < end; i++) {
            array.put(list.get(i).getIndex());
        }
        return array;
    }

    public ArrayList<FunctionInfoDataBean> getSummaryItems() {
        return summaryItems;
    }

    /**
     * Sets specialInfo's group name and title as a side effect. The diff text reads the highest
     * bean's unit when that bean is set.
     */
    public final String buildGroupSummaryTitle(boolean isVoltage) {
        // The two titles differ: the voltage title shows the cell count, the pack total and the
        // reference range, while the temperature title uses the phone-layout getters and puts the
        // cell count in brackets after the label and unit.
        boolean phoneLayout = fragment.isPhoneLayout();
        if (isVoltage) {
            FunctionBatteryInfoBean maxBean = specialInfo.getHighest_voltage_bean();
            FunctionBatteryInfoBean minBean = specialInfo.getLowest_voltage_bean();
            String totalVoltage = context.getResources().getString(R.string.total_voltage);
            String maxVoltage = context.getResources().getString(R.string.max_v);
            String minVoltage = context.getResources().getString(R.string.min_v);
            String voltageDiff = context.getResources().getString(R.string.battery_diff_press);
            context.getResources().getString(R.string.voltage);
            String referenceV = context.getString(R.string.reference_v);

            // When no extreme bean has been marked yet, only the label is shown for that extreme.
            String maxValue = maxBean != null ? maxVoltage + maxBean.getValue() + " " + maxBean.getUnit() : maxVoltage;
            String minValue = minBean != null ? minVoltage + minBean.getValue() + " " + minBean.getUnit() : minVoltage;
            // The group name is rebuilt from the current list size on each call, so it follows
            // structure changes.
            specialInfo.setVoltage_group_name(context.getResources().getString(R.string.battery_number) + "：" + voltageInfos.size() + " ");
            String name = specialInfo.getVoltage_group_name();
            String title = name + "   " + totalVoltage + ":" + specialInfo.getTotalVoltage(true) + "   " + maxValue + "   " + minValue + "    " + voltageDiff + specialInfo.getVoltage_spacing() + (maxBean != null ? maxBean.getUnit() : "");
            if (!TextUtils.isEmpty(standardMin)) {
                title += "    " + referenceV + ":" + standardMin + " ~ " + standardMax;
            }
            specialInfo.setVoltage_group_title_info(title);
            return title;
        }

        FunctionBatteryInfoBean maxBean = specialInfo.getHighest_temperature_bean();
        FunctionBatteryInfoBean minBean = specialInfo.getLowest_temperature_bean();
        String maxTemp = context.getResources().getString(R.string.max_v);
        String minTemp = context.getResources().getString(R.string.min_v);
        String tempDiff = context.getResources().getString(R.string.battery_temperature_diff);
        String tempLabel = context.getResources().getString(R.string.temperature);
        String maxValue = maxBean != null ? maxTemp + maxBean.getValue(phoneLayout) + " " + maxBean.getUnit(phoneLayout) : maxTemp;
        String minValue = minBean != null ? minTemp + minBean.getValue(phoneLayout) + " " + minBean.getUnit(phoneLayout) : minTemp;
        // Uses the highest temperature bean's unit, or no unit when that bean is not set.
        String tempUnit = maxBean != null ? maxBean.getUnit(phoneLayout) : "";
        specialInfo.setTemperature_group_name(tempLabel + tempUnit + " (" + temperatureInfos.size() + ")");
        String name = specialInfo.getTemperature_group_name();
        String title = name + "   " + maxValue + "   " + minValue + "    " + tempDiff + specialInfo.getTemperature_spacing(phoneLayout) + tempUnit;
        specialInfo.setTemperature_group_title_info(title);
        return title;
    }

    /**
     * Builds the report data from the chosen name and generates the PDF off the main thread. Local
     * reports get the battery report title, the recording start time and the extra info added to
     * reportData; remote reports use the report data as built.
     */
    public void saveReport() {
        ReportData data = ReportApi.buildReportData(context, null, reportNamer.getReportName(), 12, null, reportNamer);
        if (!remoteReport) {
            data.setTitle(context.getString(R.string.bms_battery_report_title));
            data.setStrTime(app.utils.Utils.formatTime(recordStartTime, "yyyy-MM-dd HH:mm:ss"));
            try {
                // A JSONException while adding the info is rethrown unchecked.
                reportData.put("base_info", reportBuilder.getBaseInfo(context));
                reportData.put("vehicle_info", reportBuilder.getVehicleInfo(context));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // PDF generation is subscribed on the io scheduler and observed on the main thread, where
        // the activity start and toasts below must run.
        ReportApi.generatePdf(context, data)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Remote reports open the report screen; SINGLE_TOP with CLEAR_TOP reuses
                        // an existing instance of it and clears activities above it.
                        if (remoteReport) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_batteryReport", true);
                            Intent intent = new Intent(context, ReportShowActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            // Local reports save the analysis JSON; an empty path is treated as a
                            // failed save and shown as a toast.
                            String path = reportBuilder.saveAnalysisData(reportData);
                            if (!TextUtils.isEmpty(path)) {
                                reportBuilder.showAnalysisFile(context, path, recordStartTime);
                            } else {
                                ToastUtils.showToast(context, R.string.can_analyzer_save_data_failed);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.showToast(context, R.string.diagnose_report_create_pdf_file_err);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * If the grouped view is already selected only the adapter data is replaced; otherwise the
     * content area is rebuilt with a new expandable list and adapter, and the group adapter is
     * told whether protocol type 20 is in use.
     */
    public void showBatteryVoltageView(int protocolType) {
        int selectedIndex = fragment.getSelectedIndex();
        if (selectedIndex == 0) {
            batteryGroupAdapter.setGroups(batteryGroups);
            return;
        }
        fragment.setSelectedIndex(0);
        contentContainer.removeAllViews();
        View view = inflater.inflate(R.layout.battery_voltage_view, null);
        contentContainer.addView(view);
        batteryListView = (ExpandableListView) view.findViewById(R.id.expandableListView_battery);
        batteryGroupAdapter = new BatteryGroupAdapter(context, batteryGroups, fragment, protocolType == 20, smallScreen);
        batteryListView.setAdapter(batteryGroupAdapter);
        // Read before any group is expanded, so the count covers group rows only and every group
        // gets expanded.
        int groupCount = batteryListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            batteryListView.expandGroup(i);
        }
        // Returning true consumes group clicks, so groups cannot be collapsed.
        batteryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    /**
     * Normalises a new group structure and computes its first aggregates. Every bean is named from
     * BatteryParams when it knows the data type, then non-cell beans are moved out of the cell
     * list. Protocol 20 aggregates voltages and any other type aggregates temperatures, and the
     * summary rows are built in group style.
     */
    public final void prepareBatteryGroups(ArrayList<FunctionGroupBatterybean> groups, int protocolType) {
        for (FunctionGroupBatterybean group : groups) {
            ArrayList<FunctionBatteryInfoBean> beans = group.getFunctionBatteryInfoBeanArrayList();
            for (int i = 0; i < beans.size(); i++) {
                FunctionBatteryInfoBean bean = beans.get(i);
                String name = BatteryParams.getParamName(context, bean.getIntDataType());
                if (!TextUtils.isEmpty(name)) {
                    bean.setName(name);
                    bean.setUnit(BatteryParams.getParamUnit(bean.getIntDataType()));
                }

                // Only cell voltages and temperatures stay in the cell list
                if (bean.isVoltageBean() || bean.isTemperatureBean()) {
                    continue;
                } else if (bean.getIntDataType() == 4100) {
                    group.setHighest_voltage_bean(bean);
                } else if (bean.getIntDataType() == 4101) {
                    group.setHighest_voltage_group_index_bean(bean);
                } else if (bean.getIntDataType() == 4102) {
                    group.setLowest_voltage_bean(bean);
                } else if (bean.getIntDataType() == 4103) {
                    group.setLowest_voltage_group_index_bean(bean);
                } else if (bean.getIntDataType() == 4096) {
                    group.setHighest_temperature_bean(bean);
                } else if (bean.getIntDataType() == 4097) {
                    group.setHighest_temperature_index_bean(bean);
                } else if (bean.getIntDataType() == 4098) {
                    group.setLowest_temperature_bean(bean);
                } else if (bean.getIntDataType() == 4099) {
                    group.setLowest_temperature_index_bean(bean);
                } else {
                    group.getSpcailVoltageAndTemperatureList().add(bean);
                }
                // Removing at i and stepping i back keeps the loop from skipping a bean. Example:
                // with beans [type 4100, cell], the first is routed and removed, i goes to -1 and
                // then 0, so the cell now at position 0 is still examined.
                beans.remove(i);
                i--;
            }
        }

        // Marks specialInfo as the grouped layout and gives it the groups and current reference
        // range before any aggregate is computed.
        specialInfo.setIs0421Protocol(false);
        specialInfo.setFunctionGroupBatterybeanArrayList(groups);
        specialInfo.setStandarMaxMinValue(standardMax, standardMin);

        // specialInfo's protocol type becomes 1 for the voltage path and 2 for the temperature
        // path; prepareProtocol0421Groups uses 0.
        if (protocolType == 20) {
            specialInfo.setProtocolType(1);
            double totalVoltage = 0.0;
            int voltageCount = 0;
            String maxVoltage = "";
            String minVoltage = "";

            for (FunctionGroupBatterybean group : groups) {
                ArrayList<FunctionBatteryInfoBean> infoList = group.getFunctionBatteryInfoBeanArrayList();
                voltageCount += infoList.size();
                String groupHighest = "";
                String groupLowest = "";
                if (infoList.size() > 0) {
                    // Group and pack unit come from the first cell; a group with no cells leaves
                    // both units untouched.
                    group.setUnit(infoList.get(0).getUnit());
                    specialInfo.setVoltageUnit(infoList.get(0).getUnit());
                    for (int j = 0; j < infoList.size(); j++) {
                        FunctionBatteryInfoBean bean = infoList.get(j);
                        bean.setName(voltageLabel + bean.getCustom_index_str());
                        // Each cell is marked against the group's reported highest and lowest
                        // beans, which only the routing above sets.
                        bean.setMaxMinValue(group.getHighest_voltage_bean().getValue(), group.getLowest_voltage_bean().getValue());
                        totalVoltage += bean.getDoubleValue();
                        groupHighest = bean.getBiggerValue(groupHighest);
                        groupLowest = bean.getLeastValue(groupLowest);
                    }
                }
                group.setHighest_voltage(groupHighest);
                group.setLowest_voltage(groupLowest);
                // Pack extremes come from each group's reported highest and lowest beans, not from
                // the cell values; updateGroupDsValues later folds over the cells instead.
                maxVoltage = group.getHighest_voltage_bean().getBiggerValue(maxVoltage);
                minVoltage = group.getLowest_voltage_bean().getLeastValue(minVoltage);
                buildVoltageGroupTitle(group);
            }

            specialInfo.setVolt_number(voltageCount);
            specialInfo.setTotalVoltage(totalVoltage);
            ArrayList<String> highestGroups = new ArrayList<>();
            ArrayList<String> lowestGroups = new ArrayList<>();
            // Second pass after the pack extremes are final, listing every group whose reported
            // extreme equals them and re-marking each cell against its group's extremes.
            for (int i = 0; i < groups.size(); i++) {
                FunctionGroupBatterybean group = groups.get(i);
                group.getHighest_voltage_bean().setMaxMinValue(maxVoltage, minVoltage);
                group.getLowest_voltage_bean().setMaxMinValue(maxVoltage, minVoltage);
                if (group.getHighest_voltage_bean().isMAXBean()) {
                    highestGroups.add("" + group.getGrp_num());
                }
                if (group.getLowest_voltage_bean().isMinBean()) {
                    lowestGroups.add("" + group.getGrp_num());
                }
                for (FunctionBatteryInfoBean bean : group.getFunctionBatteryInfoBeanArrayList()) {
                    bean.setMaxMinValue(group.getHighest_voltage_bean().getValue(), group.getLowest_voltage_bean().getValue());
                }
            }
            specialInfo.setMaxVoltage(maxVoltage);
            specialInfo.setMinVoltage(minVoltage);
            specialInfo.setMaxVoltageGroupIndexList(highestGroups);
            specialInfo.setMinVoltageGroupIndexList(lowestGroups);
        } else {
            specialInfo.setProtocolType(2);
            String maxTemp = "";
            String minTemp = "";
            double totalTemp = 0.0;
            int tempCount = 0;

            for (FunctionGroupBatterybean group : groups) {
                ArrayList<FunctionBatteryInfoBean> infoList = group.getFunctionBatteryInfoBeanArrayList();
                String groupHighest = "";
                String groupLowest = "";
                if (infoList.size() > 0) {
                    tempCount += infoList.size();
                    group.setUnit(infoList.get(0).getUnit());
                    specialInfo.setTemperatureUnit(infoList.get(0).getUnit());
                    for (int j = 0; j < infoList.size(); j++) {
                        FunctionBatteryInfoBean bean = infoList.get(j);
                        bean.setName(temperatureLabel + bean.getCustom_index_str());
                        groupHighest = bean.getBiggerValue(groupHighest);
                        groupLowest = bean.getLeastValue(groupLowest);
                        totalTemp += bean.getDoubleValue();
                    }
                }
                group.setHighest_temperature(groupHighest);
                group.setLowest_temperature(groupLowest);
                maxTemp = group.getHighest_temperature_bean().getBiggerValue(maxTemp);
                minTemp = group.getLowest_temperature_bean().getLeastValue(minTemp);
                buildTemperatureGroupTitle(group);
            }

            specialInfo.setTemp_number(tempCount);
            specialInfo.setTotalTemperature(totalTemp);
            ArrayList<String> highestGroups = new ArrayList<>();
            ArrayList<String> lowestGroups = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                FunctionGroupBatterybean group = groups.get(i);
                group.getHighest_temperature_bean().setMaxMinValue(maxTemp, minTemp);
                group.getLowest_temperature_bean().setMaxMinValue(maxTemp, minTemp);
                if (group.getHighest_temperature_bean().isMAXBean()) {
                    highestGroups.add("" + group.getGrp_num());
                }
                if (group.getLowest_temperature_bean().isMinBean()) {
                    lowestGroups.add("" + group.getGrp_num());
                }
                for (FunctionBatteryInfoBean bean : group.getFunctionBatteryInfoBeanArrayList()) {
                    bean.setMaxMinValue(group.getHighest_temperature_bean().getValue(), group.getLowest_temperature_bean().getValue());
                }
            }
            specialInfo.setMaxTemperature(maxTemp);
            specialInfo.setMinTemperature(minTemp);
            specialInfo.setMaxTemperatureGroupIndexList(highestGroups);
            specialInfo.setMinTemperatureGroupIndexList(lowestGroups);
        }

        // 1025 selects the group-number style summary rows in buildSummaryItems.
        buildSummaryItems(specialInfo, 1025);
    }

    /**
     * If the pack view is already selected only the adapter data is replaced; otherwise the
     * content area is rebuilt with a new list and adapter.
     */
    public void showBatteryPackView() {
        int selectedIndex = fragment.getSelectedIndex();
        if (selectedIndex == 1) {
            packListAdapter.setItems(packInfos);
            return;
        }
        fragment.setSelectedIndex(1);
        contentContainer.removeAllViews();
        View view = inflater.inflate(R.layout.battery_pack_info_view, null);
        contentContainer.addView(view);
        packListView = (ListView) view.findViewById(R.id.list_view_battery_pack_info);
        packListAdapter = new BatteryPackInfoAdapter(context, packInfos, fragment);
        packListView.setAdapter(packListAdapter);
    }

    /**
     * Rebuilds the flat layout from one mixed list. Both per-kind lists are cleared first so a
     * repeated structure does not add duplicates. Beans that are neither voltage nor temperature
     * are named but left out of both lists and out of the totals.
     */
    public final void prepareProtocol0421Groups(ArrayList<FunctionBatteryInfoBean> list) {
        voltageInfos.clear();
        temperatureInfos.clear();
        specialInfo.setIs0421Protocol(true);
        specialInfo.setProtocolType(0);
        specialInfo.setBatteryVoltageAndBatteryInfoList0421(list);
        specialInfo.setStandarMaxMinValue(standardMax, standardMin);

        ArrayList<String> voltageHigh = new ArrayList<>();
        ArrayList<String> voltageLow = new ArrayList<>();
        ArrayList<String> tempHigh = new ArrayList<>();
        ArrayList<String> tempLow = new ArrayList<>();

        double totalVoltage = 0.0;
        String maxVoltage = "";
        String minVoltage = "";
        String maxTemp = "";
        String minTemp = "";
        double totalTemp = 0.0;

        for (FunctionBatteryInfoBean bean : list) {
            String name = BatteryParams.getParamName(context, bean.getIntDataType());
            if (!TextUtils.isEmpty(name)) {
                bean.setName(name);
                bean.setUnit(BatteryParams.getParamUnit(bean.getIntDataType()));
            }
            if (bean.isVoltageBean()) {
                maxVoltage = bean.getBiggerValue(maxVoltage);
                minVoltage = bean.getLeastValue(minVoltage);
                totalVoltage += bean.getDoubleValue();
                voltageInfos.add(bean);
            } else if (bean.isTemperatureBean()) {
                maxTemp = bean.getBiggerValue(maxTemp);
                minTemp = bean.getLeastValue(minTemp);
                totalTemp += bean.getDoubleValue();
                temperatureInfos.add(bean);
            }
        }

        specialInfo.setVolt_number(voltageInfos.size());
        specialInfo.setTemp_number(temperatureInfos.size());
        specialInfo.setTotalVoltage(totalVoltage);
        specialInfo.setTotalTemperature(totalTemp);

        // Marking happens only for a non-empty list; with no cells of a kind, specialInfo keeps
        // whatever highest and lowest beans it held before. On ties every tied cell is listed and
        // the last becomes specialInfo's bean.
        if (temperatureInfos.size() > 0) {
            specialInfo.setTemperatureUnit(temperatureInfos.get(0).getUnit());
            for (int i = 0; i < temperatureInfos.size(); i++) {
                FunctionBatteryInfoBean bean = temperatureInfos.get(i);
                bean.setName(temperatureLabel + bean.getCustom_index_str());
                bean.setMaxMinValue(maxTemp, minTemp);
                if (bean.isMAXBean()) {
                    tempHigh.add(bean.getCustom_index_str());
                    specialInfo.setHighest_temperature_bean(bean);
                }
                if (bean.isMinBean()) {
                    tempLow.add(bean.getCustom_index_str());
                    specialInfo.setLowest_temperature_bean(bean);
                }
            }
        }

        if (voltageInfos.size() > 0) {
            specialInfo.setVoltageUnit(voltageInfos.get(0).getUnit());
            for (int i = 0; i < voltageInfos.size(); i++) {
                FunctionBatteryInfoBean bean = voltageInfos.get(i);
                bean.setName(voltageLabel + bean.getCustom_index_str());
                bean.setMaxMinValue(maxVoltage, minVoltage);
                if (bean.isMAXBean()) {
                    voltageHigh.add(bean.getCustom_index_str());
                    specialInfo.setHighest_voltage_bean(bean);
                }
                if (bean.isMinBean()) {
                    voltageLow.add(bean.getCustom_index_str());
                    specialInfo.setLowest_voltage_bean(bean);
                }
            }
        }

        specialInfo.setMaxTemperature(maxTemp);
        specialInfo.setMinTemperature(minTemp);
        specialInfo.setMaxVoltage(maxVoltage);
        specialInfo.setMinVoltage(minVoltage);
        specialInfo.setMaxTemperatureIndexList(tempHigh);
        specialInfo.setMinTemperatureIndexList(tempLow);
        specialInfo.setMaxVoltageIndexList(voltageHigh);
        specialInfo.setMinVoltageIndexList(voltageLow);
        // 1057 selects the cell-index style summary rows in buildSummaryItems.
        buildSummaryItems(specialInfo, 1057);
    }

    /**
     * Shows the paged voltage and temperature grids. On first selection the pager, tab strip, two
     * pages and adapters are built; when already selected only the adapter data is replaced.
     * Column counts and both titles are reapplied on every call.
     */
    public void showVoltageTemperatureView() {
        int selectedIndex = fragment.getSelectedIndex();
        if (selectedIndex == 6) {
            voltageGridAdapter.setItems(voltageInfos);
            temperatureGridAdapter.setItems(temperatureInfos);
        } else {
            fragment.setSelectedIndex(6);
            contentContainer.removeAllViews();
            View layout = inflater.inflate(R.layout.battery_voltage_temperature, null);
            ViewPager viewPager = (ViewPager) layout.findViewById(R.id.viewPager);
            PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.tabs);
            tabStrip.setTabWidth(300);
            tabStrip.setShouldExpand(false);
            tabStrip.setCarIconTitleTheme(false);
            // Page changes reach onPageSelected here, which updates pageType and the reference
            // button.
            tabStrip.setOnPageChangeListener(this);
            tabStrip.selectTab(0);
            tabStrip.setIndicatorHeight(0);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setTextSize(DensityUtils.pxToSp(context.getResources().getDimension(R.dimen.textsize_large_M)));

            // Two pages from one layout: page 0 holds voltages and page 1 temperatures.
            ArrayList<View> pages = new ArrayList<>();
            pages.add(inflater.inflate(R.layout.battery_item_page, null));
            pages.add(inflater.inflate(R.layout.battery_item_page, null));
            pagerAdapter = new SerialPortAdapter(pages, context.getString(R.string.voltage), context.getString(R.string.temperature));
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.selectTab(0);
            contentContainer.addView(layout);

            View voltagePage = pages.get(0);
            View temperaturePage = pages.get(1);
            voltageTitleView = (TextView) voltagePage.findViewById(R.id.tv_title_item_info);
            temperatureTitleView = (TextView) temperaturePage.findViewById(R.id.tv_title_item_info);
            voltageGridView = (GridView) voltagePage.findViewById(R.id.grid_view_vol_tem);
            temperatureGridView = (GridView) temperaturePage.findViewById(R.id.grid_view_vol_tem);
            // The abnormal marker and its text are hidden on the temperature page only.
            temperaturePage.findViewById(R.id.image_abnormal).setVisibility(View.GONE);
            temperaturePage.findViewById(R.id.tv_abnormal).setVisibility(View.GONE);

            voltageGridAdapter = new BatteryVolTempAdapter(context, voltageInfos, fragment);
            temperatureGridAdapter = new BatteryVolTempAdapter(context, temperatureInfos, fragment);
            voltageGridView.setAdapter(voltageGridAdapter);
            temperatureGridView.setAdapter(temperatureGridAdapter);

            // Opens on the temperature page when there are temperature cells but no voltage cells.
            if (voltageInfos.size() == 0 && temperatureInfos.size() > 0) {
                viewPager.setCurrentItem(1);
            }
        }

        if (StringUtils.isTablet(context)) {
            voltageGridView.setNumColumns(wideColumnCount);
            temperatureGridView.setNumColumns(wideColumnCount);
        } else {
            voltageGridView.setNumColumns(narrowColumnCount);
            temperatureGridView.setNumColumns(narrowColumnCount);
        }

        // Titles are recomputed each call, which also refreshes specialInfo's group names and
        // title texts.
        voltageTitleView.setText(buildGroupSummaryTitle(true));
        temperatureTitleView.setText(buildGroupSummaryTitle(false));

        // On a small-screen layout non-tablet devices use 12 sp titles; otherwise textSizeLarge is
        // used.
        if (smallScreen) {
            voltageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.isTablet(context) ? textSizeLarge : 12.0F);
            temperatureTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.isTablet(context) ? textSizeLarge : 12.0F);
        } else {
            voltageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);
            temperatureTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);
        }
    }

    /**
     * Redraws the summary rows on the UI thread and, during a remote session, also sends them out.
     * Rows are updated in place when the view count equals the item count and is non-zero; any
     * item whose fun type matches no view, or a count change, forces a full rebuild.
     */
    public void refreshSummaryItems(final ArrayList<FunctionInfoDataBean> items) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.isInRemoteSession()) {
                    sendBatteryTitleInfo(items);
                }
                boolean phone = fragment.isPhoneLayout();
                boolean needRebuild;
                // Example: views tagged 2 and 4100 with items of fun types 2 and 4096 give no
                // match for 4096, so the rows are rebuilt even though the counts are equal.
                if (valueViews.size() == items.size() && items.size() != 0) {
                    needRebuild = false;
                    for (FunctionInfoDataBean item : items) {
                        boolean matched = false;
                        for (TextView view : valueViews) {
                            int funType = (int) view.getTag();
                            if (funType != item.getFunType()) {
                                continue;
                            }
                            matched = true;
                            view.setText(item.getValue(phone) + " " + item.getUnit(phone));
                            // The value view's grandparent is the row that a rebuild may have
                            // hidden; it is shown again once a value arrives, but this path never
                            // hides it when the value empties.
                            View parent = (View) view.getParent().getParent();
                            if (!StringUtils.isEmpty(item.getValue()) && parent.getVisibility() == View.GONE) {
                                parent.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        if (!matched) {
                            needRebuild = true;
                        }
                    }
                } else {
                    needRebuild = true;
                }

                // A rebuild clears the container and valueViews together so tags and rows stay in
                // step, then inflates one row per item in list order.
                if (needRebuild) {
                    Logger.error("tester", "---重建0100info视图----:");
                    titleContainer.removeAllViews();
                    valueViews.clear();
                    for (int i = 0; i < items.size(); i++) {
                        FunctionInfoDataBean item = items.get(i);
                        View row = inflater.inflate(R.layout.battery_title_item, null);
                        TextView label = (TextView) row.findViewById(R.id.tv_title_item_name);
                        label.setText(item.getName());
                        TextView value = (TextView) row.findViewById(R.id.tv_title_item_info);
                        value.setText(item.getValue(phone) + " " + item.getUnit(phone));
                        titleContainer.addView(row);
                        value.setTag(item.getFunType());
                        valueViews.add(value);

                        ((TextView) row.findViewById(R.id.tv_title_item_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
                        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
                        // Rows whose value is empty or only whitespace start hidden.
                        if (StringUtils.isEmpty(item.getValue()) || StringUtils.isEmpty(item.getValue().trim())) {
                            row.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * With disk recording enabled, starts a session record holding the VIN from the diagnose
     * session and the current time, and creates the pending-save queue used by saveRecordBatches.
     */
    public final void initRecordData() {
        if (GDApplication.isBatteryRecordEnabled()) {
            batteryRecord = new BatteryReport();
            VehicleInfo2 info = DiagnoseController.getInstance().getOrCreateEcuSession();
            batteryRecord.setVin(info.getVin());
            batteryRecord.setStartRecordTime(String.valueOf(System.currentTimeMillis()));
            pendingSaves = new ConcurrentLinkedQueue<>();
        }
    }

    /**
     * An empty list forces the page type to the other kind, whatever tab was chosen. Example:
     * index 0 with no voltage cells gives pageType typeTemperature, while pageIndex stays 0.
     */
    public final void updatePageState(int index) {
        if (voltageInfos.size() == 0) {
            pageType = typeTemperature;
        } else if (temperatureInfos.size() == 0) {
            pageType = typeVoltage;
        } else {
            pageType = index;
        }
        pageIndex = index;
    }

    /**
     * Must run before any recording call, since startRecording, stopRecording and
     * stopRecordingIfActive use the timer and recording view found here.
     */
    public void bindRecordViews(View root, LinearLayout container, LinearLayout summaryContainer) {
        this.contentContainer = container;
        this.titleContainer = summaryContainer;
        recordTimer = (Chronometer) root.findViewById(R.id.chronometer_record_time);
        recordingView = root.findViewById(R.id.view_recording);
        recordingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick reports as too close to the previous one are ignored;
                // otherwise stopping asks for confirmation.
                if (StringUtils.isFastClick(1000, 8722)) {
                    return;
                }
                stopRecordingWithConfirm(true);
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Copies the current specialInfo figures into the summary items by fun type and leaves other
     * items alone, then publishes them for reports and redraws. Both the group-style types (4101,
     * 4103, 4097, 4099) and the index-style types (-10, -12, -14, -15) are handled, so whichever
     * set buildSummaryItems created is filled.
     */
    public final void updateSummaryValues(FunctionBatterySpecialInfo info) {
        for (FunctionInfoDataBean item : summaryItems) {
            switch (item.getFunType()) {
                case 2:
                    item.setValue(info.getTotalVoltage(false));
                    break;
                case 4100:
                    item.setValue(info.getMaxVoltage());
                    break;
                case 4101:
                    item.setValue(info.getMaxVoltageGroupIndexListString());
                    break;
                case 4102:
                    item.setValue(info.getMinVoltage());
                    break;
                case 4103:
                    item.setValue(info.getMinVoltageGroupIndexListString());
                    break;
                case 4096:
                    item.setValue(info.getMaxTemperature());
                    break;
                case 4097:
                    item.setValue(info.getMaxTemperatureGroupIndexList());
                    break;
                case 4098:
                    item.setValue(info.getMinTemperature());
                    break;
                case 4099:
                    item.setValue(info.getMinTemperatureGroupIndexList());
                    break;
                case -10:
                    item.setValue(info.getMaxVoltageIndexListString());
                    break;
                case -12:
                    item.setValue(info.getMinVoltageIndexListString());
                    break;
                case -13:
                    item.setValue(info.getVoltage_spacing());
                    break;
                case -14:
                    item.setValue(info.getMaxTemperatureIndexListString());
                    break;
                case -15:
                    item.setValue(info.getMinTemperatureIndexListString());
                    break;
                case -16:
                    item.setValue(info.getTemperature_spacing());
                    break;
            }
        }
        FuncMultiProgressUtil.getInstance().setForReporMenuItemDataArrayList(summaryItems);
        refreshSummaryItems(summaryItems);
    }

    /**
     * Handles a new group structure. The order matters: any running recording is restarted, the
     * groups are normalised before the index array is built, so indexes come from the cleaned cell
     * lists and special lists, and the full index array is sent back on "0x0401".
     */
    public void handleBatteryGroupData(FunctionBatterybean batterybean, int protocolType) {
        batteryGroups = batterybean.getFunctionGroupBatterybeanArrayList();
        stopRecordingIfActive();
        prepareBatteryGroups(batteryGroups, protocolType);
        FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinDsArrayList(batteryGroups, protocolType == 20);
        updateViewVisibility(0, protocolType);
        groupDsIndexes = buildGroupIndexArray(0, batteryGroups.size(), batteryGroups);
        FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0401", groupDsIndexes);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Shows the reference-voltage button only when the selected page holds voltages.
     */
    @Override
    public void onPageSelected(int position) {
        updatePageState(position);
        fragment.resetBottomRightVisibilityByText(context.getString(R.string.reference_v), pageType == typeVoltage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies a group value batch unless skipNextSync consumes it, in which case an empty array is
     * answered on "0x0402". Otherwise values and extremes are updated, the groups republished, the
     * view refreshed and the full group index array sent again on "0x0401".
     */
    public void handleGroupDsValues(FunctionBasicBean bean, int protocolType) {
        if (skipNextSync) {
            FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0402", new JSONArray());
            skipNextSync = false;
            return;
        }
        FunctionBatteryGroupDSValueBean groupValues = (FunctionBatteryGroupDSValueBean) bean;
        updateGroupDsValues(groupValues, protocolType);
        FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinDsArrayList(batteryGroups, protocolType == 20);
        updateViewVisibility(0, protocolType);
        FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0401", groupDsIndexes);
    }

    /**
     * Handles a new pack structure: publishes the items, shows the pack view and answers with all
     * their indexes on "0x0411".
     */
    public void handlePackData(FunctionBatterybean batterybean, int protocolType) {
        packInfos = batterybean.getAllInfoArrayList();
        FuncMultiProgressUtil.getInstance().setForReportBatteryPackDataOnePinInfoList(packInfos, protocolType);
        updateViewVisibility(1, protocolType);
        packDsIndexes = buildPackIndexArray(0, packInfos.size(), packInfos);
        FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0411", packDsIndexes);
    }

    /**
     * Applies a pack value batch unless skipNextSync consumes it. Matching items take the new
     * value and range state and, when a sample is due, are copied into it; items whose data type
     * equals a summary fun type update that summary item. The answer goes out on "0x0412".
     */
    public void handlePackDsValues(FunctionBasicBean bean, int protocolType) {
        if (skipNextSync) {
            FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0412", new JSONArray());
            skipNextSync = false;
            return;
        }
        boolean summaryChanged = false;
        BatteryUnit record = null;
        // The test is strictly greater: after a sample at time T with updates every 1000 ms, those
        // at T+1000 to T+3000 are skipped and T+4000 is sampled.
        if (GDApplication.isBatteryRecordEnabled() && System.currentTimeMillis() - lastSampleTime > 3000) {
            record = new BatteryUnit();
            record.setTime(String.valueOf(System.currentTimeMillis()));
            lastSampleTime = System.currentTimeMillis();
        }

        FunctionBatteryGroupDSValueBean values = (FunctionBatteryGroupDSValueBean) bean;
        ArrayList<BatteryGroupDSValueInfo> infoList = values.getBatteryGroupDSValueInfoArrayList();
        for (FunctionBatteryInfoBean info : packInfos) {
            for (BatteryGroupDSValueInfo value : infoList) {
                if (info.getIndex() == value.getIndex()) {
                    info.setValue(value.getValue());
                    info.setRang_sta(value.getRang_sta());
                    addRecordValue(record, info);
                    break;
                }
            }

            // This runs for every pack item whether or not it received a value in this batch, so a
            // summary redraw follows any batch whenever some item's data type matches a summary
            // item.
            for (FunctionInfoDataBean summaryItem : summaryItems) {
                if (info.getIntDataType() != summaryItem.getFunType()) {
                    continue;
                }
                summaryItem.setValue(info.getValue());
                summaryChanged = true;
                break;
            }
        }

        FuncMultiProgressUtil.getInstance().setForReportBatteryPackDataOnePinInfoList(packInfos, protocolType);
        updateViewVisibility(1, protocolType);
        FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0412", packDsIndexes);
        if (summaryChanged) {
            FuncMultiProgressUtil.getInstance().setForReporMenuItemDataArrayList(summaryItems);
            refreshSummaryItems(summaryItems);
        }

        // Once more than 20 samples are held, a copy goes to saveRecordBatches and the live list
        // is cleared, so each batch holds 21 samples. The copy is made first because clearing
        // would otherwise empty the list being written.
        if (record != null) {
            batteryRecord.getBattery().add(record);
            if (batteryRecord.getBattery().size() > 20) {
                ArrayList snapshot = new ArrayList<>(batteryRecord.getBattery());
                batteryRecord.getBattery().clear();
                saveRecordBatches(snapshot);
            }
        }
    }

    /**
     * Handles a new voltage and temperature structure: restarts any running recording, splits the
     * list, resets the page state to the first tab, publishes both lists and answers with every
     * index on "0x0421".
     */
    public void handleVoltageTempData(FunctionBatterybean batterybean, int protocolType) {
        stopRecordingIfActive();
        voltageTempInfos = batterybean.getVoltage_temperature_InfoArrayList();
        prepareProtocol0421Groups(voltageTempInfos);
        updatePageState(0);
        FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(voltageInfos, specialInfo, true);
        FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(temperatureInfos, specialInfo, false);
        updateViewVisibility(6, protocolType);
        voltageTempDsIndexes = buildVoltageIndexArray(0, voltageTempInfos.size(), voltageTempInfos);
        FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0421", voltageTempDsIndexes);
    }

    /**
     * Applies a voltage and temperature value batch unless skipNextSync consumes it with an empty
     * answer on "0x0422". Values are written through voltageTempInfos, summaries recomputed, both
     * lists republished and the full index array sent on "0x0421". Sampling and batching follow
     * the same rules as handlePackDsValues.
     */
    public void handleVoltageTempDsValues(FunctionBasicBean bean, int protocolType) {
        if (skipNextSync) {
            FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0422", new JSONArray());
            skipNextSync = false;
            return;
        }
        specialInfo.setNeedRecordValue(recording);
        FunctionBatteryGroupDSValueBean values = (FunctionBatteryGroupDSValueBean) bean;
        ArrayList<BatteryGroupDSValueInfo> infoList = values.getBatteryGroupDSValueInfoArrayList();
        BatteryUnit record = null;
        if (GDApplication.isBatteryRecordEnabled() && System.currentTimeMillis() - lastSampleTime > 3000) {
            record = new BatteryUnit();
            record.setTime(String.valueOf(System.currentTimeMillis()));
            lastSampleTime = System.currentTimeMillis();
        }

        // The outer loop runs over incoming values, each taking the first cell with the same
        // index, so readings enter the sample in value order, which sets their 1-based index in
        // addRecordValue.
        for (BatteryGroupDSValueInfo value : infoList) {
            for (FunctionBatteryInfoBean info : voltageTempInfos) {
                if (info.getIndex() != value.getIndex()) {
                    continue;
                }
                info.setNeedRecordValue(recording);
                info.setValue(value.getValue(), recording);
                addRecordValue(record, info);
                break;
            }
        }

        updatePackSummaries(pageType == typeVoltage);
        FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(voltageInfos, specialInfo, true);
        FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(temperatureInfos, specialInfo, false);
        updateViewVisibility(6, protocolType);
        FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0421", voltageTempDsIndexes);
        if (record != null) {
            batteryRecord.getBattery().add(record);
            if (batteryRecord.getBattery().size() > 20) {
                ArrayList snapshot = new ArrayList<>(batteryRecord.getBattery());
                batteryRecord.getBattery().clear();
                saveRecordBatches(snapshot);
            }
        }
    }

    /**
     * Names and units come from BatteryParams for fun types it knows; items with other types keep
     * their existing name and unit.
     */
    public void refreshFunctionItemUnits(ArrayList<FunctionInfoDataBean> items) {
        for (FunctionInfoDataBean item : items) {
            String name = BatteryParams.getParamName(context, item.getFunType());
            if (!TextUtils.isEmpty(name)) {
                item.setName(name);
                item.setUnit(BatteryParams.getParamUnit(item.getFunType()));
            }
        }
    }

    /**
     * Builds or refreshes the battery rows of the summary list. When dataType differs from the
     * last build, previous battery rows and null beans are removed and a fresh set is appended in
     * a fixed order; other rows stay where they were. Otherwise only their values are refreshed.
     */
    public final void buildSummaryItems(FunctionBatterySpecialInfo specialInfo, int dataType) {
        if (lastProtocolType != dataType) {
            Iterator<FunctionInfoDataBean> iterator = summaryItems.iterator();
            while (iterator.hasNext()) {
                FunctionInfoDataBean item = iterator.next();
                // Example: after a group structure (1025) followed by a flat one (1057), the
                // group-number rows are removed here and index rows with negative fun types are
                // appended below.
                if (item.getFunType() == 2
                        || item.getFunType() == 4100
                        || item.getFunType() == 4101
                        || item.getFunType() == -10
                        || item.getFunType() == 4102
                        || item.getFunType() == 4103
                        || item.getFunType() == -12
                        || item.getFunType() == -13
                        || item.getFunType() == 4096
                        || item.getFunType() == 4097
                        || item.getFunType() == -14
                        || item.getFunType() == 4098
                        || item.getFunType() == 4099
                        || item.getFunType() == -15
                        || item.getFunType() == -16
                        || item.isNullBean()) {
                    iterator.remove();
                }
            }

            // Total, maximum and minimum rows are given only a fun type and value here; their name
            // and unit come from the BatteryParams loop below when it knows the type.
            FunctionInfoDataBean totalVoltage = new FunctionInfoDataBean();
            totalVoltage.setFunType(2);
            totalVoltage.setValue(specialInfo.getTotalVoltage(false));
            summaryItems.add(totalVoltage);

            FunctionInfoDataBean maxVoltage = new FunctionInfoDataBean();
            maxVoltage.setFunType(4100);
            maxVoltage.setValue(specialInfo.getMaxVoltage());
            summaryItems.add(maxVoltage);

            // 1025 adds group-number rows, 1057 adds cell-index rows; any other value adds
            // neither.
            if (dataType == 1025) {
                FunctionInfoDataBean maxVoltageGroup = new FunctionInfoDataBean();
                maxVoltageGroup.setFunType(4101);
                maxVoltageGroup.setName(context.getString(R.string.maximus_voltage_num));
                maxVoltageGroup.setValue(specialInfo.getMaxVoltageGroupIndexListString());
                maxVoltageGroup.setUnit("");
                summaryItems.add(maxVoltageGroup);
            } else if (dataType == 1057) {
                FunctionInfoDataBean maxVoltageGroup = new FunctionInfoDataBean();
                maxVoltageGroup.setFunType(-10);
                maxVoltageGroup.setName(context.getString(R.string.maximus_voltage_index));
                maxVoltageGroup.setValue(specialInfo.getMaxVoltageIndexListString());
                maxVoltageGroup.setUnit("");
                summaryItems.add(maxVoltageGroup);
            }

            FunctionInfoDataBean minVoltage = new FunctionInfoDataBean();
            minVoltage.setFunType(4102);
            minVoltage.setValue(specialInfo.getMinVoltage());
            summaryItems.add(minVoltage);

            if (dataType == 1025) {
                FunctionInfoDataBean minVoltageGroup = new FunctionInfoDataBean();
                minVoltageGroup.setFunType(4103);
                minVoltageGroup.setName(context.getString(R.string.minimus_voltage_num));
                minVoltageGroup.setValue(specialInfo.getMinVoltageGroupIndexListString());
                minVoltageGroup.setUnit("");
                summaryItems.add(minVoltageGroup);
            } else if (dataType == 1057) {
                FunctionInfoDataBean minVoltageGroup = new FunctionInfoDataBean();
                minVoltageGroup.setFunType(-12);
                minVoltageGroup.setName(context.getString(R.string.minimus_voltage_index));
                minVoltageGroup.setValue(specialInfo.getMinVoltageIndexListString());
                minVoltageGroup.setUnit("");
                summaryItems.add(minVoltageGroup);
            }

            FunctionInfoDataBean voltageDiff = new FunctionInfoDataBean();
            voltageDiff.setFunType(-13);
            voltageDiff.setName(context.getString(R.string.vol_diff));
            voltageDiff.setValue(specialInfo.getVoltage_spacing());
            voltageDiff.setUnit(specialInfo.getVoltageUnit());
            summaryItems.add(voltageDiff);

            FunctionInfoDataBean maxTemp = new FunctionInfoDataBean();
            maxTemp.setFunType(4096);
            maxTemp.setValue(specialInfo.getMaxTemperature());
            summaryItems.add(maxTemp);

            if (dataType == 1025) {
                FunctionInfoDataBean maxTempGroup = new FunctionInfoDataBean();
                maxTempGroup.setFunType(4097);
                maxTempGroup.setName(context.getString(R.string.maximus_temperature_num));
                maxTempGroup.setValue(specialInfo.getMaxTemperatureGroupIndexList());
                maxTempGroup.setUnit("");
                summaryItems.add(maxTempGroup);
            } else if (dataType == 1057) {
                FunctionInfoDataBean maxTempGroup = new FunctionInfoDataBean();
                maxTempGroup.setFunType(-14);
                maxTempGroup.setName(context.getString(R.string.maximus_temperature_index));
                maxTempGroup.setValue(specialInfo.getMaxTemperatureIndexListString());
                maxTempGroup.setUnit("");
                summaryItems.add(maxTempGroup);
            }

            FunctionInfoDataBean minTemp = new FunctionInfoDataBean();
            minTemp.setFunType(4098);
            minTemp.setValue(specialInfo.getMinTemperature());
            summaryItems.add(minTemp);

            if (dataType == 1025) {
                FunctionInfoDataBean minTempGroup = new FunctionInfoDataBean();
                minTempGroup.setFunType(4099);
                minTempGroup.setName(context.getString(R.string.maximus_temperature_num));
                minTempGroup.setValue(specialInfo.getMinTemperatureGroupIndexList());
                minTempGroup.setUnit("");
                summaryItems.add(minTempGroup);
            } else if (dataType == 1057) {
                FunctionInfoDataBean minTempGroup = new FunctionInfoDataBean();
                minTempGroup.setFunType(-15);
                minTempGroup.setName(context.getString(R.string.minimus_temperature_index));
                minTempGroup.setValue(specialInfo.getMinTemperatureIndexListString());
                minTempGroup.setUnit("");
                summaryItems.add(minTempGroup);
            }

            FunctionInfoDataBean tempDiff = new FunctionInfoDataBean();
            tempDiff.setFunType(-16);
            tempDiff.setName(context.getString(R.string.temperature_diff));
            tempDiff.setValue(specialInfo.getTemperature_spacing());
            tempDiff.setUnit(specialInfo.getTemperatureUnit());
            summaryItems.add(tempDiff);

            // BatteryParams names and units override those set above for every fun type it knows.
            for (FunctionInfoDataBean item : summaryItems) {
                String name = BatteryParams.getParamName(context, item.getFunType());
                if (!TextUtils.isEmpty(name)) {
                    item.setName(name);
                    item.setUnit(BatteryParams.getParamUnit(item.getFunType()));
                }
            }
            // Recorded only after a full rebuild, so the next call with the same type just
            // refreshes values.
            lastProtocolType = dataType;
        } else {
            updateSummaryValues(specialInfo);
        }

        FuncMultiProgressUtil.getInstance().setForReporMenuItemDataArrayList(summaryItems);
        refreshSummaryItems(summaryItems);
    }

    /**
     * Restarts a running recording when a new structure arrives: the flag is cleared at once, then
     * on the UI thread the timer stops, the view hides and 800 ms later startRecording runs again
     * with a new base and start time. No analysis data is built and no report dialog is shown for
     * the interrupted part.
     */
    public final void stopRecordingIfActive() {
        if (recording) {
            recording = false;
            specialInfo.setNeedRecordValue(false);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordTimer.stop();
                    recordingView.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRecording();
                        }
                    }, 800);
                }
            });
        }
    }

    /**
     * Saves the finished session record only when no batch write is in flight; otherwise nothing
     * is saved here.
     */
    public void finishRecordingSession() {
        if (pendingSaves != null && pendingSaves.isEmpty() && batteryRecord != null) {
            batteryRecord.setEndRecordTime(String.valueOf(System.currentTimeMillis()));
            BatteryRecordStorage.save(batteryRecord);
        }
    }

    /**
     * Writes one batch of samples to a JSON file off the main thread. The file name joins the VIN
     * with the session start time, which stays fixed for the session, so every batch of one
     * session uses the same path.
     */
    public final void saveRecordBatches(final List<BatteryUnit> batches) {
        // The token is added before the write starts so finishRecordingSession sees the write as
        // pending from this point on.
        pendingSaves.add(1);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String path = FileUtils.getRootPath() + "/catl/" + batteryRecord.getVin() + "_" + DateFormatter.format("yyyy年M月d日HH时mm分ss秒", Long.parseLong(batteryRecord.getStartRecordTime())) + ".json";
                BatteryRecordStorage.write(path, batches);
                emitter.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean saved) {
                        // Success and failure both remove one token. On success, if the shared
                        // battery callback is null, the session record is also saved with the
                        // current time as its end time.
                        pendingSaves.remove();
                        if (FuncMultiProgressUtil.getInstance().getiFuncBatteryCallBack() == null && batteryRecord != null) {
                            batteryRecord.setEndRecordTime(String.valueOf(System.currentTimeMillis()));
                            BatteryRecordStorage.save(batteryRecord);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        pendingSaves.remove();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the summary rows to the remote session as a version 3 special_cmd message with cmd
     * battery_title_info, each row carrying title, value, unit and fun type. A JSON error only
     * prints its stack trace and nothing is sent.
     */
    public final void sendBatteryTitleInfo(ArrayList<FunctionInfoDataBean> items) {
        try {
            JSONArray data = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                FunctionInfoDataBean item = items.get(i);
                JSONObject entry = new JSONObject();
                entry.put("title", item.getName());
                entry.put("value", item.getValue());
                entry.put("unit", item.getUnit());
                entry.put("type", item.getFunType());
                data.put(entry);
            }
            JSONObject message = new JSONObject();
            message.put("ver", 3);
            message.put("type", "special_cmd");
            message.put("cmd", "battery_title_info");
            message.put("data", data);
            CacheManager.getInstance().save(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to remote_battery_message commands only; the JSON code selects the action: 0 sets
     * reference values and battery details, 1 starts a recording, 2 stops it and sends analysis
     * data, 3 offers to open a remote report. Unknown codes and codes missing from the JSON, which
     * default to -1, do nothing.
     */
    public RemoteCommandManager.CommandListener remoteCommandListener = new RemoteCommandManager.CommandListener() {
        @Override
        public void onCommand(String action, Object data) {
            if (!"remote_battery_message".equalsIgnoreCase(action)) {
                return;
            }
            try {
                JSONObject json = new JSONObject((String) data);
                int code = json.optInt("code", -1);
                Logger.info("tester", "remoteCMDFunction:" + json);
                // Stores the remote reference range and battery type, pushes the range into
                // specialInfo and copies rated capacity, rated voltage and the type label into the
                // diagnose session when there is one.
                if (code == 0) {
                    json.optString("standar_max_value");
                    standardMax = json.optString("standar_max_value");
                    standardMin = json.optString("standar_min_value");
                    batteryType = json.optInt("battery_type");

                    String typeLabel;
                    // 0, 1 and 2 map to their battery type strings and any other value to the
                    // other_name string.
                    switch (batteryType) {
                        case 0:
                            typeLabel = context.getResources().getString(R.string.v_lithium);
                            break;
                        case 1:
                            typeLabel = context.getResources().getString(R.string.v_ternary);
                            break;
                        case 2:
                            typeLabel = context.getResources().getString(R.string.v_nimh);
                            break;
                        default:
                            typeLabel = context.getResources().getString(R.string.other_name);
                            break;
                    }
                    specialInfo.setStandarMaxMinValue(standardMax, standardMin);
                    VehicleInfo2 info = DiagnoseController.getInstance().getOrCreateEcuSession();
                    if (info != null) {
                        info.setRated_capacity(json.optString("rated_capacity"));
                        info.setRated_voltage(json.optString("rated_voltage"));
                        info.setBattery_type(typeLabel);
                    }
                } else if (code == 1) {
                    // Starts a recording as the local button would, changing its label first.
                    fragment.resetBottomRightViewText(1,
                            context.getString(R.string.dynamic_analysis_stop));
                    startRecording();
                } else if (code == 2) {
                    // Only acts while recording. Like stopRecording it stops the timer and builds
                    // analysis data, but with the remote flag true and factory info added, then
                    // sends it as a battery_analysis_info message instead of opening the report
                    // dialog.
                    if (recording) {
                        recordTimer.stop();
                        recordingView.setVisibility(View.GONE);
                        reportData = reportBuilder.buildAnalysisData(context, recordTimer.getText().toString(), specialInfo, summaryItems, true);
                        reportData.put("factory", FactoryInfoUtil.getFactoryInfo(context, recordStartTime));
                        recording = false;
                        JSONObject wrap = new JSONObject();
                        wrap.put("ver", 3);
                        wrap.put("type", "special_cmd");
                        wrap.put("cmd", "battery_analysis_info");
                        wrap.put("data", reportData);
                        CacheManager.getInstance().save(wrap.toString());
                    }
                } else if (code == 3) {
                    // Asks before opening the report URL sent by the remote side; cancelling does
                    // nothing.
                    final String pdfUrl = json.optString("report_url");
                    if (confirmDialog == null) {
                        confirmDialog = new MessageDialog(context);
                    }
                    confirmDialog.show(context.getString(R.string.web_receive_remote_report), new MessageDialog.ButtonListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            RemoteAssistHelper.getInstance().openReport(context, R.string.remote_report, pdfUrl);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
