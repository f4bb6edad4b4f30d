/*
 * Builds a secondary home page as a grid of tappable tiles for help documents, manuals, videos,
 * tools and device-specific functions. All tile builders are created once, either by createItems
 * for grid layouts or by createPadLayout for a single-page pager. On grid layouts,
 * buildPortraitItems or buildLandscapeItems then chooses and orders tiles from many product and
 * device checks, and pours them row by row into reusable row layouts. Empty cells are padded with
 * blank tiles. onResume, onConfigurationChanged and a hidden tap gesture clear those rows and
 * rebuild them. A broadcast receiver, registered in initViews and unregistered in onDestroy,
 * pushes a stored count onto the shop-statistics tile's badge.
 */
package com.renvenix.x431pro.activity.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.other.fragment.ObdLocationFragment;
import com.renvenix.x431pro.activity.repairhelp.TrainingVideoFragment;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.tools.ToolsFragmentNew;
import com.renvenix.x431pro.activity.wallet.WalletRecommendActivity;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.main.pro.feature.carshop.CarShopHelper;
import app.core.main.home.feature.switches.FeatureSwitch;
import app.help.pdf.HelpLauncher;
import app.core.pro.ui.help.HelpLinkKeys;
import app.core.pro.module.smartlink.helper.SmartLinkHelper;
import app.caricon.ViewPagerAdapter;
import e.i.v.a.speech.result.CommandResult;
import app.tool.home.ToolRegistry;
import app.util.AppUtils;
import app.core.main.device.DeviceTypeUtils;
import app.core.main.util.FileUtils;
import lib.shared.app.util.DimensionUtils;
import app.util.StringUtils;
import app.core.pro.tools.stats.PageTracker;
import app.main.core.widget.ButtonBuilder;
import app.core.pro.widget.HomeItemBuilder;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.TipDialog;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends BaseFragment {
    /**
     * Builders for the tiles; createItems makes all of them once, and the build methods only pick,
     * style and call build() on them. On pager layouts only productManualItem and faqItem are
     * created, in createPadLayout, so every other builder field stays null there and the grid
     * builders must not run.
     */
    private HomeItemBuilder quickStartItem, productManualItem, faqItem, dataCollectItem, dataManagerItem, walletRecommendItem, diagnosticItem1, diagnosticItem3,
            diagnosticItem16, diagnosticItem19, diagnosticItem34, diagnosticItem38, endoscopeItem, musicPlayerItem, googleTranslateItem, trainingVideoItem,
            productNewsItem, autoPartsHelpItem;
    private HomeItemBuilder diagnosticItem4;
    private HomeItemBuilder diagnosticItem5;
    private HomeItemBuilder diagnosticItem7;
    private HomeItemBuilder diagnosticItem8;
    private HomeItemBuilder diagnosticItem9;
    private HomeItemBuilder diagnosticItem17;
    private HomeItemBuilder diagnosticItem18;
    private HomeItemBuilder diagnosticItem20;
    private HomeItemBuilder diagnosticItem21;
    private HomeItemBuilder diagnosticItem22;
    private HomeItemBuilder diagnosticItem23;
    private HomeItemBuilder diagnosticItem24;
    private HomeItemBuilder diagnosticItem25;
    private HomeItemBuilder diagnosticItem32;
    private HomeItemBuilder diagnosticItem33;
    private HomeItemBuilder diagnosticItem39;

    /**
     * shopStatisticsItem is the tile whose badge updateShopStatistics sets; createPadLayout never
     * creates it, which is why that method checks it for null.
     */
    private HomeItemBuilder toolsItem, feedbackItem, shopStatisticsItem;
    /**
     * Looked up from the activity's view hierarchy rather than from the fragment's inflated view;
     * every row, the pager and the index strip are attached here, and clearItemRows empties it
     * before each rebuild.
     */
    private LinearLayout containerLayout;
    /**
     * Cached at the start of onActivityCreated; initItemStyle, initViews and the quick-start,
     * manual and FAQ icon choices in createItems all read it, so it must be assigned before any of
     * them run.
     */
    private boolean isEuroV3;
    /**
     * Style values filled in by initItemStyle and handed to setWeightAndMargin and setTextStyle
     * for every tile, so initItemStyle must run before createPadLayout or either build method.
     */
    private Typeface itemTypeface;
    private int itemTextSize;
    private int itemMargin, itemGravity;
    /**
     * Five reusable row containers created in createItems; the build methods add tiles to them and
     * attach them to containerLayout, and clearItemRows empties both levels so the same rows can
     * be attached again.
     */
    private LinearLayout row1Layout;
    private LinearLayout row2Layout;
    private LinearLayout row3Layout;
    private LinearLayout row4Layout;
    private LinearLayout row5Layout;
    private int itemPaddingTop;
    private int itemPaddingBottom;
    private LayoutInflater layoutInflater;
    /**
     * Refreshed from the current configuration just before each rebuild, so portrait or landscape
     * building always follows the screen as it is at that moment.
     */
    private int orientation;
    /**
     * Read once from preferences in initViews; a preference change only reaches the tile
     * conditions after initViews runs again.
     */
    private boolean enableOnlineProgramming;
    private boolean enableToolbox;
    /**
     * Receives the shop-statistics broadcast and copies the stored count onto the badge; it is
     * registered in initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver shopStatisticsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string has to match the one added to the filter in initViews, or the
            // broadcast is never delivered here.
            if (intent.getAction().equals("notifyShopStatisticsChanged")) {
                // The count comes from preferences, not from the intent, with 0 when nothing has
                // been stored yet.
                int num = PreferenceStore.getInstance(getActivity()).getInt("shopStatistics", 0);
                // 1024 is the only message code updateShopStatistics acts on, so this call and
                // that switch must keep the same value.
                updateShopStatistics(1024, num);
            }
        }
    };

    /**
     * Shared by all five row layouts in createItems; createPadLayout reassigns it twice, first for
     * the pager and then for the page rows.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    private HomeItemBuilder obdLocationItem;
    private HomeItemBuilder catalogueItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Read only by buildLandscapeItems, where it adds two extra tiles and switches to a grid of
     * four rows of five; it changes only through setFactoryMode.
     */
    private boolean isFactoryMode = false;

    /**
     * Both lists are cleared at the start of their build method and filled in reading order, so
     * the order of the add calls is the order tiles appear on screen.
     */
    private List<View> portraitItemViews = new ArrayList<>();
    private List<View> landscapeItemViews = new ArrayList<>();

    /**
     * Five taps on the title area within one second toggle the factory items.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initItemStyle and initViews below, which branch on it.
        isEuroV3 = GDApplication.isEuroV3();
        // The tap gesture is installed only on high-end products; setFactoryMode also forces the
        // flag off on every other product.
        if (GDApplication.isHighEndProduct()) {
            setTopMiddleAreaListener(new View.OnClickListener() {
                // Sliding window of the last five tap times, oldest in slot 0, all zero before the
                // first tap.
                long[] clickTimes = new long[5];

                @Override
                public void onClick(View arg0) {
                    // Shift every time one slot left and append now. Example: taps at 100, 300,
                    // 500, 700 and 900 ms leave slot 0 at 100, which is at least 900 - 1000, so
                    // the fifth tap toggles.
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    // True only when the oldest of the last five taps is no more than 1000 ms old,
                    // which means five taps fell within one second.
                    if (clickTimes[0] >= (SystemClock.uptimeMillis() - 1000)) {
                        if (isFactoryMode) {
                            Toast.makeText(mContext, R.string.other_close_factory_software, Toast.LENGTH_SHORT).show();
                            setFactoryMode(false);
                            // A fresh zero array makes the next toggle need five new quick taps;
                            // without it, a sixth quick tap would toggle straight back.
                            clickTimes = new long[5];
                        } else {
                            Toast.makeText(mContext, R.string.other_open_factory_software, Toast.LENGTH_SHORT).show();
                            setFactoryMode(true);
                            clickTimes = new long[5];
                        }
                        // Only buildLandscapeItems reads isFactoryMode, so only the landscape grid
                        // is rebuilt here; on pager layouts no rows exist and nothing is rebuilt.
                        clearItemRows();
                        if (!AppUtils.isPagerLayoutScreen(mContext)) {
                            buildLandscapeItems();
                        }
                    }
                }
            });
        }

        // Style before views, because createPadLayout reads itemMargin, itemGravity and the other
        // style fields as soon as initViews calls it.
        initItemStyle();

        initViews();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
            String launcherActivityName = resolveInfos.get(i).activityInfo.name;
            String packageName = resolveInfos.get(i).activityInfo.packageName;
            Logger.info("rroe", i + "OtherFragment->launcherActivityName: " + launcherActivityName);
            Logger.error("rroe", i + "OtherFragment->packageName: " + packageName);
        }

        // On products with the virtual-impact feature, onResume skips the rebuild, so the grid is
        // built once here instead.
        if (GDApplication.isSupportVirtualImpactFeature() && !AppUtils.isPagerLayoutScreen(mContext)) {
            buildLandscapeItems();
        }
    }

    /**
     * Sets the tile style from the first matching check: EuroV3 overrides everything, then pad
     * layout, large title, bold centre, pager layout and four-column layout are tried in that
     * order, then the default. Example: a device that is both a pad layout and bold-centre style
     * gets margin 0, top gravity and text size 23.
     */
    private void initItemStyle() {
        if (isEuroV3) {
            itemMargin = 15;
            itemGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            itemTypeface = Typeface.DEFAULT;
            itemPaddingTop = 15;
            itemPaddingBottom = 15;
            itemTextSize = 18;
        } else {
            if (AppUtils.isPadLayoutScreen(mContext)) {
                itemMargin = 0;
                itemGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                itemTypeface = Typeface.DEFAULT;
                itemPaddingTop = 15;
                itemPaddingBottom = 15;
                itemTextSize = 23;
            } else if (AppUtils.isLargeTitleStyle(mContext)) {
                // getDimension returns pixels as a float; the int cast truncates, so 12.75 px
                // becomes a margin of 12.
                itemMargin = (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                itemGravity = Gravity.CENTER;
                itemTypeface = Typeface.DEFAULT;
                itemTextSize = 22;
                itemPaddingTop = 10;
                itemPaddingBottom = 25;
            } else if (AppUtils.isBoldCenterStyle(mContext)) {
                itemMargin = (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                itemGravity = Gravity.CENTER;
                itemTypeface = Typeface.DEFAULT_BOLD;
                itemTextSize = 0;
                itemPaddingTop = 15;
                itemPaddingBottom = 15;
            } else if (AppUtils.isPagerLayoutScreen(mContext)) {
                itemMargin = 0;
                itemGravity = Gravity.CENTER;
                itemTypeface = Typeface.DEFAULT_BOLD;
                itemTextSize = 0;
                itemPaddingTop = 15;
                itemPaddingBottom = 15;
            } else if (AppUtils.isFourColumnLayout(mContext)) {
                itemMargin = (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                itemGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                itemTypeface = Typeface.DEFAULT;
                itemTextSize = 0;
                itemPaddingTop = 15;
                itemPaddingBottom = 15;
            } else {
                itemMargin = (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                itemGravity = Gravity.BOTTOM;
                itemTypeface = Typeface.DEFAULT_BOLD;
                itemTextSize = 0;
                itemPaddingTop = 15;
                itemPaddingBottom = 15;
            }
        }
    }

    private void initViews() {
        // Both flags default to false when no preference has been stored; the tile conditions in
        // the build methods test them.
        enableOnlineProgramming = PreferenceStore.getInstance(mContext).getBoolean("enable_online_programming", false);
        enableToolbox = PreferenceStore.getInstance(mContext).getBoolean("enable_Toolbox", false);
        // Recorded here as well as before each rebuild; onResume and onConfigurationChanged read
        // it fresh anyway.
        orientation = getResources().getConfiguration().orientation;

        // The right title menu is reset to a single button using this one drawable.
        int[] ids = new int[1];
        ids[0] = R.drawable.select_right_top_btn_home;
        resetTitleRightMenu(ids);

        // Found through the activity, so the activity's layout must already be in place, as it is
        // by onActivityCreated.
        containerLayout = (LinearLayout) getActivity().findViewById(abbi.io.abbisdk.R.id.container);
        if (isEuroV3) {
            // setPadding takes pixels, so EuroV3 gets a fixed 20 px border whatever the screen
            // density.
            containerLayout.setPadding(20, 20, 20, 20);
        }
        // This choice decides which builders exist: the pager path creates only two tiles, and
        // every later grid step is skipped on the same isPagerLayoutScreen check.
        if (AppUtils.isPagerLayoutScreen(mContext)) {
            createPadLayout();
        } else {
            createItems();
        }


        // Paired with unregisterReceiver in onDestroy; Android throws if a receiver that was never
        // registered is unregistered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notifyShopStatisticsChanged");
        getActivity().registerReceiver(shopStatisticsReceiver, intentFilter);
    }

    public void createItems() {
        // High-end products give each row a fixed height from a dimension resource with weight 0;
        // others let the rows fill the container and share its space by equal weight 1.
        if (GDApplication.isHighEndProduct()) {
            int height = DimensionUtils.getDimension(getActivity(), R.dimen.other_item_height);
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 0);
        } else {
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }

        row1Layout = new LinearLayout(mContext);
        row2Layout = new LinearLayout(mContext);
        row3Layout = new LinearLayout(mContext);
        row4Layout = new LinearLayout(mContext);
        row5Layout = new LinearLayout(mContext);

        // All five rows share the single params object built just above.
        row1Layout.setLayoutParams(itemLayoutParams);
        row2Layout.setLayoutParams(itemLayoutParams);
        row3Layout.setLayoutParams(itemLayoutParams);
        row4Layout.setLayoutParams(itemLayoutParams);
        row5Layout.setLayoutParams(itemLayoutParams);


        // The tool id passed to launchTool here is the same key addToolItemIfSupported looks up,
        // so that method adds this tile only when the package registered under that id is
        // installed.
        endoscopeItem = new HomeItemBuilder(getActivity())
                .setIcon(R.drawable.tools_endoscopy_normal)
                .setTitle(R.string.tool_item_name_endoscope)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolRegistry.getInstance().launchTool(getActivity(), 524288);
                    }
                });
        shopStatisticsItem = ButtonBuilder.create(getActivity(), 2);

        musicPlayerItem = new HomeItemBuilder(getActivity())
                .setIcon(R.drawable.music_player)
                .setTitle(R.string.music_player)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolRegistry.getInstance().launchTool(getActivity(), 1572864);
                    }
                });
        // Italy users get the gray icon, though the click still launches the same tool; the tile
        // is shown only in the full-list block of buildLandscapeItems.
        googleTranslateItem = new HomeItemBuilder(getActivity())
                .setIcon(GDApplication.isItalyUser() ? R.drawable.tools_google_translate_gray : R.drawable.tools_google_translate_normal)
                .setTitle(R.string.tool_item_name_google_translate)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolRegistry.getInstance().launchTool(getActivity(), 1536);
                    }
                });
        trainingVideoItem = new HomeItemBuilder(getActivity())
                .setIcon(R.drawable.home_page_training_video)
                .setTitle(R.string.train_video)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTrainingVideoPage();
                    }
                });

        // Opens an external news page through openFacebookPage rather than an in-app screen.
        productNewsItem = new HomeItemBuilder(getActivity()).setIcon(com.launch.core.R.drawable.newui_product_news).setTitle(R.string.product_news).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebookPage();
            }
        });

        // Pad layouts style the three help tiles through initStyle; other layouts keep the default
        // style and swap in EuroV3 icons when isEuroV3 is set.
        if (AppUtils.isPadLayoutScreen(mContext)) {
            quickStartItem = new HomeItemBuilder(getActivity()).initStyle(mContext, false, false).setIcon(R.drawable.product_quick_start_topdon).setTitle(R.string.help_quick_start).setOnItemClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openQuickStartGuide();
                        }
                    });
            productManualItem = new HomeItemBuilder(getActivity()).initStyle(mContext, false, false).setIcon(R.drawable.home_page_product_manual).setTitle(R.string.product_manual).setOnItemClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProductManual();
                        }
                    });
            faqItem = new HomeItemBuilder(getActivity()).initStyle(mContext, false, false).setIcon(R.drawable.home_page_frequently_asked_questions).setTitle(R.string.help_common_question_answer)
                    .setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommonQuestions();
                        }
                    });
        } else {
            quickStartItem = new HomeItemBuilder(getActivity()).setIcon(isEuroV3 ? R.drawable.eurov3_quick_enter : R.drawable.product_quick_start).setTitle(R.string.help_quick_start).setOnItemClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openQuickStartGuide();
                        }
                    });

            productManualItem = new HomeItemBuilder(getActivity()).setIcon(isEuroV3 ? R.drawable.eurov3_product_manual : R.drawable.home_page_product_manual).setTitle(R.string.product_manual)
                    .setOnItemClickListener
                            (new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openProductManual();
                                }
                            });
            faqItem = new HomeItemBuilder(getActivity()).setIcon(isEuroV3 ? R.drawable.eurov3_faq : R.drawable.home_page_frequently_asked_questions).setTitle(R.string.help_common_question_answer).setOnItemClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommonQuestions();
                        }
                    });
        }

        // Data collection starts only when the host activity is an OtherActivity; in any other
        // host the tap does nothing.
        dataCollectItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.data_collect_model).setTitle(R.string.data_collection).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OtherActivity) {
                    ((OtherActivity) getActivity()).startDataCollect();
                }
            }
        });

        dataManagerItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.data_collect_manager).setTitle(R.string.data_manager).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OtherActivity) getActivity()).openDataManager();
            }
        });

        walletRecommendItem = new HomeItemBuilder(getActivity()).setIcon(com.launch.core.R.drawable.home_page_recommend).setTitle(R.string.wallet_recommend).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet screen opens only when the login permission check passes; otherwise
                // the tap ends here with whatever hasPermission itself does.
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    Intent intent = new Intent(mContext, WalletRecommendActivity.class);
                    startActivity(intent);
                }
            }
        });

        autoPartsHelpItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_auto_parts_center_help).setTitle(R.string.help_auto_parts_help).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAutoPartsHelpPdf();
            }
        });
        // Tiles made by the ButtonBuilder factory from an index that matches each field's suffix;
        // which of them appear, and where, is decided later by the build methods.
        diagnosticItem1 = ButtonBuilder.create(getActivity(), 1);
        diagnosticItem3 = ButtonBuilder.create(getActivity(), 3);
        diagnosticItem4 = ButtonBuilder.create(getActivity(), 4);
        diagnosticItem5 = ButtonBuilder.create(getActivity(), 5);
        diagnosticItem16 = ButtonBuilder.create(getActivity(), 16);
        diagnosticItem22 = ButtonBuilder.create(getActivity(), 22);

        diagnosticItem9 = ButtonBuilder.create(getActivity(), 9);
        diagnosticItem39 = ButtonBuilder.create(getActivity(), 39);
        diagnosticItem17 = ButtonBuilder.create(getActivity(), 17);
        diagnosticItem18 = ButtonBuilder.create(getActivity(), 18);
        diagnosticItem19 = ButtonBuilder.create(getActivity(), 19);
        diagnosticItem32 = ButtonBuilder.create(getActivity(), 32);
        diagnosticItem7 = ButtonBuilder.create(getActivity(), 7);
        diagnosticItem8 = ButtonBuilder.create(getActivity(), 8);
        diagnosticItem20 = ButtonBuilder.create(getActivity(), 20);
        diagnosticItem21 = ButtonBuilder.create(getActivity(), 21);
        diagnosticItem23 = ButtonBuilder.create(getActivity(), 23);
        diagnosticItem24 = ButtonBuilder.create(getActivity(), 24);
        diagnosticItem25 = ButtonBuilder.create(getActivity(), 25);

        diagnosticItem33 = ButtonBuilder.create(getActivity(), 33);

        toolsItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_box).setTitle(com.launch.core.R.string.home_tool_text)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFragment(ToolsFragmentNew.class.getName());
                    }
                });
        feedbackItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_diag_feedback).setTitle(com.launch.core.R.string.setting_onekey_feedback_txt)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFeedbackPage();
                    }
                });
        diagnosticItem38 = ButtonBuilder.create(getActivity(), 38);
        diagnosticItem34 = ButtonBuilder.create(getActivity(), 34);
        // Unlike toolsItem, which adds its fragment, this tile replaces the current fragment with
        // the OBD location screen.
        obdLocationItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.btn_obd_socket_location).setTitle(R.string.obd_socket_location).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ObdLocationFragment.class.getName());
            }
        });
        catalogueItem = new HomeItemBuilder(getActivity()).setIcon(R.drawable.btn_product_catalogue).setTitle(R.string.product_catalogue).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product catalogue PDF through an embedded online document viewer
                // inside the app's web activity, titled with the catalogue string.
                NormalWebActivity.launch(OtherFragment.this.getActivity(), "http://docs.google.com/gview?embedded=true&url=https://distributor.example/uploads/catalogue.pdf?lanId=1002",
                        getString(R.string.product_catalogue));
            }
        });
    }

    /**
     * Pager variant of the page: one page holding two rows of three cells, with only the manual
     * and FAQ tiles live. No row layouts are created, which is why clearItemRows and the rebuild
     * paths all check isPagerLayoutScreen.
     */
    public void createPadLayout() {

        // Kept so the page-index strip below can be inflated.
        layoutInflater = LayoutInflater.from(mContext);
        containerLayout = (LinearLayout) getActivity().findViewById(abbi.io.abbisdk.R.id.container);

        // initPadStyle styles these two builders for the pager instead of the grid style
        // createItems uses.
        productManualItem = new HomeItemBuilder(getActivity()).
                initPadStyle(getActivity())
                .setIcon(R.drawable.home_page_product_manual)
                .setTitle(R.string.product_manual)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProductManual();
                    }
                });
        faqItem = new HomeItemBuilder(getActivity())
                .initPadStyle(getActivity())
                .setIcon(R.drawable.home_page_frequently_asked_questions)
                .setTitle(R.string.help_common_question_answer).setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommonQuestions();
                    }
                });
        // The pager gets a 20 px margin on every side through its own params object.
        viewPager = new ViewPager(mContext);
        pageViews = new ArrayList<>();
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        itemLayoutParams.setMargins(20, 20, 20, 20);
        viewPager.setLayoutParams(itemLayoutParams);

        pageOneRow = new LinearLayout(mContext);
        pageTwoRow = new LinearLayout(mContext);
        // The rows and the page share a new params object, so these changes leave the pager's
        // margins as they are.
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        itemLayoutParams.setLayoutDirection(LinearLayout.HORIZONTAL);
        itemLayoutParams.setMargins(0, 0, 0, 0);

        pageOneRow.setLayoutParams(itemLayoutParams);
        pageTwoRow.setLayoutParams(itemLayoutParams);

        // The first row holds the manual, the FAQ and one blank tile, so the three cells keep
        // equal widths.
        pageOneRow.addView(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        pageOneRow.addView(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        pageOneRow.addView(new HomeItemBuilder(getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        // The second row holds only blank tiles, which keeps both rows the same height inside the
        // page.
        pageTwoRow.addView(new HomeItemBuilder(getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        pageTwoRow.addView(new HomeItemBuilder(getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        pageTwoRow.addView(new HomeItemBuilder(getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());

        // A vertical page stacking the two rows; it reuses the row params, not the pager's.
        LinearLayout pageView = new LinearLayout(mContext);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.setLayoutParams(itemLayoutParams);
        pageView.addView(pageOneRow);
        pageView.addView(pageTwoRow);
        pageViews.add(pageView);

        // The adapter is given the list holding this single page.
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Inflated with no parent, then added below the pager; both index markers are hidden
        // because only one page exists.
        indexView = layoutInflater.inflate(R.layout.layout_root_index, null);
        indexView.findViewById(R.id.index_1).setVisibility(View.INVISIBLE);
        indexView.findViewById(R.id.index_2).setVisibility(View.INVISIBLE);
        // Pager first, index strip second, so the strip sits after the pager in the container.
        containerLayout.addView(viewPager);
        containerLayout.addView(indexView);

    }

    /**
     * Pager state, used only on pager layouts; grid layouts leave these fields at their initial
     * values.
     */
    private ViewPager viewPager = null;
    private ViewPagerAdapter pagerAdapter = null;
    private ArrayList<View> pageViews = new ArrayList<>();

    private View indexView = null;
    private LinearLayout pageOneRow;
    private LinearLayout pageTwoRow;

    /**
     * Opens the auto-parts help PDF resolved from its help key, titling it with the help string.
     */
    private void openAutoPartsHelpPdf() {
        try {
            String path = FileUtils.resolveFilePath(mContext, HelpLinkKeys.AUTO_PARTS_HELP, true);
            // An empty resolved path means no document is available, so the user gets the
            // not-supported toast instead.
            if (!StringUtils.isEmpty(path)) {
                Bundle extras = new Bundle();
                extras.putString("title", getString(R.string.help_auto_parts_help));
                NetworkUtils.openFile(mContext, path, extras);
            } else {
                ToastUtils.showToast(mContext, R.string.feature_nonsupport);
            }
        } catch (Exception e) {
            // Any failure while resolving or opening is printed and swallowed, so a tap that fails
            // leaves the page as it was.
            e.printStackTrace();
        }
    }

    /**
     * Online and not logged in: nothing happens. Online, logged in, with the tip preference on
     * (its default): a tip dialog is shown and its confirm button opens feedback. Online with the
     * tip off, or offline: feedback opens at once.
     */
    private void openFeedbackPage() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The login check applies only when the network is available; offline taps skip it and
            // fall through to the direct start below.
            if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                return;
            }
            // Defaults to true, so the tip is shown until the dialog stores a change for it.
            if (PreferenceStore.getInstance(mContext).getBoolean("is_show_diaglog_tip", true)) {
                BaseDialog dialog = new TipDialog(mContext, R.string.feedback_information_prompt, R.string.feedback_information_content) {
                    @Override
                    public void onTipChanged(int id, boolean tipChanged) {
                        // Only callback id 1 writes the preference; other ids are ignored.
                        if (id == 1) {
                            PreferenceStore.getInstance(mContext).putBoolean("is_show_diaglog_tip", tipChanged);
                        }
                    }
                };
                dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.startActivityWithIntent(getActivity(), FeedbackActivity.class, null);
                    }
                });

                dialog.show();
                // Returns so the direct start below does not also run while the dialog is showing.
                return;
            }
        }
        AppUtils.startActivityWithIntent(getActivity(), FeedbackActivity.class, null);
    }

    /**
     * Uses the same condition that adds productNewsItem in both build methods: in that case a web
     * channel page opens, otherwise the in-app training video fragment is added.
     */
    private void openTrainingVideoPage() {
        if (GDApplication.isNeedAddMyWorkShopTraingVideoYoutubeList() && !AppUtils.isShowToolBoxFunction()) {
            NormalWebActivity.launch((Activity) mContext, "https://www.youtube.com/channel/YOUR_CHANNEL_ID", mContext.getString(R.string.trainingvideos));
        } else {
            addFragment(TrainingVideoFragment.class.getName());
        }
    }

    /**
     * Exceptions from opening the quick-start guide are printed and swallowed.
     */
    private void openQuickStartGuide() {
        try {
            HelpLauncher.openQuickStart(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EuroV3 uses its own manual launcher; an app whose name resource equals a fixed string gets a
     * chooser; all others open a PDF by a key prefix chosen below.
     */
    private void openProductManual() {
        try {
            if (GDApplication.isEuroV3()) {
                HelpLauncher.openProductManual(getActivity());
            } else {
                // Compares against the exact app name string, so a renamed or translated name
                // falls through to the PDF path.
                if (getResources().getString(com.example.tpns.R.string.app_name).equals("ScanPlus X")) {
                    showProductManualChooser();
                } else {
                    // Default prefix, kept unless one of the two checks below picks another.
                    String path = "product_manual_";
                    if (SmartLinkHelper.isSupported(mContext)) {
                        // && binds tighter than ||, so the smart manual is chosen when its own PDF
                        // exists, or when the default PDF is missing and a smart asset exists.
                        // Example: smart PDF missing, default PDF missing, smart asset present
                        // gives false || (true && true), which is true.
                        if (!TextUtils.isEmpty(HelpLauncher.findPdfPath(mContext, HelpLinkKeys.SMART_PRODUCT_MANUAL))
                                || TextUtils.isEmpty(HelpLauncher.findPdfPath(mContext, "product_manual_"))
                                && !TextUtils.isEmpty(HelpLauncher.getAssetPath(mContext, HelpLinkKeys.SMART_PRODUCT_MANUAL))) {
                            path = HelpLinkKeys.SMART_PRODUCT_MANUAL;
                        }
                    } else if (!NetworkUtils.usesDefaultManual() && GDApplication.isNeedAddMyWorkShopTraingVideoYoutubeList()) {
                        path = NetworkUtils.isModel8505f() ? "product_manual_v4_8505f_" : "product_manual_v4_";
                    }
                    HelpLauncher.openPdf(getActivity(), path, getString(R.string.product_manual));
                }
            }
        } catch (Exception e) {
            // Failures on every branch of the manual logic are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Shows a two-option dialog; each option opens a different manual prefix and then closes the
     * dialog.
     */
    private void showProductManualChooser() {
        final ConfirmDialog3 dialog = new ConfirmDialog3(mContext);
        dialog.setContentView(R.layout.select_productmanual);
        // Tapping outside the dialog cancels it without opening anything.
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_productManualV3 = (TextView) dialog.findViewById(R.id.product_manual_v3);
        // The labels are set in code, replacing whatever text the layout holds.
        tv_productManualV3.setText("ScanPlus X");
        tv_productManualV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is opened first and the dialog dismissed afterwards;
                // openManualFileByPath catches its own open errors, so the dismiss is reached
                // after a failed open too.
                openManualFileByPath("product_manual_98951_");
                dialog.dismiss();
            }
        });
        TextView tv_productManualV4 = (TextView) dialog.findViewById(R.id.product_manual_v4);
        tv_productManualV4.setText("ScanPlus");
        tv_productManualV4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManualFileByPath("product_manual_98759_");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resolves a manual by file prefix; an empty path shows the not-supported toast, and open
     * errors are printed and swallowed.
     */
    private void openManualFileByPath(String fileName) {
        String path = FileUtils.resolveFilePath(mContext, fileName, true);
        if (!StringUtils.isEmpty(path)) {
            try {
                NetworkUtils.openFile(mContext, path, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(mContext, R.string.feature_nonsupport);
        }
    }

    /**
     * Opens the product-news social page inside the app's web activity; the cast requires mContext
     * to be an Activity.
     */
    private void openFacebookPage() {
        NormalWebActivity.launch((Activity) mContext, "https://www.facebook.com/YOUR_PAGE_ID/", mContext.getString(R.string.product_news));
    }

    /**
     * Opens the FAQ PDF by its help key; unlike the other help openers, this one has no try/catch
     * of its own.
     */
    private void openCommonQuestions() {
        HelpLauncher.openPdf(getActivity(), HelpLinkKeys.COMMON_QUESTION_ANSWER, getString(R.string.help_common_question_answer));
    }


    /**
     * Fills a grid of five rows of three from the tiles that pass this device's checks, in the
     * order they are added. It must follow clearItemRows, since the rows and the container may
     * still hold the previous build.
     */
    private void buildPortraitItems() {
        portraitItemViews.clear();
        // The data-collect pair leads the list when its preference is on; the default is off.
        if (PreferenceStore.getInstance(getActivity()).getBoolean("is_open_data_collect_model", false)) {
            portraitItemViews.add(dataCollectItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(dataManagerItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // May add the endoscope tile; see addToolItemIfSupported for its checks.
        addToolItemIfSupported(portraitItemViews);
        // Parses as ((no diag-plus && not online && toolbox pref && not pager) || portrait-toolbox
        // device) && toolbox shown && (server-plus || tool8 || shop device).
        if ((!AppUtils.isSupportDiagPlusService(mContext) && !GDApplication.isOnlineProduct() && enableToolbox && !AppUtils.isPagerLayoutScreen(mContext)
                || AppUtils.isPortraitToolboxDevice(mContext)) && AppUtils.isShowToolBoxFunction()
                && (GDApplication.hasServerPlus() || GDApplication.hasTool8() || AppUtils.isShopDevice(mContext))) {
            portraitItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Independent of the previous check, so diagnosticItem5 can be offered by either
        // condition, or by the Max8 and catalogue checks further down.
        if (AppUtils.isBoldCenterStyle(mContext) && !AppUtils.isToolboxExcluded(mContext) && !GDApplication.isScannerModel()) {
            portraitItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Parses as (diag-plus || online product || online-programming pref with toolbox || home
        // online-service pref with toolbox) && not server-plus && not Max8.
        if ((AppUtils.isSupportDiagPlusService(mContext) || GDApplication.isOnlineProduct() || enableOnlineProgramming && AppUtils.isShowToolBoxFunction()
                || PreferenceStore.getInstance(mContext).getBoolean("enable_home_page_online_service", false) && AppUtils.isShowToolBoxFunction())
                && !GDApplication.hasServerPlus() && !GDApplication.isMax8()) {
            portraitItemViews.add(shopStatisticsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        if (AppUtils.isShopDevice(mContext)) {
            portraitItemViews.add(shopStatisticsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // Training video shows with the toolbox or with the list flag; with the flag and no
        // toolbox the news tile follows it as well.
        if (AppUtils.isShowToolBoxFunction() || GDApplication.isNeedAddMyWorkShopTraingVideoYoutubeList()) {
            portraitItemViews.add(trainingVideoItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        if (GDApplication.isNeedAddMyWorkShopTraingVideoYoutubeList() && !AppUtils.isShowToolBoxFunction()) {
            portraitItemViews.add(productNewsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // The manual is hidden only by the help-hidden check; the FAQ below needs both help and
        // FAQ visible.
        if (!AppUtils.isHelpHidden(mContext)) {
            portraitItemViews.add(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        if (!AppUtils.isFaqHidden(mContext) && !AppUtils.isHelpHidden(mContext)) {
            portraitItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // This tile alone takes itemPaddingTop here; the two paddings differ only in the
        // large-title style, 10 against 25.
        if (CarShopHelper.isEnabled()) {
            portraitItemViews.add(autoPartsHelpItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }
        // FAQ-only products get the FAQ tile appended here even if it was already added above.
        if (AppUtils.isFaqOnlyProduct(mContext)) {
            portraitItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        if (GDApplication.isMax8()) {
            portraitItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Catalogue products append their five fixed tiles in this order after everything above.
        if (GDApplication.isCatalogueProduct()) {
            portraitItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(endoscopeItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(obdLocationItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(catalogueItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Max8 adds a fixed run of tiles; diagnosticItem9 joins it only when its package is
        // installed.
        if (GDApplication.isMax8()) {
            portraitItemViews.add(diagnosticItem18.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem3.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem7.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem17.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem8.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            if (AppUtils.isAppInstalled(mContext, "com.teamviewer.quicksupport.market")) {
                portraitItemViews.add(diagnosticItem9.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            portraitItemViews.add(musicPlayerItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem23.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            portraitItemViews.add(diagnosticItem19.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Needs both the car-shop helper and the feature switch enabled.
        if (CarShopHelper.isEnabled() && FeatureSwitch.isEnabled()) {
            portraitItemViews.add(diagnosticItem34.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        if (AppUtils.isPadLayoutScreen(mContext) || GDApplication.isEa808s() || GDApplication.isPortableSeries()) {
            portraitItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // Five rows of three; the last two rows use unstyled placeholders
        for (int i = 0; i < 15; i++) {
            switch (i) {
                case 0:
                case 1:
                case 2:
                    if (i < portraitItemViews.size()) {
                        row1Layout.addView(portraitItemViews.get(i));
                    } else {
                        // Blank tiles get the same weight, margin and text style as real ones, so
                        // every cell in the row keeps the same width.
                        row1Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    if (i < portraitItemViews.size()) {
                        row2Layout.addView(portraitItemViews.get(i));
                    } else {
                        row2Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    if (i < portraitItemViews.size()) {
                        row3Layout.addView(portraitItemViews.get(i));
                    } else {
                        row3Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                    }
                    break;
                case 9:
                case 10:
                case 11:
                    if (i < portraitItemViews.size()) {
                        row4Layout.addView(portraitItemViews.get(i));
                    } else {
                        row4Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).build());
                    }
                    break;
                case 12:
                case 13:
                case 14:
                    if (i < portraitItemViews.size()) {
                        row5Layout.addView(portraitItemViews.get(i));
                    } else {
                        row5Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).build());
                    }
                    break;
            }
        }
        // All five rows are attached whether or not they hold real tiles, so the portrait grid
        // always has five rows.
        containerLayout.addView(row1Layout);
        containerLayout.addView(row2Layout);
        containerLayout.addView(row3Layout);
        containerLayout.addView(row4Layout);
        containerLayout.addView(row5Layout);
    }

    /**
     * Builds the landscape tile list in stages: a base list, then device checks that clear it and
     * substitute a fixed list, with a few appends between and after them. The last clearing check
     * that matches wins, then the list is poured into a grid whose size depends on the layout and
     * on factory mode.
     */
    private void buildLandscapeItems() {
        landscapeItemViews.clear();

        if (PreferenceStore.getInstance(getActivity()).getBoolean("is_open_data_collect_model", false)) {
            landscapeItemViews.add(dataCollectItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(dataManagerItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // May add the endoscope tile; see addToolItemIfSupported for its checks.
        addToolItemIfSupported(landscapeItemViews);
        // The wallet tile needs the recommend switch and either a recommend product or a recommend
        // region.
        if (DeviceTypeUtils.isRecommendEnabled(mContext) && (GDApplication.isRecommendProduct() || AppUtils.isRecommendRegion(mContext))) {
            landscapeItemViews.add(walletRecommendItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // Parses as ((toolbox pref && not pager && not four-column) || toolbox forced) && the
        // exclusions && toolbox shown && (server-plus || tool8 || shop). Because hasTool8 must
        // already be false, the last group passes only on server-plus or shop devices.
        if ((enableToolbox && !AppUtils.isPagerLayoutScreen(mContext) && !AppUtils.isFourColumnLayout(mContext) || AppUtils.isToolboxForced(mContext))
                && !AppUtils.isSupportDiagPlusService(mContext) && !GDApplication.isOnlineProduct() && !AppUtils.isToolboxHidden(mContext)
                && !GDApplication.hasTool8() && !AppUtils.isToolboxDisabled(mContext) && AppUtils.isShowToolBoxFunction()
                && (GDApplication.hasServerPlus() || GDApplication.hasTool8() || AppUtils.isShopDevice(mContext))) {
            // This tile and a few others take itemPaddingTop; the two paddings differ only in the
            // large-title style, 10 against 25.
            landscapeItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }
        if (AppUtils.isBoldCenterStyle(mContext) && !AppUtils.isToolboxExcluded(mContext) && !GDApplication.isScannerModel()) {
            landscapeItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Parses as (diag-plus || online product || online-programming pref with toolbox or
        // four-column || online-service pref with toolbox || tool8) && not server-plus && not
        // Max8.
        if ((AppUtils.isSupportDiagPlusService(mContext) || GDApplication.isOnlineProduct() || enableOnlineProgramming && (AppUtils.isShowToolBoxFunction()
                || AppUtils.isFourColumnLayout(mContext)) || PreferenceStore.getInstance(mContext).getBoolean("enable_home_page_online_service", false) && AppUtils.isShowToolBoxFunction()
                || GDApplication.hasTool8()) && !GDApplication.hasServerPlus() && !GDApplication.isMax8()) {
            landscapeItemViews.add(shopStatisticsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }


        if (AppUtils.isShopDevice(mContext)) {
            landscapeItemViews.add(shopStatisticsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        if (AppUtils.isShowToolBoxFunction() || GDApplication.isNeedAddMyWorkShopTraingVideoYoutubeList()) {
            landscapeItemViews.add(trainingVideoItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }
        if (GDApplication.isNeedAddMyWorkShopTraingVideoYoutubeList() && !AppUtils.isShowToolBoxFunction()) {
            landscapeItemViews.add(productNewsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Unlike the portrait list, the manual is always added at this stage.
        landscapeItemViews.add(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        if (!AppUtils.isFaqHidden(mContext)) {
            landscapeItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }
        if (CarShopHelper.isEnabled()) {
            landscapeItemViews.add(autoPartsHelpItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }
        // Neither the virtual-impact feature nor a virtual-impact device: only simple-item devices
        // change the list, replacing it completely; everyone else keeps the base list.
        if (!GDApplication.isSupportVirtualImpactFeature() && !AppUtils.isVirtualImpactDevice(mContext)) {
            if (AppUtils.isSimpleItemDevice(mContext)) {
                landscapeItemViews.clear();
                landscapeItemViews.add(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(diagnosticItem17.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(diagnosticItem19.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(diagnosticItem7.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(diagnosticItem8.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(diagnosticItem20.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                landscapeItemViews.add(trainingVideoItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
        } else {
            // Virtual-impact path. Whichever toolbox state applies, diagnosticItem7 is added
            // exactly once: before 16 and 21 without the toolbox, or after 19 with it.
            if (!AppUtils.isShowToolBoxFunction()) {
                if (!AppUtils.isItemLimitedDevice(mContext)) {
                    landscapeItemViews.add(diagnosticItem22.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                }
                landscapeItemViews.add(diagnosticItem7.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                // diagnosticItem16 needs an extended device; either branch adds it at most once.
                if (DeviceTypeUtils.isExtendedDevice(mContext)) {
                    landscapeItemViews.add(diagnosticItem16.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                }
                if (!AppUtils.isItemLimitedDevice(mContext)) {
                    landscapeItemViews.add(diagnosticItem21.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                }
            } else if (DeviceTypeUtils.isExtendedDevice(mContext)) {
                landscapeItemViews.add(diagnosticItem16.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            // Remote support items are shown only when the app is installed
            if (AppUtils.isAppInstalled(mContext, "com.teamviewer.quicksupport.market")) {
                landscapeItemViews.add(diagnosticItem9.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            if (AppUtils.isAppInstalled(mContext, "com.teamviewer.teamviewer.market.mobile")) {
                landscapeItemViews.add(diagnosticItem39.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            // These three tiles are added on every virtual-impact device, after the package-gated
            // ones.
            landscapeItemViews.add(diagnosticItem3.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem17.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem18.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            // Needs a virtual-impact device that is not the lite variant.
            if (AppUtils.isVirtualImpactDevice(mContext) && !GDApplication.isVirtualImpactLite()) {
                landscapeItemViews.add(diagnosticItem32.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            if (GDApplication.isSupportVirtualImpactFeature()) {
                landscapeItemViews.add(diagnosticItem19.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            if (AppUtils.isShowToolBoxFunction()) {
                landscapeItemViews.add(diagnosticItem7.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            landscapeItemViews.add(diagnosticItem8.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem20.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            if (GDApplication.isSupportVirtualImpactFeature() || AppUtils.isVirtualImpactDevice(mContext)) {
                landscapeItemViews.add(diagnosticItem23.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }

        }
        // The factory tiles are added before the clearing checks below, so tools-only, FAQ-only,
        // full-list, compact-list and EuroV3 devices lose them, though factory mode still selects
        // the four-row grid.
        if (isFactoryMode) {
            landscapeItemViews.add(diagnosticItem24.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem25.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Tools-only devices replace everything so far with the tools and feedback tiles.
        if (AppUtils.isToolsOnlyDevice(mContext)) {
            landscapeItemViews.clear();
            landscapeItemViews.add(toolsItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(feedbackItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // FAQ-only devices of any of these kinds keep the FAQ tile alone; later appends can still
        // follow it.
        if (AppUtils.isFaqOnlyModel(mContext) || AppUtils.isFaqOnlyProduct(mContext) || AppUtils.isFaqOnlyTablet(mContext) || AppUtils.isFaqOnlyPhone(mContext) || AppUtils.isFaqOnlyVariant(mContext)) {
            landscapeItemViews.clear();
            landscapeItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
        }
        // Appended after the tools-only and FAQ-only clears, so it survives those but not the
        // full-list, compact-list or EuroV3 clears below.
        if (CarShopHelper.isEnabled() && FeatureSwitch.isEnabled()) {
            landscapeItemViews.add(diagnosticItem34.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Full-list products, Italy users and Max8 get a fixed list; diagnosticItem9 joins only
        // when its package is installed, and diagnosticItem39 only for Italy users.
        if (GDApplication.isFullListProduct() || GDApplication.isItalyUser() || GDApplication.isMax8()) {
            landscapeItemViews.clear();
            landscapeItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem18.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem3.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem7.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem17.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(googleTranslateItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem8.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            if (AppUtils.isAppInstalled(mContext, "com.teamviewer.quicksupport.market")) {
                landscapeItemViews.add(diagnosticItem9.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            if (GDApplication.isItalyUser()) {
                landscapeItemViews.add(diagnosticItem39.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            }
            landscapeItemViews.add(musicPlayerItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem20.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem23.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem19.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // Compact-list products get a seven-tile fixed list, replacing anything a previous check
        // built.
        if (GDApplication.isCompactListProduct()) {
            landscapeItemViews.clear();
            landscapeItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem18.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem7.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem23.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem19.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }
        // EuroV3 is the last clear and so overrides every earlier one. Example: a tools-only
        // EuroV3 device ends with the manual, quick start and FAQ, plus quick start again if the
        // check at the end matches.
        if (GDApplication.isEuroV3()) {
            landscapeItemViews.clear();
            landscapeItemViews.add(productManualItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(faqItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        } else if (GDApplication.isCatalogueProduct()) {
            landscapeItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(diagnosticItem5.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(endoscopeItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(obdLocationItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
            landscapeItemViews.add(catalogueItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // Appended after every clear, so pad, EA808S and portable devices always end with the
        // quick-start tile.
        if (AppUtils.isPadLayoutScreen(mContext) || GDApplication.isEa808s() || GDApplication.isPortableSeries()) {
            landscapeItemViews.add(quickStartItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
        }

        // Capacity is 12 cells (3 x 4) on four-column layouts, 20 (4 x 5) in factory mode,
        // otherwise 15 (3 x 5). Example: 17 tiles in factory mode fill 17 cells and pad 3 blanks
        // in row 4; outside factory mode the last two tiles are dropped.
        if (AppUtils.isFourColumnLayout(mContext)) {
            // Three rows of four
            for (int i = 0; i < 12; i++) {
                // Cell i goes to row i / 4.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (i < landscapeItemViews.size()) {
                            row1Layout.addView(landscapeItemViews.get(i));
                        } else {
                            row1Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        if (i < landscapeItemViews.size()) {
                            row2Layout.addView(landscapeItemViews.get(i));
                        } else {
                            row2Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                        }
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        if (i < landscapeItemViews.size()) {
                            row3Layout.addView(landscapeItemViews.get(i));
                        } else {
                            row3Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                        }
                        break;
                }
            }
        } else {
            // In the five-column grids, cell i goes to row i / 5.
            if (isFactoryMode) {
                // Four rows of five
                for (int i = 0; i < 20; i++) {
                    switch (i) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (i < landscapeItemViews.size()) {
                                row1Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row1Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            if (i < landscapeItemViews.size()) {
                                row2Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row2Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (i < landscapeItemViews.size()) {
                                row3Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row3Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            if (i < landscapeItemViews.size()) {
                                row4Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row4Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                    }
                }
            } else {
                // Three rows of five
                for (int i = 0; i < 15; i++) {
                    switch (i) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            Logger.info("jdoe", " views:" + landscapeItemViews.size());
                            if (i < landscapeItemViews.size()) {
                                row1Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row1Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            if (i < landscapeItemViews.size()) {
                                row2Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row2Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (i < landscapeItemViews.size()) {
                                row3Layout.addView(landscapeItemViews.get(i));
                            } else {
                                row3Layout.addView(new HomeItemBuilder((BaseActivity) getActivity(), true).setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingTop).build());
                            }
                            break;
                    }
                }
            }
        }
        // Rows 1 to 3 are always attached, blank or not.
        containerLayout.addView(row1Layout);

        containerLayout.addView(row2Layout);

        containerLayout.addView(row3Layout);

        // Row 4 is attached only in factory mode, so it shows in that mode even on four-column
        // layouts, where nothing fills it.
        if (isFactoryMode) {
            containerLayout.addView(row4Layout);
        }

    }

    /**
     * Empties the container and every row so a build can start over. Skipped on pager layouts,
     * where no rows exist and the pager must stay.
     */
    public void clearItemRows() {
        if (!AppUtils.isPagerLayoutScreen(mContext)) {
            // The container is emptied because the same row objects are added again; Android
            // throws if a view that still has a parent is added to another.
            containerLayout.removeAllViews();
            row1Layout.removeAllViews();
            row2Layout.removeAllViews();
            row3Layout.removeAllViews();
            row4Layout.removeAllViews();
            row5Layout.removeAllViews();
        }
    }

    /**
     * Outside high-end products the flag is always stored as false, whatever the caller passes.
     */
    public void setFactoryMode(boolean factoryMode) {
        if (!GDApplication.isHighEndProduct()) {
            factoryMode = false;
        }
        isFactoryMode = factoryMode;
    }

    /**
     * Adds the endoscope tile only on non-pad, non-shop, non-catalogue devices where the endoscope
     * is neither hidden nor excluded, on one of the listed product families, and only when the
     * package registered under the endoscope's tool id is installed.
     */
    private void addToolItemIfSupported(List<View> itemViews) {
        if (!AppUtils.isPadLayoutScreen(mContext) && !AppUtils.isEndoscopeHidden(mContext) && !GDApplication.isCatalogueProduct() && !GDApplication.isEndoscopeExcluded() && !AppUtils.isShopDevice(mContext)) {
            if ((GDApplication.isPadScanner() || GDApplication.isMaxIV() || GDApplication.isMax8() || NetworkUtils.isToolProduct() || GDApplication
                    .isEa808s() || GDApplication.isPortableSeries())) {
                SparseArray<ToolBaseDataInfo> toolDataArray = ToolRegistry.getInstance().getTools(mContext);
                // Uses the same tool id that the endoscope tile's click passes to launchTool.
                if (AppUtils.isAppInstalled(mContext, toolDataArray.get(524288).getPkgeName())) {
                    itemViews.add(endoscopeItem.setWeightAndMargin(1, itemMargin).setTextStyle(itemGravity, itemTypeface, itemTextSize, itemPaddingBottom).build());
                }
            }
        }
    }

    /**
     * High-end products inflate the container layout that matches the fixed-height rows created in
     * createItems; all others inflate the home-page layout.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = GDApplication.isHighEndProduct()
                ? R.layout.other_container
                : R.layout.home_page_activity;
        return inflater.inflate(resId, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps speech command ids 0, 1 and 2 to training video, product manual and FAQ; any other id
     * does nothing. The result is set to 0 in every case.
     */
    @Override
    public CommandResult speechCMD(int cmdId) {
        CommandResult result = new CommandResult();
        result.setResult(0);

        switch (cmdId) {
            case 0:
                openTrainingVideoPage();
                break;
            case 1:
                openProductManual();
                break;
            case 2:
                openCommonQuestions();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        setEnableMultitasking(true);
        // The default title is set first and then replaced for EuroV3 or pad layouts, so the last
        // matching call decides the title.
        resetTitleLeftMenu(com.launch.core.R.string.other);
        if (isEuroV3) {
            resetTitleLeftMenu(R.string.eurodiagv3_manuals);
        } else if (AppUtils.isPadLayoutScreen(mContext)) {
            resetTitleLeftMenu(R.string.repair_help);
        }
        // Products with the virtual-impact feature were built once in onActivityCreated and are
        // left alone here; all others are cleared and rebuilt on every resume.
        if (!GDApplication.isSupportVirtualImpactFeature()) {
            clearItemRows();
            if (!AppUtils.isPagerLayoutScreen(mContext)) {
                orientation = getResources().getConfiguration().orientation;
                // Any orientation other than portrait or landscape leaves the grid empty after the
                // clear.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    buildPortraitItems();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    buildLandscapeItems();
                }
            }
        }
    }

    /**
     * Ends page tracking and turns multitasking off; onResume turns it back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(getActivity(), "OtherFragment");
        setEnableMultitasking(false);
    }

    /**
     * Unlike onResume, this rebuilds whether or not the virtual-impact feature is present, after
     * clearing the rows first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearItemRows();
        if (!AppUtils.isPagerLayoutScreen(mContext)) {
            orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                buildPortraitItems();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                buildLandscapeItems();
            }
        }
    }

    @Override
    public void rightTitleClickEvent(int menuId, View view) {
        super.rightTitleClickEvent(menuId, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initViews.
        getActivity().unregisterReceiver(shopStatisticsReceiver);
    }

    /**
     * Only message code 1024 is handled: it sets the badge on the shop-statistics tile when that
     * tile exists; every other code is ignored.
     */
    public void updateShopStatistics(int msgWhat, int arg1) {
        switch (msgWhat) {
            case 1024:
                if (shopStatisticsItem != null) {
                    shopStatisticsItem.setBadgeCount(arg1);
                }
                break;
            default:
                break;
        }
    }
}
