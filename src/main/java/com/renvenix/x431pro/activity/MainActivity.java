package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import shared.core.pro.callback.MenuPopup;

/**
 * The launcher and tab host. Every screen of the program runs as a child activity in its panel
 * (ActivityGroup / LocalActivityManager, one record per class, its simple name the id), so the
 * screens reach the host through getParent(). Home is the first page.
 * <p>
 * A tab is named by the id of its button (R.id.btn_home, R.id.btn_diagnose); the Matco edition
 * has a diagnosis-module tab and a management tab instead.
 */
public class MainActivity extends ActivityGroup {
    private static final String TAG = "MainActivity";
    /** The pages of the tabs, by class name (the settings name pages the same way). */
    private static final String DIAGNOSE_PAGE = "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity";
    private static final String MATCO_DIAGNOSIS_PAGE = "com.renvenix.x431pro.activity.DiagModuleActivity";
    private static final String MATCO_MANAGEMENT_PAGE = "com.renvenix.x431pro.activity.ManagentModuleActivity";
    private static final String WEB_PAGE = "com.renvenix.x431pro.activity.NormalWebActivity";

    /** True while a diagnose session runs. */
    public static boolean diagnosing;
    /** True while the diagnose tab is the one shown. */
    public static boolean diagnoseTab;
    /** True while a remote diagnosis session runs, and while the remote tab is shown. */
    public static boolean remoteSession;
    /** A remote diagnosis' report is on screen (ReportShowFragment). */
    public static boolean remoteReportShowing;

    public static void setRemoteReportShowing(boolean showing) {
        remoteReportShowing = showing;
    }
    public static boolean remoteTab;
    /** True between onResume and onPause of the host. */
    public static boolean foreground;
    /** True while the host switches pages; requests that would switch again wait. */
    public static boolean busy;
    /** Whether the new-session icons of the title bar are shown. */
    public static boolean newSessionVisible = true;
    /** The width, in percent of the screen, that a page takes when no other value is set. */
    public static int defaultWindowPercent = 100;
    /**
     * The car lists of the vehicle pickers by tab key, for the serial numbers in use (built by
     * AppSyncHelper; null until built, and again after a mode change).
     */
    public static android.util.SparseArray<java.util.List<app.core.main.util.caricon.CarIconInfo>> carIconSoftMap;

    private static MainActivity current;

    private FrameLayout panel;
    private Class<?> currentPage;
    /** The pages' states as saveActivityState kept them. */
    private Bundle savedState;
    private int currentTab;

    public static boolean isDiagnosing() {
        return diagnosing;
    }

    public static boolean isDiagnoseTab() {
        return diagnoseTab;
    }

    /** The diagnose page runs in one-click (multi-make) mode: a diagnosis runs on the diagnose tab. */
    public static boolean isDiagnoseMode() {
        return diagnosing && diagnoseTab;
    }

    /** The app and activity that started this one for a result (a test station's app), to return to; null when none. */
    private static String launchPackage;
    private static String launchActivity;

    /** Whether a diagnosis links the VCI again by itself when the first try timed out (feature isAutoConnectEnabled). */
    public static boolean isAutoConnectEnabled() {
        return GDApplication.hasFeature("isAutoConnectEnabled");
    }

    /** The edition that only reads data streams (feature isDatastreamOnlyMode): back in a menu leaves the diagnosis. */
    public static boolean isDatastreamOnlyMode() {
        return GDApplication.hasFeature("isDatastreamOnlyMode");
    }

    /** Diagnoses run a preset path (feature isPresetDiagnoseMode): back in a menu leaves manual mode or the diagnosis. */
    public static boolean isPresetDiagnoseMode() {
        return GDApplication.hasFeature("isPresetDiagnoseMode");
    }

    /** The out-check (roadside emission inspection) edition (feature isOutCheckMode). */
    public static boolean isOutCheckMode() {
        return GDApplication.hasFeature("isOutCheckMode");
    }

    public static String getLaunchPackage() {
        return launchPackage;
    }

