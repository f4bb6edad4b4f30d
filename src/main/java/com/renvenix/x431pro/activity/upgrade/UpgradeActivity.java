/*
 * Hosts the upgrade screen. A static initializer loads the native "LICENSE" library. If that
 * failed, onCreate shows a toast, broadcasts "goto_homepage_pad3", closes the page and stops.
 * Otherwise onCreate clears the saved upgrade serial number once per upgradeInitialized cycle,
 * registers a package broadcast receiver, adds an upgrade fragment chosen by the stored
 * "upgrade_center_version", and requests the device location into locationInfo. The back key,
 * package add, replace and remove events, and a "position" extra from the latest intent are
 * forwarded to fragments looked up by tag.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.location.AccountManager;
import app.core.location.LocationRequestBuilder;
import app.core.location.model.LocationInfo;
import app.core.location.utils.LocationUtils;

/**
 * 网络升级主界面
 */
public class UpgradeActivity extends BaseActivity {

    /**
     * 判断库是否加载失败
     */
    public static boolean libraryLoadFailed = false;
    /**
     * Static, so it is shared by every instance in the process. Once true, later onCreate calls
     * skip clearing "savedUpgradeSerialNo" until setUpgradeInitialized(false) or a new process.
     */
    public static boolean upgradeInitialized = false;
    static {
        // Runs once when the class is initialized, before any instance exists. Catching
        // UnsatisfiedLinkError lets the class still load, leaving the flag for onCreate and
        // onDestroy to check.
        try {
            System.loadLibrary("LICENSE");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryLoadFailed = true;
        }
    }
    public final String logTag = UpgradeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断动态库中库是否加载失败，如果失败，则关闭此页面，并弹出提示
        if (libraryLoadFailed) {
            Toast.makeText(GDApplication.getAppContext(), R.string.can_not_load_so,
                    Toast.LENGTH_LONG).show();
            // 发广播，跳到首页
            sendBroadcast(new Intent("goto_homepage_pad3"));
            // opened outside the tab host, the page closes itself
            if (getParent() instanceof MainActivity) {
                ((MainActivity) this.getParent()).getLocalActivityManager()
                        .destroyActivity(UpgradeActivity.class.getSimpleName(), true);
            } else {
                finish();
            }
            // Returns before the layout, receiver, fragment and location request are set up.
            return;
        }

