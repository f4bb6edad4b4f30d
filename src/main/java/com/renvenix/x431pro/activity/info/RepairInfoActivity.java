/*
 * Opens and runs the repair-information screen. The static entry point uses edition and build
 * checks to choose one of three targets: this activity, a web page with online data, or
 * InfoActivity. Once created, the activity styles its parent window in standalone mode. It also
 * sets the "isRepairInfo" preference to true until onDestroy clears it, and adds one fragment
 * chosen by a second chain of checks. Key presses go to keyHandler, then keyListener, and only
 * then to the activity's own back-key handling.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.other.OtherActivityForRed;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import common.base.app.activity.diagnose.callback.ActivityCallbackHost;
import common.core.app.control.AppInitializer;
import app.core.pro.host.KeyDownHost;
import app.util.NetworkUtils;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;

/**
 * 维修资料页面
 */
public class RepairInfoActivity extends BaseActivity implements KeyDownHost, ActivityCallbackHost {
    // 可先于页面消费按键事件的监听
    public KeyListener keyListener = null;
    /**
     * Set through onResult and cleared by onComplete; while set, it sees every key press before
     * keyListener does.
     */
    public ActivityCallback keyHandler = null;

    /**
     * Does nothing for a null caller, or for one that is neither a MainActivity nor a
     * BaseActivity.
     */
    public static void startRepairInfo(Activity activity) {
        if (null == activity) {
            return;
        }
        if (!(activity instanceof MainActivity || activity instanceof BaseActivity)) {
            return;
        }
        // Series, classic and Euro setups open this activity only while repair info is not
        // disabled; enterprise, team, immobilizer and new-repair-info setups open it regardless.
        // Anything else opens the online page when online repair info is used, and InfoActivity
        // otherwise.
        if (
                        (((AppUtils.isSeriesBuild() && AppUtils.isSeriesDevice(activity)) || AppUtils.isClassicRepairInfo(activity) || AppUtils.isEuroEdition(activity))
                        && !AppUtils.isRepairInfoDisabled(activity))
                || AppUtils.isEnterpriseEdition(activity)
                || AppUtils.isTeamEdition(activity)
                || (GDApplication.isImmoApp() &&  AppUtils.isImmoBuild())
                || AppUtils.usesNewRepairInfo(activity))
            {
            AppUtils.startActivityWithIntent(activity, RepairInfoActivity.class, null);
        } else if (AppUtils.usesOnlineRepairInfo()) {
            //在线资料
            startRepairInfoOnline(activity);
        } else {
            InfoActivity.start(activity, true);
        }
    }


    /**
     * Without a network it shows a toast and returns, so no URL is looked up or opened.
     */
    public static void startRepairInfoOnline(Activity activity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, R.string.network);
            return;
        }
        String url = AppUtils.getRepairInfoUrl(activity);
        NetworkUtils.openUrl(activity, url);
    }

    @Override
    public void onResult(ActivityCallback callback) {
        keyHandler = callback;
    }

    @Override
    public void setKeyListener(KeyListener listener) {
        keyListener = listener;
    }

    @Override
    public void onComplete() {
        if (keyHandler != null) {
            keyHandler = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only in standalone mode does the page style its parent: a dark-gray theme with the
        // simulation title bar when the diagnose controller's current fragment is "LEARN_DIAG",
        // and the common bar and window styles otherwise.
        if (GDApplication.isStandaloneMode()) {
            if (DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
                getParent().setTheme(R.style.LaunchTheme_DarkGray);
                setTitleBackground(R.drawable.simulation_title_bg);
            } else {
                AppInitializer.applyBarStyle(getParent(), 4);
                AppInitializer.applyWindowStyle(getParent());
                setTitleBackground(R.drawable.title_bar_bg);
            }
        }
        setContentView(R.layout.activity_repair_info);
        // Set before the fragment checks below, so the flag is true even when no fragment matches
        // and onCreate returns early; onDestroy sets it back to false.
        PreferenceStore.getInstance(context).putBoolean("isRepairInfo", true);
        // On recreation the fragment manager restores the fragment it already had, so adding one
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            Class<?> fClz;
            // Checks run in order and the first match wins: a Euro diagnose app always gets the
            // Euro fragment, and the classic check wins over the Euro edition check. When nothing
            // matches, no fragment is added.
            if(GDApplication.isEuroDiagV3()){
                fClz = RepairInfoActivityEuroFragment.class;
            } else if(GDApplication.isEuroDiag()){
                fClz = RepairInfoActivityEuroFragment.class;
            } else if (AppUtils.isClassicRepairInfo(context)) {
                fClz = RepairInfoActivityFragment.class;
            } else if (AppUtils.isEuroEdition(context)) {
                fClz = RepairInfoActivityEuroFragment.class;
            } else if ((AppUtils.isSeriesBuild() && AppUtils.isSeriesDevice(context)) || AppUtils.isEnterpriseEdition(context) || AppUtils.isTeamEdition(context) || (GDApplication.isImmoApp() && AppUtils.isImmoBuild())) {
                fClz = RepairInfoActivityFragment.class;
            } else if (AppUtils.isRedEdition(context)) {
                fClz = RepairInfoActivityFragment.class;
            } else if(AppUtils.usesNewRepairInfo(context)){
                fClz = RepairInfoNewActivityFragment.class;
            }else {
                return ;
            }
            addFragment(fClz.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceStore.getInstance(context).putBoolean("isRepairInfo", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A handler that returns true consumes the key; false lets the next stage try it.
        if (keyHandler != null) {
            if (keyHandler.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (keyListener != null) {
            if (keyListener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Every back key-down is consumed here: it pops the fragment back stack first and leaves
        // the page only when that stack is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                // Inside a parent and outside standalone mode, the parent is cast to MainActivity
                // to switch tabs or go home, so the parent must be a MainActivity on those paths;
                // the Red edition navigates to OtherActivityForRed instead.
                if (null != getParent()&&!GDApplication.isStandaloneMode()) {
                    if ((GDApplication.isOverseas() || GDApplication.isGlobalEdition()) && getParent() != null) {
                        ((MainActivity) getParent()).switchTab(GDApplication.getHomeTab());
                    } else if (AppUtils.isRedEdition(context)) {
                        navigateInMain(OtherActivityForRed.class, new Intent());
                    } else {
                        ((MainActivity) getParent()).backToHome();
                    }
                } else {
                    // Standalone mode starts CarIconActivity without finishing this activity;
                    // otherwise the activity finishes.
                    if(GDApplication.isStandaloneMode()){
                        AppUtils.startActivityWithIntent(this, CarIconActivity.class, null);
                    }else
                    finish();
                }
            }
            return true;
        }
        // Non-back keys and back key-up events get default handling.
        return super.onKeyDown(keyCode, event);
    }
}
