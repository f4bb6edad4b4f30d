/*
 * Shows an "other" screen of six tappable items in two rows of three inside bottomContainer, under
 * a header background chosen by orientation. onCreate only sets the layout, sizes and
 * HomeMenuController. On every onResume and onConfigurationChanged, initViews creates fresh
 * builders and row layouts, clearViews empties the container and applyOrientationLayout fills it
 * again. Item clicks open feedback, the smart hub app, testable models or the personal center,
 * clear the cache, or toggle the auto-download preference. The preference value is mirrored in
 * autoDownloadEnabled so that a rebuild can restore the item's highlight.
 */
package com.renvenix.x431pro.activity.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;

import app.home.HomeMenuController;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.analytics.EventTracker;
import app.util.AppUtils;
import shared.core.main.util.CacheUtils;
import app.core.pro.widget.HomeItemBuilder;
import app.ui.dialog.TipDialog;
import app.ui.dialog.BaseDialog;

/**
 * <p>
 * 其它界面
 *
 */
public class OtherActivityForRed extends BaseActivity {

    /**
     * Both rows are given this same object, so a change to it affects both; each row matches its
     * parent and has weight 1.
     */
    public LinearLayout.LayoutParams rowLayoutParams;
    /**
     * Replaced by a new, empty LinearLayout on each initViews call; filled by the add methods and
     * placed into bottomContainer.
     */
    public LinearLayout topRowLayout;
    public LinearLayout bottomRowLayout;
    public LinearLayout bottomContainer;
    public LinearLayout subscriptionContainer;
    public LinearLayout remoteDiagContainer;
    public LinearLayout topContainer;
    /**
     * Recreated on every initViews call, so a reference kept from before an onResume or a
     * configuration change points to a builder no longer shown.
     */
    public HomeItemBuilder feedbackItem;
    public HomeItemBuilder softwareUpdateItem;
    public HomeItemBuilder subscriptionItem;
    public HomeItemBuilder userInfoItem;
    public HomeItemBuilder clearCacheItem;
    public HomeItemBuilder vehicleCoverageItem;
    public HomeItemBuilder smartHubItem;
    public int topMargin;
    public int iconMargin;
    public int textGravity;
    public Typeface typeface;
    public int textSize;
    public int itemPaddingX;
    public int itemPaddingY;
    public int itemMargin;
    /**
     * Mirrors the "auto_download_select" preference: true when the stored value is 0. It is set in
     * onResume and on each tap of the update item, and read back in onConfigurationChanged.
     */
    public boolean autoDownloadEnabled = false;
    public int orientation;
    public HomeMenuController controller;

    /**
     * The three margins come from dimension resources, truncated from float pixels to int.
     * textGravity 0 equals Gravity.NO_GRAVITY, and the text values feed setTextStyle in the add
     * methods.
     */
    public final void initDimensions() {
        itemMargin = (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value);
        topMargin = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        iconMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
        textSize = 80;
        typeface = Typeface.DEFAULT_BOLD;
        textGravity = 0;
        itemPaddingX = 15;
        itemPaddingY = 15;

    }

    /**
     * Runs on every onResume and configuration change, not in onCreate. Each call resets the title
     * and replaces all builders and both row layouts, so the new rows start empty.
     */
    public final void initViews() {
         setTitle( com.launch.core.R.string.other);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        subscriptionContainer = (LinearLayout) findViewById(R.id.layout_subscription_renewal_service);
        remoteDiagContainer = (LinearLayout) findViewById(R.id.layout_remote_diagnose);
        rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);//线性布局参数
        topRowLayout = new LinearLayout(context);
        bottomRowLayout = new LinearLayout(context);
        topContainer = (LinearLayout) findViewById(R.id.top_container);

