/*
 * Shows a tabbed screen of diagnostic reports. The tabs are a filtered list of report records
 * backed by PDF or text files, a remote or cloud report list fetched page by page, an optional
 * extra tab driven by ExtraTabHelper, and a list of .x431 playback files scanned from the report
 * directory. initPagerViews builds the pages and sets the tab indices that the rest of the class
 * compares against. Bottom-menu clicks reach handleMenuAction, and slow work goes through
 * request(code), doInBackground(code) and then onSuccess or onFailure with the same code.
 * messageHandler keeps the menu's labels and visibility in step with the shown tab and its
 * selection, while the filter criteria, lists and paging state are fields that all these paths
 * share.
 */
package com.renvenix.x431pro.activity.mine;

import com.renvenix.x431pro.activity.mine.adapter.CloudReportAdapter;
import com.renvenix.x431pro.activity.mine.adapter.PdfReportAdapter;
import com.renvenix.x431pro.activity.mine.adapter.PlaybackReportAdapter;
import com.renvenix.x431pro.activity.mine.adapter.TitledViewPagerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.ReportMergeActivity;
import com.renvenix.x431pro.activity.info.PdfSearchActivity;
import com.renvenix.x431pro.activity.mine.replay.DiagnosisPlaybackFragment;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;
import com.renvenix.x431pro.widget.pulltorefresh.PullToRefreshListView;
import com.google.android.flexbox.FlexboxLayout;

import app.home.SplitActivity;
import lib.common.app.activity.diagnose.DiagnoseHolder;
import app.diagnose.dfpvupdate.UpdateCheckTask;
import app.core.main.activity.diagnose.dfpvupdate.listener.DialogListener;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import lib.common.app.activity.tab.extra.ExtraTabHelper;
import app.listener.UserManager;
import app.core.pro.host.KeyDownHost;
import app.util.NetworkUtils;
import app.core.main.listener.ItemClickListener;
import lib.common.app.model.diag.bean.DiagnoseStatus;
import app.vds.cdms.ReportData;
import app.vds.cdms.ErpUtils;
import app.core.pro.module.remote.bean.ReportItem;
import app.report.pdf.ReportApi;
import app.model.record.bean.DiagRecord;
import app.module.report.model.HistoryResponse;
import lib.common.app.model.upload.api.ReportUploadApi;
import app.core.main.model.ecu.bean.ApiResponse;
import app.core.diagnose.service.base.BaseResponse;
import app.core.main.model.ecu.bean.BecInfoResponse;
import app.core.main.model.ecu.bean.SoftwareListResponse;
import app.util.AppUtils;
import lib.shared.app.util.DimensionUtils;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import app.core.pro.utils.date.DateFormatter;
import app.core.main.util.FileUtils;
import com.diag.app.utils.io.ZipUtil;
import app.diagnose.session.DiagnoseController;
import lib.common.app.utils.record.DiagnoseRecordUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.InputDialog;
import app.ui.dialog.ReportFilterDialog;
import app.core.pro.widget.refresh.PullToRefreshView;
import app.core.main.util.CommonUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.ui.util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的->诊断报告：本地报告、远程/云端报告、诊断回放
 */
@SuppressLint("HandlerLeak")
public class ReportPagersFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        KeyDownHost.KeyListener, ActivityResultHandler {

    /**
     * Report directory with a trailing slash, set in onActivityCreated; most other paths in this
     * class are built from PathUtils.getReportDir() plus "/" on the spot instead.
     */
    public String reportDir;
    /**
     * Set by renameLocalReport, first to the full path of the checked report and then cut down to
     * its base name without extension; the rename dialog compares the typed name against this base
     * name and rebuilds the old file from it.
     */
    public String currentFileName;
    /**
     * Extension including its dot, such as ".pdf", cut from the path in renameLocalReport and
     * appended to both the old and the new base name when renaming.
     */
    public String fileExtension;
    /**
     * Records shown on tab 0; onSuccess for request 102 swaps in a new list only when its file
     * names differ, so pdfAdapter may keep pointing at this same object across reloads.
     */
    public List<ReportData> pdfReports;
    /**
     * Playback files ending in .x431 from the report directory, newest first, shown on the
     * playback tab and rescanned after delete, rename and on resume when their count changes.
     */
    public List<ReportItem> localReports;
    /**
     * Remote or cloud records; mergeCloudReports adopts the first non-empty response list as this
     * field and afterwards appends older or prepends newer items.
     */
    public List<DiagRecord> cloudReports = new ArrayList<>();
    public int currentPage = 0;
    public int selectedIndex = 0;
    /**
     * Cap used by select-all: when localReports holds more entries than this, only the first
     * datastreamLimit rows of the shown adapter are checked and a toast names the cap.
     */
    public int datastreamLimit = 9999;
    public ViewPager pager = null;
    public TitledViewPagerAdapter tabAdapter = null;
    public ArrayList<View> pageViews = new ArrayList<View>();
    public FlexboxLayout bottomMenu;
    /**
     * isPickMode turns row taps into returning a path to the calling activity with RESULT_OK and
     * hides the bottom menu. isFirstInit is cleared at the end of the first onResume, so only
     * later resumes resync the remote list with request 101.
     */
    public boolean isPickMode, isFirstInit = true,  isShowTitle = false;
    // 加载数据相关
    public int pageIndex = 1;
    /**
     * Page size for remote queries; pageIndex is derived after each merge as size / pageSize + 1,
     * so 23 loaded reports give 23 / 10 + 1 = 3 and the next "more" asks for page 3.
     */
    public final int pageSize = 10;
    // 筛选条件
    public int reportType = -1, repairType = -1;
    /**
     * Text criteria for the report query; an empty string means the criterion is unset, just as -1
     * does for reportType and repairType, and refreshReportFilter hides the chip of each unset
     * criterion.
     */
    public String vin = "", carType = "", carModel = "", customer = "";

    // 报告筛选
    public View autolayout;
    /**
     * Each criterion has a chip on the local report page: a FrameLayout shown only while the
     * criterion is set, a TextView with its value, and an ImageView whose click clears it through
     * onClick.
     */
    public FrameLayout layoutReportType;
    public TextView tvReportType;
    public ImageView ivReportType;
    public FrameLayout layoutRepairType;
    public TextView tvRepairType;
    public ImageView ivRepairType;
    public FrameLayout layoutVin;
    public TextView tvVin;
    public ImageView ivVin;
    public FrameLayout layoutCarType;
    public TextView tvCarType;
    public ImageView ivCarType;
    public FrameLayout layoutCarModel;
    public TextView tvCarModel;
    public ImageView ivCarModel;
    public FrameLayout layoutCustomer;
    public TextView tvCustomer;
    public ImageView ivCustomer;
    /**
     * Created on first use by showReportDialog and reused afterwards; onDestroy dismisses it so it
     * does not outlive the fragment.
     */
    public ReportFilterDialog reportDialog;
    /**
     * Computed in doInBackground(102): true when reportType is -1 or 7 and every other criterion
     * is unset, then passed along to DiagnoseRecordUtils.queryRecords.
     */
    public boolean noFilterApplied;
    // 本地报告
    public PullToRefreshListView listLocal;
    /**
     * Adapter of tab 0; it and localAdapter are given messageHandler and isPickMode, and their
     * checked counts drive select, share, delete, rename and merge in handleMenuAction.
     */
    public PdfReportAdapter pdfAdapter;
    /**
     * Checked tab 0 records captured before share, delete, rename or merge; the rename dialog
     * reads entry 0 later, when the user confirms a new name.
     */
    public List<ReportData> selectedPdfReports;
    /**
     * File used by request 200: its name is split into VIN and time for the upload, and it is
     * deleted and the field cleared when that request fails or returns null.
     */
    public String pdfFilePath;
    /**
     * Files collected by the share action and zipped by request 100; shareZipPath names the zip
     * that onSuccess then passes to ShareActivity.
     */
    public List<File> shareFiles;
    public String shareZipPath;
    // 诊断记录
    public PullToRefreshListView listPlayback;
    /**
     * Adapter of the playback tab; onResume replaces it with a fresh instance over a new list
     * whenever the number of .x431 files has changed.
     */
    public PlaybackReportAdapter localAdapter;
    public List<ReportItem> selectedLocalReports;
    // 云端报告
    public PullToRefreshListView listCloud;
    /**
     * Built only in the online layout, meaning none of isOfflineMode, isLocalOnlyMode, isCloudUser
     * or isMatcoUser holds; code that touches it sits behind the same test or the remote tab
     * index.
     */
    public CloudReportAdapter cloudAdapter;
    /**
     * Set true by pull-to-refresh and false by a resume resync; mergeCloudReports shows the
     * already-latest toast only when it is true and no newer item arrived.
     */
    public boolean reachedEnd = false;
    /**
     * Query keys for the remote list: main users query by cloudAccount and other users by
     * serialNo; onResume clears the unused key and reloads from page 1 when the used one changes.
     */
    public String cloudAccount, serialNo;
    // 额外tab
    public boolean hasExtraTab = false;
    /**
     * Page view built by ExtraTabHelper in onCreateFragmentView when hasExtraTab is true; the
     * helper also gets first say in doInBackground and sees every success, failure and resume.
     */
    public View extraTabView;
    public ExtraTabHelper extraTabHelper;

