/*
 * Builds the home screen and hands most of its work to a HomeMenuController. It makes clickable
 * tiles with HomeItemBuilder, lays them out in LinearLayout rows inside the container view, and
 * passes most taps, lifecycle calls, the back key, activity results and bus events to the
 * controller. onCreate reads the feature switches and the layout metrics, then takes one of three
 * build paths: the simple four-row grid, the two-page phone pager, or buildDefaultItems followed
 * by a grid for the current orientation. The row and tile fields are shared state, so onResume and
 * configuration changes empty them with clearLayoutViews before building again.
 */
package com.renvenix.x431pro.activity;

import app.util.NetworkUtils;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.main.feature.item.DiagnosePagerBinder;
import app.main.pro.feature.carshop.CarShopHelper;
import app.home.HomeMenuController;
import app.core.pro.ui.help.HelpLinkKeys;
import e.i.v.a.speech.SpeechModel;
import app.caricon.ViewPagerAdapter;
import common.core.app.control.AppInitializer;
import app.lib.ui.home.HomeStatistics;
import app.util.AppUtils;
import app.core.main.device.DeviceTypeUtils;
import app.core.main.util.FileUtils;
import lib.core.app.utils.KeepScreenOnHelper;
import app.util.StringUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.tools.stats.PageTracker;
import app.main.core.widget.ButtonBuilder;
import app.core.pro.widget.HomeItemBuilder;
import lib.core.chat.ChatManager;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The public fields below are written by the build methods and by the setters at the end of the
 * class. The presenter is constructed with the activity itself, so it can reach any of them.
 */
public class HomePageActivityNew extends BaseActivity {
    // View 组件
    public LinearLayout.LayoutParams fullWeightParams;      // 填满权重
    /**
     * Weights only count against siblings in the same parent. topRow carries 0.67 beside thirdRow
     * and fourthRow at 1.0 each, so it holds 0.67 of a 2.67 weight sum, about a quarter. Inside
     * topRow, rightPanel at 0.333 beside leftPanel at 1.0 holds 0.333 of a 1.333 sum, also about a
     * quarter.
     */
    public LinearLayout.LayoutParams twoThirdsParams;       // 2/3 权重
    public LinearLayout.LayoutParams oneThirdParams;        // 1/3 权重
    /**
     * Found by id in onCreate, and again in buildPhoneLayout and buildSimpleLayout. Every build
     * path adds its rows or its pager here, and clearLayoutViews empties it before a rebuild.
     */
    public LinearLayout rootContainer;    // 总父容器
    /**
     * Only the landscape two-panel layouts use these three. leftPanel holds the pickup tile,
     * rightPanel stacks firstRow and secondRow, and topRow puts the two panels side by side above
     * thirdRow and fourthRow.
     */
    public LinearLayout topRow;           // 总顶部容器
    public LinearLayout leftPanel;        // 左边容器
    public LinearLayout rightPanel;       // 右边容器
    /**
     * Rows one to five are created in buildDefaultItems; buildSimpleLayout makes only the first
     * four and buildPhoneLayout none. The orientation builders and clearLayoutViews therefore
     * expect buildDefaultItems to have run already.
     */
    public LinearLayout firstRow;         // 第一行
    public LinearLayout secondRow;        // 第二行
    public LinearLayout thirdRow;         // 第三行
    public LinearLayout fourthRow;        // 第四行
    public LinearLayout fifthRow;         // 第五行
    /**
     * These hold the rows of the pager pages. buildPhoneLayout assigns new rows for each page, so
     * once it finishes they point at the second page's rows.
     */
    public LinearLayout pageLeftRow;      // 左
    public LinearLayout pageRightRow;     // 右
    /**
     * Assigned in onCreate only after the tiles are built. Click listeners fetch it through
     * getPresenter when a tap happens, so they find it even though they were created before it.
     */
    public HomeMenuController presenter;
    // 布局设置
    public int orientation;

    // 尺寸/样式
    public int itemMargin;          // 项目间距
    /**
     * The portrait builders use this as the tile's vertical margin through setVerticalMargin.
     * loadLayoutMetrics sets it per device class, and to zero on phones.
     */
    public int itemMinHeight;       // 最小高度
    /**
     * labelGravity, labelTypeface, labelPadding and labelTextPadding are passed together to
     * setTextStyle for most tiles. loadLayoutMetrics picks all four per device class before any
     * tile is built.
     */
    public int labelGravity;        // 标签对齐方式
    public int labelPadding;        // 标签顶部间距
    public int labelTextPadding;    // 标签文本间距
    public int itemTopMargin;       // 顶部边距

    /**
     * Weight for a lead tile. In a row of aiDiagItem at 2.05 and three tiles at 1, the lead tile
     * holds 2.05 of a 5.05 weight sum, about 41 percent, against about 20 percent for each of the
     * others.
     */
    public float largeItemWeight = 2.05f;          // 大项目权重
    /**
     * The portrait builders pass this as the last setTextStyle argument where the landscape
     * builders pass labelTextPadding.
     */
    public int labelPortPadding;    // 竖屏标签间距
    public Typeface labelTypeface;  // 标签字体

    // 功能开关
    public final int sceneId = 4873;
    /**
     * The three switches are read from preferences only in onCreate, each defaulting to false, and
     * before any layout is built. They are not read again on resume, so a changed preference shows
     * in the grid only after the activity is created anew.
     */
    public boolean onlineProgrammingEnabled;
    /**
     * Some grids check this switch and put spacerItem, or nothing, in the toolbox slot when it is
     * false. Other grids add toolboxItem without checking it.
     */
    public boolean toolboxEnabled;
    public boolean goloEnabled;
    public String brandName = "brandco";

    // 首页项目
    public HomeItemBuilder aiDiagItem;         // ai诊断
    /**
     * Each tile field is reassigned by whichever build path runs, and buildDefaultItems,
     * buildPhoneLayout and buildSimpleLayout each create their own set. The orientation builders
     * create aiDiagItem and localDiagItem again. A field therefore holds the builder from the last
     * path taken, or null if that path never sets it.
     */
    public HomeItemBuilder localDiagItem;
    public HomeItemBuilder specialFunctionItem;
    public HomeItemBuilder reportsItem;
    public HomeItemBuilder diagRecordItem;
    public HomeItemBuilder upgradeItem;
    public HomeItemBuilder settingItem;
    /**
     * A placeholder from ButtonBuilder.createSpacer that fills a slot, so a row keeps its column
     * count when a feature tile is left out.
     */
    public HomeItemBuilder spacerItem;         // 占位空白项
    public HomeItemBuilder feedbackItem;
    public HomeItemBuilder personalItem;
    public HomeItemBuilder smartHubItem;
    public HomeItemBuilder onlineProgrammingItem;
    public HomeItemBuilder remoteDiagItem;     // 远程诊断
    public HomeItemBuilder tabletSettingItem;
    public HomeItemBuilder maintenanceItem;
    public HomeItemBuilder toolboxItem;
    public HomeItemBuilder otherItem;
    public HomeItemBuilder goloSellerItem;     // GoloSeller
    public HomeItemBuilder readinessItem;
    /**
     * pickupCarItem and workOrderItem switch to ecology-edition icons together when
     * AppUtils.isEcologyEdition holds at build time.
     */
    public HomeItemBuilder pickupCarItem;
    public HomeItemBuilder workOrderItem;
    /**
     * CarShopHelper.isEnabled at build time decides the icon and the title. The tap handler is the
     * same either way.
     */
    public HomeItemBuilder fittingSearchItem;
    public HomeItemBuilder diagItem;
    public HomeItemBuilder faqItem;
    public HomeItemBuilder communityItem;
    public HomeItemBuilder productManualItem;
    public HomeItemBuilder recommendItem;
    public HomeItemBuilder onlineServiceItem;
    // 统计工具
    public HomeStatistics statsReporter;

