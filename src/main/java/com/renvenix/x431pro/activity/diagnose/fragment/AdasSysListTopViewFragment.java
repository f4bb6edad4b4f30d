/*
 * Runs the ADAS diagnosis screen. It reads the scanned systems from the SysListTopViewUtils
 * singleton and keeps only the ADAS ones for the topology view, the select grid and the state code
 * list. Menu picks, grid taps, key presses and bottom-button presses become "82" commands sent
 * through the diagnose session. onAttach sets dataType, the colour maps and isTablet;
 * onActivityCreated then builds the ADAS list and its type groups before initPanels creates the
 * pages, adapters and buttons, so that order must hold. Every later data change enters through
 * onDataStatusChanged, which rebuilds the lists, refilters the buttons and reshows the current
 * function item. Translation of fault texts runs as a background request that reports to the UI
 * through messageHandler.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.module.dataStatistics.DtcHelpActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.progress.TextProgressBar;
import com.google.android.flexbox.FlexboxLayout;

import app.util.StringUtils;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.cache.CacheManager;
import app.core.data.model.VehicleInfo2;
import app.home.TitleViewFactory;
import app.core.main.activity.menu.adapter.MenuAdapter;
import app.core.main.activity.menu.callback.BottomMenuCallback;
import app.core.main.activity.menu.model.MenuItem;
import app.report.pdf.ReportApi;
import app.diagnose.obdpin.PdfFileNamer;
import app.core.main.activity.scan.adapter.MenuGridAdapter;
import app.core.main.activity.scan.adapter.PageAdapter;
import app.core.main.activity.scan.adapter.ScanListAdapter;
import app.core.main.activity.scan.adapter.StateCodeAdapter;
import app.core.main.activity.scan.adapter.SubItemAdapter;
import app.core.main.activity.scan.adapter.SystemGridAdapter;
import app.core.main.activity.scan.bean.SubItemBean;
import app.core.main.activity.scan.bean.SubMenuBean;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.main.activity.scan.topo.TopMenuView;
import app.nav.VoltageCommander;
import app.core.main.activity.topview.callback.TopViewCallback;
import app.core.main.common.AppFlavor;
import app.util.NetworkUtils;
import app.core.main.listener.ItemClickListener;
import app.core.main.module.dtc.search.DtcSearchHelper;
import app.brarinor.FaultLookup;
import app.core.main.module.hd.HdFallbackLauncher;
import app.core.main.module.hd.HdLauncher;
import app.core.main.module.history.DtcHistoryRecorder;
import app.vds.cdms.ReportData;
import app.core.client.feature.soft.bean.SoftFileInfo;
import app.core.main.module.info.bean.TranslationResult;
import motor.activation.MotorActivation;
import app.core.main.module.repair.RepairInfoLauncher;
import app.util.AppUtils;
import app.core.main.util.DeviceCheck;
import app.core.main.util.ProcessRegistry;
import app.diagnose.session.Translator;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.date.DateConstants;
import app.core.pro.utils.date.DateFormatter;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DiagnoseFlowState;
import app.ui.dialog.DialogUtils;
import app.core.ui.util.DensityUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the ADAS systems as a topology view and as lists, with the functions
 * system select, system scan, calibration and health report.
 */
public class AdasSysListTopViewFragment extends BaseDiagnoseFragment implements TopViewCallback, BottomMenuCallback {
    /**
     * Created once in initPanels over adasSystemInfo, systemGroupMap and stateColorMap;
     * onDataStatusChanged later hands it each rebuilt group map through setUpdateData.
     */
    public TopMenuView topMenuView;
    public FrameLayout topViewContainer;
    /**
     * Switches the pager between the top view (page 0) and the state code list (page 1); its
     * checked id is also one of the conditions in refreshTranslationButton.
     */
    public RadioGroup tabGroup;
    public RadioButton listRadio, topRadio;
    public LinearLayout functionListLayout;
    public LinearLayout systemScanItemLayout;
    /**
     * When checked, the function list is hidden and the ADAS menu of the top view is shown;
     * unchecking reverses both.
     */
    public CheckBox adasSwitch;
    /**
     * Read from the switch's layout params in initFunctionLayout before any toggle, so unchecking
     * can restore the original left margin after checking set it to 0.
     */
    public int adasSwitchMargin;

    /**
     * These are added to pageViews in this order, so the pager indexes are 0 top view, 1 state
     * code list, 2 system select, 3 calibration and 4 system scan list; every setCurrentItem call
     * in this class depends on that order.
     */
    public View topPageView, stateCodePageView, scanPageView, caliPageView, scanListPageView;
    public ExpandableListView stateCodeList;
    public GridView scanGrid, caliGrid, caliSubGrid;
    public ListView systemScanList, topScanList, caliSubItemList, caliItemList;

    /**
     * Maps each scan status constant to an ARGB colour for TopMenuView; initColorMaps fills it
     * from onAttach, before the view that holds this map is created.
     */
    public HashMap<Integer, Integer> stateColorMap = new LinkedHashMap<>();
    public HashMap<Integer, Integer> scanColorMap = new LinkedHashMap<>();
    public SystemGridAdapter systemGridAdapter; // Grid adapter of the system select page

    public MenuGridAdapter menuGridAdapter;        // Calibration function menu adapter
    public SubItemAdapter subItemAdapter;         // Sub Function list adapter
    public StateCodeAdapter stateCodeAdapter;
    /**
     * Replaced from the singleton on each onDataStatusChanged; it holds every scanned system, not
     * only ADAS ones, and feeds the system scan list and the report.
     */
    public ArrayList<BasicSysListTopSystemInfoBean> systemInfoList; // All systems from the scan data
    /**
     * Rebuilt by buildAdasSystemList, so it is ordered by the system type sort key rather than by
     * scan order.
     */
    public ArrayList<BasicSysListTopSystemInfoBean> systemList = new ArrayList<BasicSysListTopSystemInfoBean>(); // ADAS systems shown in the top view

    public LayoutInflater menuInflater, layoutInflater;
    public ScanListAdapter scanListAdapter;  // System scan item list adapter
    public ScanListAdapter topScanListAdapter;  // System list adapter of the system select page (tablet)
    public TitleViewFactory bottomButtonFactory;

    /**
     * Root node of the top view, named "ADAS"; updateAllChoiceState sets its choice flag, and the
     * touch handler ignores it by that name.
     */
    public BasicSysListTopSystemInfoBean adasSystemInfo; // The information of ADAS system

    /**
     * ADAS systems only, ordered by scan status; translateFaultCodes walks it and the translation
     * button tests whether it is empty; null until initStateCodeList runs.
     */
    public ArrayList<BasicSystemStatusBean> statusBeanList; // For state code list to show

    public List<SubMenuBean> systemMenuList;
    /**
     * Set to 0 or 1 when start is pressed in function item 1 or 3; it decides where the continue
     * and clear-code buttons appear and which page the complete-scanning dialog opens.
     */
    public int systemScanStyle; // System scan style
    public TextProgressBar progressBar;
    public PdfFileNamer reportHelper;
    /**
     * Starts from the fragment arguments in onAttach and changes only in onDataStatusChanged; it
     * gates which buttons, taps and key actions are allowed.
     */
    public int dataType; // UI show type
    /**
     * Function item 0 to 3 as used by refreshCurrentItem; each switch method writes it back to the
     * singleton so it survives re-creation of the fragment.
     */
    public int currentFuncItem;
    /**
     * Read from the singleton once in onActivityCreated and tested bit by bit with hasModuleFlag.
     */
    public int scanModuleButtonType; // Bit flags of the function items that may be shown

    /**
     * Key is the system type name, value the ADAS systems of that type in systemList order.
     */
    public HashMap<String, ArrayList<BasicSysListTopSystemInfoBean>> systemGroupMap;

    /**
     * At most one confirm dialog is kept; each show method dismisses the previous one before
     * replacing it.
     */
    public ConfirmDialog3 dialog;

    public List<View> pageViews = new ArrayList<>();
    /**
     * Timestamp made in startReport and read again in onSelectReportFormatBack, so both report
     * steps refer to the same report.
     */
    public String reportTag;
    /**
     * Whether the stop button may be shown while scanning
     */
    public boolean refreshFlag = true;

    /**
     * Swiping is turned off in initTabsAndPager, so pages change only through code.
     */
    public MyViewPager viewPager;
    /**
     * Whether the list layout for tablets is used
     */
    public boolean isTablet = false;

    public TextView showMessageText;

    /**
     * The message text to show on bottom left of scan activity
     */
    public TextView bottomLeftTextOne, bottomLeftTextTwo, bottomLeftTextThree;
    public RelativeLayout bottomLayout;
    public LinearLayout bottomLeftLayout;
    public FlexboxLayout bottomRightLayout;
    /**
     * Holds the items 87, 88, 89 and 90 in that order, so an item's index equals the function item
     * number refreshCurrentItem expects; onActivityCreated relies on this when it picks the first
     * visible item.
     */
    public List<MenuItem> bottomMenuItems = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Passed to the search, activation and lookup helpers in openDtcHelp and matched again in
     * onActivityResultBack.
     */
    public final int helpRequestCode = 4898;
    /**
     * Maps a bottom button's tag index to its string resource; it must list the same order as the
     * arguments of setBottomButtons in initBottomMenu.
     */
    public HashMap<Integer, Integer> buttonStringMap = new HashMap<>();

    /**
     * Filled by doInBackground only when the run was not cancelled; a later press of the
     * translation button reuses it instead of translating again.
     */
    public TranslationResult translationResult;
    public DiagnoseFlowState translateDialog;
    public ProgressBar translateProgress;
    /**
     * Created in initTranslateDialog; the translation callbacks post progressMessage and
     * translateFailMessage to it. A Handler built with no Looper argument uses the Looper of the
     * thread that creates it.
     */
    public Handler messageHandler;
    /**
     * Set on any translation error; translateFaultCodes checks it before each fault code and
     * returns null, and the translation click resets it before each new run.
     */
    public boolean translationCancelled;

    /**
     * Starts as the number of created buttons in setBottomButtons and changes only when
     * setMenuButtonVisible really switches a button; updateBottomButtonLayout sizes buttons from
     * it.
     */
    public int visibleBottomButtonCount = 0;

    /**
     * Kept in creation order, so a button's position here equals the tag index set on it.
     */
    public List<View> bottomButtons = new ArrayList<>();

    /**
     * True while the state code list shows translated text; it is also passed to the report data.
     */
    public boolean translationShown = false;

    /**
     * Message codes for messageHandler; translateTaskId is the request code that doInBackground,
     * onSuccess and onFailure test for.
     */
    public final int progressMessage = 121212;
    public final int translateTaskId = 10086;
    public final int translateFailMessage = 131313;

    /**
     * Last percentage posted for the translation progress bar; reset to 0 at the start of each
     * translation run.
     */
    public int translateProgressValue = 0;

