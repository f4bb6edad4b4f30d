/*
 * Builds a tile-grid home screen and sends each tile tap to a HomeMenuController action. The tile
 * builders are created once in onCreate. The grid itself is rebuilt from scratch on every resume
 * and configuration change: clearViews empties the shared row containers, then
 * applyLayoutForOrientation fills them with a three-row landscape grid or a five-row portrait
 * grid. Lifecycle callbacks, activity results and event-bus events are passed on to the
 * controller. HomeStatistics receives badge counts chosen from the stored login state on each
 * resume.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.home.HomeMenuController;
import e.i.v.a.speech.SpeechModel;
import common.core.app.control.AppInitializer;
import app.lib.ui.home.HomeStatistics;
import app.util.AppUtils;
import lib.core.app.utils.KeepScreenOnHelper;
import app.core.pro.tools.stats.PageTracker;
import app.core.pro.widget.HomeItemBuilder;
import lib.core.chat.ChatManager;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.locale.LocaleUtils;

public class SecondaryHomePageActivityForBeiMai extends BaseActivity {
    public final int statusCode = 4873;
    /**
     * Assigned in onCreate only after createItemViews has run, so it must be set before any tile
     * click or forwarded callback reaches it.
     */
    public HomeMenuController homePresenter;
    public LinearLayout mainContainer;

    /**
     * Each tile builder is created once in createItemViews and reused by every layout pass; only
     * the row it is added to changes between portrait and landscape.
     */
    public HomeItemBuilder diagItem;

    public HomeItemBuilder localDiagItem;

    public HomeItemBuilder recordItem;

    public HomeItemBuilder upgradeItem;

    public HomeItemBuilder resetItem;

    public HomeItemBuilder remoteItem;

    public HomeItemBuilder feedbackItem;

    public HomeItemBuilder maintenanceItem;

    public HomeItemBuilder serviceItem;

    public HomeItemBuilder otherItem;

    public HomeItemBuilder personalItem;

    public HomeItemBuilder trailingItemOne;

    public HomeItemBuilder trailingItemTwo;


    public LinearLayout topRow;

    public LinearLayout cellA;

    public LinearLayout sideColumn;

    /**
     * rowOne to rowFive are the containers the orientation layouts fill and attach to
     * mainContainer; they are the same objects on every pass, which is why clearViews must detach
     * them first.
     */
    public LinearLayout rowOne;

    public LinearLayout rowTwo;

    public LinearLayout rowThree;

    public LinearLayout rowFour;

    public LinearLayout rowFive;

    public LinearLayout.LayoutParams fullWeightParams;

    /**
     * The weights 0.67 and 0.333 sum to about 1, so two siblings given these params split the free
     * space roughly 2:1.
     */
    public LinearLayout.LayoutParams twoThirdsParams;

    public LinearLayout.LayoutParams thirdParams;

    /**
     * Pixel sizes and text settings filled by loadDimensions; the layout methods pass them to
     * every tile builder they place.
     */
    public int itemSpacing;
    public int itemTextSize;
    public int itemMargin;
    public int itemMarginTop;

    public int itemTextPadding;
    public int itemTextSizeSmall;
    public int itemTextSizeLandscape;
    public Typeface boldTypeface;

    public boolean siteOnlineProgramming;
    public boolean toolboxEnabled;
    public boolean goloEnabled;

    /**
     * Last orientation value read from Configuration: 1 is portrait, 2 is landscape.
     */
    public int orientation;

    /**
     * Static accessor used by the tile click listeners. It reads the field at click time, so the
     * listeners, created before homePresenter is assigned, still reach the controller set later in
     * onCreate.
     */
    public static HomeMenuController getHomePresenter(SecondaryHomePageActivityForBeiMai activity) {
        return activity.homePresenter;
    }

    public HomeStatistics statsHelper;

    public float aspectRatio = 2.05f;

    public String brand;

    public SecondaryHomePageActivityForBeiMai() {
        this.brand = "haizhi";
    }

    /**
     * Creates the row containers and one builder per tile, each with an icon, a title string and a
     * click listener that calls a single controller action. No tile is placed in a row here;
     * placement happens in layoutPortrait or layoutLandscape.
     */
    public void createItemViews() {
        // MATCH_PARENT on both sides, so only the weight sizes each child. One params object is
        // shared by every view given it, so changing it changes all of them.
        this.fullWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        this.twoThirdsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.67f);
        this.thirdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.333f);

        // Orientation is set only on topRow and sideColumn, so rowOne to rowFive keep
        // LinearLayout's default horizontal orientation and lay their tiles side by side.
        this.topRow = new LinearLayout(context);
        this.cellA = new LinearLayout(context);
        this.sideColumn = new LinearLayout(context);
        this.rowOne = new LinearLayout(context);
        this.rowTwo = new LinearLayout(context);
        this.rowThree = new LinearLayout(context);
        this.rowFour = new LinearLayout(context);
        this.rowFive = new LinearLayout(context);

        this.topRow.setOrientation(LinearLayout.HORIZONTAL);
        this.topRow.setLayoutParams(this.twoThirdsParams);
        this.sideColumn.setOrientation(LinearLayout.VERTICAL);
        this.cellA.setLayoutParams(this.fullWeightParams);
        this.sideColumn.setLayoutParams(this.thirdParams);
        this.rowOne.setLayoutParams(this.fullWeightParams);
        this.rowTwo.setLayoutParams(this.fullWeightParams);
        this.rowThree.setLayoutParams(this.fullWeightParams);
        this.rowFour.setLayoutParams(this.fullWeightParams);
        this.rowFive.setLayoutParams(this.fullWeightParams);

        // Calls startDiagnose with true, whereas the local diagnosis tile below goes through
        // startDiagnosisFlow instead.
        this.diagItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag).setTitle(com.launch.core.R.string.ai_diag).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).startDiagnose(true);
            }
        });

        this.localDiagItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag).setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).startDiagnosisFlow();
            }
        });

        this.upgradeItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_upgrade_center).setTitle(com.launch.core.R.string.home_softupdate_text).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openUpgrade();
            }
        });

        this.resetItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_special_function).setTitle(com.launch.core.R.string.diagnose_reset_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openSpecialFunction();
            }
        });

        this.remoteItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_remote_diag).setTitle(com.launch.core.R.string.dialog_remotediag_handler_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openRemoteDiagnose();
            }
        });

        this.feedbackItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_feedback).setTitle(com.launch.core.R.string.setting_onekey_feedback_txt).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openFeedback();
            }
        });

        this.recordItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_record).setTitle(com.launch.core.R.string.diagnostic_history).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openDiagnoseRecord();
            }
        });


        this.maintenanceItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_maintenance_information).setTitle(com.renvenix.x431.MAX3.R.string.home_maintance_text).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openRepairInfo();
            }
        });

        (this.personalItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_personal).setTitle(com.launch.core.R.string.personal_center).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openPersonalCenter();
            }
        })).attach(context);

        this.serviceItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_service).setTitle(com.renvenix.x431.MAX3.R.string.mine_customer_service_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openOnlineService();
            }
        });

        this.otherItem = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_other).setTitle(com.launch.core.R.string.other).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryHomePageActivityForBeiMai.getHomePresenter(SecondaryHomePageActivityForBeiMai.this).openOtherPage();
            }
        });
    }

    /**
     * Tab index 0 also opens the system screen through the controller, after the base class has
     * handled the selection.
     */
    @Override
    public void onTabSelected(int index, View view) {
        super.onTabSelected(index, view);
        if (index == 0) {
            this.homePresenter.openSystemScreen();
        }
    }

    /**
     * Margins come from dimension resources and are cut to whole pixels by the int cast, e.g. 12.6
     * px becomes 12; text sizes and padding are fixed numbers. This must run before either layout
     * method, because those pass these fields to each builder.
     */
    public final void loadDimensions() {
        this.itemMargin = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value);
        this.itemMarginTop = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top);
        this.itemSpacing = (int) context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20);
        this.itemTextSize = 80;
        this.boldTypeface = Typeface.DEFAULT_BOLD;
        this.itemTextPadding = 0;
        this.itemTextSizeSmall = 15;
        this.itemTextSizeLandscape = 15;
    }

    /**
     * Landscape grid: three tiles in rowOne, three in rowTwo and the record tile alone in
     * rowThree, each with weight 1 and the itemMarginTop top margin. Since rowThree holds a single
     * tile at weight 1, that tile spans the whole row width.
     */
    @SuppressLint("NewApi")
    public void layoutLandscape() {
        rowOne.addView(this.diagItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());
        rowOne.addView(this.localDiagItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());
        rowOne.addView(this.upgradeItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());

        rowTwo.addView(this.resetItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());
        rowTwo.addView(this.remoteItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());
        rowTwo.addView(this.feedbackItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());

        this.rowThree.addView(recordItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, this.boldTypeface, this.itemTextPadding, this.itemTextSizeSmall).setTopMargin(this.itemMarginTop).build());

        mainContainer.addView(rowOne);

        mainContainer.addView(rowTwo);
        mainContainer.addView(rowThree);
    }

    /**
     * Portrait grid over five rows, with itemSpacing as vertical margin. The rows hold 2 tiles,
     * then 3, then feedback, record and a placeholder, then one placeholder in each of rowFour and
     * rowFive. The first tile of rowOne and the record tile take their weight from dimension
     * resources instead of 1. getDimension returns that value in density-scaled pixels, and it is
     * used directly as the weight.
     */
    public void layoutPortrait() {
        rowOne.addView(diagItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width_port), itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowOne.addView(localDiagItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowTwo.addView(upgradeItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowTwo.addView(resetItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowTwo.addView(remoteItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowThree.addView(feedbackItem.setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowThree.addView(recordItem.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port), itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        // empty placeholder cells keep the grid aligned
        rowThree.addView(new HomeItemBuilder(this, false).setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());

        // Rows four and five hold only placeholders, yet carry weight 1 like the filled rows, so
        // they take the same share of mainContainer as those rows.
        rowFour.addView(new HomeItemBuilder(this, false).setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());
        rowFive.addView(new HomeItemBuilder(this, false).setWeightAndMargin(1.0f, itemMargin).setTextStyle(itemTextSize, boldTypeface, itemTextPadding, itemTextSizeLandscape).setVerticalMargin(itemSpacing).build());

        mainContainer.addView(rowOne);
        mainContainer.addView(rowTwo);
        mainContainer.addView(rowThree);
        mainContainer.addView(rowFour);
        mainContainer.addView(rowFive);
    }

    /**
     * Stores the orientation before laying out; 1 is Configuration.ORIENTATION_PORTRAIT and 2 is
     * ORIENTATION_LANDSCAPE. Any other value, such as 0 for undefined, adds no rows, so
     * mainContainer stays empty after clearViews.
     */
    public final void applyLayoutForOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        this.orientation = currentOrientation;
        if (currentOrientation == 1) {
            layoutPortrait();
        } else if (currentOrientation == 2) {
            layoutLandscape();
        }
    }

    /**
     * Must run before each re-layout. The same row objects are added to mainContainer again, and
     * adding a view that already has a parent throws IllegalStateException. Emptying the rows also
     * stops tiles from an earlier pass piling up beside the new ones.
     */
    public void clearViews() {
        this.mainContainer.removeAllViews();
        this.topRow.removeAllViews();
        this.cellA.removeAllViews();
        this.sideColumn.removeAllViews();
        this.rowOne.removeAllViews();
        this.rowTwo.removeAllViews();
        this.rowThree.removeAllViews();
        this.rowFour.removeAllViews();
        this.rowFive.removeAllViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the base class first, then go unchanged to the controller.
        this.homePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid in place for the new orientation, using the same clear-then-layout
        // order as onResume.
        clearViews();
        applyLayoutForOrientation();
    }

    @Override
    @TargetApi(17)
    public void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate, so it is in place before the base class
        // does its setup.
        LocaleUtils.applyLocale(this);
        super.onCreate(savedInstanceState);
        // Subscribes this activity to event 2456 on the ActivityEvent bus; delivered events arrive
        // in onEvent.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{2456});

        // Feature flags are read once per creation; each is false when it was never stored.
        this.siteOnlineProgramming = PreferenceStore.getInstance(context).getBoolean("enable_online_programming", false);
        this.toolboxEnabled = PreferenceStore.getInstance(context).getBoolean("enable_Toolbox", false);
        this.goloEnabled = PreferenceStore.getInstance(context).getBoolean("is_golo", false);

        // Sets the content layout; findViewById for the container only works after this call.
        setupTitleString(getResources().getString(com.renvenix.x431.MAX3.R.string.personal_infomation_diagnose), 0, com.renvenix.x431.MAX3.R.layout.home_page_activity, com.renvenix.x431.MAX3.R.string.login_right);
        mainContainer = findViewById(com.renvenix.x431.MAX3.R.id.container);

        // Order matters: dimensions first, then tiles, then controller and statistics.
        // HomeStatistics is handed tile builders, so createItemViews must run before it is
        // constructed.
        loadDimensions();
        createItemViews();

        homePresenter = new HomeMenuController(this);
        this.statsHelper = new HomeStatistics(this, this.remoteItem, this.upgradeItem, this.trailingItemOne, this.trailingItemTwo, this.feedbackItem);

        // Resets both stored search terms to empty strings each time the home page is created.
        PreferenceStore.getInstance(context).putString("search_key", "");
        PreferenceStore.getInstance(context).putString("search_key_simulation", "");

        // Runs only once the controller, tiles and statistics helper all exist.
        homePresenter.initHomePage();

        //Save the last displayed page
        PreferenceStore.getInstance(context).putString("secondary_homepage","com.renvenix.x431pro.activity.SecondaryHomePageActivityForBeiMai");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown removes the controller as a speech listener, releases the statistics helper and
        // unregisters the controller's receiver.
        SpeechModel.getInstance().removeListener(this.homePresenter);
        this.statsHelper.release();
        this.homePresenter.unregisterHomeReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which turns keep-screen-on back on, so the screen stays awake only
        // while this page is in the foreground.
        KeepScreenOnHelper.setKeepScreenOn(context, false);
        PageTracker.onPageEnd(this, "HomePageActivityNew");
        this.homePresenter.refreshColumnCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In tablet mode the bar and window styles are applied to getParent(), the hosting
        // activity, and the title bar gets its own background.
        if (GDApplication.isTabletMode()) {
            AppInitializer.applyBarStyle(getParent(), 4);
            AppInitializer.applyWindowStyle(getParent());
            setTitleBackground(com.renvenix.x431.MAX3.R.drawable.title_bar_bg);
        }
        // The grid is rebuilt on every resume, so an orientation change made while paused is
        // picked up here.
        clearViews();
        applyLayoutForOrientation();
        KeepScreenOnHelper.setKeepScreenOn(context, true);
        // Only the exact string "1" counts as logged in. A missing value defaults to "0", and null
        // takes the logged-out branch as well.
        String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
        if (loginState == null || !loginState.equals("1")) {
            // Logged out: codes 32, 1024 and 4 are all recorded as 0, and the title's right-hand
            // item is shown.
            this.statsHelper.record(32, 0);
            this.statsHelper.record(1024, 0);
            this.statsHelper.record(4, 0);
            setTitleRightVisible(true);
        } else {
            // The unread chat count is fetched only when a user id is stored; e.g. 3 unread
            // messages records 3 under code 32 before flush. Code 1024 then takes the stored
            // shopStatistics value, 0 if absent. Code 4 is left untouched in this branch.
            if (!TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("user_id", ""))) {
                int count = ChatManager.getInstance(context).getUnreadCount();
                this.statsHelper.record(32, count);
                this.statsHelper.flush();
            }
            this.statsHelper.record(1024, PreferenceStore.getInstance(context).getInt("shopStatistics", 0));
            setTitleRightVisible(false);
        }
        // The dialog is shown only when AppUtils reports that a refresh is needed.
        if (AppUtils.needsPresenterRefresh(context)) {
            this.homePresenter.showDialog();
        }
        // The controller's resume logic runs last, after the grid, screen flag and counts are in
        // place.
        this.homePresenter.onResumeLogic();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.homePresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.homePresenter.onStop();
    }

    @Override
    public void onEvent(Object sender, int event, Object... obj) {
        super.onEvent(sender, event, obj);
        this.homePresenter.onEvent(sender, event, obj);
    }
}
