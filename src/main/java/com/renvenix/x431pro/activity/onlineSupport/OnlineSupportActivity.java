/*
 * Hosts an online-support screen whose pager holds a web robot page, an IM chat page, a swappable
 * feedback page and, when the Chery VDS check passes, a log-upload page. onCreate shows a loading
 * dialog and starts request 40017, and doInBackground fetches the online customer. onSuccess or
 * onFailure then builds the pages through setupFragments and loads the serial list through
 * loadSerialNos, using the views looked up in setupViews. Picking a serial or receiving a
 * serial-change broadcast runs syncSerialData, whose loading dialog is closed by onEvent. The
 * three feedback tab buttons swap the third page through switchToFragment and keep exactly one
 * button highlighted.
 */
package com.renvenix.x431pro.activity.onlineSupport;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.im.fragment.ProMessageFragment;
import com.renvenix.im.fragment.WebViewFragment;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.data.ReportSigleActivity;
import com.renvenix.x431pro.activity.data.fragment.HealthReportFragment;
import com.renvenix.x431pro.activity.diagnose.onlineprogramming_qr.CheryUploadLogFragment;
import com.renvenix.x431pro.activity.mine.ReportPagersFragment;
import com.renvenix.x431pro.activity.setting.BindRewardInfoActivity;
import com.renvenix.x431pro.activity.setting.DiagnosticLogVehicleListFragment;
import com.renvenix.x431pro.activity.setting.FeedbackOfflineManagerFragment;
import com.renvenix.x431pro.activity.setting.OneKeyFeedbackHistoryFragment;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import im.chat.ChatConstants;

import app.core.location.AccountManager;
import app.core.location.model.LocationInfo;
import lib.common.im.model.OnlineSupportResponse;
import app.config.AppConfig;
import common.core.app.control.AppInitializer;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import diag.remote.service.FriendApi;
import app.vds.cdms.ErpUtils;
import app.home.GestureActivity;
import shared.core.app.ui.adapter.pager.FragmentPagerAdapter;
import upgrade.flow.GpsHelper;
import app.core.pro.module.im.helper.ProductLimits;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.util.AppUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.core.pro.tools.stats.PageTracker;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.SimpleLoadingDialog;
import app.core.event.type.ActivityEvent;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import message.model.ChatRoom;
import app.util.StringUtils;

/**
 * Acts as its own click and page-change listener, so currentPosition and fragments are shared
 * state read by onClick, onPageSelected, switchToFragment and resumeCurrentFragment.
 */
