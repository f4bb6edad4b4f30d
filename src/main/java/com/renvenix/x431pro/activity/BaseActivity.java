/*
 * Base activity for the program's pages. It builds the shared page frame: a title bar with left,
 * middle and right areas, a content flipper, and a bottom bar of buttons. It sizes that frame for
 * the screen, the orientation and the multi-window share, and routes taps on title and bottom
 * buttons to pluggable listeners. onCreate inflates the frame, finds its views, registers a
 * broadcast receiver and two event-bus ids, and installs a menu listener that sends title taps to
 * onRightMenuClick; onDestroy undoes those registrations. Pages show their layout through
 * setContentView, setupTitleView or setupTitleString, which all pass through setupTitleLayout.
 * Bottom buttons live in buttonViews, are built by setBottomMenu or setBottomButtons, and are
 * re-laid out by layoutBottomButtons whenever their visibility or state changes; the static window
 * share is shared by every page.
 */
package com.renvenix.x431pro.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.data.ReportSigleActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CommonlyUsedSelectActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.UniversityWebViewFragment;
import com.renvenix.x431pro.activity.tools.ToolBoxActivity;
import com.renvenix.x431pro.activity.tools.ToolBoxSoftActivity;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.launch.adlibrary.nativ.NativeADDataRef;

import lib.core.app.utils.KeepScreenOnHelper;
import app.core.device.DeviceManager;
import app.core.BaseListener;
import app.core.SizeChangeListener;
import app.framework.ActivityStack;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import lib.core.chat.ChatManager;
import shared.core.im.state.EcoFlags;
import app.core.event.type.ActivityEvent;
import shared.core.messaging.util.Analytics;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import shared.core.pro.activity.ActivationManager;
import app.home.GestureActivity;
import shared.core.pro.activity.HomeButton;
import app.home.TitleViewFactory;
import shared.core.pro.activity.remote.RemoteSupport;
import shared.core.pro.activity.result.handler.ActivityResultConsumer;
import app.flash.ecuupdate.ActivityResultHandler;
import e.i.v.a.speech.parse.SpeechManager;
import app.listener.UserManager;
import lib.core.app.listener.ActivityInitListener;
import shared.core.pro.callback.DialogManager;
import shared.core.pro.callback.DrawerCallback;
import app.analytics.EventTracker;
import app.core.main.listener.ItemClickListener;
import shared.core.pro.callback.LifecycleListener;
import shared.core.pro.callback.MenuPopup;
import shared.core.pro.config.ActivityConfigurator;
import shared.core.pro.config.AdConfig;
import app.modules.main.common.DeviceConfig;
import app.config.PermissionUtils;
import shared.core.pro.config.ScreenConfig;
import app.base.diagnose.feature.auto.AlertDialogManager;
import shared.core.pro.feature.gesture.GestureHelper;
import shared.core.pro.feature.init.FontScaler;
import app.core.main.feature.item.DiagnosePagerBinder;
import shared.core.pro.feature.item.HomeItem;
import shared.core.pro.feature.item.PopMenuItem;
import app.config.ConfigStore;
import app.lib.ui.util.ActivityTracker;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.widget.HomeItemBuilder;
import shared.core.pro.widget.ManagedDialog;
import shared.core.pro.widget.ScrollTipView;
import shared.core.pro.widget.tip.TipDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 所有页面的Activity基础类
 */