    /**
     * Page positions. secondTabIndex is the remote list in the online layout; initPagerViews
     * rewrites playbackTabIndex to 1, 2 or 3 and sets extraTabIndex to 1 only offline with the
     * extra tab, otherwise leaving it at 2.
     */
    public int firstTabIndex = 0, secondTabIndex = 1, playbackTabIndex = 2, extraTabIndex = 2;
    /**
     * Mirrors the SplitActivity.rightPanelLocked flag as set from this screen, so onResume can
     * re-apply the lock state in landscape.
     */
    public boolean fullScreen = false;

    /**
     * Host activity captured in onAttach; this fragment registers itself as its result handler in
     * onActivityCreated and removes itself again in onDestroy.
     */
    public ActivityResultRegistrar activityCallback = null;
    /**
     * Request code for the PDF viewer started from a tab 0 row; onActivityResult acts only on this
     * code paired with RESULT_OK.
     */
    public final int pdfRequestCode = 4372;
    public final int optionOne = 1;
    public final int optionTwo = 2;
    public final int optionThree = 3;

    /**
     * Exactly one of these two strips is assigned in onCreateFragmentView, chosen by tab style;
     * every later use picks it by the same isMatcoVersion and isFlatTabStyle tests.
     */
    public PagerSlidingTabStrip tabsStrip;
    public PagerSlidingTabStripMatco tabsMatco;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Message 1 carries the tab index in obj: it refreshes enabled
     * states, shows filter only on tab 0 and swaps the remote tab's menu. It then shows the
     * unselect label only when every row of the shown list is checked. Message 0 with arg1 0 puts
     * the select label back; any other arg1 falls through to the unselect label.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, when getString would throw, so
            // they are dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    Log.i("Jordan", "msg.what=" + msg.what);
                    // With arg1 0 the label returns to select and handling ends; otherwise the
                    // break leads to the unselect label set after the switch.
                    if (msg.arg1 == 0) {
                        resetBottomRightViewTextByStrId(bottomMenu, getString(R.string.common_unselect),
                                getString(R.string.common_select));
                        return;
                    }
                    break;
                case 1:
                    refreshMenuEnableState();
                    int tabIndex = (Integer) msg.obj;
                    resetBottomRightVisibilityByText(bottomMenu, getString(R.string.filter), tabIndex == 0);
                    // Remote tab in the online layout: select, delete and rename are hidden, share
                    // follows GDApplication.getShareEnabled, and "more" appears to load the next
                    // page. Every other tab gets the selection actions and loses "more".
                    if (tabIndex == 1 && !AppUtils.isOfflineMode(mContext) && !AppUtils.isCloudUser(mContext)
                            && !AppUtils.isMatcoUser(mContext)) {
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.common_select), false);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.common_unselect), false);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_share),
                                Boolean.parseBoolean(GDApplication.getShareEnabled()));
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_del), false);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_rename), false);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_more), true);
                    } else {
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.common_select), true);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.common_unselect), true);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_share), true);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_del), true);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_rename), true);
                        resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_more), false);
                    }
                    // 当前页全部选中时显示"取消全选"
                    int checkedCount = 0;
                    // Tabs other than 0 and the playback tab count as empty, so they always go
                    // back to select. For example, 3 of 3 checked shows unselect, while 2 of 3 or
                    // 0 of 0 shows select.
                    int totalCount;
                    if (getCurrentTabIndex() == 0) {
                        checkedCount = filterCheckedPdfReports(pdfReports).size();
                        totalCount = pdfReports.size();
                    } else if (getCurrentTabIndex() != playbackTabIndex) {
                        totalCount = 0;
                    } else {
                        checkedCount = filterCheckedLocalReports(localReports).size();
                        totalCount = localReports.size();
                    }
                    if (checkedCount != totalCount || totalCount == 0) {
                        resetBottomRightViewTextByStrId(bottomMenu, getString(R.string.common_unselect),
                                getString(R.string.common_select));
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Reached only by message 0 with a nonzero arg1, or by message 1 when every row of a
            // non-empty list is checked.
            resetBottomRightViewTextByStrId(bottomMenu, getString(R.string.common_select),
                    getString(R.string.common_unselect));
        }
    };

    /**
     * Forwards bottom-menu clicks to handleMenuAction; the 0, 1 or 2 it returns is not used here.
     */
    public ItemClickListener reportDialogListener = new ItemClickListener() {
        @Override
        public void onItemClick(int id, View view) {
            handleMenuAction(id, view);
        }
    };

    @Override
    public long getPageId() {
        return 0L;
    }

    public TextView textOfflineDiagnostics;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activityCallback != null) {
            activityCallback.setActivityResultHandler(this);
        }
        // A "get_report" entry switches to pick mode before initPagerViews, since the adapters
        // receive isPickMode once, when they are constructed.
        if (getBundle() != null && getBundle().getString("get_report") != null) {
            isPickMode = true;
            if (extraTabHelper != null) {
                extraTabHelper.setFromReport(true);
            }
        }
        // 接收上个页面的参数
        if (getArguments() != null && getArguments().containsKey("isShowTitle")) {
            isShowTitle = getArguments().getBoolean("isShowTitle");
        }
        pdfReports = new ArrayList<ReportData>();
        // playbackTabIndex may not be final yet, but scanLocalReports only compares its argument
        // with that field, so passing the field always selects .x431 files.
        localReports = scanLocalReports(PathUtils.getReportDir(), playbackTabIndex);
        reportDir = PathUtils.getReportDir() + "/";
        initTitleAndMenu();
        initPagerViews();
        // 如果是子账号则获取云端报告
        if (isFirstInit && UserManager.getInstance().isSubTypeUser(mContext) && !AppUtils.isOfflineMode(mContext) && !GDApplication.isLocalOnlyMode() && !AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext)) {
            pageIndex = 1;
            cloudReports.clear();
            cloudAdapter.setReports(cloudReports);
            serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
            request(30006);
        }
        // The helper is initialised after the pager exists, because its page was added to the
        // pager by initPagerViews.
        if (hasExtraTab) {
            extraTabHelper.init();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Hosts that do not implement ActivityResultRegistrar leave activityCallback null, and
        // onActivityCreated and onDestroy then skip registration.
        super.onAttach(activity);
        if (activity instanceof ActivityResultRegistrar) {
            try {
                this.activityCallback = (ActivityResultRegistrar) activity;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report_type:
                reportType = -1;
                break;
            case R.id.iv_repair_type:
                repairType = -1;
                break;
            case R.id.iv_vin:
                vin = "";
                break;
            case R.id.iv_car_type:
                carType = "";
                break;
            case R.id.iv_car_model:
                carModel = "";
                break;
            case R.id.iv_customer:
                customer = "";
                break;
            default:
                break;
        }
        refreshReportFilter(reportType, repairType, vin, carType, carModel, customer);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses layout and tab strip by style: two styles use tabsMatco and the default uses
        // tabsStrip. hasExtraTab is decided here, and the extra view is created now because
        // initPagerViews later adds it as a page.
        View view = inflater.inflate(!GDApplication.isMatcoVersion() && !GDApplication.isFlatTabStyle()
                ? R.layout.mine_fragment_report : R.layout.matco_mine_fragment_report, container, false);
        if (GDApplication.isMatcoVersion()) {
            tabsMatco = (PagerSlidingTabStripMatco) view.findViewById(R.id.tabs);
            tabsMatco.setShouldExpand(true);
            tabsMatco.setOnPageChangeListener(this);
            tabsMatco.selectTab(0);
            tabsMatco.setIsdividerPaddingShow(false);
            tabsMatco.setPadding(0, 0, 0, 0);
            tabsMatco.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.matco_text_color));
            tabsMatco.setIndicatorColor(AppUtils.resolveAttrColor(getActivity(), R.attr.matco_text_color));
            tabsMatco.setTextSize(DimensionUtils.getDimension(getActivity(), R.dimen.sp_20));
        } else if (GDApplication.isFlatTabStyle()) {
            view.findViewById(R.id.pager).setBackgroundResource(0);
            tabsMatco = (PagerSlidingTabStripMatco) view.findViewById(R.id.tabs);
            tabsMatco.setShouldExpand(true);
            tabsMatco.setBackgroundResource(0);
            tabsMatco.setOnPageChangeListener(this);
            tabsMatco.setIsdividerPaddingShow(false);
            tabsMatco.setPadding(0, 0, 0, 0);
            tabsMatco.setTabSizeAndPadding(DimensionUtils.getDimension(getActivity(), R.dimen.sp_20), DimensionUtils.getDimension(getActivity(), R.dimen.tab_item_padding));
            tabsMatco.setTextColor(getActivity().getResources().getColor(com.iwall.cybersdk.R.color.white));
            tabsMatco.setTextSize(DimensionUtils.getDimension(getActivity(), R.dimen.sp_20));
            tabsMatco.setTextNotSelectColor(getActivity().getResources().getColor(R.color.color_999999));
            tabsMatco.setStyle(2);
            tabsMatco.setIndicatorColor(getActivity().getResources().getColor(R.color.color_242424));
            tabsMatco.setIndicatorHeight(0);
        } else {
            tabsStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            tabsStrip.setShouldExpand(false);
            tabsStrip.setOnPageChangeListener(this);
            tabsStrip.selectTab(0);
            // Offline mode gives the default strip a blue indicator 8 high and the settings item
            // background; otherwise the indicator has height 0.
            if (AppUtils.isOfflineMode(mContext)) {
                tabsStrip.setIndicatorColorResource(R.color.classic_blue);
                tabsStrip.setIndicatorHeight(8);
                View pagerTabs = view.findViewById(R.id.tabs_container);
                int menuRes = AppUtils.resolveAttrResourceId(getActivity(), R.attr.setting_normal_item_background);
                pagerTabs.setBackgroundResource(menuRes);
            } else {
                tabsStrip.setIndicatorHeight(0);
            }
            tabsStrip.setIsdividerPaddingShow(false);
            int titleSize = DensityUtils.toSp(getActivity(), getResources().getDimension(R.dimen.textsize_normal_M));
            tabsStrip.setTextSize(titleSize);
        }
        // hasExtraTab is assigned inside the condition, so the field is set even when the helper
        // is not created.
        if ((hasExtraTab = AppUtils.hasExtraTabSupport(getActivity()))) {
            extraTabHelper = new ExtraTabHelper(this);
            extraTabView = extraTabHelper.createView(inflater, container);
        }
        return view;
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.mine_myreport_title);
    }

    @Override
    public int getSelectItem() {
        return 1;
    }

    @Override
    public void gotoHomePage() {
        super.gotoHomePage();
        // 回主页时退出全屏
        if (SplitActivity.rightPanelLocked && getActivity() instanceof SplitActivity) {
            SplitActivity.rightPanelLocked = false;
            ((SplitActivity) getActivity()).updatePanelLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from mContext, not from newConfig, which lets onResume call this
        // with an empty Configuration. The second block must stay after the first, because it
        // hides the full-screen buttons again when offline or outside SplitActivity.
        super.onConfigurationChanged(newConfig);
        if (CommonUtils.isLandscape(mContext) && !isShowTitle) {
            resetBottomRightVisibilityByText(bottomMenu,  getString(R.string.full_screen), true);
            resetBottomRightVisibilityByText(bottomMenu,  getString(R.string.exit_full_screen), true);
        }else {
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.full_screen), false);
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.exit_full_screen), false);
        }
        if (AppUtils.isOfflineMode(mContext) || !(getActivity() instanceof SplitActivity)) {
            setTitle(R.string.mine_myreport_title);
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.full_screen), false);
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.exit_full_screen), false);
        }
    }

    /**
     * Returns 0 while pager is still null, so code running before initPagerViews behaves as if tab
     * 0 were shown.
     */
    public final int getCurrentTabIndex() {
        if (pager != null) {
            return pager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Builds the pages in order and sets the tab indices. The online layout gives local, remote,
     * optional extra, then playback, with playbackTabIndex 2, or 3 with the extra tab at 2. Any
     * other layout gives local, optional extra, then playback, with playbackTabIndex 1, or 2 with
     * extraTabIndex 1. The titles passed to TitledViewPagerAdapter below follow the same order.
     */
    public final void initPagerViews() {
        pager = (ViewPager) mContentView.findViewById(R.id.pager);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        pageViews = new ArrayList<View>();
        View localReportView = mInflater.inflate(R.layout.local_report_item_viewpage, null);
        pageViews.add(localReportView);
        if (!AppUtils.isOfflineMode(mContext) && !GDApplication.isLocalOnlyMode() && !AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext)) {
            pageViews.add(mInflater.inflate(R.layout.item_golo_viewpage, null));
            if (hasExtraTab) {
                pageViews.add(extraTabView);
                playbackTabIndex = 3;
            } else {
                playbackTabIndex = 2;
            }
        } else {
            if (!hasExtraTab) {
                playbackTabIndex = 1;
            } else {
                pageViews.add(extraTabView);
                extraTabIndex = 1;
                playbackTabIndex = 2;
            }
        }
        // The playback page is added last in every layout and reuses the same list layout as the
        // remote page; its view is itself the list.
        pageViews.add(mInflater.inflate(R.layout.item_golo_viewpage, null));
        // 本地报告相关控件 报告筛选
        autolayout = localReportView.findViewById(R.id.autolayout);
        layoutReportType = (FrameLayout) localReportView.findViewById(R.id.layout_report_type);
        tvReportType = (TextView) localReportView.findViewById(R.id.tv_report_type);
        ivReportType = (ImageView) localReportView.findViewById(R.id.iv_report_type);
        ivReportType.setOnClickListener(this);
        layoutRepairType = (FrameLayout) localReportView.findViewById(R.id.layout_repair_type);
        tvRepairType = (TextView) localReportView.findViewById(R.id.tv_repair_type);
        ivRepairType = (ImageView) localReportView.findViewById(R.id.iv_repair_type);
        ivRepairType.setOnClickListener(this);
        layoutVin = (FrameLayout) localReportView.findViewById(R.id.layout_vin);
        tvVin = (TextView) localReportView.findViewById(R.id.tv_vin);
        ivVin = (ImageView) localReportView.findViewById(R.id.iv_vin);
        ivVin.setOnClickListener(this);
        layoutCarType = (FrameLayout) localReportView.findViewById(R.id.layout_car_type);
        tvCarType = (TextView) localReportView.findViewById(R.id.tv_car_type);
        ivCarType = (ImageView) localReportView.findViewById(R.id.iv_car_type);
        ivCarType.setOnClickListener(this);
        layoutCarModel = (FrameLayout) localReportView.findViewById(R.id.layout_car_model);
        tvCarModel = (TextView) localReportView.findViewById(R.id.tv_car_model);
        ivCarModel = (ImageView) localReportView.findViewById(R.id.iv_car_model);
        ivCarModel.setOnClickListener(this);
        layoutCustomer = (FrameLayout) localReportView.findViewById(R.id.layout_customer);
        tvCustomer = (TextView) localReportView.findViewById(R.id.tv_customer);
        ivCustomer = (ImageView) localReportView.findViewById(R.id.iv_customer);
        ivCustomer.setOnClickListener(this);
        // 本地报告相关控件
        pdfAdapter = new PdfReportAdapter(getActivity(), pdfReports, messageHandler, isPickMode);
        listLocal = (PullToRefreshListView) localReportView.findViewById(R.id.listview_local_report);
        listLocal.setAdapter(pdfAdapter);
        listLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of the report index, so position 1 maps to
                // reports[0].
                List<ReportData> reports = pdfAdapter.getReports();
                String path = reports.get(position - 1).getPdfFileName();
                String remoteReportURL = pdfAdapter.getReports().get(position - 1).getStrRemoteReportURL();
                File file = new File(path);
                // A missing file stops the tap in both normal and pick mode.
                if (!file.exists()) {
                    ToastUtils.showToast(mContext, R.string.report_file_unexists);
                    return;
                }
                // In pick mode the tapped path goes back to the caller under "file" and the host
                // activity finishes.
                if (isPickMode) {
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("file", path);
                    mIntent.putExtras(mBundle);
                    getActivity().setResult(Activity.RESULT_OK, mIntent);
                    getActivity().finish();
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("report_name", path);
                mBundle.putString("title", getString(R.string.mine_tv_diagnosis_report));
                mBundle.putBoolean("needLeftPadding", true);
                mBundle.putBoolean("showFullScreen", true);
                mBundle.putString("remoteReportURL", remoteReportURL);
                // Names ending in .pdf open in PdfSearchActivity, started from the activity with
                // pdfRequestCode and with an optional appended PDF; any other file, such as .txt,
                // opens in ReadReportFragmentNew with mBundle.
                if (path.endsWith(".pdf")) {
                    Intent mIntent = new Intent(mContext, PdfSearchActivity.class);
                    // 显示指定的附加pdf文件
                    if (GDApplication.isAppendPdfEnabled())
                        mIntent.putExtra("add_pdf_path", PreferenceStore.getInstance(mContext).getString("append_pdf_path"));
                    mIntent.putExtra("file_path", path);
                    mIntent.putExtra("remoteReportURL", remoteReportURL);
                    mIntent.putExtra("docType", 3);
                    mIntent.putExtra("isShowBtn", true);
                    getActivity().startActivityForResult(mIntent, pdfRequestCode);
                } else {
                    replaceFragment(ReadReportFragmentNew.class.getName(), mBundle);
                }
            }
        });
        // Tab 0 has no pull-to-refresh; it reloads only through refreshReportFilter.
        listLocal.setMode(PullToRefreshView.Mode.DISABLED);
        // 云诊断和远程诊断相关控件
        if (!AppUtils.isOfflineMode(mContext) && !GDApplication.isLocalOnlyMode() && !AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext)) {
            cloudAdapter = new CloudReportAdapter(mContext, isPickMode);
            cloudAdapter.setReports(cloudReports);
            listCloud = (PullToRefreshListView) pageViews.get(secondTabIndex);
            listCloud.setAdapter(cloudAdapter);
            listCloud.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Outside pick mode the report URL opens in WebRemoteDiagReportFragment; in
                    // pick mode the URL and vehicle series go back to the caller.
                    if (!isPickMode) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("urlkey", cloudReports.get(position - 1).getReport_url());
                        replaceFragment(WebRemoteDiagReportFragment.class.getName(), mBundle);
                    } else {
                        Intent mIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("urlkey", cloudReports.get(position - 1).getReport_url());
                        mBundle.putString("name", cloudReports.get(position - 1).getVehicle_series());
                        mIntent.putExtras(mBundle);
                        getActivity().setResult(Activity.RESULT_OK, mIntent);
                        getActivity().finish();
                    }
                }
            });
            listCloud.setOnRefreshListener(new PullToRefreshView.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshView<ListView> refreshView) {
                    // Pull-to-refresh sends request 101, which always fetches page 1 and prepends
                    // only newer items; reachedEnd lets mergeCloudReports say when nothing newer
                    // came back.
                    reachedEnd = true;
                    request(101);
                }
            });
            listCloud.setMode(PullToRefreshView.Mode.PULL_FROM_START);
        }
        localAdapter = new PlaybackReportAdapter(getActivity(), localReports, messageHandler, isPickMode);
        listPlayback = (PullToRefreshListView) pageViews.get(playbackTabIndex);
        listPlayback.setAdapter(localAdapter);
        listPlayback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Playback cannot start while a datastream recording is running. The bundle field
                // is reused, created on first need, and given the file's full path.
                if (!isPickMode) {
                    DiagnoseStatus diagnoseStatus = DiagnoseHolder.diagnoseInfo;
                    if (diagnoseStatus != null && diagnoseStatus.isDatastreamRecord()) {
                        ToastUtils.showToast(mContext, R.string.toast_mustbe_stop_record);
                        return;
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("report_name", PathUtils.getReportDir() + "/"
                            + localReports.get(position - 1).getReportName());
                    replaceFragment(DiagnosisPlaybackFragment.class.getName(), bundle);
                } else {
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("file", PathUtils.getReportDir() + "/"
                            + localReports.get(position - 1).getReportName());
                    mIntent.putExtras(mBundle);
                    getActivity().setResult(Activity.RESULT_OK, mIntent);
                    getActivity().finish();
                }
            }
        });
        // The playback list has no pull-to-refresh; it changes through rescans in onResume, delete
        // and rename.
        listPlayback.setMode(PullToRefreshView.Mode.DISABLED);
        // 初始化pager
        if (!AppUtils.isOfflineMode(mContext) && !GDApplication.isLocalOnlyMode() && !AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext)) {
            if (hasExtraTab) {
                tabAdapter = new TitledViewPagerAdapter(pageViews, getString(R.string.health_report),
                        getString(R.string.remote_report), getString(R.string.tab_menu_roxie_report), getString(R.string.playback));
            } else {
                tabAdapter = new TitledViewPagerAdapter(pageViews, getString(R.string.health_report), getString(R.string.remote_report),
                        getString(R.string.playback));
            }
        } else {
            if (hasExtraTab) {
                tabAdapter = new TitledViewPagerAdapter(pageViews, getString(R.string.mine_tv_diagnosis_report), getString(R.string.tab_menu_roxie_report),
                        getString(com.launch.core.R.string.mine_tv_diagnosis_playback));
            } else {
                tabAdapter = new TitledViewPagerAdapter(pageViews, getString(R.string.mine_tv_diagnosis_report), getString(com.launch.core.R.string.mine_tv_diagnosis_playback));
            }
        }
        // The shown strip is bound to the pager and reselects currentPage, the page remembered by
        // onPageSelected.
        pager.setAdapter(tabAdapter);
        if (GDApplication.isMatcoVersion() || GDApplication.isFlatTabStyle()) {
            tabsMatco.setViewPager(pager);
            tabsMatco.selectTab(currentPage);
        } else {
            tabsStrip.setViewPager(pager);
            tabsStrip.selectTab(currentPage);
        }
        // Sets enabled states for the page shown right after setup.
        refreshMenuEnableState();
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        if (requestCode == 101) {
            listCloud.onRefreshComplete();
        } else if (requestCode == 102) {
            return;
        } else if (requestCode == 200) {
            FileUtils.deleteFile(pdfFilePath);
            pdfFilePath = "";
            DialogUtils.dismissProgressDialog(mContext);
        }
        if (hasExtraTab) {
            extraTabHelper.onFailure(requestCode, errorCode, msg);
        }
        super.onFailure(requestCode, errorCode, msg);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        Object ret = null;
        if (hasExtraTab) {
            Object obj = extraTabHelper.fetchData(requestCode);
            if (!(obj instanceof String)) {
                return obj;
            }
        }
        switch (requestCode) {
        case 200:
            ReportUploadApi uploadApi = new ReportUploadApi(mContext);
            String serviceUserId = PreferenceStore.getInstance(mContext).getString("DFPVSERVICE_USERID");
            String serviceToken = PreferenceStore.getInstance(mContext).getString("DFPVSERVICE_TOKEN");
            try {
                // 文件名格式：VIN_时间
                String[] vinAndTime = pdfFilePath.substring(pdfFilePath.lastIndexOf("/") + 1, pdfFilePath.lastIndexOf(".")).split("_");
                ret = uploadApi.uploadReport(serviceUserId, serviceToken, vinAndTime[0], vinAndTime[1], pdfFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case 102:
            // reportType 7 with every other criterion unset counts as unfiltered, the same as -1.
            if ((reportType == -1 || reportType == 7) && repairType == -1 && TextUtils.isEmpty(vin) && TextUtils.isEmpty(carType) && TextUtils.isEmpty(carModel)
                    && TextUtils.isEmpty(customer)) {
                noFilterApplied = true;
            } else {
                noFilterApplied = false;
            }
            // reportType -1 asks for ALL_TYPES; any other value queries that single type only.
            ret = DiagnoseRecordUtils.queryRecords(mContext, reportType == -1 ? DiagnoseRecordUtils.ALL_TYPES : java.util.Arrays.asList(new Integer[]{reportType}), repairType, vin, carType, carModel, customer, noFilterApplied);
            // Cloud or ERP accounts get lists of two or more sorted newest first by parsed
            // strTime: compare returns 1 when arg1 is later, which puts later items ahead.
            if ((AppUtils.isCloudUser(mContext) || ErpUtils.isErpEnabled(mContext)) && ret != null && ((List<ReportData>) ret).size() > 1) {
                Collections.sort((List<ReportData>) ret, new Comparator<ReportData>() {
                    @Override
                    public int compare(ReportData arg0, ReportData arg1) {
                        if (DateFormatter.parse(arg1.getStrTime()) > DateFormatter.parse(arg0.getStrTime())) {
                            return 1;
                        } else if (DateFormatter.parse(arg1.getStrTime()) < DateFormatter.parse(arg0.getStrTime())) {
                            return -1;
                        } else
                            return 0;
                    }
                });
            }
            break;
        case 100:
            try {
                // 获得所有报告文件路径后将打包成zip
                if (shareFiles != null && !shareFiles.isEmpty() && shareFiles.get(0).getPath().endsWith(".pdf"))
                    shareZipPath = PathUtils.getReportDir() + "/SHARE_REPORT_PDF.zip";
                else
                    shareZipPath = PathUtils.getReportDir() + "/SHARE_REPORT.zip";
                File zipCache = new File(shareZipPath);
                ZipUtil.zip(shareFiles, zipCache);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        case 101:
            UserManager userHelp = UserManager.getInstance();
            // A refresh always asks for page 1 with pageSize rows; mergeCloudReports then keeps
            // only items newer than the current first one.
            if (userHelp.isMainUser(mContext)) {
                ret = new ReportApi(mContext).queryCloudReports(cloudAccount, 1, pageSize, 0L, 0L);
            } else {
                ret = new ReportApi(mContext).queryRemoteReports("", "", "", serialNo, "R",
                        1, pageSize, 0L, 0L);
            }
            break;

        case 30006:
            // Uses pageIndex, which onSuccess recomputes after each merge; 30006 is sent on first
            // load, when the account or serial changes, and from the "more" action.
            if (UserManager.getInstance().isMainUser(mContext)) {
                ret = new ReportApi(mContext).queryCloudReports(cloudAccount, pageIndex, pageSize, 0L, 0L);
            } else {
                ret = new ReportApi(mContext).queryRemoteReports("", "", "", serialNo, "R",
                        pageIndex, pageSize, 0L, 0L);
            }
            break;
        default:
            ret = super.doInBackground(requestCode);
            break;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the PDF viewer returns OK with "openPDFFileName", that file opens in a new viewer
        // started without a request code.
        if (requestCode == pdfRequestCode && resultCode == Activity.RESULT_OK) {
            String fileName = data.getStringExtra("openPDFFileName");
            Intent mIntent = new Intent(mContext, PdfSearchActivity.class);
            mIntent.putExtra("file_path", fileName);
            mIntent.putExtra("docType", 3);
            mIntent.putExtra("isShowBtn", true);
            startActivity(mIntent);
        }
    }

    public final void showReportDialog() {
        // The dialog is built once and given this fragment, and it is refilled with the current
        // criteria every time before it shows.
        if (reportDialog == null) {
            reportDialog = new ReportFilterDialog(mContext);
            reportDialog.setReportFragment(this);
        }
        reportDialog.populateFields(reportType, repairType, vin, carType,carModel, customer);
        reportDialog.setCancelable(false);
        reportDialog.show();
    }

    public void refreshReportFilter(int type, int repair, String vinNo, String car, String model,
            String user) {
        pdfAdapter.clearChecked();
        if (getCurrentTabIndex() == 0) {
            resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.common_unselect),
                    getString(R.string.common_select));
        }
        this.reportType = type;
        this.repairType = repair;
        this.vin = vinNo;
        this.carType = car;
        this.carModel = model;
        this.customer = user;
        layoutReportType.setVisibility(View.VISIBLE);
        // Codes 0 to 3, 7 to 9, 12 and 14 to 17 have labels; any other value, including -1, hides
        // the report type chip.
        switch (reportType) {
        case 0:
            tvReportType.setText(R.string.tv_fault_title);
            break;
        case 1:
            tvReportType.setText(R.string.all_fault_title);
            break;
        case 2:
            tvReportType.setText(R.string.data_stream);
            break;
        case 3:
            tvReportType.setText(R.string.im_readiness_report_name);
            break;
        case 7:
            tvReportType.setText(R.string.adas);
            break;
        case 8:
            tvReportType.setText(R.string.m_station);
            break;
        case 9:
            tvReportType.setText(R.string.austria_obd);
            break;
        case 12:
            tvReportType.setText(R.string.batteryTest);
            break;
        case 14:
            tvReportType.setText(R.string.str_obfcm_diagnostic);
            break;
        case 15:
            tvReportType.setText(R.string.multi_vin);
            break;
        case 16:
            tvReportType.setText(R.string.mul_odo_report);
            break;
        case 17:
            tvReportType.setText(R.string.vin_diag);
            break;
        default:
           layoutReportType.setVisibility(View.GONE);
            break;
        }
        // Repair types 0, 1 and 2 have labels; -1 or any other value hides the chip.
        if (repairType == 0) {
            layoutRepairType.setVisibility(View.VISIBLE);
            tvRepairType.setText(R.string.pre_repair);
        } else if (repairType == 1) {
            layoutRepairType.setVisibility(View.VISIBLE);
            tvRepairType.setText(R.string.post_repair);
        } else if (repairType == 2) {
            layoutRepairType.setVisibility(View.VISIBLE);
            tvRepairType.setText(R.string.diagnostic);
        } else {
            layoutRepairType.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(vin)) {
            layoutVin.setVisibility(View.GONE);
        } else {
            layoutVin.setVisibility(View.VISIBLE);
            tvVin.setText(vin);
        }
        if (StringUtils.isEmpty(carType)) {
            layoutCarType.setVisibility(View.GONE);
        } else {
            layoutCarType.setVisibility(View.VISIBLE);
            tvCarType.setText(carType);
        }
        if (StringUtils.isEmpty(carModel)) {
            layoutCarModel.setVisibility(View.GONE);
        } else {
            layoutCarModel.setVisibility(View.VISIBLE);
            tvCarModel.setText(carModel);
        }
        if (StringUtils.isEmpty(customer)) {
            layoutCustomer.setVisibility(View.GONE);
        } else {
            layoutCustomer.setVisibility(View.VISIBLE);
            tvCustomer.setText(customer);
        }
        // 如果筛选条件都未设置，隐藏筛选条件栏
        if (layoutReportType.getVisibility() == View.GONE
                && layoutRepairType.getVisibility() == View.GONE
                && layoutVin.getVisibility() == View.GONE
                && layoutCarType.getVisibility() == View.GONE
                && layoutCarModel.getVisibility() == View.GONE
                && layoutCustomer.getVisibility() == View.GONE) {
            // The chip bar is hidden only when all six chips are hidden.
            autolayout.setVisibility(View.GONE);
        } else {
            autolayout.setVisibility(View.VISIBLE);
        }
        // The query starts before the progress dialog is shown; onSuccess(102) and onFailure(200)
        // are the places that close the dialog.
        request(102);
        DialogUtils.showProgressDialog(mContext);
    }

    public final void initTitleAndMenu() {
        // Runs before initPagerViews, so getCurrentTabIndex returns 0 here. The message posted
        // below is handled later on the looper, by which time the pager exists. Text size 16 is
        // applied only in the default style, the only style that sets tabsStrip.
        if (AppUtils.isLargeScreen(mContext) && !GDApplication.isMatcoVersion() && !GDApplication.isFlatTabStyle()) {
            tabsStrip.setTextSize(16);
        }
        if (AppUtils.isOfflineMode(mContext)) {
            setTitle(R.string.mine_myreport_title);
        }
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        bottomMenu = (FlexboxLayout) mContentView.findViewById(R.id.bottom_layout);
        // Outside pick mode the menu gets its labels, with "report consolidation" added for
        // special users. handleMenuAction reads item ids 0 to 7 in the same order: select, share,
        // delete, more, rename, filter, full screen, consolidation.
        if (!isPickMode) {
            if (AppUtils.isSpecialUser(mContext)) {
                resetBottomRightMenuByFragment(bottomMenu, reportDialogListener, new int[]{R.string.common_select,
                        R.string.btn_share, R.string.btn_del, R.string.btn_more, R.string.btn_rename, R.string.filter, R.string.full_screen, R.string.report_consolidation});
            } else {
                resetBottomRightMenuByFragment(bottomMenu, reportDialogListener, new int[]{R.string.common_select,
                        R.string.btn_share, R.string.btn_del, R.string.btn_more, R.string.btn_rename, R.string.filter, R.string.full_screen});
            }
            // If the right panel is already locked, the full-screen label starts as exit.
            if (SplitActivity.rightPanelLocked) {
                resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.full_screen),
                        getString(R.string.exit_full_screen));
            }
            // "more" stays hidden until message 1 shows it on the remote tab.
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.btn_more), false);
            messageHandler.obtainMessage(1, getCurrentTabIndex()).sendToTarget();
        } else {
            // In pick mode the host activity's title is reused, its main area loses padding, and
            // the bottom menu is hidden.
            TextView title = (TextView) getActivity().findViewById(R.id.tv_title);
            title.setText(R.string.mine_myreport_title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GDApplication.isScaledTitleSize() ?
                    DimensionUtils.getDimension(getActivity(), R.dimen.title_left_textsize) : (int) getResources().getDimension(R.dimen.title_left_textsize));
            RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.main_area);
            rl.setPadding(0, 0, 0, 0);
            bottomMenu.setVisibility(View.GONE);
        }
        // 如果是离线版在底部增加一个离线诊断的布局
        if (AppUtils.isOfflineMode(mContext)) {
            // Offline mode shows an offline-diagnostics button, except in pick mode, that starts
            // diagnosis through DiagnoseController.
            textOfflineDiagnostics = (TextView) getActivity().findViewById(R.id.offline_diagnostics);
            textOfflineDiagnostics.setVisibility(isPickMode ? View.GONE : View.VISIBLE);
            textOfflineDiagnostics.setTextSize(22);
            textOfflineDiagnostics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiagnoseController.getInstance().startDiagnose(getActivity(), DiagnoseController.appName);
                }
            });
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.full_screen), false);
            resetBottomRightVisibilityByText(bottomMenu, getString(R.string.exit_full_screen), false);
        }
    }

    /**
     * Item ids follow the label order set in initTitleAndMenu. Returns 1 when share or delete
     * lacks a checked report, 2 when rename does not have exactly one, and 0 otherwise. num reads
     * pdfAdapter on tab 0 and localAdapter on any other tab; the remote tab's checks are read from
     * cloudAdapter separately.
     */
    public final int handleMenuAction(int id, View itemView) {
        int num;
        if (getCurrentTabIndex() == 0) {
            num = pdfAdapter.getCheckedCount();
        } else {
            num = localAdapter.getCheckedCount();
        }
        switch (id) {
            case 0:
                // The current label decides the toggle: if it reads unselect, every check is
                // cleared; otherwise a select-all is attempted.
                if (getString(R.string.common_unselect).equalsIgnoreCase(getBottomRightViewText(bottomMenu, 0))) {
                    selectedIndex = 0;
                    if (pager.getCurrentItem() == 0) {
                        pdfAdapter.clearChecked();
                    } else {
                        localAdapter.clearChecked();
                    }
                    resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.common_unselect),
                            getString(R.string.common_select));
                } else {
                    // When localReports holds more entries than datastreamLimit, only the first
                    // datastreamLimit rows of the shown adapter are checked. For example, 10000
                    // files check 9999 rows and show the cap in a toast.
                    if (localReports.size() > datastreamLimit) {
                        selectedIndex = datastreamLimit;
                        if (pager.getCurrentItem() == 0) {
                            pdfAdapter.checkFirst(datastreamLimit);
                        } else {
                            localAdapter.checkFirst(datastreamLimit);
                        }
                        resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.common_select),
                                getString(R.string.common_unselect));
                        ToastUtils.showToast(mContext,
                                String.format(getString(R.string.toast_replay_datastream_check), datastreamLimit));
                    } else {
                        // On tab 0 select-all needs at least one record; on other tabs it needs at
                        // least one playback file; otherwise the label stays select and a toast
                        // explains.
                        if (pager.getCurrentItem() == 0) {
                            if (pdfReports.size() > 0) {
                                pdfAdapter.checkAll();
                                resetBottomRightViewTextByStrId(bottomMenu,
                                        getString(R.string.common_select), getString(R.string.common_unselect));
                            } else {
                                resetBottomRightViewTextByStrId(bottomMenu,
                                        getString(R.string.common_unselect), getString(R.string.common_select));
                                ToastUtils.showToast(mContext, R.string.no_diagnosis_report);
                            }
                        } else {
                            if (localReports.size() > 0) {
                                localAdapter.checkAll();
                                resetBottomRightViewTextByStrId(bottomMenu,
                                        getString(R.string.common_select), getString(R.string.common_unselect));
                            } else {
                                resetBottomRightViewTextByStrId(bottomMenu,
                                        getString(R.string.common_unselect), getString(R.string.common_select));
                                ToastUtils.showToast(mContext, R.string.no_diagnosis_playback);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Sharing is allowed when: offline, local-only, cloud and the special account type
                // have at least one item checked; other accounts have at least one checked on a
                // non-remote tab; on the remote tab exactly one remote record is checked.
                if (!(((AppUtils.isOfflineMode(mContext) || GDApplication.isLocalOnlyMode() || AppUtils.isCloudUser(mContext) || AppUtils.isMatcoUser(mContext))
                        && num == 0)
                        || (!(AppUtils.isOfflineMode(mContext) || GDApplication.isLocalOnlyMode() || AppUtils.isCloudUser(mContext) || AppUtils.isMatcoUser(mContext))
                                && getCurrentTabIndex() != 1 && num == 0)
                        || (!(AppUtils.isOfflineMode(mContext) || GDApplication.isLocalOnlyMode() || AppUtils.isCloudUser(mContext) || AppUtils.isMatcoUser(mContext))
                                && getCurrentTabIndex() == 1 && cloudAdapter.getCheckedCount() != 1))) {
                    // index ends on the last checked remote record; the condition above allows
                    // this branch only when exactly one is checked.
                    int index = 0;
                    // A single checked record on tab 0 is shared directly by file path; the loop
                    // keeps the last non-null name among the checked records.
                    if (num == 1 && getCurrentTabIndex() == 0) {
                        selectedPdfReports = filterCheckedPdfReports(pdfReports);
                        String filePath = "";
                        for (int i = 0; i < selectedPdfReports.size(); i++) {
                            if (selectedPdfReports.get(i).getPdfFileName() != null) {
                                filePath = selectedPdfReports.get(i).getPdfFileName();
                            }
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("FilePath", filePath);
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), ShareActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        // 选中一条远程报告时分享其链接
                        if (!AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext) && !AppUtils.isOfflineMode(mContext) && !GDApplication.isLocalOnlyMode()
                                && cloudAdapter.getCheckedCount() == 1
                                && getCurrentTabIndex() == 1) {
                            for (int i = 0; i < cloudReports.size(); i++) {
                                if (cloudReports.get(i).isCheck()) {
                                    index = i;
                                }
                            }
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("FilePath", cloudReports.get(index).getReport_url());
                            Log.e("分享-----------------", "222");
                            bundle.putBoolean("isContainLink", true);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), ShareActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            // Several files, or checked playback files, are gathered and zipped in
                            // request 100. Tab 0 skips files that no longer exist, while playback
                            // names are added without that check.
                            showLoading();
                            shareFiles = new ArrayList<File>();
                            if (getCurrentTabIndex() == 0) {
                                selectedPdfReports = filterCheckedPdfReports(pdfReports);
                                for (int i = 0; i < selectedPdfReports.size(); i++) {
                                    if (selectedPdfReports.get(i).getPdfFileName() != null) {
                                        File file = new File(selectedPdfReports.get(i).getPdfFileName());
                                        if (file.exists()) {
                                            shareFiles.add(file);
                                        }
                                    }
                                }
                            } else if (getCurrentTabIndex() == playbackTabIndex) {
                                selectedLocalReports = filterCheckedLocalReports(localReports);
                                for (int i = 0; i < selectedLocalReports.size(); i++) {
                                    if (selectedLocalReports.get(i).getReportName() != null) {
                                        String reportName = selectedLocalReports.get(i).getReportName();
                                        File file = new File(PathUtils.getReportDir() + "/" + reportName);
                                        shareFiles.add(file);
                                    }
                                }
                            }
                            request(100);
                        }
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.toast_need_one_report);
                    return 1;
                }
                break;
            case 2:
                // Deletion runs only after confirmation. On tab 0, deleting every record clears
                // repairType and the text criteria but keeps reportType. Each file is deleted, and
                // its database record too unless its type is 5 or its id is 0. Tab 0 then reloads
                // through refreshReportFilter, and other tabs rescan the directory.
                if (num != 0) {
                    ConfirmDialog confirmDialog = new ConfirmDialog() {
                        @Override
                        public void onConfirm() {
                            if (getCurrentTabIndex() == 0) {
                                selectedPdfReports = filterCheckedPdfReports(pdfReports);
                                if (selectedPdfReports.size() == pdfReports.size()) {
                                    repairType = -1;
                                    vin = "";
                                    carType = "";
                                    carModel = "";
                                    customer = "";
                                }
                                for (int i = selectedPdfReports.size() - 1; i >= 0; i--) {
                                    FileUtils.deleteFile(selectedPdfReports.get(i).getPdfFileName());
                                    if (selectedPdfReports.get(i).getType() != 5
                                            && selectedPdfReports.get(i).getId() != 0) {
                                        DiagnoseRecordUtils.deleteRecord(mContext, selectedPdfReports.get(i).getId());
                                    }
                                }
                            } else if (getCurrentTabIndex() == playbackTabIndex) {
                                selectedLocalReports = filterCheckedLocalReports(localReports);
                                for (int i = 0; i < selectedLocalReports.size(); i++) {
                                    FileUtils.deleteFile(PathUtils.getReportDir() + "/" + selectedLocalReports.get(i).getReportName());
                                }
                            }
                            if (getCurrentTabIndex() == 0) {
                                refreshReportFilter(reportType, repairType, vin, carType, carModel, customer);
                            } else {
                                localReports = scanLocalReports(PathUtils.getReportDir(), playbackTabIndex);
                                localAdapter.setReports(localReports);
                            }
                            resetBottomRightViewTextByStrId(bottomMenu,
                                    getString(R.string.common_unselect), getString(R.string.common_select));
                            refreshMenuEnableState();
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                    confirmDialog.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.toast_need_one_report);
                    return 1;
                }
                break;
            case 3:
                // "more" loads the page at pageIndex, and the response is appended by
                // mergeCloudReports.
                request(30006);
                break;
            case 4:
                // The test passes only for num equal to 1; 0, or 2 and more, returns 2 with a
                // toast.
                if (num != 0 && num >= 0 && num <= 1) {
                    renameLocalReport();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.toast_need_only_one_report);
                    return 2;
                }
                break;
            case 5:
                showReportDialog();
                break;
            case 6:
                // Toggles the static SplitActivity.rightPanelLocked flag and swaps the label.
                // Outside SplitActivity the break leaves everything unchanged and no message is
                // sent.
                if (SplitActivity.rightPanelLocked) {
                    if (!(getActivity() instanceof SplitActivity)) {
                        break;
                    }
                    SplitActivity.rightPanelLocked = false;
                    fullScreen = false;
                    ((SplitActivity) getActivity()).updatePanelLayout();
                    resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.exit_full_screen),
                            getString(R.string.full_screen));
                } else {
                    if (!(getActivity() instanceof SplitActivity)) {
                        break;
                    }
                    SplitActivity.rightPanelLocked = true;
                    fullScreen = true;
                    ((SplitActivity) getActivity()).updatePanelLayout();
                    resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.full_screen),
                            getString(R.string.exit_full_screen));
                }
                messageHandler.obtainMessage(1, getCurrentTabIndex()).sendToTarget();
                break;
            case 7:
                // Merging needs exactly two checked records on tab 0, both of type 1, with equal
                // VINs after trimming; each other case shows its own toast.
                if (num == 2 && getCurrentTabIndex() == 0) {
                    selectedPdfReports = filterCheckedPdfReports(pdfReports);
                    if (selectedPdfReports.get(0).getType() == 1 && selectedPdfReports.get(1).getType() == 1) {
                        if (selectedPdfReports.get(0).getStrCarVin().trim().equals(selectedPdfReports.get(1).getStrCarVin().trim())) {
                           ReportMergeActivity.startReportMerge(getActivity(), selectedPdfReports);
                        } else {
                            ToastUtils.showToast(getActivity(), mContext.getString(R.string.vin_inconsistent));
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), mContext.getString(R.string.merge_type_error));
                    }
                } else {
                    ToastUtils.showToast(getActivity(), mContext.getString(R.string.reminders_on_the_combined_number_of_reports));
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * The first matching case wins. An empty tab 0 disables select, share, delete, rename and
     * filter; an empty remote tab disables share and more; an empty playback tab disables four
     * actions. Buttons become enabled again only through the last branch.
     */
    public final void refreshMenuEnableState() {
        // 当前页没有报告时禁用底部对应按钮
        if (pdfReports.size() == 0 && getCurrentTabIndex() == 0) {
            resetBottomRightEnableByText(bottomMenu,  getString(R.string.common_select), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_share), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_del), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_rename), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.filter), false);
        } else if (!AppUtils.isOfflineMode(mContext) && cloudReports.size() == 0 && getCurrentTabIndex() == 1
                && !AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext)) {
            resetBottomRightEnableByText(bottomMenu,  getString(R.string.btn_share), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_more), false);
        } else if (localReports.size() == 0 && getCurrentTabIndex() == playbackTabIndex) {
            resetBottomRightEnableByText(bottomMenu, getString(R.string.common_select), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_share), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_del), false);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_rename), false);
        } else {
            resetBottomRightEnableByText(bottomMenu, getString(R.string.common_select), true);
            resetBottomRightEnableByText(bottomMenu,  getString(R.string.btn_share), true);
            resetBottomRightEnableByText(bottomMenu,  getString(R.string.btn_del), true);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_rename), true);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.filter), true);
            resetBottomRightEnableByText(bottomMenu, getString(R.string.btn_more), true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pager != null) {
            View view = pager.getChildAt(position); 
            if(view != null){  
                view.requestFocus();
            }
            // extraTabIndex is the extra tab's page, and on that page the bottom menu is hidden.
            if (hasExtraTab && position == extraTabIndex) {
                // 额外标签页不显示底部菜单
                bottomMenu.setVisibility(View.GONE);
            } else {
                bottomMenu.setVisibility(View.VISIBLE);
                refreshMenuEnableState();
            }
        }
        messageHandler.obtainMessage(1, position).sendToTarget();
        currentPage = position;
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // 如果该fragment已经被移除，直接返回
        if (!isAdded()) {
            return;
        }
        if (hasExtraTab) {
            extraTabHelper.onSuccess(requestCode, data);
        }
        switch (requestCode) {
        case 200:
            DialogUtils.dismissProgressDialog(mContext);
            if (data != null) {
                // Response code 600 posts message 7; any other code starts an UpdateCheckTask with
                // ReportCallback. A null response deletes the upload file.
                if (((BaseResponse) data).getCode() != 600) {
                    new UpdateCheckTask(mContext, new ReportCallback()).start();
                } else {
                    messageHandler.sendEmptyMessage(7);
                }
            } else {
                FileUtils.deleteFile(pdfFilePath);
                pdfFilePath = "";
            }
            return;
        case 102:
            DialogUtils.dismissProgressDialog(mContext);
            if (data != null) {
                List<ReportData> newData = (List<ReportData>) data;
                boolean same = false;
                // Only file names are compared, in order. For example, a current [a.pdf, b.pdf]
                // and new [a.pdf, b.pdf] keep the old list and return, while new [b.pdf] replaces
                // it and refreshes the enabled states.
                if (newData.size() == pdfReports.size()) {
                    same = true;
                    for (int i = 0; i < newData.size(); i++) {
                        if (!TextUtils.equals(newData.get(i).getPdfFileName(), pdfReports.get(i).getPdfFileName())) {
                            same = false;
                            break;
                        }
                    }
                }
                if (!same) {
                    pdfReports = newData;
                    pdfAdapter.setReports(pdfReports);
                    break;
                }
            }
            return;
        case 101:
            listCloud.onRefreshComplete();
            HistoryResponse report = (HistoryResponse) data;
            if (report != null && report.getData() != null) {
                mergeCloudReports(report.getData(), false);
                // pageIndex follows the merged size. For example, 20 reports give 20 / 10 + 1 = 3,
                // so "more" asks for page 3.
                pageIndex = cloudReports.size() / pageSize + 1;
                cloudAdapter.setReports(cloudReports);
            }
            break;
        case 30006:
            listCloud.onRefreshComplete();
            HistoryResponse historyResponse = (HistoryResponse) data;
            if (historyResponse != null && historyResponse.getData() != null) {
                mergeCloudReports(historyResponse.getData(), true);
                pageIndex = cloudReports.size() / pageSize + 1;
                cloudAdapter.setReports(cloudReports);
            } else {
                // An empty page shows the no-more-data toast only when some reports are already
                // listed.
                if (cloudReports.size() > 0) {
                    ToastUtils.showToast(mContext, R.string.no_more_data);
                }
            }
            break;
        case 100:
            // False from the zip step closes the progress dialog with a failure toast; otherwise
            // the zip path goes to ShareActivity.
            if (Boolean.FALSE.equals(data)) {
                dismissLoadingDialog();
                ToastUtils.showToast(mContext, R.string.report_send_report_fail);
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("FilePath", shareZipPath);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), ShareActivity.class);
            getActivity().startActivity(intent);
            dismissLoadingDialog();
            return;
        default:
            super.onSuccess(requestCode, data);
            return;
        }
        refreshMenuEnableState();
    }

    public void dismissLoadingDialog() {
        DialogUtils.dismissProgressDialog(mContext);
    }

    /**
     * Returns an empty list without scanning when the shown page's adapter reports zero checked;
     * otherwise collects non-null entries whose isCheck is set, in list order.
     */
    public final List<ReportData> filterCheckedPdfReports(List<ReportData> list) {
        List<ReportData> result = new ArrayList<ReportData>();
        int checkNum = pager.getCurrentItem() == 0 ? pdfAdapter.getCheckedCount() : localAdapter.getCheckedCount();
        if (checkNum != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).isCheck()) {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Reads the adapter's flag string, where character i equal to '1' marks list item i. For
     * example, "0110" over four items returns items 1 and 2. The string must be at least as long
     * as the list.
     */
    public final List<ReportItem> filterCheckedLocalReports(List<ReportItem> list) {
        List<ReportItem> result = new ArrayList<ReportItem>();
        int checkNum = pager.getCurrentItem() == 0 ? pdfAdapter.getCheckedCount() : localAdapter.getCheckedCount();
        if (checkNum != 0) {
            ReportItem check = null;
            String checkString = pager.getCurrentItem() == 0 ? pdfAdapter.getCheckedFlags() : localAdapter.getCheckedFlags();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    if (Character.valueOf(checkString.charAt(i)).toString().equals("1")) {
                        if (list.get(i) != null) {
                            check = new ReportItem();
                            check = list.get(i);
                        }
                    } else
                        check = null;
                }
                if (check != null)
                    result.add(check);
            }
        }
        return result;
    }

    /**
     * Index 0 collects .txt, .jpg and .pdf files; an index equal to playbackTabIndex collects
     * .x431 files with their path; any other index yields nothing. Results are sorted newest first
     * by last-modified time, and a missing directory, where listFiles gives null, returns an empty
     * list.
     */
    public final ArrayList<ReportItem> scanLocalReports(String path, int index) {
        ArrayList<ReportItem> list = new ArrayList<ReportItem>();
        ReportItem mReportItem = null;
        File f = new File(path);
        File[] sonFiles = f.listFiles();
        if (sonFiles != null) {
            for (int i = 0; i < sonFiles.length; i++) {
                File file = sonFiles[i];
                String fileName = file.getName();
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(file.lastModified());
                if (index == 0) {
                    if (fileName.endsWith(".txt") || fileName.endsWith(".jpg") || fileName.endsWith(".pdf")) {
                        mReportItem = new ReportItem();
                        mReportItem.setReportName(file.getName());
                        mReportItem.setReportTime(time.getTime());
                    } else {
                        continue;
                    }
                } else if (index == playbackTabIndex) {
                    if (fileName.endsWith(".x431")) {
                        mReportItem = new ReportItem();
                        mReportItem.setReportName(file.getName());
                        mReportItem.setReportTime(time.getTime());
                        mReportItem.setPath(file.getPath());
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
                list.add(mReportItem);
            }
            Collections.sort(list, new Comparator<ReportItem>() {
                @Override
                public int compare(ReportItem obj1, ReportItem obj2) {  
                    return obj2.getReportTime().compareTo(obj1.getReportTime());
                }
            }); 
        }
        return list;
    }

    public void showLoading() {
        DialogUtils.showProgressDialog(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof KeyDownHost) {
            ((KeyDownHost) getActivity()).setKeyListener(this);
        }
        // 用户切换后需要重新获取角色和云端账号
        String storedSerialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        String account = UserManager.getInstance().getUserId();
        if (!AppUtils.isOfflineMode(mContext) && !GDApplication.isLocalOnlyMode() && !AppUtils.isCloudUser(mContext) && !AppUtils.isMatcoUser(mContext)) {
            // Main users are keyed by account. A different account clears the list and loads page
            // 1 through 30006, while the same account on a later resume merges newer items through
            // 101. Both requests need a network connection.
            if (UserManager.getInstance().isMainUser(mContext)) {
                serialNo = "";
                if (account != null) {
                    if (!account.equalsIgnoreCase(cloudAccount)) {
                        cloudAccount = account;
                        pageIndex = 1;
                        cloudReports.clear();
                        cloudAdapter.setReports(cloudReports);
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            request(30006);
                        }
                    } else {
                        // 切换回来的时候需要重新同步下数据
                        if (!isFirstInit) {
                            reachedEnd = false;
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                request(101);
                            }
                        }
                    }
                }
                // Inside the online layout there are three or four titles, and index 1 is the
                // remote tab, titled as cloud reports for main users and remote reports otherwise.
                if (tabAdapter.getTitles() != null && tabAdapter.getTitles().length > 2) {
                    tabAdapter.getTitles()[1] = getString(R.string.cloud_report);
                    if (!GDApplication.isMatcoVersion() && !GDApplication.isFlatTabStyle()) {
                        tabsStrip.notifyDataSetChanged();
                    } else {
                        tabsMatco.notifyDataSetChanged();
                    }
                }
            } else {
                if (tabAdapter.getTitles() != null && tabAdapter.getTitles().length > 2) {
                    tabAdapter.getTitles()[1] = getString(R.string.remote_report);
                    if (!GDApplication.isMatcoVersion() && !GDApplication.isFlatTabStyle()) {
                        tabsStrip.notifyDataSetChanged();
                    } else {
                        tabsMatco.notifyDataSetChanged();
                    }
                }
                cloudAccount = "";
                // Other users are keyed by the stored serial number, with the same reset-or-resync
                // rule as the main-user branch above.
                if (storedSerialNo != null) {
                    if (!storedSerialNo.equalsIgnoreCase(serialNo)) {
                        serialNo = storedSerialNo;
                        pageIndex = 1;
                        cloudReports.clear();
                        cloudAdapter.setReports(cloudReports);
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            request(30006);
                        }
                    } else {
                        // 切换回来的时候需要重新同步下数据
                        if (!isFirstInit) {
                            reachedEnd = false;
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                request(101);
                            }
                        }
                    }
                }
            }
        }
        // From here on, matching keys on resume lead to a 101 resync instead of nothing.
        isFirstInit = false;
        if (null!= pager){
            pager.requestFocus();
        }
        refreshReportFilter(reportType, repairType, vin, carType, carModel, customer);
        // Only a change in the number of .x431 files rebuilds the playback adapter; message 1 then
        // refreshes the menu if the playback tab is the one shown.
        if (scanLocalReports(PathUtils.getReportDir(), playbackTabIndex).size() != localReports.size()) {
            localReports = scanLocalReports(PathUtils.getReportDir(), playbackTabIndex);
            localAdapter = new PlaybackReportAdapter(getActivity(), localReports, messageHandler, isPickMode);
            listPlayback = (PullToRefreshListView) pageViews.get(playbackTabIndex);
            listPlayback.setAdapter(localAdapter);
            localAdapter.notifyDataSetChanged();
            if (playbackTabIndex == currentPage) {
                messageHandler.obtainMessage(1, currentPage).sendToTarget();
            }
        }
        // Re-applies the full-screen button visibility; onConfigurationChanged reads the
        // orientation from mContext, not from this empty Configuration.
        onConfigurationChanged(new Configuration());
        if (hasExtraTab) {
            extraTabHelper.onResume();
        }

        // In landscape the panel lock is set to match fullScreen; outside SplitActivity the method
        // returns here, which is the last step in any case.
        if (CommonUtils.isLandscape(mContext)) {
            if (!fullScreen ) {
                if (!(getActivity() instanceof SplitActivity)) {
                    return;
                }
                SplitActivity.rightPanelLocked = false;
                fullScreen = false;
                ((SplitActivity) getActivity()).updatePanelLayout();
                resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.exit_full_screen),
                        getString(R.string.full_screen));
            }else {
                if (!(getActivity() instanceof SplitActivity)) {
                    return;
                }
                SplitActivity.rightPanelLocked = true;
                fullScreen = true;
                ((SplitActivity) getActivity()).updatePanelLayout();
                resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.full_screen),
                        getString(R.string.exit_full_screen));
            }
        }

    }

    @Override
    public void onPause() {
        // The key listener is removed so the host stops calling onKeyDown while this fragment is
        // paused.
        super.onPause();
        if (getActivity() instanceof KeyDownHost) {
            ((KeyDownHost) getActivity()).setKeyListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        if (activityCallback != null) {
            activityCallback.setActivityResultHandler(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全屏时按返回键先退出全屏
        if (getActivity() instanceof SplitActivity && SplitActivity.rightPanelLocked) {
            SplitActivity.rightPanelLocked = false;
            fullScreen = false;
            ((SplitActivity) getActivity()).updatePanelLayout();
            resetBottomRightViewTextByStrId(bottomMenu,  getString(R.string.exit_full_screen),
                    getString(R.string.full_screen));
            messageHandler.obtainMessage(1, getCurrentTabIndex()).sendToTarget();
            if (CommonUtils.isLandscape(mContext)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 远程诊断如果云端有更新的将数据加载至前端
     */
    public final void mergeCloudReports(List<DiagRecord> result, boolean isLoadMore) {
        // Assumes the results are ordered newest first, with rec_date values that parse as
        // integers; load-more appends older items and a refresh prepends newer ones.
        if (result == null) {
            return;
        }
        boolean hasNewData = false;
        // An empty list takes the response list object itself, so later merges add to that list.
        if (cloudReports.size() == 0) {
            cloudReports = result;
        } else if (isLoadMore) {
            // Everything from the first item older than the current last one is appended. For
            // example, a last date of 105 and a response of [107, 105, 103, 101] appends 103 and
            // 101.
            int lastDate = Integer.valueOf(cloudReports.get(cloudReports.size() - 1).getRec_date());
            for (int i = 0; i < result.size(); i++) {
                if (hasNewData) {
                    cloudReports.add(result.get(i));
                } else if (Integer.valueOf(result.get(i).getRec_date()) < lastDate) {
                    cloudReports.add(result.get(i));
                    hasNewData = true;
                }
            }
            if (!hasNewData) {
                ToastUtils.showToast(mContext, R.string.no_more_data);
            }
        } else {
            // The response is walked from its oldest end, and once an item newer than the current
            // first is found, it and every earlier one is prepended. For example, a first date of
            // 110 and a response of [114, 112, 110, 108] gives [114, 112, 110, ...].
            int firstDate = Integer.valueOf(cloudReports.get(0).getRec_date());
            for (int i = result.size() - 1; i >= 0; i--) {
                if (hasNewData) {
                    cloudReports.add(0, result.get(i));
                } else if (Integer.valueOf(result.get(i).getRec_date()) > firstDate) {
                    cloudReports.add(0, result.get(i));
                    hasNewData = true;
                }
            }
            if (!hasNewData && reachedEnd) {
                ToastUtils.showToast(mContext, R.string.is_the_latest_data);
            }

        }
    }

    /**
     * Listener given to UpdateCheckTask after an upload answered with a code other than 600; only
     * onReportSent acts, posting message 6 with pdfFilePath when it succeeds.
     */
    public class ReportCallback implements DialogListener {
        @Override
        public void onReportSent(boolean result) {
            if (result) {
                messageHandler.obtainMessage(6, pdfFilePath).sendToTarget();
            }
        }

        @Override
        public void onSoftwareInfoResponse(SoftwareListResponse data) {
        }

        @Override
        public void onRequestError(ApiResponse error) {

        }

        @Override
        public void onBecInfoResponse(BecInfoResponse response) {
            
        }
    }

    /**
     * Expects exactly one checked report on tab 0 or the playback tab, which handleMenuAction case
     * 4 checks. For example, "/dir/abc.pdf" gives nameStart 5 and the extension ".pdf", leaving
     * the base name "abc".
     */
    public final void renameLocalReport() {
        int nameStart = 0;
        if (getCurrentTabIndex() == firstTabIndex) {
            selectedPdfReports = filterCheckedPdfReports(pdfReports);
            currentFileName = selectedPdfReports.get(0).getPdfFileName();
            nameStart = currentFileName.lastIndexOf("/") + 1;
        } else if (getCurrentTabIndex() == playbackTabIndex) {
            selectedLocalReports = filterCheckedLocalReports(localReports);
            currentFileName = selectedLocalReports.get(0).getPath();
            nameStart = currentFileName.lastIndexOf("/") + 1;
        }
        int lastIndexOfPoint = currentFileName.lastIndexOf(".");
        File file = new File(currentFileName);
        final File parFile = file.getParentFile();
        fileExtension = currentFileName.substring(lastIndexOfPoint, currentFileName.length());
        currentFileName = currentFileName.substring(nameStart, lastIndexOfPoint);
        InputDialog dialog = new InputDialog(mContext, getString(R.string.input_ds_record_file_name), currentFileName) {

            @Override
            public void onConfirmInput(String s) {
                // A name passes when it is non-empty, valid, different from the old base name and
                // not already used in the same folder. After a rename attempt, whether it
                // succeeded or failed, the dialog closes; an invalid, unchanged or duplicate name
                // only shows a toast and leaves it open.
                Context c = hostContext;
                int res;
                if (!StringUtils.isEmpty(s) && CommonUtils.isValidName(s)) {
                    if (s.equals(currentFileName)) {
                        res = R.string.same_rename;
                    } else {
                        File newFile = new File(parFile, s + fileExtension);
                        if (!newFile.exists()) {
                            if (FileUtils.renameFile(new File(parFile, currentFileName + fileExtension), s + fileExtension, false)) {
                                // On tab 0 the record gets the new absolute path and is updated
                                // unless its type is 5, then tab 0 reloads; on the playback tab
                                // the directory is rescanned instead.
                                if (getCurrentTabIndex() == 0) {
                                    ReportData renamedReport = selectedPdfReports.get(0);
                                    renamedReport.setPdfFileName(newFile.getAbsolutePath());
                                    if (renamedReport.getType() != 5) {
                                        DiagnoseRecordUtils.updateReport(hostContext, renamedReport);
                                    }
                                    refreshReportFilter(reportType, repairType, vin, carType, carModel, customer);
                                } else {
                                    localReports = scanLocalReports(PathUtils.getReportDir(), playbackTabIndex);
                                    localAdapter.setReports(localReports);
                                }
                                resetBottomRightViewTextByStrId(bottomMenu,
                                        ReportPagersFragment.this.getString(R.string.common_unselect), ReportPagersFragment.this.getString(R.string.common_select));
                                ToastUtils.showToast(hostContext, ReportPagersFragment.this.getResources().getString(R.string.rename_success));
                            } else {
                                ToastUtils.showToast(hostContext, ReportPagersFragment.this.getResources().getString(R.string.rename_fail));
                            }
                            dismiss();
                            return;
                        } else {
                            res = R.string.duplicate_rename;
                        }
                    }
                } else {
                    res = R.string.invalid_rename;
                }
                ToastUtils.showToast(c, ReportPagersFragment.this.getString(res), Gravity.CENTER);
            }

            @Override
            public void onCancelInput(EditText s) {
                dismiss();
            }
        };
        // A report's name holds letters.
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        // The dialog opens with the current base name filled in, so the user edits the name
        // without the extension.
        dialog.showDialog(mContext, getString(R.string.input_ds_record_file_name), currentFileName, false);
    }
}