public class OnlineSupportActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public MyViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public LinearLayout feedbackSwitchLayout;
    public LinearLayout historyProcessLayout;
    public RelativeLayout feedbackTab, historyTab, offlineListTab;
    public ImageView feedbackTabIcon, historyTabIcon, offlineListTabIcon;
    public TextView feedbackTabText, historyTabText, offlineListTabText;

    /**
     * Pages in pager order: 0 robot web page, 1 IM chat, 2 feedback page, 3 VDS upload log when
     * enabled. Empty until a request callback runs setupFragments.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Titles kept parallel to fragments by position; only setupFragments appends to it, so the
     * pages rebuilt by switchToFragment reuse these titles.
     */
    public List<String> fragmentTitles = new ArrayList<String>();
    public FragmentPagerAdapter pagerAdapter;
    /**
     * Index into fragments of the shown page; only onPageSelected assigns it, so it stays 0 until
     * the pager reports a selection.
     */
    public int currentPosition;

    public LinearLayout serialLayout;
    public LinearLayout feedbackTopLayout;
    public TextView serialNoText;
    /**
     * Serial shown in the header. It is read from preferences in setupViews, replaced by the
     * picker or the login broadcast, and falls back to the first entry of serialNos when null.
     */
    public String serialNo;
    public OnlineSupportResponse supportResponse;
    /**
     * Arguments for the IM page. Stays null unless the customer response has code 0, data and a
     * customer id; while null, selecting the IM page shows a failure toast.
     */
    public Bundle chatBundle = null;
    /**
     * Serials offered by the picker popup, rebuilt from the database on each loadSerialNos call.
     */
    public List<String> serialNos = new ArrayList<String>();
    public BroadcastReceiver serialReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_support);
        // The dialog stays up until setupFragments or onFailure dismisses it after request 40017
        // answers.
        SimpleLoadingDialog.showDefault(context);
        // Pages are not built here; onSuccess or onFailure for this code builds them, and both use
        // the views that setupViews looks up on the next line.
        startRequest(40017);
        setupViews();
        registerSerialReceiver();
        registerLoginCallback();
        // Events 629141 and 146 reach onEvent, which resumes the current page and closes the
        // loading dialog opened by syncSerialData.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{629141, 146});
    }

    /**
     * 设置View(Set View)
     */
    public final void setupViews() {
        setTitleString(getResources().getString(R.string.online_support));
        viewPager = (MyViewPager) findViewById(R.id.vp_online_support);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_online_support);

        feedbackSwitchLayout = (LinearLayout) findViewById(R.id.ly_feedback_switch);
        historyProcessLayout = (LinearLayout) findViewById(R.id.ly_feedback_histroy_process);

        serialNoText = (TextView) findViewById(R.id.tv_serialNo);
        serialNoText.setOnClickListener(this);
        serialLayout = (LinearLayout) findViewById(R.id.ly_serial);
        feedbackTopLayout = (LinearLayout) findViewById(R.id.ly_feedback_top);

        feedbackTab = (RelativeLayout) findViewById(R.id.ry_feedback);
        historyTab = (RelativeLayout) findViewById(R.id.ry_feedback_history);
        offlineListTab = (RelativeLayout) findViewById(R.id.ry_feedback_offline_list);

        feedbackTabIcon = (ImageView) findViewById(R.id.iv_feedback);
        historyTabIcon = (ImageView) findViewById(R.id.iv_history);
        offlineListTabIcon = (ImageView) findViewById(R.id.iv_offline_list);

        feedbackTabText = (TextView) findViewById(R.id.tv_feedback);
        historyTabText = (TextView) findViewById(R.id.tv_history);
        offlineListTabText = (TextView) findViewById(R.id.tv_offline_list);

        feedbackTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        offlineListTab.setOnClickListener(this);

        // May be null when no serial is stored; loadSerialNos then picks the first listed serial.
        serialNo = PreferenceStore.getInstance(context).getString("serialNo");
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * Builds the pages once, after the customer request has answered, so chatBundle is already
     * filled or left null when the IM page is created. Titles are appended in the same order as
     * the pages so the tab strip labels line up.
     */
    public final void setupFragments() {
        // Robot
        Fragment robotFragment = Fragment.instantiate(context, WebViewFragment.class.getName(),
                NormalWebFragment.createArgs(NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ROBOT)));
        fragments.add(robotFragment);
        fragmentTitles.add(getResources().getString(R.string.robot));
        // IM
        Fragment messageFragment = Fragment.instantiate(context, ProMessageFragment.class.getName(), chatBundle);

        fragments.add(messageFragment);
        fragmentTitles.add(getResources().getString(R.string.custom_consult));

        Fragment oneKeyFeedbackFragment = Fragment.instantiate(context, DiagnosticLogVehicleListFragment.class.getName());
        fragments.add(oneKeyFeedbackFragment);
        fragmentTitles.add(getResources().getString(com.launch.core.R.string.setting_onekey_feedback_txt));

        // The fourth page is added only when the Chery VDS check passes, so the page count is 3 or
        // 4.
        if (ErpUtils.isCheryVdsEnabled(context)) {
            Fragment vdsUploadFragment = Fragment.instantiate(context, CheryUploadLogFragment.class.getName());
            fragments.add(vdsUploadFragment);
            fragmentTitles.add(getString(R.string.chery_vds_upload_log));
        }

        pagerAdapter = new FragmentPagerAdapter(getFragmentManager(), fragments);
        pagerAdapter.setTitles(fragmentTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(OnlineSupportActivity.this);

        // VDS products get custom padding, non-expanding equal-width tabs and a blue indicator 8
        // units high; other products only get a larger tab text size, converted from a pixel
        // dimension to sp.
        if (AppUtils.isVdsProduct(context)) {
            tabStrip.setTabPaddingTop(15);
            tabStrip.setTabPaddingLeftRight(5);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(OnlineSupportActivity.this);
            tabStrip.setTextColorResource(AppInitializer.getTabTextColorRes(context));
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setSameWidth(true);
        } else {
            tabStrip.setTextSize(DensityUtils.pxToSp(this,
                    getResources().getDimension(R.dimen.textsize_large_M)));
        }

        // Binds the strip to the pager and routes page changes back to onPageSelected.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(OnlineSupportActivity.this);
        // Closes the dialog opened in onCreate now that the pages exist.
        SimpleLoadingDialog.dismissDialog(context);
        // Index 2 is the feedback page, so the screen opens on one-key feedback with its switch
        // bar shown.
        viewPager.setCurrentItem(2);
        setFeedbackBarVisible(true);
    }

    /**
     * Rebuilds serialNos from the database. An entry is kept when it is a car, heavy-duty or
     * combined serial and is not the empty serial. When permission is granted and the network is
     * up, only entries marked selected are kept. Example: A (car, selected) and B (car,
     * unselected) give [A] when online with permission and [A, B] when offline.
     */
    public final void loadSerialNos() {
        serialNos.clear();
        List<SerialNumberEntity> notes = DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().loadAll();
        for (SerialNumberEntity entity : notes) {
            if (AppUtils.isCarSerial(entity.getSerialNo(), context) || AppUtils.isHeavyDutySerial(entity.getSerialNo(), context)
                    || AppUtils.isCarAndHeavyDutySerial(entity.getSerialNo(), context)) {
                if (SerialConstants.EMPTY_SERIAL.equals(entity.getSerialNo()))
                    continue;
                if (PermissionUtils.hasPermission(context) && NetworkUtils.isNetworkAvailable(context) && !entity.isSelected()) {
                    continue;
                }
                serialNos.add(entity.getSerialNo());
            }
        }
        // A stored serial wins; otherwise the first listed one is used. With an empty list
        // serialNo stays null, and the header shows no serial.
        if (serialNo == null) {
            if (!serialNos.isEmpty()) {
                serialNo = serialNos.get(0);
            }
        }
        Logger.info("msp", "size: " + serialNos.size() + "  " + serialNo);
        updateSerialText();
        // Runs after updateSerialText so the header already shows the serial being synced.
        syncSerialData(serialNo);
    }

    /**
     * Does nothing when product limit 10000 or 600012 is blocked. When the need_refresh flag
     * (default true) is false and soft info for this serial already exists, the current page is
     * only resumed. Otherwise a sync refresh runs, the flag is cleared so later calls can take the
     * quick path, and a loading dialog is shown until onEvent closes it.
     */
    public final void syncSerialData(String serialNo) {
        if (!ProductLimits.isBlocked(10000) && !ProductLimits.isBlocked(600012)) {
            if (!PreferenceStore.getInstance(context).getBoolean("need_refresh", true) && !AreaCodes.getInstance(context).querySoftInfoMap(serialNo).isEmpty()) {
                resumeCurrentFragment();
                return;
            }
            if (NetworkUtils.isNetworkAvailable(this)) {
                AppSyncHelper.getInstance(context).refresh();
            } else {
                AppSyncHelper.getInstance(context).refresh();
            }
            // Cleared before the dialog is shown, so the next serial switch refreshes only when no
            // soft info exists for that serial.
            PreferenceStore.getInstance(context).putBoolean("need_refresh", false);
            SimpleLoadingDialog.showDefault(context);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        switch (requestCode) {
            case 40017:
                return new FriendApi(context).getOnlineCustomer();
            default:
                break;
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (40017 == requestCode) {
            if (null != result) {
                supportResponse = (OnlineSupportResponse) result;
                if (supportResponse.getCode() == 0
                        && supportResponse.getData() != null
                        && supportResponse.getData().getCustomerId() != null) {
                    // The chat title gets an extra suffix whenever getOnline() is not 1, and the
                    // same test fills the isonline flag below.
                    String msg = getString(R.string.technical_support) + (supportResponse.getData().getOnline() == 1 ? "" : "(\u79bb\u7ebf)");
                    ChatRoom chatRoom = new ChatRoom(supportResponse.getData().getCustomerId(), msg, ChatConstants.RoomType.single);
                    chatBundle = new Bundle();
                    chatBundle.putParcelable("ChatRoom", chatRoom);
                    chatBundle.putInt("roles", 0);
                    chatBundle.putInt("launch_model", 0);
                    chatBundle.putBoolean("isCust", true);
                    chatBundle.putBoolean("close", false);
                    chatBundle.putBoolean("isonline", supportResponse.getData().getOnline() == 1);
                    // Reset on the shared static flag before the IM page is created with these
                    // arguments.
                    ProMessageFragment.isShareMode = false;
                }
            }
            // Also reached for a null or unusable result, in which case the IM page is created
            // with null arguments.
            setupFragments();
            loadSerialNos();
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int error, Object msg) {
        // Same setup as a success without chat arguments, so the screen still opens when the
        // request fails; loadSerialNos may show the dialog again through syncSerialData.
        if (40017 == requestCode) {
            SimpleLoadingDialog.dismissDialog(context);
            setupFragments();
            loadSerialNos();
        }
        super.onFailure(requestCode, error, msg);
    }

    /**
     * Each tab button rebuilds the third page only when the page at currentPosition is not already
     * of that class, then highlights its own button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ry_feedback:
                if (!(fragments.get(currentPosition) instanceof DiagnosticLogVehicleListFragment)) {
                    switchToFragment(DiagnosticLogVehicleListFragment.class.getName());
                    setFeedbackTabSelected(true);
                }
                break;
            case R.id.ry_feedback_history:
                if (!(fragments.get(currentPosition) instanceof OneKeyFeedbackHistoryFragment)) {
                    switchToFragment(OneKeyFeedbackHistoryFragment.class.getName());
                    setHistoryTabSelected(true);
                }
                break;
            case R.id.ry_feedback_offline_list:
                if (!(fragments.get(currentPosition) instanceof FeedbackOfflineManagerFragment)) {
                    switchToFragment(FeedbackOfflineManagerFragment.class.getName());
                    setOfflineTabSelected(true);
                }
                break;
            case R.id.tv_serialNo:
                // No popup for an empty list. updateSerialText also removes this click listener
                // when one serial or none is listed.
                if (serialNos.size() < 1) {
                    return;
                }
                PopupListWindow popupWindow = new PopupListWindow(context);
                popupWindow.setWidth(serialNoText.getWidth());
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onSerialSelected(parent, view, position, id);
                    }
                });
                // The popup matches the width of the serial text and lists serialNos, and a tap is
                // passed to onSerialSelected.
                popupWindow.showList(serialNoText, serialNos, 0, true, 0);
                break;
            default:
                break;
        }

    }

    /**
     * position indexes serialNos. Picking the current serial does nothing; any exception, such as
     * an index past the list, is printed and swallowed.
     */
    private void onSerialSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position >= 0) {
                String temp = serialNos.get(position);
                if (!temp.equals(serialNo)) {
                    serialNo = temp;
                    updateSerialText();
                    syncSerialData(serialNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every page with the given class in slot 2. The robot and IM pages are new instances
     * built from the same URL and chatBundle, the titles list is left as it is, and the pager
     * returns to currentPosition afterwards.
     */
    public final void switchToFragment(String fragmentClassName) {
        pagerAdapter.removeAllFragments();
        pagerAdapter.clearFragments();
        fragments.clear();
        // Robot
        Fragment robotFragment = Fragment.instantiate(context, WebViewFragment.class.getName(),
                NormalWebFragment.createArgs(NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ROBOT)));
        fragments.add(robotFragment);
        // IM
        Fragment messageFragment = Fragment.instantiate(context, ProMessageFragment.class.getName(), chatBundle);
        fragments.add(messageFragment);

        Fragment oneKeyFeedbackFragment = Fragment.instantiate(context, fragmentClassName);
        fragments.add(oneKeyFeedbackFragment);
        if (ErpUtils.isCheryVdsEnabled(context)) {
            Fragment vdsUploadFragment = Fragment.instantiate(context, CheryUploadLogFragment.class.getName());
            fragments.add(vdsUploadFragment);
        }
        // The adapter and then the tab strip are refreshed so both reflect the rebuilt list before
        // the pager moves.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
        setFeedbackBarVisible(true);
    }

    /**
     * Calls onResume on the shown page directly so it reloads after a serial change or sync event.
     * Returns early before setupFragments has run, and skips a page not yet attached.
     */
    public final void resumeCurrentFragment() {
        if (fragments.isEmpty()) {
            return;
        }
        Fragment currentFragment = fragments.get(currentPosition);
        if (currentFragment.isAdded()) {
            currentFragment.onResume();
        }
    }

    public final void updateSerialText() {
        serialNoText.setText(serialNo);
        // With two or more serials the text gets a dropdown arrow and opens the picker on click;
        // with one or none the arrow and listener are removed. The drawable needs explicit bounds
        // because setCompoundDrawables does not size it.
        if (serialNos.size() > 1) {
            serialNoText.setTextAppearance(this, AppUtils.resolveAttrResourceId(this, R.attr.feedback_spinner));
            Drawable drawable = getResources().getDrawable(AppUtils.resolveAttrResourceId(this, R.attr.feedback_spinner_drop_down_arrow));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            serialNoText.setCompoundDrawables(null, null, drawable, null);
            serialNoText.setOnClickListener(this);
        } else {
            serialNoText.setCompoundDrawables(null, null, null, null);
            serialNoText.setOnClickListener(null);
        }
    }

    /**
     * Shows or hides the feedback tab row, the serial row and the feedback header together.
     */
    public final void setFeedbackBarVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        feedbackSwitchLayout.setVisibility(vis);
        serialLayout.setVisibility(vis);
        feedbackTopLayout.setVisibility(vis);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        Fragment fragment = fragments.get(position);
        if (fragment instanceof DiagnosticLogVehicleListFragment) {
            setFeedbackBarVisible(true);
            setFeedbackTabSelected(true);
        } else if (fragment instanceof OneKeyFeedbackHistoryFragment) {
            setFeedbackBarVisible(true);
            setHistoryTabSelected(true);
        } else if (fragment instanceof FeedbackOfflineManagerFragment) {
            setFeedbackBarVisible(true);
            setOfflineTabSelected(true);
        } else {
            if (fragment instanceof ProMessageFragment && chatBundle == null) {
                ToastUtils.showToast(GDApplication.getAppContext(), R.string.new_im_share_fail);
            }
            setFeedbackBarVisible(false);
        }
        // The adapter is notified on every selection, even when the page list itself is unchanged.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Requests the device location and stores it as "lat,lon" under last_location; for example
     * 22.5 and 114.1 are stored as "22.5,114.1". A failed lookup leaves the stored value
     * unchanged.
     */
    public final void registerLoginCallback() {
        AccountManager.getInstance().requestLocation(context, new AccountManager.LocationCallback() {

            @Override
            public void onLocation(LocationInfo locationInfo) {
                if (null != locationInfo && context != null) {
                    PreferenceStore.getInstance(context).putString("last_location", locationInfo.getLat() + "," + locationInfo.getLon());
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Listens for serial-change broadcasts. Only login_change_serialno does work: it takes the
     * stored serial, reloads the list, which may resync, and resumes the current page.
     */
    public final void registerSerialReceiver() {
        IntentFilter serialFilter = new IntentFilter("login_change_serialno");
        serialFilter.addAction("changeSerialnum");
        serialReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores broadcasts that arrive while the activity is finishing.
                if (isFinishing())
                    return;
                if (intent.getAction().equalsIgnoreCase("login_change_serialno")) {
                    String tempSerialNo = PreferenceStore.getInstance(context).getString("serialNo");
                    // The stored value is copied even if it is null, and loadSerialNos then falls
                    // back to the first listed serial.
                    if (serialNo == null
                            || !serialNo.equals(tempSerialNo)) {
                        serialNo = tempSerialNo;
                    }
                    loadSerialNos();
                    resumeCurrentFragment();
                }
            }
        };
        // Registered on context. onDestroy must unregister on the same context.
        context.registerReceiver(serialReceiver, serialFilter);
    }

    /**
     * Selecting one tab clears the other two. The clearing branch never calls back into the
     * selectors, so the mutual calls end after one level.
     */
    public final void setFeedbackTabSelected(boolean isSelected) {
        if (isSelected) {
            feedbackTab.setBackgroundResource(R.drawable.feedback_round_rect_bk);
            feedbackTabIcon.setImageResource(R.drawable.feedback_icon_white);
            feedbackTabText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));

            setOfflineTabSelected(false);
            setHistoryTabSelected(false);

        } else {
            feedbackTab.setBackgroundResource(0);
            feedbackTabIcon.setImageResource(R.drawable.feedback_icon_gray);
            feedbackTabText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        }
    }

    public final void setOfflineTabSelected(boolean isSelected) {
        if (isSelected) {
            offlineListTab.setBackgroundResource(R.drawable.feedback_round_rect_bk);
            offlineListTabIcon.setImageResource(R.drawable.feedback_offline_list_white);
            offlineListTabText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));

            setHistoryTabSelected(false);
            setFeedbackTabSelected(false);

        } else {
            offlineListTab.setBackgroundResource(0);
            offlineListTabIcon.setImageResource(R.drawable.feedback_offline_list_gray);
            offlineListTabText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        }
    }

    /**
     * Also shows the history process layout only while the history tab is highlighted, and hides
     * it whenever another tab is selected.
     */
    public final void setHistoryTabSelected(boolean isSelected) {
        if (isSelected) {
            historyTab.setBackgroundResource(R.drawable.feedback_round_rect_bk);
            historyTabIcon.setImageResource(R.drawable.feedback_history_white);
            historyTabText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));

            setOfflineTabSelected(false);
            setFeedbackTabSelected(false);

            historyProcessLayout.setVisibility(View.VISIBLE);
        } else {
            historyTab.setBackgroundResource(0);
            historyTabIcon.setImageResource(R.drawable.feedback_history_gray);
            historyTabText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            historyProcessLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setPageActive(true);

        // No top-right buttons when they are hidden or in embedded mode; home-only mode shows only
        // home, and all other modes show report and home.
        if (!GDApplication.isTopButtonHidden() && !GDApplication.isEmbeddedMode()) {
            if (GDApplication.isHomeOnlyMode()) {
                setRightButtons(R.drawable.select_right_top_btn_home);
            } else {
                setRightButtons(R.drawable.select_right_top_btn_report,
                        R.drawable.select_right_top_btn_home);
            }
        }
    }

    /**
     * The clicked button's resource id is read from its view_tag_menu tag. A click is dropped when
     * isFastClick(1500 ms, id) is true.
     */
    @Override
    public void onRightMenuClick(int viewPosition, View view) {
        super.onRightMenuClick(viewPosition, view);
        if (view != null) {
            try {
                Object o = view.getTag(R.id.view_tag_menu);
                if (o instanceof Integer) {
                    int resId = (Integer) o;
                    if (StringUtils.isFastClick(1500L, resId))
                        return;
                    if (R.drawable.select_right_top_btn_home == resId) {
                        // When hosted inside MainActivity, home is handled by that parent;
                        // otherwise goHome is used.
                        if (getParent() != null && getParent() instanceof MainActivity) {
                            ((MainActivity) getParent()).backToHome();
                        } else {
                            goHome();
                        }
                    } else if (R.drawable.select_right_top_btn_report == resId) {
                        // Report target in priority order: health-report product, report pagers,
                        // red theme or VDS, report-list product. Failing all of these, a broadcast
                        // is sent and no activity starts.
                        Intent intent;
                        if (AppUtils.isHealthReportProduct(context)) {
                            intent = new Intent(context, ReportSigleActivity.class);
                            intent.putExtra("fragment_name",
                                    HealthReportFragment.class.getName());
                            intent.putExtra("title",
                                    context.getString(R.string.health_report));
                            context.startActivity(intent);
                            // Started through context and returned early, so the shared
                            // startActivity below is skipped.
                            return;
                        } else {
                            if (GDApplication.isReportPagersEnabled()) {
                                intent = new Intent(context, ReportSigleActivity.class);
                                intent.putExtra("fragment_name", ReportPagersFragment.class.getName());
                                intent.putExtra("title", getString(R.string.mine_myreport_title));
                            } else if (AppUtils.isRedTheme(context)
                                    || AppUtils.isVdsProduct(context)) {
                                intent = new Intent(context,
                                        ReportsActivityForRed.class);
                            } else if (AppUtils.isReportListProduct()
                                    || GDApplication.isReportListEnabled()) {
                                intent = new Intent(context, ReportActivity.class);
                            } else {
                                // Fallback: carries the last-activity extra and is broadcast
                                // instead of started.
                                intent = new Intent("action_show_report");
                                GestureActivity.putLastActivityExtra(this, intent);
                                sendBroadcast(intent);
                                return;
                            }
                        }
                        startActivity(intent);
                    } else if (R.string.bind_reward_mine_reward == resId) {
                        Intent intent = new Intent(this, BindRewardInfoActivity.class);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the click is printed and swallowed so a bad tag does
                // not end the activity.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard only when a view holds focus, because the window token comes from
        // that view.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Ends page tracking under the name FeedbackActivity, and the page is then marked
        // inactive.
        PageTracker.onPageEnd(this, "FeedbackActivity");
        setPageActive(false);
    }

    @Override
    public void onEvent(Object sender, int id, Object... paramVarArgs) {
        // Both registered events resume the current page and close any loading dialog left by
        // syncSerialData.
        switch (id) {
            case 146:
            case 629141:
                resumeCurrentFragment();
                SimpleLoadingDialog.dismissDialog(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same context used for registration and clears the field so a second
        // pass does nothing.
        if (serialReceiver != null) {
            if (context != null) {
                context.unregisterReceiver(serialReceiver);
                serialReceiver = null;
            }
        }
    }

}