    /**
     * The position indexes systemMenuList, which is also the data of menuGridAdapter, so the two
     * must stay the same list.
     */
    public AdapterView.OnItemClickListener topMenuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final SubMenuBean bean = systemMenuList.get(position);
            // to show submenu list on the page of function list
            showSubItems(bean);
        }
    };

    public AdapterView.OnItemClickListener subItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that come within 1000 ms of the previous one are dropped, so one tap sends one
            // command.
            if (StringUtils.isFastClick(1000L)) {
                return;
            }
            // The item name is recorded, then the command carries the item position shifted by 128
            // in one byte: position 0 gives 0x80 and position 5 gives 0x85, while a position of
            // 128 or more wraps around (128 gives 0x00). The third header byte, 1, equals the one
            // byte that follows, the same length layout sendClearCodes builds.
            SubItemBean item = (SubItemBean) parent.getItemAtPosition(position);
            ProcessRegistry.getInstance().record("" + item.getName());
            getDiagnoseSession().sendCommand("82",
                    new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) (item.getPos() + 128) });
        }
    };

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initPanels, onKeyDown and the configuration handlers cast mContentView to DrawerLayout,
        // so the root of this layout must be a DrawerLayout.
        return inflater.inflate(R.layout.fragment_sys_list_show_adas, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the fragment with the diagnose session before any command is sent from here.
        getDiagnoseSession().registerFragment(this);
        resetRightEnable(PRINT_BUTTON, false);
        layoutInflater = LayoutInflater.from(mContext);
        // Scan style and function item come from the singleton, so a re-created fragment resumes
        // where the switch methods last left it.
        systemScanStyle = SysListTopViewUtils.getInstance().getSystemScanStyle();
        currentFuncItem = SysListTopViewUtils.getInstance().getCurrentFuncItem();
        Logger.info("", "onActivityCreated systemScanStyle:" + systemScanStyle + ",currentFuncItem:" + currentFuncItem);
        systemInfoList = SysListTopViewUtils.getInstance().getArrSysListTopSystemInfo();

        // Must run before groupSystemsByType and initFunctionLayout, which read systemList for the
        // groups and for the visibility of item 87.
        systemList = buildAdasSystemList();

        // The Button type to show in this activity
        scanModuleButtonType = SysListTopViewUtils.getInstance().getScanModuleButtonType();
        // Built before initPanels because the TopMenuView constructor takes this map.
        systemGroupMap = groupSystemsByType();
        menuInflater = LayoutInflater.from(mContext);
        // The factory must exist before initPanels, since initBottomMenu creates the bottom
        // buttons through it.
        bottomButtonFactory = new TitleViewFactory(getActivity(), menuInflater);
        setBottomMenuVisibility(false);
        // The ADAS root bean must exist before initPanels passes it to TopMenuView.
        initAdasSystemInfo();
        initPanels();

        // In portrait or split-screen mode the top view tab is hidden, and a pager still on the
        // top view (page 0) is moved to the list (page 1). getParent is non-null only when the
        // activity is embedded in another one.
        boolean isInMultiWindow = false;
        //flag = true: The current multi window is split screen;flag = false: other mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().getParent() != null) {
            isInMultiWindow = getActivity().getParent().isInMultiWindowMode();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isInMultiWindow) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
                ((RadioButton) mContentView.findViewById(R.id.rb_list)).setChecked(true);
                updateProgressVisibility(true);
            }
            mContentView.findViewById(R.id.rb_top).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.rb_top).setVisibility(View.VISIBLE);
        }
        // A stored item of 0 is replaced by the first visible menu item; for example, if item 87
        // is hidden and item 88 is visible, currentFuncItem becomes 1 and the tab is set to 88.
        if (currentFuncItem == 0) {// Select the first visible function item
            for (int i = 0; i < bottomMenuItems.size(); i++) {
                MenuItem menuItem = bottomMenuItems.get(i);
                if (menuItem.getVisibility() == View.VISIBLE) {
                    currentFuncItem = i;
                    VoltageCommander.getInstance().setCurrentTab(menuItem.getItemId());
                    break;
                }
            }
        }
        // Shows the page and buttons of the chosen function item.
        refreshCurrentItem(currentFuncItem);
    }

    /**
     * A new root bean is made each time; only its name is set, and the touch handler compares
     * against that name.
     */
    public final void initAdasSystemInfo() {
        adasSystemInfo = new BasicSysListTopSystemInfoBean();
        adasSystemInfo.setSystemName("ADAS");
    }

    /**
     * initTabsAndPager must run before updateScanButtons and the top view, since
     * refreshTranslationButton reads tabGroup and the top view lives on topPageView.
     * initBottomMenu must run before updateScanButtons, which looks the buttons up in
     * bottomButtons. initFunctionLayout must run before initMenuLists, whose column count reads
     * functionListLayout.
     */
    public final void initPanels() {
        ((DrawerLayout) mContentView).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        setTitle(R.string.adas_diag);
        initFunctionLayout();
        initBottomMenu();
        initTabsAndPager();
        updateScanButtons();

        progressBar = (TextProgressBar) mContentView.findViewById(R.id.pbbar);
        // This text view belongs to the activity and is shown or hidden by the switch methods only
        // on tablets.
        showMessageText = (TextView) getActivity().findViewById(R.id.show_messege);
        showMessageText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
        initProgressBar();
        // top view
        topViewContainer = (FrameLayout) topPageView.findViewById(R.id.fl_menu_topo);
        // The view keeps the colour map filled in onAttach and the groups built in
        // onActivityCreated.
        topMenuView = new TopMenuView(mContext, adasSystemInfo, systemGroupMap, stateColorMap);
        // Choice marks are off in the top view; onDataStatusChanged turns them off again after
        // each update.
        topMenuView.setShowChoice(false);
        topViewContainer.addView(topMenuView);
        topMenuView.setonDownActionListener(new TopMenuView.OnDownActionListener() {
            @Override
            public void onDown(float x, float y) {
                // Touches are ignored only in the UIShowType_CurrScanning state; other states
                // still open the drawer.
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning) {
                    return;//In scanning, nothing to do
                }

                BasicSysListTopSystemInfoBean selectBean = topMenuView.getSelectedBean();
                // getSelectedBean is null when the touch hits no system, and the ADAS root is
                // skipped by name, so only a real system opens the fault code drawer.
                if (selectBean != null && !selectBean.getSystemName().equals("ADAS")) {
                    DrawerLayout drawerLayout = (DrawerLayout) mContentView;
                    // Sets a light scrim before opening the right drawer.
                    drawerLayout.setScrimColor(0x33000000);
                    drawerLayout.openDrawer(Gravity.RIGHT);

                    // replace swaps out any earlier fault code fragment in the right drawer.
                    // commitAllowingStateLoss still commits after the activity has saved its
                    // state, at the cost of that change being lost on restore.
                    FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                    SysListTopViewRightDTCFragment fragment = new SysListTopViewRightDTCFragment();
                    fragment.setSelectedBean(selectBean);

                    ft.replace(R.id.drawer_topoview_fragment_contanier_right,
                            fragment, SysListTopViewRightDTCFragment.class.getName()).commitAllowingStateLoss();
                }
            }
        });
        // These three read views from pages inflated in initTabsAndPager, so they must stay after
        // it.
        initStateCodeList();
        initMenuLists();
        initSystemScanList();
    }

    public final void initTabsAndPager() {
        tabGroup = (RadioGroup) getActivity().findViewById(R.id.tabs);
        topRadio = (RadioButton) getActivity().findViewById(R.id.rb_top);
        listRadio = (RadioButton) getActivity().findViewById(R.id.rb_list);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The list tab makes its label bold, moves to page 1, lets the progress bar show
                // while scanning, updates the ADAS choice and redraws the state code list.
                if (checkedId == R.id.rb_list) {
                    topRadio.setTypeface(Typeface.DEFAULT);
                    listRadio.setTypeface(Typeface.DEFAULT_BOLD);

                    if (viewPager.getCurrentItem() != 1) {
                        viewPager.setCurrentItem(1);
                    }
                    updateProgressVisibility(true);
                    updateAllChoiceState();
                    stateCodeAdapter.notifyDataSetChanged();

                } else if (checkedId == R.id.rb_top) {
                    // The top tab moves to page 0 and always hides the progress bar, because
                    // updateProgressVisibility gets false.
                    topRadio.setTypeface(Typeface.DEFAULT_BOLD);
                    listRadio.setTypeface(Typeface.DEFAULT);
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    }

                    updateProgressVisibility(false);
                    updateAllChoiceState();
                    topMenuView.invalidate();
                }
                // Try to show button translation or not
                refreshTranslationButton();
            }
        });

        viewPager = (MyViewPager) getActivity().findViewById(R.id.viewPager);
        viewPager.setScrollable(false); //Set ViewPager can't slide
        // Pages are inflated with no parent; PageAdapter attaches them to the pager.
        topPageView = layoutInflater.inflate(R.layout.fragment_sys_list_top_view, null);
        stateCodePageView = layoutInflater.inflate(R.layout.layout_systemstatecode_list_topo, null);
        // isTablet is set in onAttach; a tablet gets the list layout here, so initMenuLists looks
        // for a ListView on this page, while phones get a grid.
        scanPageView = isTablet ? layoutInflater.inflate(R.layout.adas_system_scan_list, null) : layoutInflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
        caliPageView = layoutInflater.inflate(R.layout.item_cali_grid_viewpage, null);
        scanListPageView = layoutInflater.inflate(R.layout.adas_system_scan_list, null);
        // Clearing first keeps a second call from adding the five pages twice.
        pageViews.clear();
        pageViews.add(topPageView);
        pageViews.add(stateCodePageView);
        pageViews.add(scanPageView);
        pageViews.add(caliPageView);
        pageViews.add(scanListPageView);

        PageAdapter pageAdapter = new PageAdapter(mContext, pageViews);
        viewPager.setAdapter(pageAdapter);
        // The offscreen limit equals the page count, so all five pages stay alive and the views
        // found once in the init methods stay in use.
        viewPager.setOffscreenPageLimit(pageViews.size());
    }

    public final void refreshTranslationButton() {
        // The translation button shows only when the session's diagnose status is above 1 and the
        // "is_provides_translation" preference is true, and then either the list tab is checked
        // after the scan ended with at least one ADAS status entry, or the locale test in the last
        // clause holds.
        boolean isTranslationEnabled = getDiagnoseSession().getDiagnoseStatue() > 1
                && PreferenceStore.getInstance(getActivity()).getBoolean("is_provides_translation", false)
                && ((tabGroup.getCheckedRadioButtonId() == R.id.rb_list && dataType == SysListTopViewUtils.UIShowType_ScannEnd
                && statusBeanList != null && !statusBeanList.isEmpty())
                || LocaleUtils.getLanguage().equalsIgnoreCase(""));
        setMenuButtonVisible(getString(R.string.btn_translation), isTranslationEnabled);
    }

    /**
     * Create the translation progress dialog and the handler for its messages.
     */
    @SuppressLint("HandlerLeak")
    public final void initTranslateDialog() {
        // A new dialog is built for each translation run, and touches outside it do not close it.
        translateDialog = new DiagnoseFlowState(getActivity(), false, "", getString(R.string.diag_tip_translating), true);
        translateDialog.setCanceledOnTouchOutside(false);
        translateProgress = translateDialog.getProgressBar();

        // Runs on the thread that calls initTranslateDialog, which is the button click here, so
        // the translation callbacks can touch views only through these messages.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case progressMessage:
                        // Show progress
                        translateProgress.setProgress(msg.arg1);
                        break;
                    case translateFailMessage://Translation failure
                        // After a failure the toast shows, the dialog closes, and the translation
                        // button gets its normal background and enabled text colour back.
                        ToastUtils.showToast(mContext, R.string.translation_failure);

                        if (translateDialog != null && translateDialog.isShowing()) {
                            translateDialog.dismiss();
                        }
                        translationCancelled = true;//For translation failure, don't do sequential translation

                        setMenuButtonBackground(getString(R.string.btn_translation), false);
                        setMenuButtonTextColor(getString(R.string.btn_translation), true);
                        break;
                }
            }
        };
    }

    /**
     * Initialize adapter of expand list view
     */
    public final void initStateCodeList() {
        // The list view lives on the state code page (pager index 1).
        stateCodeList = (ExpandableListView) stateCodePageView.findViewById(R.id.systemStateCodeList);
        // false means ADAS systems only, ordered by scan status.
        statusBeanList = buildStatusList(false);
        stateCodeAdapter = new StateCodeAdapter(getActivity(), statusBeanList, StateCodeAdapter.DEFAULT_MODE, false, (BaseActivity) getActivity());
        stateCodeAdapter.setExpandable(true);
        stateCodeAdapter.setListener(this);
        // Check boxes are off here and are turned off again in refreshAfterDataChange.
        stateCodeAdapter.setShowCheck(false);
        stateCodeList.setAdapter(stateCodeAdapter);
    }

    /**
     * Filter out the ADAS system
     *
     * @return list of ADAS system
     */
    public final ArrayList<BasicSysListTopSystemInfoBean> buildAdasSystemList() {
        // Skips non-ADAS systems and stores a sort key computed from the numeric system type on
        // the beans of systemInfoList themselves. A system type that is not a number makes
        // Integer.parseInt throw NumberFormatException out of this method.
        ArrayList<BasicSysListTopSystemInfoBean> adasSystems = new ArrayList<BasicSysListTopSystemInfoBean>();
        for (BasicSysListTopSystemInfoBean infoBean : systemInfoList) {
            if (!infoBean.isADASSytem())
                continue;
            infoBean.setSysTypeSort(AppUtils.getSysTypeSort(Integer.parseInt(infoBean.getSystemType())));
            adasSystems.add(infoBean);
        }
        // Ascending by sort key; Collections.sort is stable, so systems with equal keys keep their
        // scan-data order.
        Collections.sort(adasSystems, new Comparator<BasicSysListTopSystemInfoBean>() {
            @Override
            public int compare(BasicSysListTopSystemInfoBean lhs, BasicSysListTopSystemInfoBean rhs) {
                return lhs.getSysTypeSort() - rhs.getSysTypeSort();
            }
        });
        return adasSystems;
    }

    /**
     * Group systems by system type name
     *
     * @return the map of systems of certain type
     */
    public final HashMap<String, ArrayList<BasicSysListTopSystemInfoBean>> groupSystemsByType() {
        // Walks the sorted systemList; for example, systems s1, s2, s3 whose types map to names A,
        // A and B give {A=[s1, s2], B=[s3]}. Order inside a group follows systemList, but HashMap
        // gives the groups no fixed order.
        HashMap<String, ArrayList<BasicSysListTopSystemInfoBean>> systemGroup = new HashMap<String, ArrayList<BasicSysListTopSystemInfoBean>>();
        for (int i = 0; i < systemList.size(); i++) {
            int type = Integer.parseInt(systemList.get(i).getSystemType());
            String typeName = AppUtils.getSystemTypeName(type);
            if (systemGroup.containsKey(typeName)) {
                // contained
                ArrayList<BasicSysListTopSystemInfoBean> list = systemGroup.get(typeName);
                list.add(systemList.get(i));
            } else {
                // not contained
                ArrayList<BasicSysListTopSystemInfoBean> list = new ArrayList<BasicSysListTopSystemInfoBean>();
                list.add(systemList.get(i));
                systemGroup.put(typeName, list);
            }
        }
        return systemGroup;
    }

    /**
     *
     * @return the real grid num columns:From the current function layout
     */
    public final int calcGridColumns() {
        // The column count comes from the window width share on large screens: 33 gives 1 column,
        // 50 gives 2, 67 gives 3, and any other value gives 4. Other tablets get 4 columns and
        // phones 2.
        int columns = 2;
        if (AppUtils.isLargeScreen(mContext)) {
            if (windowPercent == 33) {
                columns = 1;
            } else if (windowPercent == 50) {
                columns = 2;
            } else if (windowPercent == 67) {
                columns = 3;
            } else {
                columns = 4;
            }
        } else if (StringUtils.isTablet(mContext)) {
            columns = 4;
        }

        // A hidden function list leaves more width, so one more column is used; for example, a
        // large screen at 50 percent with the ADAS switch on gets 3 columns.
        int realColumns = functionListLayout.getVisibility() == View.VISIBLE ? columns : columns + 1;
        return realColumns;
    }

    /**
     * Called from onAttach, so the maps are filled before TopMenuView is created; clearing first
     * keeps a repeated attach from mixing old and new entries.
     */
    public final void initColorMaps() {
        scanColorMap.clear();
        scanColorMap.put(1, 0xD81515);
        scanColorMap.put(2, 0x2775C0);
        scanColorMap.put(3, 0x1FAC61);
        scanColorMap.put(4, 0xED9100);
        scanColorMap.put(5, 0x19C1BF);
        scanColorMap.put(6, 0x95B70E);
        scanColorMap.put(7, 0x9B41B5);
        scanColorMap.put(8, 0xB0754E);
        scanColorMap.put(9, 0xC921AF);
        scanColorMap.put(10, 0xDDD615);
        scanColorMap.put(11, 0xFF5384);
        scanColorMap.put(12, 0x2B6B31);

        stateColorMap.clear();
        // Systems not scanned yet use the white colour resource; the other states use fixed ARGB
        // values.
        stateColorMap.put(BasicSysListTopSystemInfoBean.STATUS_NOT_SCAN, getResources().getColor(com.iwall.cybersdk.R.color.white));
        stateColorMap.put(BasicSysListTopSystemInfoBean.STATUS_FINISH_NORMAL, 0xFF1FAC61);
        stateColorMap.put(BasicSysListTopSystemInfoBean.STATUS_FINISH_ABNORMAL, 0xFFCC3333);
        stateColorMap.put(BasicSysListTopSystemInfoBean.STATUS_NOT_EQUIP, 0xFFAEAEAE);
        stateColorMap.put(BasicSysListTopSystemInfoBean.STATUS_SCANNED_NO_CHECK_DTC, 0xFF0000FF);  //The state of system which is scanned, but not be checked
    }

    /**
     * Get the systems whose scan is finished, for the report
     */
    public ArrayList<BasicSystemStatusBean> collectFinishedStatuses() {
        // Takes every scanned system, not only ADAS ones, whose status is finished normal or
        // finished abnormal; the beans go into a BasicSystemStatusBean list, so their class is a
        // subtype of it.
        ArrayList<BasicSystemStatusBean> statusBeanList = new ArrayList<BasicSystemStatusBean>();
        for (BasicSysListTopSystemInfoBean info : systemInfoList) {
            int systemStatus = info.getScanStatus();
            if (systemStatus == BasicSysListTopSystemInfoBean.STATUS_FINISH_NORMAL
                    || systemStatus == BasicSysListTopSystemInfoBean.STATUS_FINISH_ABNORMAL) {
                statusBeanList.add(info);
            }
        }
        return statusBeanList;
    }

    public final void initFunctionLayout() {
        functionListLayout = (LinearLayout) getActivity().findViewById(R.id.ll_function_list);
        // Tablet layouts get side padding and a visible divider line between the function list and
        // the right pane.
        if (AppUtils.isTabletLayout(mContext)) {
            functionListLayout.setPadding(10, 0, 10, 0);
            getActivity().findViewById(R.id.ll_right_show).setPadding(10, 0, 10, 0);
            getActivity().findViewById(R.id.tv_div_line).setVisibility(View.VISIBLE);
        }
        systemScanItemLayout = (LinearLayout) getActivity().findViewById(R.id.ll_system_scan_item);
        adasSwitch = (CheckBox) getActivity().findViewById(R.id.img_adas_switch);
        // Both branches of the listener change this same params object and set it back on the
        // switch.
        final RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams) adasSwitch.getLayoutParams();
        adasSwitchMargin = switchParams.leftMargin;
        adasSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// Off --> On
                    functionListLayout.setVisibility(View.GONE);
                    adasSwitch.setBackgroundResource(R.drawable.adas_switch_on);
                    // Switched on, the switch loses its left margin and keeps a bottom margin of
                    // dp_70.
                    switchParams.setMargins(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_70));
                    adasSwitch.setLayoutParams(switchParams);

                    if (topMenuView != null) {
                        topMenuView.showAdasMenu();
                    }
                } else {// On --> Off
                    // Switched off, the original left margin read at start is restored.
                    functionListLayout.setVisibility(View.VISIBLE);
                    adasSwitch.setBackgroundResource(R.drawable.adas_switch_off);
                    switchParams.setMargins(adasSwitchMargin, 0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_70));
                    adasSwitch.setLayoutParams(switchParams);

                    if (topMenuView != null) {
                        topMenuView.hideAdasMenu();
                    }
                }
                // According to new menu width, set correct grid columns.
                refreshGridColumns();
            }
        });

        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        // The list is cleared rather than replaced, so adapters that already hold it see the new
        // items.
        if (bottomMenuItems == null) {
            bottomMenuItems = new ArrayList<>();
        } else {
            bottomMenuItems.clear();
        }
        // System select is shown only when at least one ADAS system exists; the check further down
        // can still force it visible.
        MenuItem item = new MenuItem.Builder()
                .setItemId(87)
                .setTitleRes(R.string.adas_system_select)
                .setVisibility(systemList.size() != 0 ? View.VISIBLE : View.GONE)
                .build();
        bottomMenuItems.add(item);
        // System scan depends on the SS_SCAN_SELECT bit and the calibration function on the
        // SS_SCAN_ALL bit of scanModuleButtonType.
        item = new MenuItem.Builder()
                .setItemId(88)
                .setTitleRes(R.string.adas_system_scan)
                .setVisibility(hasModuleFlag(SysListTopViewUtils.SS_SCAN_SELECT) ? View.VISIBLE : View.GONE)
                .build();
        bottomMenuItems.add(item);
        item = new MenuItem.Builder()
                .setItemId(89)
                .setTitleRes(R.string.adas_cali_func)
                .setVisibility(hasModuleFlag(SysListTopViewUtils.SS_SCAN_ALL) ? View.VISIBLE : View.GONE)
                .build();
        bottomMenuItems.add(item);
        // No visibility is set for the health report item, so it keeps the builder's default.
        item = new MenuItem.Builder()
                .setItemId(90)
                .setTitleRes(R.string.adas_health_report)
                .build();
        bottomMenuItems.add(item);
        MenuAdapter adapter = new MenuAdapter(mContext, bottomMenuItems);

        int devider = AppUtils.resolveAttrResourceId(mContext, R.attr.setting_item_divider);
        // With no network, and the device check not disabled, a themed divider is added when the
        // attribute resolves to a drawable; otherwise the adapter gets a different item layout and
        // no divider.
        if (!NetworkUtils.isNetworkAvailable(mContext) && !DeviceCheck.isDisabled()) {
            if (devider > 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, devider);
                if (drawable != null) {
                    DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
                    divider.setDrawable(drawable);
                    recyclerView.addItemDecoration(divider);
                }
            }
        } else {
            adapter.setItemLayout(R.layout.item_muti_left_view_adas_top_maximus2023);
        }
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The adapter is registered with VoltageCommander under this class's name; the switch
        // methods send their setCurrentTab calls to the same VoltageCommander.
        VoltageCommander.getInstance().addOnTabChangedListener(adapter, AdasSysListTopViewFragment.class.getName());
        // A non-empty title list from the singleton makes system select visible even when no ADAS
        // system was found.
        if (SysListTopViewUtils.getInstance().getArrTitle().size() != 0) {
            bottomMenuItems.get(0).setVisibility(View.VISIBLE);
        }
        if (GDApplication.isBlackStyle()) {
            TextView bgTv = (TextView) getActivity().findViewById(R.id.tv_divider_bg);
            bgTv.setBackgroundResource(R.drawable.adas_tab_bottom_line_black);
        }
        // In a remote session the titles of the visible menu items, plus the heavy-duty flag, are
        // put into a "show_adas_menu_list" command that is stored through CacheManager.
        if (isRemoteCarUserFlag() && MainActivity.isInRemoteSession()) {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("isHeavyDuty", SysListTopViewUtils.isHeavyDuty);
                JSONArray array = new JSONArray();
                for (int i = 0; i < bottomMenuItems.size(); i++) {
                    MenuItem menuItem = bottomMenuItems.get(i);
                    if (menuItem.getVisibility() == View.VISIBLE) {
                        array.put(menuItem.getTitle());
                    }
                }
                jsonData.put("menu_list", array);
                JSONObject sendJson = new JSONObject();
                sendJson.put("", 3);
                sendJson.put("type", "special_cmd");
                sendJson.put("cmd", "show_adas_menu_list");
                sendJson.put("data", jsonData);
                CacheManager.getInstance().save(sendJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Determine whether there is a certain bit of flag
     */
    public final boolean hasModuleFlag(int moduleFlag) {
        // All bits of moduleFlag must be set: with scanModuleButtonType 0b101, flag 0b100 gives
        // true and flag 0b110 gives false; a flag of 0 always gives true.
        return (scanModuleButtonType & moduleFlag) == moduleFlag;
    }

    /**
     * Initialize the bottom menu.
     */
    public final void initBottomMenu() {

        bottomLayout = (RelativeLayout) getActivity().findViewById(R.id.bottom_layout_adas);
        bottomLeftLayout = (LinearLayout) getActivity().findViewById(R.id.bottom_left_layout);
        bottomLeftTextOne = (TextView) getActivity().findViewById(R.id.bottom_left_text_one);
        bottomLeftTextTwo = (TextView) getActivity().findViewById(R.id.bottom_left_text_two);
        bottomLeftTextThree = (TextView) getActivity().findViewById(R.id.bottom_left_text_three);
        // The three left texts are the plate (only when showing it is allowed), "series model
        // year", and the VIN after its label, or empty when there is no VIN.
        VehicleInfo2 vehicleInfo = DiagnoseController.getInstance().getVehicleInfo();
        String plate = vehicleInfo.getPlate();
        updataBottomLeftText(new String[]{
                AppUtils.isShowPlate() ? plate : "",
                vehicleInfo.getCar_series() + " "
                        + vehicleInfo.getModel() + " "
                        + vehicleInfo.getYear(),
                TextUtils.isEmpty(vehicleInfo.getVin()) ? "" : getActivity().getResources().getString(R.string.vin_code) + " " + vehicleInfo.getVin()
        });
        // The order of these resources fixes the tags 0 to 5 of the buttons; all six are created
        // here, and updateScanButtons then hides the ones the state does not allow.
        setBottomButtons(R.string.btn_start_scan,
                R.string.btn_stop_reportrecord,
                R.string.btn_report,
                R.string.btn_clear_code,
                R.string.btn_system_scan_continue,
                R.string.btn_translation);

        buttonStringMap.clear();
        // Must mirror the argument order of setBottomButtons above, or a click runs the action of
        // another button.
        buttonStringMap.put(0, R.string.btn_start_scan);
        buttonStringMap.put(1, R.string.btn_stop_reportrecord);
        buttonStringMap.put(2, R.string.btn_report);
        buttonStringMap.put(3, R.string.btn_clear_code);
        buttonStringMap.put(4, R.string.btn_system_scan_continue);
        buttonStringMap.put(5, R.string.btn_translation);
    }

    public final int getThemeColorRes() {
        // The theme type is read with a default of 18; a stored value of 15 picks white, and any
        // other value picks black.
        return PreferenceStore.getInstance(mContext).getInt("theme_type", 18) == 15 ? com.iwall.cybersdk.R.color.white
                : com.iwall.cybersdk.R.color.black;
    }

    public void clearViewGroup(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
        }
    }

    /**
     * Create the bottom right buttons for the given text resources.
     */
    public final void setBottomButtons(int... textResIds) {
        // The list is cleared first, so it holds only the buttons created by this call; a null
        // argument list counts as zero buttons.
        bottomButtons.clear();
        int count;
        if (textResIds == null) {
            count = 0;
        } else {
            count = textResIds.length;
        }
        // Without a bottom_right_layout in the view no buttons are created, but
        // updateBottomButtonLayout still runs.
        bottomRightLayout = (FlexboxLayout) mContentView.findViewById(R.id.bottom_right_layout);
        clearViewGroup(bottomRightLayout);
        if (bottomRightLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomRightLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < count; i++) {
                View button = bottomButtonFactory.createButton(textResIds[i], count);
                button.setMinimumWidth(150);
                // The index stored as tag is read back on click and later mapped through
                // buttonStringMap.
                button.setTag(Integer.valueOf(i));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBottomButtonClick((Integer) v.getTag(), v);
                    }
                });
                // Button height is the bottom menu height minus twice dp_5; for example,
                // dimensions of 60 px and 5 px give 50 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) getResources().getDimension(R.dimen.home_page_bottom_menu_height)
                                - (int) (getResources().getDimension(R.dimen.dp_5) * 2.0F));
                int rightMargin;
                // Every button but the last gets a 10 dp right margin; the last gets 10 raw
                // pixels. setMargins runs after setLayoutParams, but it changes the same params
                // object, so the margins still apply.
                if (i != count - 1) {
                    button.setLayoutParams(params);
                    rightMargin = DensityUtils.dpToPx(10.0F);
                } else {
                    rightMargin = 10;
                }
                params.setMargins(0, 5, rightMargin, 5);
                bottomButtons.add(button);
                bottomRightLayout.addView(button, params);
            }
            // All created buttons count as visible until setMenuButtonVisible hides some.
            visibleBottomButtonCount = bottomButtons.size();
        }
        updateBottomButtonLayout();
    }

    /**
     * @param text the texts of the bottom left text views
     */
    public void setBottomLeftTexts(String[] text) {
        TextView ctnTextView = null;
        // Slots are filled by index. An index of 3 or more keeps pointing at the third view, so a
        // fourth string would overwrite it. A blank string hides only its own slot, and the left
        // layout is shown once any string is filled.
        for (int i = 0; i < text.length; i++) {
            String string = text[i];
            if (i == 0) {
                ctnTextView = bottomLeftTextOne;
            } else if (i == 1) {
                ctnTextView = bottomLeftTextTwo;
            } else if (i == 2) {
                ctnTextView = bottomLeftTextThree;
            }

            if (ctnTextView == null) {
                continue;
            }
            if (string == null || StringUtils.isBlank(string)) {
                ctnTextView.setVisibility(View.GONE);
                continue;
            }
            ctnTextView.setText(string.trim());
            ctnTextView.setVisibility(View.VISIBLE);
            bottomLeftLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updataBottomLeftText(String[] text) {
        // All three views are hidden first, so slots that get no text stay hidden; a null array
        // leaves all of them hidden.
        hideBottomLeftText();
        if (text == null) {
            return;
        }
        setBottomLeftTexts(text);
    }

    /**
     * @return arraylist of system status data
     */
    public final ArrayList<BasicSystemStatusBean> buildStatusList(boolean showAll) {
        ArrayList<BasicSystemStatusBean> statusList = new ArrayList<BasicSystemStatusBean>();
        ArrayList<BasicSysListTopSystemInfoBean> tempList = new ArrayList<BasicSysListTopSystemInfoBean>();
        // true takes every system for the system scan list; false takes only ADAS systems for the
        // state code list.
        if (showAll) {// All systems
            for (BasicSysListTopSystemInfoBean infoBean : systemInfoList) {
                tempList.add(infoBean);
            }
        } else {
            for (BasicSysListTopSystemInfoBean infoBean : systemInfoList) {
                if (!infoBean.isADASSytem())
                    continue;

                tempList.add(infoBean);
            }
        }
        // Ascending by scan status and stable, so systems with the same status keep their scan
        // order.
        Collections.sort(tempList, new ScanStatusComparator());
        Iterator<BasicSysListTopSystemInfoBean> iterator = tempList.iterator();
        while (iterator.hasNext()) {
            BasicSysListTopSystemInfoBean tempSystem = iterator.next();
            statusList.add(tempSystem);
        }
        return statusList;
    }

    /**
     * Compare the scan state of system
     */
    public class ScanStatusComparator implements Comparator<BasicSysListTopSystemInfoBean> {

        @Override
        public int compare(BasicSysListTopSystemInfoBean lhs, BasicSysListTopSystemInfoBean rhs) {
            // Orders by scan status, lowest first.
            return lhs.getScanStatus() - rhs.getScanStatus();
        }

    }

    /**
     * @return the ADAS systems sorted by scan status
     */
    public final ArrayList<BasicSysListTopSystemInfoBean> sortSystemsByScanStatus() {
        // Sorts a copy, so systemList keeps its type order for groupSystemsByType and
        // findFaultCodeBean.
        ArrayList<BasicSysListTopSystemInfoBean> sortedList = new ArrayList<BasicSysListTopSystemInfoBean>(systemList);
        Collections.sort(sortedList, new ScanStatusComparator());
        return sortedList;
    }

    public final void initSystemScanList() {
        // The field holds the ListView, while the local of the same name below holds the data, so
        // the field is reached through this.
        systemScanList = (ListView) scanListPageView.findViewById(R.id.systemScanList);
        ArrayList<BasicSystemStatusBean> systemScanList = buildStatusList(true);
        scanListAdapter = new ScanListAdapter(mContext, systemScanList);
        scanListAdapter.setListener(this);
        // The adapter gets the current dataType at start; refreshAfterDataChange sends it each
        // later value.
        scanListAdapter.setScanType(dataType);
        this.systemScanList.setAdapter(scanListAdapter);
    }

    public final void initProgressBar() {
        progressBar.setLabelTextSize(14.0F);
        progressBar.setVisibility(View.GONE);
    }

    public void updateAllChoiceState() {
        // Sets the root's choice only when every ADAS system is chosen; an empty systemList leaves
        // the flag true.
        boolean choiced = true;
        for (BasicSysListTopSystemInfoBean info : systemList) {
            if (!info.isbChoice()) {
                choiced = false;
                break;
            }
        }
        adasSystemInfo.setbChoice(choiced);
    }

    /**
     * Translate the fault code texts of the state code list.
     *
     * @return the map of translated result, or null if the translation was cancelled.
     */
    public final Map<String, String> translateFaultCodes() {
        // The loading listener sets the cancel flag and posts the failure message when the title
        // translation fails.
        Translator.getInstance().showLoading(mContentView.findViewById(R.id.tv_head_title), new Translator.TranslateListener() {
            @Override
            public void onTranslateError() {
                translationCancelled = true;
                Message msg = messageHandler.obtainMessage(translateFailMessage);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onTranslateResult(String result) {
            }

            @Override
            public void onTranslateComplete() {

            }

        });

        // The map is keyed by the original fault text, so a text whose result is already in the
        // map is not sent again and only counts toward progress.
        final Map<String, String> map = new HashMap<String, String>();
        translateProgressValue = 0;
        for (int i = 0; i < statusBeanList.size(); i++) {
            BasicSystemStatusBean infoBean = statusBeanList.get(i);
            final ArrayList<BasicFaultCodeBean> faultList = infoBean.getSystemFaultCodeBean();

            // Progress is counted within the current system's fault list and starts again for each
            // system; for example, with 4 codes, the second one gives (1 + 1) * 100 / 4 = 50.
            for (int j = 0; j < faultList.size(); j++) {
                //Translation cancel
                if (translationCancelled) {
                    return null;
                }

                final int index = j;
                final BasicFaultCodeBean faultBean = faultList.get(j);
                final String context = faultBean.getContext();
                // Empty texts and texts already in the map skip translation but still post
                // progress.
                if (!(("").equals(context)) && !map.containsKey(context)) {
                    Translator.getInstance().translate(context.trim(), new Translator.TranslateListener() {
                        @Override
                        public void onTranslateError() {

                            translationCancelled = true;
                            //Translation failure
                            Message msg = messageHandler.obtainMessage(translateFailMessage);
                            messageHandler.sendMessage(msg);
                        }

                        @Override
                        public void onTranslateResult(String result) {
                            // Each result is stored both in the map and on the fault bean itself.
                            map.put(context, result);
                            faultBean.setTranslateContent(result);
                        }

                        @Override
                        public void onTranslateComplete() {
                            //Send message to update the progress of translation
                            translateProgressValue = (index + 1) * 100 / faultList.size();
                            Message msg = messageHandler.obtainMessage(progressMessage, translateProgressValue, 0);
                            messageHandler.sendMessage(msg);
                        }
                    });
                } else {
                    translateProgressValue = (index + 1) * 100 / faultList.size();
                    Message msg = messageHandler.obtainMessage(progressMessage, translateProgressValue, 0);
                    messageHandler.sendMessage(msg);
                }
            }
        }
        return map;
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        //translation
        if (requestCode == translateTaskId) {
            Map<String, String> translateText = translateFaultCodes();
            if (!translationCancelled) {
                translationResult = new TranslationResult();
                translationResult.setMap(translateText);
            }
        }
        return 0;
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {

        if (requestCode == translateTaskId) {
            // The adapter gets whatever translationResult holds; after a cancelled first run that
            // is still null.
            if (translateDialog != null && translateDialog.isShowing()) {
                translateDialog.dismiss();
            }
            stateCodeAdapter.setTranslationResult(translationResult);
            stateCodeAdapter.notifyDataSetChanged();
            setMenuButtonTextColor(getString(R.string.btn_translation), true);
        }
        super.onSuccess(requestCode, obj);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object message) {

        //translation
        if (requestCode == translateTaskId) {
            // A failed request closes the dialog and returns the translation button to its normal
            // look, like the failure message in messageHandler.
            if (translateDialog != null && translateDialog.isShowing()) {
                translateDialog.dismiss();
            }
            // Reset the translation button after a failed translation
            setMenuButtonBackground(getString(R.string.btn_translation), false);
            setMenuButtonTextColor(getString(R.string.btn_translation), true);

        }
        super.onFailure(requestCode, errorCode, message);
    }

    public final void initMenuLists() {
        // Tablets show the sorted ADAS systems as a list and phones as a grid; in both, a tap
        // sends sendSystemSelect for the tapped system.
        ArrayList<BasicSysListTopSystemInfoBean> beanList = sortSystemsByScanStatus();
        if (isTablet) {
            ArrayList<BasicSysListTopSystemInfoBean> systemScanList = new ArrayList<BasicSysListTopSystemInfoBean>();
            for (int i = 0; i < beanList.size(); i++) {
                systemScanList.add(beanList.get(i));
            }
            topScanList = (ListView) scanPageView.findViewById(R.id.systemScanList);
            topScanListAdapter = new ScanListAdapter(mContext, systemScanList);
            topScanListAdapter.setListener(this);
            topScanListAdapter.setShowHeader(false);
            topScanList.setAdapter(topScanListAdapter);
            topScanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    BasicSysListTopSystemInfoBean bean = (BasicSysListTopSystemInfoBean) parent.getItemAtPosition(position);
                    String systemId = bean.getSystemID();
                    sendSystemSelect(systemId);
                }
            });
        } else {
            scanGrid = (GridView) scanPageView.findViewById(R.id.gridview);
            // Nested scrolling on views exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanGrid.setNestedScrollingEnabled(true);
            }
            scanGrid.setNumColumns(calcGridColumns());
            systemGridAdapter = new SystemGridAdapter(mContext, beanList);
            scanGrid.setAdapter(systemGridAdapter);

            systemGridAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    BasicSysListTopSystemInfoBean bean = (BasicSysListTopSystemInfoBean) parent.getItemAtPosition(position);
                    String systemId = bean.getSystemID();
                    sendSystemSelect(systemId);
                }
            });
        }

        // Calibration menus are built from the title list and system types held by the singleton.
        ArrayList<String> systems = SysListTopViewUtils.getInstance().getArrTitle();
        ArrayList<Integer> systemTypes = SysListTopViewUtils.getInstance().getArrSystemType();
        systemMenuList = AppUtils.buildSystemMenuItems(mContext, systemTypes, systems);
        menuGridAdapter = new MenuGridAdapter(mContext, systemMenuList);
        // Tablets show the calibration menus as a list and phones as a grid; both use
        // topMenuClickListener to open the sub items.
        if (isTablet) {
            caliItemList = (ListView) caliPageView.findViewById(abbi.io.abbisdk.R.id.list_item);
            caliItemList.setAdapter(menuGridAdapter);
            menuGridAdapter.setItemClickListener(topMenuClickListener);

            caliItemList.setVisibility(View.VISIBLE);
        } else {
            caliGrid = (GridView) caliPageView.findViewById(R.id.gridview);
            caliGrid.setNumColumns(calcGridColumns());
            caliGrid.setAdapter(menuGridAdapter);
            menuGridAdapter.setItemClickListener(topMenuClickListener);
            caliGrid.setVisibility(View.VISIBLE);
        }

        // The sub item adapter starts empty and gets data in showSubItems.
        subItemAdapter = new SubItemAdapter(mContext);
        if (isTablet) {
            caliSubItemList = (ListView) caliPageView.findViewById(R.id.list_subitem);
            caliSubItemList.setAdapter(subItemAdapter);
            caliSubItemList.setOnItemClickListener(subItemClickListener);

        } else {
            caliSubGrid = (GridView) caliPageView.findViewById(R.id.gv_subitem);
            caliSubGrid.setNumColumns(calcGridColumns());
            caliSubGrid.setAdapter(subItemAdapter);
            caliSubGrid.setOnItemClickListener(subItemClickListener);
        }
        // Runs once more after every grid exists, so all three get the same column count.
        refreshGridColumns();
    }

    public void showSubItems(SubMenuBean bean) {
        // Swaps the top calibration menu for its sub items on this page; back in onKeyDown swaps
        // them back. Before initMenuLists creates subItemAdapter nothing happens.
        List<SubItemBean> subItems = bean.getBeanList();
        if (subItemAdapter != null) {
            if (isTablet) {
                caliSubItemList.setVisibility(View.VISIBLE);
                caliItemList.setVisibility(View.GONE);
            } else {
                caliSubGrid.setVisibility(View.VISIBLE);
                caliGrid.setVisibility(View.GONE);
            }
            subItemAdapter.setData(subItems);
        }
    }

    public void sendSystemSelect(String systemID) {
        // Selection is accepted only in the select-item and scan-ended states; during a scan the
        // tap is ignored.
        if (dataType != SysListTopViewUtils.UIShowType_SelectItem
                && dataType != SysListTopViewUtils.UIShowType_ScannEnd) {
            return;
        }
        // The system ID must decode to at least 4 bytes, since temp[0] to temp[3] are read.
        final byte[] temp = ByteHexHelper.hexStringToBytes(systemID);
        // Same header layout as sendClearCodes: a zero byte, then a two-byte length of 7 for the
        // seven bytes that follow, ending with the four ID bytes.
        getDiagnoseSession().sendCommand("82",
                new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x07,
                        (byte) 0x01,
                        (byte) 0x00,
                        (byte) 0x01,
                        temp[0],
                        temp[1],
                        temp[2],
                        temp[3]});
    }

    //Complete scanning
    public final void showCompleteScanningDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog3(mContext, R.string.dialog_title_default, R.string.please_complete_scanning, false);
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens the function page of the scan style: style 0 shows system scan
                // (item 1) and style 1 the health report (item 3); any other style does nothing.
                if (systemScanStyle == 0) {
                    switchToPageMode(1);
                } else if (systemScanStyle == 1) {
                    switchToPageMode(3);
                }
            }
        });
        dialog.setNegativeButton(R.string.btn_canlce, true, null);
        dialog.show();
    }

    public final void showStopCurrentScanningDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog3(mContext, R.string.dialog_title_default, R.string.stop_current_scanning, false);
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only sets the backup flag in the singleton; this fragment does nothing
                // else.
                SysListTopViewUtils.getInstance().setBtnClickedInScanning(SysListTopViewUtils.Ret_IN_SCANNING_BACKUP);
            }
        });

        dialog.setNegativeButton(R.string.btn_canlce, true, null);
        dialog.show();
    }

    public final void showStopScanDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog3(mContext, R.string.dialog_title_default, R.string.stop_system_scanning, false);
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataType is checked again on confirm, because the scan may have ended while the
                // dialog was open. The progress dialog shown here is dismissed by
                // onDataStatusChanged once dataType leaves both scanning states.
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning
                        || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    SysListTopViewUtils.getInstance().setBtnClickedInScanning(SysListTopViewUtils.Ret_IN_SCANNING_STOP);
                    DialogUtils.showProgressDialog(mContext, R.string.stop_scanning_loading);
                }
            }
        });
        dialog.setNegativeButton(R.string.btn_canlce, true, null);
        dialog.show();
    }

    /**
     **********************************
     * UI interface
     **********************************
     */

    @Override
    public void onDataStatusChanged(int data) {
        Logger.error("", "refreshTopoViewtData data status:" + data);
        // The old state is kept so refreshAfterDataChange can tell a change into the scan-ended
        // state apart from a repeat of it.
        int previous = dataType;
        if (previous != data) {
            dataType = data;
            // Buttons are refreshed here only on a state change, but refreshCurrentItem at the end
            // refreshes them again through the switch method.
            updateScanButtons();
        }

        if (dataType == SysListTopViewUtils.UIShowType_CurrScanning) {
            if (currentFuncItem == 3) {
                // Progress is the current scan number as a share of the total: the singleton's
                // total for item 3, otherwise the ADAS count from before the rebuild below; for
                // example, 3 of 8 gives 300 / 8 = 37.
                progressBar.setProgress(SysListTopViewUtils.getInstance().getCurrScanSn() * 100 / SysListTopViewUtils.getInstance().getSumScanSystemNumber());
            } else if (systemList.size() != 0) {
                progressBar.setProgress(SysListTopViewUtils.getInstance().getCurrScanSn() * 100 / systemList.size());
            }
        }
        if (dataType == SysListTopViewUtils.UIShowType_CurrScanning) {
            topMenuView.showScanningState();
        } else if (dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
            topMenuView.showScanEndState();
        } else {
            // Leaving the scanning states closes the stop progress dialog and lets the stop button
            // show again on the next scan.
            DialogUtils.dismissProgressDialog(mContext);
            refreshFlag = true;
        }
        topMenuView.setShowChoice(false);
        // systemList must be rebuilt before the groups, which read it.
        systemInfoList = SysListTopViewUtils.getInstance().getArrSysListTopSystemInfo();
        systemList = buildAdasSystemList();
        systemGroupMap = groupSystemsByType();
        updateProgressVisibility(true);
        // Lists are refreshed before refreshCurrentItem, so the page it shows already has the new
        // data.
        refreshAfterDataChange(previous);
        refreshCurrentItem(currentFuncItem);
    }

    public final void refreshAfterDataChange(int previous) {
        // Every adapter gets freshly built lists here; none is changed in place.
        topMenuView.setUpdateData(systemGroupMap);
        statusBeanList = buildStatusList(false);
        stateCodeAdapter.setShowCheck(false);
        stateCodeAdapter.refreshData(statusBeanList);
        // Systems scan
        ArrayList<BasicSystemStatusBean> systemScanList = buildStatusList(true);
        scanListAdapter.updateData(systemScanList);
        scanListAdapter.setScanType(dataType);
        if (topScanListAdapter != null) {
            topScanListAdapter.updateData(sortSystemsByScanStatus());
        }
        refreshTranslationButton();
        //Scroll ListView to focus item
        if (dataType == SysListTopViewUtils.UIShowType_CurrScanning || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
            this.systemScanList.setSelection(scanListAdapter.getFocusPosition());
        } else if (dataType != previous && dataType == SysListTopViewUtils.UIShowType_ScannEnd) {
            this.systemScanList.post(new Runnable() {
                @Override
                public void run() {
                    AdasSysListTopViewFragment.this.systemScanList.setSelection(0);
                }
            });
        }
    }

    /**
     * Update the head title with the car software name and version.
     */
    public final void updateHeadTitle() {
        if (DiagnoseConstants.DIAG_INPUT_TYPE.equals("10")) {
            TextView tv = (TextView) getActivity().findViewById(R.id.tv_head_title);
            SoftFileInfo info = getDiagnoseActivity().getDiagnoseContext();
            // The title is the car software name in upper case, by the default locale, followed by
            // the software version.
            tv.setText(info.getCarSoftName().toUpperCase(Locale.getDefault()) + " " + info.getSoftVersion());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateHeadTitle();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returns false, so key events pass on here; back is handled in onKeyDown.
        return false;
    }

    @Override
    public void hideBottomLeftText() {
        bottomLeftTextOne.setVisibility(View.GONE);
        bottomLeftTextTwo.setVisibility(View.GONE);
        bottomLeftTextThree.setVisibility(View.GONE);
    }

    @Override
    public void onBottomMenuItemClick(MenuItem item) {
        // While scanning, any of the four items asks to stop instead of switching. Items 88 and 90
        // ignore a tap on the item already shown, while 87 and 89 switch again.
        switch (item.getItemId()) {
            case 87:
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    showStopScanDialog();
                } else {
                    // The page mode passed equals the function item number refreshCurrentItem
                    // expects.
                    switchToPageMode(0);
                }
                break;
            case 88:
                if (currentFuncItem == 1) {
                    return;
                }
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    showStopScanDialog();
                } else {
                    switchToPageMode(1);
                }
                break;
            case 89:
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    showStopScanDialog();
                } else {
                    switchToPageMode(2);
                }
                break;
            case 90:
                if (currentFuncItem == 3) {
                    return;
                }
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    showStopScanDialog();
                } else {
                    switchToPageMode(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the calibration function page (function item 2).
     */
    public final void switchToStateMode() {
        if (isTablet) {
            showMessageText.setVisibility(View.VISIBLE);
        }
        currentFuncItem = 2;
        SysListTopViewUtils.getInstance().setCurrentFuncItem(2);
        // The tab is first reset to -1 and then set to this item's id.
        resetDiagnoseStatus();
        VoltageCommander.getInstance().setCurrentTab(89);
        // Calibration is pager page 3, and the progress bar is hidden outright here.
        viewPager.setCurrentItem(3);
        systemScanItemLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        updateScanButtons();
    }

    public final void resetDiagnoseStatus() {
        VoltageCommander.getInstance().setCurrentTab(-1);
    }

    /**
     * Shows the page of the given function item:
     * 0 system select, 1 system scan, 2 calibration function, 3 health report.
     */
    public final void refreshCurrentItem(int func) {
        Logger.info("", "refreshCurrentItem:" + func);
        // Values outside 0 to 3 do nothing.
        switch (func) {
            case 0:
                switchToSelectMode();
                break;
            case 1:
                switchToScanMode();
                // Scan mode also recomputes the ADAS choice flag for the top view.
                updateAllChoiceState();
                break;
            case 2:
                switchToStateMode();
                break;
            case 3:
                switchToCalibrationMode();
                break;
            default:
        }
    }

    /**
     * Shows the health report page (function item 3).
     */
    public final void switchToCalibrationMode() {
        if (isTablet) {
            showMessageText.setVisibility(View.GONE);
        }
        currentFuncItem = 3;
        SysListTopViewUtils.getInstance().setCurrentFuncItem(3);
        resetDiagnoseStatus();
        VoltageCommander.getInstance().setCurrentTab(90);
        // The health report uses the system scan list (page 4), where the progress bar can show
        // while scanning.
        viewPager.setCurrentItem(4);
        systemScanItemLayout.setVisibility(View.GONE);
        updateProgressVisibility(true);
        updateScanButtons();
    }

    public final void switchToScanMode() {
        // Scan mode leaves the pager where it is; switchToPageMode(1) and onActivityCreated choose
        // between the top view and the list.
        if (isTablet) {
            showMessageText.setVisibility(View.GONE);
        }

        currentFuncItem = 1;
        SysListTopViewUtils.getInstance().setCurrentFuncItem(1);
        resetDiagnoseStatus();
        VoltageCommander.getInstance().setCurrentTab(88);
        systemScanItemLayout.setVisibility(View.VISIBLE);
        updateProgressVisibility(true);
        updateScanButtons();
    }

    /**
     * Go to 'ADAS system set' page
     */
    public final void switchToSelectMode() {
        if (isTablet) {
            if (showMessageText != null) {
                showMessageText.setText(R.string.adas_systop_sel_item);
            }
            showMessageText.setVisibility(View.VISIBLE);
        }
        currentFuncItem = 0;
        SysListTopViewUtils.getInstance().setCurrentFuncItem(0);
        resetDiagnoseStatus();
        VoltageCommander.getInstance().setCurrentTab(87);
        // System select is pager page 2, which holds the grid or the tablet list of ADAS systems.
        viewPager.setCurrentItem(2);
        systemScanItemLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        updateScanButtons();
    }

    public final void switchToPageMode(int pageMode) {
        // After refreshCurrentItem, scan mode moves to the top view (page 0) in landscape, or to
        // the list (page 1) in portrait or split screen, where the top tab is hidden; other modes
        // keep the page refreshCurrentItem chose.
        refreshCurrentItem(pageMode);
        if (pageMode == 1) {
            viewPager.setCurrentItem(0);
            boolean isInMultiWindow = false;
            //flag = true: The current multi window is split screen;flag = false: other mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().getParent() != null) {
                isInMultiWindow = getActivity().getParent().isInMultiWindowMode();
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isInMultiWindow) {
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                    ((RadioButton) mContentView.findViewById(R.id.rb_list)).setChecked(true);
                    updateProgressVisibility(true);
                }
                mContentView.findViewById(R.id.rb_top).setVisibility(View.GONE);
            } else {
                ((RadioButton) mContentView.findViewById(R.id.rb_top)).setChecked(true);
                updateProgressVisibility(false);
                topMenuView.invalidate();
                mContentView.findViewById(R.id.rb_top).setVisibility(View.VISIBLE);
            }

            updateAllChoiceState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to portrait closes the fault code drawer and moves from the top view to the
        // list; turning to landscape only shows the top tab again and does not switch back.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (viewPager.getCurrentItem() == 0) {
                if (mContentView != null && ((DrawerLayout) mContentView).isDrawerOpen(Gravity.RIGHT)) {
                    ((DrawerLayout) mContentView).closeDrawer(Gravity.RIGHT);
                }

                viewPager.setCurrentItem(1);
                ((RadioButton) mContentView.findViewById(R.id.rb_list)).setChecked(true);
                updateProgressVisibility(true);
            }
            mContentView.findViewById(R.id.rb_top).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.rb_top).setVisibility(View.VISIBLE);
        }
        // According to new menu width, set correct grid columns.
        refreshGridColumns();
    }

    /**
     * Changes the tab state when the window width changes.
     */
    @Override
    public void onMultiWindowChange(int width, int height) {
        // A width under 100 is handled like portrait; above it the top tab is shown again.
        super.onMultiWindowChange(width, height);
        if (width < 100) {
            if (viewPager.getCurrentItem() == 0) {
                if (mContentView != null && ((DrawerLayout) mContentView).isDrawerOpen(Gravity.RIGHT)) {
                    ((DrawerLayout) mContentView).closeDrawer(Gravity.RIGHT);
                }
                viewPager.setCurrentItem(1);
                ((RadioButton) mContentView.findViewById(R.id.rb_list)).setChecked(true);
                updateProgressVisibility(true);
            }
            mContentView.findViewById(R.id.rb_top).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.rb_top).setVisibility(View.VISIBLE);
        }
        refreshGridColumns();
    }

    /**
     * setting MenuButton visible
     * @param string button text
     * @param visible whether the button is shown
     */
    public void setMenuButtonVisible(String string, boolean visible) {
        int id = -1;
        // Buttons are found by their displayed text, and each must be a RelativeLayout whose first
        // child is a TextView. The counter changes only on a real switch, so repeated calls keep
        // it correct: with 4 visible, hiding one gives 3, and hiding it again keeps 3.
        for (int i = 0; i < bottomButtons.size(); i++) {
            RelativeLayout t = (RelativeLayout) bottomButtons.get(i);
            TextView tv = (TextView) t.getChildAt(0);
            String text = tv.getText().toString();
            if (string.equals(text)) {
                id = i;
                View btn = bottomButtons.get(id);
                if (btn != null) {
                    int oldVisibility = btn.getVisibility();
                    if (visible) {
                        if (oldVisibility != View.VISIBLE) {
                            visibleBottomButtonCount++;
                        }
                        btn.setVisibility(View.VISIBLE);
                        updateBottomButtonLayout();
                    } else {
                        if (oldVisibility == View.VISIBLE) {
                            visibleBottomButtonCount--;
                        }
                        btn.setVisibility(View.GONE);
                        updateBottomButtonLayout();
                        if (AppUtils.isExtraLayout(mContext) && visibleBottomButtonCount == 3) {
                            updateBottomButtonLayout();
                        }
                    }
                    // With no visible button on a compact bottom bar the whole bar is hidden; with
                    // buttons and no remote car user it is shown. Otherwise it is hidden only when
                    // no button is visible inside a DiagnoseActivity whose bottom menu is hidden,
                    // and is otherwise left as it was.
                    if (visibleBottomButtonCount == 0 && GDApplication.isCompactBottomBar()) {
                        bottomLayout.setVisibility(View.GONE);
                    } else if ((visibleBottomButtonCount > 0) && !isRemoteCarUserFlag()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (visibleBottomButtonCount == 0 && (getActivity() instanceof DiagnoseActivity) && isBottomMenuHidden()) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Dynamic control of bottom button position
     */
    public final void updateBottomButtonLayout() {
        // The right-hand button group is aligned to the parent's right edge and centred
        // vertically.
        RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.CENTER_VERTICAL);

        if (bottomLeftLayout != null) {
            bottomLeftLayout.setVisibility(View.VISIBLE);
        }
        // With the six buttons made in initBottomMenu this branch always runs and re-adds them in
        // list order, without their earlier layout params.
        if (bottomRightLayout != null && bottomButtons.size() > 5) {
            bottomRightLayout.removeAllViews();
            for (View view : bottomButtons) {
                bottomRightLayout.addView(view);
            }
        }
        if (bottomRightLayout != null) {
            bottomRightLayout.setLayoutParams(rightParam);
        }
        String skinMode = AppUtils.getModelKey(getActivity());
        // Up to 6 visible buttons wrap their content; when the model key check passes the limit
        // drops to 4.
        int maxButtonCount = 6;
        if (!"".equalsIgnoreCase(skinMode) &&
                !"".equalsIgnoreCase(skinMode) &&
                !"".equalsIgnoreCase(skinMode)) {
            maxButtonCount = 4;
        }
        int btnWidth;
        // Above the limit the screen width is shared out; for example, a 1280 px screen, 8 px
        // padding and 7 buttons give (1280 - 8 * 2 * 8) / 7 = 164 px, unless a fixed width of 148
        // is used.
        if (visibleBottomButtonCount > maxButtonCount) {
            int[] screenSize = DensityUtils.getScreenSize(getActivity());
            int padding = (int) getResources().getDimension(R.dimen.home_page_item_margin_value);
            btnWidth = (screenSize[0] - padding * 2 * (visibleBottomButtonCount + 1)) / visibleBottomButtonCount;
            if (GDApplication.isFixedButtonWidth())
                btnWidth = 148;
        } else {
            btnWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The width goes to every button, hidden ones too, so a button shown later already has it.
        if ((bottomRightLayout != null && !GDApplication.isCompactBottomBar()) || (bottomRightLayout != null && GDApplication.isBottomWidthAdjustable())) {
            for (int i = 0; i < bottomButtons.size(); i++) {
                View view = bottomButtons.get(i);
                ViewGroup.LayoutParams param = view.getLayoutParams();
                param.width = btnWidth;
                view.setLayoutParams(param);
            }
        }
    }

    /**
     * Set the text color of the button menu according to the state.
     */
    public void setMenuButtonTextColor(String string, boolean isEnable) {
        int id = -1;
        // Buttons are matched by text as in setMenuButtonVisible. Enabled text is black, or the
        // theme colour when the AppUtils theme check is true; disabled text takes the matching
        // disabled colour.
        for (int i = 0; i < bottomButtons.size(); i++) {
            RelativeLayout t = (RelativeLayout) bottomButtons.get(i);
            TextView tv = (TextView) t.getChildAt(0);
            String text = tv.getText().toString();
            if (string.equals(text)) {
                id = i;
                View btn = bottomButtons.get(id);
                if (btn != null) {
                    Resources resources = mContext.getResources();
                    boolean matcoTheme = AppUtils.isMatcoTheme();
                    tv.setTextColor(resources.getColor(isEnable ? (
                            matcoTheme ? (
                                    GDApplication.useThemeTypeColor() ? getThemeColorRes() :
                                    AppUtils.resolveAttrResourceId(mContext, R.attr.matco_theme_shade_font_color)) : com.iwall.cybersdk.R.color.black)
                            : (matcoTheme ? R.color.dark_gray_matco : com.launch.core.R.color.bottom_text_disable)));
                }
            }
        }
    }

    /**
     * Set the background of button menu according to the selected state.
     */
    public void setMenuButtonBackground(String string, boolean isSelect) {
        int id = -1;
        // Selected buttons get a pressed background: with the press selector option they get the
        // selector drawable and the loop moves on. Unselected buttons get the theme background or
        // the skin's normal background.
        for (int i = 0; i < bottomButtons.size(); i++) {
            RelativeLayout t = (RelativeLayout) bottomButtons.get(i);
            TextView tv = (TextView) t.getChildAt(0);
            if (tv != null && string.equals(tv.getText().toString())) {
                id = i;
                View btn = bottomButtons.get(id);
                if (btn != null) {
                    boolean matcoTheme = AppUtils.isMatcoTheme();
                    if (isSelect) {
                        int resId;
                        if (matcoTheme) {
                            if (GDApplication.usePressSelector()) {
                                btn.setBackground(ContextCompat.getDrawable(mContext,
                                        R.drawable.bottom_btn_bg_press_selector));
                                continue;
                            } else {
                                resId = AppUtils.resolveAttrResourceId(mContext, R.attr.bottom_button_bg_pressed);
                            }
                        } else if (AppUtils.isSkinA(mContext) || AppUtils.isSkinB(mContext)) {
                            resId = AppUtils.resolveAttrResourceId(mContext, R.attr.bottom_button_bg_pressed);
                        } else {
                            resId = com.launch.core.R.drawable.bottom_button_bg_pressed;
                        }
                        btn.setBackgroundResource(resId);
                    } else {
                        if (matcoTheme) {
                            btn.setBackgroundDrawable(
                                    AppUtils.getThemeBackground(getActivity()));
                        } else {
                            int resId = com.launch.core.R.drawable.bottom_button_bg;
                            if (AppUtils.isSkinA(mContext) || AppUtils.isSkinB(mContext)) {
                                resId = AppUtils.resolveAttrResourceId(mContext, R.attr.bottom_button_bg);
                            }
                            btn.setBackgroundResource(resId);
                        }
                        if (!btn.isEnabled()) {
                            btn.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Show the progress bar only while scanning on the list pages
     */
    public final void updateProgressVisibility(boolean visible) {
        // The bar shows only when the caller allows it, a scan is running or its fault codes are
        // ending, and the pager is on page 1 or page 4; for example, in system select it stays
        // hidden while scanning.
        if ((dataType == SysListTopViewUtils.UIShowType_CurrScanning || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND)
                && visible
                && (viewPager.getCurrentItem() == 1 || (viewPager.getCurrentItem() == 4))) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Update the bottom buttons from the data type, the current function item and the scan style.
     */
    public final void updateScanButtons() {

        // Stop: while scanning in the scan functions
        boolean stopScanVisible = dataType != SysListTopViewUtils.UIShowType_SelectItem
                && dataType != SysListTopViewUtils.UIShowType_ScannEnd
                && (currentFuncItem == 1 || currentFuncItem == 3)
                && refreshFlag;
        // Stop shows while a scan is not at rest, in function item 1 or 3, and while refreshFlag
        // holds; the clear-code press clears refreshFlag to hide it.
        setMenuButtonVisible(getString(R.string.btn_stop_reportrecord), stopScanVisible);

        // Report: After the scan is complete
        boolean printReportVisible = dataType == SysListTopViewUtils.UIShowType_ScannEnd;
        // Report shows only once the scan has ended.
        setMenuButtonVisible(getString(R.string.btn_report), printReportVisible);

        // Continue scanning
        boolean continueScanVisible = dataType == SysListTopViewUtils.UIShowType_ScannEnd
                && hasScanedButtonFlag(SysListTopViewUtils.SLTOP_CONT)
                && ((currentFuncItem == 1 && systemScanStyle == 0)
                    || (currentFuncItem == 3 && systemScanStyle == 1));
        // Continue needs the scan ended, the SLTOP_CONT bit, and the function item that matches
        // the last scan style (item 1 with style 0, item 3 with style 1).
        setMenuButtonVisible(getString(R.string.btn_system_scan_continue),
                continueScanVisible);

        // clear code
        boolean clearCodeVisible = dataType == SysListTopViewUtils.UIShowType_ScannEnd
                && hasScanedButtonFlag(SysListTopViewUtils.SLTOP_OCD)
                && ((currentFuncItem == 1 && systemScanStyle == 0)
                    || (currentFuncItem == 3 && systemScanStyle == 1));
        // Clear code follows the same rule as continue, but with the SLTOP_OCD bit.
        setMenuButtonVisible(getString(R.string.btn_clear_code),
                clearCodeVisible);

        // Begin to scan
        boolean startScanningVisible = (currentFuncItem == 1 || currentFuncItem == 3)
                && ((dataType == SysListTopViewUtils.UIShowType_SelectItem)
                || (dataType != SysListTopViewUtils.UIShowType_CurrScanning
                && dataType != SysListTopViewUtils.UIShowType_ScannDTCEND
                && (!hasScanedButtonFlag(SysListTopViewUtils.SLTOP_CONT)
                || ((currentFuncItem != 1 || systemScanStyle != 0)
                && (currentFuncItem != 3 || systemScanStyle != 1)
                ))));

        // Start shows in item 1 or 3 when selecting, or when not scanning and no continue option
        // applies to this item; for example, item 1 with style 0, the scan ended and SLTOP_CONT
        // set shows continue and hides start.
        setMenuButtonVisible(getString(R.string.btn_start_scan),
                startScanningVisible);
        // Button changes can also change the translation rule, so it is checked again here.
        refreshTranslationButton();
    }

    /**
     * Determine whether there is a bit of flag
     */
    public final boolean hasScanedButtonFlag(int moduleFlag) {
        // The flags are read from the singleton on each call, so they follow the last scan.
        int button_type = SysListTopViewUtils.getInstance().getScanedBtnType();
        return (button_type & moduleFlag) == moduleFlag;
    }

    public void onBottomButtonClick(int index, View v) {
        // Forwards the tag index to rightBottomClickInterface from the base fragment; when that is
        // null the click does nothing.
        ItemClickListener listener = rightBottomClickInterface;
        if (listener != null) {
            listener.onItemClick(index, v);
        }
    }

    @Override
    public void rightBottomClickEvent(int index, View v) {
        super.rightBottomClickEvent(index, v);
        // Presses within 1500 ms of the previous one are dropped, after the base class has had the
        // event.
        if (StringUtils.isFastClick(1500L)) {
            return;
        }
        // The tag index is turned back into the button's string resource; keys 0 to 5 cover every
        // tag setBottomButtons sets.
        int resId = buttonStringMap.get(index);
        switch (resId) {
            case R.string.btn_start_scan:

                // Start does nothing while a scan is running or its fault codes are ending.
                if (dataType != SysListTopViewUtils.UIShowType_CurrScanning && dataType != SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    // After an ended scan that offers continue, start asks for confirmation and
                    // sends no command.
                    if (hasScanedButtonFlag(SysListTopViewUtils.SLTOP_CONT)
                            && dataType == SysListTopViewUtils.UIShowType_ScannEnd) {
                        showCompleteScanningDialog();
                        return;
                    }
                    if (currentFuncItem == 1) {// Begin to scan again
                        systemScanStyle = 0;
                        SysListTopViewUtils.getInstance().setSystemScanStyle(0);
                        // Start, continue and the other clear-code path send "82" with an empty
                        // payload; only the scan style stored before it tells the two start cases
                        // apart.
                        getDiagnoseSession().sendCommand("82", new byte[]{});
                    } else if (currentFuncItem == 3) {
                        //Log report
                        ProcessRegistry.getInstance().record("SSB_ADAS_SCAN");
                        systemScanStyle = 1;
                        SysListTopViewUtils.getInstance().setSystemScanStyle(1);
                        getDiagnoseSession().sendCommand("82", new byte[]{});
                    }
                    // Allows the stop button again for the new scan.
                    refreshFlag = true;
                }
                break;
            case R.string.btn_system_scan_continue:
                getDiagnoseSession().sendCommand("82", new byte[]{});
                break;
            case R.string.btn_stop_reportrecord:
                // Stop only sets the pause flag in the singleton.
                SysListTopViewUtils.getInstance().setBtnClickedInScanning(SysListTopViewUtils.Ret_IN_SCANNING_PAUSE);
                break;
            case R.string.btn_report:
                // The report is refused while a diagnosis is running.
                if (DeviceCheck.isDiagnosing()) {
                    return;
                }
                ProcessRegistry.getInstance().record("SRB_REPORT");
                // Support custom report: with the format picked already, the report is named for
                // this car and time and built at once (page -1 has no info step)
                if (AppUtils.isReportFormatSelected(getActivity())) {
                    startReport(-1);
                } else {
                    startReport(0);
                }
                break;
            case R.string.btn_clear_code:
                ProcessRegistry.getInstance().record("SRB_CLEAR");
                // In system scan with style 0, clear code sends every ADAS system ID with scan
                // style 4; with no ADAS system nothing is sent and refreshFlag keeps its value.
                if (currentFuncItem == 1 && systemScanStyle == 0) {
                    ArrayList<String> systemIDs = new ArrayList<String>();
                    for (BasicSysListTopSystemInfoBean scanBean : systemList) {
                        systemIDs.add(scanBean.getSystemID());
                    }
                    if (systemIDs.size() != 0) {
                        refreshFlag = false;
                        sendClearCodes(4, systemIDs);
                    }
                } else {
                    refreshFlag = false;
                    getDiagnoseSession().sendCommand("82", new byte[]{});
                }
                break;
            case R.string.btn_translation:
                // A second press removes the translation from the list, restores the button and
                // the head title, and keeps translationResult for reuse.
                if (translationShown) {
                    //Cancel translation
                    stateCodeAdapter.setTranslationResult(null);
                    stateCodeAdapter.notifyDataSetChanged();
                    setMenuButtonTextColor(getString(R.string.btn_translation), true);
                    setMenuButtonBackground(getString(R.string.btn_translation), false);
                    translationShown = false;
                    Translator.getInstance().restoreTitle(mContentView.findViewById(R.id.tv_head_title));

                } else {
                    // With no ADAS status entries there is nothing to translate and the press does
                    // nothing.
                    if (statusBeanList == null || statusBeanList.size() == 0) {
                        return;
                    }
                    translationShown = true;
                    setMenuButtonBackground(getString(R.string.btn_translation), true);
                    // The first run starts the background request behind the progress dialog;
                    // later presses reuse the cached result at once. resetBottomRightEnableByText
                    // gets false on the first path and true on the cached one.
                    if (translationResult == null) {
                        translationCancelled = false;
                        initTranslateDialog();
                        translateProgress.setProgress(0);
                        translateDialog.show();
                        request(translateTaskId);
                        this.resetBottomRightEnableByText(getString(R.string.btn_translation), false);
                    } else {
                        //Resume
                        Translator.getInstance().showTranslatedTitle(mContentView.findViewById(R.id.tv_head_title));
                        stateCodeAdapter.setTranslationResult(translationResult);
                        stateCodeAdapter.notifyDataSetChanged();
                        this.resetBottomRightEnableByText(getString(R.string.btn_translation), true);
                    }

                }

                break;
            default:
                break;
        }
    }

    public void startReport(int page) {
        // The report helper is created on first use and then kept for onSelectReportFormatBack.
        if (reportHelper == null) {
            reportHelper = new PdfFileNamer(getActivity(), this, 1);
        }
        // A new timestamp is taken for each report.
        reportTag = DateFormatter.now(DateConstants.DATE_FORMAT);
        VehicleInfo2 car = DiagnoseController.getInstance().getVehicleInfo(); reportHelper.startReport(page, reportTag, car.getVin(), car.getCar_series(), car.getModel(), car.getYear());
    }

    @Override
    public void onSelectReportFormatBack() {
        // Needs startReport to have run first, since it uses reportTag and reportHelper from it;
        // the report lists every finished system, not only ADAS ones.
        final ArrayList<BasicSystemStatusBean> systemInfoStatusBeans = collectFinishedStatuses();

        final ReportData reportData = ReportApi.buildReportData(mContext, reportTag, "", 1, null, reportHelper);
        reportData.setSystemStateBeanList(systemInfoStatusBeans);
        reportData.setShowTranslationText(translationShown);
        // The PDF is built on an IO thread and the result is handled on the main thread.
        ReportApi.generatePdf(mContext, reportData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        // The report screen opens only while the fragment is still attached.
                        if (!isAdded()) {
                            return;
                        }
                        ReportShowActivity.startReportShow(getActivity());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows a toast and opens no report.
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                    }
                });

    }

    @Override
    public long getPollInterval() {
        // A poll interval of 0 is returned.
        return 0L;
    }

    public void sendClearCodes(int scanStyle, ArrayList<String> systemIDs) {
        // The layout is a zero byte, the two-byte length of what follows, the scan style, a
        // two-byte count and 4 bytes per ID. For example, 2 IDs give dataLength 3 + 8 = 11 and a
        // 14-byte array [00, 00, 0B, style, 00, 02, id1, id2]. Each ID must decode to at least 4
        // bytes, and only the first 4 are copied.
        int count = systemIDs.size();
        int dataLength = 3 + 4 * count;
        byte[] cmd_data = new byte[dataLength + 3];
        cmd_data[0] = 0x00;
        cmd_data[1] = (byte) ((dataLength >> 8) & 0xff);
        cmd_data[2] = (byte) (dataLength & 0xff);
        cmd_data[3] = (byte) scanStyle;
        cmd_data[4] = (byte) ((count >> 8) & 0xff);
        cmd_data[5] = (byte) (count & 0xff);
        int index = 6;
        for (int i = 0; i < count; i++) {
            byte[] temp = ByteHexHelper.hexStringToBytes(systemIDs.get(i));
            System.arraycopy(temp, 0, cmd_data, index, 4);
            index += 4;
        }
        getDiagnoseSession().sendCommand("82", cmd_data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true, in this order: close the calibration sub items, close the
        // fault code drawer, handle a running scan, and otherwise send the empty "82" command.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the calibration page with its sub items showing goes back to the top menu.
            if (currentFuncItem == 2) {
                if (isTablet) {
                    if (caliSubItemList.getVisibility() == View.VISIBLE) {
                        caliSubItemList.setVisibility(View.GONE);
                        caliItemList.setVisibility(View.VISIBLE);
                        return true;
                    }
                } else {
                    if (caliSubGrid.getVisibility() == View.VISIBLE) {
                        caliSubGrid.setVisibility(View.GONE);
                        caliGrid.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
            }
            boolean isOpen = false;
            if (mContentView != null)
                isOpen = ((DrawerLayout) mContentView).isDrawerOpen(Gravity.RIGHT);

            if (isOpen) {
                ((DrawerLayout) mContentView).closeDrawer(Gravity.RIGHT);
                return true;
            }
            // During a scan or while its fault codes end, a confirm dialog appears; in any other
            // busy state the backup flag is set at once.
            if (dataType != SysListTopViewUtils.UIShowType_SelectItem
                    && dataType != SysListTopViewUtils.UIShowType_ScannEnd) {
                if (dataType == SysListTopViewUtils.UIShowType_CurrScanning
                        || dataType == SysListTopViewUtils.UIShowType_ScannDTCEND) {
                    //Stop current scanning
                    showStopCurrentScanningDialog();
                } else {
                    SysListTopViewUtils.getInstance().setBtnClickedInScanning(SysListTopViewUtils.Ret_IN_SCANNING_BACKUP);
                }
                return true;
            }

            // Return SelectItem state
            getDiagnoseSession().sendCommand("82", new byte[]{});
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton's top view flag is cleared here and set again in onResume.
        SysListTopViewUtils.getInstance().setShowSystemTopView(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        DiagnoseSession.getInstance().bindActivity(getActivity(), false);
        SysListTopViewUtils.getInstance().setShowSystemTopView(true);
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onActivityCreated, so dataType, the colour maps and isTablet are
        // ready for initPanels. Without arguments dataType keeps its default int value of 0.
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt("dataType", SysListTopViewUtils.UIShowType_SelectItem);
            Logger.info("", "data status:" + dataType);
        }
        initColorMaps();
        isTablet = AppUtils.isTabletLayout(activity);

    }

    public final void startHelpActivity(String systemId, int ecuIndex) {
        // Overseas devices open a fixed web page; other devices look up the selected fault code,
        // and nothing opens when none is selected.
        if (AppUtils.isOverseasDevice(mContext)) {
            NetworkUtils.openUri(mContext, Uri.parse("https://www.service-portal.example/"));
        } else {
            String dtcName = buildDtcText(false, systemId, ecuIndex);
            if (dtcName != null) {
                // The fault code page opens through HdLauncher when it is enabled, and through
                // HdFallbackLauncher otherwise.
                if (HdLauncher.isHdEnabled()) {
                    HdLauncher.openHdPage(getActivity(), dtcName);
                } else {
                    HdFallbackLauncher.openPage(getActivity(), dtcName);
                }
            }
        }
    }

    public void showDtcHelp(String systemId, int ecuIndex) {
        // The build flavor chooses the path: repair info, the fault code help screen with its
        // history record, or startHelpActivity. Any exception is caught and only printed.
        try {
            if (AppFlavor.isRepairInfoEnabled()) {
                RepairInfoLauncher.open(mContext, getDiagnoseSession().getCarSoftName(), DiagnoseController.getInstance().getVehicleInfo().getVin(), buildDtcText(true, systemId, ecuIndex));
            } else if (AppFlavor.isDtcHelpEnabled()) {
                String dtcName = buildDtcText(true, systemId, ecuIndex);
                DtcHistoryRecorder.record(mContext, dtcName);
                DtcHelpActivity.start(getActivity(), dtcName);
            } else {
                startHelpActivity(systemId, ecuIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String buildDtcText(boolean dtcOnly, String systemId, int ecuIndex) {
        // The first selected position of the state code adapter must be above -1 for a fault code
        // to be chosen.
        int num = stateCodeAdapter.getSelectedPositions()[0];
        String searchDtc;
        if (num > -1) {
            BasicFaultCodeBean bean = findFaultCodeBean(systemId, ecuIndex);
            if (dtcOnly) {
                searchDtc = bean.getTitle();
            } else {
                StringBuilder sb = new StringBuilder();
                String carSoftName = getDiagnoseSession().getCarSoftName();
                // For a search the fault title is prefixed with the car software name, as "<name>
                // <title>", except when the name is DEMO (ignoring case) or matches the other
                // excluded names.
                if (!carSoftName.equalsIgnoreCase("DEMO") && !carSoftName.equalsIgnoreCase("") && !carSoftName.equalsIgnoreCase("")) {
                    sb.append(carSoftName).append(" ");
                }
                sb.append(bean.getTitle());
                searchDtc = sb.toString();
            }
            return searchDtc;
        } else {
            // With no selection a dialog asks the user to choose a code first, and null is
            // returned.
            new ConfirmDialog3(mContext).show(getString(R.string.dialog_title_default),
                    getString(R.string.toast_need_select_before));
        }
        return null;
    }

    public final BasicFaultCodeBean findFaultCodeBean(String systemId, int ecuIndex) {
        // Only ADAS systems are searched, and the ID must match exactly. ecuIndex indexes that
        // system's fault list, so it must be in range; null is returned when no system matches.
        for (BasicSysListTopSystemInfoBean scanBean : systemList) {
            if (scanBean.getSystemID().equals(systemId)) {
                return scanBean.getSystemFaultCodeBean().get(ecuIndex);
            }
        }
        return null;
    }

    public void openDtcHelp(String systemId, int ecuIndex, int all) {
        // The value of all chooses the helper: 0 search, 1 activation, 2 fault lookup; any other
        // value does nothing.
        BasicFaultCodeBean faultBean = findFaultCodeBean(systemId, ecuIndex);
        if (faultBean != null) {
            if (all == 0) {
                DtcSearchHelper.getInstance(mContext).openSearch(this.getActivity(), helpRequestCode, faultBean.getTitle(), faultBean.getContext());
            } else if (all == 1) {
                MotorActivation.getOrCreateInstance(mContext).startActivation(this.getActivity(), helpRequestCode, faultBean.getTitle(), faultBean.getContext());
            } else if (all == 2) {
                FaultLookup.getInstance(mContext).lookupFault(mContext, helpRequestCode, faultBean.getTitle(), faultBean.getContext());
            }
        }
    }

    @Override
    public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
        // Only results for helpRequestCode are handled, and a blank result is ignored. The same
        // key goes to all three helpers, whichever one was opened.
        if (requestCode == helpRequestCode) {
            String searchKey = "";
            Bundle bundle;
            if (resultCode == Activity.RESULT_OK && (bundle = data.getExtras()) != null) {
                searchKey = bundle.getString("result");
            }
            if (StringUtils.isBlank(searchKey)) {
                return;
            }
            DtcSearchHelper.getInstance(mContext).saveSearchKey(searchKey);
            MotorActivation.getOrCreateInstance(mContext).confirmVin(searchKey);
            FaultLookup.getInstance(mContext).onVinReceived(mContext, searchKey);
        }
    }

    /**
     * Grids that do not exist, such as on tablets, are skipped; all existing grids get the same
     * count.
     */
    public final void refreshGridColumns() {
        int columns = calcGridColumns();
        if (scanGrid != null) {
            scanGrid.setNumColumns(columns);
        }
        if (caliGrid != null) {
            caliGrid.setNumColumns(columns);
        }
        if (caliSubGrid != null) {
            caliSubGrid.setNumColumns(columns);
        }

    }
}
