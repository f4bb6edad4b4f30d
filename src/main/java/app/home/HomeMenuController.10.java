package app.home;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.core.common.data.PreferenceStore;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.util.ToastUtils;
import app.core.location.model.LocationInfo;
import app.core.main.feature.item.DiagnosePagerBinder;
import velrevo.service.VelreVoService;
import app.core.main.home.pager.adapter.ConnectedHomeAdapter;
import app.core.main.home.pager.adapter.DisconnectedHomeAdapter;
import app.core.main.home.pager.launcher.NewsPageLauncher;
import app.core.main.home.picture.FuncPicture;
import app.core.main.home.picture.FuncPictureResult;
import app.core.main.home.remote.link.SmartLinkHelper;
import e.i.v.a.speech.SpeechDataListener;
import app.tool.home.ToolRegistry;
import app.core.main.home.update.callback.SoftPickCallback;
import app.core.main.net.NetworkUtils;
import app.core.main.stat.EventTracker;
import app.core.main.util.AppUtils;
import app.core.main.util.CommonUtils;
import app.core.main.util.CommonUtils.UrlBuilder;
import app.core.main.util.DialogHelper;
import app.core.main.util.StringUtils;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.track.PageTracker;
import app.core.main.view.HomeItemBuilder;
import app.ui.dialog.ConfirmDialog;
import app.core.main.view.dialog.LoadingDialog;
import app.core.main.view.dialog.TipDialog;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Controller che gestisce la costruzione del menu e la paginazione
 * nella HomePageActivity.
 */
public class HomeMenuController implements NetworkCallback, SpeechDataListener {

    /**
     * Static, so the flag is shared by every controller instance, not kept per screen.
     */
    public static boolean hasPendingAction;

    public static boolean apkVersionMissing;

    // 视图缓存（SparseArray替代HashMap避免自动装箱）
    public SparseArray<View> viewCache;

    public PagerSlidingTabStripOther tabStrip;
    public MyViewPager viewPager;

    public DisconnectedHomeAdapter diagnoseDialogHelper;
    public ConnectedHomeAdapter connectedAdapter;
    public String title;

    public GridView diagGrid;
    public GridView gridData;
    public GridView gridRepair;
    public GridView gridView;
    public GridView gridFifth;
    public GridView gridFeatures;
    public GridView bottomGridView;

    public RelativeLayout rootLayout;

    public TipDialog tipDialog;
    public LocationInfo locationInfo;
    public ConfirmDialog confirmDialog;
    public LoadingDialog loadingDialog;

    public final int diagPageId;
    public final int detectPageId;
    public final int repairPageId;
    public final int infoPageId;
    public final int toolPageId;
    public final int minePageId;
    public final int morePageId;

    public boolean isBusy;

    // 各分页的索引
    public int diagIndex;
    public int lastWindowPercent;
    public int mallIndex;
    public int infoIndex;
    public int fourthIndex;
    public int pageFifth;

    public final BaseActivity activity;

    public Context context;

    public boolean isAdLoaded;

    public DialogHelper dialogHelper;

    /**
     * i is the page to select after rebuilding; -1 keeps the pager's current page. It is honoured
     * only in the new-layout branch. The title and view cache are reset first so every page is
     * rebuilt from scratch.
     */
    public final void setupHomePage(int i) {
        title = null;

        PageTracker.onPageStart((HomePageActivityNew) context, "HomePage");
        // The cache is created once and cleared on later calls. The adapters built below receive
        // this same instance.
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
        } else {
            viewCache.clear();
        }