        setContentView(R.layout.layout_common_fragment);
        if (!upgradeInitialized) {
            PreferenceStore.getInstance(this.getApplicationContext()).remove(
                    "savedUpgradeSerialNo");
            upgradeInitialized = true;
        }
        registerPackageReceiver();
        // onSaveInstanceState keeps no fragment, so a recreated page adds its fragment again.
        if (getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) == null) {
            String version = PreferenceStore.getInstance(
                    this.getApplicationContext()).getString("upgrade_center_version");
            // The comparison ignores case, so "v2.0" also selects the V2.0 fragment.
            if (version.equalsIgnoreCase("V2.0")) {
                Bundle bundle = getIntent().getExtras();
                // Since && binds tighter than ||, each clause checks bundle for null itself.
                // Extras without any of the three keys are not passed to the fragment.
                if (bundle != null && bundle.containsKey("position")
                        || bundle != null && bundle.containsKey("subscribeToken")
                        || bundle != null && bundle.containsKey("one_click_upgrade")) {
                    addFragment(UpgradeFragmentForPro.class.getName(), bundle);
                } else {
                    addFragment(UpgradeFragmentForPro.class.getName(), null);
                }
            } else {
                // UpgradeFragment is added under the UpgradeFragmentForPro class name as its tag,
                // so onKeyDown and onResume find it by that tag too.
                getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, new UpgradeFragment(), UpgradeFragmentForPro.class.getName()).commit();
            }
        }
        // On API 28 and later, GPS is required only while location is off; below 28 it is never
        // required. The prompt cannot be cancelled. If location fails, locationInfo stays
        // null.
        AccountManager.getInstance().requestLocation(this, new LocationRequestBuilder()
                .setRequireGps(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? !LocationUtils.isLocationEnabled(this) : false)
                .setTitle(this.getString(com.renvenix.location.R.string.gps_title))
                .setMessage(this.getString(R.string.turn_on_gps)).setCancelable(false), new AccountManager.LocationCallback() {
            @Override
            public void onLocation(LocationInfo locationInfo) {
                if (null != locationInfo) {
                    // Stores the result on this instance, which getLocationInfo then returns.
                    setLocationInfo(UpgradeActivity.this, locationInfo);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Writes nothing to outState and does not call super, so the framework's default saving of
     * view and fragment state does not happen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate registers the receiver only when the library loaded
        if (!libraryLoadFailed) {
            unregisterPackageReceiver();
        }
    }

    /**
     * Only back-key presses are intercepted. With an empty back stack in tab mode inside a parent,
     * the parent MainActivity switches to the home tab and the press is consumed. Otherwise the
     * tagged fragment gets the key: true consumes it and false falls to super. With no fragment,
     * control reaches the final super call.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (this.getFragmentManager().getBackStackEntryCount() == 0
                    && GDApplication.isTabMode() && this.getParent() != null) {
                ((MainActivity) this.getParent()).switchTab(GDApplication.getHomeTab());
                return true;
            } else {
                UpgradeFragmentForPro fragment = (UpgradeFragmentForPro) getFragmentManager().findFragmentByTag(
                        UpgradeFragmentForPro.class.getName());
                if (fragment != null) {
                    if (!fragment.onKeyDown(keyCode, event)) {
                        return super.onKeyDown(keyCode, event);
                    } else {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the newest intent must be stored for its "position" extra
        // to apply.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. The "position" extra stays in the intent, so every resume
        // selects the same position again until a new intent replaces it.
        String version = PreferenceStore.getInstance(
                this.getApplicationContext()).getString("upgrade_center_version");
        if (version.equalsIgnoreCase("V2.0")) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null && bundle.containsKey("position")) {
                Logger.debug(logTag, "position: " + bundle.getInt("position"));
                UpgradeFragmentForPro fragment = (UpgradeFragmentForPro) this.getFragmentManager().findFragmentByTag(
                        UpgradeFragmentForPro.class.getName());
                if (null != fragment) {
                    fragment.setSelectedPosition(bundle.getInt("position"));
                }
            }
        }
        super.onResume();
    }

    /**
     * For ADDED, everything up to and including "package:" is stripped. With data
     * "package:com.example.app", indexOf returns 0 and substring(8) gives "com.example.app".
     * REPLACED and REMOVED pass getDataString unchanged, scheme included. ADDED and REPLACED
     * report true and REMOVED reports false, each only when a DownloadFragment is tagged with its
     * class name. Other actions are ignored.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName;
            DownloadFragment fragment = null;
            Log.i("Jorvan", "mUeventBroadcastReceiver=" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                packageName = intent.getDataString();
                packageName = packageName.substring(packageName.indexOf("package:") + 8);
                Logger.debug(logTag, "ACTION_PACKAGE_ADDED: " + packageName);
                fragment = (DownloadFragment) getFragmentManager().findFragmentByTag(DownloadFragment.class.getName());
                if (fragment == null) {
                    return;
                } else {
                    Logger.debug(logTag, "ACTION_PACKAGE_ADDED: fragment is OK!");
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                packageName = intent.getDataString();
                Logger.debug(logTag, "ACTION_PACKAGE_REPLACED: " + packageName);
                fragment = (DownloadFragment) getFragmentManager().findFragmentByTag(DownloadFragment.class.getName());
                if (fragment == null) {
                    return;
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                packageName = intent.getDataString();
                Logger.debug(logTag, "ACTION_PACKAGE_REMOVED: " + packageName);
                fragment = (DownloadFragment) getFragmentManager().findFragmentByTag(DownloadFragment.class.getName());
                if (fragment != null) {
                    fragment.onPackageChanged(packageName, false);
                }
                return;
            } else {
                return;
            }
            fragment.onPackageChanged(packageName, true);
        }
    };

    public final void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI, and an IntentFilter without a matching
        // data scheme does not match intents that have data.
        filter.addDataScheme("package");
        this.registerReceiver(packageReceiver, filter);
    }

    public final void unregisterPackageReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must stay paired with registerPackageReceiver.
        this.unregisterReceiver(packageReceiver);
    }

    /**
     * Stays null until the location callback delivers a non-null result.
     */
    public LocationInfo locationInfo;

    /**
     * 获取位置信息。
     */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * Static setter that writes the field of the given activity and returns the value it was
     * given.
     */
    public static LocationInfo setLocationInfo(UpgradeActivity activity, LocationInfo locationInfo) {
        activity.locationInfo = locationInfo;
        return locationInfo;
    }

    /**
     * Setting false makes the next onCreate clear "savedUpgradeSerialNo" again.
     */
    public static void setUpgradeInitialized(boolean upgradeInitialized) {
        UpgradeActivity.upgradeInitialized = upgradeInitialized;
    }
}
