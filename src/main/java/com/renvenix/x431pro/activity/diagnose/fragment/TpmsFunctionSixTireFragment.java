/*
 * Shows a six-tire TPMS screen inside a diagnosis session. It has two modes: programming mode
 * (diagType "0") shows a table of per-tire IDs, temperature, pressure and battery state, and
 * learning mode (diagType "1") shows hint and step text beside a car image. onAttach copies tabs,
 * rows, buttons, default tab and default tire from the argument bean; onActivityCreated then
 * builds one page per tab, and initTabViews wires only the page of the current tab. Tire labels,
 * table rows and the default position all set the shared selectedPos, which drives row
 * highlighting and, on one device type, a select command through TpmsManager. Page swipes, bottom
 * buttons and the back key all end in sendTpmsCommand; configuration and multi-window changes
 * rebuild the fragment with the unit choices carried over.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSActiveInfo;
import com.renvenix.diagnosemodule.bean.BasicTMPSItemBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSLearningBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSProgrammingBeam;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.MeasureObject;
import com.renvenix.diagnosemodule.wiget.NToast;
import app.core.common.util.ToastUtils;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.ui.util.DensityUtils;
import app.core.device.connection.ConnectionState;
import app.caricon.ViewPagerAdapter;
import app.config.AppConfig;
import app.core.main.config.DiagnoseState;
import app.core.pro.module.tpms.TpmsManager;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.diagnose.session.MeasureConverter;
import app.util.StringUtils;
import app.util.AppUtils;
import app.ui.dialog.TpmsUnitDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.MessagePictureDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import app.core.common.util.locale.LocaleUtils;


/**
 * Relies on inherited members (mContext, isMultiWindow, getWindowPercent, the bottom-right menu
 * helpers and getDiagnoseSession), so none of its view setup can run before the base fragment has
 * attached.
 */
public class TpmsFunctionSixTireFragment extends BaseDiagnoseFragment {
    /**
     * Kept so a second tap on the unit selector does not stack a new dialog, and so reloadFragment
     * can dismiss it before the fragment is replaced.
     */
    public TpmsUnitDialog unitDialog;
    /**
     * Tire labels on the current tab's page; clicks go to onClick, and the selected state of
     * exactly one label marks the chosen tire.
     */
    public TextView tireLeftFrontLabel, tireRightFrontLabel, tireRightRearLabel, tireLeftRearLabel, tireRightRearInnerLabel, tireLeftRearInnerLabel;
    /**
     * Value fields filled by fillTireValues with the tire-ID prefix string followed by the item's
     * value.
     */
    public TextView leftFrontValue, rightFrontValue, rightRearValue, leftRearValue, rightRearInnerValue, leftRearInnerValue;
    /**
     * Containers for the rear and inner values; fillTireValues makes one visible only when that
     * tire has a non-empty value.
     */
    public LinearLayout rearRightValueLayout, rearLeftValueLayout, innerRightValueLayout, innerLeftValueLayout;
    public RelativeLayout carImageLayout;
    public LinearLayout tiresInfoLayout;
    public TableLayout tableLayout;
    public TextView unitSpinner;
    public CheckBox fullScreenCheckBox;
    /**
     * Assigned only when GDApplication.isSyteVexDevice() is true, otherwise null, so each use
     * below sits behind the same device check.
     */
    public TpmsManager diagService;
    public MyViewPager viewPager;
    /**
     * True below API 23; the error row in refreshTable then uses six plain cells instead of three
     * cells with a column span.
     */
    public boolean isOldAndroid;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * One inflated page per tab; only the page at currentTab gets its views looked up and wired.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    public BasicTMPSProgrammingBeam programBean;
    public BasicTMPSLearningBean learningBean;

    /**
     * One entry per table row; each item's getPos selects the tire name, and its active-info list
     * supplies the row's cells in column order.
     */
    public ArrayList<BasicTMPSItemBean> tmpsItems;

    public ArrayList<BasicButtonBean> bottomButtons;

    public ArrayList<BasicButtonBean> tabs;

    /**
     * Maps tire position 1 to 6 to a localized name; built once in initDisplayData.
     */
    public SparseArray<String> tireNames;

    public SparseArray<String> tireValues;
    /**
     * True when the diagnose library file exists; it shifts the bottom menu start index and lets
     * the back key send a reset.
     */
    public boolean libLoaded = false;
    public String topShowText, bottomShowText, diagType;
    /**
     * Connection state taken from TpmsManager; its command status flag is cleared before each unit
     * or select command and set before a bottom-button command.
     */
    public ConnectionState diagCommand;
    public String title;

    /**
     * Flipped to true by a background thread 500 ms after startup; until then onKeyDown consumes
     * every key.
     */
    public boolean startupDone = false;

    /**
     * Both come from the argument bean; a defaultPos of -1 leaves selectedPos unset.
     */
    public int currentTab = 0, defaultPos = -1;

    /**
     * One-based tire position, or -1 for none; table row i is highlighted when i equals
     * selectedPos - 1.
     */
    public int selectedPos = -1;

    /**
     * Indices into idFormats (used for both the active ID and the OBD ID), temperatureUnits and
     * pressureUnits. Index 0 in each list means the raw value is shown unconverted.
     */
    public int currentIdIndex = 0, currentObdIndex = 0, currentPreIndex = 0, currentTempIndex = 0;

    public ArrayList<String> idFormats;

    public ArrayList<String> temperatureUnits;

    public ArrayList<String> pressureUnits;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 32.456 becomes "32.46" and 30.0
     * becomes "30".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.##");
    /**
     * Converters keyed by unit label, looked up in formatValue with the currently chosen unit
     * string.
     */
    public HashMap<String, MeasureObject> measureObjects;
    public boolean darkTheme = false;

