/*
 * Builds a grid of home-screen tiles that open diagnosis, upgrade, feedback, service and other
 * features, and hands every tap to a HomeMenuController. onCreate reads feature flags, inflates
 * the page, creates the row containers and tile builders, then passes the tiles to the controller
 * and to a HomeStatistics object. Tiles are not placed in onCreate. Each onResume, and each
 * configuration change the activity handles itself, empties the container and rows and rebuilds
 * them for the current orientation, so the same rows and builders are reused. onResume also sets
 * counters in HomeStatistics from the stored login state, and back-key, activity-result and bus
 * events go to the controller.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.locale.LocaleUtils;
import app.core.event.type.ActivityEvent;
import app.core.event.bus.EventBus;
import app.home.HomeMenuController;
import e.i.v.a.speech.SpeechModel;
import app.lib.ui.home.HomeStatistics;
import lib.core.app.utils.KeepScreenOnHelper;
import app.util.AppUtils;
import app.core.pro.widget.HomeItemBuilder;
import common.core.app.control.AppInitializer;
import app.core.pro.tools.stats.PageTracker;
import lib.core.chat.ChatManager;

public class SecondaryHomePageActivity extends BaseActivity {
    /**
     * Read once in onCreate from the is_golo preference, false when the key is absent.
     */
    public boolean isGolo;
    /**
     * topRow, rowTwo and sideColumn are created and cleared like the other rows, but the layout
     * methods only attach rowOne, rowThree, rowFour, rowFive and rowSix to the container.
     */
    public LinearLayout topRow;
    public LinearLayout rowTwo;
    public LinearLayout sideColumn;//左右，其中右边占整个1/3
    public LinearLayout rowOne;//第一排布局
    public LinearLayout container;
    /**
     * Tile builders set up once in createButtons; the layout methods call build() on them again on
     * every relayout.
     */
    public HomeItemBuilder learnButton;
    public HomeItemBuilder aiDiagButton;
    public HomeItemBuilder localDiagButton;
    public HomeItemBuilder upgradeButton;
    public HomeItemBuilder specialFunctionButton;
    public HomeItemBuilder remoteDiagButton;
    public HomeItemBuilder feedbackButton;
    public HomeItemBuilder diagRecordButton;
    public HomeItemBuilder customerServiceButton;
    public HomeItemBuilder otherButton;
    public HomeItemBuilder maintenanceButton;
    public HomeItemBuilder personalButton;
    public HomeItemBuilder reserved1Button;
    public HomeItemBuilder reserved2Button;
    public LinearLayout rowThree;
    public LinearLayout rowFour;

    /**
     * Each of these LayoutParams objects is shared by every row given it, so changing a field on
     * one changes the layout of all those rows.
     */
    public LinearLayout.LayoutParams fullWeightParams;//权重
    public LinearLayout.LayoutParams twoThirdsParams;//权重
    public LinearLayout.LayoutParams oneThirdParams;//权重
    public HomeStatistics homeStatistics;

    /**
     * Sizing values filled by initDimensions and read only by the two layout methods, so
     * initDimensions must run before any layout.
     */
    public int buttonHeight;
    public Typeface buttonTypeface;
    public int buttonPaddingTop;
    public int marginTopPortrait;
    public int buttonTextSizePortrait;
    public int buttonTextSizeLandscape;
    public int itemMargin;
    public int marginTop;
    /**
     * Landscape weight of the two wide tiles when online programming is on: with 2.05, 2.05 and
     * 1.0 the row totals 5.1, so each wide tile gets about 40% of the width and the third tile
     * about 20%.
     */
    public float buttonWeight = 2.05f;
    /**
     * Both flags are read from preferences in onCreate, default false, and are not refreshed on
     * resume.
     */
    public boolean onlineProgrammingEnabled;
    public boolean toolboxEnabled;
    /**
     * Orientation seen by the last applyOrientationLayout call.
     */
    public int orientation;
    public final int pageCode = 0x00001309;

    public String pageTag = "haizhi";
    public HomeMenuController presenter;
    public LinearLayout rowFive;
    public LinearLayout rowSix;


    @Override
    @TargetApi(17)
    public void onCreate(final Bundle savedInstanceState) {
        LocaleUtils.applyLocale(this);
        super.onCreate(savedInstanceState);
        // Subscribes this activity to event id 2456 on the ActivityEvent bus; matching events
        // arrive in onEvent and are passed on to the presenter.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{2456});
        // onlineProgrammingEnabled decides the landscape first-row layout.
        onlineProgrammingEnabled = PreferenceStore.getInstance(context).getBoolean("enable_online_programming", false);
        toolboxEnabled = PreferenceStore.getInstance(context).getBoolean("enable_Toolbox", false);
        isGolo = PreferenceStore.getInstance(context).getBoolean("is_golo", false);


        // This call supplies the page layout, so the findViewById below must come after it or
        // container would be null and every later addView would fail.
        setupTitleString(getResources().getString(com.renvenix.x431.MAX3.R.string.personal_infomation_diagnose), 0, com.renvenix.x431.MAX3.R.layout.home_page_activity, com.renvenix.x431.MAX3.R.string.login_right);
        container = (LinearLayout) findViewById(com.renvenix.x431.MAX3.R.id.container);

        // Dimensions are set before createButtons and before any layout call in onResume reads
        // them.
        initDimensions();

        createButtons();

        // Created after createButtons. The click listeners read the presenter field only when a
        // tile is tapped, so the order is safe for them.
        presenter = new HomeMenuController(this);
        // Must follow createButtons, since the builders passed here would still be null before it.
        homeStatistics = new HomeStatistics(this, remoteDiagButton,
                upgradeButton, reserved1Button, reserved2Button, feedbackButton);

        // 进入主界面的时候，清除上次查询的txt信息
        PreferenceStore.getInstance(context).putString("search_key", "");
        // Both search keys are reset to an empty string each time the page is created.
        PreferenceStore.getInstance(context).putString("search_key_simulation", "");
        // Setup is left to the controller once the presenter, tiles and statistics all exist.
        presenter.initHomePage();

        // Stores this class's fully qualified name under secondary_homepage.
        PreferenceStore.getInstance(context).putString("secondary_homepage", "com.renvenix.x431pro.activity.SecondaryHomePageActivity");
    }

    /***
     * 创建button
     */
    public void createButtons() {
        // Children with 1.0, 0.67 and 0.333 weights. In a parent holding a 0.67 and a 0.333 child,
        // they split about two thirds to one third.
        fullWeightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        twoThirdsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.67f);
        oneThirdParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.333f);

        // Rows are created once here and only emptied and refilled later, never recreated.
        topRow = new LinearLayout(context);
        rowTwo = new LinearLayout(context);
        sideColumn = new LinearLayout(context);
        rowOne = new LinearLayout(context);
        rowThree = new LinearLayout(context);
        rowFour = new LinearLayout(context);
        rowFive = new LinearLayout(context);
        rowSix = new LinearLayout(context);

        // Only topRow and sideColumn get an explicit orientation. The other rows keep
        // LinearLayout's default horizontal orientation, so their tiles sit side by side.
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setLayoutParams(twoThirdsParams);
        sideColumn.setOrientation(LinearLayout.VERTICAL);
        rowTwo.setLayoutParams(fullWeightParams);
        sideColumn.setLayoutParams(oneThirdParams);
        rowOne.setLayoutParams(fullWeightParams);
        rowThree.setLayoutParams(fullWeightParams);
        rowFour.setLayoutParams(fullWeightParams);
        rowFive.setLayoutParams(fullWeightParams);
        rowSix.setLayoutParams(fullWeightParams);

        learnButton = new HomeItemBuilder(this)
                .attach(this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_operational_skills)
                .setTitle(com.renvenix.x431.MAX3.R.string.home_learn)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener only forwards to a presenter method, so tile behaviour is
                        // changed in HomeMenuController, not here.
                        presenter.startLearnDiag();
                    }
                });

        //智能诊断AI
        aiDiagButton = new HomeItemBuilder(this)
                .setIcon(com.renvenix.x431.MAX3.R.drawable.ai_diag)
                .setTitle(com.launch.core.R.string.ai_diag)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The AI tile calls the same startDiagnose entry with true.
                        presenter.startDiagnose(true);
                    }
                });

        localDiagButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag).setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startDiagnosisFlow();
            }
        });

        upgradeButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_upgrade_center).setTitle(com.launch.core.R.string.home_softupdate_text).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUpgrade();
            }
        });

        specialFunctionButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_special_function).setTitle(com.launch.core.R.string.diagnose_reset_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startDiagnosis();
            }
        });

        remoteDiagButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_remote_diag).setTitle(com.launch.core.R.string.dialog_remotediag_handler_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openRemoteDiagnose();
            }
        });

        feedbackButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_feedback).setTitle(com.launch.core.R.string.setting_onekey_feedback_txt).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFeedback();
            }
        });

        diagRecordButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_record).setTitle(com.launch.core.R.string.diagnostic_history).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDiagnoseRecord();
            }
        });

        maintenanceButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_maintenance_information).setTitle(com.renvenix.x431.MAX3.R.string.home_maintance_text).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openRepairInfo();
            }
        });

        personalButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_personal).setTitle(com.launch.core.R.string.personal_center).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPersonalCenter();
            }
        });

        personalButton.attach(context);

        customerServiceButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_service).setTitle(com.renvenix.x431.MAX3.R.string.mine_customer_service_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openOnlineService();
            }
        });

        otherButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_other).setTitle(com.launch.core.R.string.other).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openOtherPage();
            }
        });
    }

    @Override
    public void onTabSelected(int tabIndex, View tabButton) {
        super.onTabSelected(tabIndex, tabButton);
        // Only the tab at index 0 does anything beyond the base class.
        if (tabIndex == 0) {
            presenter.openSystemScreen();
        }
    }

    /***
     * 设置button参数
     */
    public final void initDimensions() {
        // getDimension returns pixels as a float and the int cast drops the fraction, e.g. 12.75
        // becomes 12.
        itemMargin = (int) (context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value));
        marginTop = (int) (context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top));
        marginTopPortrait = (int)context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20);
        // Fixed values, not taken from resources, so they do not change with screen density or
        // orientation.
        buttonHeight = 80;
        buttonTypeface = Typeface.DEFAULT_BOLD;
        buttonPaddingTop = 0;
        buttonTextSizeLandscape = 15;
        buttonTextSizePortrait = 15;
    }

    /***
     * 横向布局
     */
    @SuppressLint("NewApi")
    public void layoutLandscapeButtons() {
        // The full landscape grid with the customer service tile needs both a true availability
        // check and the enable_home_page_online_service preference set to true; otherwise the
        // shorter else branch is used.
        if (AppUtils.isOnlineServiceAvailable() && PreferenceStore.getInstance(context).getBoolean("enable_home_page_online_service", false)) {
            if (onlineProgrammingEnabled) {//系统有在线编程功能
                //第一行布局
                rowOne.addView(aiDiagButton.setWeightAndMargin(buttonWeight, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
                rowOne.addView(localDiagButton.setWeightAndMargin(buttonWeight, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
                rowOne.addView(specialFunctionButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            } else {//其他
                //第一行布局
                rowOne.addView(aiDiagButton.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width), itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
                rowOne.addView(localDiagButton.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height), itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            }

            //第二行布局
            rowThree.addView(upgradeButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(diagRecordButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(specialFunctionButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(remoteDiagButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(feedbackButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());

            //第三行布局
            rowFour.addView(maintenanceButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowFour.addView(personalButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowFour.addView(customerServiceButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowFour.addView(otherButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
        } else {
            //第一行布局
            rowOne.addView(aiDiagButton.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width), itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowOne.addView(localDiagButton.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height), itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());

            //第二行布局
            rowThree.addView(upgradeButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(diagRecordButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(specialFunctionButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(remoteDiagButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowThree.addView(feedbackButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());

            //第三行布局
            rowFour.addView(maintenanceButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowFour.addView(personalButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
            rowFour.addView(otherButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizeLandscape).setTopMargin(marginTop).build());
        }

        //添加布局
        container.addView(rowOne);
        container.addView(rowThree);
        container.addView(rowFour);
    }

    /***
     * 纵向布局
     */
    public void layoutPortraitButtons() {
        //第一行布局
        rowOne.addView(aiDiagButton.setWeightAndMargin(getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_width_port), itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());
        rowOne.addView(localDiagButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());

        //第二行布局
        rowThree.addView(upgradeButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());
        rowThree.addView(specialFunctionButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());
        rowThree.addView(remoteDiagButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());

        //第三行布局
        rowFour.addView(feedbackButton.setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());
        // diagRecordButton's weight comes from a portrait dimension resource, while its two
        // neighbours keep 1.0.
        rowFour.addView(diagRecordButton.setWeightAndMargin((getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_weight_height_port)), itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());
        // A builder made with false fills the third cell of rowFour, so the row keeps three
        // weighted cells like rowThree.
        rowFour.addView(new HomeItemBuilder(this, false).setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());

        //第四、五行预留两个位置
        rowFive.addView(new HomeItemBuilder(this, false).setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());
        rowSix.addView(new HomeItemBuilder(this, false).setWeightAndMargin(1.0f, itemMargin).setTextStyle(buttonHeight, buttonTypeface, buttonPaddingTop, buttonTextSizePortrait).setVerticalMargin(marginTopPortrait).build());

        //添加布局
        container.addView(rowOne);
        container.addView(rowThree);
        container.addView(rowFour);
        container.addView(rowFive);
        container.addView(rowSix);
    }

    /***
     * 设置横向或者纵向布局
     */
    public final void applyOrientationLayout() {
        // Read from the current resource configuration on each call, not from the saved field.
        orientation = getResources().getConfiguration().orientation;
        // An orientation that is neither portrait nor landscape adds nothing, leaving the
        // container empty after clearAllViews.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortraitButtons();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandscapeButtons();
        }
    }

    /***
     * 移除
     */
    public void clearAllViews() {
        // A view that already has a parent cannot be added again, so the container and every row
        // are emptied before the layout methods re-add the same rows and tile views.
        container.removeAllViews();
        topRow.removeAllViews();
        rowTwo.removeAllViews();
        sideColumn.removeAllViews();
        rowOne.removeAllViews();
        rowThree.removeAllViews();
        rowFour.removeAllViews();
        rowFive.removeAllViews();
        rowSix.removeAllViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the presenter after the base class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles itself. Otherwise
        // the activity is recreated and onResume does the relayout.
        clearAllViews();
        applyOrientationLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from the SpeechModel instance so it is no longer called after
        // this activity is gone.
        SpeechModel.getInstance().removeListener(presenter);
        // Releases the statistics object and the presenter's home receiver along with the
        // activity.
        homeStatistics.release();
        presenter.unregisterHomeReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action goes to the presenter, and its return value decides
        // whether the key is consumed; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return presenter.handleBackKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the keep-screen-on flag that onResume turns on.
        KeepScreenOnHelper.setKeepScreenOn(context, false);
        PageTracker.onPageEnd(this, "HomePageActivityNew");
        // Column counts are refreshed as the page is left.
        presenter.refreshColumnCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In tablet mode the bar and window styles go to getParent(), the activity that embeds
        // this one.
        if (GDApplication.isTabletMode()) {
            AppInitializer.applyBarStyle(getParent(), 4);
            AppInitializer.applyWindowStyle(getParent());
            setTitleBackground(com.renvenix.x431.MAX3.R.drawable.title_bar_bg);
        }
        // Tiles are rebuilt on every resume, which is also the first layout of the tiles in this
        // class.
        clearAllViews();
        applyOrientationLayout();

        KeepScreenOnHelper.setKeepScreenOn(context, true);
        // Logged in means the stored string equals "1"; a missing key gives "0" and counts as
        // logged out.
        String isLogin = PreferenceStore.getInstance(context).getString("login_state", "0");

        if (isLogin != null && isLogin.equals("1")) {
            // The unread chat count is fetched and flushed only when a non-empty user_id is
            // stored.
            if (!TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("user_id", ""))) {
                int topicCount = ChatManager.getInstance(context).getUnreadCount();
                homeStatistics.record(32, topicCount);
                homeStatistics.flush();
            }
            // The shop count comes from an int preference, 0 when absent.
            int shopCount = PreferenceStore.getInstance(context).getInt("shopStatistics", 0);
            homeStatistics.record(1024, shopCount);
            setTitleRightVisible(false);
        } else {
            // Logged out zeroes the counters for keys 32 and 1024, plus key 4, which the logged-in
            // branch does not touch.
            homeStatistics.record(32, 0);
            homeStatistics.record(1024, 0);
            homeStatistics.record(4, 0);
            setTitleRightVisible(true);
        }

        // The dialog is shown only when the AppUtils check passes; presenter.onResumeLogic runs on
        // every resume after it.
        if (AppUtils.needsPresenterRefresh(context)) {
            presenter.showDialog();
        }
        presenter.onResumeLogic();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop is passed straight to the presenter after the base class.
        presenter.onStop();
    }

    @Override
    public void onEvent(Object sender, int id, Object... params) {
        super.onEvent(sender, id, params);
        // Bus events from the subscription in onCreate reach the presenter after the base class
        // has handled them.
        presenter.onEvent(sender, id, params);
    }
}