    // 中间部分
    public ViewPager viewPager = null;
    public ViewPagerAdapter pagerAdapter = null;// Viewpager数据适配器
    /**
     * The views the pager shows, in order. buildPhoneLayout replaces the list and adds one
     * vertical LinearLayout for each of its two pages.
     */
    public ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Inflated from the index layout and placed under the pager. It holds the two dot images that
     * onPageSelected recolours.
     */
    public View indicatorLayout = null;//view的容器

    /**
     * 获取 HomePageActivityNew 的 presenter 实例
     * 用于访问首页活动控制器的方法和状态管理
     *
     * @param activity HomePageActivityNew 实例，用于访问其内部的 presenter 成员
     * @return 返回 HomePageActivityNew 的 presenter 实例，类型为 HomeMenuController
     */
    public static HomeMenuController getPresenter(HomePageActivityNew activity) {
        // Static accessor used by the anonymous click listeners. It reads the field when called,
        // so it returns null if called before onCreate assigns the presenter.
        return activity.presenter;
    }

    /**
     * 设置默认界面
     */
    public void buildDefaultItems() {
        // Creates the tiles and the empty row containers that buildLandscapeLayout and
        // buildPortraitLayout later fill. It adds nothing to rootContainer and does not create
        // aiDiagItem or localDiagItem, which the orientation builders make. onCreate runs it only
        // when the build is neither a simple layout nor a phone device.
        fullWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // The three shared param objects differ only in weight.
        twoThirdsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.67f);
        oneThirdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.333f);
        // Each call makes new LinearLayouts, so row objects from an earlier call are replaced, not
        // reused.
        topRow = new LinearLayout(context);
        leftPanel = new LinearLayout(context);
        rightPanel = new LinearLayout(context);
        firstRow = new LinearLayout(context);
        secondRow = new LinearLayout(context);
        thirdRow = new LinearLayout(context);
        fourthRow = new LinearLayout(context);
        fifthRow = new LinearLayout(context);
        // topRow places leftPanel and rightPanel side by side, and rightPanel stacks firstRow and
        // secondRow. The other rows keep LinearLayout's default horizontal orientation, so their
        // tiles sit side by side.
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setLayoutParams(twoThirdsParams);
        rightPanel.setOrientation(LinearLayout.VERTICAL);
        leftPanel.setLayoutParams(fullWeightParams);
        rightPanel.setLayoutParams(oneThirdParams);
        firstRow.setLayoutParams(fullWeightParams);
        secondRow.setLayoutParams(fullWeightParams);
        thirdRow.setLayoutParams(fullWeightParams);
        fourthRow.setLayoutParams(fullWeightParams);
        fifthRow.setLayoutParams(fullWeightParams);
        // Each tile is one chained HomeItemBuilder call: icon, title, and a listener that passes
        // the tap to a single presenter method. The view itself comes later, from build(), when a
        // layout places the tile.
        tabletSettingItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.launch.core.R.drawable.home_page_tablet_setting)
                .setTitle(com.renvenix.x431.MAX3.R.string.home_tablet_setting).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openTabletSettings();
                    }
                });
        diagRecordItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_record)
                .setTitle(com.launch.core.R.string.diagnostic_history).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openDiagnoseRecord();
                    }
                });
        upgradeItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_upgrade_center)
                .setTitle(com.launch.core.R.string.home_softupdate_text).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openUpgrade();
                    }
                });
        onlineProgrammingItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_programming).setTitle(com.launch.core.R.string.home_online_programming_text)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openOnlineProgramming();
                    }
                });
        specialFunctionItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_special_function).setTitle(com.launch.core.R.string.diagnose_reset_title)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openSpecialFunction();
                    }
                });
        readinessItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_im_readiness)
                .setTitle(com.renvenix.x431.MAX3.R.string.im_readiness_main_title).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openRepairCases();
                    }
                });
        remoteDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_remote_diag)
                .setTitle(com.launch.core.R.string.dialog_remotediag_handler_title).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openRemoteDiagnose();
                    }
                });
        feedbackItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_feedback)
                .setTitle(com.launch.core.R.string.setting_onekey_feedback_txt).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openFeedback();
                    }
                });
        maintenanceItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_maintenance_information).setTitle(com.renvenix.x431.MAX3.R.string.home_maintance_text)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openRepairInfo();
                    }
                });
        personalItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_personal)
                .setTitle(com.launch.core.R.string.personal_center).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openPersonalCenter();
                    }
                });
        personalItem.attach(context);
        spacerItem = ButtonBuilder.createSpacer(HomePageActivityNew.this, 5);
        toolboxItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_box)
                .setTitle(com.launch.core.R.string.home_tool_text).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openToolbox();
                    }
                });
        otherItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_other)
                .setTitle(com.launch.core.R.string.other).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openOtherPage();
                    }
                });
        settingItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_setting)
                .setTitle(com.renvenix.x431.MAX3.R.string.tab_menu_setting).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openAppSettings();
                    }
                });
        goloSellerItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_golo_seller)
                .setTitle(com.launch.core.R.string.home_golobusiness_text).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openGoloShop();
                    }
                });
        // Only AIT-version builds add a subtitle to the goloSellerItem tile. All other builds keep
        // the icon and title alone.
        if (AppUtils.isAitVersion(context)) {
            goloSellerItem.setSubtitle(com.renvenix.x431.MAX3.R.string.home_subtitle_ait_text);
        }
        int pickupIcon = com.renvenix.x431.MAX3.R.drawable.home_page_pickup_car;
        int workOrderIcon = com.renvenix.x431.MAX3.R.drawable.home_page_order;
        // Both icons start as the standard drawables and are swapped together for the ecology
        // edition, so the pickup and work-order tiles match in style.
        if (AppUtils.isEcologyEdition(context)) {
            pickupIcon = com.renvenix.x431.MAX3.R.drawable.homg_page_ecology_pickup_car;
            workOrderIcon = com.renvenix.x431.MAX3.R.drawable.home_page_ecology_work_order;
        }
        pickupCarItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(pickupIcon)
                .setTitle(com.renvenix.x431.MAX3.R.string.homepage_smalleco_car).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The pickup and work-order tiles call the same presenter method and
                        // differ only in the first argument: "1" here and "0" for the work-order
                        // tile. The second argument is the same for both.
                        getPresenter(HomePageActivityNew.this).openEcologyService("1", 40961);
                    }
                });
        workOrderItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(workOrderIcon)
                .setTitle(com.renvenix.x431.MAX3.R.string.homepage_smalleco_order).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openEcologyService("0", 40961);
                    }
                });
        // Two calls to CarShopHelper.isEnabled pick the icon and the title, so the tile shows
        // either both car-shop resources or both fitting-search resources.
        int fittingIcon =
                CarShopHelper.isEnabled() ? com.renvenix.x431.MAX3.R.drawable.batulu : com.renvenix.x431.MAX3.R.drawable.home_page_fitting_search;
        int fittingTitle = CarShopHelper.isEnabled() ? com.renvenix.x431.MAX3.R.string.homepage_fittings : com.renvenix.x431.MAX3.R.string.homepage_smalleco_fittings_search;
        fittingSearchItem =
                new HomeItemBuilder(HomePageActivityNew.this).setIcon(fittingIcon).setTitle(fittingTitle)
                        .setOnItemClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                getPresenter(HomePageActivityNew.this).openCarShopOrFittingSearch();
                            }
                        });
        diagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag)
                .setTitle(com.renvenix.x431.MAX3.R.string.tab_menu_diagnose).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openSmallEcologyDiagnose();
                    }
                });
        faqItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_frequently_asked_questions)
                .setTitle(com.renvenix.x431.MAX3.R.string.help_common_question_answer).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The FAQ tile resolves a file path from a help key and opens it. An empty
                        // path opens nothing, and any exception is printed and swallowed, so a
                        // failed lookup leaves the tap with no visible effect.
                        try {
                            String relativePath = FileUtils.resolveFilePath(context, HelpLinkKeys.FAQ, true);
                            if (!StringUtils.isEmpty(relativePath)) {
                                NetworkUtils.openFile(context, relativePath, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        communityItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.launch.core.R.drawable.home_page_diagnose_community)
                .setTitle(com.renvenix.x431.MAX3.R.string.diagnose_community).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // This tile runs the presenter's openFittingSearch, while the fittings
                        // tile above uses openCarShopOrFittingSearch.
                        getPresenter(HomePageActivityNew.this).openFittingSearch();
                    }
                });
        productManualItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_product_manual).setTitle(com.renvenix.x431.MAX3.R.string.product_manual)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Works the same way as the FAQ tile, but with the literal key
                            // "product_manual_" instead of a HelpLinkKeys constant.
                            String relativePath = FileUtils.resolveFilePath(context, "product_manual_", true);
                            if (!StringUtils.isEmpty(relativePath)) {
                                NetworkUtils.openFile(context, relativePath, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        recommendItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.launch.core.R.drawable.home_page_recommend)
                .setTitle(com.renvenix.x431.MAX3.R.string.wallet_recommend).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openWalletRecommend();
                    }
                });
        // recommendItem, onlineServiceItem and the ecology tiles are created only in this method,
        // so the simple and phone layouts leave those fields null.
        onlineServiceItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_service).setTitle(com.renvenix.x431.MAX3.R.string.mine_customer_service_title)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openOnlineService();
                    }
                });
    }

    @Override
    public void onTabSelected(int index, View view) {
        super.onTabSelected(index, view);
        // For tab 0 the presenter also opens the system screen, after the base class has handled
        // the selection. Every other index gets only the base handling.
        if (index == 0) {
            presenter.openSystemScreen();
        }
    }

    // 多页菜单
    public final void buildPhoneLayout() {
        // Phone layout: two swipeable pages of six tiles each, with a two-dot indicator below. It
        // looks the container up by id again instead of relying on the lookup in onCreate.
        rootContainer = (LinearLayout) findViewById(abbi.io.abbisdk.R.id.container);
        // On this path every tile calls attach(this) right after it is constructed. The AI tile
        // goes straight to DiagnoseController.diagnoseWithDefaults instead of through the
        // presenter, as the orientation layouts do.
        aiDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag).setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        DiagnoseController.getInstance().diagnoseWithDefaults(HomePageActivityNew.this);
                    }
                });
        // 本地诊断
        localDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag).setTitle(com.launch.core.R.string.personal_infomation_local_diagnose)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).startDiagnosisFlow();
                    }
                });
        diagRecordItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_record).setTitle(com.launch.core.R.string.diagnostic_history)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openDiagnoseRecord();
                    }
                });
        upgradeItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_upgrade_center).setTitle(com.launch.core.R.string.home_softupdate_text)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openUpgrade();
                    }
                });
        onlineProgrammingItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_programming).setTitle(com.launch.core.R.string.home_online_programming_text)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openOnlineProgramming();
                    }
                });
        specialFunctionItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_special_function).setTitle(com.launch.core.R.string.diagnose_reset_title)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openSpecialFunction();
                    }
                });
        readinessItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_im_readiness).setTitle(com.renvenix.x431.MAX3.R.string.im_readiness_main_title)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openRepairCases();
                    }
                });
        remoteDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_remote_diag).setTitle(com.launch.core.R.string.dialog_remotediag_handler_title)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openRemoteDiagnose();
                    }
                });
        feedbackItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_feedback).setTitle(com.launch.core.R.string.setting_onekey_feedback_txt)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openFeedback();
                    }
                });
        maintenanceItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_maintenance_information).setTitle(com.launch.core.R.string.repair_info_tittle)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openRepairInfo();
                    }
                });
        personalItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_personal).setTitle(com.launch.core.R.string.personal_center)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openPersonalCenter();
                    }
                });
        personalItem.attach(context);
        spacerItem = ButtonBuilder.createSpacer(HomePageActivityNew.this, 5);
        toolboxItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_box).setTitle(com.launch.core.R.string.home_tool_text).setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openToolbox();
                    }
                });
        otherItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_other).setTitle(com.launch.core.R.string.other).setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openOtherPage();
                    }
                });
        settingItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_setting).setTitle(com.renvenix.x431.MAX3.R.string.tab_menu_setting)
                .setOnItemClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openAppSettings();
                    }
                });

        // The pager and its page list are created anew on each call.
        viewPager = new ViewPager(context);
        pageViews = new ArrayList<View>();
        fullWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        fullWeightParams.setMargins(20, 20, 20, 20);
        viewPager.setLayoutParams(fullWeightParams);

        pageLeftRow = new LinearLayout(context);
        pageRightRow = new LinearLayout(context);
        fullWeightParams.setLayoutDirection(LinearLayout.HORIZONTAL);
        fullWeightParams.setMargins(0, 0, 0, 0);
        pageLeftRow.setLayoutParams(fullWeightParams);
        pageRightRow.setLayoutParams(fullWeightParams);
        // First page: the top row holds AI diagnosis, local diagnosis and upgrade; the bottom row
        // holds diagnosis record, special function and personal centre. Every tile has weight 1,
        // so the three in a row split it evenly.
        pageLeftRow.addView(aiDiagItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageLeftRow.addView(localDiagItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageLeftRow.addView(upgradeItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageRightRow.addView(diagRecordItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageRightRow.addView(specialFunctionItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageRightRow.addView(personalItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        // Each page is a vertical LinearLayout stacking its two rows. The pager shows pages in the
        // order they are added to pageViews.
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.VERTICAL);
        layout1.setLayoutParams(fullWeightParams);
        layout1.addView(pageLeftRow);
        layout1.addView(pageRightRow);
        pageViews.add(layout1);
        // New row objects for the second page; the first page's rows stay inside the first page's
        // container.
        pageLeftRow = new LinearLayout(context);
        pageRightRow = new LinearLayout(context);
        fullWeightParams.setLayoutDirection(LinearLayout.HORIZONTAL);
        pageLeftRow.setLayoutParams(fullWeightParams);
        pageRightRow.setLayoutParams(fullWeightParams);
        pageLeftRow.addView(feedbackItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageLeftRow.addView(remoteDiagItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageLeftRow.addView(toolboxItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        pageRightRow.addView(otherItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        // Two blank builders fill the last two slots of the second page's bottom row, so it keeps
        // three columns like the others.
        pageRightRow.addView(new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this).build());
        pageRightRow.addView(new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this).build());
        layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.VERTICAL);
        layout1.setLayoutParams(fullWeightParams);
        layout1.addView(pageLeftRow);
        layout1.addView(pageRightRow);

        pageViews.add(layout1);

        // 创建ViewPager数据适配器
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Inflated without a parent, so it takes its layout parameters when it is added to
        // rootContainer.
        indicatorLayout = inflater.inflate(com.renvenix.x431.MAX3.R.layout.layout_root_index, null);
        // The dot views are final locals so the page listener can recolour them. Until the first
        // page change they keep the drawables the layout file gives them.
        final ImageView indexOneView = (ImageView) indicatorLayout.findViewById(com.renvenix.x431.MAX3.R.id.index_1);
        final ImageView indexTwoView = (ImageView) indicatorLayout.findViewById(com.renvenix.x431.MAX3.R.id.index_2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first dot. Any other position highlights the second,
                // which with two pages means page 1.
                if (position == 0) {
                    indexOneView.setImageDrawable(context.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.bg_cir_blue));
                    indexTwoView.setImageDrawable(context.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.bg_cir_grey));
                } else {
                    indexTwoView.setImageDrawable(context.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.bg_cir_blue));
                    indexOneView.setImageDrawable(context.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.bg_cir_grey));
                }
            }
        });

        // The pager is added before the indicator, so the indicator sits after it in
        // rootContainer.
        rootContainer.addView(viewPager);
        rootContainer.addView(indicatorLayout);
    }

    public final void buildSimpleLayout() {
        // Simple layout: four fixed rows with no orientation variants. clearLayoutViews and
        // applyOrientationLayout skip this path, so resuming or rotating does not rebuild this
        // grid.
        rootContainer = (LinearLayout) findViewById(abbi.io.abbisdk.R.id.container);

        // Only firstRow through fourthRow are created here; topRow, the two panels and fifthRow
        // stay unset on this path.
        fullWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        firstRow = new LinearLayout(context);
        secondRow = new LinearLayout(context);
        thirdRow = new LinearLayout(context);
        fourthRow = new LinearLayout(context);
        firstRow.setLayoutParams(fullWeightParams);
        secondRow.setLayoutParams(fullWeightParams);
        thirdRow.setLayoutParams(fullWeightParams);
        fourthRow.setLayoutParams(fullWeightParams);

        localDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag)
                .setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).startDiagnosisFlow();
                    }
                });
        aiDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag)
                .setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        DiagnoseController.getInstance().diagnoseWithDefaults(HomePageActivityNew.this);
                    }
                });
        specialFunctionItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_special_function).setTitle(com.launch.core.R.string.diagnose_reset_title)
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openSpecialFunction();
                    }
                });
        diagRecordItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_record)
                .setTitle(com.launch.core.R.string.diagnostic_history).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openDiagnoseRecord();
                    }
                });
        reportsItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_reports_red)
                .setTitle(com.renvenix.x431.MAX3.R.string.my_report).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openReports();
                    }
                });
        upgradeItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_upgrade_center)
                .setTitle(com.launch.core.R.string.home_softupdate_text).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openUpgrade();
                    }
                });
        settingItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_setting)
                .setTitle(com.renvenix.x431.MAX3.R.string.tab_menu_setting).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openAppSettings();
                    }
                });
        spacerItem = ButtonBuilder.createSpacer(HomePageActivityNew.this, 5);
        feedbackItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_feedback)
                .setTitle(com.launch.core.R.string.setting_onekey_feedback_txt).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openFeedback();
                    }
                });
        personalItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_personal)
                .setTitle(com.launch.core.R.string.personal_center).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).openPersonalCenter();
                    }
                });
        personalItem.attach(context);
        // The hub tile's title is a literal string, not a string resource, so it does not change
        // with the app's language.
        smartHubItem = new HomeItemBuilder(HomePageActivityNew.this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_smarthub_red).setTitle("Smart Hub")
                .setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The tap first checks that the package is installed, then asks the
                        // package manager for its launch intent. If the package is missing, only a
                        // toast is shown.
                        boolean installed =
                                AppUtils.isAppInstalled(context, "holdings.red.app.hub");
                        if (installed) {
                            Intent intent =
                                    getPackageManager().getLaunchIntentForPackage("holdings.red.app.hub");
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(context, com.renvenix.x431.MAX3.R.string.tips_not_install_hub);
                        }
                    }
                });

        // 第一行: 本地诊断, ai诊断
        firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());

        // 第二行: 特殊功能, 诊断记录, 报告
        secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        secondRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        secondRow.addView(reportsItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());

        // The third row pads its two tiles with spacerItem to three columns, so it matches the
        // second and fourth rows.
        thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        thirdRow.addView(settingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());

        fourthRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        fourthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        fourthRow.addView(smartHubItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        // Rows are added top to bottom. Nothing in this method empties rootContainer first.
        rootContainer.addView(firstRow);
        rootContainer.addView(secondRow);
        rootContainer.addView(thirdRow);
        rootContainer.addView(fourthRow);

    }

    /**
     * The tiles on the home grid, in the order they show (rows top to bottom, each left to right);
     * blank tiles and spacers are left out.
     */
    public List<HomeItemBuilder> getHomeGridItems() {
        // The walk starts at the window's decor view, so tiles anywhere in the window count, not
        // only those under rootContainer.
        List<HomeItemBuilder> items = new ArrayList<HomeItemBuilder>();
        collectGridItems(getWindow().getDecorView(), items);
        return items;
    }

    /**
     * Depth-first walk in child-index order. With rows added top to bottom and tiles left to
     * right, that order matches the order on screen.
     */
    private static void collectGridItems(View view, List<HomeItemBuilder> items) {
        Object builder = view.getTag(com.renvenix.x431.MAX3.R.id.home_item_builder);
        if (builder instanceof HomeItemBuilder) {
            HomeItemBuilder tile = (HomeItemBuilder) builder;
            // A tagged view is reported only when it is clickable and its builder has a title or
            // an icon resource. A builder with both ids at zero, such as a blank filler, is
            // skipped.
            if (view.isClickable() && (tile.getNameResId() != 0 || tile.getIconResId() != 0)) {
                items.add(tile);
            }
            // Returns even when the tile is skipped: the children of a tagged view are never
            // searched, so a tile's inner views cannot be counted a second time.
            return;
        }
        // Untagged containers are searched child by child; an untagged leaf view ends that branch
        // of the walk.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectGridItems(((android.view.ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    public List<DiagnosePagerBinder> getHomeMenuItems() {
        // Returns a new list on each call, with title and icon resource pairs in a fixed order
        // that does not depend on device or edition.
        List<DiagnosePagerBinder> list = new ArrayList<DiagnosePagerBinder>();
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnostic_history, com.renvenix.x431.MAX3.R.drawable.home_page_diag_record));

        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.test_car_model, com.renvenix.x431.MAX3.R.drawable.home_page_car_model));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.homepage_smalleco_fittings_search, com.renvenix.x431.MAX3.R.drawable.home_page_fitting_search));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.launch_repair_infomation, com.launch.core.R.drawable.newui_launch_repair_infomation));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.database_query_and_renewal, com.launch.core.R.drawable.newui_query_and_renew));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.home_maintance_text, com.renvenix.x431.MAX3.R.drawable.home_page_maintenance_information));
        return list;
    }

    /**
     * Fills the list (emptied first) with the tiles of the device's own software page: the
     * tablet's apps of the tool menu (settings, files, OTA upgrade, recorder, player, ...).
     */
    public void loadDeviceSoftList(List<DiagnosePagerBinder> list) {
        // Clears and refills the caller's list instead of returning a new one, so any holder of
        // that same list, such as an adapter, sees the new contents. Telling an adapter about the
        // change is still the caller's job.
        list.clear();
        list.addAll(getToolMenuItems());
    }

    public List<DiagnosePagerBinder> getToolMenuItems() {
        // Twelve fixed entries in a new list on each call; the order they are added is the order
        // they appear in.
        List<DiagnosePagerBinder> list = new ArrayList<DiagnosePagerBinder>();
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.home_tablet_setting, com.launch.core.R.drawable.tools_system_setting_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_files, com.launch.core.R.drawable.tools_file_manager));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_ota_upgrade, com.launch.core.R.drawable.tools_ota_upgrade_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_du_recorder, com.launch.core.R.drawable.tools_screen_recording));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_video_player, com.launch.core.R.drawable.tools_video_player_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_team_viewer_qucicksupport, com.launch.core.R.drawable.tools_team_viewer_normal_quicksupport));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_team_viewer, com.launch.core.R.drawable.tools_team_viewer_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_calculator, com.launch.core.R.drawable.tools_calculator_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_browser, com.renvenix.x431.MAX3.R.drawable.tools_browser_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_email, com.launch.core.R.drawable.tools_mail_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_photograph, com.renvenix.x431.MAX3.R.drawable.tools_photograph_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_album, com.launch.core.R.drawable.tools_album_normal));
        return list;
    }

    public List<DiagnosePagerBinder> getHelpMenuItems() {
        // Eight fixed entries in a new list on each call, in display order.
        List<DiagnosePagerBinder> list = new ArrayList<DiagnosePagerBinder>();
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.train_video_product_introduction, com.launch.core.R.drawable.newui_product_description));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.product_manual, com.renvenix.x431.MAX3.R.drawable.home_page_product_manual));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.help_common_question_answer, com.renvenix.x431.MAX3.R.drawable.home_page_frequently_asked_questions));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.homepage_smalleco_car, com.launch.core.R.drawable.newui_pick_up_icon));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.homepage_smalleco_order, com.launch.core.R.drawable.newui_work_order_icon));
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.home_tool_text, com.renvenix.x431.MAX3.R.drawable.home_page_box));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.tool_item_name_wallet, com.launch.core.R.drawable.tools_wallet_normal));
        list.add(new DiagnosePagerBinder(com.renvenix.x431.MAX3.R.string.wallet_recommend, com.launch.core.R.drawable.home_page_recommend));
        return list;
    }

    /**
     * 加载布局相关的尺寸和样式配置
     * 根据不同设备类型和屏幕尺寸设置相应的布局参数
     */
    public final void loadLayoutMetrics() {
        // 平板设备配置
        if (AppUtils.isTabletMode(context)) {
            // The checks run in this order and the first match wins, so a device that is both in
            // tablet mode and small-screen gets the tablet values. getDimension returns pixels as
            // a float and the cast truncates, so 12.75 becomes 12.
            itemMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value);
            itemTopMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top);
            // Tablets read the minimum height from dp_35 and the other sized branches from dp_20;
            // phones get zero.
            itemMinHeight = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_35);
            labelGravity = Gravity.CENTER;
            labelTypeface = Typeface.DEFAULT;
            labelPadding = 22;
            labelTextPadding = 10;
            labelPortPadding = 25;
        }
        // 小屏设备配置
        else if (AppUtils.isSmallScreen(context)) {
            // Small screens use bold centred labels, 0 for labelPadding and 15 for both the text
            // padding and the portrait padding.
            itemMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value);
            itemTopMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top);
            itemMinHeight = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20);
            labelGravity = Gravity.CENTER;
            labelTypeface = Typeface.DEFAULT_BOLD;
            labelPadding = 0;
            labelTextPadding = 15;
            labelPortPadding = 15;
        }
        // 手机设备配置
        else if (AppUtils.isPhoneDevice(context)) {
            // Phones get zero margins and heights; the phone pager tiles read these fields when
            // they are built.
            itemMargin = 0;
            itemTopMargin = 0;
            itemMinHeight = 0;
            labelGravity = Gravity.CENTER;
            labelTypeface = Typeface.DEFAULT_BOLD;
            labelPadding = 0;
            labelTextPadding = 15;
            labelPortPadding = 15;
        }
        // 紧凑屏幕配置
        else if (AppUtils.isCompactScreen(context)) {
            itemMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value);
            itemTopMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top);
            itemMinHeight = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20);
            // The compact branch is the only one that combines two gravity flags: bottom plus
            // horizontal centre.
            labelGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            labelTypeface = Typeface.DEFAULT;
            labelPadding = 0;
            labelTextPadding = 15;
            labelPortPadding = 15;
        }
        // 默认配置
        else {
            // Default branch: bold bottom-aligned labels, with sizes the same as the small-screen
            // branch.
            itemMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value);
            itemTopMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top);
            itemMinHeight = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20);
            labelGravity = Gravity.BOTTOM;
            labelTypeface = Typeface.DEFAULT_BOLD;
            labelPadding = 0;
            labelTextPadding = 15;
            labelPortPadding = 15;
        }
    }

    /**
     * Fills the rows from buildDefaultItems for a landscape screen. Each branch either adds the
     * rows to rootContainer itself or leaves that to the check at the end of the method. It needs
     * rootContainer and the rows to exist and to be empty; clearLayoutViews empties them when it
     * is called first.
     */
    @SuppressLint({"NewApi"})
    public void buildLandscapeLayout() {
        // Default AI and local tiles for the branches below. The tablet and small-screen branches
        // replace both with attached builders before using them.
        aiDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag)
                .setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // On the orientation layouts the AI tile calls startDiagnose(true), where
                        // the phone and simple layouts use DiagnoseController.
                        getPresenter(HomePageActivityNew.this).startDiagnose(true);
                    }
                });
        localDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag)
                .setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).startDiagnosisFlow();
                    }
                });
        if (AppUtils.isTabletMode(context)) {
            aiDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                    .setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag).setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            getPresenter(HomePageActivityNew.this).startDiagnose(true);
                        }
                    });

            localDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                    .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag).setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            getPresenter(HomePageActivityNew.this).startDiagnosisFlow();
                        }
                    });
            // Only the tablet branch sets a landscape background; the tablet portrait branch sets
            // its own.
            rootContainer.setBackground(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.home_page_main_bg_land));
            // Dual devices add recommendItem as a third tile. Otherwise localDiagItem has weight 2
            // beside readinessItem at 1, so it holds two thirds of the row's weight sum.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(
                        readinessItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(localDiagItem.setWeightAndMargin(2f, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(
                        readinessItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }

            secondRow.addView(
                    upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            // Tablet landscape gives the last slot to spacerItem. These rows reach rootContainer
            // only through the check at the end of the method.
            thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        } else if (AppUtils.isSmallScreen(context)) {
            aiDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                    .setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag).setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            getPresenter(HomePageActivityNew.this).startDiagnose(true);
                        }
                    });
            localDiagItem = new HomeItemBuilder(HomePageActivityNew.this).attach(HomePageActivityNew.this)
                    .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag).setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            getPresenter(HomePageActivityNew.this).startDiagnosisFlow();
                        }
                    });
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                // The special-function tile is left out when AppUtils.isSpecialFunctionHidden
                // holds. The first row is therefore three or four tiles wide on dual devices and
                // two or three otherwise.
                if (!AppUtils.isSpecialFunctionHidden(context)) {
                    firstRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                }
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                if (!AppUtils.isSpecialFunctionHidden(context)) {
                    firstRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                }
            }
            secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            // Online programming needs both the preference switch and AppUtils.supportsOnline; if
            // either is false, the third row has one tile fewer.
            if (onlineProgrammingEnabled && AppUtils.supportsOnline()) {
                thirdRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }
            // With the toolbox off, spacerItem keeps the slot so otherItem stays at the end of the
            // third row.
            if (toolboxEnabled) {
                thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }
            thirdRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        } else if (AppUtils.isEcoTypeA(context)) {
            // Ecology type A: pickupCarItem leads the first row at largeItemWeight. It gets no
            // setTextStyle call, so its label keeps whatever style the builder has by default.
            if (DeviceTypeUtils.isDualDevice(context)) {
                // Beside diagItem and remoteDiagItem at 1 each, 2.05 is 2.05 of a 4.05 weight sum,
                // about half the row.
                firstRow.addView(pickupCarItem.setWeightAndMargin(largeItemWeight, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(
                        diagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(pickupCarItem.setWeightAndMargin(largeItemWeight, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(
                        diagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }
            // 第二行 工单 配件
            secondRow.addView(
                    workOrderItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    fittingSearchItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            // 第三行
            thirdRow.addView(
                    maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    communityItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        } else if (AppUtils.isEcoTypeB(context)) {
            // Type B differs from type A in two places. The dual-device third tile is
            // recommendItem instead of remoteDiagItem, and the third row has onlineServiceItem and
            // otherItem in place of the spacer and the community tile.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(pickupCarItem.setWeightAndMargin(largeItemWeight, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(
                        diagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(pickupCarItem.setWeightAndMargin(largeItemWeight, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(
                        diagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }

            // 第二行 工单 配件
            secondRow.addView(
                    workOrderItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    fittingSearchItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            // 第三行
            thirdRow.addView(
                    maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    onlineServiceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        } else if (!AppUtils.isCompactScreen(context)) {
            // && binds tighter than ||, so this reads as (primary and not legacy) or (ecology and
            // not legacy).
            if (AppUtils.isPrimaryEdition(context) && !AppUtils.isLegacyEdition(context)
                    || AppUtils.isEcologyEdition(context) && !AppUtils.isLegacyEdition(context)) {
                // Without online support the grid is three plain rows. With online support, the
                // else branch builds the two-panel layout with pickupCarItem on the left.
                if (!AppUtils.supportsOnline()) {
                    firstRow.addView(aiDiagItem.setWeightAndMargin(2f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    firstRow.addView(
                            localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    if (DeviceTypeUtils.isDualDevice(context)) {
                        firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    secondRow.addView(
                            upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(
                            remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(
                            feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(
                            toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(
                            personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    // The ecology edition puts spacerItem where the other editions show
                    // tabletSettingItem.
                    if (AppUtils.isEcologyEdition(context)) {
                        thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        thirdRow.addView(tabletSettingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    thirdRow.addView(
                            otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    // Rows are added here only outside the ecology edition. For an ecology build
                    // that is not also primary, the check at the end of the method adds them,
                    // because firstRow still has no parent at that point.
                    if (!AppUtils.isEcologyEdition(context)) {
                        rootContainer.addView(firstRow);
                        rootContainer.addView(secondRow);
                        rootContainer.addView(thirdRow);
                    }
                } else {
                    // 左侧接车大图标, 右侧两行
                    leftPanel.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                    // Two-panel layout: pickupCarItem fills leftPanel, firstRow and secondRow
                    // stack in rightPanel, and topRow holds both panels above the full-width
                    // thirdRow and fourthRow.
                    firstRow.addView(aiDiagItem.setWeightAndMargin(2f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    firstRow.addView(
                            localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    // Here online programming checks only the preference, because this branch is
                    // reached only when AppUtils.supportsOnline is true.
                    if (onlineProgrammingEnabled) {
                        secondRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    secondRow.addView(
                            specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(
                            remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    if (DeviceTypeUtils.isDualDevice(context)) {
                        secondRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    rightPanel.addView(firstRow);
                    rightPanel.addView(secondRow);
                    topRow.addView(leftPanel);
                    topRow.addView(rightPanel);
                    thirdRow.addView(fittingSearchItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    fourthRow.addView(workOrderItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    fourthRow.addView(onlineServiceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    fourthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    fourthRow.addView(tabletSettingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    fourthRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    // These three are rootContainer's only children on this path. firstRow reaches
                    // the screen through rightPanel, so the check at the end of the method finds
                    // it already has a parent.
                    rootContainer.addView(topRow);
                    rootContainer.addView(thirdRow);
                    rootContainer.addView(fourthRow);
                }
            } else if (!AppUtils.isLegacyEdition(context)) {
                // Standard edition. On dual devices the first row has four tiles with only the AI
                // tile large; otherwise the AI and local tiles both use largeItemWeight beside
                // remoteDiagItem.
                if (GDApplication.isStandardEdition()) {
                    if (DeviceTypeUtils.isDualDevice(context)) {
                        firstRow.addView(aiDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        firstRow.addView(aiDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        firstRow.addView(localDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    // With online programming, the second row gets that tile plus feedback, and
                    // maintenance moves to the third row. Without it, maintenance stays in the
                    // second row and goloSellerItem joins the third. Either way each row ends up
                    // with five tiles once tablet setting, the toolbox slot and otherItem are
                    // added.
                    if (onlineProgrammingEnabled && AppUtils.supportsOnline()) {
                        secondRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    if (onlineProgrammingEnabled && AppUtils.supportsOnline()) {
                        thirdRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(goloSellerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                    thirdRow.addView(tabletSettingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    if (toolboxEnabled) {
                        thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                } else if (AppUtils.isLiteEdition(context)) {
                    // Lite edition: the AI tile alone in the first row, four tiles in the second,
                    // and three in the third before otherItem is appended after the branches.
                    firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    thirdRow.addView(goloSellerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                } else {
                    // The online-service variant needs both online support and the
                    // enable_home_page_online_service preference, which defaults to false.
                    if (AppUtils.supportsOnline() && PreferenceStore.getInstance(context).getBoolean("enable_home_page_online_service", false)) {
                        if (DeviceTypeUtils.isDualDevice(context)) {
                            firstRow.addView(aiDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            if (onlineProgrammingEnabled) {
                                firstRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            }
                            firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else if (!onlineProgrammingEnabled) {
                            // Here the weights come from dimension resources. getDimension returns
                            // a pixel float, and with two tiles only the ratio matters: resources
                            // resolving to 300 and 150 give the AI tile twice the local tile's
                            // share.
                            firstRow.addView(aiDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(localDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else {
                            firstRow.addView(aiDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(localDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        }
                        secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        if (onlineProgrammingEnabled) {
                            // The second row's third slot falls back in order: online programming,
                            // then the FAQ tile on trial builds, then special function.
                            secondRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else if (AppUtils.isTrialBuild(context)) {
                            secondRow.addView(faqItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else {
                            secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        }
                        secondRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(onlineServiceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        if (DeviceTypeUtils.isDualDevice(context)) {
                            firstRow.addView(aiDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(localDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else {
                            firstRow.addView(aiDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                            firstRow.addView(localDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        }
                        secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        // Same fallback order as the online-service variant, but ending at
                        // goloSellerItem instead of special function.
                        if (onlineProgrammingEnabled && AppUtils.supportsOnline()) {
                            thirdRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else if (AppUtils.isTrialBuild(context)) {
                            thirdRow.addView(faqItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        } else {
                            thirdRow.addView(goloSellerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                        }
                    }
                    // Both variants of the default edition share this toolbox-or-spacer slot at
                    // the end of their third rows.
                    if (toolboxEnabled) {
                        thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    } else {
                        thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    }
                }
                // Every non-legacy edition that reaches this point ends its third row with
                // otherItem, including the standard and lite editions.
                thirdRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                // 左侧接车大图标, 右侧两行
                if (DeviceTypeUtils.isDualDevice(context)) {
                    // Legacy editions get the two-panel layout. Dual devices add recommendItem and
                    // keep every first-row weight at 1; other devices give aiDiagItem
                    // largeItemWeight.
                    leftPanel.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                    firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                } else {
                    leftPanel.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                    firstRow.addView(aiDiagItem.setWeightAndMargin(largeItemWeight, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                    firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                }
                secondRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                secondRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                rightPanel.addView(firstRow);
                rightPanel.addView(secondRow);
                topRow.addView(leftPanel);
                topRow.addView(rightPanel);
                thirdRow.addView(workOrderItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                thirdRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                fourthRow.addView(fittingSearchItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                fourthRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                fourthRow.addView(onlineServiceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                fourthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                // Legacy editions are excluded from the check at the end of the method, so these
                // three rows are all this path adds.
                rootContainer.addView(topRow);
                rootContainer.addView(thirdRow);
                rootContainer.addView(fourthRow);
            }
        } else {
            // 紧凑屏幕
            if (DeviceTypeUtils.isDualDevice(context)) {
                // Compact screen: four or five tiles in the first row depending on dual-device
                // mode, then two fixed four-tile rows. These rows are added only by the check at
                // the end of the method.
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }
            secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        }
        // Adds the rows for branches that filled them but did not add them: when the edition is
        // neither primary nor legacy and firstRow has no parent yet, the three rows go in here.
        // The parent check keeps a row from being added twice, which Android rejects with an
        // IllegalStateException.
        if (!AppUtils.isPrimaryEdition(context) && !AppUtils.isLegacyEdition(context) && firstRow.getParent() == null) {
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
        }
    }

    /**
     * Portrait counterpart of buildLandscapeLayout, with the same preconditions. Most branches add
     * their rows to rootContainer themselves, and no check at the end adds rows for the branches
     * that don't.
     */
    public void buildPortraitLayout() {
        aiDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag)
                .setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).startDiagnose(true);
                    }
                });
        localDiagItem = new HomeItemBuilder(HomePageActivityNew.this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag)
                .setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getPresenter(HomePageActivityNew.this).startDiagnosisFlow();
                    }
                });
        // Tablet portrait sets its own background and four rows. The rows use itemMinHeight as the
        // vertical margin instead of a top margin.
        if (AppUtils.isTabletMode(context)) {
            rootContainer.setBackground(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.home_page_main_bg_port));
            if (DeviceTypeUtils.isDualDevice(context)) {
                // The local tile gets a fixed bold, horizontally centred label with 32 in place of
                // labelPadding; the other tiles use the metric fields.
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(Gravity.CENTER_HORIZONTAL, Typeface.DEFAULT_BOLD, 32, labelPortPadding).setVerticalMargin(itemMinHeight).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            } else {
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(Gravity.CENTER_HORIZONTAL, Typeface.DEFAULT_BOLD, 32, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            }
            secondRow.addView(readinessItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
        } else if (AppUtils.isSmallScreen(context)) {
            // Small-screen portrait uses five rows. The fourth row grows to four tiles when the
            // toolbox is on, and the fifth grows to four when online programming is on and
            // supported.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            } else {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            }
            secondRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            if (!AppUtils.isSpecialFunctionHidden(context)) {
                secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            }
            thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            // diagRecordItem's weight is a dimension resource while upgradeItem's is 1, so how the
            // third row splits depends on the pixel value that resource resolves to on the device.
            thirdRow.addView(diagRecordItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            if (toolboxEnabled) {
                fourthRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            }
            fifthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            if (onlineProgrammingEnabled && AppUtils.supportsOnline()) {
                fifthRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            }
            fifthRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            fifthRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
            rootContainer.addView(fifthRow);
        } else if (AppUtils.isEcoTypeA(context)) {
            // Ecology type A portrait: the pickup tile alone on top, or with recommendItem on dual
            // devices, then three rows of three. The fourth row starts with spacerItem.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
            }
            secondRow.addView(
                    diagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    workOrderItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    fittingSearchItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            fourthRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            fourthRow.addView(
                    communityItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            fourthRow.addView(
                    personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
        } else if (AppUtils.isEcoTypeC(context)) {
            // Type C puts recommendItem at the front of the second row instead of beside the
            // pickup tile, so dual devices get a four-tile second row.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                secondRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(pickupCarItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
            }
            secondRow.addView(
                    diagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    workOrderItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(
                    fittingSearchItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(
                    maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            fourthRow.addView(
                    onlineServiceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            fourthRow.addView(
                    personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            fourthRow.addView(
                    otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
        } else if (AppUtils.isCompactScreen(context)) {
            // 紧凑屏幕: 各行只构建, 不加入根容器
            if (DeviceTypeUtils.isDualDevice(context)) {
                // On dual devices the first row gains recommendItem for five tiles. Here the AI
                // tile gets no setTextStyle call.
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTopMargin(itemTopMargin).build());
                firstRow.addView(localDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(diagRecordItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
                firstRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            }
            secondRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            secondRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            thirdRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
        } else if (AppUtils.showsProductManual(context)) {
            // Builds that show the product manual get five rows: productManualItem in the third,
            // the FAQ tile in the fourth and goloSellerItem in the fifth.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
                firstRow.addView(recommendItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            } else {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            }
            secondRow.addView(localDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            secondRow.addView(diagRecordItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(productManualItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(faqItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            fifthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fifthRow.addView(goloSellerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            fifthRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
            rootContainer.addView(fifthRow);
        } else if (AppUtils.isLiteEdition(context)) {
            // Lite portrait: four rows, where the second row's two tiles take their weights from
            // the width and height port dimensions.
            firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            secondRow.addView(localDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            secondRow.addView(diagRecordItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(goloSellerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            fourthRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
        } else {
            // Default portrait. On dual devices the first row also uses the dimension-based
            // weights for the AI and recommend tiles.
            if (DeviceTypeUtils.isDualDevice(context)) {
                firstRow.addView(aiDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
                firstRow.addView(recommendItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            } else {
                firstRow.addView(aiDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            }
            secondRow.addView(localDiagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            secondRow.addView(diagRecordItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port), itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(upgradeItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(specialFunctionItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            thirdRow.addView(remoteDiagItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(feedbackItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            fourthRow.addView(maintenanceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            if (toolboxEnabled) {
                fourthRow.addView(toolboxItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            } else {
                fourthRow.addView(spacerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            }
            fifthRow.addView(personalItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            // The fifth row's middle slot falls back in order: online programming (switch plus
            // online support), then the FAQ tile on trial builds, then online service (online
            // support plus its preference), then goloSellerItem.
            if (onlineProgrammingEnabled && AppUtils.supportsOnline()) {
                fifthRow.addView(onlineProgrammingItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            } else if (AppUtils.isTrialBuild(context)) {
                fifthRow.addView(faqItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelTextPadding).setTopMargin(itemTopMargin).build());
            } else if (AppUtils.supportsOnline() && PreferenceStore.getInstance(context).getBoolean("enable_home_page_online_service", false)) {
                fifthRow.addView(onlineServiceItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            } else {
                fifthRow.addView(goloSellerItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemTopMargin).build());
            }
            fifthRow.addView(otherItem.setWeightAndMargin(1f, itemMargin).setTextStyle(labelGravity, labelTypeface, labelPadding, labelPortPadding).setVerticalMargin(itemMinHeight).build());
            rootContainer.addView(firstRow);
            rootContainer.addView(secondRow);
            rootContainer.addView(thirdRow);
            rootContainer.addView(fourthRow);
            rootContainer.addView(fifthRow);
        }
    }

    /**
     * 根据设备类型和屏幕方向应用布局
     */
    public final void applyOrientationLayout() {
        // Phone and simple layouts are built only in onCreate and have no orientation variants, so
        // they are skipped. clearLayoutViews uses the same guard, so every clear done here is
        // followed by a rebuild.
        if (!AppUtils.isPhoneDevice(context) && !AppUtils.isSimpleLayout(context)) {
            // Kept in the field so the orientation of the last build is known.
            orientation = getResources().getConfiguration().orientation;
            // Any other orientation (undefined or square) builds nothing, which leaves the
            // just-cleared rootContainer empty.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                buildPortraitLayout();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                buildLandscapeLayout();
            }
        }
    }

    /**
     * 清除所有布局中的视图组件
     * 用于在重新构建布局前清理现有的视图
     */
    public void clearLayoutViews() {
        // The guard keeps removeAllViews off fields that the phone and simple paths never create.
        // The simple layout makes no topRow, panels or fifthRow, and the phone layout makes none
        // of the rows, so without the guard these calls would throw NullPointerException.
        if (!AppUtils.isPhoneDevice(context) && !AppUtils.isSimpleLayout(context)) {
            // rootContainer is emptied so the rows can be added to it again. Every row is emptied
            // too, because the orientation builders only append tiles.
            rootContainer.removeAllViews();
            topRow.removeAllViews();
            leftPanel.removeAllViews();
            rightPanel.removeAllViews();
            firstRow.removeAllViews();
            secondRow.removeAllViews();
            thirdRow.removeAllViews();
            fourthRow.removeAllViews();
            fifthRow.removeAllViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter after the base class has seen it, with no filtering
        // by request code.
        this.presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views must be emptied before the rebuild: the rows are added back to the same
        // rootContainer, and the builders append tiles instead of replacing them.
        clearLayoutViews();
        applyOrientationLayout();
    }

    @Override
    @TargetApi(17)
    public void onCreate(Bundle savedInstanceState) {
        // App-wide setup and the locale run before super.onCreate, so they come before anything
        // the base class sets up.
        AppInitializer.init(HomePageActivityNew.this);
        // 应用语言和地区设置
        LocaleUtils.applyLocale(HomePageActivityNew.this);
        super.onCreate(savedInstanceState);
        // 注册监听
        EventBus.getInstance(ActivityEvent.class).register(HomePageActivityNew.this, new int[]{2456, 39319});
        // 从首选项获取功能开关状态
        onlineProgrammingEnabled = PreferenceStore.getInstance(context).getBoolean("enable_online_programming", false);
        // The three feature switches are read before any layout builder runs, because the builders
        // check onlineProgrammingEnabled and toolboxEnabled.
        toolboxEnabled = PreferenceStore.getInstance(context).getBoolean("enable_Toolbox", false);
        goloEnabled = PreferenceStore.getInstance(context).getBoolean("is_golo", false);
        // 初始化标题栏：应用名称 + 版本号
        String baseTitle = getResources().getString(com.example.tpns.R.string.app_name);
        // On phones two extra spaces follow the app name, before any version suffix is added.
        if (AppUtils.isPhoneDevice(context)) {
            baseTitle = baseTitle + "  ";
        }
        // Stays empty if the package lookup fails; in that case the non-trial title ends in a bare
        // " V".
        String versionName = "";
        try {
            // 获取应用版本信息
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error("HomePageActivityNew", ex);
        }
        // Trial builds show the app name alone. Other builds append " V" and versionName, so a
        // versionName of 3.1 gives the name followed by " V3.1".
        if (AppUtils.isTrialBuild(context)) {
            // 无版本号
            setupTitleString(baseTitle, 0, com.renvenix.x431.MAX3.R.layout.home_page_activity, com.renvenix.x431.MAX3.R.string.login_right);
        } else {
            // 带版本号
            setupTitleString(baseTitle + " V" + versionName, 0, com.renvenix.x431.MAX3.R.layout.home_page_activity, com.renvenix.x431.MAX3.R.string.login_right);
        }
        // Looked up only after setupTitleString has been given the home layout resource.
        rootContainer = (LinearLayout) findViewById(abbi.io.abbisdk.R.id.container);
        // 加载布局
        loadLayoutMetrics();
        // Exactly one build path runs: simple layout first, then phone, then the default tiles for
        // the orientation builders. loadLayoutMetrics has to come first, because every path's
        // tiles read the metric fields.
        if (AppUtils.isSimpleLayout(context)) {
            // 如果是精简板布局的
            buildSimpleLayout();
        } else if (AppUtils.isPhoneDevice(context)) {
            buildPhoneLayout();
        } else {
            buildDefaultItems();
        }
        // 初始化主界面控制器
        this.presenter = new HomeMenuController(HomePageActivityNew.this);
        // Built after the tiles because it takes five of them. On the simple path remoteDiagItem
        // and goloSellerItem are still null at this point, and on the phone path goloSellerItem
        // is.
        statsReporter = new HomeStatistics(HomePageActivityNew.this, remoteDiagItem, upgradeItem, goloSellerItem, settingItem, feedbackItem);
        // 清空搜索关键词存储
        PreferenceStore.getInstance(context).putString("search_key", "");
        // 横屏锁定模式下直接构建横屏布局
        if (AppUtils.isLandscapeLocked(context)) {
            // With landscape locked, the landscape grid is built here, and onResume does not clear
            // and rebuild it.
            buildLandscapeLayout();
        }
        // initHomePage runs once the grid and statsReporter exist.
        this.presenter.initHomePage();
        // The voice assistant of the editions that have one: spoken commands go to this page's presenter.
        if (AppUtils.isSpeechEnabled(context)) {
            // The speech model is set up first, then the presenter is added as a listener, then
            // bindSpeech runs; onDestroy removes the listener.
            SpeechModel.getInstance().init(context);
            SpeechModel.getInstance().addListener(presenter);
            presenter.bindSpeech();
        }
    }

    @Override
    public void onDestroy() {
        // The speech listener is removed and the parser unbound whether or not speech was enabled
        // in onCreate.
        super.onDestroy();
        SpeechModel.getInstance().removeListener(presenter);
        app.modules.main.home.speech.parse.SpeechParser.getInstance().unbind(this);
        // statsReporter is released before the presenter unregisters its home receiver.
        statsReporter.release();
        // 取消注册
        this.presenter.unregisterHomeReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event goes to the presenter, and its return value decides
        // whether the key counts as handled. All other keys get the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return this.presenter.handleBackKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page turns keep-screen-on off; onResume turns it back on.
        KeepScreenOnHelper.setKeepScreenOn(context, false);
        PageTracker.onPageStart(HomePageActivityNew.this, "HomePageActivityNew");
        this.presenter.refreshColumnCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unless landscape is locked, each resume clears and rebuilds the orientation grid, so the
        // AppUtils checks are evaluated again each time the page returns.
        if (!AppUtils.isLandscapeLocked(context)) {
            clearLayoutViews();
            applyOrientationLayout();
        }
        // 恢复屏幕常亮设置
        KeepScreenOnHelper.setKeepScreenOn(context, true);
        // login_state is a string preference where only "1" counts as logged in. The default "0",
        // a missing value or any other text takes the logged-out branch.
        String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
        if (loginState != null && loginState.equals("1")) {
            String userId = PreferenceStore.getInstance(context).getString("user_id", "");
            // The chat unread count is recorded and flushed only when a user_id is stored. The shop
            // figure below is recorded either way, without a flush.
            if (!TextUtils.isEmpty(userId)) {
                int unreadCount = ChatManager.getInstance(context).getUnreadCount();
                statsReporter.record(32, unreadCount);
                statsReporter.flush();
            }
            int shopStatistics = PreferenceStore.getInstance(context).getInt("shopStatistics", 0);
            statsReporter.record(1024, shopStatistics);
            // When logged in, the title's right area is set not visible. When logged out, the
            // right button is given the login text and shown.
            setTitleRightVisible(false);
        } else {
            // 未登录情况下
            statsReporter.record(32, 0);
            statsReporter.record(1024, 0);
            // When logged out, all three counters are recorded as zero and nothing is flushed.
            statsReporter.record(4, 0);
            setRightButtonText(com.renvenix.x431.MAX3.R.string.login_right);
        }
        // The dialog check and onResumeLogic run after the grid rebuild and the login handling.
        if (AppUtils.needsPresenterRefresh(context)) {
            presenter.showDialog();
        }
        presenter.onResumeLogic();
        if (AppUtils.isSpeechEnabled(context)) {
            SpeechModel.getInstance().startSpeech();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's right button is the login entry while nobody is signed in.
        if (v == rightButton && !app.config.PermissionUtils.isLoggedIn(this)) {
            app.config.PermissionUtils.startLogin(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.presenter.onStop();
    }

    @Override
    public void onEvent(Object sender, int eventCode, Object... payload) {
        super.onEvent(sender, eventCode, payload);
        // Bus events reach the base class first, then the presenter, with the same sender, code
        // and payload.
        presenter.onEvent(sender, eventCode, payload);
    }

    // ---- the home page's state as the home controller sets it

    /** While true the home items can be replaced (tap an item, then pick its new function). */
    public boolean editMode;
    /** The home pager is built. */
    public boolean pageReady;
    /** The title resource of the page of the home pager on screen; 0 for the main page. */
    public int currentPageId;
    /**
     * Null until setRightButtonText first runs while a right-side title container exists; onClick
     * compares taps against it.
     */
    public TextView rightButton;

    public void setHomeTitle(String title) {
        setTitleString(title);
    }

    public int getCurrentPageId() {
        return currentPageId;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPageReady(boolean ready) {
        pageReady = ready;
    }

    /** The text button on the right of the title bar (edit / done of the home items). */
    public void setRightButtonText(int textRes) {
        // Creates the button once, on first use, and only when the title bar has a right-side
        // container; later calls reuse it. The activity is its click listener, so taps go to
        // onClick.
        if (rightButton == null && titleRightLayout != null) {
            rightButton = new TextView(this);
            rightButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white)); // as the title's
            rightButton.setOnClickListener(this);
            titleRightLayout.addView(rightButton);
        }
        // With no container, no button exists and the call changes nothing.
        if (rightButton != null) {
            rightButton.setText(textRes);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /** The login entry of the title bar shows while nobody is logged in. */
    public void setLoginVisible(boolean visible) {
        // Looks the view up on every call; if the layout has no home_login view, nothing happens.
        View login = findViewById(com.renvenix.x431.MAX3.R.id.home_login);
        if (login != null) {
            login.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The home menu follows the login state: a login opens the user's menu. */
    public void updateLoginState(boolean loggedIn) {
        // The left button is enabled when logged in, and the login view is shown when not logged
        // in.
        setLeftButtonEnabled(loggedIn);
        setLoginVisible(!loggedIn);
    }

    /** The home page is built again (after a login, a logout or a change of the edition's menu). */
    public void refreshHome() {
        // Does nothing until onCreate has created the presenter; after that, it passes -1 to
        // setupHomePage.
        if (presenter != null) {
            presenter.setupHomePage(-1);
        }
    }
}
