/*
 * Shows a tire-sensor function screen in one of two modes, chosen by the "diagType" argument. In
 * "0" mode it shows a programming page with a per-tire table of IDs, temperature, pressure and
 * battery state; in "1" mode it shows a learning page with instruction text. onAttach copies the
 * serialized bean's tabs, tire items, buttons and defaults into fields, and onActivityCreated
 * calls setupPager, whose refreshView wires the current page and runs fillTireValues,
 * setupProgramView and bindLearningView, each returning early in the other mode. The selected tire
 * is shared through selectedTire by car tabs, table rows and bottom buttons; page changes, bottom
 * buttons and back go to the diagnose session through sendCommand. When isSyteVexDevice() is true,
 * selections and unit changes are also sent through TpmsManager.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.app.Fragment;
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
import app.core.device.connection.ConnectionState;
import app.caricon.ViewPagerAdapter;
import app.config.AppConfig;
import app.core.main.config.DiagnoseState;
import app.core.pro.module.tpms.TpmsManager;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.diagnose.session.MeasureConverter;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.MessagePictureDialog;
import app.ui.dialog.TpmsUnitDialog;
import app.core.ui.util.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import app.core.common.util.locale.LocaleUtils;

/**
 * State lives in public fields set in onAttach and refreshView. Unit and ID-format indexes survive
 * a rotation or multi-window change only because reloadFragment copies them into the replacement
 * fragment's arguments.
 */
public class TpmsFunctionFragment extends BaseDiagnoseFragment {

    /**
     * Callback handed to TpmsUnitDialog. Per applySelection, type 0 changes the active ID format,
     * 1 the OBD ID format, 2 the temperature unit and 3 the pressure unit; selectedId is the new
     * list index.
     */
    public interface TireSelectListener {
        void onTireSelected(int type, int selectedId);
    }

    /**
     * At most one of programBean and learnBean is set, matching diagType, and reloadFragment
     * serializes that same bean into the new instance.
     */
    public BasicTMPSProgrammingBeam programBean;
    public BasicTMPSLearningBean learnBean;
    public ArrayList<BasicTMPSItemBean> tmpsItems;
    public ArrayList<BasicButtonBean> bottomButtons;
    public ArrayList<BasicButtonBean> tabs;
    public String topShowText;
    public String bottomShowText;
    /**
     * "0" selects the programming layouts and table, "1" the learning layouts and texts; onAttach
     * reads no bean for any other value.
     */
    public String diagType;
    public String title;

