/*
 * Picks the car icon fragment to show from the first recognised string extra in the launching
 * intent, and records whether battery or new-energy mode was entered. Pressing back at the bottom
 * of the back stack may leave service mode, open the new-energy or tools screen, switch to a
 * stored secondary homepage, or fall back to default handling. Theming is applied to the parent
 * activity in onCreate and again in onResume. Activity results go to a registered handler when one
 * is set, and the icon detail cache is cleared on destroy.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import shared.core.app.util.iconDetailCache;
import app.util.AppUtils;
import common.core.app.control.AppInitializer;
import app.core.common.util.Logger;

/**
 * 图标列表
 */
public class CarIconActivity extends BaseActivity implements
        ActivityResultRegistrar {

    /**
     * Set through setActivityResultHandler; while non-null it receives every activity result in
     * place of the superclass.
     */
    public ActivityResultHandler callback = null;
    /**
     * These two flags decide which screen the back key opens in onKeyDown.
     */
    public boolean newEnergyMode = false;
    public boolean bmsMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a custom theme, the LEARN_DIAG fragment gets the dark gray theme; otherwise bar
        // style 4 and the window style are applied to getParent(), the hosting activity.
        if (GDApplication.isCustomTheme()) {
            if (DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
                getParent().setTheme(R.style.LaunchTheme_DarkGray);
                setTitleBackground(R.drawable.simulation_title_bg);
            } else {
                AppInitializer
                        .applyBarStyle(
                                getParent(), 4);
                AppInitializer.applyWindowStyle(getParent());
                setTitleBackground(R.drawable.title_bar_bg);
            }
        }
        // The title is set only when the title bar is enabled.
        setContentView(R.layout.layout_common_fragment); if (!GDApplication.isNoTitleBar()) setTitle(com.launch.core.R.string.personal_infomation_local_diagnose);

        // Builds a fragment only on a fresh start; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // Reset here so that only the branch taken below can switch a mode on.
            newEnergyMode = false;
            bmsMode = false;
            // The first matching extra wins. For example, an intent with both "bms" and
            // "newEnergy" takes the bms branch, so bmsMode becomes true and newEnergyMode stays
            // false. The "guard_theft" branch uses the same fragment as "bms" but sets no mode
            // flag, so back from it never opens the new-energy screen.
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("learn") != null) {
                bundle.putString("learn", "learn");
                addFragment(LearnModeSelectFragment.class.getName(), bundle);
                // Clears the stored secondary homepage so that back from learn mode does not
                // switch to it.
                PreferenceStore.getInstance(context).putString("secondary_homepage", "");
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("guard_theft") != null) {
                bundle.putString("guard_theft", getIntent().getExtras().getString("guard_theft"));
                addFragment(CarIconFragmentForBms.class.getName(), bundle);
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("bms") != null) {
                bundle.putString("bms", getIntent().getExtras().getString("bms"));
                addFragment(CarIconFragmentForBms.class.getName(), bundle);
                bmsMode = true;
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("resetVehicle") != null) {
                bundle.putString("resetVehicle", getIntent().getExtras().getString("resetVehicle"));
                addFragment(CarIconFragmentForHDReset2.class.getName(), bundle);
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("hdreset") != null) {
                bundle.putString("hdreset", getIntent().getExtras().getString("hdreset"));
                if (GDApplication.isResetServerEdition()) {
                    addFragment(CarIconFragmentForResetServer.class.getName(), bundle);
                } else {
                    addFragment(CarIconFragmentForResetForHD.class.getName(), bundle);
                }
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("hdpro") != null) {
                bundle.putString("hdpro", getIntent().getExtras().getString("hdpro"));
                addFragment(CarIconFragmentForHDPRO.class.getName(), bundle);
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("publicmenu") != null) {
                // activity_title is copied alongside publicmenu and is null if that extra is
                // absent.
                bundle.putString("activity_title", getIntent().getExtras().getString("activity_title"));
                bundle.putString("publicmenu", getIntent().getExtras().getString("publicmenu"));
                addFragment(CarIconFragmentForPublicMenu.class.getName(), bundle);
            } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("hdjson") != null) {
                bundle.putString("hdjson", getIntent().getExtras().getString("hdjson"));
                addFragment(CarIconFragmentForHDJson.class.getName(), bundle);
            } else if (getIntent().getExtras() != null
                    && getIntent().getExtras().getString("newEnergy") != null) {
                bundle.putString("newEnergy", getIntent().getExtras().getString("newEnergy"));
                newEnergyMode = true;
                addFragment(
                        CarIconFragmentForBms.class.getName(), bundle);
            } else if (getIntent().getExtras() != null
                    && getIntent().getExtras().getString("msvin") != null) {
                bundle.putString("msvin", getIntent().getExtras().getString("msvin"));
                addFragment(CarIconFragmentForMsVIN.class.getName(), bundle);
            } else {
                // Default branch: tags the bundle with the app name and copies package_area_id and
                // open_store only when they are present.
                bundle.putString("TRADITION_DIAG", DiagnoseController.appName);
                if (getIntent().getExtras() != null
                        && getIntent().getExtras().getString("package_area_id") != null) {
                    bundle.putString("package_area_id", getIntent().getExtras().getString("package_area_id"));
                }
                if (getIntent().getExtras() != null
                        && getIntent().getExtras().getString("open_store") != null) {
                    bundle.putString("open_store", getIntent().getExtras().getString("open_store"));
                }
                if (GDApplication.isHdPro()) {
                    // A missing preference reads as "" and fails the check, so the HDPRO fragment
                    // with hdpro_type "1" is chosen only when the stored value is exactly "1";
                    // otherwise the Bms fragment is used.
                    boolean hasLocalDiagPermission = PreferenceStore.getInstance(this).getString(
                            "1", "").equals("1");
                    if (hasLocalDiagPermission) {
                        bundle.putString("hdpro_type", "1");
                        addFragment(CarIconFragmentForHDPRO.class
                                .getName(), bundle);
                    } else {
                        addFragment(CarIconFragmentForBms.class.getName(), bundle);
                    }
                } else {
                    addFragment(CarIconFragmentForBms.class.getName(), bundle);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While MainActivity is busy, every key press is swallowed.
        if (MainActivity.isBusy()) {
            return true;
        }

        // Only at the bottom of the back stack; with entries present, super pops the top fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && getFragmentManager().getBackStackEntryCount() == 0) {
            if (GDApplication.isLinkSwitchSupported()
                    && DeviceUtil.getInstance(context).isServiceMode()) {
                // Switches the device mode to 3 and returns home 500 ms later through a Handler on
                // the calling UI thread; the key is consumed at once.
                DeviceUtil.getInstance(context).setMode(3);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((MainActivity) getParent()).backToHome();
                    }
                }, 500);
                return true;
            }
            // Applies only after a bms or newEnergy launch. New-energy devices go to
            // NewEnergyActivity and tool editions go to ToolsActivity with type "0"; both consume
            // the key.
            if ((newEnergyMode || bmsMode) && GDApplication.isNewEnergyDevice()) {
                AppUtils.startActivityWithIntent(
                        this, NewEnergyActivity.class, null);
                return true;
            } else if ((newEnergyMode || bmsMode) && AppUtils.isToolEdition(context)) {
                Intent intent = new Intent();
                intent.putExtra("type", "0");
                AppUtils.startActivityWithIntent(
                        this, ToolsActivity.class, intent);
                return true;
            }
            Logger.debug("diag", "CariconActivity onKeyDown enter.");
            // If a secondary homepage is stored and a parent exists, the key switches to that
            // homepage. With no parent, it falls through to super. With no homepage stored, LAN
            // mode is turned off and the theme is reapplied before super handles the key.
            if (!TextUtils.isEmpty(PreferenceStore.getInstance(this).getString("secondary_homepage", ""))) {
                if (getParent() != null) {
                    ((MainActivity) getParent()).switchActivity(PreferenceStore.getInstance(this).getString("secondary_homepage", ""));
                    return true;
                }
            } else {
                NetworkUtils.setLanMode(this, false);
                if (GDApplication.isCustomTheme()) {
                    AppInitializer
                            .applyBarStyle(
                                    getParent(), 4);
                    AppInitializer.applyWindowStyle(getParent());
                    setTitleBackground(R.drawable.title_bar_bg);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A registered handler replaces the superclass dispatch completely.
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler cb) {
        callback = cb;
    }

    public void setRequestCode(long requestCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached icon details are released when this activity ends.
        iconDetailCache.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theming is reapplied on every resume. It uses DiagnoseConstants.isStudyDiag here, not
        // the fragment check used in onCreate, to choose between the dark gray theme and bar style
        // 4.
        if (GDApplication.isCustomTheme()) {
            if (DiagnoseConstants.isStudyDiag) {
                getParent().setTheme(R.style.LaunchTheme_DarkGray);
                setTitleBackground(R.drawable.simulation_title_bg);
            } else {
                AppInitializer
                        .applyBarStyle(getParent(), 4);
                AppInitializer.applyWindowStyle(getParent());
                setTitleBackground(R.drawable.title_bar_bg);
            }
        }
    }

}