    /**
     * A swipe does not switch content locally. It sends a command with only the zero-based page
     * index set, and tire and button as FF. currentTab is left unchanged here, and a move to the
     * page already shown sends nothing.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (currentTab == position) {
                return;
            }
            sendTpmsCommand(position, -1, -1);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * After the reconnect broadcast, picks up the fresh connection state so later commands use it,
     * and clears its status flag.
     */
    public BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equalsIgnoreCase("ReconnectedSytevexSuccess")) {
                if (TpmsManager.getInstance(mContext).getConnectionState() != null) {
                    diagCommand = TpmsManager.getInstance(mContext).getConnectionState();
                    diagCommand.setCommandStatus(false);
                }
            }
        }
    };

    /**
     * Called back by TpmsUnitDialog with the row touched (0 active ID, 1 OBD ID, 2 temperature, 3
     * pressure) and the chosen index.
     */
    public ItemChangeListener itemChangeListener = new ItemChangeListener() {
        @Override
        public void onItemSelected(int position, int index) {
            // Remembered so the next unit dialog opens on the row last changed.
            pendingIndex = position;
            applyItemChange(position, index);
        }
    };

    /**
     * Row of the unit dialog last used; passed back to the dialog when it is created again.
     */
    public int pendingIndex = 0;

    /**
     * Stores the new index and rebuilds the table so the header and cells use the new unit. For
     * the ID, temperature and pressure rows on the device type, it also sends a unit command with
     * a group code and the one-based choice as a two-character string. For example, temperature
     * index 1 sends "03" with "02". The OBD row changes only the display.
     */
    public final void applyItemChange(int position, int index) {
        switch (position) {
            case 0:
                currentIdIndex = index;
                refreshTable();
                if (GDApplication.isSyteVexDevice() && diagCommand != null) {
                    diagCommand.setCommandStatus(false);
                    diagService.sendUnitCommand(diagCommand, "01", "0" + (currentIdIndex + 1));
                }
                break;
            case 1:
                currentObdIndex = index;
                refreshTable();
                break;
            case 2:
                currentTempIndex = index;
                refreshTable();
                if (GDApplication.isSyteVexDevice() && diagCommand != null) {
                    diagCommand.setCommandStatus(false);
                    diagService.sendUnitCommand(diagCommand, "03", "0" + (currentTempIndex + 1));
                }
                break;
            case 3:
                currentPreIndex = index;
                refreshTable();
                if (GDApplication.isSyteVexDevice() && diagCommand != null) {
                    diagCommand.setCommandStatus(false);
                    diagService.sendUnitCommand(diagCommand, "02", "0" + (currentPreIndex + 1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the whole table from tmpsItems: the header row first, then one row per item. A row
     * whose info list has one entry becomes an error row, several entries become per-column cells,
     * and an empty list becomes six blank cells carrying only the tire name.
     */
    public final void refreshTable() {
        if (tableLayout != null) {
            tableLayout.removeAllViews();
            // One params object is shared by the header cells and by most data cells, so every
            // cell is stretched to the row width.
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

            addHeaderRow(params);
            if (tmpsItems != null && tmpsItems.size() > 0) {
                for (int i = 0; i < tmpsItems.size(); i++) {
                    TableRow row = new TableRow(mContext);
                    row.setGravity(Gravity.CENTER);

                    if (GDApplication.isCustomTheme()) {
                        row.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
                        row.setShowDividers(TableRow.SHOW_DIVIDER_NONE);
                        row.setPadding(0, DensityUtils.dpToPx(10.0F), 0, 0);
                    } else {
                        row.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
                        row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                    }

                    // selectedPos is one-based, so selectedPos 1 highlights row 0. With the
                    // default theme, the last row gets a different selected drawable from the
                    // other rows.
                    if (i == selectedPos - 1) {
                        if (GDApplication.isCustomTheme()) {
                            row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_selet));
                        } else {
                            if (i == tmpsItems.size() - 1) {
                                row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tpms_table_bottom_select));

                            } else {
                                row.setBackgroundColor(ContextCompat.getColor(mContext, R.color.table_item_select));
                            }
                        }
                    } else {
                        if (GDApplication.isCustomTheme()) {
                            row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_bk));
                        }
                    }


                    // The name is keyed by the item's own position, not the row index; a position
                    // outside 1 to 6 yields null and TextView shows an empty cell.
                    String tiresValue = tireNames.get(tmpsItems.get(i).getPos());
                    ArrayList<BasicTMPSActiveInfo> infoList = tmpsItems.get(i).getArrTMPSActiveInfo();
                    Logger.error("TpmsLog", "tiresValue:" + tiresValue + ",infoList:" + infoList + ",infoList size:" + infoList.size());
                    if (infoList.size() > 0) {
                        // A single entry is an error message shown across the row
                        if (infoList.size() == 1) {
                            // The error row puts the tire name in cell 0 and the message in cell
                            // 1. From API 23 there are three cells and the last spans four
                            // columns, so 1 + 1 + 4 fills the six header columns. Older versions
                            // get six plain cells instead.
                            int max = 3;
                            if (isOldAndroid) {
                                max = 6;
                            }
                            for (int s = 0; s < max; s++) {
                                TableRow.LayoutParams spanParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                if (GDApplication.isCustomTheme()) {
                                    if (i == selectedPos - 1) {
                                        row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_selet));
                                    } else {
                                        row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_bk));
                                    }
                                } else {
                                    row.setBackgroundColor(ContextCompat.getColor(mContext, R.color.table_item_failed));
                                }
                                TextView textView = createValueView(false);
                                textView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                if (s == 0) {
                                    textView.setText(tiresValue);
                                } else if (s == 1) {
                                    textView.setText(infoList.get(0).getTitle());
                                } else {
                                    if (!isOldAndroid) {
                                        spanParams.span = 4;
                                    }
                                }
                                row.addView(textView, spanParams);
                            }
                        } else {
                            // Info entry q fills column q, but entry 0 is replaced by the tire
                            // name. The others pass through formatValue with q as the column tag,
                            // so the entries must follow the header order: 1 active ID, 2 OBD ID,
                            // 3 temperature, 4 pressure, 5 battery.
                            for (int q = 0; q < infoList.size(); q++) {
                                TextView valueCell = createValueView(false);
                                if (q == 0) {
                                    valueCell.setText(tiresValue);
                                } else {
                                    valueCell.setText(formatValue(infoList.get(q).getTitle(), q));
                                    // The ID columns get a trailing icon only when they hold text;
                                    // setBounds is needed because setCompoundDrawables draws
                                    // nothing without bounds.
                                    if (q == 1) {
                                        if (!TextUtils.isEmpty(infoList.get(q).getTitle())) {
                                            Drawable drable = ContextCompat.getDrawable(mContext, R.drawable.tpms_active_id);
                                            drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                                            valueCell.setCompoundDrawables(null, null, drable, null);
                                        }
                                    } else if (q == 2) {
                                        if (!TextUtils.isEmpty(infoList.get(q).getTitle())) {
                                            Drawable drable = ContextCompat.getDrawable(mContext, R.drawable.tpms_obd_id);
                                            drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                                            valueCell.setCompoundDrawables(null, null, drable, null);
                                        }
                                    }
                                    // Active ID and OBD ID that differ are marked red
                                    if (q == 1 || q == 2) {
                                        // Compares the raw titles before any decimal conversion
                                        // and ignores case, so "1A2B" and "1a2b" count as equal
                                        // and stay uncoloured.
                                        if (!TextUtils.isEmpty(infoList.get(1).getTitle()) && !TextUtils.isEmpty(infoList.get(2).getTitle())) {
                                            if (!infoList.get(1).getTitle().equalsIgnoreCase(infoList.get(2).getTitle())) {
                                                valueCell.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                            }
                                        }
                                    }
                                }
                                row.addView(valueCell, params);
                            }
                        }
                    } else {
                        // With no info at all, six cells keep the row aligned with the six header
                        // columns; only the name cell has text.
                        for (int s = 0; s < 6; s++) {
                            TextView textView = createValueView(false);
                            if (s == 0) {
                                textView.setText(tiresValue);
                            }
                            row.addView(textView, params);
                        }
                    }
                    // Captured so the listener sees this iteration's index; selectTire then maps
                    // row i to position i + 1, using the row index rather than the item's getPos.
                    final int rowIndex = i;
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTire(rowIndex);
                        }
                    });

                    tableLayout.addView(row);
                }
            }
        }
    }

    public final int getCurrentTab() {
        return currentTab;
    }

    /**
     * Needs diagType and tabs from onAttach. It inflates one program or learning page per tab, and
     * in multi-window mode at 33 or 50 percent it replaces them with the portrait layouts. It then
     * binds the pager and tab strip before wiring the current page.
     */
    public final void initViewPager() {
        viewPager = (MyViewPager) getView().findViewById(R.id.tpms_viewpager);
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs_tpmsfunction);
        tabStrip.setTextSize(22);
        tabStrip.setShouldExpand(true);
        tabStrip.setIsdividerPaddingShow(false);
        tabStrip.setTabWidth(true);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < tabs.size(); i++) {
            if (diagType.equals("0")) {
                pageViews.add(inflater.inflate(R.layout.tpms_function_program_sixtire, null));
            } else {
                pageViews.add(inflater.inflate(R.layout.tpms_function_learn_sixtire, null));
            }
        }

        if (isMultiWindow) {
            if (getWindowPercent() == 33 || getWindowPercent() == 50) {
                pageViews.clear();
                for (int i = 0; i < tabs.size(); i++) {
                    if (diagType.equals("0")) {
                        pageViews.add(inflater.inflate(R.layout.tpms_function_program_port_sixtire, null));
                    } else {
                        pageViews.add(inflater.inflate(R.layout.tpms_function_learn_port_sixtire, null));
                    }
                }
            }
        }

        // Titles come from each tab button's getTitle, in tab order.
        TitlesPagerAdapter adapter = new TitlesPagerAdapter(pageViews, tabs);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // The listener is attached before setCurrentItem, so if the move to currentTab reports a
        // page selection, that position equals currentTab and no command is sent.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(getCurrentTab());

        if (GDApplication.isCustomTheme()) {
            tabStrip.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            if(tabStrip.getLayoutParams() instanceof ViewGroup.LayoutParams) {
                tabStrip.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        initTabViews();
    }

    /**
     * Order matters here: the labels must exist before updateTireSelection, and the value fields
     * before applyDarkTextColors and fillTireValues. initDisplayData must run before
     * fillTireValues and initTableView, which read tireNames and the unit lists. If currentTab is
     * beyond the tab count, it returns before any view field is set.
     */
    public final void initTabViews() {
        if (currentTab >= tabs.size()) {
            return;
        }
        setBottomMenu(bottomButtons);
        // A default tire from the bean overrides selectedPos; otherwise any earlier selection
        // stays.
        if (defaultPos != -1) {
            selectedPos = defaultPos;
        }
        tireLeftFrontLabel = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lf);
        tireRightFrontLabel = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rf);
        tireRightRearLabel = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rb);
        tireLeftRearLabel = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lb);
        tireRightRearInnerLabel = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rb_l);
        tireLeftRearInnerLabel = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lb_l);
        tireLeftFrontLabel.setOnClickListener(this);
        tireRightFrontLabel.setOnClickListener(this);
        tireRightRearLabel.setOnClickListener(this);
        tireLeftRearLabel.setOnClickListener(this);
        tireRightRearInnerLabel.setOnClickListener(this);
        tireLeftRearInnerLabel.setOnClickListener(this);
        updateTireSelection();
        rearRightValueLayout = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_tires_rb_value);
        rearLeftValueLayout = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_tires_lb_value);
        innerRightValueLayout = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_tires_rb_value_l);
        innerLeftValueLayout = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_tires_lb_value_l);

        leftFrontValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lf_value);
        rightFrontValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rf_value);
        rightRearValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rb_value);
        leftRearValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lb_value);
        rightRearInnerValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rb_value_l);
        leftRearInnerValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lb_value_l);
        // Only when the theme can be switched does the stored theme_type count; a value of 15 sets
        // darkTheme, and a missing value reads as 18.
        if (GDApplication.isThemeSwitchable() && !GDApplication.isFixedTheme()) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(mContext);
            int themeType = preferenceStore.getInt("theme_type", 18);
            darkTheme = themeType == 15;
        }
        applyDarkTextColors();
        tiresInfoLayout = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_show_tires_info);
        initDisplayData();
        fillTireValues();
        initTableView();
        initLearningViews();
        // A bottom button pressed on tab index 1 sets the pending flag, so when the page is wired
        // again on tab 1 the tire selection is resent once and the flag cleared. For example,
        // currentTab 1 with selectedPos 3 builds "00020" + "2" + "0" + "3", giving "00020203".
        if (GDApplication.isSyteVexDevice()) {
            diagCommand = diagService.getConnectionState();
            registerReconnectReceiver();
            if (diagService.isPendingSelect()) {
                if (currentTab == 1 && diagCommand != null) {
                    diagCommand.setCommandStatus(false);
                    int tabPosition = currentTab + 1;
                    // Tab and selected tire position for the TPMS tool
                    String etms_toolid = "00020" + tabPosition + "0" + selectedPos;
                    diagService.sendSelectCommand(diagCommand, etms_toolid);
                    diagService.setPendingSelect(false);
                }
            }
        }

        // Outside the HK and CN locales, the IMMEDIATE_IM item on the right is hidden.
        String countryCode = LocaleUtils.getCountry();
        if (!"HK".equalsIgnoreCase(countryCode) && !"CN".equalsIgnoreCase(countryCode)) {
            resetRightVisible(IMMEDIATE_IM, false);
        }

        // Under the custom or a dark theme, text inside the first three bottom-right views is
        // turned white, but only for TextViews that are direct children of a RelativeLayout.
        if (GDApplication.isCustomTheme() || AppUtils.isDarkTheme(mContext) || darkTheme) {
            for (int i = 0; i < 3; i++) {
                View child = getBottomRightView(i);
                if (child != null) {
                    if (child instanceof RelativeLayout) {
                        RelativeLayout relativeLayout = (RelativeLayout) child;
                        int count = relativeLayout.getChildCount();
                        for (int j = 0; j < count; j++) {
                            View view = relativeLayout.getChildAt(j);
                            if (view != null) {
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Learning mode only. It fills the hint and step texts and hides either one whose text is
     * empty. The checkbox hides the car image while checked and swaps its own background. With no
     * items, both the car image and the checkbox are hidden.
     */
    public final void initLearningViews() {
        if (diagType.equals("0")) {
            return;
        }
        tiresInfoLayout.setVisibility(View.VISIBLE);
        carImageLayout = (RelativeLayout) pageViews.get(currentTab).findViewById(R.id.rl_show_cartires_img);
        TextView tvHintInfo = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_learning_info);
        TextView tvLearningSteps = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_learning_steps);
        TextView tvLearningProcess = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_learning_process);
        if (AppUtils.isDarkTheme(mContext) || darkTheme) {
            tvHintInfo.setTextColor(Color.WHITE);
            tvLearningSteps.setTextColor(Color.WHITE);
            tvLearningProcess.setTextColor(Color.WHITE);
        }
        fullScreenCheckBox = (CheckBox) pageViews.get(currentTab).findViewById(R.id.img_full);
        fullScreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    carImageLayout.setVisibility(View.GONE);
                    fullScreenCheckBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.full_screen_img_off));
                } else {
                    carImageLayout.setVisibility(View.VISIBLE);
                    fullScreenCheckBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.full_screen_img));
                }
            }
        });
        // Lets long step text scroll inside the TextView instead of being cut off.
        tvLearningSteps.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout llLearningSteps = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_learning_steps);
        if (!StringUtils.isEmpty(topShowText)) {
            tvHintInfo.setText(topShowText);
        } else {
            tvHintInfo.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(bottomShowText)) {
            tvLearningSteps.setText(bottomShowText);
        } else {
            llLearningSteps.setVisibility(View.GONE);
        }
        if (tmpsItems.size() == 0) {
            carImageLayout.setVisibility(View.GONE);
            fullScreenCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Builds each lookup only while it is null, so repeated calls keep the same lists. Tire keys 1
     * to 6 are front left, front right, rear right outer, rear right inner, rear left outer and
     * rear left inner. Each list's order matches the indices the unit dialog returns: hex 0 and
     * decimal 1; kPa 0, Psi 1 and Bar 2; Celsius 0 and Fahrenheit 1.
     */
    public final void initDisplayData() {
        if (tireNames == null) {
            tireNames = new SparseArray<>();
            tireNames.put(1, mContext.getResources().getString(R.string.tpms_tires_fl));
            tireNames.put(2, mContext.getResources().getString(R.string.tpms_tires_fr));
            tireNames.put(3, mContext.getResources().getString(R.string.tpms_tires_rr_o));
            tireNames.put(4, mContext.getResources().getString(R.string.tpms_tires_rr_i));
            tireNames.put(5, mContext.getResources().getString(R.string.tpms_tires_rl_o));
            tireNames.put(6, mContext.getResources().getString(R.string.tpms_tires_rl_i));

        }
        if (tireValues == null) {
            tireValues = new SparseArray<>();
        }

        if (idFormats == null) {
            idFormats = new ArrayList<>();
            idFormats.add(mContext.getResources().getString(R.string.tpms_id_hex));
            idFormats.add(mContext.getResources().getString(R.string.tpms_id_dec));
        }

        if (pressureUnits == null) {
            pressureUnits = new ArrayList<>();
            pressureUnits.add("kPa");
            pressureUnits.add("Psi");
            pressureUnits.add("Bar");
        }

        if (temperatureUnits == null) {
            temperatureUnits = new ArrayList<>();
            temperatureUnits.add("\u2103");
            temperatureUnits.add("\u2109");
        }

    }

    /**
     * Programming mode only. It loads the converters, makes the unit selector open a dialog seeded
     * with the current indices, and draws the table for the first time.
     */
    public final void initTableView() {
        if (diagType.equals("1")) {
            return;
        }
        tiresInfoLayout.setVisibility(View.VISIBLE);
        measureObjects = MeasureConverter.getMeasureMap();
        tableLayout = (TableLayout) pageViews.get(currentTab).findViewById(R.id.table_tpmsinfo);
        unitSpinner = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_spinner_unit);
        unitSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitDialog != null && unitDialog.isShowing()) {
                    return;
                }
                unitDialog = new TpmsUnitDialog(mContext, pendingIndex, currentIdIndex, currentObdIndex, currentTempIndex, currentPreIndex, itemChangeListener);
                unitDialog.show();
            }
        });
        if (GDApplication.isCustomTheme()) {
            tableLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider_ourauto));
        }
        refreshTable();
    }

    /**
     * Builds six header cells tagged 0 to 5; cell 0 stays empty above the tire names. The ID
     * columns show their chosen format in brackets, and the unit columns show the unit label. The
     * current indices must lie within their lists, since they are used directly, including values
     * restored from arguments.
     */
    public final void addHeaderRow(TableRow.LayoutParams params) {
        int i = 0;
        TableRow table_title = new TableRow(mContext);
        if (GDApplication.isCustomTheme()) {
            table_title.setBackgroundColor(0xFF5B5B5B);
            table_title.setShowDividers(TableRow.SHOW_DIVIDER_NONE);
            tableLayout.setBackground(null);
        } else {
            table_title.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
            table_title.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_topleft_radius));
            table_title.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
        }

        table_title.setGravity(Gravity.CENTER);
        for (i = 0; i < 6; i++) {
            TextView valueCell = createValueView(true);
            valueCell.setTag(i);
            if (i == 1) {
                String idunit = idFormats.get(currentIdIndex);
                valueCell.setText(mContext.getResources().getString(R.string.tpms_active_id) + "\n" + "(" + idunit + ")");
            } else if (i == 2) {
                String idunit = idFormats.get(currentObdIndex);
                valueCell.setText(mContext.getResources().getString(R.string.tpms_obd_read) + "\n" + "(" + idunit + ")");
            } else if (i == 3) {
                String lableText = temperatureUnits.get(currentTempIndex);
                valueCell.setText(lableText);
            } else if (i == 4) {
                String lableText = pressureUnits.get(currentPreIndex);
                valueCell.setText(lableText);
            } else if (i == 5) {
                String lableText = mContext.getResources().getString(R.string.tpms_Battery_status);
                valueCell.setText(lableText);
            }
            table_title.addView(valueCell, params);
        }
        tableLayout.addView(table_title);
    }

    /**
     * Turns a zero-based row index into a tire position, clears all labels, marks the matching one
     * and redraws the table. On the device type it then sends the select command. For example, row
     * 4 on tab 0 sets selectedPos 5 and sends "00020105". A row index outside 0 to 5 leaves every
     * label cleared and selectedPos unchanged.
     */
    public final void selectTire(int selectIndex) {
        int i = selectIndex + 1;
        tireLeftFrontLabel.setSelected(false);
        tireLeftRearLabel.setSelected(false);
        tireRightRearLabel.setSelected(false);
        tireRightFrontLabel.setSelected(false);
        tireRightRearInnerLabel.setSelected(false);
        tireLeftRearInnerLabel.setSelected(false);
        switch (i) {
            case 1:
                selectedPos = 1;
                tireLeftFrontLabel.setSelected(true);
                refreshTable();
                break;
            case 2:
                selectedPos = 2;
                tireRightFrontLabel.setSelected(true);
                refreshTable();
                break;
            case 3:
                selectedPos = 3;
                tireRightRearLabel.setSelected(true);
                refreshTable();
                break;
            case 4:
                selectedPos = 4;
                tireRightRearInnerLabel.setSelected(true);
                refreshTable();
                break;
            case 5:
                selectedPos = 5;
                tireLeftRearLabel.setSelected(true);
                refreshTable();
                break;
            case 6:
                selectedPos = 6;
                tireLeftRearInnerLabel.setSelected(true);
                refreshTable();
                break;
            default:
                break;
        }
        if (GDApplication.isSyteVexDevice() && diagCommand != null) {
            diagCommand.setCommandStatus(false);
            int tabPosition = currentTab + 1;
            String etms_toolid = "00020" + tabPosition + "0" + selectedPos;
            diagService.sendSelectCommand(diagCommand, etms_toolid);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked once here; setBottomMenu and onKeyDown read the cached result.
        libLoaded = FileUtils.exists(DiagnoseConstants.DIAGNOSE_LIB_PATH);
        isOldAndroid = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (GDApplication.isSyteVexDevice()) {
            diagService = TpmsManager.getInstance(mContext);
            // The service must exist before initViewPager, because initTabViews reads its
            // connection state.
            resetTitleRightMenu(R.drawable.select_right_top_btn_home, com.launch.core.R.drawable.select_right_top_btn_feedback);
        }
        initViewPager();
        // Back key is ignored until this delay has passed
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startupDone = true;
            }
        }.start();
        // The flag is cleared before showing, so the activation tip appears once per process, not
        // on each rebuild.
        if (AppConfig.showTpmsActiveTip) {
            AppConfig.showTpmsActiveTip = false;
            showActiveDialog();
        }
    }

    public MessagePictureDialog activeDialog;

    /**
     * Shows the activation picture dialog unless one is already on screen; confirming only closes
     * it.
     */
    public final void showActiveDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        activeDialog = new MessagePictureDialog(mContext, R.string.tpms_active_title, R.string.tpms_active_tip, R.drawable.tpms_active_picture, false);
        activeDialog.setPositiveButton(R.string.btn_confirm, true, null);
        activeDialog.show();
    }

    /**
     * Replaces this fragment with a new instance that carries the same bean and the four unit
     * indices. currentTab and selectedPos are not carried, so the new instance starts again from
     * the bean's default tab and tire. commitAllowingStateLoss lets the swap happen even after the
     * activity has saved its state.
     */
    public final void reloadFragment() {
        if (unitDialog != null && unitDialog.isShowing()) {
            unitDialog.dismiss();
        }
        BaseDiagnoseFragment fragment = new TpmsFunctionSixTireFragment();
        Bundle bundle = new Bundle();
        if (diagType.equals("0")) {
            bundle.putString("diagType", "0");
            bundle.putSerializable("tpmsProgramBean", programBean);
        } else {
            bundle.putString("diagType", "1");
            bundle.putSerializable("tpmsLearnBean", learningBean);
        }
        bundle.putInt("currentId", currentIdIndex);
        bundle.putInt("currentOBDId", currentObdIndex);
        bundle.putInt("currentPre", currentPreIndex);
        bundle.putInt("currentTemp", currentTempIndex);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.layout_fragment_contanier, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Fills the mode fields from the arguments. A missing bean returns early, leaving tabs, items
     * and buttons null. The unit indices are restored only when their keys are present, which is
     * how reloadFragment keeps the user's unit choices.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            diagType = bundle.getString("diagType");
            if (diagType.equals("0")) {
                programBean = (BasicTMPSProgrammingBeam) bundle.getSerializable("tpmsProgramBean");
                if (programBean == null) {
                    return;
                }
                title = programBean.getTitle();
                bottomButtons = programBean.getTMPSBtn();
                tmpsItems = programBean.getTMPSItem();
                tabs = programBean.getTMPSTab();
                currentTab = programBean.getDefultTab();
                defaultPos = programBean.getDefultPos();
            } else if (diagType.equals("1")) {
                learningBean = (BasicTMPSLearningBean) bundle.getSerializable("tpmsLearnBean");
                if (learningBean == null) {
                    return;
                }
                title = learningBean.getTitle();
                bottomButtons = learningBean.getTMPSBtn();
                tmpsItems = learningBean.getTMPSItem();
                tabs = learningBean.getTMPSTab();
                currentTab = learningBean.getDefultTab();
                defaultPos = learningBean.getDefultPos();
                topShowText = learningBean.getStrTopShow();
                bottomShowText = learningBean.getStrBottomShow();
            }

            if (bundle.containsKey("currentId")) {
                currentIdIndex = bundle.getInt("currentId");
            }
            if (bundle.containsKey("currentOBDId")) {
                currentObdIndex = bundle.getInt("currentOBDId");
            }
            if (bundle.containsKey("currentPre")) {
                currentPreIndex = bundle.getInt("currentPre");
            }
            if (bundle.containsKey("currentTemp")) {
                currentTempIndex = bundle.getInt("currentTemp");
            }
            Logger.error("TpmsLog", "tpmsbean: defulttab:" + currentTab + ",defultTires:" + defaultPos + ",title:" + title + ",tpmsTab:" + tabs.size() + ",btn:" + bottomButtons.size() + ",tpmsitem:" + tmpsItems.size());
        }
    }

    /**
     * Turns all six labels and six value fields white under a dark theme; it needs initTabViews to
     * have looked them up first.
     */
    public final void applyDarkTextColors() {
        if (AppUtils.isDarkTheme(mContext) || darkTheme) {
            tireLeftFrontLabel.setTextColor(Color.WHITE);
            tireRightFrontLabel.setTextColor(Color.WHITE);
            tireRightRearLabel.setTextColor(Color.WHITE);
            tireLeftRearLabel.setTextColor(Color.WHITE);
            tireRightRearInnerLabel.setTextColor(Color.WHITE);
            tireLeftRearInnerLabel.setTextColor(Color.WHITE);
            leftFrontValue.setTextColor(Color.WHITE);
            rightFrontValue.setTextColor(Color.WHITE);
            rightRearValue.setTextColor(Color.WHITE);
            leftRearValue.setTextColor(Color.WHITE);
            rightRearInnerValue.setTextColor(Color.WHITE);
            leftRearInnerValue.setTextColor(Color.WHITE);
        }
    }

    /**
     * With no buttons nothing is set up. When the library is present, a single button shows no
     * menu, and a longer list is passed with 1 instead of 0 as the start index.
     */
    public final void setBottomMenu(ArrayList<BasicButtonBean> bts) {
        int size = 0;
        if (bts != null) {
            size = bts.size();
        }
        if (size == 0) {
            return;
        }
        int index = 0;
        if (libLoaded && bts.size() == 1) {
            return;
        } else if (libLoaded) {
            index = 1;
        }
        resetBottomRightMenu(index, bts);

    }

    /**
     * Matches item k to tire position k + 1 by row order, unlike refreshTable, which uses each
     * item's getPos. It compares the tire's name with each localized name to pick the view. For
     * example, item 2 with value "1A2B" maps to the rear-right outer name, shows that layout and
     * sets the prefix plus "1A2B". Empty values leave their views untouched.
     */
    public final void fillTireValues() {
        if (tmpsItems != null && tmpsItems.size() > 0) {
            for (int k = 0; k < tmpsItems.size(); k++) {
                String tires = tireNames.get(k + 1);
                String id = tmpsItems.get(k).getValue();
                Logger.error("TpmsLog", "setTiresId ---- tires:" + tires + " value:" + id);
                if (!StringUtils.isEmpty(id)) {
                    id = mContext.getResources().getString(R.string.tpms_tires_id) + id;
                    String strfl = mContext.getResources().getString(R.string.tpms_tires_fl);
                    String strfr = mContext.getResources().getString(R.string.tpms_tires_fr);
                    String strro = mContext.getResources().getString(R.string.tpms_tires_rr_o);
                    String strri = mContext.getResources().getString(R.string.tpms_tires_rr_i);
                    String strlo = mContext.getResources().getString(R.string.tpms_tires_rl_o);
                    String strli = mContext.getResources().getString(R.string.tpms_tires_rl_i);
                    if (tires.equals(strfl)) {
                        leftFrontValue.setText(id);
                    } else if (tires.equals(strfr)) {
                        rightFrontValue.setText(id);
                    } else if (tires.equals(strro)) {
                        rearRightValueLayout.setVisibility(View.VISIBLE);
                        rightRearValue.setText(id);
                    } else if (tires.equals(strri)) {
                        innerRightValueLayout.setVisibility(View.VISIBLE);
                        rightRearInnerValue.setText(id);
                    } else if (tires.equals(strlo)) {
                        rearLeftValueLayout.setVisibility(View.VISIBLE);
                        leftRearValue.setText(id);
                    } else if (tires.equals(strli)) {
                        innerLeftValueLayout.setVisibility(View.VISIBLE);
                        leftRearInnerValue.setText(id);
                    }

                }
            }

        }
    }

    /**
     * Reapplies selectedPos to the labels after the page is wired; with -1 it leaves the labels as
     * inflated.
     */
    public final void updateTireSelection() {
        if (selectedPos == -1) {
            return;
        }
        tireLeftFrontLabel.setSelected(false);
        tireLeftRearLabel.setSelected(false);
        tireRightRearLabel.setSelected(false);
        tireRightFrontLabel.setSelected(false);
        tireRightRearInnerLabel.setSelected(false);
        tireLeftRearInnerLabel.setSelected(false);
        switch (selectedPos) {
            case 1:
                tireLeftFrontLabel.setSelected(true);
                break;
            case 2:
                tireRightFrontLabel.setSelected(true);
                break;
            case 3:
                tireRightRearLabel.setSelected(true);
                break;
            case 4:
                tireRightRearInnerLabel.setSelected(true);
                break;
            case 5:
                tireLeftRearLabel.setSelected(true);
                break;
            case 6:
                tireLeftRearInnerLabel.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the command with every field as FF, the same packet the back key sends to leave the
     * function.
     */
    public final void sendResetCommand() {
        int tabPosition = -1;
        int tiresPosition = -1;
        int currentStatus = -1;
        sendTpmsCommand(tabPosition, tiresPosition, currentStatus);
    }

    /**
     * Registered only on the device type; onDestroyView unregisters it.
     */
    public final void registerReconnectReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ReconnectedSytevexSuccess");
        mContext.registerReceiver(reconnectReceiver, filter);
    }

    /**
     * The receiver may never have been registered, and Android throws IllegalArgumentException
     * when unregistering an unknown receiver, so the call sits in a try block.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (reconnectReceiver != null) {
                mContext.unregisterReceiver(reconnectReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back is always consumed. It sends a reset when no diagnosis is active, when status is 1 and
     * exit is allowed, or when the library is loaded with another status. In every other case it
     * shows the can't-exit toast. Other keys reach the base class only after startup.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (!startupDone) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isDiagnoseActive()) {
                sendResetCommand();
                return true;
            } else if (getDiagnoseSession().getDiagnoseInfo().getDiagnoseStatue() == 1) {
                if (DiagnoseState.canExitFunction) {
                    sendResetCommand();
                    return true;
                }
            } else if (libLoaded) {
                sendResetCommand();
                return true;
            }
            ToastUtils.showToast(mContext, R.string.dialog_exit_function, Gravity.CENTER);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty title yields null rather than an empty string.
     */
    @Override
    public String getTitle() {
        if (!StringUtils.isEmpty(title)) {
            return title;
        }
        return null;
    }

    /**
     * Layouts depend on orientation and window size, so the fragment is rebuilt rather than
     * updated in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadFragment();
    }

    /**
     * Only the 33 and 50 percent sizes rebuild, matching the sizes that initViewPager swaps to
     * portrait layouts.
     */
    @Override
    public void onMultiWindowChange(int percent, int mode) {
        super.onMultiWindowChange(percent, mode);
        if (percent == 33 || percent == 50) {
            reloadFragment();
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tpms_function, container, false);
    }

    /**
     * Every click that reaches here first clears all six labels, so a click on any other view
     * leaves none selected. On the device type the select command still goes out with the existing
     * selectedPos. Position mapping matches selectTire: 3 and 4 are right rear outer and inner, 5
     * and 6 left rear outer and inner.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        tireLeftFrontLabel.setSelected(false);
        tireLeftRearLabel.setSelected(false);
        tireRightRearLabel.setSelected(false);
        tireRightFrontLabel.setSelected(false);
        tireRightRearInnerLabel.setSelected(false);
        tireLeftRearInnerLabel.setSelected(false);

        switch (v.getId()) {
            case R.id.tv_tires_lf:
                selectedPos = 1;
                tireLeftFrontLabel.setSelected(true);
                refreshTable();
                break;
            case R.id.tv_tires_rf:
                selectedPos = 2;
                tireRightFrontLabel.setSelected(true);
                refreshTable();
                break;
            case R.id.tv_tires_rb:
                selectedPos = 3;
                tireRightRearLabel.setSelected(true);
                refreshTable();
                break;
            case R.id.tv_tires_rb_l:
                selectedPos = 4;
                tireRightRearInnerLabel.setSelected(true);
                refreshTable();
                break;
            case R.id.tv_tires_lb:
                selectedPos = 5;
                tireLeftRearLabel.setSelected(true);
                refreshTable();
                break;
            case R.id.tv_tires_lb_l:
                selectedPos = 6;
                tireLeftRearInnerLabel.setSelected(true);
                refreshTable();
                break;
            default:
                break;
        }

        if (GDApplication.isSyteVexDevice() && diagCommand != null) {
            diagCommand.setCommandStatus(false);
            int tabPosition = currentTab + 1;
            String etms_toolid = "00020" + tabPosition + "0" + selectedPos;
            diagService.sendSelectCommand(diagCommand, etms_toolid);
        }
    }

    /**
     * Marks the connection as busy with a command and, on tab 1, asks for the tire selection to be
     * resent when the page is rebuilt. A selectedPos outside 0 to 6, such as -1 for nothing
     * chosen, becomes 1. For example, button 2 with tire 3 calls sendTpmsCommand(-1, 3, 2).
     */
    @Override
    public void rightBottomClickEvent(int btnIndex, View view) {
        super.rightBottomClickEvent(btnIndex, view);
        Logger.error("TpmsLog", "---------------当前选择轮胎：" + selectedPos + ", clickIndex=" + btnIndex);
        if (GDApplication.isSyteVexDevice()) {
            if (diagCommand != null) {
                diagCommand.setCommandStatus(true);
            }
            if (currentTab == 1) {
                diagService.setPendingSelect(true);
            }
        }

        if (selectedPos < 0 || selectedPos > 6) {
            selectedPos = 1;
        }
        sendTpmsCommand(-1, selectedPos, btnIndex);
    }

    // Command layout: tab (1 byte), tire (2 bytes), FF FF, button index (2 bytes); -1 is sent as FF
    public final void sendTpmsCommand(int tabPosition, int tiresPosition, int currentStatus) {
        // The progress dialog is shown before the send and is not dismissed in this method.
        DialogUtils.showProgressDialog(mContext);
        // Each field is built separately and then joined in fixed order, so the receiver can read
        // the fields by position; with every field -1 the packet is seven FF bytes.
        byte[] tabPosBuf = tabPosition != -1 ? ByteHexHelper.intToHexBytes(tabPosition) : new byte[]{(byte) 0xFF};
        byte[] tiresPosBuf = tiresPosition != -1 ? ByteHexHelper.intToTwoHexBytes(tiresPosition) : new byte[]{(byte) 0xFF, (byte) 0xFF};
        byte[] currentStatusBuf = currentStatus != -1 ? ByteHexHelper.intToTwoHexBytes(currentStatus) : new byte[]{(byte) 0xFF, (byte) 0xFF};
        byte[] unknowByteBuf = new byte[]{(byte) 0xFF, (byte) 0xFF};
        byte[] temp = ByteHexHelper.appendByteArray(tabPosBuf, tiresPosBuf);
        byte[] temp1 = ByteHexHelper.appendByteArray(temp, unknowByteBuf);
        byte[] temp2 = ByteHexHelper.appendByteArray(temp1, currentStatusBuf);
        Logger.error("TpmsLog", "发送指令-----------:" + ByteHexHelper.bytesToHexString(temp2));
        getDiagnoseSession().sendCommand("93", temp2);
    }

    /**
     * Builds one table cell: header cells get a taller minimum height and, under the custom theme,
     * a grey text colour; data cells are white under that theme. All cells are centred and capped
     * at two lines.
     */
    public final TextView createValueView(boolean isTitle) {
        TextView valueCell = new TextView(mContext);
        // Holds a resource id at first; outside the custom theme it is resolved to a colour value,
        // while the custom theme uses literal ARGB values instead.
        int textColor = android.R.color.black;
        if (GDApplication.isCustomTheme()) {
            textColor = isTitle ? 0xFFCECECE : 0xFFFFFFFF;
        } else {
            textColor = ContextCompat.getColor(mContext, textColor);
        }
        valueCell.setTextColor(textColor);
        valueCell.setTextSize(NetworkUtils.getTextSize(mContext, R.dimen.common_text_size));

        if (isTitle) {
            valueCell.setMinHeight((int) mContext.getResources().getDimension(R.dimen.dp_64));
        } else {
            valueCell.setMinHeight((int) mContext.getResources().getDimension(R.dimen.dp_60));
        }

        valueCell.setMaxLines(2);

        valueCell.setGravity(Gravity.CENTER);
        return valueCell;
    }

    /**
     * Converts one cell by its column tag. Index 0 in a unit list returns the raw text. The
     * decimal ID format parses the hex text, so "1A" becomes "26". Other units use the converter
     * when the map holds that unit, and a result of zero is shown as "0". Battery "0" shows the
     * low text and "1" the normal text. Any parse or conversion exception logs and returns the raw
     * content.
     */
    public final String formatValue(String content, int venterTag) {
        String free = "0";
        if (measureObjects == null) {
            measureObjects = MeasureConverter.getMeasureMap();
        }

        try {
            String unit;
            if (venterTag == 0) {
                return content;
            } else if (venterTag == 1) {
                if (currentIdIndex == 0) {
                    return content;
                }
                unit = idFormats.get(currentIdIndex);
            } else if (venterTag == 2) {
                if (currentObdIndex == 0) {
                    return content;
                }
                unit = idFormats.get(currentObdIndex);
            } else if (venterTag == 3) {
                if (currentTempIndex == 0) {
                    return content;
                }
                unit = temperatureUnits.get(currentTempIndex);
            } else if (venterTag == 4) {
                if (currentPreIndex == 0) {
                    return content;
                }
                unit = pressureUnits.get(currentPreIndex);
            } else if (venterTag == 5) {
                switch (content) {
                    case "0":
                        return mContext.getResources().getString(R.string.tpms_battery_low);
                    case "1":
                        return mContext.getResources().getString(R.string.tv_status_normal);
                    default:
                        break;
                }
                return content;
            } else {
                return content;
            }

            if (unit == null) {
                return content;
            }

            if (!measureObjects.containsKey(unit)) {
                // Hex IDs are shown in decimal when that format is selected
                if (unit.equals(mContext.getResources().getString(R.string.tpms_id_dec))) {
                    return decimalFormat.format(Long.parseLong(content, 16));
                }
                return content;
            }

            MeasureObject valueConverter = measureObjects.get(unit);
            double value = valueConverter.toValue(content);
            if (!TextUtils.isEmpty("")) {
                MeasureConverter.updateMeasureMap("", unit, measureObjects);
            }
            return value != 0.0d ? decimalFormat.format(value) : free;
        } catch (Exception ex) {
            Logger.error("MeasureConversionBean", ex.toString() + "");
        }
        return content;
    }

    /**
     * Lets TpmsUnitDialog report a changed row and index back to this fragment.
     */
    public interface ItemChangeListener {
        void onItemSelected(int position, int index);
    }

    /**
     * Pager adapter that takes its views from the base adapter and its tab titles from the tab
     * buttons; a null button list yields no titles.
     */
    public class TitlesPagerAdapter extends ViewPagerAdapter {
        public String[] mTitles;

        public TitlesPagerAdapter(ArrayList<View> views, ArrayList<BasicButtonBean> btns) {
            super(views);
            if (btns != null) {
                mTitles = new String[btns.size()];
                for (int i = 0; i < btns.size(); i++) {
                    mTitles[i] = btns.get(i).getTitle();
                }
            } else {
                mTitles = new String[0];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position > mTitles.length) {
                return "NULL TITLE";
            }
            return mTitles[position];
        }
    }
}