    public static String getLaunchActivity() {
        return launchActivity;
    }

    public static boolean isInRemoteSession() {
        return remoteSession;
    }

    public static boolean isRemoteTabActive() {
        return remoteTab;
    }

    public static boolean isInForeground() {
        return foreground;
    }

    public static boolean isBusy() {
        return busy;
    }

    /**
     * The program's screen keeps its orientation (locked) or turns with the device (tablets free it
     * while a playback or sample page is open).
     */
    public static void setOrientationLocked(boolean locked) {
        MainActivity host = current;
        if (host != null) {
            host.setRequestedOrientation(locked ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** Back on a diagnosis page asks before it leaves the diagnosis (the edition's setting). */
    public static boolean shouldConfirmExit() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("confirmDiagnoseExit");
    }

    public static void setNewSessionVisible(boolean visible) {
        newSessionVisible = visible;
    }

    public static int getDefaultWindowPercent() {
        return defaultWindowPercent;
    }

    /** The host of the running program, or null before it starts. */
    public static MainActivity getCurrent() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        app.diagnose.session.DiagnoseNavigator.getInstance().setMainActivity(this);
        if (getCallingActivity() != null) {
            launchPackage = getCallingActivity().getPackageName();
            launchActivity = getCallingActivity().getClassName();
        }
        panel = new FrameLayout(this);
        panel.setId(R.id.main_panel);
        setContentView(panel);
        if (getIntent() != null && getIntent().hasExtra("DiagnosticType")) {
            onNewIntent(getIntent());
        } else if (GDApplication.isMatcoVersion()) {
            selectTab(0);
        } else {
            switchTab(GDApplication.getHomeTab());
        }
    }

    /** Another app's background diagnosis request (handed on by DiagnoseActivity): DiagnoseNavigator runs it here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("DiagnosticType")) {
            app.diagnose.session.DiagnoseNavigator.getInstance().navigate(intent, 3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
            appExited = isFinishing();
        }
        super.onDestroy();
    }

    /**
     * Shows the page of this class in the panel. A page already started is brought back as it was
     * unless the intent asks for a fresh one (FLAG_ACTIVITY_CLEAR_TOP); the intent's extras reach
     * it through getIntent().
     */
    public void startActivityInPanel(Class<?> cls, Intent intent) {
        Intent target = intent == null ? new Intent(this, cls) : new Intent(intent).setClass(this, cls);
        // the home names the help page (HelpActivityNew) "HelpActivity"
        lib.shared.base.util.ActivityHistory.getInstance().record(this,
                cls == com.renvenix.x431pro.activity.help.HelpActivityNew.class ? "HelpActivity" : cls.getSimpleName());
        busy = true;
        try {
            Window window = getLocalActivityManager().startActivity(cls.getSimpleName(), target);
            View decor = window.getDecorView();
            panel.removeAllViews();
            if (decor.getParent() instanceof ViewGroup) {
                ((ViewGroup) decor.getParent()).removeView(decor);
            }
            panel.addView(decor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            currentPage = cls;
            diagnoseTab = DIAGNOSE_PAGE.equals(cls.getName());
        } finally {
            busy = false;
        }
    }

    /**
     * A page's startActivity comes here (Android hands a child's start to its parent). A page of
     * this program started without a request code opens in the panel; results, other apps and
     * new tasks go the usual way.
     */
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        ComponentName component = intent.getComponent();
        if (requestCode < 0 && component != null && getPackageName().equals(component.getPackageName())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            try {
                startActivityInPanel(Class.forName(component.getClassName()), intent);
                return;
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, "no page " + component.getClassName());
            }
        }
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    /** startActivityInPanel with these extras (null: none). */
    public void switchToActivity(Class<?> cls, Bundle extras) {
        startActivityInPanel(cls, extras == null ? null : new Intent().putExtras(extras));
    }

    /** A page's finish comes here: it leaves the panel. */
    @Override
    public void finishFromChild(Activity child) {
        closeActivity(child.getClass());
    }

    /** startActivityInPanel for a page named by its class name. */
    public void startActivityInPanel(String className, Intent intent) {
        try {
            startActivityInPanel(Class.forName(className), intent);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "no page " + className);
            if (className.equals(GDApplication.getHomePageName())) {
                startActivityInPanel(HomePageActivityNew.class, null); // the set home is missing: the default home
            } else {
                backToHome();
            }
        }
    }

    /** Shows the page named by its class name (as the settings hold it). */
    public void switchActivity(String className) {
        if (TextUtils.isEmpty(className)) {
            backToHome();
            return;
        }
        startActivityInPanel(className, null);
    }

    /** Shows the tab of this button id: R.id.btn_home or R.id.btn_diagnose. */
    public void switchTab(int tabId) {
        currentTab = tabId;
        if (tabId == R.id.btn_diagnose) {
            switchActivity(DIAGNOSE_PAGE);
        } else {
            switchActivity(GDApplication.getHomePageName());
        }
    }

    /** Shows the tab at this position of the tab bar (Matco: diagnosis module, management). */
    public void selectTab(int index) {
        if (GDApplication.isMatcoVersion()) {
            currentTab = index;
            switchActivity(index == 1 ? MATCO_MANAGEMENT_PAGE : MATCO_DIAGNOSIS_PAGE);
        } else {
            switchTab(index == 1 ? R.id.btn_diagnose : R.id.btn_home);
        }
    }

    /** The home page, or the first tab of the Matco edition. */
    public void backToHome() {
        if (GDApplication.isMatcoVersion()) {
            selectTab(0);
        } else {
            switchTab(GDApplication.getHomeTab());
        }
    }

    /** Keeps the state of every page, so that pages left now come back as they were. */
    public void saveActivityState(Class<?> cls) {
        savedState = getLocalActivityManager().saveInstanceState();
    }

    /** Starts this page afresh: the running one is destroyed first. */
    public void recreateActivity(Class<?> cls) {
        getLocalActivityManager().destroyActivity(cls.getSimpleName(), true);
        startActivityInPanel(cls, null);
    }

    /** Ends this page; home shows when it was the page on screen. */
    public void closeActivity(Class<?> cls) {
        getLocalActivityManager().destroyActivity(cls.getSimpleName(), true);
        if (cls == currentPage) {
            currentPage = null;
            backToHome();
        }
    }

    /** Leaves the web page on screen: it is ended and the page before it (home) shows. */
    public void closeWebPage() {
        Activity page = getLocalActivityManager().getCurrentActivity();
        if (page != null) {
            closeActivity(page.getClass());
        } else {
            backToHome();
        }
    }

    /** The golo business (merchant) pages, a web page of the vendor cloud. */
    public void openGoloBusiness() {
        String url = PreferenceStore.getInstance(this).getString("golo_business_url");
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "no golo business url");
            return;
        }
        Intent intent = new Intent().setClassName(this, WEB_PAGE);
        intent.putExtra("url", app.util.NetworkUtils.UrlBuilder.build(this, url));
        intent.putExtra("title", getString(R.string.home_golobusiness_text));
        startActivityInPanel(WEB_PAGE, intent);
    }

    /** The menu of the Matco title bar's left button: the two tabs and home. */
    public MenuPopup.PopupListener getPopupListener() {
        return new MenuPopup.PopupListener() {
            @Override
            public void onOpen() {
                MenuPopup menu = new MenuPopup(MainActivity.this);
                menu.addEntry(R.string.tab_menu_diagnose, new Runnable() {
                    @Override
                    public void run() {
                        selectTab(0);
                    }
                });
                menu.addEntry(R.string.tab_menu_management, new Runnable() {
                    @Override
                    public void run() {
                        selectTab(1);
                    }
                });
                menu.show(panel);
            }
        };
    }

    /** A child page saw the user act (a key or a tap); the host counts it as use. */
    public void onChildEvent() {
        onUserInteraction();
    }

    public Class<?> getCurrentPage() {
        return currentPage;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Whether the pages may show the way home and the tab bar may be used (full-screen pages turn both off). */
    public static boolean homeVisible = true;
    public static boolean navigationEnabled = true;

    public static void setHomeVisible(boolean visible) {
        homeVisible = visible;
    }

    public static void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    /** Told of configuration changes of the host (dialogs shown over it relayout then). */
    private final java.util.List<com.renvenix.x431pro.widget.ConfigChangeLayout.OnConfigChangeListener> configListeners =
            new java.util.concurrent.CopyOnWriteArrayList<com.renvenix.x431pro.widget.ConfigChangeLayout.OnConfigChangeListener>();

    public void registerConfigChangeListener(com.renvenix.x431pro.widget.ConfigChangeLayout.OnConfigChangeListener listener) {
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public void unregisterConfigChangeListener(com.renvenix.x431pro.widget.ConfigChangeLayout.OnConfigChangeListener listener) {
        configListeners.remove(listener);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (com.renvenix.x431pro.widget.ConfigChangeLayout.OnConfigChangeListener listener : configListeners) {
            listener.onConfigChange(newConfig);
        }
    }

    /** Whether the host's window is in multi-window mode now (the pickers size their pages by it). */
    public static boolean multiWindowMode;

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, android.content.res.Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        multiWindowMode = isInMultiWindowMode;
    }

    // ---- what the diagnosis asks of the host (DiagnoseController) ----

    /** The kinds of remote session the diagnosis runs in (remoteKind). */
    public static final int REMOTE_NONE = 0;
    public static final int REMOTE_REPORT = 1;
    public static final int REMOTE_CONTROL = 2;
    public static final int REMOTE_WEB = 3;
    /** The kind of remote session running (REMOTE_*), set with the session. */
    public static int remoteKind = REMOTE_NONE;
    /** A smart (one-click) diagnosis runs. */
    public static boolean smartDiagnose;
    /** The app was left (the host finished). */
    public static boolean appExited;

    public static void setRemoteKind(int kind) {
        remoteKind = kind;
    }

    /** The tablet is a heavy-duty diagnosis device (feature isHdDevice, or the HD Pro edition). */
    public static boolean isHdDevice() {
        return GDApplication.hasFeature("isHdDevice") || GDApplication.isHdPro();
    }

    /** The tablet is locked to the diagnosis (feature isLockedMode): a running diagnosis is not left for another. */
    public static boolean isLockedMode() {
        return GDApplication.hasFeature("isLockedMode");
    }

    /** One diagnosis at a time (feature isSingleMode). */
    public static boolean isSingleMode() {
        return GDApplication.hasFeature("isSingleMode");
    }

    /** The remote technician service is on (feature isRemoteTechEnabled). */
    public static boolean isRemoteTechEnabled() {
        return GDApplication.hasFeature("isRemoteTechEnabled");
    }

    /** Home is a tab of the host (feature isHomeTabMode): leaving a diagnosis goes back to it. */
    public static boolean isHomeTabMode() {
        return GDApplication.hasFeature("isHomeTabMode");
    }

    /** The diagnosis runs for a calling app without progress dialogs (feature isSilentMode). */
    public static boolean isSilentMode() {
        return GDApplication.hasFeature("isSilentMode");
    }

    /** The remote session sends a report to the other side. */
    public static boolean isRemoteReport() {
        return remoteSession && remoteKind == REMOTE_REPORT;
    }

    /** The other side of the remote session controls the diagnosis. */
    public static boolean isRemoteControl() {
        return remoteSession && remoteKind == REMOTE_CONTROL;
    }

    /** The remote session runs from the web remote page. */
    public static boolean isWebRemoteDiag() {
        return remoteSession && remoteKind == REMOTE_WEB;
    }

    public static boolean isSmartDiagnose() {
        return smartDiagnose;
    }

    public static boolean isAppExited() {
        return appExited;
    }

    /** The tablet reaches the network. */
    public static boolean isOnline() {
        return GDApplication.getAppContext() != null && app.util.NetworkUtils.isNetworkAvailable(GDApplication.getAppContext());
    }
}