public class BaseActivity extends GestureActivity implements NetworkCallback,
        View.OnClickListener, EventListener, BaseListener, BaseFragment.TitleBarHost {
    /** A device's firmware is being written (a firmware update page runs it). */
    public static boolean firmwareUpgrading;

    /**
     * Static, so every page sees the same flag; this class only stores it and reads it nowhere
     * itself.
     */
    public static void setFirmwareUpgrading(boolean upgrading) {
        firmwareUpgrading = upgrading;
    }

    /** This edition updates no device firmware (feature isUpgradeDisabled). */
    public static boolean isUpgradeDisabled() {
        return GDApplication.hasFeature("isUpgradeDisabled");
    }

    /**
     * Static flags shared by every page, written through setInMainWindow/setInSubWindow and read
     * through isInMainWindow/isInSubWindow; this class never reads them in its own logic.
     */
    public static boolean inMainWindow;
    public static boolean inSubWindow;
    /** The product code of the device in use (67: the tablet whose 5-column car grid uses square tiles); 0 until known. */
    public static int productType;
    /**
     * Static window share in percent: 100, 67, 50 or 33 once setWindowWidth has mapped a width.
     * Because it is static, a page starts with whatever share the last page computed.
     * getWindowPercent turns 0 into MainActivity's default, and the isInMultiWindowMode override
     * treats any value other than 100 as a split window.
     */
    public static int windowPercent = 100;
    /**
     * Title bar container (R.id.title_layout). Title, middle, ad-strip, logo and left-button views
     * are added to and removed from it directly. Many title methods return early while it is null,
     * which is the case for pages whose getLayoutType() is 3.
     */
    public ViewGroup titleContainer;
    /**
     * titleRightLayout holds the right-hand title buttons, the message or quick-support button and
     * popup triggers. titleRightLayoutPlus holds the named items built by setRightMenuItems.
     */
    public LinearLayout titleRightLayout;
    public LinearLayout titleRightLayoutPlus;
    /**
     * Bottom bar parts: bottomLayout is the whole bar and bottomRightLayout the main button row.
     * bottomTopLayout is a second row that layoutBottomButtons fills when the buttons don't fit in
     * one row, and bottomLeftLayout holds the three status texts.
     */
    public LinearLayout bottomRightLayout;
    public LinearLayout bottomTopLayout;
    public LinearLayout titleLeftLayout;
    public LinearLayout bottomLayout;
    public LinearLayout bottomLeftLayout;
    /**
     * The title view last placed by setTitleContent, after wrapTitleView; the next call hides and
     * removes it. titleMiddleView is the view of resetTitleMiddleMenu or its variants, and on
     * isMaxDevice builds its visibility decides whether a new title starts hidden.
     */
    public View titleItemView;
    public View titleMiddleView;
    public View placeholderView;
    /**
     * Custom right view set by resetTitleRightMenu. While it is non-null, updateTitleButtonLayout
     * leaves the right-hand children's sizes alone; setRightButtonsInternal clears it.
     */
    public View rightMenuView;
    public TitleViewFactory titleViewFactory;
    public LayoutInflater inflater;
    /**
     * itemClickListener receives bottom-bar taps through notifyItemClick. menuClickListener
     * receives title taps through notifyMenuClick. onCreate installs a menu listener that forwards
     * to onRightMenuClick, so setMenuClickListener replaces that default behaviour.
     */
    public ItemClickListener itemClickListener;
    public ActivityInitListener menuClickListener;
    public LifecycleListener lifecycleListener;
    public DrawerCallback drawerCallback;
    public FragmentManager fragmentManager;
    public RelativeLayout mainLayout;
    public RelativeLayout containerMid;
    /**
     * Animated icon that setTitleContent adds when the launch-animation theme or setting is on.
     * showLittleLaunch and hideLittleLaunch do nothing while it is null.
     */
    public ImageView littleLaunchView;
    /**
     * Logo of the compact-title layout. setTitleContent removes the previous logo before adding a
     * new one, so repeated title changes don't stack logos.
     */
    private ImageView titleLogoView;
    /**
     * True between onResume and onPause, or as set by setPageActive. The receiver's message-count
     * branch and updateBadgeCountFromSerial skip their work while it is false, and onResume
     * refreshes both badges to catch up.
     */
    public boolean resumed;
    /** When the page last came up (elapsed real time, ms); 0 while it is not shown. */
    public long resumedAt;
    /** The title bar is kept hidden (setTitleBarVisible(false)). */
    public boolean titleBarHidden;
    /** The title bar's background set with setTitleBackground (0: the layout's). */
    public int titleBackgroundRes;
    /**
     * Scrolling ad strip in the title bar. updateAdTip removes the old strip every time before it
     * may build a new one.
     */
    public ScrollTipView tipView;
    /**
     * Gets every onActivityResult call, after the result has been forwarded to the main
     * container's fragment where that applies.
     */
    public ActivityResultHandler activityResultHandler;
    public ConfigChangeLayout.OnConfigChangeListener configListener; // 设备旋转监听器
    /**
     * Unread-count label inside the message button that addMessageButton adds. It is null until
     * that button exists, and the badge updates skip it while null.
     */
    public TextView messageBadge;
    public View leftButton; // 左上角按钮，点击后会弹出菜单
    public TextView badgeView; // 左上角按钮上的红色标记，代表有未下载软件
    /**
     * Last id passed to setTitle(int); returned by getTitleResId and otherwise unused here.
     */
    public int titleResId;
    /**
     * The visibility last asked of setBottomVisibility (true for VISIBLE), recorded even when that
     * call forced the bar to GONE. setBottomVisibleFlag shows the bar only while this is true.
     */
    public boolean bottomVisible;
    /**
     * Button column and dialog of the right-hand popup menu. setRightPopupMenu sets both;
     * showSharePopup sets only popupMenuLayout. On isMaxDevice builds setRightButtonEnabled,
     * setPopupButtonState and setRightButtonsVisibleInternal change the column's children by index
     * or text.
     */
    public LinearLayout popupMenuLayout;
    public Dialog popupDialog;
    /**
     * Request helper obtained in onCreate. startRequest and sendRequest pass this activity as the
     * NetworkCallback, so the work runs through doInBackground and the results come back to
     * onSuccess or onFailure.
     */
    public HttpRequester httpRequester;
    // 用于触摸事件解析
    public float touchX;
    public Context context;
    /** The same as context, under the name the pages use. */
    public Context mContext;
    public float touchY;
    /**
     * The page view last added by setContentView(View); onDestroy hands it to
     * ActivityStack.releaseView and drops the reference.
     */
    public View contentView;
    /**
     * Long-press timer of the title bar. Its task runs on the timer's own thread and only sets
     * longPressed, which the touch listener reads on the next up or cancel event.
     */
    public Timer longPressTimer;
    /**
     * Content host (R.id.layout_container). setContentView(View) keeps its first child and swaps
     * the second one.
     */
    public ViewFlipper viewFlipper;
    public boolean longPressed;
    public RelativeLayout headLayout;
    /**
     * Despite its name, this holds the window width in px last given to setWindowWidth.
     * getWindowWidth falls back to the screen width while it is 0 or less.
     */
    public int windowHeight;
    public TextView bottomLeftTextOne;
    /**
     * Width from the last setWindowWidth call that notified listeners; written there and not read
     * in this class.
     */
    public int lastWindowHeight;
    public TextView bottomLeftTextTwo;
    public TextView bottomLeftTextThree;
    public SizeChangeListener sizeListener;
    public TextView bottomShowCanZoom;
    /**
     * Guard of setupTitleLayout. The first call sets it, and while it stays true every later call
     * returns at once.
     */
    public boolean layoutBusy;
    public final String className = BaseActivity.class.getSimpleName();
    /**
     * Tap timing and count of the five-tap gesture on the title head; onCreate only wires that
     * gesture for isVariantS builds.
     */
    public long lastClickTime = 0L;
    public int clickCount = 0;
    /**
     * 左按钮是否可用
     */
    public boolean leftButtonEnabled = true;
    /**
     * When false, setRightButtonsInternal never adds the message button.
     */
    public boolean bottomEnabled = true;
    /**
     * Bottom-bar buttons in creation order; the index-based setters use positions in this list.
     * Most text-based methods cast each entry to a RelativeLayout whose first child is its
     * TextView, so every entry must keep that shape.
     */
    public List<View> buttonViews = new ArrayList<>();
    /**
     * Count of visible bottom buttons. It is reset to the list size when buttons are built, then
     * moved up or down by setButtonVisible and setButtonVisibleByText only on real visibility
     * changes. A zero count hides the bar on isMaxDevice builds.
     */
    public int buttonCount = 0;
    /**
     * Selected state per bottom button. setButtonState keys it by the Integer index and
     * setButtonStateByText by the button text, and each reader uses the matching key type. The
     * styled-look paths skip restyling a text whose value is true. removeItemClickListener clears
     * the map.
     */
    public Map<Object, Boolean> buttonStates = new HashMap<>();
    /**
     * Registered in onCreate for the actions chosen there and unregistered in onDestroy. onReceive
     * runs on the main thread, so it may touch views directly.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("unupgradeSoftNumChanged")) {
                // Refreshes the red count on the left title button; this action is only registered
                // when AppUtils.isMatcoMode is true in onCreate.
                updateBadgeCountFromSerial();
            } else if ("in_or_out_window".equals(action)) {
                // Entering or leaving a split window. The page hook always runs; the compact flag,
                // the title factory and the drawer callback change only for pages that have a
                // drawer callback set.
                boolean isWindow = intent.getBooleanExtra("isWindow", false);
                onWindowStateChanged(isWindow);
                if (drawerCallback != null) {
                    inMultiWindow = isWindow;
                    TitleViewFactory factory = titleViewFactory;
                    if (factory != null) {
                        factory.setCompactMode(isWindow);
                    }
                    drawerCallback.onWindowModeChanged(isWindow);
                }
            } else if (action.equals("mineMessageNumChanged")) {
                // Skipped while the page is in the background; onResume calls updateMessageBadge
                // to catch up on the count.
                if (!resumed) {
                    return;
                }
                // Needs a stored user id and an existing message button. The badge shows the
                // stored un_read_total plus the chat manager's unread count, e.g. 2 and 3 show 5;
                // it is hidden when both are zero or less. Unlike updateMessageBadge, this branch
                // does not check login_state.
                if (!TextUtils.isEmpty(PreferenceStore.getInstance(BaseActivity.this).getString("user_id", ""))
                        && messageBadge != null) {
                    int cicp = PreferenceStore.getInstance(BaseActivity.this.context).getInt("un_read_total", 0);
                    int im = ChatManager.getInstance(BaseActivity.this).getUnreadCount();
                    Logger.debug("消息数 - ：cicp：" + cicp + "，IM：" + im);
                    if (im <= 0 && cicp <= 0) {
                        messageBadge.setVisibility(View.GONE);
                    } else {
                        messageBadge.setVisibility(View.VISIBLE);
                        messageBadge.setText(String.valueOf(im + cicp));
                    }
                }
            } else if (action.equals("web_im_newchats")) {
                Logger.debug("新版消息，WEBIM，WEB_IM_NEWCHATS");
                // Sets the NEWCHATSTAG mark in preferences before refreshing the badge; openChats
                // sets the mark back to 0.
                PreferenceStore.getInstance(BaseActivity.this.context).putString("NEWCHATSTAG", "1");
                updateMessageBadge();
            } else if (action.equals("web_im_newchats_cicp")) {
                Logger.debug("接受到cicp通知，更新数字角标，WEBIM，WEB_IM_NEWCHATS_CICP");
                PreferenceStore.getInstance(BaseActivity.this.context).putString("NEWCHATSTAG", "1");
                updateMessageBadge();
                // Re-broadcasts a count change, so every page registered for
                // mineMessageNumChanged, this one included, refreshes its badge through the branch
                // above.
                sendBroadcast(new Intent("mineMessageNumChanged"));
            }
        }
    };
    /**
     * Per-page split-window flag. It is set from isMultiWindow in onCreate, then by setWindowWidth
     * and the in_or_out_window broadcast, and is passed to the title factory as its compact mode.
     */
    public boolean inMultiWindow = false; // 当前是否为分屏/浮窗模式

    public static boolean isInMainWindow() {
        return inMainWindow;
    }

    public static boolean isInSubWindow() {
        return inSubWindow;
    }

    /**
     * Opens activation for the serialNo stored in preferences. onCreate wires it to the activation
     * label that appears on the car icon page.
     */
    private void onActivationClick(View view) {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        ActivationManager.getInstance().showActivation(serialNo);
    }

    public static void setInMainWindow(boolean b) {
        inMainWindow = b;
    }

    public static void setInSubWindow(boolean b) {
        inSubWindow = b;
    }

    /**
     * Appends a record toggle to the bottom row. Any earlier record button, found by its text, is
     * removed first, and the other buttons are restyled. The new button's index tag is the row's
     * child count, so notifyItemClick reports it after the existing buttons. Every exception is
     * caught and printed, so a missing row leaves the bar unchanged.
     */
    public void addRecordButton() {
        try {
            // Walks backwards so that removeViewAt does not shift children the loop has not
            // visited yet.
            for (int i = bottomRightLayout.getChildCount() - 1; i >= 0; i--) {
                if (bottomRightLayout.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout item = (RelativeLayout) bottomRightLayout.getChildAt(i);
                    if (item.getChildCount() > 0 && item.getChildAt(0) instanceof TextView) {
                        TextView textView = (TextView) item.getChildAt(0);
                        if (textView.getText().toString().equals(getString(R.string.btn_record))) {
                            bottomRightLayout.removeViewAt(i);
                            // Keeps buttonViews in step with the row, so index lookups don't find
                            // the removed button.
                            buttonViews.remove(item);
                        } else {
                            textView.setTextColor(context.getResources()
                                    .getColor(R.color.matco2023_buttombutton_textcolor));
                            if (NetworkUtils.isLiteStyle()) {
                                item.setBackgroundResource(R.drawable.bottom_button_bg_selector_maxlite2023);
                            } else {
                                item.setBackgroundResource(R.drawable.bottom_button_bg_selector_matco2023);
                            }
                        }
                    }
                }
            }
            RelativeLayout.LayoutParams leftrp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            leftrp.addRule(RelativeLayout.CENTER_IN_PARENT);
            leftrp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.bottom_button_margin), 0);
            RelativeLayout.LayoutParams receiredp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            receiredp.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout recodeBtn = new RelativeLayout(context);
            recodeBtn.setBackground(AppUtils.createButtonSelector(context, false));
            View fillView = new View(context);
            final TextView textView = titleViewFactory.createTitleText(context.getString(R.string.btn_record),
                    com.iwall.cybersdk.R.color.white,
                    !GDApplication.isPadXPro() && !GDApplication.isMatcoLite()
                            ? NetworkUtils.getScaledDimen(context, com.renvenix.location.R.dimen.diag_title_textsize)
                            : NetworkUtils.getScaledDimen(context, R.dimen.upgrade_center_title_textsize));
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(leftParams);
            Drawable drawable = context.getResources().getDrawable(R.drawable.matco2023_bottom_record);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(15);
            textView.setTextSize(context.getResources().getDimension(R.dimen.dialog_txttitle_size));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(context.getResources().getColor(R.color.matco2023_buttombutton_textcolor_zero));
            recodeBtn.addView(textView, leftParams);
            recodeBtn.addView(fillView, receiredp);
            // The plain tag is the index that notifyItemClick receives. It is taken before the
            // button is added, so it equals the button's position in the row, e.g. 3 when three
            // buttons are already there.
            recodeBtn.setTag(bottomRightLayout.getChildCount());
            recodeBtn.setTag(R.id.view_tag_menu, R.string.btn_record);
            // view_record_res holds the toggle state (0 idle, 1 recording) that the click handler
            // flips; view_record_result starts at 0 and is not read in this class.
            recodeBtn.setTag(R.id.view_record_res, 0);
            recodeBtn.setTag(R.id.view_record_result, 0);
            recodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开始录制时切换为停止图标，停止录制时恢复为录制图标
                    Integer recordState;
                    // The icon and the state are flipped before the listener is notified, so the
                    // listener reads the new state from view_record_res.
                    if (((Integer) v.getTag(R.id.view_record_res)).intValue() == 0) {
                        Drawable stopDrawable = context.getResources().getDrawable(R.drawable.matco2023_bottom_record_stop);
                        stopDrawable.setBounds(0, 0, stopDrawable.getMinimumWidth(), stopDrawable.getMinimumHeight());
                        textView.setCompoundDrawables(stopDrawable, null, null, null);
                        textView.setCompoundDrawablePadding(15);
                        recordState = 1;
                    } else {
                        Drawable recordDrawable = context.getResources().getDrawable(R.drawable.matco2023_bottom_record);
                        recordDrawable.setBounds(0, 0, recordDrawable.getMinimumWidth(), recordDrawable.getMinimumHeight());
                        textView.setCompoundDrawables(recordDrawable, null, null, null);
                        textView.setCompoundDrawablePadding(15);
                        recordState = 0;
                    }
                    v.setTag(R.id.view_record_res, recordState);
                    notifyItemClick((Integer) v.getTag(), v);
                }
            });
            buttonViews.add(recodeBtn);
            bottomRightLayout.addView(recodeBtn, leftrp);
            // buttonCount now counts every listed button, visible or not.
            buttonCount = buttonViews.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the three status texts in order from data; a null or empty entry hides its view.
     * Entries after the third have no view of their own and fall through to the third, so the last
     * entry decides what it shows. A '*' anywhere in a text adds the star icon and is stripped,
     * e.g. "*Expired " shows "Expired" with the icon. The icon is not removed when a later text
     * lacks '*', and the left layout is shown here but never hidden.
     */
    public void setBottomLeftTexts(String[] data) {
        TextView view = null;
        for (int i = 0; i < data.length; i++) {
            String text = data[i];
            if (i == 0) {
                view = bottomLeftTextOne;
            } else if (i == 1) {
                view = bottomLeftTextTwo;
            } else if (i == 2) {
                view = bottomLeftTextThree;
            }
            if (view != null) {
                if (text != null && !StringUtils.isEmpty(text)) {
                    String trimmed = text.trim();
                    if (trimmed.contains("*")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.expired_star);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        view.setCompoundDrawables(drawable, null, null, null);
                        view.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
                        trimmed = trimmed.replace("*", "");
                    }
                    view.setText(trimmed);
                    view.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Gives every left title child the title_button width and height. Portrait and landscape use
     * the same dimensions.
     */
    public final void applyTitleButtonParams() {
        int orientation = getResources().getConfiguration().orientation;
        LinearLayout.LayoutParams params = null;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new LinearLayout.LayoutParams((int) getResources()
                    .getDimension(R.dimen.title_button_width), (int) getResources()
                    .getDimension(R.dimen.title_button_height));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new LinearLayout.LayoutParams((int) getResources()
                    .getDimension(R.dimen.title_button_width),
                    (int) getResources().getDimension(R.dimen.title_button_height));
        }
        if (titleLeftLayout != null) {
            for (int i = 0; i < titleLeftLayout.getChildCount(); i++) {
                titleLeftLayout.getChildAt(i).setLayoutParams(params);
            }
        }
    }

    /**
     * Clears the menu listener only if it is still the one given, so a page that has since
     * installed another listener keeps it.
     */
    public void removeMenuListener(ActivityInitListener listener) {
        if (menuClickListener == listener) {
            menuClickListener = null;
        }
    }

    /**
     * Shows the success banner with the given string resource, after removing the banner's
     * previous content. hideResultSuccess hides it again, and setBottomMenu calls that on every
     * rebuild. Any failure, such as the banner views missing from the layout, is caught and
     * printed.
     */
    public void showResultSuccess(int successText) {
        try {
            RelativeLayout resultSucessArea = (RelativeLayout) findViewById(R.id.matco2023_result_success_area);
            resultSucessArea.setVisibility(View.VISIBLE);
            LinearLayout resultSuccess = (LinearLayout) findViewById(R.id.matco2023_result_success);
            resultSuccess.removeAllViews();
            TextView btnText = titleViewFactory.createTitleText(context.getString(successText),
                    com.iwall.cybersdk.R.color.white,
                    !GDApplication.isPadXPro() && !GDApplication.isMatcoLite()
                            ? NetworkUtils.getScaledDimen(context, com.renvenix.location.R.dimen.diag_title_textsize)
                            : NetworkUtils.getScaledDimen(context, R.dimen.upgrade_center_title_textsize));
            btnText.setTextSize(context.getResources().getDimension(R.dimen.dialog_txttitle_size));
            btnText.setTypeface(Typeface.DEFAULT_BOLD);
            btnText.setTextColor(context.getResources().getColor(R.color.matco2023_bottombutton_result_success_strike));
            resultSuccess.addView(btnText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On isMaxDevice builds the texts go into the title and the bar is hidden, before
     * setBottomMenu runs and may show the bar again when buttons are given. Elsewhere the bar is
     * shown and the texts go to the bottom-left status views.
     */
    public void showTitleAndMenu(String[] stringArray, int... menunSources) {
        if (GDApplication.isMaxDevice()) {
            setBottomVisibility(View.GONE);
            setTitleTextsJoined(stringArray);
        } else {
            setBottomShown(true);
            setBottomBarTexts(stringArray);
        }
        setBottomMenu(menunSources);
    }

    /**
     * 设置标题左侧布局以及内容
     */
    public void setTitleContent(Object title) {
        // Rebuilds the title. The old title is hidden and removed, then a text or icon view is
        // built from an Integer resource id or a String, sized per device and theme, and wrapped
        // by wrapTitleView. It is then placed centred (isMaxDevice), in the left layout, or beside
        // a logo (compact title), and becomes titleItemView. Text titles get the page's
        // TitleStyler unless the title is the "other" string.
        if (titleContainer == null) {
            return;
        }
        setTitleItemVisibility(View.GONE);
        removeViews(null, titleItemView, placeholderView);
        // Default text size. isMaxDevice builds keep it unless a custom theme is on; narrow
        // screens use the smaller title size and other devices the normal one.
        int textSizeRes = R.dimen.dialog_txttitle_size;
        View layout;
        if (title instanceof Integer) {
            // Builds for which shouldUseAppName is true always show the app name, whatever title
            // was asked for.
            if (AppUtils.shouldUseAppName(context)) {
                title = com.example.tpns.R.string.app_name;
            }
            // Devices outside the max-lite and pad group take the size straight from the dimension
            // resource; the else branch scales it through NetworkUtils.getScaledDimen instead.
            if (!GDApplication.isMaxLite() && (!GDApplication.isPadXPro() || GDApplication.isPhoneOnly())) {
                if (GDApplication.isMaxDevice()) {
                    if (GDApplication.isCustomTheme()) {
                        textSizeRes = R.dimen.title_left_textsize;
                    }
                } else if (DeviceConfig.isNarrowScreen()) {
                    textSizeRes = R.dimen.title_left_textsize_min;
                } else {
                    textSizeRes = R.dimen.title_left_textsize;
                }
                layout = titleViewFactory.createTitleView((Integer) title,
                        (int) getResources().getDimension(textSizeRes));
            } else {
                if (GDApplication.isMaxDevice()) {
                    GDApplication.isCustomTheme();
                }
                layout = titleViewFactory.createTitleView((Integer) title,
                        NetworkUtils.getScaledDimen(context, R.dimen.title_left_textsize));
            }
        } else {
            if (AppUtils.shouldUseAppName(context)) {
                title = context.getResources().getString(com.example.tpns.R.string.app_name);
            }
            if (!GDApplication.isMaxLite() && !GDApplication.isPadXPro()) {
                int color = GDApplication.isMagnetiTheme() ? R.color.textcolr_002c77
                        : com.iwall.cybersdk.R.color.white;
                if (GDApplication.isMaxDevice()) {
                    if (GDApplication.isCustomTheme()) {
                        textSizeRes = R.dimen.title_left_textsize;
                    }
                } else if (DeviceConfig.isNarrowScreen()) {
                    textSizeRes = R.dimen.title_left_textsize_min;
                } else {
                    textSizeRes = R.dimen.title_left_textsize;
                }
                layout = titleViewFactory.createTitleText((String) title, color,
                        (int) getResources().getDimension(textSizeRes));
            } else {
                if (GDApplication.isMaxDevice()) {
                    GDApplication.isCustomTheme();
                }
                layout = titleViewFactory.createTitleText((String) title, com.iwall.cybersdk.R.color.white,
                        NetworkUtils.getScaledDimen(context, R.dimen.title_left_textsize));
            }
        }
        // Tablets give text titles a 1000 px minimum width and left gravity; the styled look
        // (isMatcoStyle) also makes them bold and upper case.
        if (layout instanceof TextView) {
            if (DeviceConfig.isTablet()) {
                TextView textView = (TextView) layout;
                textView.setMinimumWidth(1000);
                textView.setGravity(Gravity.LEFT);
            }
            if (NetworkUtils.isMatcoStyle()) {
                TextView textView = (TextView) layout;
                textView.setTypeface(null, Typeface.BOLD);
                textView.setAllCaps(true);
            }
        }
        if (layout != null && titleContainer != null) {
            // The "other" string is exempt from the page's styler, so it keeps the base look.
            if (getTitleStyler() != null && layout instanceof TextView
                    && (!(title instanceof Integer) || ((Integer) title).intValue() != com.launch.core.R.string.other)) {
                getTitleStyler().apply((TextView) layout);
            }
            View wrapped = wrapTitleView(layout);
            // The ad strip is rebuilt each time the title changes, replacing the previous strip.
            updateAdTip();
            // padx返回按钮
            if ((GDApplication.isPadXPro() || AppUtils.isTabletDevice(context) || AppUtils.isGreyTheme(context)
                    || GDApplication.isVariantS() || GDApplication.isVariantT())
                    && layout instanceof TextView && !(this instanceof HomePageActivityNew)) {
                // On these devices and themes a text title, except on the home page, doubles as a
                // back button: it gets the back arrow, and a tap runs onBackClick, which replays
                // the back key.
                TextView textView = (TextView) layout;
                Drawable drawable = context.getResources().getDrawable(R.drawable.padx_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawablePadding(NetworkUtils.getScaledDimen(context, R.dimen.dp_20));
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick(null);
                    }
                });
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            boolean isOther = title instanceof Integer && ((Integer) title).intValue() == com.launch.core.R.string.other;
            // isMaxDevice builds centre the title with 200 px side margins. It starts hidden while
            // a middle view is visible, so the two don't overlap.
            if (GDApplication.isMaxDevice()) {
                if (layout instanceof TextView) {
                    ((TextView) layout).setGravity(Gravity.CENTER);
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMargins(200, 0, 200, 0);
                titleContainer.addView(wrapped, params);
                if (titleMiddleView != null && titleMiddleView.getVisibility() == View.VISIBLE) {
                    wrapped.setVisibility(View.GONE);
                } else {
                    wrapped.setVisibility(View.VISIBLE);
                }
            } else if (!AppUtils.isCompactTitle(context)) {
                // With this theme the home page shows only the head image in the left layout, and
                // its normal title is never added.
                if (GDApplication.isEuroV3Theme() && this instanceof HomePageActivityNew && !isOther) {
                    titleLeftLayout.removeAllViews();
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.eurov3_head_image);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL);
                    params1.setMargins(10, 5, 10, 5);
                    titleLeftLayout.addView(imageView, params1);
                } else if (!GDApplication.isEsTheme() || !(this instanceof HomePageActivityNew) || isOther) {
                    // Reached unless the es theme is on the home page with a normal title; that
                    // case (the last else) shows only its head image. This theme branch puts the
                    // logo on the left and the title in the container with 100 and 200 px margins.
                    if (GDApplication.isMagnetiTheme() && !isOther) {
                        titleLeftLayout.removeAllViews();
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.ic_magneti_left);
                        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params3.addRule(RelativeLayout.CENTER_VERTICAL);
                        params3.setMargins(10, 5, 10, 5);
                        titleLeftLayout.addView(imageView, params3);
                        params.addRule(RelativeLayout.LEFT_OF);
                        params.setMargins(100, 0, 200, 0);
                        titleContainer.addView(wrapped, params);
                    } else if (GDApplication.isPhoenixTheme() && this instanceof HomePageActivityNew) {
                        // On the home page the "other" title sits in the container over the title
                        // bar background; any other title is replaced by the theme's logo on a
                        // white bar and is not added.
                        if (isOther) {
                            titleLeftLayout.removeAllViews();
                            params.addRule(RelativeLayout.LEFT_OF);
                            params.setMargins(10, 0, 200, 0);
                            titleContainer.addView(wrapped, params);
                            titleContainer.setBackgroundResource(R.drawable.title_bar_bg);
                        } else {
                            titleLeftLayout.removeAllViews();
                            ImageView imageView = new ImageView(context);
                            imageView.setImageResource(R.drawable.ic_phoenix_left);
                            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params3.addRule(RelativeLayout.CENTER_VERTICAL);
                            params3.setMargins(10, 5, 10, 5);
                            titleLeftLayout.addView(imageView, params3);
                            titleContainer.setBackgroundResource(com.iwall.cybersdk.R.color.white);
                        }
                    } else {
                        // Default layout: the left layout holds the title, preceded by the
                        // animated launch icon when enabled. A tap on that icon stops speech and
                        // shows the dialog DialogManager keeps under id -2, if there is one.
                        titleLeftLayout.removeAllViews();
                        if (AppUtils.isLaunchAnimTheme(context) || AppUtils.isLaunchAnimEnabled(context)) {
                            littleLaunchView = new ImageView(context);
                            littleLaunchView.setPadding(20, 0, 0, 0);
                            littleLaunchView.setImageResource(R.drawable.little_launch);
                            ((AnimationDrawable) littleLaunchView.getDrawable()).start();
                            titleLeftLayout.addView(littleLaunchView);
                            littleLaunchView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SpeechManager.getInstance().stop();
                                    ManagedDialog dialog = DialogManager.getInstance().getDialog(-2);
                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                }
                            });
                        }
                        titleLeftLayout.addView(wrapped);
                    }
                } else {
                    titleLeftLayout.removeAllViews();
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.es_head_image);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    params2.setMargins(10, 5, 10, 5);
                    titleLeftLayout.addView(imageView, params2);
                }
            } else {
                // Compact title: a logo that opens an introduction web page in ReportSigleActivity
                // comes first, with fast repeated taps ignored, and the title follows with 200 px
                // margins. The old logo is removed first so repeated calls don't stack logos.
                removeViews(null, titleLogoView);
                ImageView imageView = new ImageView(context);
                titleLogoView = imageView;
                imageView.setImageResource(R.drawable.ic_red_left);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER_VERTICAL;
                float density = context.getResources().getDisplayMetrics().density;
                // Padding is title_margin in px divided by the density, e.g. 30 px at density 1.5
                // gives 20.
                int padding = (int) (context.getResources().getDimensionPixelSize(R.dimen.title_margin) / density);
                imageView.setPadding(padding, padding, 60, 0);
                imageView.setLayoutParams(param);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isFastClick()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("fragment_name", UniversityWebViewFragment.class.getName());
                        intent.putExtra("title", context.getString(R.string.regist_merchant_company_intro));
                        intent.putExtra("url", "https://redirect.example/v1/redirect.php?pp=uiblue&uc=1");
                        navigateInMain(ReportSigleActivity.class, intent);
                    }
                });
                titleContainer.addView(imageView);
                params.addRule(RelativeLayout.LEFT_OF);
                params.setMargins(200, 0, 200, 0);
                titleContainer.addView(wrapped, params);
            }
            // Stored so that the next call, and setTitleItemVisibility, can reach the view that
            // was actually added.
            titleItemView = wrapped;
        }
        // Custom themes put a home button in the left layout on every page except these four. Its
        // view_tag_menu tag R.attr.home_btn is what onRightMenuClick and setHomeButtonEnabled look
        // for. While the alert dialog manager is showing, the whole left layout is hidden.
        if (GDApplication.isCustomTheme() && !(this instanceof CarIconActivity) && !(this instanceof HomePageActivityNew)
                && !(this instanceof ToolBoxActivity) && !(this instanceof ToolBoxSoftActivity)) {
            setLeftMenuButtons(AppUtils.resolveAttrResourceId(context, R.attr.home_btn));
            if (titleLeftLayout.getChildAt(0) != null) {
                // 在设置完按钮后,给左按钮设置标记
                titleLeftLayout.getChildAt(0).setTag(R.id.view_tag_menu, R.attr.home_btn);
            }
            if (AlertDialogManager.getInstance().isShowing()) {
                hideLeftLayout();
            }
        }
    }

    /**
     * 文本设置到标题显示
     */
    public void setBottomBarTexts(String[] texts) {
        // The three status texts are hidden first, so a null array just clears them; isMaxDevice
        // builds join the texts into the title instead.
        hideBottomTexts();
        if (texts == null) {
            return;
        }
        if (GDApplication.isMaxDevice()) {
            setTitleTextsJoined(texts);
        } else {
            setBottomLeftTexts(texts);
        }
    }

    public void openFragment(String fragmentName) {
        addFragment(fragmentName, null);
    }

    public void setupLeftButton() {
        // Only when isMatcoMode is on and the parent is MainActivity. The left button is tagged
        // matco_left_button, which setLeftButtonVisible uses to find it, and is wired to the
        // parent's popup listener; on max-lite the tap target is the inner top_layout icon. Fast
        // repeated taps are dropped, and the badge count is refreshed at once.
        if (AppUtils.isMatcoMode(context) && getParent() instanceof MainActivity) {
            leftButton = createLeftOrRightTitle(true);
            leftButton.setTag("matco_left_button");
            titleContainer.addView(leftButton);
            final MenuPopup.PopupListener listener = ((MainActivity) getParent()).getPopupListener();
            View targetView = GDApplication.isMaxLite()
                    ? leftButton.findViewById(R.id.top_layout)
                    : leftButton;
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isFastClick()) {
                        listener.onOpen();
                        // With restore enabled, the parent also reopens this page's class in its
                        // panel after opening the popup.
                        if (getParent() != null && isRestoreEnabled()) {
                            ((MainActivity) getParent()).startActivityInPanel(BaseActivity.this.getClass(), null);
                        }
                    }
                }
            });
            updateBadgeCountFromSerial();
        }
    }

    /**
     * Resizes the right-hand title children. The width is title_button_width when web_theme_color
     * is set, else min(150, title_button_width), e.g. a 180 px dimension gives 150 without a theme
     * colour. A custom right view (rightMenuView) stops all resizing.
     */
    public final void updateTitleButtonLayout() {
        int orientation = getResources().getConfiguration().orientation;
        int buttonWidth = (int) getResources().getDimension(R.dimen.title_button_width);
        int width = 150;
        if (buttonWidth < 150) {
            width = (int) getResources().getDimension(R.dimen.title_button_width);
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        int theme = store.getInt("web_theme_color", 0);
        LinearLayout.LayoutParams params;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rightMenuView == null) {
                params = new LinearLayout.LayoutParams(theme != 0
                        ? (int) getResources().getDimension(R.dimen.title_button_width) : width,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = null;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the themed width shrinks with the share (33%: minus 60 px and the left
            // part hidden; 50%: minus 40 px) and the left part shows at 50, 67 and 100%.
            int count = (int) getResources().getDimension(R.dimen.title_button_width);
            int percent = getWindowPercent();
            if (percent == 33) {
                setTitleLeftVisible(false);
                count -= 60;
            } else if (percent == 50) {
                setTitleLeftVisible(true);
                count -= 40;
            } else if (percent == 67 || percent == 100) {
                setTitleLeftVisible(true);
            }
            params = new LinearLayout.LayoutParams(theme != 0 ? count : width, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = null;
        }
        if (rightMenuView == null && titleRightLayout != null && titleRightLayoutPlus != null) {
            for (int i = 0; i < titleRightLayout.getChildCount(); i++) {
                titleRightLayout.getChildAt(i).setLayoutParams(params);
            }
            for (int i = 0; i < titleRightLayoutPlus.getChildCount(); i++) {
                titleRightLayoutPlus.getChildAt(i).setLayoutParams(params);
            }
        }
    }

    public void setTitleTextsRaw(String[] texts) {
        setBottomLeftTexts(texts);
    }

    /** Adds the fragment (no arguments) to the page's container. */
    public void addFragment(String fragmentName) {
        addFragment(fragmentName, null);
    }

    /**
     * Adds the fragment with its arguments to the page's container; with addToBackStack the back
     * key takes it away again.
     */
    public void addFragment(String fragmentName, Bundle args, boolean addToBackStack) {
        // Tagged with its class name and added on top of whatever layout_fragment_contanier holds.
        // The arguments also go to setBundle when the fragment is a BaseFragment, and with
        // addToBackStack the entry carries the same name.
        Fragment fragment = Fragment.instantiate(context, fragmentName, args);
        if (args != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBundle(args);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .add(R.id.layout_fragment_contanier, fragment, fragmentName);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commit();
    }

    /**
     * Same add without a back-stack entry, so the back key does not remove it.
     */
    public void addFragment(String fragmentName, Bundle args) {
        Fragment fragment = Fragment.instantiate(context, fragmentName, args);
        if (args != null) {
            ((BaseFragment) fragment).setBundle(args);
        }
        getFragmentManager()
                .beginTransaction()
                .add(R.id.layout_fragment_contanier, fragment, fragmentName)
                .commit();
    }

    /**
     * Makes the title bar a long-press detector. ACTION_DOWN stores the point and starts a timer
     * that sets longPressed after delay ms, and a move farther than 20 px cancels it. Any other
     * action (up, cancel) resets the gesture helper if the press had lasted, clears the flag and
     * cancels the timer. The listener returns true, so it consumes every touch it receives.
     */
    public final void setupLongPressListener(final long delay) {
        ViewGroup container = titleContainer;
        if (container == null) {
            return;
        }
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (longPressed) {
                            GestureHelper.resetGesture(context);
                        }
                        longPressed = false;
                        if (longPressTimer == null) {
                            return true;
                        }
                        longPressTimer.cancel();
                    } else {
                        // Straight-line distance from the down point, e.g. 12 px right and 16 px
                        // down is exactly 20 and still counts as holding.
                        double moveDist = Math.sqrt((event.getX() - touchX) * (event.getX() - touchX)
                                + (event.getY() - touchY) * (event.getY() - touchY));
                        if (moveDist > 20.0 && longPressTimer != null) {
                            longPressTimer.cancel();
                            longPressTimer = null;
                        }
                        return true;
                    }
                    longPressTimer = null;
                } else {
                    touchX = event.getX();
                    touchY = event.getY();
                    longPressTimer = new Timer();
                    longPressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            longPressed = true;
                        }
                    }, delay);
                }
                return true;
            }
        });
    }

    /**
     * 设置右按钮
     *
     * @param drawables 要显示图标资源id数组
     */
    public void setRightButtons(int... drawables) {
        // On isMaxDevice builds, a lone home icon is ignored, and an icon set whose first id has
        // view type 0 becomes the popup menu (on the home page nothing is shown). Everything else
        // goes to setRightButtonsInternal.
        if (GDApplication.isMaxDevice() && drawables != null && drawables.length == 1
                && drawables[0] == R.drawable.select_right_top_btn_home) {
            return;
        }
        if (GDApplication.isMaxDevice()) {
            if (drawables == null || drawables.length <= 0) {
                return;
            }
            if (titleViewFactory.getViewType(drawables[0]) == 0 && drawables[0] != 0) {
                if (!(this instanceof HomePageActivityNew)) {
                    setRightPopupMenu(drawables);
                }
                return;
            }
        }
        setRightButtonsInternal(drawables);
    }

    public void updateBadgeCountFromSerial() {
        // Runs only while the page is shown and the left badge exists. It shows the heavy-duty
        // count when the heavy serial is a heavy-duty one and there is no car serial, the car
        // count when there is a car serial and no heavy serial, and the sum otherwise. E.g. car 3
        // and heavy 2 with only a car serial show 3; with both serials they show 5.
        if (badgeView != null && resumed) {
            int carNumber = PreferenceStore.getInstance(context).getInt(AppUtils.getVehicleCountKey(), 0);
            int heavyNumber = PreferenceStore.getInstance(context).getInt(AppUtils.getHeavyCountKey(), 0);
            int allUnDownload = carNumber + heavyNumber;
            String carSerial = PreferenceStore.getInstance(context).getString("carSerialNo");
            String heavySerial = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
            if (AppUtils.isHeavyDutySerial(heavySerial, context) && "".equals(carSerial)) {
                carNumber = heavyNumber;
            } else if (!"".equals(heavySerial) || "".equals(carSerial)) {
                carNumber = allUnDownload;
            }
            setBadgeCount(carNumber);
        }
    }

    public void addRightFragment(String fragmentName) {
        addRightFragmentWithArgs(fragmentName, null);
    }

    /**
     * 设置标题
     *
     * @param customTitle 标题资源id
     * @param menuHead    标题中间菜单的资源id
     * @param middleId    中间layout的布局ID
     * @param drawables   右侧按钮组，标题右侧的按钮资源数组
     */
    public void setupTitleView(Integer customTitle, int menuHead, int middleId, int... drawables) {
        // The middle view is built from menuHead by the title factory, and the content layout is
        // inflated without a parent; setContentView(int) calls this with 0 for both ids.
        setupTitleLayout(customTitle, titleViewFactory.createTitleView(menuHead),
                inflater.inflate(middleId, null), drawables);
    }

    /**
     * 设置新的右按钮
     *
     * @param drawables 右按钮资源数组
     */
    public final void setRightButtonsInternal(int... drawables) {
        // Empties the right layout and forgets any custom right view, so sizes are managed here
        // again. An empty list stops right after that clearing.
        removeViews(titleRightLayout, placeholderView);
        rightMenuView = null;
        int length = drawables == null ? 0 : drawables.length;
        if (length == 0) {
            return;
        }
        // A first entry of -1 only shows the layout and 0 adds no icons. Otherwise each icon gets
        // its index as tag and its drawable id as view_tag_menu, and a tap reaches notifyMenuClick
        // with that index.
        if (titleRightLayout != null && drawables[0] == -1) {
            titleRightLayout.setVisibility(View.VISIBLE);
        }
        if (titleRightLayout != null && drawables[0] != 0 && drawables[0] != -1) {
            titleRightLayout.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < length; i++) {
                View target = titleViewFactory.createIconView(drawables[i]);
                target.setTag(i);
                target.setTag(R.id.view_tag_menu, drawables[i]);
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuClick((Integer) v.getTag(), v);
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                titleRightLayout.addView(target, params);
            }
        }
        // Then the quick-support button is appended when the page allows menus and icon-only mode
        // is on. Otherwise the message button is appended only when no IM icon is among the ids
        // and none of the listed editions, themes or device types applies.
        if (canShowMenu() && AppUtils.isIconOnly()) {
            addQuickSupportButton();
        } else if (!AppUtils.isDirectIm(context) && !AppUtils.isImDisabled(context) && bottomEnabled
                && !(this instanceof com.renvenix.im.OnlineServiceActivity) && !AppUtils.isPhoneLayout(context) && !GDApplication.isPhoenixTheme()) {
            boolean hasImMenu = false;
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] == R.drawable.select_right_top_btn_immediate_im
                        || drawables[i] == R.drawable.select_right_top_btn_immediate_im_gray) {
                    hasImMenu = true;
                    break;
                }
            }
            if (!hasImMenu && !AppUtils.isTabletDevice(context) && !GDApplication.isPhoneOnly()
                    && !GDApplication.isMaxDevice() && !GDApplication.isLiteEdition()
                    && !AppUtils.isEcoMode(context) && !GDApplication.isBasicEdition() && canShowMenu()) {
                addMessageButton();
            }
        }
        // Right-hand sizes are left untouched when isMatcoMode is on.
        if (!AppUtils.isMatcoMode(context)) {
            updateTitleButtonLayout();
        }
    }

    /**
     * Maps a width to a screen share: above 90% is 100, above 60% is 67, 40% and up is 50, below
     * that 33. E.g. 800 px on a 1920 px screen is 41% and maps to 50. The width is stored even
     * when it is 0 or less, but such widths change nothing else.
     */
    public final void setWindowWidth(int w, boolean needRefresh) {
        this.windowHeight = w;
        if (w > 0) {
            int percent = w * 100 / DensityUtils.getScreenSize(this)[0];
            Log.d("MM5", "windowPercent" + percent);
            int newPercent;
            if (percent > 90) {
                inMultiWindow = false;
                newPercent = 100;
            } else if (percent > 60) {
                newPercent = 67;
                inMultiWindow = true;
            } else if (percent >= 40) {
                inMultiWindow = true;
                newPercent = 50;
            } else {
                newPercent = 33;
                inMultiWindow = true;
            }
            // Devices with landscape lock stay landscape at 67 or 100% and follow the sensor at 50
            // or 33%.
            if (DeviceConfig.isLandscapeLocked()) {
                if (newPercent > 50) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
            int lastWindowPercent = windowPercent;
            // With needRefresh, an unchanged share returns before the title factory is touched. A
            // changed share is reported to the size listener and to onWindowPercentChanged.
            // Without needRefresh the share and factory are updated silently.
            if (newPercent == lastWindowPercent && needRefresh) {
                return;
            }
            windowPercent = newPercent;
            if (titleViewFactory != null) {
                titleViewFactory.setCompactMode(inMultiWindow);
                titleViewFactory.setWindowPercent(newPercent);
            }
            if (needRefresh) {
                lastWindowHeight = w;
                if (sizeListener != null) {
                    sizeListener.onSizeChange(newPercent, lastWindowPercent);
                }
                onWindowPercentChanged(newPercent, lastWindowPercent);
            }
        }
    }

    public void addRightFragmentWithArgs(String fragmentName, Bundle args) {
        Fragment fragment = Fragment.instantiate(context, fragmentName, args);
        getFragmentManager()
                .beginTransaction().add(R.id.layout_fragment_contanier_right, fragment, fragmentName)
                .commit();
    }

    /**
     * Runs at most once per page: the first call sets layoutBusy and every later call returns at
     * once, so a second setContentView(int) changes nothing. The steps go left button (when
     * enabled), title, middle view, right buttons, then the content view.
     */
    public void setupTitleLayout(Object title, View menuHead, View middle, int... drawables) {
        boolean busy = layoutBusy;
        if (busy) {
            return;
        }
        layoutBusy = !busy;
        if (leftButtonEnabled) {
            setupLeftButton();
        }
        setTitleContent(title);
        resetTitleMiddleMenu(menuHead);
        setRightButtons(drawables);
        setContentView(middle);
    }

    /**
     * Rebuilds the secondary right layout from an ordered map whose key becomes the view's tag and
     * whose value is a drawable or string id. View type 1 gives a text on the button background,
     * others an icon. Every tap is reported as id 999, so the listener tells items apart by the
     * view's tag. A null or empty map hides the layout.
     */
    public void setRightMenuItems(LinkedHashMap<String, Integer> menuList) {
        removeViews(titleRightLayoutPlus);
        int length = menuList == null ? -1 : menuList.size();
        if (titleRightLayoutPlus != null) {
            titleRightLayoutPlus.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            if (length > 0) {
                for (Map.Entry<String, Integer> entry : menuList.entrySet()) {
                    Integer drawables = entry.getValue();
                    View target;
                    if (titleViewFactory.getViewType(drawables.intValue()) == 1) {
                        RelativeLayout buttonLayout = new RelativeLayout(this);
                        target = buttonLayout;
                        ImageView imageView = new ImageView(this);
                        imageView.setImageResource(R.drawable.title_button_bg_selector);
                        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        p1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        buttonLayout.addView(imageView, p1);
                        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        buttonLayout.addView(titleViewFactory.createTitleText(getString(drawables.intValue()),
                                com.iwall.cybersdk.R.color.white, 20), p2);
                    } else {
                        target = titleViewFactory.createIconView(drawables);
                    }
                    target.setTag(entry.getKey());
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyMenuClick(999, v);
                        }
                    });
                    titleRightLayoutPlus.addView(target, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }
            updateTitleButtonLayout();
        }
    }

    /**
     * Appends the message button. With web chat a tap runs openChats; otherwise, when the login
     * permission check passes, it opens the online service page. The badge inside the button is
     * kept in messageBadge, refreshed at once and returned.
     */
    public TextView addMessageButton() {
        View view = inflater.inflate(R.layout.title_right_msg_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isWebChatEnabled(context)) {
                    openChats();
                } else if (PermissionUtils.hasPermission(BaseActivity.this, PermissionUtils.TIP_LOGIN)) {
                    startActivity(new Intent(BaseActivity.this, com.renvenix.im.OnlineServiceActivity.class));
                }
            }
        });
        // These variants empty the right layout first, so the message button stands alone there.
        if (GDApplication.isVariantS() || GDApplication.isVariantT()) {
            titleRightLayout.removeAllViews();
        }
        titleRightLayout.addView(view, titleRightLayout.getChildCount());
        updateTitleButtonLayout();
        messageBadge = (TextView) view.findViewById(R.id.tips);
        updateMessageBadge();
        return messageBadge;
    }

    /**
     * 设置标题
     *
     * @param customTitle 标题文本
     * @param menuHead    标题中间菜单的资源id
     * @param middleId    中间layout的布局ID
     * @param drawables   右侧按钮组，标题右侧的按钮资源数组
     */
    public void setupTitleString(String customTitle, int menuHead, int middleId, int... drawables) {
        setupTitleLayout(customTitle, titleViewFactory.createTitleView(menuHead),
                inflater.inflate(middleId, null), drawables);
    }

    /**
     * Does nothing while no item listener is set.
     */
    public void notifyItemClick(int id, View view) {
        ItemClickListener listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(id, view);
        }
    }

    /**
     * Uses the message button's layout with the quick-support icon; a tap starts remote quick
     * support and logs a tracking event.
     */
    public TextView addQuickSupportButton() {
        View view = inflater.inflate(R.layout.title_right_msg_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteSupport.getInstance().start(BaseActivity.this, RemoteSupport.MODE_QUICK_SUPPORT);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "远程控制 快速支持");
            }
        });
        if (GDApplication.isVariantS() || GDApplication.isVariantT()) {
            titleRightLayout.removeAllViews();
        }
        titleRightLayout.addView(view, titleRightLayout.getChildCount());
        updateTitleButtonLayout();
        ((ImageView) view.findViewById(R.id.im_msg)).setImageResource(R.drawable.select_right_top_btn_quick_support);
        // Returns the messageBadge field as it stands; this button's own badge view is not looked
        // up.
        return messageBadge;
    }

    public void notifyMenuClick(int id, View v) {
        ActivityInitListener listener = menuClickListener;
        if (listener != null) {
            listener.onMenuItemClick(id, v);
        }
    }

    public void checkSimulationTags() {
        if (titleLeftLayout != null) {
            for (int i = 0; i < titleLeftLayout.getChildCount(); i++) {
                "IS_IN_SIMULATION".equals(titleLeftLayout.getChildAt(i).getTag());
            }
        }
    }

    /**
     * Read by setupTitleLayout, so it has to be set before the page's first layout call.
     */
    public void setLeftButtonEnabled(Boolean enabled) {
        leftButtonEnabled = enabled;
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        this.activityResultHandler = handler;
    }

    /**
     * 取消正在进行的请求
     */
    public void cancelRequest(int what) {
        httpRequester.cancel(what);
    }

    /**
     * From API 24 up (where multi-window exists) and while not finishing. A page inside a parent
     * asks the parent; a top-level page calls the override below, which means windowPercent !=
     * 100.
     */
    public boolean isMultiWindow() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !isFinishing()) {
            if (getParent() != null) {
                return getParent().isInMultiWindowMode();
            }
            return isInMultiWindowMode();
        }
        return false;
    }

    /**
     * isPadXPro only: the content sits between head and bottom bar, with the integer padding
     * resource as its side margins and no background.
     */
    public void updateContainerMidParams() {
        if (containerMid != null && GDApplication.isPadXPro()) {
            containerMid.setBackgroundResource(0);
            int padHorizontal = getResources().getInteger(R.integer.padxpro_main_padding_left_right);
            RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomParam.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            bottomParam.addRule(RelativeLayout.BELOW, R.id.layout_head);
            bottomParam.setMargins(padHorizontal, 0, padHorizontal, 0);
            containerMid.setLayoutParams(bottomParam);
        }
    }

    /**
     * target, if given, is emptied. The listed views are always removed from titleContainer, not
     * from target, and null entries are skipped.
     */
    public void removeViews(ViewGroup target, View... views) {
        if (target != null) {
            target.removeAllViews();
        }
        if (views != null && views.length > 0) {
            for (int i = views.length - 1; i >= 0; i--) {
                if (views[i] != null) {
                    titleContainer.removeView(views[i]);
                }
            }
        }
    }

    /**
     * True only for a DiagnoseActivity with a live diagnose controller, when MainActivity is on
     * the diagnose tab or the controller's status is 0. The bottom-bar methods keep the bar hidden
     * while it is true.
     */
    public boolean isDiagnoseInProgress() {
        return this instanceof DiagnoseActivity
                && DiagnoseController.getInstance().getDiagnoseController() != null
                && (MainActivity.isDiagnoseTab()
                || DiagnoseController.getInstance().getDiagnoseController().getDiagnoseStatue() == 0);
    }

    /**
     * The content sits between head and bottom bar, with a bottom margin of homepage_magin_bottom
     * converted as dp.
     */
    public void resetContainerMidLayout() {
        if (containerMid != null) {
            RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomParam.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            bottomParam.addRule(RelativeLayout.BELOW, R.id.layout_head);
            bottomParam.setMargins(0, 0, 0,
                    DensityUtils.dpToPx(NetworkUtils.getScaledDimen(this, R.dimen.homepage_magin_bottom)));
            containerMid.setLayoutParams(bottomParam);
        }
    }

    public void dismissPopup() {
        Dialog dialog = this.popupDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isZeroValue(int flags) {
        return flags == 0;
    }

    public void resetContainerMidBackground(boolean needResetLayParams) {
        if (containerMid != null) {
            containerMid.setBackgroundResource(0);
            if (needResetLayParams) {
                RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bottomParam.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
                bottomParam.addRule(RelativeLayout.BELOW, R.id.layout_head);
                bottomParam.setMargins(0, 0, 0, 0);
                containerMid.setLayoutParams(bottomParam);
            }
        }
    }

    public void refreshBottomLayout() {
        layoutBottomButtons();
    }

    public void setMainBackgroundRes(int id) {
        View view = findViewById(R.id.main);
        if (view != null) {
            view.setBackgroundResource(AppUtils.resolveAttrResourceId(this, id));
        }
    }

    /**
     * Uses exact class checks, not instanceof. A plain TextView gets side padding and a plain
     * ImageView padding all round; anything else, subclasses included, is put into a centred
     * LinearLayout with side padding. Callers must add the returned view, not the argument.
     */
    public View wrapTitleView(View view) {
        Class<?> aClass = view.getClass();
        int paddingH = (int) getResources().getDimension(R.dimen.dp_12);
        int paddingV = (int) getResources().getDimension(R.dimen.dp_14);
        if (aClass.equals(TextView.class)) {
            view.setPadding(paddingH, 0, paddingH, 0);
            return view;
        }
        if (aClass.equals(ImageView.class)) {
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
            return view;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(paddingH, 0, paddingH, 0);
        layout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void setBottomRightButtons(HomeButton... buttons) {
        if (buttons != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (bottomRightLayout == null) {
                bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_layout);
            }
            bottomRightLayout.removeAllViews();
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT).setMargins(5, 5, 5, 5);
            if (buttons.length > 0) {
                HomeButton childButton = buttons[0];
                bottomRightLayout.setGravity(Gravity.RIGHT);
                TextView button = (TextView) getLayoutInflater().inflate(R.layout.layout_button_item, null);
                throw null;
            }
        }
    }

    /**
     * An old instance under the same tag is detached in its own transaction, then the container is
     * replaced by a fresh instance. Both commit allowing state loss, so they may run after the
     * state is saved.
     */
    public void replaceFragment(String fragmentName) {
        Fragment old = fragmentManager.findFragmentByTag(fragmentName);
        if (old != null) {
            getFragmentManager().beginTransaction().detach(old).commitAllowingStateLoss();
        }
        Fragment fragment = Fragment.instantiate(context, fragmentName);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, fragment, fragmentName);
        transaction.commitAllowingStateLoss();
    }

    public final void setBottomVisibility(int visibility) {
        // 多车系一键诊断模式下诊断页不显示底栏
        if (MainActivity.isDiagnoseMode() && this instanceof DiagnoseActivity && !EcoFlags.enabled
                && visibility == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(visibility);
        }
        // Records the requested state, not the applied one: in the forced-hidden diagnose case
        // bottomVisible is still true.
        bottomVisible = visibility == View.VISIBLE;
    }

    public void replaceFragmentWithArgs(String fragmentName, Bundle args, boolean addToBackStack) {
        Fragment old = fragmentManager.findFragmentByTag(fragmentName);
        if (old != null) {
            getFragmentManager().beginTransaction().detach(old).commitAllowingStateLoss();
        }
        Fragment fragment = Fragment.instantiate(context, fragmentName, args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, fragment, fragmentName);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replays a back key down through onKeyDown, so pages that handle the key handle title back
     * taps the same way.
     */
    public void onBackClick(View view) {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public void setBottomShown(boolean shown) {
        setBottomVisibility(shown && !isDiagnoseInProgress() ? View.VISIBLE : View.GONE);
    }

    public void hideNewSessionIcons() {
        if (findViewById(R.id.new_session_left) != null && findViewById(R.id.new_session_right) != null) {
            ((ImageView) findViewById(R.id.new_session_left)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.new_session_right)).setVisibility(View.GONE);
        }
        MainActivity.setNewSessionVisible(false);
    }

    /**
     * Joins the non-empty texts, each followed by two spaces, e.g. {"A", null, "B"} gives "A  B
     * ". When nothing remains, the title is left unchanged.
     */
    public final void setTitleTextsJoined(String[] texts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null && !texts[i].isEmpty()) {
                builder.append(texts[i]);
                builder.append("  ");
            }
        }
        if (!StringUtils.isEmpty(builder.toString())) {
            setTitleContent(builder.toString());
        }
    }

    /**
     * Marks bottom button i selected (enabled true) or not. The state is stored under the Integer
     * index, then a background is chosen by theme; out-of-range indexes are ignored. In the 2023
     * new style and the styled look the selected case returns after its own background, and the
     * styled look also turns the text black. Deselecting in the styled look re-lays the whole bar.
     */
    public void setButtonState(int i, boolean enabled) {
        if (buttonViews.size() <= i) {
            return;
        }
        View button = buttonViews.get(i);
        if (button != null) {
            buttonStates.put(i, enabled);
            int defaultLiteBg = R.drawable.bottom_button_bg_selector_maxlite2023;
            if (enabled) {
                int resId;
                if (AppUtils.isMatco2023Theme()) {
                    if (GDApplication.isNewStyle()) {
                        button.setBackground(NetworkUtils.isLiteStyle()
                                ? ContextCompat.getDrawable(context, R.drawable.bottom_button_bg_selector_maxlite2023)
                                : ContextCompat.getDrawable(context, R.drawable.bottom_btn_bg_press_selector));
                        return;
                    }
                    if (NetworkUtils.isMatcoStyle()) {
                        button.setBackgroundResource(R.drawable.matco_bottom_button_bg_white_checked);
                        ((TextView) ((RelativeLayout) button).getChildAt(0))
                                .setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                        return;
                    }
                    resId = AppUtils.resolveAttrResourceId(this, R.attr.bottom_button_bg_pressed);
                } else if (!AppUtils.isWhiteTheme(context) && !AppUtils.isEuroTheme(context)) {
                    resId = com.launch.core.R.drawable.bottom_button_bg_pressed;
                } else {
                    resId = AppUtils.resolveAttrResourceId(this, R.attr.bottom_button_bg_pressed);
                }
                button.setBackgroundResource(resId);
            } else {
                if (AppUtils.isMatco2023Theme()) {
                    if (NetworkUtils.isMatcoStyle()) {
                        button.setBackgroundResource(!NetworkUtils.isLiteStyle()
                                ? R.drawable.bottom_button_bg_selector_matco2023 : defaultLiteBg);
                        layoutBottomButtons();
                    } else {
                        button.setBackgroundDrawable(AppUtils.createButtonSelector(this, false));
                    }
                } else {
                    button.setBackgroundResource(!AppUtils.isWhiteTheme(context) && !AppUtils.isEuroTheme(context)
                            ? com.launch.core.R.drawable.bottom_button_bg
                            : AppUtils.resolveAttrResourceId(this, R.attr.bottom_button_bg));
                }
                if (!button.isEnabled()) {
                    button.setEnabled(false);
                }
            }
        }
    }

    public void hideBottomLayout() {
        if (bottomLayout != null) {
            setBottomVisibility(View.GONE);
        }
    }

    /**
     * Hook from setWindowWidth after the share changes; an override should keep the right-button
     * resize.
     */
    public void onWindowPercentChanged(int windowPercent, int lastWindowPercent) {
        updateTitleButtonLayout();
    }

    /**
     * The same as setButtonState for every button whose text matches, stored under the text. The
     * continue statements let several buttons with the same text each be handled.
     */
    public void setButtonStateByText(String buttonText, boolean enabled) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            if (buttonText.equals(textView.getText().toString())) {
                View button = buttonViews.get(i);
                if (button != null) {
                    buttonStates.put(buttonText, enabled);
                    int liteBg = R.drawable.bottom_button_bg_selector_maxlite2023;
                    if (enabled) {
                        int resId;
                        if (AppUtils.isMatco2023Theme()) {
                            if (GDApplication.isNewStyle()) {
                                if (!NetworkUtils.isLiteStyle()) {
                                    liteBg = R.drawable.bottom_btn_bg_press_selector;
                                }
                                button.setBackground(ContextCompat.getDrawable(context, liteBg));
                                // This continue skips only to the next button, so each matching
                                // button gets the same treatment.
                                continue;
                            }
                            if (NetworkUtils.isMatcoStyle()) {
                                button.setBackgroundResource(R.drawable.matco_bottom_button_bg_white_checked);
                                textView.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                                continue;
                            }
                            resId = AppUtils.resolveAttrResourceId(this, R.attr.bottom_button_bg_pressed);
                        } else if (!AppUtils.isWhiteTheme(context) && !AppUtils.isEuroTheme(context)) {
                            resId = com.launch.core.R.drawable.bottom_button_bg_pressed;
                        } else {
                            resId = AppUtils.resolveAttrResourceId(this, R.attr.bottom_button_bg_pressed);
                        }
                        button.setBackgroundResource(resId);
                    } else {
                        if (AppUtils.isMatco2023Theme()) {
                            if (NetworkUtils.isMatcoStyle()) {
                                if (NetworkUtils.isLiteStyle()) {
                                    button.setBackgroundResource(R.drawable.bottom_button_bg_selector_maxlite2023);
                                } else {
                                    button.setBackgroundResource(R.drawable.bottom_button_bg_selector_matco2023);
                                }
                                layoutBottomButtons();
                            } else {
                                button.setBackgroundDrawable(AppUtils.createButtonSelector(this, false));
                            }
                        } else {
                            button.setBackgroundResource(!AppUtils.isWhiteTheme(context) && !AppUtils.isEuroTheme(context)
                                    ? com.launch.core.R.drawable.bottom_button_bg
                                    : AppUtils.resolveAttrResourceId(this, R.attr.bottom_button_bg));
                        }
                        if (!button.isEnabled()) {
                            button.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs the login permission. The chats URL comes from ConfigStore; when that fails or is
     * empty a built-in template is used. UrlBuilder fills the template, and the combined unread
     * count is appended, e.g. 2 chat and 3 stored messages add &unReadNum=5. The new-chats mark is
     * cleared before ChatsWebActivity opens.
     */
    public void openChats() {
        if (PermissionUtils.hasPermission(this, PermissionUtils.TIP_LOGIN)) {
            String title = getResources().getString(R.string.chats);
            String configURL;
            try {
                configURL = ConfigStore.getInstance(context).getUrl("GET_CHATS_URL");
            } catch (ServiceException e) {
                e.printStackTrace();
                configURL = "";
            }
            String url = NetworkUtils.UrlBuilder.build(this,
                    TextUtils.isEmpty(configURL)
                            ? "https://cicp.service.example/#/messageIndex?unionid={user_id}&token={token}&neededHeadFooter=1&theme={bg_color}&origin_type=pad&time_zone={time_zone}"
                            : configURL) + "&unReadNum=" + (ChatManager.getInstance(context).getUnreadCount()
                    + PreferenceStore.getInstance(context).getInt("un_read_total", 0));
            // 地址中带有登录凭据，日志中不输出
            Logger.debug("toWebView：，title:" + title);
            if (StringUtils.isEmpty(url)) {
                Logger.debug("URL 为空！！！！！！！！！不跳转");
            } else {
                // Clearing the mark before the badge refresh makes the refresh show the current
                // counts.
                PreferenceStore.getInstance(context).putString("NEWCHATSTAG", "0");
                updateMessageBadge();
                Intent intent = new Intent(this, ChatsWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_url", url);
                bundle.putString("title", title);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), title);
            }
        }
    }

    /**
     * Finds the first visible bottom button with this text and taps it through notifyItemClick.
     * When its text is disabled, a refusal is spoken instead. Both cases return true; false means
     * no such button is shown.
     */
    public boolean isButtonClickedByText(String buttonText) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            if (textView.getVisibility() == View.VISIBLE && buttonText.equals(textView.getText().toString())) {
                if (!textView.isEnabled()) {
                    SpeechManager.getInstance().speak(context.getString(R.string.speech_cannot_deal_cmd));
                    return true;
                }
                notifyItemClick((Integer) buttonViews.get(i).getTag(), buttonViews.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the default tap handling of button i (index tag to notifyItemClick), e.g. after
     * clearButtonClickListener removed it.
     */
    public void setButtonClickListener(int i) {
        if (buttonViews.size() <= i) {
            return;
        }
        View button = buttonViews.get(i);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick((Integer) v.getTag(), v);
                }
            });
        }
    }

    /**
     * Layout kind read by onCreate: 0 the base frame, 1 the drawer frame, and 3 means no frame
     * views are looked up. Any other value sets no frame but still looks views up.
     */
    public int getLayoutType() {
        return 0;
    }

    public void clearActivityResultHandler() {
        activityResultHandler = null;
    }

    public void setBottomTextVisible(boolean visible) {
        bottomShowCanZoom.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (NetworkUtils.isMatcoStyle() && visible) {
            bottomShowCanZoom.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
        }
    }

    public List<HomeItem> getBottomMenuItems() {
        return new ArrayList<>();
    }

    public void clearButtonClickListener(int i) {
        if (buttonViews.size() <= i) {
            return;
        }
        View button = buttonViews.get(i);
        if (button != null) {
            button.setOnClickListener(null);
        }
    }

    public void setEnabledFlag(Boolean enabledFlag) {
    }

    public Map<String, HomeItemBuilder> getHomeItemBuilders() {
        return null;
    }

    public void hideResultSuccess() {
        ((RelativeLayout) findViewById(R.id.matco2023_result_success_area)).setVisibility(View.GONE);
    }

    public void setTitleBackgroundRes(int resId) {
        headLayout.setBackgroundResource(resId);
    }

    public Object getCustomTag() {
        return pageTag;
    }

    /** The page's name for the statistics: getCustomTag answers it. */
    private String pageTag;

    public void setPageTag(String tag) {
        pageTag = tag;
    }

    /**
     * Drops the left title views tagged IS_IN_SIMULATION, walking backwards so removals don't skip
     * children; onEvent runs it for event 629137.
     */
    public void removeSimulationViews() {
        LinearLayout layout = titleLeftLayout;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = titleLeftLayout.getChildCount() - 1; i >= 0; i--) {
                if ("IS_IN_SIMULATION".equals(titleLeftLayout.getChildAt(i).getTag())) {
                    titleLeftLayout.removeViewAt(i);
                }
            }
        }
    }

    public void setHeadVisibility(int visibility) {
        headLayout.setVisibility(visibility);
    }

    /**
     * A stored theme_type of 15 gives white text and anything else black; 18 is the value assumed
     * when none is stored.
     */
    public final int getThemeTextColor() {
        return PreferenceStore.getInstance(context).getInt("theme_type", 18) == 15
                ? com.iwall.cybersdk.R.color.white : com.iwall.cybersdk.R.color.black;
    }

    public void showFragment(String fragmentName) {
        showFragment(fragmentName, null, false);
    }

    public void showFragment(String fragmentName, Bundle args) {
        showFragment(fragmentName, args, false);
    }

    public void showFragment(String fragmentName, Bundle args, boolean addToBackStack) {
        // Reuses a fragment already tagged with this name, else creates one. setBundle always gets
        // args, even null, but setArguments is called only while the fragment is not added. The
        // container's content is then replaced, committing even after the state is saved.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentName);
        }
        ((BaseFragment) fragment).setBundle(args);
        if (!fragment.isAdded()) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, fragment, fragmentName);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commitAllowingStateLoss();
    }

    public void setDrawerCallback(DrawerCallback callback) {
        drawerCallback = callback;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onShow();
        }
    }

    public View findButtonByText(int title) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            if (context.getString(title).equals(textView.getText().toString())) {
                return buttonViews.get(i);
            }
        }
        return null;
    }

    /**
     * Pops the whole back stack at once, bottom entry included, so only the new fragment's entry
     * can remain.
     */
    public void clearAndShowFragment(String fragmentName, Bundle args, boolean addToBackStack) {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        showFragment(fragmentName, args, addToBackStack);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        LifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onHide();
        }
    }

    /**
     * Reads the Integer-keyed state written by setButtonState; false when it was never set.
     */
    public boolean isButtonEnabledCached(int i) {
        if (buttonStates.size() != 0 && buttonStates.containsKey(i)) {
            return buttonStates.get(i).booleanValue();
        }
        return false;
    }

    public void startRequest(int requestCode) {
        sendRequest(requestCode, true);
    }

    /**
     * Reads the text-keyed state written by setButtonStateByText; false when it was never set.
     */
    public boolean isButtonEnabled(String title) {
        if (buttonStates.size() != 0 && buttonStates.containsKey(title)) {
            return buttonStates.get(title).booleanValue();
        }
        return false;
    }

    public void sendRequest(int requestCode, boolean withDialog) {
        httpRequester.request(requestCode, withDialog, this);
    }

    public void setTitleItemVisibility(int visibility) {
        View view = titleItemView;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The view goes first in the right layout, and the layout is shown; nothing is removed.
     */
    public void addTitleRightMenu(View view) {
        if (titleContainer == null) {
            return;
        }
        LinearLayout layout = titleRightLayout;
        if (layout != null) {
            layout.addView(view, 0);
            titleRightLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.isWhiteTheme(context) ? CalligraphyContextWrapper.wrap(base) : base);
    }

    public View getButton(int i) {
        if (buttonViews.size() <= i) {
            return null;
        }
        return buttonViews.get(i);
    }

    /**
     * Enables or disables every bottom button. In the styled look the button is restyled through
     * updateButtonState unless its text's state is true. Otherwise only the text colour changes:
     * enabled takes the theme colour (2023 theme) or black, disabled the disable grey.
     */
    public void setAllButtonsEnabled(boolean enabled) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            View button = buttonViews.get(i);
            if (button != null) {
                button.setEnabled(enabled);
                if (NetworkUtils.isMatcoStyle()) {
                    textView.setEnabled(enabled);
                    Boolean state = buttonStates.get(textView.getText().toString());
                    if (state == null || !state.booleanValue()) {
                        updateButtonState(textView, enabled);
                    }
                    continue;
                }
                if (textView != null) {
                    Resources resources = context.getResources();
                    boolean matco2023 = AppUtils.isMatco2023Theme();
                    textView.setTextColor(resources.getColor(enabled
                            ? matco2023
                            ? GDApplication.isCustomTheme() ? getThemeTextColor()
                            : AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color)
                            : com.iwall.cybersdk.R.color.black
                            : matco2023 && !DeviceConfig.isSupported(context) ? R.color.matco_bottom_text_disable
                            : com.launch.core.R.color.bottom_text_disable));
                }
            }
        }
    }

    public void setBadgeCount(int badgeCount) {
        TextView badge = this.badgeView;
        if (badge != null) {
            if (badgeCount != 0) {
                badge.setText(String.valueOf(badgeCount));
                this.badgeView.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    public View getButtonByText(String buttonText) {
        for (int i = 0; i < buttonViews.size(); i++) {
            if (buttonText.equals(((TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0)).getText().toString())) {
                return buttonViews.get(i);
            }
        }
        return null;
    }

    public void setButtonBackground(int i, int back) {
        if (buttonViews.size() <= i) {
            return;
        }
        View button = buttonViews.get(i);
        if (button != null) {
            button.setBackgroundResource(back);
        }
    }

    /**
     * Runs only when login_state is "1" and a user id is stored. The badge shows the stored
     * un_read_total plus the chat unread count, or is hidden and emptied when both are zero or
     * less.
     */
    public final void updateMessageBadge() {
        String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
        if (loginState != null && loginState.equals("1")
                && !TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("user_id", ""))) {
            int cicp = PreferenceStore.getInstance(context).getInt("un_read_total", 0);
            int im = ChatManager.getInstance(context).getUnreadCount();
            Logger.debug("消息数 - ：cicp：" + cicp + "，IM：" + im);
            TextView badge = this.messageBadge;
            if (badge != null) {
                if (im <= 0 && cicp <= 0) {
                    badge.setVisibility(View.GONE);
                    this.messageBadge.setText("");
                } else {
                    badge.setText("" + (im + cicp));
                    this.messageBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public String getButtonText(int i) {
        if (buttonViews.size() <= i) {
            return "";
        }
        RelativeLayout parentLayout = (RelativeLayout) buttonViews.get(i);
        if (parentLayout != null) {
            return ((TextView) parentLayout.getChildAt(0)).getText().toString();
        }
        return "";
    }

    public void setButtonBackgroundByText(String buttonText, int bg) {
        for (int i = 0; i < buttonViews.size(); i++) {
            if (buttonText.equals(((TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0)).getText().toString())) {
                buttonViews.get(i).setBackgroundResource(bg);
            }
        }
    }

    public void setConfigChangeListener(ConfigChangeLayout.OnConfigChangeListener configListener) {
        this.configListener = configListener;
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        return null;
    }

    /**
     * 根据按钮的tag，获取按钮上的文本
     */
    public String getButtonTextByTag(Object tag) {
        // Matches view_tag_menu, the id setBottomMenu stored on each button. Returns null when
        // nothing matches, and an empty string when the list is empty or the tag is null.
        List<View> views = this.buttonViews;
        if (views != null && !views.isEmpty() && tag != null) {
            for (int i = 0; i < this.buttonViews.size(); i++) {
                if (tag.equals(this.buttonViews.get(i).getTag(R.id.view_tag_menu))) {
                    RelativeLayout parentLayout = (RelativeLayout) this.buttonViews.get(i);
                    if (parentLayout != null) {
                        return ((TextView) parentLayout.getChildAt(0)).getText().toString();
                    }
                }
            }
            return null;
        }
        return "";
    }

    public void setBottomLayoutWidth(int width) {
        int height = (int) getResources().getDimension(com.launch.core.R.dimen.maintitle_height);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomLayout.setPadding(5, 5, 5, 5);
        bottomLayout.setLayoutParams(param);
    }

    public void setBaseContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public int getVisibleButtonCount() {
        int count = 0;
        for (int i = 0; i < buttonViews.size(); i++) {
            if (buttonViews.get(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Re-lays the bottom bar after any change in buttons, visibility, orientation or window share.
     * The portrait or split-window cases may split the buttons over two rows; landscape keeps one
     * row and sizes the buttons. Finally the computed params are applied to every button.
     */
    public final void layoutBottomButtons() {
        // Row height: 112 px in compact layout, else the menu height dimension.
        RelativeLayout.LayoutParams bottomButtonParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                NetworkUtils.isCompactLayout() ? 112
                        : (int) getResources().getDimension(R.dimen.home_page_bottom_menu_height));
        bottomButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Second-row params: 105 px high on tall screens, else the top menu height, right-aligned
        // with side margins.
        LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                GDApplication.isTallScreen() ? 105
                        : (int) getResources().getDimension(R.dimen.home_page_bottom_menu_height_top));
        topLayoutParam.setMargins((int) getResources().getDimension(R.dimen.bottom_button_margin), 0,
                (int) getResources().getDimension(R.dimen.bottom_button_margin), 0);
        topLayoutParam.gravity = Gravity.RIGHT;
        int orientation = getResources().getConfiguration().orientation;
        List<View> unVisibleButtonList = new ArrayList<>();
        List<View> visibleButtonList = new ArrayList<>();
        boolean isTablet = DeviceConfig.isTablet();
        // Splits the buttons by visibility. The styled look also sets a minimum width: 350 px on
        // phones, 200 on tablets and max-lite.
        for (int i = 0; i < buttonViews.size(); i++) {
            if (NetworkUtils.isMatcoStyle()) {
                buttonViews.get(i).setMinimumWidth(!isTablet && !GDApplication.isMaxLite() ? 350 : 200);
            }
            if (buttonViews.get(i).getVisibility() == View.VISIBLE) {
                visibleButtonList.add(buttonViews.get(i));
            } else {
                unVisibleButtonList.add(buttonViews.get(i));
            }
        }
        if (NetworkUtils.isMatcoStyle()) {
            // Styled look: with more than 5 visible buttons in English (4 in other languages)
            // every button shrinks to 280 or 180 px. Then each visible button whose state is not
            // true is upper-cased; the last one, when enabled, gets the highlighted selector, and
            // the others the plain background.
            int maxButtonCounts = "EN".equals(LocaleUtils.getLanguage().toUpperCase()) ? 5 : 4;
            if (visibleButtonList.size() > maxButtonCounts) {
                for (View view : buttonViews) {
                    view.setMinimumWidth(!isTablet && !GDApplication.isMaxLite() ? 280 : 180);
                    TextView textView = (TextView) ((RelativeLayout) view).getChildAt(0);
                    textView.setWidth(!isTablet && !GDApplication.isMaxLite() ? 280 : 180);
                    textView.setPadding(5, 0, 5, 0);
                }
            }
            for (int i = 0; i < visibleButtonList.size(); i++) {
                TextView textView = (TextView) ((RelativeLayout) visibleButtonList.get(i)).getChildAt(0);
                Boolean state = buttonStates.get(textView.getText().toString());
                if (state == null || !state.booleanValue()) {
                    textView.setAllCaps(true);
                    if (i == visibleButtonList.size() - 1 && visibleButtonList.get(i).isEnabled()) {
                        visibleButtonList.get(i).setBackgroundDrawable(AppUtils.createButtonSelector(context, false));
                        textView.setTextColor(getResources().getColor(R.color.matco2023_buttombutton_textcolor_zero));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.matco2023_buttombutton_textcolor));
                        visibleButtonList.get(i).setBackgroundResource(NetworkUtils.isLiteStyle()
                                ? R.drawable.bottom_button_bg_selector_maxlite2023
                                : R.drawable.bottom_button_bg_selector_matco2023);
                    }
                }
            }
        }
        boolean inWindowMode = AppUtils.isWindowModeEnabled(context);
        LinearLayout.LayoutParams buttonParam;
        // Two-row case: portrait without window mode, or window mode at 33%, at 50% with more than
        // 4 visible, or at 67% with more than 5 visible (4 in Spanish).
        if (orientation == Configuration.ORIENTATION_PORTRAIT && !inWindowMode
                || inWindowMode && (getWindowPercent() == 33
                || getWindowPercent() == 50 && visibleButtonList.size() > 4
                || getWindowPercent() == 67 && visibleButtonList.size()
                > (LocaleUtils.getLanguage().equalsIgnoreCase("es") ? 4 : 5))) {
            if (bottomRightLayout != null) {
                // childFlag is the number of buttons per row: 3 on tablets, 5 otherwise, 4 for
                // these editions. Window mode uses 3 at 33% with up to 6 visible, else 4.
                int childFlag = AppUtils.isTabletDevice(context) ? 3 : 5;
                if (GDApplication.isVariantS() || GDApplication.isSpecialEdition()) {
                    childFlag = 4;
                }
                if (inWindowMode) {
                    if (getWindowPercent() == 33 && visibleButtonList.size() <= 6) {
                        childFlag = 3;
                    } else {
                        childFlag = 4;
                    }
                }
                // One row is enough when the list holds at most childFlag buttons and, at a 33%
                // share, at most 3 are visible; the second row is then hidden.
                if (buttonViews.size() <= childFlag
                        && (!inWindowMode || getWindowPercent() != 33 || visibleButtonList.size() <= 3)) {
                    if (visibleButtonList.size() > 3) {
                        bottomLeftLayout.setVisibility(View.GONE);
                    }
                    bottomTopLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomLayout.setLayoutParams(bottomParams);
                } else {
                    // Otherwise every button is taken out and placed again. With more visible
                    // buttons than childFlag, the first childFlag visible go to the top row and
                    // the rest, then the hidden ones, to the main row; e.g. 7 visible with
                    // childFlag 5 puts 5 on top and 2 below.
                    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomLayout.setLayoutParams(bottomParams);
                    bottomRightLayout.removeAllViews();
                    bottomTopLayout.removeAllViews();
                    bottomTopLayout.setVisibility(View.VISIBLE);
                    bottomTopLayout.setLayoutParams(topLayoutParam);
                    if (visibleButtonList.size() > childFlag) {
                        bottomTopLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < childFlag; i++) {
                            bottomTopLayout.addView(visibleButtonList.get(i));
                        }
                        for (int i = 0; i < visibleButtonList.size() - childFlag; i++) {
                            bottomRightLayout.addView(visibleButtonList.get(i + childFlag));
                        }
                        for (int i = 0; i < unVisibleButtonList.size(); i++) {
                            bottomRightLayout.addView(unVisibleButtonList.get(i));
                        }
                        bottomLeftLayout.setVisibility(View.GONE);
                    } else {
                        // With no more visible buttons than childFlag, the visible ones go to the
                        // main row, padded with hidden ones up to childFlag, and the remaining
                        // hidden ones are parked in the hidden top row.
                        if (visibleButtonList.size() > 3) {
                            bottomLeftLayout.setVisibility(View.GONE);
                        }
                        bottomTopLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams bottomParams2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bottomParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bottomLayout.setLayoutParams(bottomParams2);
                        for (int i = 0; i < visibleButtonList.size(); i++) {
                            bottomRightLayout.addView(visibleButtonList.get(i));
                        }
                        for (int i = 0; i < childFlag - visibleButtonList.size(); i++) {
                            bottomRightLayout.addView(unVisibleButtonList.get(i));
                        }
                        for (int i = 0; i < unVisibleButtonList.size() - (childFlag - visibleButtonList.size()); i++) {
                            bottomTopLayout.addView(unVisibleButtonList.get(childFlag - visibleButtonList.size() + i));
                        }
                    }
                }
                bottomRightLayout.setGravity(Gravity.CENTER_VERTICAL);
                bottomButtonParam.setMargins((int) getResources().getDimension(R.dimen.bottom_button_margin),
                        0, (int) getResources().getDimension(R.dimen.bottom_button_margin), 0);
                bottomRightLayout.setLayoutParams(bottomButtonParam);
                // When neither row is full, the width is computed for 4 buttons per row.
                if (bottomRightLayout.getChildCount() < childFlag && bottomTopLayout.getChildCount() < childFlag) {
                    childFlag = 4;
                }
                // Width per button is (width − 2 × margin × (childFlag + 1)) / childFlag, using
                // the window width in a split window. E.g. 1200 px, 10 px margin, childFlag 5:
                // (1200 − 120) / 5 = 216 px.
                int screenWidth = DensityUtils.getScreenSize(this)[0];
                int buttonWidth = ((inWindowMode && getWindowPercent() != 100 ? getScreenWidth() : screenWidth)
                        - (int) getResources().getDimension(R.dimen.bottom_button_margin) * 2 * (childFlag + 1))
                        / childFlag;
                buttonParam = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonParam.setMargins((int) getResources().getDimension(R.dimen.bottom_button_margin), 0,
                        (int) getResources().getDimension(R.dimen.bottom_button_margin), 0);
            } else {
                buttonParam = null;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE || inWindowMode) {
            // Landscape or window mode: one row, with the status texts shown.
            if (bottomLeftLayout != null) {
                bottomLeftLayout.setVisibility(View.VISIBLE);
            }
            // With more than 5 buttons, or in window mode at 50%, or at 67%/100% with more than 3
            // visible, all buttons, hidden ones included, go back into the main row in list order.
            if (bottomRightLayout != null && buttonViews.size() > 5
                    || bottomRightLayout != null && inWindowMode && visibleButtonList.size() > 3
                    && (getWindowPercent() == 67 || getWindowPercent() == 100)
                    || bottomRightLayout != null && inWindowMode && getWindowPercent() == 50) {
                bottomRightLayout.removeAllViews();
                bottomTopLayout.removeAllViews();
                for (View view : buttonViews) {
                    bottomRightLayout.addView(view);
                }
            }
            if (bottomTopLayout != null) {
                bottomTopLayout.setVisibility(View.GONE);
            }
            if (bottomLayout != null) {
                RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(bottomParams);
                bottomButtonParam.setMargins(0, 0,
                        (int) getResources().getDimension(R.dimen.home_page_item_padding_value), 5);
            }
            if (bottomRightLayout != null) {
                bottomRightLayout.setLayoutParams(bottomButtonParam);
                bottomRightLayout.setGravity(Gravity.CENTER_VERTICAL);
            }
            // childFlag is now the number of visible buttons allowed before equal widths are
            // forced: 6 for HK, CN and EN, else 5 on low density and 4 otherwise.
            String country = LocaleUtils.getCountry();
            int childFlag;
            if (!"HK".equalsIgnoreCase(country) && !"CN".equalsIgnoreCase(country) && !"EN".equalsIgnoreCase(country)) {
                if (GDApplication.isLowDensity()) {
                    childFlag = 5;
                } else {
                    childFlag = 4;
                }
            } else {
                childFlag = 6;
            }
            // Over the limit every button gets an equal width, (screen − margin × (n + 1)) / n.
            // E.g. 1920 px, 8 px margin, 7 buttons: (1920 − 64) / 7 = 265 px. The named model
            // multiplies the margin by 5, and wide layouts use 148 px.
            if (visibleButtonList.size() > childFlag) {
                int screenWidth = DensityUtils.getScreenSize(this)[0];
                int buttonWidth = (screenWidth - (int) getResources()
                        .getDimension(R.dimen.home_page_item_margin_value) * (visibleButtonList.size() + 1))
                        / visibleButtonList.size();
                int buttonWidth1 = GDApplication.isMaxLite() && Build.MODEL.equals("MAXLITEA_MT6761")
                        ? (screenWidth - (int) getResources()
                        .getDimension(R.dimen.home_page_item_margin_value) * 5
                        * (visibleButtonList.size() + 1)) / visibleButtonList.size() : buttonWidth;
                int buttonWidth2 = GDApplication.isWideLayout() ? 148 : buttonWidth1;
                buttonParam = new LinearLayout.LayoutParams(buttonWidth2, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout hiddenLayout;
                // Low density with a limit of 5 instead splits the buttons into a top row of 5 and
                // the rest below, sized for 5, and hides the left texts; otherwise the top row is
                // hidden.
                if (GDApplication.isLowDensity() && childFlag == 5) {
                    int lowDensityWidth = (screenWidth - (int) getResources()
                            .getDimension(R.dimen.home_page_item_margin_value) * (childFlag + 1)) / childFlag;
                    buttonParam = new LinearLayout.LayoutParams(lowDensityWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bottomRightLayout.removeAllViews();
                    bottomTopLayout.removeAllViews();
                    bottomTopLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < childFlag; i++) {
                        bottomTopLayout.addView(visibleButtonList.get(i));
                    }
                    for (int i = 0; i < visibleButtonList.size() - childFlag; i++) {
                        bottomRightLayout.addView(visibleButtonList.get(i + childFlag));
                    }
                    for (int i = 0; i < unVisibleButtonList.size(); i++) {
                        bottomRightLayout.addView(unVisibleButtonList.get(i));
                    }
                    hiddenLayout = bottomLeftLayout;
                } else {
                    hiddenLayout = bottomTopLayout;
                }
                hiddenLayout.setVisibility(View.GONE);
            } else if (visibleButtonList.size() == 5 && !"HK".equalsIgnoreCase(country)
                    && !"CN".equalsIgnoreCase(country) && !NetworkUtils.isMatcoStyle()) {
                // Exactly 5 visible outside HK, CN and the styled look: wrap-content buttons with
                // texts capped at 180 dp.
                if (bottomTopLayout != null) {
                    bottomTopLayout.setVisibility(View.GONE);
                }
                for (int i = 0; i < buttonViews.size(); i++) {
                    View button = buttonViews.get(i);
                    if (button instanceof RelativeLayout) {
                        RelativeLayout relativeLayout = (RelativeLayout) button;
                        if (relativeLayout.getChildCount() > 0 && relativeLayout.getChildAt(0) instanceof TextView) {
                            ((TextView) relativeLayout.getChildAt(0)).setMaxWidth(DensityUtils.dpToPx(180.0F));
                        }
                    }
                }
                buttonParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                // Otherwise wrap-content buttons with texts capped at 1000 px.
                if (bottomTopLayout != null) {
                    bottomTopLayout.setVisibility(View.GONE);
                }
                buttonParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < buttonViews.size(); i++) {
                    View button = buttonViews.get(i);
                    if (button instanceof RelativeLayout) {
                        RelativeLayout relativeLayout = (RelativeLayout) button;
                        if (relativeLayout.getChildCount() > 0 && relativeLayout.getChildAt(0) instanceof TextView) {
                            ((TextView) relativeLayout.getChildAt(0)).setMaxWidth(1000);
                        }
                    }
                }
            }
            // isPadXPro adds 10 px above, below and to the right of each button.
            int paddingH = GDApplication.isPadXPro() ? 10 : 0;
            int paddingV = paddingH + 0;
            buttonParam.setMargins(0, paddingV,
                    (int) getResources().getDimension(R.dimen.home_page_item_margin_value) + paddingH, paddingV);
        } else {
            buttonParam = null;
        }
        // The params go to every button, hidden ones too, except on isMaxDevice builds other than
        // max-lite outside window mode, full layout and tablets. In window mode the text sizes and
        // minimum widths are set first.
        if (bottomRightLayout != null && !GDApplication.isMaxDevice() || bottomRightLayout != null && GDApplication.isMaxLite()
                || inWindowMode || GDApplication.isFullLayoutMode() || DeviceConfig.isTablet()) {
            if (inWindowMode) {
                updateButtonSizes();
            }
            for (int i = 0; i < buttonViews.size(); i++) {
                buttonViews.get(i).setLayoutParams(buttonParam);
            }
        }
    }

    public void setLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * 通过反射获取ImageView 设置的图片资源id
     */
    public final int getImageResId(ImageView v) {
        // Searches only the fields declared by the view's own class and returns the int in the one
        // named mResource. It returns 0 when that class declares no such field or access fails; an
        // ImageView subclass that declares no mResource itself yields 0.
        Field[] declaredFields = v.getClass().getDeclaredFields();
        int result = 0;
        for (Field f : declaredFields) {
            if (f.getName().equals("mResource")) {
                f.setAccessible(true);
                try {
                    result = f.getInt(v);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Enables or disables button i and sets its text colour; out-of-range indexes are ignored. The
     * styled look enables the text as well and restyles through updateButtonState.
     */
    public void setButtonEnabledState(int i, boolean enabled) {
        if (buttonViews.size() <= i) {
            return;
        }
        View button = buttonViews.get(i);
        if (button != null) {
            button.setEnabled(enabled);
            TextView textView = (TextView) ((RelativeLayout) button).getChildAt(0);
            if (NetworkUtils.isMatcoStyle()) {
                textView.setEnabled(enabled);
                updateButtonState(textView, enabled);
                return;
            }
            int colorRes;
            // Enabled text first gets the theme colour. With the white theme, clear-code text
            // turns red and confirm or report text green; the phoenix theme turns it white; in
            // every other case the theme colour stays. Disabled text gets the disable grey.
            if (enabled) {
                if (textView == null) {
                    return;
                }
                textView.setTextColor(context.getResources().getColor(AppUtils.isMatco2023Theme()
                        ? GDApplication.isCustomTheme() ? getThemeTextColor()
                        : AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color)
                        : com.iwall.cybersdk.R.color.black));
                if (AppUtils.isWhiteTheme(context)) {
                    textView.setTextColor(context.getResources().getColor(AppUtils.isMatco2023Theme()
                            ? GDApplication.isCustomTheme() ? getThemeTextColor()
                            : AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color)
                            : com.iwall.cybersdk.R.color.black));
                    String text = textView.getText().toString();
                    if (text.equals(context.getString(R.string.btn_clear_code))) {
                        colorRes = R.color.red;
                    } else {
                        if (!text.equals(context.getString(R.string.btn_confirm))
                                && !text.equals(context.getString(R.string.btn_report))) {
                            return;
                        }
                        colorRes = R.color.green_normal;
                    }
                } else {
                    if (!GDApplication.isPhoenixTheme()) {
                        return;
                    }
                    colorRes = com.iwall.cybersdk.R.color.white;
                }
            } else {
                if (textView == null) {
                    return;
                }
                colorRes = AppUtils.isMatco2023Theme() && !DeviceConfig.isSupported(context)
                        ? R.color.matco_bottom_text_disable
                        : com.launch.core.R.color.bottom_text_disable;
            }
            textView.setTextColor(context.getResources().getColor(colorRes));
        }
    }

    /**
     * Only hides; showing the bar again is left to the bottom-bar builders.
     */
    public final void refreshBottomVisibility() {
        if (isDiagnoseInProgress()) {
            setBottomVisibility(View.GONE);
        }
    }

    @Override
    public int getWindowPercent() {
        // 0 means no share has been computed yet, so MainActivity's default is used.
        int percent = windowPercent;
        return percent == 0 ? MainActivity.getDefaultWindowPercent() : percent;
    }

    /**
     * 标题栏中的滚动广告
     */
    public final void updateAdTip() {
        // Removes the previous strip. Then, outside the ad-suppressed home page and the diagnose
        // and report pages, it builds a scrolling strip from AdConfig.adList, in landscape only,
        // centred with 200 px margins; a tap opens TipDialog at that item.
        removeViews(null, tipView);
        if (AppUtils.isAdSuppressed(context) && this instanceof HomePageActivityNew) {
            Logger.error("rlvtag", "滚动广告   X431PADIX_APP 的首页，不执行广告！");
            return;
        }
        ArrayList<NativeADDataRef> ad = AdConfig.adList;
        if (ad != null && !ad.isEmpty() && !(this instanceof DiagnoseActivity) && !(this instanceof ReportShowActivity)) {
            Logger.error("当前屏幕orientation：" + context.getResources().getConfiguration().orientation);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tipView = new ScrollTipView.Builder()
                        .setTextColor(getResources().getColor(R.color.text_blue))
                        .build(context);
                tipView.setItemSpacing(10, 10);
                tipView.setTipListNAD(AdConfig.adList);
                tipView.setBackground(getResources().getDrawable(R.drawable.shape_tip_background));
                tipView.setPadding(10, 3, 10, 3);
                tipView.setCallback(new ScrollTipView.OnTipClickListener() {
                    @Override
                    public void onTipClick(int position) {
                        new TipDialog(context, AdConfig.adList, position).show();
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMargins(200, 5, 200, 5);
                titleContainer.addView(tipView, params);
            } else {
                Logger.error("rlvtag", "滚动广告   非横屏，不执行广告！");
            }
        } else {
            Logger.error("rlvtag", "滚动广告   null！！！！");
        }
    }

    /**
     * The functions of the screen's menu by the entry name of their title; null when the screen
     * has no menu of its own (then every function is offered).
     */
    public Map<String, DiagnosePagerBinder> getMenuMap() {
        return null;
    }

    public Map<String, HomeItem> getPopMenuItems() {
        return null;
    }

    /**
     * Like setButtonEnabledState for each button with this text. In the styled look it returns
     * after the first match and skips restyling when the text's state is true; otherwise every
     * match gets its colour.
     */
    public void setButtonEnabledByText(String buttonText, boolean enabled) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            if (buttonText.equals(textView.getText().toString())) {
                View button = buttonViews.get(i);
                if (button != null) {
                    button.setEnabled(enabled);
                    if (NetworkUtils.isMatcoStyle()) {
                        textView.setEnabled(enabled);
                        Boolean state = buttonStates.get(textView.getText().toString());
                        if (state == null || !state.booleanValue()) {
                            updateButtonState(textView, enabled);
                        }
                        return;
                    }
                    int colorRes;
                    if (enabled) {
                        if (GDApplication.isPhoenixTheme()) {
                            colorRes = com.iwall.cybersdk.R.color.white;
                        } else {
                            colorRes = AppUtils.isMatco2023Theme()
                                    ? GDApplication.isCustomTheme() ? getThemeTextColor()
                                    : AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color)
                                    : com.iwall.cybersdk.R.color.black;
                        }
                    } else {
                        colorRes = AppUtils.isMatco2023Theme() && !DeviceConfig.isSupported(context)
                                ? R.color.matco_bottom_text_disable
                                : com.launch.core.R.color.bottom_text_disable;
                    }
                    textView.setTextColor(context.getResources().getColor(colorRes));
                }
            }
        }
    }

    /**
     * Shows the bar only when the last setBottomVisibility asked for it, the caller asks for it
     * and no diagnosis runs; every other case hides it.
     */
    public void setBottomVisibleFlag(boolean visible) {
        if (bottomVisible && visible && !isDiagnoseInProgress()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public int getDefaultPosition() {
        return 0;
    }

    /**
     * Builds text buttons from buttonList starting at defPos. Tags are indexes into buttonList, so
     * a tap reports i, not the position in buttonViews; e.g. defPos 1 with 3 items makes 2 buttons
     * tagged 1 and 2.
     */
    public void setBottomButtons(int defPos, ArrayList<BasicButtonBean> buttonList) {
        buttonViews.clear();
        bottomLayout.setVisibility(View.VISIBLE);
        int count = buttonList.size();
        bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_layout);
        bottomTopLayout = (LinearLayout) findViewById(R.id.bottom_top_layout);
        bottomTopLayout.setVisibility(View.GONE);
        removeViews(bottomRightLayout);
        if (bottomRightLayout != null) {
            // The row and the bar show only when the list has items past defPos.
            int visibility = count > defPos ? View.VISIBLE : View.GONE;
            bottomRightLayout.setVisibility(visibility);
            bottomLayout.setVisibility(visibility);
            for (int i = defPos; i < count; i++) {
                View button = titleViewFactory.createTextButtonView(buttonList.get(i).getTitle());
                button.setTag(i);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyItemClick((Integer) v.getTag(), v);
                    }
                });
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every button but the last gets a 10 dp right margin.
                if (i != count - 1) {
                    button.setLayoutParams(param);
                    param.setMargins(0, 0, DensityUtils.dpToPx(10.0F), 0);
                }
                buttonViews.add(button);
                bottomRightLayout.addView(button, param);
            }
            buttonCount = buttonViews.size();
        }
        layoutBottomButtons();
    }

    public void setItemClickListener(ItemClickListener buttonClickListener) {
        itemClickListener = buttonClickListener;
    }

    /**
     * Overrides the platform check: any share other than 100 counts as multi-window, so
     * isMultiWindow returns this for top-level pages.
     */
    @Override
    public boolean isInMultiWindowMode() {
        return windowPercent != 100;
    }

    public String getDefaultTitle() {
        return "";
    }

    /**
     * Rebuilds the bottom bar from string or drawable ids. The success banner is hidden and the
     * old buttons dropped, then one button per id is made by the title factory. Each gets its
     * index as tag and its id as view_tag_menu, so taps reach notifyItemClick with the index and
     * getButtonTextByTag finds it by id. The bar shows when ids are given and no diagnosis runs;
     * isMaxDevice builds hide it otherwise.
     */
    public void setBottomMenu(int... drawables) {
        hideResultSuccess();
        buttonViews.clear();
        int length = drawables == null ? 0 : drawables.length;
        bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_layout);
        bottomTopLayout = (LinearLayout) findViewById(R.id.bottom_top_layout);
        bottomTopLayout.setVisibility(View.GONE);
        removeViews(bottomRightLayout);
        if (bottomRightLayout != null) {
            if (length > 0 && !isDiagnoseInProgress()) {
                setBottomVisibility(View.VISIBLE);
            } else if (GDApplication.isMaxDevice()) {
                setBottomVisibility(View.GONE);
            }
            bottomRightLayout.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < length; i++) {
                View button = titleViewFactory.createButtonView(drawables[i], length);
                if (GDApplication.isMaxLite() || GDApplication.isMaxLite2()) {
                    button.setMinimumWidth(200);
                }
                button.setTag(i);
                button.setTag(R.id.view_tag_menu, drawables[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyItemClick((Integer) v.getTag(), v);
                    }
                });
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Right margin: 7 px between buttons on max-lite and 0 after the last; elsewhere
                // the scaled bottom_button_margin converted as dp for every button.
                int dp;
                if (i != length - 1) {
                    button.setLayoutParams(param);
                    if (GDApplication.isMaxLite()) {
                        dp = 7;
                    } else {
                        dp = DensityUtils.dpToPx(NetworkUtils.getScaledDimen(context, R.dimen.bottom_button_margin));
                    }
                } else if (GDApplication.isMaxLite()) {
                    dp = 0;
                } else {
                    dp = DensityUtils.dpToPx(NetworkUtils.getScaledDimen(context, R.dimen.bottom_button_margin));
                }
                param.setMargins(0, 5, dp, 5);
                buttonViews.add(button);
                bottomRightLayout.addView(button, param);
            }
            buttonCount = buttonViews.size();
        }
        layoutBottomButtons();
    }

    public void setMenuClickListener(ActivityInitListener listener) {
        menuClickListener = listener;
    }

    /**
     * Left: the theme's top-left icon (id top_layout) inside a RelativeLayout, with a hidden badge
     * to its right that a negative margin pulls over the icon. The badge's minimum width is 40,
     * 60, 25 or 35 px by device. Right: just the icon with a 10 dp left margin.
     */
    public View createLeftOrRightTitle(boolean isLeft) {
        View layout = titleViewFactory.createIconView(AppUtils.resolveAttrResourceId(this,
                isLeft ? R.attr.matco_top_left : R.attr.matco_top_right));
        if (isLeft) {
            RelativeLayout contentLayout = new RelativeLayout(context);
            layout.setId(R.id.top_layout);
            layout.setFocusable(true);
            contentLayout.addView(layout);
            badgeView = new TextView(context);
            badgeView.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setBackgroundResource(R.drawable.bg_title_tip);
            badgeView.setVisibility(View.GONE);
            badgeView.setTextSize(NetworkUtils.getScaledDimen(context, R.dimen.sp_18));
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            badgeParams.addRule(RelativeLayout.RIGHT_OF, R.id.top_layout);
            badgeParams.setMargins(-NetworkUtils.getScaledDimen(context, R.dimen.matco_top_left_red_margin), 0, 0, 0);
            badgeView.setMinWidth(GDApplication.isMaxLite() ? 40
                    : GDApplication.isSmallScreen() ? 60 : GDApplication.isLowDensity() ? 25 : 35);
            badgeView.setLayoutParams(badgeParams);
            contentLayout.addView(badgeView);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            int marginLeft = NetworkUtils.isLiteStyle() ? 10
                    : NetworkUtils.getScaledDimen(context, R.dimen.caricon_checkerboard_margin_top);
            int marginTop = GDApplication.isMaxLite() ? (NetworkUtils.isMatcoStyle() ? 10 : 5) : 0;
            int marginBottom = GDApplication.isMaxLite() ? (NetworkUtils.isMatcoStyle() ? 10 : 5) : 0;
            param.setMargins(marginLeft, marginTop, 0, marginBottom);
            contentLayout.setLayoutParams(param);
            return contentLayout;
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins((int) getResources().getDimension(com.chad.library.R.dimen.dp_10), 0, 0, 0);
        layout.setLayoutParams(param);
        return layout;
    }

    public void setButtonTextRes(int i, int text) {
        if (buttonViews.size() <= i) {
            return;
        }
        RelativeLayout parentLayout = (RelativeLayout) buttonViews.get(i);
        if (parentLayout != null) {
            ((TextView) parentLayout.getChildAt(0)).setText(text);
        }
    }

    public void setTitleString(String title) {
        setTitleContent(title);
    }

    public TitleViewFactory getTitleViewFactory() {
        return titleViewFactory;
    }

    public void setButtonText(int i, String text) {
        if (buttonViews.size() <= i) {
            return;
        }
        RelativeLayout parentLayout = (RelativeLayout) buttonViews.get(i);
        if (parentLayout != null) {
            ((TextView) parentLayout.getChildAt(0)).setText(text);
        }
    }

    /**
     * 设置标题左侧布局显示隐藏
     */
    public void setTitleLeftVisible(boolean show) {
        LinearLayout titleLeft = (LinearLayout) findViewById(R.id.title_left_layout);
        if (titleLeft != null) {
            titleLeft.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setCustomMenus(List<DiagnosePagerBinder> builders) {
    }

    public void setButtonSpannedText(String buttonText, SpannableStringBuilder spana) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            if (buttonText.equals(textView.getText().toString())) {
                textView.setText(spana);
            }
        }
    }

    public void setTitleClickListener(View.OnClickListener clickListener) {
        ((RelativeLayout) findViewById(R.id.title_layout)).setOnClickListener(clickListener);
    }

    /**
     * A tap on a right-hand title button (its position and view; the button's drawable id is
     * the view's view_tag_menu tag). The default: the home buttons go home (a repeat of the same
     * button within 2000 ms is ignored). Pages with their own buttons override it.
     */
    public void onRightMenuClick(int id, View view) {
        if (view != null) {
            try {
                Object tag = view.getTag(R.id.view_tag_menu);
                if (tag instanceof Integer) {
                    int menuId = (Integer) tag;
                    // The debounce is keyed on the id, so two different buttons can still be
                    // tapped in quick succession.
                    if (StringUtils.isFastClick(2000L, menuId)) {
                        return;
                    }
                    switch (menuId) {
                        case R.attr.home_btn:
                        case R.drawable.select_right_top_btn_home:
                        case R.drawable.select_right_top_btn_home_gray:
                        case R.string.back_root:
                            // The home_click broadcast goes out before MainActivity is started
                            // with showHome.
                            sendBroadcast(new Intent("home_click"));
                            goHome();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A tap on the left part of the title bar (its back arrow and title); pages that react override it. */
    public void onTitleLeftClick(View view) {
    }

    /** A tab of the title bar was selected (its index and view); pages with tabs override it. */
    public void onTabSelected(int index, View view) {
    }

    /** A tap on the title bar (the title's action and its view); pages that react override it. */
    public void onTitleClick(int action, View view) {
    }

    /**
     * Outside isMaxDevice builds, finds the home icon among the children of a visible right layout
     * by its image resource (read by reflection) and returns whether it is enabled. It returns
     * true when no such icon is found and on isMaxDevice builds.
     */
    public boolean isHomeButtonEnabled() {
        if (!GDApplication.isMaxDevice()) {
            LinearLayout layout = titleRightLayout;
            if (layout != null && layout.getVisibility() != View.GONE) {
                int childCount = titleRightLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = titleRightLayout.getChildAt(i);
                    if (child instanceof ImageView) {
                        int resId = getImageResId((ImageView) child);
                        if (resId == R.drawable.select_right_top_btn_home) {
                            return child.isEnabled();
                        }
                    }
                }
            }
        }
        return true;
    }

    public void setButtonTextByText(String buttonText, String buttonNewText) {
        for (int i = 0; i < buttonViews.size(); i++) {
            TextView textView = (TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0);
            if (buttonText.equals(textView.getText().toString())) {
                textView.setText(buttonNewText);
            }
        }
    }

    public void setMiddleVisible(boolean show) {
        View title = titleMiddleView;
        if (title != null) {
            title.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * buttonCount moves only on real visibility changes, then the bar is re-laid. Zero visible
     * hides the bar on isMaxDevice builds; any visible shows it unless a diagnosis runs.
     */
    public void setButtonVisible(int i, boolean visible) {
        if (buttonViews.size() <= i) {
            return;
        }
        View button = buttonViews.get(i);
        if (button != null) {
            if (visible) {
                if (button.getVisibility() != View.VISIBLE) {
                    buttonCount++;
                }
                button.setVisibility(View.VISIBLE);
            } else {
                if (button.getVisibility() == View.VISIBLE) {
                    buttonCount--;
                }
                button.setVisibility(View.GONE);
            }
            layoutBottomButtons();
            if (buttonCount == 0 && GDApplication.isMaxDevice()) {
                setBottomVisibility(View.GONE);
            } else if (buttonCount > 0 && !isDiagnoseInProgress()) {
                setBottomVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightLayoutClickListener(View.OnClickListener clickListener) {
        ((LinearLayout) findViewById(R.id.title_right_layout)).setOnClickListener(clickListener);
    }

    /**
     * Pages that don't implement ActivityResultConsumer forward the result to the fragment in the
     * main container; the registered handler gets it afterwards in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("BaseActivity", "requestCode: " + requestCode + "  ResultCode: " + resultCode);
        if (!(this instanceof ActivityResultConsumer)) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        ActivityResultHandler handler = this.activityResultHandler;
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Analytics.report();
    }

    /**
     * The listener is told first. In window mode the share is recomputed from the new width, with
     * listeners notified. The bottom bar and the landscape-only ad strip are then rebuilt for the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigChangeLayout.OnConfigChangeListener listener = this.configListener;
        if (listener != null) {
            listener.onConfigChange(newConfig);
        }
        if (AppUtils.isWindowModeEnabled(context)) {
            setWindowWidth(DensityUtils.dpToPx(newConfig.screenWidthDp), true);
        }
        refreshBottomLayout();
        updateAdTip();
    }

    /**
     * Configuration, locale and font scale are applied before super.onCreate, so the first
     * inflation already uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityConfigurator.configure(this);
        LocaleUtils.applyLocale(this);
        FontScaler.apply(this);
        super.onCreate(savedInstanceState);
        // For a page without a parent, isMultiWindow reads the static share through the override,
        // so a split share left by an earlier page makes this page start compact.
        inMultiWindow = isMultiWindow();
        // 629137: 移除模拟标记；629138: 检查模拟标记
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{629137, 629138});
        if (GDApplication.isCustomTheme()) {
            NetworkUtils.applyCustomTheme(this);
        }
        Logger.info("---Activity", getClass().getSimpleName());
        ActivityTracker.track(this);
        // context and mContext are set only here and set back to null in onDestroy.
        context = this;
        mContext = this;
        inflater = LayoutInflater.from(this);
        fragmentManager = getFragmentManager();
        httpRequester = HttpRequester.getInstance(context);
        ScreenConfig.apply(this);
        // The frame goes through super.setContentView, bypassing this class's override, which
        // would run setupTitleLayout.
        if (getLayoutType() == 1) {
            super.setContentView(R.layout.layout_drawerlayout);
        } else if (getLayoutType() == 0) {
            super.setContentView(R.layout.layout_base_all);
        }
        // Type 3 pages skip all frame lookups, so every title and bottom field stays null for
        // them.
        if (getLayoutType() != 3) {
            viewFlipper = (ViewFlipper) super.findViewById(R.id.layout_container);
            headLayout = (RelativeLayout) super.findViewById(R.id.layout_head);
            if (AppUtils.isLiteStyleEnabled()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(NetworkUtils.getScaledDimen(context, com.launch.core.R.dimen.maintitle_height)));
                headLayout.setLayoutParams(params);
                headLayout.setBackground(context.getResources()
                        .getDrawable(AppUtils.resolveAttrResourceId(context, R.attr.home_head_backgroud)));
            }
            if (GDApplication.isVariantS()) {
                // 1.5秒内连续点击标题栏5次打开测试工具
                headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap starts the count. A gap above 1500 ms resets it without
                        // counting that tap. The fifth counted tap opens the test app by its
                        // component name, or shows a toast when that app is not installed.
                        if (lastClickTime == 0L) {
                            lastClickTime = System.currentTimeMillis();
                            clickCount++;
                            return;
                        }
                        long elapsed = System.currentTimeMillis() - lastClickTime;
                        if (elapsed > 1500L) {
                            lastClickTime = 0L;
                            clickCount = 0;
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        clickCount++;
                        if (clickCount == 5) {
                            lastClickTime = 0L;
                            clickCount = 0;
                            if (!AppUtils.isAppInstalled(context, "com.renvenix.httsetestdemo")) {
                                ToastUtils.showToast(context, R.string.install_htttestdemo);
                            } else {
                                try {
                                    ComponentName name = new ComponentName("com.renvenix.httsetestdemo",
                                            "com.renvenix.htt.httsetestdemo.MainActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(name);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
            if (GDApplication.isEduTheme()) {
                headLayout.setBackgroundColor(context.getResources().getColor(R.color.edu_blue));
            }
            if (AppUtils.isGreyTheme(context)) {
                headLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_999));
            }
            bottomLeftTextOne = (TextView) findViewById(R.id.bottom_left_text_one);
            bottomLeftTextTwo = (TextView) findViewById(R.id.bottom_left_text_two);
            bottomLeftTextThree = (TextView) findViewById(R.id.bottom_left_text_three);
            bottomShowCanZoom = (TextView) findViewById(R.id.bottom_show_can_zoom);
            mainLayout = (RelativeLayout) findViewById(R.id.main);
            if (GDApplication.isPadXPro() && !(this instanceof HomePageActivityNew)) {
                containerMid = (RelativeLayout) findViewById(R.id.container_mid);
                int padHorizontal = getResources().getInteger(R.integer.padxpro_main_padding_left_right);
                RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bottomParam.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
                bottomParam.addRule(RelativeLayout.BELOW, R.id.layout_head);
                bottomParam.setMargins(padHorizontal, 0, padHorizontal, 0);
                containerMid.setLayoutParams(bottomParam);
            }
            bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
            // Checked right after bottomLayout is found, so a running diagnosis keeps the bar
            // hidden from the start.
            refreshBottomVisibility();
            bottomLeftLayout = (LinearLayout) findViewById(R.id.bottom_left_layout);
            titleViewFactory = new TitleViewFactory(this, inflater);
            titleViewFactory.setCompactMode(inMultiWindow);
            titleContainer = (RelativeLayout) findViewById(R.id.title_layout);
            titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
            if (AppUtils.needsTitlePadding(context)) {
                titleRightLayout.setPadding(0, 5, 5, 5);
            }
            titleRightLayoutPlus = (LinearLayout) findViewById(R.id.title_right_layout_plus);
            titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
            // Applies a title-bar state chosen through setTitleBarVisible or setTitleBackground
            // before the frame existed.
            if (titleContainer != null && titleBarHidden) {
                titleContainer.setVisibility(View.GONE);
            }
            if (titleContainer != null && titleBackgroundRes != 0) {
                titleContainer.setBackgroundResource(titleBackgroundRes);
            }
            if (AppUtils.isMatcoMode(context)) {
                bottomLeftTextOne.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                bottomLeftTextTwo.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                bottomLeftTextThree.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                bottomShowCanZoom.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                ((ImageView) findViewById(R.id.new_session_left)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.new_session_right)).setVisibility(View.VISIBLE);
            } else if (GDApplication.isPhoneOnly()) {
                bottomLeftTextOne.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                bottomLeftTextTwo.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                bottomLeftTextThree.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            }
            // White theme, except on the report page: the partner logo shows and the right layout
            // loses its right-parent alignment. A tap, debounced for 1 s by the logo's id, flags
            // the car list pages to refresh and opens the partner page in ReportSigleActivity.
            if (AppUtils.isWhiteTheme(context) && !(this instanceof ReportSigleActivity)) {
                final ImageView partnerImage = (ImageView) findViewById(R.id.audatexnew_img);
                partnerImage.setVisibility(View.VISIBLE);
                if (!AppUtils.isPartnerBrand(context)) {
                    partnerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_red_left));
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleRightLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleRightLayout.setLayoutParams(layoutParams);
                partnerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isFastClick(1000L, partnerImage.getId())) {
                            return;
                        }
                        Context current = context;
                        if (current instanceof CarIconActivity || current instanceof CommonlyUsedSelectActivity) {
                            PreferenceStore.getInstance(current)
                                    .putBoolean(context instanceof CarIconActivity ? "refresh_diagnostics"
                                            : "refresh_diagnostics_add", true);
                        }
                        String url = !AppUtils.isPartnerBrand(context) ? "http://www.partner.example/redhome"
                                : "http://www.partner.example/partnerwebsite";
                        Intent intent = new Intent(context, ReportSigleActivity.class);
                        intent.putExtra("fragment_name", UniversityWebViewFragment.class.getName());
                        intent.putExtra("title", context.getString(R.string.regist_merchant_company_intro));
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                });
            }
            // On the car icon page of these devices the activation label shows; EV devices without
            // the partner logo pin it to the right edge.
            if ((AppUtils.isPartnerBrand(context) || AppUtils.isHdActivationDevice(context) || AppUtils.isEvDevice(context))
                    && this instanceof CarIconActivity) {
                TextView activationView = (TextView) findViewById(R.id.ev_hd_activation);
                ImageView partnerImage = (ImageView) findViewById(R.id.audatexnew_img);
                if (AppUtils.isEvDevice(context) && partnerImage.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, DensityUtils.dpToPx(10.0F), 0);
                    activationView.setLayoutParams(params);
                }
                activationView.setVisibility(View.VISIBLE);
                activationView.setOnClickListener(view -> onActivationClick(view));
            }
        }
        // Only the two web-chat actions are always registered; the others depend on the mode and
        // settings, so onReceive sees just those.
        IntentFilter filter = new IntentFilter();
        if (AppUtils.isMatcoMode(this)) {
            filter.addAction("unupgradeSoftNumChanged");
        }
        if (AppUtils.isWindowModeEnabled(this)) {
            filter.addAction("in_or_out_window");
        }
        if (!AppUtils.isDirectIm(context) && AppUtils.isMessageEnabled(context)) {
            filter.addAction("mineMessageNumChanged");
        }
        filter.addAction("web_im_newchats");
        filter.addAction("web_im_newchats_cicp");
        registerReceiver(receiver, filter);
        // With gestures enabled, a 3000 ms press on the title bar arms the gesture helper.
        if (GestureHelper.isEnabled(this)) {
            setupLongPressListener(3000L);
        }
        if (GDApplication.isMaxDevice() && getParent() == null) {
            hideNewSessionIcons();
        }
        // Keeps autofill out of the whole window on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // Default title-tap handling: every tap goes to onRightMenuClick until
        // setMenuClickListener replaces this listener.
        menuClickListener = new ActivityInitListener() {
            @Override
            public void onMenuItemClick(int id, View view) {
                onRightMenuClick(id, view);
            }
        };
        // Silent share update: no size listener can be set yet.
        if (AppUtils.isWindowModeEnabled(context)) {
            setWindowWidth(DensityUtils.getScreenSize(this)[0], false);
        }
    }

    /**
     * Unregisters the bus and the receiver from onCreate, releases the content view, drops the
     * context fields and dismisses the popup. isMaxDevice builds also show the new-session icons
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance(ActivityEvent.class).unregister(this);
        unregisterReceiver(receiver);
        ActivityStack.releaseView(contentView);
        ActivityStack.getInstance().remove(this);
        contentView = null;
        context = null;
        mContext = null;
        Dialog dialog = this.popupDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (GDApplication.isMaxDevice()) {
            resetNewSessionIcons();
        }
    }

    /**
     * Only three codes show anything. -400 shows the network-unavailable toast; -999 and -200 show
     * the network-error toast once; every other code is silent. Both toasts are skipped once the
     * context is null (after onDestroy) or while errors are suppressed.
     */
    @Override
    public void onFailure(int requestCode, int code, Object result) {
        if (code != -999) {
            if (code == -400) {
                Context current = context;
                if (current != null && !DeviceConfig.isErrorSuppressed(current)) {
                    ToastUtils.showToast(context, R.string.common_network_unavailable);
                }
                return;
            }
            if (code != -200) {
                return;
            }
        }
        Context current = context;
        if (current != null && !DeviceConfig.isErrorSuppressed(current)) {
            ToastUtils.showOnce(context, R.string.common_network_error);
        }
    }

    /**
     * Reports whole seconds shown, e.g. resumed at 10,000 ms and paused at 75,500 ms gives 65.
     * resumedAt is then set to 0, so a second pause reports nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (resumedAt > 0) {
            onDuration((SystemClock.elapsedRealtime() - resumedAt) / 1000);
            resumedAt = 0;
        }
    }

    /**
     * Takes a picture of the page after the delay (ms): the window as shown is saved as a PNG in
     * the screenshots folder (root/screenshot, named by the time).
     */
    public void startScreenShot(long screenShotDelay) {
        // The capture runs on the UI thread after the delay, with negative delays treated as 0,
        // and is skipped while the window has no size. The bitmap is recycled whether or not the
        // write succeeds.
        final View root = getWindow() == null ? null : getWindow().getDecorView();
        if (root == null) {
            return;
        }
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                    return;
                }
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(bitmap));
                java.io.File file = new java.io.File(app.core.main.util.FileUtils.getSubPath(
                        app.core.main.util.FileUtils.getRootPath(), "screenshot"),
                        "screenshot_" + System.currentTimeMillis() + ".png");
                java.io.FileOutputStream out = null;
                try {
                    out = new java.io.FileOutputStream(file);
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                } catch (java.io.IOException e) {
                    Log.e("BaseActivity", "screenshot not saved", e);
                } finally {
                    bitmap.recycle();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                }
            }
        }, Math.max(0, screenShotDelay));
    }

    /**
     * The page's tiles that may take a picture from the cloud (hot pictures), by the picture
     * title they match: the tiles of getHomeItemBuilders (null on pages without tiles).
     */
    public Map<String, HomeItemBuilder> getHotPictureViews() {
        return getHomeItemBuilders();
    }

    /**
     * The page's layout with its title (0: none) and one right-hand title button (a drawable; 0:
     * none).
     */
    public void setTitleAndLayout(int titleResId, int rightButtonResId, int layoutResId) {
        // setContentView(int) builds an empty title first; setTitle then replaces it.
        setContentView(layoutResId);
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        if (rightButtonResId != 0) {
            setRightButtons(rightButtonResId);
        }
    }

    /** The width (px) of the window the page is shown in: the multi-window width, or the screen's. */
    public int getWindowWidth() {
        return windowHeight > 0 ? windowHeight : DensityUtils.getScreenSize(this)[0];
    }

    /** The title bar's background (a drawable); a call before the layout is set takes effect when it is. */
    public void setTitleBackground(int resId) {
        titleBackgroundRes = resId;
        View title = findViewById(R.id.title_layout);
        if (title != null) {
            title.setBackgroundResource(resId);
        }
    }

    /** setTitleBarVisible with a View visibility (VISIBLE shows the title bar, GONE or INVISIBLE hides it). */
    public void setTitleBarVisibility(int visibility) {
        setTitleBarVisible(visibility == View.VISIBLE);
    }

    /** Closes the page (in the main screen's panel it leaves the panel). */
    public void closePage() {
        finish();
    }

    /**
     * Shows or hides the page's title bar; a call before the layout is set takes effect when it
     * is.
     */
    public void setTitleBarVisible(boolean visible) {
        titleBarHidden = !visible;
        View title = findViewById(R.id.title_layout);
        if (title != null) {
            title.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The title bar of a page opened on its own on a tablet: shown, with its left part (back and
     * title).
     */
    public void setupTitleBar() {
        setTitleBarVisible(true);
        setTitleLeftVisible(true);
    }

    /**
     * The setup some editions give a page while it exists (brand editions keep the screen on while
     * their report and personal pages are open); releaseEditionSetup undoes it.
     */
    public void applyEditionSetup() {
        KeepScreenOnHelper.setKeepScreenOn(context, true);
    }

    public void releaseEditionSetup() {
        KeepScreenOnHelper.setKeepScreenOn(context, false);
    }

    /** The download the page asked for has this many bytes so far; pages that show it override this. */
    public void onProgress(long downloadSize) {
    }

    /**
     * Called when the page is left, with the whole seconds it was shown since it last came up.
     */
    public void onDuration(long seconds) {
    }

    /**
     * Marks the page shown (true) or not (false); message counts that arrive while it is not shown
     * wait for the next onResume.
     */
    public void setPageActive(boolean active) {
        resumed = active;
    }

    /**
     * The timestamp feeds onPause's duration. Both badges are refreshed because the receiver
     * skipped updates while the page was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        resumedAt = SystemClock.elapsedRealtime();
        Logger.error("kpx", "---Activity:" + getClass().getName());
        if (AppUtils.isWindowModeEnabled(context)) {
            setWindowWidth(DensityUtils.getScreenSize(this)[0], false);
        }
        updateMessageBadge();
        updateBadgeCountFromSerial();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    public LinearLayout getTitleRightLayout() {
        return titleRightLayout;
    }

    /**
     * Handles every button with this text. buttonCount moves only on real visibility changes.
     */
    public void setButtonVisibleByText(String buttonText, boolean visible) {
        for (int i = 0; i < buttonViews.size(); i++) {
            if (buttonText.equals(((TextView) ((RelativeLayout) buttonViews.get(i)).getChildAt(0)).getText().toString())) {
                View button = buttonViews.get(i);
                if (button != null) {
                    int oldVisible = button.getVisibility();
                    if (visible) {
                        if (oldVisible != View.VISIBLE) {
                            buttonCount++;
                        }
                        button.setVisibility(View.VISIBLE);
                        layoutBottomButtons();
                    } else {
                        if (oldVisible == View.VISIBLE) {
                            buttonCount--;
                        }
                        button.setVisibility(View.GONE);
                        layoutBottomButtons();
                        // On tablets, hiding a button down to 3 visible lays the bar out a second
                        // time.
                        if (AppUtils.isTabletDevice(context) && buttonCount == 3) {
                            layoutBottomButtons();
                        }
                    }
                    if (buttonCount == 0 && GDApplication.isMaxDevice()) {
                        setBottomVisibility(View.GONE);
                    } else if (buttonCount > 0 && !isDiagnoseInProgress()) {
                        setBottomVisibility(View.VISIBLE);
                    } else if (buttonCount == 0 && this instanceof DiagnoseActivity
                            && ((DiagnoseActivity) this).isFromHome()) {
                        setBottomVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setTitleRightVisible(boolean show) {
        LinearLayout titleRight = (LinearLayout) findViewById(R.id.title_right_layout);
        if (titleRight != null) {
            titleRight.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public TitleStyler getTitleStyler() {
        return null;
    }

    /**
     * 没有右侧按钮时，显示登录/注册或帐号管理
     */
    public boolean checkRightButtons() {
        // Outside isMatcoMode, OEM, lite and phoenix builds, fills the right title area by login
        // state: logged-out pages get the login text button and logged-in tablets the account
        // icon. Other logged-in pages get -1 (layout only), an IM and account icon pair, the
        // account icon alone, or no right area, by device and theme. It always returns false.
        if (!AppUtils.isMatcoMode(context) && !GDApplication.isOemBuild() && !GDApplication.isLiteBuild()
                && !GDApplication.isPhoenixTheme()) {
            if (PermissionUtils.isLoggedIn(context)) {
                if (AppUtils.isTabletDevice(context)) {
                    setRightButtons(UserManager.getInstance().getMineIconResId(context));
                } else if (!AppUtils.isWhiteTheme(context) && !GDApplication.isCustomTheme()) {
                    if (!AppUtils.isDirectIm(context) && !GDApplication.isVariantT()) {
                        if (AppUtils.isSpecialDevice(context)) {
                            setRightButtons(-1);
                        } else if (GDApplication.isFlagShip()) {
                            // Only the app code compared here gets the IM icon beside the account
                            // icon.
                            if (DeviceConfig.getAppCode().equals("1002")) {
                                setRightButtons(R.drawable.select_right_top_btn_im,
                                        UserManager.getInstance().getMineIconResId(context));
                            } else {
                                setRightButtons(UserManager.getInstance().getMineIconResId(context));
                            }
                        } else if (!GDApplication.isVariantS() && !GDApplication.isPhoneOnly()
                                && !GDApplication.isMatcoLite()) {
                            setRightButtons(UserManager.getInstance().getMineIconResId(context));
                        }
                    } else {
                        setRightButtonsVisibleInternal(false);
                    }
                } else {
                    setRightButtonsVisibleInternal(false);
                }
            } else {
                setRightButtons(R.string.login_right);
            }
        }
        return false;
    }

    public void goHome() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showHome", true);
        startActivity(intent);
    }

    public int getScreenWidth() {
        return DensityUtils.getScreenSize(this)[0];
    }

    /**
     * On small screens a page takes the whole window (no status bar).
     */
    public void adjustForSmallScreen() {
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Enables or disables the first left child tagged R.attr.home_btn, the button setTitleContent
     * adds for custom themes; it does nothing when there is none.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        LinearLayout layout = titleLeftLayout;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = 0; i < titleLeftLayout.getChildCount(); i++) {
                View childView = titleLeftLayout.getChildAt(i);
                Object tag = childView.getTag(R.id.view_tag_menu);
                if (tag instanceof Integer && ((Integer) tag).intValue() == R.attr.home_btn) {
                    childView.setEnabled(enabled);
                    return;
                }
            }
        }
    }

    public boolean canShowMenu() {
        return true;
    }

    /**
     * Empties the left layout; a null view just leaves it empty.
     */
    public void resetTitleLeftMenu(View menuView) {
        if (titleContainer == null) {
            return;
        }
        LinearLayout layout = titleLeftLayout;
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (menuView != null) {
            titleLeftLayout.addView(menuView);
        }
    }

    /**
     * Replaces the middle view and keeps it in titleMiddleView. A text view's size is set to dp_20
     * in px, and the view is centred. A null view only removes the old one, and titleMiddleView
     * keeps pointing at the removed view.
     */
    public void resetTitleMiddleMenu(View menuView) {
        if (titleContainer == null) {
            return;
        }
        removeViews(null, titleMiddleView, placeholderView);
        if (menuView != null) {
            if (menuView instanceof TextView) {
                ((TextView) menuView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_20));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // On EV devices with the activation label shown, the middle view is kept left of it so
            // the two don't overlap.
            if (AppUtils.isEvDevice(context) && findViewById(R.id.ev_hd_activation).getVisibility() == View.VISIBLE) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.ev_hd_activation);
            }
            titleContainer.addView(menuView, params);
            titleMiddleView = menuView;
        }
    }

    /**
     * As resetTitleMiddleMenu, but without the activation-label rule.
     */
    public void resetTitleMiddleMenuMM5Top(View menuView) {
        if (titleContainer == null) {
            return;
        }
        removeViews(null, titleMiddleView, placeholderView);
        if (menuView != null) {
            if (menuView instanceof TextView) {
                ((TextView) menuView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_20));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleContainer.addView(menuView, params);
            titleMiddleView = menuView;
        }
    }

    /**
     * As resetTitleMiddleMenu, but placed at the left with a 120 px left margin instead of
     * centred.
     */
    public void resetTitleMiddleMenuMaxprohdNew(View menuView) {
        if (titleContainer == null) {
            return;
        }
        removeViews(null, titleMiddleView, placeholderView);
        if (menuView != null) {
            if (menuView instanceof TextView) {
                ((TextView) menuView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_20));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // No centring rule here, so the view sits at the container's start.
            params.setMargins(120, 0, 0, 0);
            titleContainer.addView(menuView, params);
            titleMiddleView = menuView;
        }
    }

    /**
     * Replaces the right layout's content with one view, which becomes rightMenuView and so stops
     * updateTitleButtonLayout from resizing.
     */
    public void resetTitleRightMenu(View menuView) {
        if (titleContainer == null) {
            return;
        }
        removeViews(titleRightLayout, placeholderView);
        LinearLayout layout = titleRightLayout;
        if (layout != null) {
            layout.addView(menuView);
            titleRightLayout.setVisibility(View.VISIBLE);
            if (menuView.getTag() != null && "userinfo".equals(menuView.getTag())) {
                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuClick(0, v);
                    }
                });
            }
            // Views tagged userinfo, and every view in compact-title mode, report taps as menu id
            // 0; the compact-title listener replaces any listener the view had.
            if (AppUtils.isCompactTitle(context)) {
                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuClick(0, v);
                    }
                });
            }
            rightMenuView = menuView;
        }
    }

    /**
     * The container's width once it has been laid out; before that, and without a container, the
     * screen width.
     */
    public int getTitleWidth() {
        ViewGroup container = titleContainer;
        if (container != null && (container == null || container.getWidth() != 0)) {
            return titleContainer.getWidth();
        }
        return getScreenWidth();
    }

    /**
     * 设置左侧按钮
     *
     * @param drawables 要显示图标资源id数组
     */
    public final void setLeftMenuButtons(int... drawables) {
        // Rebuilds the left layout from icon ids, each with its index as tag, and sends taps to
        // notifyMenuClick. A first id of 0 adds nothing, and an empty list leaves the layout
        // cleared; left title sizes are re-applied in every case with ids.
        removeViews(titleLeftLayout, placeholderView);
        int length = drawables == null ? 0 : drawables.length;
        if (length == 0) {
            return;
        }
        LinearLayout layout = titleLeftLayout;
        if (layout != null && drawables[0] != 0) {
            layout.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < length; i++) {
                View child = titleViewFactory.createIconView(drawables[i]);
                child.setTag(i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuClick((Integer) v.getTag(), v);
                    }
                });
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (AppUtils.isLiteStyleEnabled()) {
                    param.setMargins(0, 0, 0, 0);
                    child.setPadding(0, 5, 0, 5);
                } else {
                    param.setMargins((int) getResources().getDimension(R.dimen.home_page_item_padding), 0, 0, 0);
                }
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                // Sets the layout's own params once per icon, with the same values each time: a
                // left margin, or no margin and small padding in the lite style.
                titleLeftLayout.setLayoutParams(param);
                titleLeftLayout.addView(child);
            }
        }
        applyTitleButtonParams();
    }

    /**
     * 显示右侧悬浮菜单按钮
     */
    public void setRightPopupMenu(int[] popupMenus) {
        // Maps each known right-button drawable to a popup entry with its own icon and text. The
        // dialog becomes popupDialog, and one more icon in the right layout opens or closes it.
        List<PopMenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < popupMenus.length; i++) {
            PopMenuItem item;
            switch (popupMenus[i]) {
                case R.drawable.select_right_top_btn_exit_diag:
                    item = new PopMenuItem(R.drawable.matco_right_top_exit_selector, R.string.btn_home);
                    break;
                case com.launch.core.R.drawable.select_right_top_btn_feedback:
                    item = new PopMenuItem(R.drawable.matco_right_top_feedback_selector, R.string.feedback);
                    break;
                case R.drawable.select_right_top_btn_home:
                    item = new PopMenuItem(R.drawable.right_top_btn_home_check, R.string.back_root);
                    break;
                case R.drawable.select_right_top_btn_immediate_im:
                    item = new PopMenuItem(R.drawable.right_top_btn_immediate_im_check, R.string.im_feedback);
                    break;
                case R.drawable.select_right_top_btn_print:
                    item = new PopMenuItem(R.drawable.matco_right_top_print_selector,
                            com.artifex.mupdflib.R.string.print);
                    break;
                default:
                    // Unknown ids still get an entry, so entry indexes keep matching the given ids
                    // for setRightButtonEnabled.
                    item = new PopMenuItem(-1, -1);
                    break;
            }
            menuItems.add(item);
        }
        popupDialog = AppUtils.buildPopupMenu(this, menuItems);
        popupMenuLayout = (LinearLayout) popupDialog.findViewById(R.id.title_right_pop_menu_main);
        removeViews(titleRightLayout, placeholderView);
        LinearLayout layout = titleRightLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            View childView;
            if (GDApplication.isCustomTheme()) {
                childView = titleViewFactory.createIconView(R.drawable.matco_more);
                titleRightLayout.setPadding(0, 0, 0, 0);
                childView.setPadding(30, 0, 30, 0);
            } else {
                childView = titleViewFactory.createIconView(AppUtils.resolveAttrResourceId(this, R.attr.matco_top_right));
                childView.setFocusable(true);
            }
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupDialog.isShowing()) {
                        popupDialog.cancel();
                    } else {
                        popupDialog.show();
                    }
                }
            });
            titleRightLayout.addView(childView);
        }
    }

    /**
     * Every layout goes through the title setup with no title, middle view or right buttons; see
     * setupTitleLayout for its run-once guard.
     */
    @Override
    public void setContentView(int layoutResID) {
        setupTitleView(0, 0, layoutResID);
    }

    /**
     * Keeps the flipper's first child and removes the one at index 1, so the page view goes in at
     * index 1 when the flipper held one or two children; weight 1 makes it fill the space.
     */
    @Override
    public void setContentView(View view) {
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.removeViewAt(1);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        viewFlipper.addView(view, params);
        this.contentView = view;
    }

    @Override
    public void setOnMutiSizeChangeListener(SizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /** Hides the menu at the right of the title bar. */
    public void hideRightMenu() {
        if (titleRightLayout != null) {
            titleRightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        this.titleResId = titleId;
        setTitleContent(titleId);
    }

    /**
     * The intent is built with the page's context but started on the given one. NEW_TASK allows a
     * non-activity context to start it, and SINGLE_TOP reuses an instance already on top.
     */
    public void openMineModel(Context context, String fragmentName, int titleResId) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", fragmentName);
        bundle.putString("title", context.getString(titleResId));
        Intent intent = new Intent(this.context, MineModelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 更新按钮背景和字体颜色
     */
    public final void updateButtonState(TextView selectedTextView, boolean enable) {
        // Styled look. Among the visible buttons, the one with the same text gets the highlighted
        // selector and colour when it is the last visible, it is enabled and enable is true. The
        // last but with enable false only turns its text black. Any other position gets the plain
        // background and text colour.
        List<View> subVisibleList = new ArrayList<>();
        for (int i = 0; i < buttonViews.size(); i++) {
            if (buttonViews.get(i).getVisibility() == View.VISIBLE) {
                subVisibleList.add(buttonViews.get(i));
            }
        }
        for (int i = 0; i < subVisibleList.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) subVisibleList.get(i);
            TextView textView = (TextView) relativeLayout.getChildAt(0);
            if (textView.getText().toString().equals(selectedTextView.getText().toString())) {
                if (i == subVisibleList.size() - 1 && relativeLayout.isEnabled()) {
                    if (enable) {
                        relativeLayout.setBackgroundDrawable(AppUtils.createButtonSelector(context, false));
                        selectedTextView.setTextColor(getResources().getColor(R.color.matco2023_buttombutton_textcolor_zero));
                    } else {
                        textView.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                    }
                } else {
                    selectedTextView.setTextColor(getResources().getColor(R.color.matco2023_buttombutton_textcolor));
                    relativeLayout.setBackgroundResource(NetworkUtils.isLiteStyle()
                            ? R.drawable.bottom_button_bg_selector_maxlite2023
                            : R.drawable.bottom_button_bg_selector_matco2023);
                }
            }
        }
    }

    /**
     * Like setRightPopupMenu with a share icon. The dialog is held only by the icon's listener,
     * not in popupDialog.
     */
    public void showSharePopup(int[] popupMenuItems, int[] popupMenuItemIds) {
        final Dialog shareDialog = AppUtils.buildCustomDialog(this, popupMenuItems, popupMenuItemIds);
        popupMenuLayout = (LinearLayout) shareDialog.findViewById(R.id.title_right_pop_menu_main);
        removeViews(titleRightLayout, placeholderView);
        LinearLayout layout = titleRightLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            View childView = titleViewFactory.createIconView(R.drawable.mon_share_message_land);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog.isShowing()) {
                        shareDialog.cancel();
                    } else {
                        shareDialog.show();
                    }
                }
            });
            titleRightLayout.addView(childView);
        }
    }

    public void hideBottomTexts() {
        bottomLeftTextOne.setVisibility(View.GONE);
        bottomLeftTextTwo.setVisibility(View.GONE);
        bottomLeftTextThree.setVisibility(View.GONE);
    }

    /**
     * 设置右侧按钮背景
     */
    public void setRightButtonBackground(int i, int back) {
        View child = titleRightLayout.getChildAt(i);
        if (child != null) {
            child.setBackgroundResource(back);
        }
    }

    public void resetNewSessionIcons() {
        if (findViewById(R.id.new_session_left) != null) {
            findViewById(R.id.new_session_left).setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.new_session_right) != null) {
            findViewById(R.id.new_session_right).setVisibility(View.VISIBLE);
        }
        MainActivity.setNewSessionVisible(true);
    }

    public void hideLeftLayout() {
        LinearLayout layout = titleLeftLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮可用
     */
    public void setRightButtonEnabled(int buttonIndex, boolean enabled) {
        // Outside isMaxDevice builds, the right-layout child at the index. On isMaxDevice builds,
        // the popup entry at the index, also coloured black or dark grey; nothing happens while
        // there is no popup.
        View button;
        if (!GDApplication.isMaxDevice()) {
            button = titleRightLayout.getChildAt(buttonIndex);
        } else {
            LinearLayout menuLayout = this.popupMenuLayout;
            if (menuLayout != null) {
                button = menuLayout.getChildAt(buttonIndex);
                if (button != null) {
                    Button btn = (Button) button;
                    int colorRes;
                    if (enabled) {
                        btn.setEnabled(true);
                        colorRes = com.iwall.cybersdk.R.color.black;
                    } else {
                        btn.setEnabled(false);
                        colorRes = R.color.dark_gray_matco;
                    }
                    btn.setTextColor(getResources().getColor(colorRes));
                }
            } else {
                button = null;
            }
        }
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void showRightPlusLayout() {
        titleRightLayoutPlus.setVisibility(View.VISIBLE);
    }

    public void hideRightPlusLayout() {
        titleRightLayoutPlus.setVisibility(View.GONE);
    }

    /**
     * @param btnText 按钮文本
     * @param enabled 是否可操作
     * @param visible 是否可见
     */
    public void setPopupButtonState(String btnText, boolean enabled, int visible) {
        // isMaxDevice builds with a popup only: every entry whose text matches, ignoring case,
        // gets the new state, colour and visibility.
        if (GDApplication.isMaxDevice() && popupMenuLayout != null) {
            for (int i = 0; i < popupMenuLayout.getChildCount(); i++) {
                Button btn = (Button) popupMenuLayout.getChildAt(i);
                if (btn != null && btn.getText().toString().equalsIgnoreCase(btnText)) {
                    btn.setEnabled(enabled);
                    btn.setTextColor(getResources().getColor(enabled ? com.iwall.cybersdk.R.color.black
                            : R.color.dark_gray_matco));
                    btn.setVisibility(visible);
                }
            }
        }
    }

    public void showLittleLaunch() {
        ImageView view = littleLaunchView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the two ids registered in onCreate; any other event is ignored.
     */
    @Override
    public void onEvent(Object source, int eventId, Object... args) {
        switch (eventId) {
            case 629137:
                removeSimulationViews();
                break;
            case 629138:
                checkSimulationTags();
                break;
            default:
                break;
        }
    }

    public void hideLittleLaunch() {
        ImageView view = littleLaunchView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏右侧按钮；不传下标时作用于整个右侧布局
     */
    public void setRightButtonsVisibleInternal(boolean visible, int... indexes) {
        // With indexes, each in-range index is applied to both the right layout and the popup
        // entries, and out-of-range ones are skipped. Without indexes, the whole right layout is
        // shown or hidden.
        if (indexes != null && indexes.length != 0) {
            int childCount = titleRightLayout.getChildCount();
            if (childCount > 0) {
                for (int index : indexes) {
                    if (index >= 0 && index < childCount) {
                        titleRightLayout.getChildAt(index).setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            }
            LinearLayout menuLayout = this.popupMenuLayout;
            if (menuLayout != null) {
                int popupCount = menuLayout.getChildCount();
                if (popupCount > 0) {
                    for (int index : indexes) {
                        if (index >= 0 && index < popupCount) {
                            this.popupMenuLayout.getChildAt(index).setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }
        } else {
            titleRightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The voice commands "connect"/"disconnect diagnosis": state "1" links the VCI of the serial
     * number in use, any other state drops the link. Answers as the voice replies count: 160 done,
     * 164 when no VCI could be linked. The type is the command's group (40961: diagnosis link).
     */
    public int switchDiagnoseLink(String state, int type) {
        DeviceManager manager = DeviceManager.getInstance();
        if ("1".equals(state)) {
            manager.connect(this, true);
            return manager.getConnectResult() == DeviceManager.CONNECT_LINKED ? 160 : 164;
        }
        manager.resetConnection();
        return 160;
    }

    public int startAutoSearch(String softId, int type) {
        return launchAutoSearch(softId, 0, type);
    }

    public void onWindowStateChanged(boolean isWindow) {
    }

    /**
     * 通过tag设置按钮可见
     */
    public void setRightButtonVisibleByTag(boolean visible, int buttonTag) {
        // Matches view_tag_menu, the drawable id that setRightButtonsInternal stores. Each child's
        // failure is caught so the rest are still handled.
        int count = titleRightLayout.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    View childView = titleRightLayout.getChildAt(i);
                    Object tag = childView.getTag(R.id.view_tag_menu);
                    if (tag instanceof Integer && ((Integer) tag).intValue() == buttonTag) {
                        if (visible) {
                            childView.setVisibility(View.VISIBLE);
                        } else {
                            childView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks in order. Unless the serial check is skipped, a serial with this prefix gets a toast
     * and 161, and no VCI link gives 164. No network gives 163. With the login permission the
     * diagnose controller starts the search and 160 is returned, else 163.
     */
    public int launchAutoSearch(String softId, int mode, int type) {
        String serialNo = "" + PreferenceStore.getInstance(context).getString("serialNo");
        if (!AppUtils.isSerialCheckSkipped(context)) {
            if (serialNo.startsWith("98454")) {
                ToastUtils.showToast(context, R.string.sn_not_support_autosearch);
                return 161;
            }
            if (!AppUtils.isVciConnected(this)) {
                return 164;
            }
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return 163;
        }
        if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            DiagnoseController.getInstance().startAutoSearch(this, softId, mode, type);
            return 160;
        }
        return 163;
    }

    /**
     * Shares above 50% get 20 sp text and a 192 px minimum width; 50% and below get 15 sp and 80
     * px.
     */
    public final void updateButtonSizes() {
        List<View> views = this.buttonViews;
        if (views != null && views.size() != 0) {
            int textSize = getWindowPercent() > 50 ? 20 : 15;
            int minimumWidth = getWindowPercent() > 50 ? 192 : 80;
            for (View child : this.buttonViews) {
                if (child instanceof RelativeLayout) {
                    child.setMinimumWidth(minimumWidth);
                    View viewChild = ((RelativeLayout) child).getChildAt(0);
                    if (viewChild != null && viewChild instanceof TextView) {
                        ((TextView) viewChild).setTextSize(textSize);
                    }
                }
            }
        }
    }

    /**
     * Finds the left button by the tag setupLeftButton gave it.
     */
    public void setLeftButtonVisible(boolean visible) {
        if (titleContainer.getChildCount() > 0) {
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                if ("matco_left_button".equals(titleContainer.getChildAt(i).getTag())) {
                    titleContainer.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Also clears the button states, so the next page's buttons start unselected.
     */
    public void removeItemClickListener(ItemClickListener listener) {
        if (itemClickListener == listener) {
            itemClickListener = null;
            buttonStates.clear();
        }
    }

    public interface TitleStyler {
        void apply(TextView textView);
    }

    /** The cloud answers code 0 for success. */
    public boolean isSuccess(int code) {
        return code == 0;
    }

    /**
     * The registration screens' style: the screen is a step of registration, so the bottom bar of
     * the program stays hidden and back leaves the step.
     */
    public void setRegistModeStyle() {
        hideBottomLayout();
        setHomeButtonEnabled(false);
    }

    /** The title's back button: the screen is left as with the back key. */
    public void performBack() {
        onBackPressed();
    }

    /**
     * The page's layout with its title (0: none) and one right-hand title button (0: none), as
     * setTitleAndLayout.
     */
    public void initContentView(int titleResId, int rightButtonResId, int layoutResId) {
        setTitleAndLayout(titleResId, rightButtonResId, layoutResId);
    }

    /**
     * The texts left of the bottom bar and its buttons (text resources, in order); a tap on a
     * button calls onBottomButtonClick with its position.
     */
    public void initBottomView(String[] leftTexts, int... buttonTextIds) {
        if (leftTexts != null) {
            setBottomLeftTexts(leftTexts);
        }
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onBottomButtonClick(position, view);
            }
        });
        setBottomMenu(buttonTextIds);
    }

    /** Replaces the bottom bar's buttons (text resources), keeping its texts and its tap handling. */
    public void updateBottomView(int... buttonTextIds) {
        setBottomMenu(buttonTextIds);
    }

    /** A button of the bottom bar set by initBottomView was tapped (its position); pages override it. */
    public void onBottomButtonClick(int position, View view) {
    }

    /** The page is told the time (ms) of the newest message for the user; pages that show it override this. */
    public void onMessageTime(long msgTime) {
    }

    /** The special (immersive) display of the edition: the page takes the whole screen, the system bars hidden. */
    public void applySpecialDisplayMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The page gets ready to host a diagnosis: its bottom bar and pop-ups are cleared. */
    public void prepareDiagnoseView() {
        dismissPopup();
        hideBottomLayout();
    }

    /** A button (which: 0 the first) of a dialog the page showed was tapped; pages that ask something override this. */
    public void onDialogButtonClick(int which, View boundView) {
    }

    /** What the page tells of itself for the usage statistics (null: nothing). */
    public Object getStatsData() {
        return null;
    }

    /** The tab the page shows (0 for pages without tabs). */
    public int getCurrentPage() {
        return 0;
    }

    /** Shows the tip text (a string resource) to the user; 0 shows none. */
    public void showTip(int textResId) {
        if (textResId != 0) {
            ToastUtils.showToast(context, textResId);
        }
    }

    /** Shows (View.VISIBLE) or hides the title bar. */
    public void setTitleVisibility(int visibility) {
        setTitleBarVisible(visibility == View.VISIBLE);
    }

    /** Shows the tip text to the user. */
    public void showTip(String text) {
        if (text != null && !text.isEmpty()) {
            ToastUtils.showToast(context, text);
        }
    }

    /** The page's layout under a title text, with a right title button and a bottom menu button (0: none). */
    public void setTitleAndLayout(String title, int rightButtonResId, int layoutResId, int bottomMenuResId) {
        setContentView(layoutResId);
        if (title != null) {
            setTitleString(title);
        }
        if (rightButtonResId != 0) {
            setRightButtons(rightButtonResId);
        }
        if (bottomMenuResId != 0) {
            setBottomMenu(bottomMenuResId);
        }
    }

    /** A text button on the right of the title bar; its tap goes to the menu click listener (id 0). */
    public void setRightTitleText(int textResId) {
        // Appends without clearing, so repeated calls add more text buttons.
        if (titleRightLayout == null) {
            return;
        }
        TextView button = new TextView(this);
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMenuClick(0, v);
            }
        });
        titleRightLayout.addView(button);
    }
}