        topRowLayout.setLayoutParams(rowLayoutParams);
        bottomRowLayout.setLayoutParams(rowLayoutParams);
        feedbackItem = new HomeItemBuilder(context).setIcon(R.drawable.ic_red_feedback).setTitle(R.string.home_red_feedback).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the feedback screen opens directly. With one, the login toast
                // may show but does not stop the flow, and the tip dialog follows unless turned
                // off. Example: network on, "is_show_diaglog_tip" never stored, so it defaults to
                // true, the dialog shows and feedback opens only on confirm.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                        ToastUtils.showToast(context, R.string.login_tip);
                    }
                    boolean isTipShow = PreferenceStore.getInstance(context).getBoolean("is_show_diaglog_tip", true);
                    if (isTipShow) {
                        final BaseDialog feedBackTipDialog = new TipDialog(context, R.string.feedback_information_prompt, R.string.feedback_information_content) {
                            @Override
                            public void onTipChanged(int which, boolean isChecked) {
                                // Only the option with index 1 writes the preference, storing
                                // isChecked under the key read above to decide whether the dialog
                                // shows.
                                if (which == 1) {
                                    PreferenceStore.getInstance(hostContext).putBoolean("is_show_diaglog_tip", isChecked);
                                }

                            }
                        };
                        feedBackTipDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                navigateInMain(FeedbackActivity.class, null);
                            }
                        });
                        feedBackTipDialog.show();
                    } else {
                        navigateInMain(FeedbackActivity.class, null);

                    }
                } else {
                    navigateInMain(FeedbackActivity.class, null);
                }

                // Runs after every branch, even while the dialog is still open, so it records the
                // tap rather than a visit to the feedback screen.
                EventTracker.getInstance().onEvent((AppUtils.getSerialNumber(context)), "诊断反馈");
            }
        });

        smartHubItem = new HomeItemBuilder(this).setIcon(R.drawable.ic_red_smart_hub).setTitle(R.string.home_red_smart_hub_text).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = "holdings.red.app.hub";
                // A launch intent is requested only for an installed package; otherwise a toast is
                // shown and nothing starts.
                boolean isJumpPackageInstall = AppUtils.isAppInstalled(context, packageName);
                if (isJumpPackageInstall) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context, R.string.tips_not_install_hub);
                }

            }
        });

        vehicleCoverageItem = new HomeItemBuilder(context).setIcon(R.drawable.ic_red_vehicle_coverage).setTitle(R.string.home_red_vehicle_coverage).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestableModelsActivity.start(OtherActivityForRed.this);
            }
        });

        softwareUpdateItem = new HomeItemBuilder(context).setIcon(R.drawable.ic_red_software_auto_update).setTitle(R.string.home_red_software_auto_update).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is read afresh on each tap, not taken from autoDownloadEnabled.
                // Example: stored 0 (the default, meaning on) gives no highlight, stores 1 and
                // sets the field false; stored 1 gives a highlight, stores 0 and sets the field
                // true.
                int autoDownloadInfo = PreferenceStore.getInstance(context).getInt("auto_download_select", 0);
                boolean isAutoDownloadOpen = autoDownloadInfo == 0 ? true : false;
                if (isAutoDownloadOpen) {
                    softwareUpdateItem.setHighlighted(false);
                    PreferenceStore.getInstance(context).putInt("auto_download_select", 1);
                } else {
                    softwareUpdateItem.setHighlighted(true);
                    PreferenceStore.getInstance(context).putInt("auto_download_select", 0);
                }
                autoDownloadEnabled = !isAutoDownloadOpen;
            }
        });
        clearCacheItem = new HomeItemBuilder(context).setIcon(R.drawable.ic_red_clear_cache).setTitle(R.string.home_red_clear_cache).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheUtils.clearCache(OtherActivityForRed.this);
            }
        });
        subscriptionItem = new HomeItemBuilder(context).setIcon(R.drawable.ic_red_subscription_renewal_service).setTitle(R.string.home_red_subscription_renewal_service).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RepairInfoActivity.class);
                startActivity(intent);
            }
        });

        userInfoItem = new HomeItemBuilder(context).setIcon(R.drawable.ic_red_user_info).setTitle(R.string.home_red_user_info).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openPersonalCenter();
            }
        });
    }

    /**
     * 横屏时的布局
     */

    public void addItemsLandscape() {
        // Needs initViews first so the builders, rows and container exist. Every item gets the
        // same weight, margin, text style and top margin, and the split into rows fixes which
        // three items each row shows.
        topRowLayout.addView(feedbackItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        topRowLayout.addView(smartHubItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        topRowLayout.addView(vehicleCoverageItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomRowLayout.addView(softwareUpdateItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomRowLayout.addView(clearCacheItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomRowLayout.addView(userInfoItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        // Calling this a second time without clearViews would add rows that already have
        // bottomContainer as parent, which addView rejects with an IllegalStateException.
        bottomContainer.addView(topRowLayout);
        bottomContainer.addView(bottomRowLayout);
    }

    /**
     * 竖屏时的布局
     */
    public void addItemsPortrait() {
        // Same items, rows and styling as addItemsLandscape; the orientations differ only in the
        // header background set by applyOrientationLayout.
        topRowLayout.addView(feedbackItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        topRowLayout.addView(smartHubItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface,textGravity, itemPaddingX).setTopMargin(topMargin).build());
        topRowLayout.addView(vehicleCoverageItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomRowLayout.addView(softwareUpdateItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomRowLayout.addView(clearCacheItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomRowLayout.addView(userInfoItem.setWeightAndMargin(1.f, itemMargin).setTextStyle(textSize, typeface, textGravity, itemPaddingX).setTopMargin(topMargin).build());
        bottomContainer.addView(topRowLayout);
        bottomContainer.addView(bottomRowLayout);
    }


    /**
     * 横竖屏布局切换
     */
    public final void applyOrientationLayout() {
        // Any other value, such as ORIENTATION_UNDEFINED, matches neither branch, leaving the
        // container empty and the header background unchanged.
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            addItemsPortrait();
            topContainer.setBackground(getResources().getDrawable(R.drawable.red_head_bg_port));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            addItemsLandscape();
            topContainer.setBackground(getResources().getDrawable(R.drawable.red_head_bg));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("alex", "OtherActivityForRed  onCreate");
        // Only the layout, sizes and controller are set here; the items appear in onResume, which
        // follows onCreate.
        setContentView(R.layout.mine_fragment_red);
        initDimensions();

        controller = new HomeMenuController(this);

    }

    /**
     * Requires initViews to have run at least once, since all three layouts are null before.
     * Removing bottomContainer's children detaches the rows so that rows can be added there again.
     */
    public void clearViews() {
        bottomContainer.removeAllViews();
        topRowLayout.removeAllViews();
        bottomRowLayout.removeAllViews();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // clearViews detaches the old rows before initViews replaces them; applyOrientationLayout
        // then fills the new rows and adds them.
        clearViews();
        initViews();
        applyOrientationLayout();
        // initViews created a new item, so this reapplies the auto-download value last read in
        // onResume or set by the last tap.
        softwareUpdateItem.setHighlighted(autoDownloadEnabled);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Here initViews runs first because clearViews needs the fields it sets. The new rows are
        // already empty, so clearViews mainly removes the rows left in bottomContainer by the
        // previous resume, keeping them from showing twice.
        initViews();
        clearViews();
        applyOrientationLayout();

        // Read again because the value may have changed while paused. A stored 0 or a missing key
        // means enabled, so the item is highlighted.
        int autoDownloadInfo = PreferenceStore.getInstance(context).getInt("auto_download_select", 0);
        autoDownloadEnabled = (autoDownloadInfo == 0) ? true : false;
        softwareUpdateItem.setHighlighted(autoDownloadEnabled);

    }

}