        // Every rebuild leaves edit mode off in the new layout. The old layout hides the right
        // button instead.
        if (NetworkUtils.isNewHomeLayout(context)) {
            ((HomePageActivityNew) context).setEditMode(false);
            ((HomePageActivityNew) context).setRightButtonText(R.string.edit_home);
        } else {
            ((HomePageActivityNew) context).setRightButtonVisible(false);
        }
        if (!AppUtils.isNewHomeStyle(context) && !GDApplication.isProfessionalEdition()) {
            if (GDApplication.isLiteEdition()) {
                ((HomePageActivityNew) context).setTitle(com.artifex.mupdflib.R.string.more);
            } else {
                if (NetworkUtils.isNewHomeLayout(context)) {

                    ((HomePageActivityNew) context).setTitle(R.string.all_str);

                } else {

                    ((HomePageActivityNew) context).setTitle(com.launch.core.R.string.other);

                }

            }
        } else {
            ((HomePageActivityNew) context).setTitle(R.string.home_name_more);
        }
        //other
        final LinearLayout ll = ((HomePageActivityNew) context).findViewById(R.id.other);
        // Only GONE is switched to VISIBLE; an INVISIBLE container stays as it is.
        if (ll != null && ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        }


        // The tab strip and pager are looked up only on the first call and reused afterwards.
        // viewPager is assigned only in this block, so it stays tied to the tabStrip null check.
        if (tabStrip == null) {
            tabStrip = ((HomePageActivityNew) context).findViewById(R.id.tabs_caricon);
            tabStrip.setIsdividerPaddingShow(false);
            viewPager = ((HomePageActivityNew) context).findViewById(R.id.viewPager);
        }
        if (NetworkUtils.isNewHomeLayout(context)) {

            SparseArray<ToolBaseDataInfo> dataInfos = ToolRegistry.getInstance().getTools(context);

            // Every key read from the registry here must be present. SparseArray.get returns null
            // for a missing key, and the chained getPkgeName call would then throw before any page
            // is built.
            String devPkgName = dataInfos.get(262144).getPkgeName();
            String scopePkgName = dataInfos.get(25165824).getPkgeName();
            String sensorPkgName = dataInfos.get(2097152).getPkgeName();
            String sensorNewPkgName = dataInfos.get(6291456).getPkgeName();
            String mutilMeterPkgName = dataInfos.get(4194304).getPkgeName();
            String mutilMeterNewPkgName = dataInfos.get(12582912).getPkgeName();
            String batteryPkgName = dataInfos.get(8388608).getPkgeName();
            String batteryNewPkgName = dataInfos.get(3145728).getPkgeName();
            String endoscopePkgName = dataInfos.get(524288).getPkgeName();

            String es200_insulation = dataInfos.get(20).getPkgeName();
            String es650XXPkgName = "com.renvenix.xxoscilloscope";  // xxoscilloscope
            String multimeterXXPkgName = "com.renvenix.multimeter";  // multimeter
            String currentClampPkgName = "com.renvenix.currentclamp";
            String testBatteryPkgName = "com.renvenix.bst360";

            // Install state for the four fixed package names that drive the extra detection
            // entries further down.
            Map<String, Boolean> newEnergyApk = AppUtils.checkApksInstalled(
                    context,
                    es650XXPkgName,
                    multimeterXXPkgName,
                    currentClampPkgName,
                    testBatteryPkgName
            );
            Map<String, Boolean> apkMap =
                    AppUtils.checkToolApksInstalled(context, devPkgName, scopePkgName, "com.renvenix.scope",
                            sensorPkgName, mutilMeterPkgName, batteryPkgName, batteryNewPkgName,
                            "com.renvenix.bst360", endoscopePkgName, sensorNewPkgName, mutilMeterNewPkgName, es200_insulation, "com.xhorse.assembly");

            // commonCond is true outside the domestic version. It decides which entries each page
            // adds and which it leaves out.
            boolean commonCond = !AppUtils.isDomesticVersion();

            // 诊断
            List<DiagnosePagerBinder> diagReset = new ArrayList<>();
            diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.ai_diag, R.drawable.ai_diag));  // AI诊断
            diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.personal_infomation_local_diagnose, R.drawable.home_page_diag));  // 诊断检测
            if (!commonCond) {
                diagReset.add(new DiagnosePagerBinder(R.string.new_energy_diagnose, com.launch.core.R.drawable.new_energy_check));  // 新能源诊断
            }
            diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnose_reset_title, R.drawable.home_page_special_function));  // 特殊功能
            if (!commonCond) {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.home_online_programming_text, R.drawable.home_page_online_programming));  // 在线编程
            }
            // The Smartlink remote entry is always added; only its icon depends on edition and
            // device.
            if (GDApplication.isPadEdition() && !SmartLinkHelper.isLegacyDevice(context)) {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.dialog_remotediag_handler_title, R.drawable.home_page_remote_diag));  // Smartlink远程
            } else {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.dialog_remotediag_handler_title, com.launch.core.R.drawable.newui_smartlink_remote));  // Smartlink远程
            }
            // The diagnostic history entry appears only outside the domestic version.
            if (commonCond) {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnostic_history, R.drawable.home_page_diag_record));       // 诊断记录
            }
            addGridViewPage(diagReset, diagIndex, diagGrid);


            // 检测
            List<DiagnosePagerBinder> jcIcons = new ArrayList<>();

            if (GDApplication.isPadEdition()) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tire_pressure_diag, R.drawable.extension_tpms_img));  // 胎压诊断
            }
            jcIcons.add(new DiagnosePagerBinder(R.string.adas, R.drawable.extension_adas_diag));                // ADAS校准
            //---示波器 oscilloscope---
            if (apkMap.get(devPkgName) != null && apkMap.get(devPkgName) ||
                    apkMap.get(scopePkgName) != null && apkMap.get(scopePkgName) ||
                    apkMap.get("com.renvenix.scope") != null && apkMap.get("com.renvenix.scope")) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_oscillograph, R.drawable.extension_oscilloscope));  // 示波器
            }
            //---多用表 multimeter---
            if ((apkMap.get(mutilMeterPkgName) != null && apkMap.get(mutilMeterPkgName)) ||
                    (apkMap.get(mutilMeterNewPkgName) != null && apkMap.get(mutilMeterNewPkgName))) {
                // Even when a multimeter package is installed, the entry is added only in the
                // domestic version.
                if (!commonCond) {
                    jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_multimeter, R.drawable.extension_multimeter));  // 多用表
                }
            }
            if ((apkMap.get(sensorPkgName) != null && apkMap.get(sensorPkgName)) ||
                    (apkMap.get(sensorNewPkgName) != null && apkMap.get(sensorNewPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_sensor, R.drawable.extension_sensor));  // 传感器
            }
            if ((apkMap.get(batteryPkgName) != null && apkMap.get(batteryPkgName)) ||
                    (apkMap.get(batteryNewPkgName) != null && apkMap.get(batteryNewPkgName)) ||
                    (apkMap.get("com.renvenix.bst360") != null && apkMap.get("com.renvenix.bst360"))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_battery_detection, R.drawable.extension_batterycheck));  // 电池
            }
            jcIcons.add(new DiagnosePagerBinder(R.string.applications_Immobilizer, R.drawable.extension_prog3));  // 防盗系统
            // The key programming entry appears only outside the domestic version.
            if (commonCond) {
                jcIcons.add(new DiagnosePagerBinder(R.string.key_program, com.launch.core.R.drawable.key_programming));  // 钥匙编程
            }


            //---内窥镜 endoscopy---
            if ((apkMap.get(endoscopePkgName) != null && apkMap.get(endoscopePkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_endoscope, R.drawable.extension_endoscopy));  // 内窥镜
            }

            //---钳表 current_clamp---
            if ((newEnergyApk.get(currentClampPkgName) != null && newEnergyApk.get(currentClampPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.current_clamp_name, R.drawable.extension_clamp));  // 钳表
            }

            //---示波器---
            if ((newEnergyApk.get(es650XXPkgName) != null && newEnergyApk.get(es650XXPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.oscilloscope_newenery, R.drawable.extension_oscilloscope_newenery));  // 新能源示波器
            }

            //---多用表 multimeter---
            if ((newEnergyApk.get(multimeterXXPkgName) != null && newEnergyApk.get(multimeterXXPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_multimeter_newenery, R.drawable.extension_multimeter_newenery));  // 新能源多用表
            }

            //---绝缘检测 insulation---
            if ((apkMap.get(es200_insulation) != null && apkMap.get(es200_insulation))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.es200_insulation_common, com.launch.core.R.drawable.es200_insulation));  // 绝缘检测
            }

            // lastWindowPercent is passed as the page index for the detection grid.
            addGridViewPage(jcIcons, lastWindowPercent, gridData);


            // 固修 repair
            List<DiagnosePagerBinder> gjIcons = new ArrayList<>();
            gjIcons.add(new DiagnosePagerBinder(R.string.mall, com.launch.core.R.drawable.newui_mall));  // 商城
            gjIcons.add(new DiagnosePagerBinder(com.launch.core.R.string.home_softupdate_text, R.drawable.home_page_upgrade_center));  // 升级中心
            addGridViewPage(gjIcons, mallIndex, gridRepair);


            // 其他
            List<DiagnosePagerBinder> qtIcons = new ArrayList<>();

            // The other page always holds exactly three entries. commonCond only chooses which
            // pair of the first two is shown.
            if (commonCond) {  //信息中心
                qtIcons.add(new DiagnosePagerBinder(R.string.home_info_center_text, R.drawable.home_page_maintenance_information));	   // 维修资料
            } else {
                qtIcons.add(new DiagnosePagerBinder(R.string.find_data, com.launch.core.R.drawable.newui_find_data));	   // 核心数据
            }
            if (commonCond) {  //反馈
                qtIcons.add(new DiagnosePagerBinder(com.launch.core.R.string.setting_onekey_feedback_txt, R.drawable.home_page_diag_feedback));  //问题反馈
            } else {
                qtIcons.add(new DiagnosePagerBinder(R.string.find_business, com.launch.core.R.drawable.newui_find_business));	   // 洞察商机
            }
            qtIcons.add(new DiagnosePagerBinder(R.string.online_support, com.launch.core.R.drawable.online_support_module));	   // 在线支持
            addGridViewPage(qtIcons, infoIndex, gridView);

            // 最后一个
            List<DiagnosePagerBinder> lastIcons = new ArrayList<>();
            // The station entry needs both the station flag and the domestic version.
            if (GDApplication.isStationEnabled() && !commonCond) {
                lastIcons.add(new DiagnosePagerBinder(R.string.m_station, com.launch.core.R.drawable.m_stastion));
            }

            lastIcons.add(new DiagnosePagerBinder(R.string.mine_vehicle_voltage, com.launch.core.R.drawable.vehicle_voltage));   // 车辆电压
            lastIcons.add(new DiagnosePagerBinder(R.string.obd_pin_check, com.launch.core.R.drawable.pin_detection));
            lastIcons.add(new DiagnosePagerBinder(R.string.setting_onekey_clear_txt, com.launch.core.R.drawable.software_clear));   // 软件清零
            lastIcons.add(new DiagnosePagerBinder(R.string.mine_firmware_fix, com.launch.core.R.drawable.firmware_recovery));      // 固件恢复
            //CAN分析仪
            if (AppUtils.isCanAnalyzerSupported(context)) {
                lastIcons.add(new DiagnosePagerBinder(R.string.can_analyzer, R.drawable.can_analyzer));             // can分析仪
            }
            // The OBFCM entry appears only outside the domestic version and reuses the pin
            // detection icon.
            if (commonCond) {
                lastIcons.add(new DiagnosePagerBinder(R.string.str_obfcm_diagnostic, com.launch.core.R.drawable.pin_detection));       // OBFCM 诊断
            }
            addGridViewPage(lastIcons, fourthIndex, gridFifth);


            // 我的
            List<DiagnosePagerBinder> mineIcons = new ArrayList<>();

            mineIcons.add(new DiagnosePagerBinder(com.launch.core.R.string.personal_center, R.drawable.home_page_personal));      // 个人中心
            // Outside the domestic version this page holds only the personal center entry.
            if (!commonCond) {
                mineIcons.add(new DiagnosePagerBinder(R.string.customer_management, com.launch.core.R.drawable.customer_management));
                mineIcons.add(new DiagnosePagerBinder(R.string.new_energy_station, com.launch.core.R.drawable.new_energy_station));      //新能源充电桩
                mineIcons.add(new DiagnosePagerBinder(R.string.flash_data_management, com.launch.core.R.drawable.ai_quick_diag_icon));   // 数据管理
            }
            addGridViewPage(mineIcons, pageFifth, gridFeatures);

            // The adapter is created after all pages are added, so it wraps a fully populated view
            // cache.
            connectedAdapter = new ConnectedHomeAdapter(viewCache, ((HomePageActivityNew)context));
            viewPager.setAdapter(connectedAdapter);
            tabStrip.setViewPager(viewPager);
            // -1 表示不切换当前页
            if (i != -1) {
                viewPager.setCurrentItem(i);
            }
        } else {
            List<DiagnosePagerBinder> gridItems = ((HomePageActivityNew) context).getHomeMenuItems();
            // The more grid is built only for a non-empty list. The checked state of the first
            // item is passed for the whole grid.
            if (gridItems != null && gridItems.size() > 0) {
                setupMoreGrid(gridItems, true, false, gridItems.get(0).isChecked());
            }

            List<DiagnosePagerBinder> helpMenuItems = ((HomePageActivityNew) context).getHelpMenuItems();
            List<DiagnosePagerBinder> toolMenuItems = ((HomePageActivityNew) context).getToolMenuItems();
            // Tabs are hidden and swiping is disabled only when both lists are null. Two empty
            // lists still show the tab strip.
            if (helpMenuItems == null && toolMenuItems == null) {
                tabStrip.setVisibility(View.GONE);
                viewPager.setScrollable(false);
            } else {
                tabStrip.setVisibility(View.VISIBLE);

                if (helpMenuItems != null) {
                    addGridPage(helpMenuItems, true);
                }
                if (toolMenuItems != null) {
                    addTopGrid(toolMenuItems, true);
                }
            }
            // The disconnected adapter is set after the help and tool pages are added, so it sees
            // them in the view cache.
            diagnoseDialogHelper = new DisconnectedHomeAdapter(viewCache, (HomePageActivityNew)context);
            viewPager.setAdapter(diagnoseDialogHelper);
            tabStrip.setViewPager(viewPager);
            ((HomePageActivityNew) context).setMenuEnabled(true);
            applyWindowLayout();
        }
    }

    public void openAnyDesk() {
        AppUtils.openAppOrDownload(context, "com.anydesk.anydeskandroid", "https://anydesk.com/en/downloads/android");
    }

    public final void loadHotPictures() {
        if (!CommonUtils.isHotPictureEnabled(context) || !AppUtils.isLoggedIn(context)) {
            return;
        }
        // The service request runs only when activity is non-null and already exposes a
        // hot-picture view map.
        if (activity != null && (activity == null || activity.getHotPictureViews() != null)) {
            // 创建诊断网络服务
            final VelreVoService velreVoService = new VelreVoService(context);
            // 订阅函数图片
            velreVoService.observeFuncPictures()
                    .j(i.b.r.a_2.b())
                    .e(i.b.l.b.a_2.a())
                    .a(new Observer<FuncPictureResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(FuncPictureResult result) {
                            // A null or empty picture list from the server leaves all home entries
                            // unchanged.
                            if (result.getSysHotPictureDtoList() == null || result.getSysHotPictureDtoList().size() <= 0) {
                                return;
                            }
                            List<FuncPicture> mFunPictures = result.getSysHotPictureDtoList();

                            Map<String, HomeItemBuilder> iconImageView = activity.getHotPictureViews();
                            // This is re-read when the result arrives, so a map that is null or
                            // empty by then also ends the update.
                            if (iconImageView == null || iconImageView.size() <= 0) {
                                return;
                            }
                            // 用服务器返回的图片和链接替换同名的首页入口
                            for (int i = 0; i < mFunPictures.size(); i++) {
                                // Every server picture is compared with every on-screen title. If
                                // two pictures share a title, the later one in the list is the one
                                // left on the entry.
                                for (String picTitle : iconImageView.keySet()) {
                                    FuncPicture funcPicture = mFunPictures.get(i);
                                    // An entry is replaced only on an exact title match with a
                                    // non-empty picture URL. A match with an empty URL keeps the
                                    // existing icon, name and link.
                                    if (picTitle.equals(funcPicture.getPicTitle()) && !StringUtils.isEmpty(funcPicture.getPicUrl())) {
                                        // The old image is cleared before the new URL loads, so
                                        // the previous icon is not shown while the new one is
                                        // fetched.
                                        CommonUtils.clearImage(iconImageView.get(picTitle).getIconView());
                                        CommonUtils.loadImage(funcPicture.getPicTitle(), funcPicture.getPicUrl(), iconImageView.get(picTitle).getIconView());
                                        iconImageView.get(picTitle).getNameView().setText(funcPicture.getFuncName());
                                        iconImageView.get(picTitle).setPicUrl(funcPicture.getPicUrl());
                                        iconImageView.get(picTitle).setFuncName(funcPicture.getFuncName());
                                        iconImageView.get(picTitle).setLinkUrl(funcPicture.getLinkUrl());
                                        iconImageView.get(picTitle).setPicTitle(funcPicture.getPicTitle());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public void openRepairManual(String title) {
        String uRL = "http://repairdata.example/newmain/detail?dataType=1&source=app";
        int styState = UrlBuilder.getStyle(context);
        // The style value is converted to a string before it is appended. The theme parameter is
        // always "1".
        String styleUrl = UrlBuilder.appendParams(uRL, "style", styState + "", "theme", "1");
        NormalWebActivity.start((Activity) context, styleUrl, title, false);
        EventTracker.getInstance().track(AppUtils.getSerialNumber(context), "汽车技术手册");
    }

    public void openDiagNews() {
        if (AppUtils.isLocalRegion(context)) {
            // With no network the method returns here after a toast, so the news event at the end
            // is not tracked for this attempt.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, R.string.network);
                return;
            }
            // Only in the local region is the news page opened in the web view, and only after the
            // network check passes. Other regions go through NewsPageLauncher with no network
            // check here.
            NormalWebActivity.start((Activity) context, "http://v.example/diag_news/", context.getString(R.string.product_consultation), false);
        } else {
            NewsPageLauncher.open(activity);
        }
        EventTracker.getInstance().track(AppUtils.getSerialNumber(context), "诊断资讯");
    }

    public final void checkSerialNumbers() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        String serialNumberCar = preferenceStore.getString("carSerialNo");
        String serialNumberHeabyduty = preferenceStore.getString("heavydutySerialNo");
        String serialNumberAll = preferenceStore.getString("carAndHeavydutySerialNo");
        // && binds tighter than ||, so this reads as: heavy-duty serial empty, or car serial
        // empty, or (combined serial set and both serials equal). In any of these cases the shop
        // opens directly with the device serial number and no picker is shown.
        if (StringUtils.isEmpty(serialNumberHeabyduty) || StringUtils.isEmpty(serialNumberCar) ||
                !StringUtils.isEmpty(serialNumberAll) && serialNumberCar.equals(serialNumberHeabyduty)) {
            openShoppingCenter(AppUtils.getSerialNumber(context));
            return;
        }
        // 同时存在两个不同的序列号时，先让用户选择
        DiagnoseController.getInstance().selectSerialNumber(context, true, new SoftPickCallback() {
            @Override
            public void onPicked(String text) {
                openShoppingCenter(text);
            }
        });
    }

}