    public TextView unitSpinnerText;
    public TextView tireLeftFrontTab;
    public TextView tireRightFrontTab;
    public TextView tireRightRearTab;
    public TextView tireLeftRearTab;
    public TextView tireStandbyTab;
    public TextView lfValue;
    public TextView rfValue;
    public TextView rbValue;
    public TextView lbValue;
    public TextView stValue;
    public LinearLayout tireInfoLayout;
    public TableLayout tireTable;
    public CheckBox fullScreenBox;
    public RelativeLayout carTiresImgLayout;
    public PagerSlidingTabStrip tabStrip = null;
    public MyViewPager viewPager;
    public ArrayList<View> pageViews = new ArrayList<View>();
    public ConnectionState commandSender;
    /**
     * Set in onActivityCreated from whether DIAGNOSE_LIB_PATH exists; it changes how
     * setBottomButtons shows buttons and when the back key may leave the function.
     */
    public boolean libLoaded = false;
    /**
     * Stays false until a background thread sets it 500 ms after onActivityCreated; until then
     * onKeyDown consumes every key.
     */
    public boolean ready = false;
    /**
     * Index into both tabs and pageViews; refreshView binds views only from
     * pageViews.get(currentTab).
     */
    public int currentTab = 0;
    /**
     * Default tire position from the bean, or -1 for none; refreshView copies it into selectedTire
     * whenever it is not -1.
     */
    public int defaultPos = -1;
    /**
     * Tire number 1 to 5, matching the keys of tireNames and the car tab cases, or -1 when nothing
     * is selected. The table highlights row selectedTire - 1.
     */
    public int selectedTire = -1;
    public ArrayList<String> pressureUnits;
    public ArrayList<String> temperatureUnits;
    public ArrayList<String> idFormats;
    public HashMap<String, MeasureObject> measureConversions;
    public SparseArray<String> tireNames;
    public SparseArray<String> tireLabels;
    /**
     * currentId and currentObdId index idFormats (0 hex, 1 dec), currentTempIndex indexes
     * temperatureUnits and currentPreIndex indexes pressureUnits; index 0 makes formatValue return
     * the raw value for that column.
     */
    public int currentId = 0;
    public int currentObdId = 0;
    public int currentPreIndex = 0;
    public int currentTempIndex = 0;
    /**
     * True below API 23; a row with a single info entry then gets six plain cells instead of three
     * cells with a four-column span.
     */
    public boolean lowApi;
    public TpmsManager tpmsManager;
    /**
     * Last change type picked in the unit dialog; it is passed to the next TpmsUnitDialog so the
     * dialog reopens on that type.
     */
    public int lastEventType = 0;
    /**
     * Pattern "0.##" prints at most two decimals and drops trailing zeros, so 12.50 prints "12.5"
     * and 3.456 prints "3.46".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.##");
    public TpmsUnitDialog unitDialog;
    public MessagePictureDialog activeDialog;
    /**
     * Set by refreshView when theme preferences are switchable and "theme_type" is 15 (default
     * 18); together with AppUtils.isDarkTheme it turns tire and learning texts white.
     */
    public boolean darkTheme = false;
    /**
     * A swipe or tab tap to a different page sends a command carrying only the new page index;
     * tire and button fields go out as FF bytes. currentTab itself is not changed here.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (getCurrentTab() == position) {
                return;
            }
            sendCommand(position, -1, -1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };
    /**
     * Registered in refreshView and unregistered in onDestroyView. On the reconnect broadcast it
     * switches commandSender to the manager's current connection and clears its command status, so
     * later selection and unit commands use that connection.
     */
    public BroadcastReceiver tireReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The old commandSender is kept when the manager reports no connection state, so a
            // reconnect broadcast never sets the field to null.
            if (action.equalsIgnoreCase("ReconnectedSytevexSuccess")
                    && TpmsManager.getInstance(mContext).getConnectionState() != null) {
                commandSender = TpmsManager.getInstance(mContext).getConnectionState();
                commandSender.setCommandStatus(false);
            }
        }
    };
    /**
     * Remembers the change type before applying it, so the next unit dialog opens on the same
     * type.
     */
    public TireSelectListener tireListener = new TireSelectListener() {
        @Override
        public void onTireSelected(int type, int selectedId) {
            lastEventType = type;
            applySelection(type, selectedId);
        }
    };

    // Rebuild the tire table: a header row plus one row per tire.
    public final void buildTireTable() {
        // Unit changes and tire selection call this in either mode, but only setupProgramView
        // assigns tireTable, so on the learning page this returns without drawing.
        if (tireTable == null) {
            return;
        }
        // Each call discards every row and rebuilds the table, so the selection highlight and unit
        // headers follow the current fields.
        tireTable.removeAllViews();

        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The header row is added even when there are no tire items, so an empty table still shows
        // its column titles.
        addHeaderRow(cellParams);

        if (tmpsItems == null || tmpsItems.size() <= 0) {
            return;
        }

        for (int i = 0; i < tmpsItems.size(); i++) {
            TableRow row = new TableRow(mContext);
            row.setGravity(Gravity.CENTER);

            // Dark style shows no dividers between cells and adds 10 dp top padding; light style
            // draws dividers between cells.
            if (GDApplication.isDarkStyle()) {
                row.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
                row.setPadding(0, DensityUtils.dpToPx(10.0F), 0, 0);
            } else {
                row.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            }

            // i is 0-based and selectedTire 1-based, so selectedTire 3 highlights the third row.
            // In light style the last row gets a separate bottom drawable instead of the plain
            // selection color.
            if (i == (selectedTire - 1)) {
                if (GDApplication.isDarkStyle()) {
                    row.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.tpms_table_row_selet));
                } else if (i != tmpsItems.size() - 1) {
                    row.setBackgroundColor(ContextCompat.getColor(mContext,
                            R.color.table_item_select));
                } else {
                    row.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.tpms_table_bottom_select));
                }
            } else if (GDApplication.isDarkStyle()) {
                row.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.tpms_table_row_bk));
            }

            // The tire name comes from the item's getPos(), not from its row index, so rows follow
            // list order while their labels follow each item's position.
            String tiresValue = tireNames.get(tmpsItems.get(i).getPos());
            ArrayList<BasicTMPSActiveInfo> infoList = tmpsItems.get(i).getArrTMPSActiveInfo();
            Logger.error("TpmsFunction","tiresValue:" + tiresValue + ",infoList:" + infoList +
                    ",infoList size:" + infoList.size());

            // Three layouts: exactly one info entry is drawn as a failed row in red, with the tire
            // name and that entry's title; two or more entries give one cell per entry; no entries
            // give six cells holding only the tire name.
            if (infoList.size() > 0) {
                if (infoList.size() == 1) {
                    // With three cells the third spans four columns, so 1 + 1 + 4 still covers the
                    // header's six columns; below API 23 six separate cells are used instead.
                    int columnCount = lowApi ? 6 : 3;
                    for (int j = 0; j < columnCount; j++) {
                        TableRow.LayoutParams params = new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT);
                        // The background is set again for every cell. In light style
                        // table_item_failed replaces the selection color chosen above, so a failed
                        // row never shows as selected.
                        if (GDApplication.isDarkStyle()) {
                            if (i == (selectedTire - 1)) {
                                row.setBackground(ContextCompat.getDrawable(mContext,
                                        R.drawable.tpms_table_row_selet));
                            } else {
                                row.setBackground(ContextCompat.getDrawable(mContext,
                                        R.drawable.tpms_table_row_bk));
                            }
                        } else {
                            row.setBackgroundColor(ContextCompat.getColor(mContext,
                                    R.color.table_item_failed));
                        }

                        TextView textCell = createCell(false);
                        textCell.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        if (j == 0) {
                            textCell.setText(tiresValue);
                        } else if (j == 1) {
                            textCell.setText(infoList.get(0).getTitle());
                        } else if (!lowApi) {
                            params.span = 4;
                        }
                        row.addView(textCell, params);
                    }
                } else {
                    // Cell j shows formatValue(title, j), so the column index decides the
                    // conversion: 1 active ID, 2 OBD ID, 3 temperature, 4 pressure, 5 battery.
                    // Cell 0 shows the tire name instead of entry 0's title.
                    for (int j = 0; j < infoList.size(); j++) {
                        TextView cell = createCell(false);

                        if (j == 0) {
                            cell.setText(tiresValue);
                        } else {
                            BasicTMPSActiveInfo info = infoList.get(j);
                            cell.setText(formatValue(info.getTitle(), j));

                            // Non-empty active ID and OBD ID cells get an icon on their right
                            // edge; empty ones are left without an icon.
                            if (j == 1) {
                                if (!TextUtils.isEmpty(info.getTitle())) {
                                    Drawable drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.tpms_active_id);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                            drawable.getMinimumHeight());
                                    cell.setCompoundDrawables(null, null, drawable, null);
                                }
                            } else if (j == 2) {
                                if (!TextUtils.isEmpty(info.getTitle())) {
                                    Drawable drawable = ContextCompat.getDrawable(mContext,
                                            R.drawable.tpms_obd_id);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                            drawable.getMinimumHeight());
                                    cell.setCompoundDrawables(null, null, drawable, null);
                                }
                            }

                            // Compares the raw titles, not the formatted text: "1A2B" and "1a2b"
                            // match and stay black, while "1A2B" and "3C4D" turn both ID cells
                            // red.
                            if (j == 1 || j == 2) {
                                if (!TextUtils.isEmpty(infoList.get(1).getTitle())
                                        && !TextUtils.isEmpty(infoList.get(2).getTitle())
                                        && !infoList.get(1).getTitle().equalsIgnoreCase(
                                                infoList.get(2).getTitle())) {
                                    cell.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                }
                            }
                        }
                        row.addView(cell, cellParams);
                    }
                }
            } else {
                for (int j = 0; j < 6; j++) {
                    TextView cell = createCell(false);
                    if (j == 0) {
                        cell.setText(tiresValue);
                    }
                    row.addView(cell, cellParams);
                }
            }

            // i is copied into a final local for the listener; a row tap passes its 0-based index
            // to selectTire.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTire(index);
                }
            });
            tireTable.addView(row);
        }
    }

    // Add the header row that labels the table columns.
    public final void addHeaderRow(TableRow.LayoutParams cellParams) {
        TableRow headerRow = new TableRow(mContext);
        if (GDApplication.isDarkStyle()) {
            // In dark style the header uses a fixed grey and the table's own background is cleared
            // so the row backgrounds show.
            headerRow.setBackgroundColor(0xFF5B5B5B);
            headerRow.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            tireTable.setBackground(null);
        } else {
            headerRow.setDividerDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.table_h_divider));
            headerRow.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.shape_topleft_radius));
            headerRow.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        headerRow.setGravity(Gravity.CENTER);

        // Each header cell is tagged with its column index 0 to 5. Column 0 stays blank because it
        // sits above the tire names.
        for (int i = 0; i < 6; i++) {
            TextView headerCell = createCell(true);
            headerCell.setTag(i);

            switch (i) {
                case 0:
                    break;
                case 1: {
                    // Reads idFormats and the unit lists, so initTextResources must run first;
                    // refreshView does that before setupProgramView. With currentId 1 the header
                    // reads the active-ID label, a line break, then the dec label in brackets.
                    String format = idFormats.get(currentId);
                    headerCell.setText(mContext.getResources().getString(R.string.tpms_active_id)
                            + "\n(" + format + ")");
                    break;
                }
                case 2: {
                    String format = idFormats.get(currentObdId);
                    headerCell.setText(mContext.getResources().getString(R.string.tpms_obd_read)
                            + "\n(" + format + ")");
                    break;
                }
                case 3:
                    headerCell.setText(temperatureUnits.get(currentTempIndex));
                    break;
                case 4:
                    headerCell.setText(pressureUnits.get(currentPreIndex));
                    break;
                case 5:
                    headerCell.setText(mContext.getResources().getString(R.string.tpms_Battery_status));
                    break;
            }
            headerRow.addView(headerCell, cellParams);
        }
        tireTable.addView(headerRow);
    }

    public final int getCurrentTab() {
        return currentTab;
    }

    // Create a cell for the table.
    public final TextView createCell(boolean isHeader) {
        TextView textView = new TextView(mContext);
        int textColor;

        if (GDApplication.isDarkStyle()) {
            textColor = isHeader ? 0xFFCECECE : 0xFFFFFFFF;
        } else {
            textColor = ContextCompat.getColor(mContext, android.R.color.black);
        }
        textView.setTextColor(textColor);
        textView.setTextSize(NetworkUtils.getTextSize(mContext, R.dimen.common_text_size));
        textView.setMinHeight(isHeader ? (int) mContext.getResources().getDimension(R.dimen.dp_64)
                : (int) mContext.getResources().getDimension(R.dimen.dp_60));
        textView.setMaxLines(2);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    // Lazily build the tire names and the ID format and unit lists.
    public final void initTextResources() {
        // Keys 1 to 5 are the tire numbers used by selectedTire, item getPos() values and the i +
        // 1 lookup in fillTireValues.
        if (tireNames == null) {
            tireNames = new SparseArray<String>();
            tireNames.put(1, mContext.getResources().getString(R.string.tpms_tires_fl));
            tireNames.put(2, mContext.getResources().getString(R.string.tpms_tires_fr));
            tireNames.put(3, mContext.getResources().getString(R.string.tpms_tires_rr));
            tireNames.put(4, mContext.getResources().getString(R.string.tpms_tires_rl));
            tireNames.put(5, mContext.getResources().getString(R.string.tpms_tires_st));
        }
        if (tireLabels == null) {
            tireLabels = new SparseArray<String>();
        }
        // List order is relied on elsewhere: index 0 counts as the raw input format in
        // formatValue, and applySelection sends index + 1 to the device, so Bar (index 2) goes out
        // as "03".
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
            temperatureUnits.add("\u2103"); // Celsius
            temperatureUnits.add("\u2109"); // Fahrenheit
        }
    }

    // Handle the learning screen interactions.
    public final void bindLearningView() {
        // Returns in programming mode, so the learning-page view ids are looked up only on
        // learning layouts.
        if (diagType.equals("0")) return;
        tireInfoLayout.setVisibility(View.VISIBLE);
        // Views come from the current tab's page only; pages of other tabs keep their default
        // content.
        carTiresImgLayout = (RelativeLayout) pageViews.get(currentTab).findViewById(R.id.rl_show_cartires_img);
        TextView infoText = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_learning_info);
        TextView tipsText = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_learning_steps);
        TextView processTitle = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_learning_process);

        if (AppUtils.isDarkTheme(mContext) || darkTheme) {
            infoText.setTextColor(Color.WHITE);
            tipsText.setTextColor(Color.WHITE);
            processTitle.setTextColor(Color.WHITE);
        }
        
        fullScreenBox = (CheckBox) pageViews.get(currentTab).findViewById(R.id.img_full);
        // Checking the box hides the car image and shows the "off" icon; unchecking restores both.
        fullScreenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    carTiresImgLayout.setVisibility(View.GONE);
                    fullScreenBox.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.full_screen_img_off));
                } else {
                    carTiresImgLayout.setVisibility(View.VISIBLE);
                    fullScreenBox.setBackground(ContextCompat.getDrawable(mContext,
                            R.drawable.full_screen_img));
                }
            }
        });
        
        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout stepsLayout = (LinearLayout) pageViews.get(currentTab)
                .findViewById(R.id.ll_learning_steps);
        
        // An empty top text hides only the info line, while an empty bottom text hides the whole
        // steps layout including its title.
        if (!StringUtils.isEmpty(topShowText)) {
            infoText.setText(topShowText);
        } else {
            infoText.setVisibility(View.GONE);
        }
        
        if (!StringUtils.isEmpty(bottomShowText)) {
            tipsText.setText(bottomShowText);
        } else {
            stepsLayout.setVisibility(View.GONE);
        }
        
        // With no tire items there is nothing to place on the car image, so the image and its
        // full-screen toggle are hidden.
        if (tmpsItems.size() == 0) {
            carTiresImgLayout.setVisibility(View.GONE);
            fullScreenBox.setVisibility(View.GONE);
        }
    }

    // Set up the ViewPager and tab layout.
    public final void setupPager() {
        viewPager = (MyViewPager) getView().findViewById(R.id.tpms_viewpager);
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs_tpmsfunction);
        tabStrip.setTextSize(22);
        tabStrip.setShouldExpand(true);
        tabStrip.setIsdividerPaddingShow(false);
        tabStrip.setTabWidth(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflates one page per tab button; diagType picks the programming or learning layout for
        // every page.
        for (int i = 0; i < tabs.size(); i++) {
            if (diagType.equals("0")) {
                pageViews.add(inflater.inflate(R.layout.tpms_function_program, null));
            } else {
                pageViews.add(inflater.inflate(R.layout.tpms_function_learn, null));
            }
        }

        // In multi-window at 33 or 50 percent the pages just inflated are discarded and portrait
        // layouts used instead; onMultiWindowChange reloads the fragment on the same two values so
        // this choice is made again.
        if (isMultiWindow && (getWindowPercent() == 33 || getWindowPercent() == 50)) {
            pageViews.clear();
            for (int i = 0; i < tabs.size(); i++) {
                if (diagType.equals("0")) {
                    pageViews.add(inflater.inflate(R.layout.tpms_function_program_port, null));
                } else {
                    pageViews.add(inflater.inflate(R.layout.tpms_function_learn_port, null));
                }
            }
        }

        TirePagerAdapter adapter = new TirePagerAdapter(pageViews, tabs);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Opens on the bean's default tab before refreshView binds the views of that page.
        viewPager.setCurrentItem(getCurrentTab());

        if (GDApplication.isDarkStyle()) {
            tabStrip.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            if (tabStrip.getLayoutParams() instanceof ViewGroup.LayoutParams) {
                tabStrip.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        refreshView();
    }
    
    /**
     * Takes page titles from the tab buttons' titles in order; a null button list gives no titles.
     */
    public class TirePagerAdapter extends ViewPagerAdapter {
        public String pageTitles[];

        public TirePagerAdapter(ArrayList<View> pageViews, ArrayList<BasicButtonBean> tabButtons) {
            super(pageViews);
            if (tabButtons != null) {
                pageTitles = new String[tabButtons.size()];
                for (int i = 0; i < tabButtons.size(); i++) {
                    BasicButtonBean button = tabButtons.get(i);
                    pageTitles[i] = button.getTitle();
                }
            } else {
                this.pageTitles = new String[0];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position > pageTitles.length) {
                return "NULL TITLE";
            }
            return pageTitles[position];
        }
    }
    
    // Handle the programming screen interactions.
    public final void setupProgramView() {
        // Returns in learning mode, so tireTable and the unit control stay null there.
        if (diagType.equals("1")) return;
        tireInfoLayout.setVisibility(View.VISIBLE);
        // Loads the conversion map that formatValue looks up by unit label.
        measureConversions = MeasureConverter.getMeasureMap();
        tireTable = (TableLayout) pageViews.get(currentTab).findViewById(R.id.table_tpmsinfo);
        unitSpinnerText = (TextView) pageViews.get(currentTab)
                .findViewById(R.id.tv_spinner_unit);
        
        unitSpinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at most one unit dialog at a time, seeded with the current indexes;
                // choices come back through tireListener and applySelection.
                if (unitDialog == null || !unitDialog.isShowing()) {
                    unitDialog = new TpmsUnitDialog(mContext, lastEventType, currentId, currentObdId,
                            currentTempIndex, currentPreIndex, tireListener);
                    unitDialog.show();
                }
            }
        });
        if (GDApplication.isDarkStyle()) {
            tireTable.setDividerDrawable(ContextCompat
                    .getDrawable(mContext, R.drawable.table_h_divider_ourauto));
        }
        buildTireTable();
    }

    /**
     * Shows selectedTire on the car tabs; -1 leaves them as they are, and any value outside 1 to 5
     * clears all five.
     */
    public final void updateTireSelection() {
        if (selectedTire == -1) {
            return;
        }

        tireLeftFrontTab.setSelected(false);
        tireLeftRearTab.setSelected(false);
        tireRightRearTab.setSelected(false);
        tireRightFrontTab.setSelected(false);
        tireStandbyTab.setSelected(false);

        switch (selectedTire) {
            case 1:
                tireLeftFrontTab.setSelected(true);
                break;
            case 2:
                tireRightFrontTab.setSelected(true);
                break;
            case 3:
                tireRightRearTab.setSelected(true);
                break;
            case 4:
                tireLeftRearTab.setSelected(true);
                break;
            case 5:
                tireStandbyTab.setSelected(true);
                break;
        }
    }

    public final void refreshView() {
        // Returns without binding anything when the default tab is past the end of tabs, for
        // example default tab 3 with three tabs.
        if (currentTab >= tabs.size()) {
            return;
        }
        setBottomButtons(bottomButtons);

        // The bean's default position overrides the current selection each time this runs.
        if (defaultPos != -1) {
            selectedTire = defaultPos;
        }

        tireLeftFrontTab = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lf);
        tireRightFrontTab = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rf);
        tireRightRearTab = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rb);
        tireLeftRearTab = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lb);
        tireStandbyTab = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_st);

        // Car tab taps go to this fragment's onClick, which maps view ids to tire numbers.
        tireLeftFrontTab.setOnClickListener(this);
        tireRightFrontTab.setOnClickListener(this);
        tireRightRearTab.setOnClickListener(this);
        tireLeftRearTab.setOnClickListener(this);
        tireStandbyTab.setOnClickListener(this);

        updateTireSelection();

        lfValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lf_value);
        rfValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rf_value);
        rbValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_rb_value);
        lbValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_lb_value);
        stValue = (TextView) pageViews.get(currentTab).findViewById(R.id.tv_tires_st_value);

        if (GDApplication.isThemeSwitchable() && !GDApplication.isFixedTheme()) {
            darkTheme = PreferenceStore.getInstance(mContext).getInt("theme_type", 18) == 15;
        }
        applyTireTextColor();

        tireInfoLayout = (LinearLayout) pageViews.get(currentTab).findViewById(R.id.ll_show_tires_info);
        // Must run before fillTireValues and setupProgramView, which read tireNames, idFormats and
        // the unit lists.
        initTextResources();
        fillTireValues();
        setupProgramView();
        bindLearningView();
        
        // Refreshes the connection and registers the reconnect receiver. When
        // rightBottomClickEvent left a selection pending on tab index 1, it is resent once and the
        // flag cleared; with currentTab 1 and selectedTire 2 the command is "00020202".
        if (GDApplication.isSyteVexDevice()) {
            commandSender = tpmsManager.getConnectionState();
            registerTireReceiver();
            if (tpmsManager.isPendingSelect() && currentTab == 1 && commandSender != null) {
                commandSender.setCommandStatus(false);
                String cmd = "00020" + (currentTab + 1) + "0" + selectedTire;
                tpmsManager.sendSelectCommand(commandSender, cmd);
                tpmsManager.setPendingSelect(false);
            }
        }

        String country = LocaleUtils.getCountry();
        // Outside the HK and CN locales the IMMEDIATE_IM item of the right menu is hidden.
        if (!"HK".equalsIgnoreCase(country) && !"CN".equalsIgnoreCase(country)) {
            resetRightVisible(IMMEDIATE_IM, false);
        }
        
        // In any dark mode the text children of the first three bottom-right button layouts are
        // turned white; slots that are null or not RelativeLayouts are skipped.
        if (GDApplication.isDarkStyle() || AppUtils.isDarkTheme(mContext) || darkTheme) {
            for (int i = 0; i < 3; i++) {
                View view = getBottomRightView(i);
                if (view == null) continue;
                if (view instanceof RelativeLayout) {
                    int childCount = ((RelativeLayout) view).getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View child = ((RelativeLayout) view).getChildAt(j);
                        if (child == null) continue;
                        if (child instanceof TextView) {
                            ((TextView) child).setTextColor(
                                    mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
                        }
                    }
                }
            }
        }
    }

    /**
     * The table is rebuilt before any device command, so the display changes even without a
     * device. Type 1 (OBD ID format) only changes the display.
     */
    public final void applySelection(int eventType, int selectId) {
        switch (eventType) {
            case 0:
                currentId = selectId;
                buildTireTable();
                if (!GDApplication.isSyteVexDevice() || commandSender == null) return;
                commandSender.setCommandStatus(false);
                // The value is index + 1 with one leading zero, so dec (index 1) sends "02" under
                // code "01"; the lists have at most three entries, so the value keeps two digits.
                tpmsManager.sendUnitCommand(commandSender, "01", "0" + (currentId + 1));
                break;
            case 1:
                currentObdId = selectId;
                buildTireTable();
                break;
            case 2:
                currentTempIndex = selectId;
                buildTireTable();
                if (!GDApplication.isSyteVexDevice() || commandSender == null) return;
                commandSender.setCommandStatus(false);
                tpmsManager.sendUnitCommand(commandSender, "03", "0" + (currentTempIndex + 1));
                break;
            case 3:
                currentPreIndex = selectId;
                buildTireTable();
                if (!GDApplication.isSyteVexDevice() || commandSender == null) return;
                commandSender.setCommandStatus(false);
                tpmsManager.sendUnitCommand(commandSender, "02", "0" + (currentPreIndex + 1));
                break;
            default:
                break;
        }
    }

    public final void registerTireReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ReconnectedSytevexSuccess");
        mContext.registerReceiver(tireReceiver, filter);
    }

    @Override
    public String getTitle() {
        // Returns null instead of an empty title.
        if (!StringUtils.isEmpty(title)) {
            return title;
        }
        return null;
    }

    /**
     * rowIndex is 0-based, so row i selects tire i + 1 whatever that row's getPos() is; an index
     * outside 0 to 4 clears every tab and leaves selectedTire unchanged.
     */
    public final void selectTire(int rowIndex) {
        tireLeftFrontTab.setSelected(false);
        tireLeftRearTab.setSelected(false);
        tireRightRearTab.setSelected(false);
        tireRightFrontTab.setSelected(false);
        tireStandbyTab.setSelected(false);

        switch (rowIndex + 1) {
            case 1:
                selectedTire = 1;
                tireLeftFrontTab.setSelected(true);
                buildTireTable();
                break;
            case 2:
                selectedTire = 2;
                tireRightFrontTab.setSelected(true);
                buildTireTable();
                break;
            case 3:
                selectedTire = 3;
                tireRightRearTab.setSelected(true);
                buildTireTable();
                break;
            case 4:
                selectedTire = 4;
                tireLeftRearTab.setSelected(true);
                buildTireTable();
                break;
            case 5:
                selectedTire = 5;
                tireStandbyTab.setSelected(true);
                buildTireTable();
                break;
        }

        // The select command goes out even when the selection did not change; tab 0 with tire 4
        // gives "00020104".
        if (GDApplication.isSyteVexDevice() && commandSender != null) {
            commandSender.setCommandStatus(false);
            String cmd = "00020" + (currentTab + 1) + "0" + selectedTire;
            tpmsManager.sendSelectCommand(commandSender, cmd);
        }
    }

    public final void reloadFragment() {
        // Any open unit dialog is dismissed before the fragment is replaced.
        if (unitDialog != null && unitDialog.isShowing()) {
            unitDialog.dismiss();
        }

        Fragment newFragment = new TpmsFunctionFragment();
        Bundle args = new Bundle();

        // Only the bean for the current mode and the four unit indexes are passed; currentTab and
        // selectedTire are not, so the new instance starts from the bean's defaults.
        if (diagType.equals("0")) {
            args.putString("diagType", "0");
            args.putSerializable("tpmsProgramBean", programBean);
        } else {
            args.putString("diagType", "1");
            args.putSerializable("tpmsLearnBean", learnBean);
        }
        // These keys must match the ones onAttach reads, or the new instance falls back to index
        // 0.
        args.putInt("currentId", currentId);
        args.putInt("currentOBDId", currentObdId);
        args.putInt("currentPre", currentPreIndex);
        args.putInt("currentTemp", currentTempIndex);
        newFragment.setArguments(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, newFragment);
        // commitAllowingStateLoss lets the replacement go through even after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Needs all ten tire views found by refreshView; in light themes the colors from the layout
     * are left alone.
     */
    public final void applyTireTextColor() {
        if (AppUtils.isDarkTheme(mContext) || darkTheme) {
            tireLeftFrontTab.setTextColor(Color.WHITE);
            tireRightFrontTab.setTextColor(Color.WHITE);
            tireRightRearTab.setTextColor(Color.WHITE);
            tireLeftRearTab.setTextColor(Color.WHITE);
            tireStandbyTab.setTextColor(Color.WHITE);
            lfValue.setTextColor(Color.WHITE);
            rfValue.setTextColor(Color.WHITE);
            rbValue.setTextColor(Color.WHITE);
            lbValue.setTextColor(Color.WHITE);
            stValue.setTextColor(Color.WHITE);
        }
    }

    public final void fillTireValues() {
        if (tmpsItems == null || tmpsItems.size() <= 0) {
            return;
        }
        // Fewer than five items hides the spare-tire tab; five or more shows it.
        if (tmpsItems.size() < 5) {
            tireStandbyTab.setVisibility(View.GONE);
        } else {
            tireStandbyTab.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < tmpsItems.size(); i++) {
            // Item i is labelled by tireNames.get(i + 1), so values follow list order here, unlike
            // buildTireTable, which uses getPos().
            String tires = tireNames.get(i + 1);
            String id = tmpsItems.get(i).getValue();
            Logger.error("TpmsFunction","setTiresId ---- tires:" + tires + " value:" + id);
            // Items with an empty value are skipped, so their value view keeps whatever text it
            // had.
            if (StringUtils.isEmpty(id)) {
                continue;
            }

            String displayId = mContext.getResources().getString(R.string.tpms_tires_id) + id;
            String lf = mContext.getResources().getString(R.string.tpms_tires_fl);
            String rf = mContext.getResources().getString(R.string.tpms_tires_fr);
            String rb = mContext.getResources().getString(R.string.tpms_tires_rr);
            String lb = mContext.getResources().getString(R.string.tpms_tires_rl);
            String st = mContext.getResources().getString(R.string.tpms_tires_st);

            TextView view = null;
            // The tire name is matched against the same resource strings to pick its value view; a
            // name matching none of them is skipped.
            if (tires.equals(lf)) {
                view = lfValue;
            } else if (tires.equals(rf)) {
                view = rfValue;
            } else if (tires.equals(rb)) {
                view = rbValue;
            } else if (tires.equals(lb)) {
                view = lbValue;
            } else if (tires.equals(st)) {
                view = stValue;
            } else {
                continue;
            }

            view.setText(displayId);
        }
    }

    public final void showActiveDialog() {
        // At most one hint dialog is shown; onActivityCreated calls this only while
        // AppConfig.showTpmsActiveTip is set and clears it first.
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        activeDialog = new MessagePictureDialog(
                mContext,
                R.string.tpms_active_title,
                R.string.tpms_active_tip,
                R.drawable.tpms_active_picture,
                false);
        activeDialog.setPositiveButton(R.string.btn_confirm, true, null);
        activeDialog.show();
    }

    public final void setBottomButtons(ArrayList<BasicButtonBean> btns) {
        // No buttons means nothing is changed. With the diagnose library present a single button
        // is not shown and larger sets use state 1; otherwise state 0 is used.
        int count = btns == null ? 0 : btns.size();
        if (count == 0) {
            return;
        }
        int state = 0;
        if (libLoaded) {
            if (btns.size() == 1) {
                return;
            }
            state = 1;
        }
        resetBottomRightMenu(state, btns);
    }

    public final void showExitDialog() {
        // Shows no dialog: it sends a command whose tab, tire and button fields are all -1, so
        // every byte goes out as FF.
        sendCommand(-1, -1, -1);
    }

    // Convert a column value into the selected ID format or unit.
    public final String formatValue(String value, int position) {
        // The map is loaded here as well because row cells can be formatted before
        // setupProgramView has assigned it.
        if (measureConversions == null) {
            measureConversions = MeasureConverter.getMeasureMap();
        }
        try {
            String newValue = "";
            // Position 0 returns the name unchanged. Positions 1 to 4 return the raw value while
            // their index is 0. Otherwise a unit label found in the conversion map is converted
            // with toValue, and a result of 0 prints as "0".
            switch (position) {
                case 0:
                    return value;
                case 1: {
                    if (currentId == 0) {
                        return value;
                    }
                    String idType = idFormats.get(currentId);
                    if (idType == null) {
                        return value;
                    }
                    if (measureConversions.containsKey(idType)) {
                        double metric = measureConversions.get(idType).toValue(value);
                        if (!TextUtils.isEmpty(newValue)) {
                            MeasureConverter.updateMeasureMap(newValue, idType, measureConversions);
                        }
                        return metric == 0 ? "0" : decimalFormat.format(metric);
                    } else if (idType.equals(mContext.getResources()
                            .getString(R.string.tpms_id_dec))) {
                        // The dec format reads the raw ID as hexadecimal: "1A2B" parses to 6699
                        // and prints "6699". A non-hex value throws, which is logged by the catch
                        // below and the raw value is returned.
                        long decimalValue = Long.parseLong(value, 16);
                        return decimalFormat.format(decimalValue);
                    } else {
                        return value;
                    }
                }
                case 2: {
                    if (currentObdId == 0) {
                        return value;
                    }
                    String obdType = idFormats.get(currentObdId);
                    if (obdType == null) {
                        return value;
                    }
                    if (measureConversions.containsKey(obdType)) {
                        double tempMetric = measureConversions.get(obdType).toValue(value);
                        if (!TextUtils.isEmpty(newValue)) {
                            MeasureConverter.updateMeasureMap(newValue, obdType, measureConversions);
                        }
                        return tempMetric == 0 ? "0" : decimalFormat.format(tempMetric);
                    } else if (obdType.equals(mContext.getResources()
                            .getString(R.string.tpms_id_dec))) {
                        long decimalValue = Long.parseLong(value, 16);
                        return decimalFormat.format(decimalValue);
                    }
                    break;
                }
                case 3: {
                    if (currentTempIndex == 0) {
                        return value;
                    }
                    String measure = temperatureUnits.get(currentTempIndex);
                    if (measure == null) {
                        return value;
                    }
                    if (measureConversions.containsKey(measure)) {
                        double tempMetric = measureConversions.get(measure).toValue(value);
                        if (!TextUtils.isEmpty(newValue)) {
                            MeasureConverter.updateMeasureMap(newValue, measure, measureConversions);
                        }
                        return tempMetric == 0 ? "0" : decimalFormat.format(tempMetric);
                    } else if (measure.equals(mContext.getResources()
                            .getString(R.string.tpms_id_dec))) {
                        long decimalValue = Long.parseLong(value, 16);
                        return decimalFormat.format(decimalValue);
                    }
                    break;
                }
                case 4: {
                    if (currentPreIndex == 0) {
                        return value;
                    }
                    String measure = pressureUnits.get(currentPreIndex);
                    if (measure == null) {
                        return value;
                    }
                    if (measureConversions.containsKey(measure)) {
                        double tempMetric = measureConversions.get(measure).toValue(value);
                        if (!TextUtils.isEmpty(newValue)) {
                            MeasureConverter.updateMeasureMap(newValue, measure, measureConversions);
                        }
                        return tempMetric == 0 ? "0" : decimalFormat.format(tempMetric);
                    } else if (measure.equals(mContext.getResources()
                            .getString(R.string.tpms_id_dec))) {
                        long decimalValue = Long.parseLong(value, 16);
                        return decimalFormat.format(decimalValue);
                    }
                    break;
                }
                case 5: {
                    // Battery column: "1" becomes the normal-status text, "0" the low-battery
                    // text, and any other code is shown as received.
                    switch (value) {
                        case "1":
                            value = mContext.getResources().getString(R.string.tv_status_normal);
                            break;
                        case "0":
                            value = mContext.getResources().getString(R.string.tpms_battery_low);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        	// Any conversion or parse failure falls through to return the unchanged value.
        	Logger.error("MeasureConversionBean", "" + e.toString());
        }
        return value;
    }

    // Command layout: tab (1 byte), tire (2 bytes), FF FF, button (2 bytes); -1 is sent as FF bytes.
    public final void sendCommand(int rowBeanId, int tireNumber, int modifier){
        // A progress dialog is shown before sending and is not dismissed here.
        DialogUtils.showProgressDialog(mContext);
        // Example: sendCommand(-1, 3, 2) builds FF, the two tire bytes for 3, FF FF, then the two
        // button bytes for 2, seven bytes in total.
        byte[] rowBytes = (rowBeanId != -1) ? ByteHexHelper.intToHexBytes(rowBeanId) : new byte[]{(byte)0xFF};
        byte[] tireBytes = (tireNumber != -1) ? ByteHexHelper.intToTwoHexBytes(tireNumber) : new byte[]{(byte)0xFF, (byte)0xFF};
        byte[] methodBytes = (modifier != -1) ? ByteHexHelper.intToTwoHexBytes(modifier) : new byte[]{(byte)0xFF, (byte)0xFF};
        byte[] fixedEnd = new byte[]{(byte)0xFF, (byte)0xFF};

        byte[] combined = ByteHexHelper.appendByteArray(rowBytes, tireBytes);
        combined = ByteHexHelper.appendByteArray(combined, fixedEnd);
        byte[] finalCommand = ByteHexHelper.appendByteArray(combined, methodBytes);

        Logger.error("TpmsFunction", "发送指令-----------:" + ByteHexHelper.bytesToHexString(finalCommand));
        // The bytes are sent under command code "93" through the diagnose session.
        getDiagnoseSession().sendCommand("93", finalCommand);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        libLoaded = FileUtils.exists(DiagnoseConstants.DIAGNOSE_LIB_PATH);
        lowApi = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        // tpmsManager must be set before setupPager, because setupPager ends in refreshView, which
        // uses it on these devices.
        if (GDApplication.isSyteVexDevice()) {
            tpmsManager = TpmsManager.getInstance(mContext);
            resetTitleRightMenu(R.drawable.select_right_top_btn_home,
                    com.launch.core.R.drawable.select_right_top_btn_feedback);
        }

        setupPager();
        
        // ready turns true 500 ms later on a background thread; back presses before then are
        // consumed by onKeyDown.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                ready = true;
            }
        }.start();

        // The flag is cleared before showing, so the hint appears once while the flag stays false.
        if (AppConfig.showTpmsActiveTip) {
            AppConfig.showTpmsActiveTip = false;
            showActiveDialog();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (args != null) {
            diagType = args.getString("diagType");

            // diagType is expected in the arguments; if the bean for the mode is missing, the
            // method returns and the lists stay null.
            if (diagType.equals("0")) {
                programBean = (BasicTMPSProgrammingBeam) args.getSerializable("tpmsProgramBean");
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
                learnBean = (BasicTMPSLearningBean) args.getSerializable("tpmsLearnBean");
                if (learnBean == null) {
                    return;
                }
                title = learnBean.getTitle();
                bottomButtons = learnBean.getTMPSBtn();
                tmpsItems = learnBean.getTMPSItem();
                tabs = learnBean.getTMPSTab();
                currentTab = learnBean.getDefultTab();
                defaultPos = learnBean.getDefultPos();
                topShowText = learnBean.getStrTopShow();
                bottomShowText = learnBean.getStrBottomShow();
            }

            // Saved indexes are read only when present, so a fresh launch keeps index 0 (hex and
            // the first unit).
            if (args.containsKey("currentId")) {
                currentId = args.getInt("currentId");
            }
            if (args.containsKey("currentOBDId")) {
                currentObdId = args.getInt("currentOBDId");
            }
            if (args.containsKey("currentPre")) {
                currentPreIndex = args.getInt("currentPre");
            }
            if (args.containsKey("currentTemp")) {
                currentTempIndex = args.getInt("currentTemp");
            }
            
            Logger.error("TpmsFunction","tpmsbean: defulttab:" + currentTab + ",defultTires:" + defaultPos +
            		",title:" + title + ",tpmsTab:" + tabs.size() + ",btn:" + bottomButtons.size() +
            		",tpmsitem:" + tmpsItems.size());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // All car tabs are cleared first; a view id other than the five tabs leaves them cleared
        // and selectedTire unchanged.
        tireLeftFrontTab.setSelected(false);
        tireLeftRearTab.setSelected(false);
        tireRightRearTab.setSelected(false);
        tireRightFrontTab.setSelected(false);
        tireStandbyTab.setSelected(false);

        switch (v.getId()) {
            // View ids map to tire numbers: lf 1, rf 2, rb 3, lb 4, st 5, the same numbering as
            // tireNames.
            case R.id.tv_tires_lb:
                selectedTire = 4;
                tireLeftRearTab.setSelected(true);
                buildTireTable();
                break;
            case R.id.tv_tires_lf:
                selectedTire = 1;
                tireLeftFrontTab.setSelected(true);
                buildTireTable();
                break;
            case R.id.tv_tires_rb:
                selectedTire = 3;
                tireRightRearTab.setSelected(true);
                buildTireTable();
                break;
            case R.id.tv_tires_rf:
                selectedTire = 2;
                tireRightFrontTab.setSelected(true);
                buildTireTable();
                break;
            case R.id.tv_tires_st:
                selectedTire = 5;
                tireStandbyTab.setSelected(true);
                buildTireTable();
                break;
            default:
                break;
        }

        // Sends the select command after any click routed here, including clicks that matched no
        // tire tab.
        if (GDApplication.isSyteVexDevice() && commandSender != null) {
            commandSender.setCommandStatus(false);
            String cmd = "00020" + (currentTab + 1) + "0" + selectedTire;
            tpmsManager.sendSelectCommand(commandSender, cmd);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the fragment so its layouts are inflated again for the new configuration,
        // keeping the bean and unit indexes.
        reloadFragment();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tpms_function, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is registered only on isSyteVexDevice() devices, and unregistering one that
        // was never registered throws, so the exception is caught.
        try {
            if (tireReceiver != null) {
                mContext.unregisterReceiver(tireReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed during the first 500 ms after onActivityCreated.
        if (!ready) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back when diagnosis is not active sends the exit command at once. With diagnose
            // status 1, exit needs DiagnoseState.canExitFunction; with any other status it needs
            // libLoaded. Otherwise a toast is shown and the key consumed.
            if (!isDiagnoseActive()) {
                showExitDialog();
                return true;
            }

            if (getDiagnoseSession().getDiagnoseInfo().getDiagnoseStatue() != 1) {
                if (libLoaded) {
                    showExitDialog();
                    return true;
                }
            } else {
                if (DiagnoseState.canExitFunction) {
                    showExitDialog();
                    return true;
                }
            }

            ToastUtils.showToast(mContext, R.string.dialog_exit_function, 17);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowChange(int pos, int screenSize) {
        super.onMultiWindowChange(pos, screenSize);
        // Only 33 and 50 percent reload, matching the sizes for which setupPager picks portrait
        // layouts; other sizes keep the current layout.
        if (pos == 33 || pos == 50) {
            reloadFragment();
        }
    }

    @Override
    public void rightBottomClickEvent(int btnPos, View btnView) {
        super.rightBottomClickEvent(btnPos, btnView);

        Logger.error("TpmsFunction","---------------当前选择轮胎：" + selectedTire + ", clickIndex=" + btnPos);

        // Marks the connection busy and, on tab index 1, flags the selection as pending so
        // refreshView resends it once.
        if (GDApplication.isSyteVexDevice()) {
            if (commandSender != null) {
                commandSender.setCommandStatus(true);
            }
            if (currentTab == 1) {
                tpmsManager.setPendingSelect(true);
            }
        }

        // A selection outside 0 to 5 is reset to tire 1, so -1 sends tire 1, while 0 is kept and
        // sent as is.
        if (selectedTire < 0 || selectedTire > 5) {
            selectedTire = 1;
        }
        // The bottom button position goes into the command's last two bytes and the tab byte is
        // FF.
        sendCommand(-1, selectedTire, btnPos);
    }

}
