/*
 * Keeps process-wide application state in static fields: an application context stored once
 * through initApplication, plus package id, version code and version name fetched lazily from the
 * PackageManager and cached. The no-argument getters pass getGlobalApplicationContext to their
 * FromContext variants, so a non-null context must be stored before they run. The three lazy
 * lookups share one lock and store a fallback on failure, so each queries the PackageManager at
 * most once per process. It also reports thread and process ids, the process name and the web view
 * activity class.
 */
package app.http;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import diagnostic.online.activity.DiagnosticOnlineBaseWebViewActivity;

import lib.core.net.SslConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class AppContextHelper {
    /**
     * Cache filled by getApplicationIdFromContext; null means not yet looked up.
     */
    public static String applicationId = null;
    /**
     * Cache for the version code; -1 or below means not yet looked up, and a finished lookup
     * always leaves it at 0 or more.
     */
    public static long applicationVersionCode = -1;
    public static String applicationVersionName = null;
    public static Context globalApplicationContext = null;
    /**
     * Resolved once in the static block below; falls back to "\n" when the system property is
     * missing, empty or cannot be read.
     */
    public static final String lineSeparator;
    /**
     * Besides tagging log output, this constant string is the monitor that the three lazy
     * package-info lookups synchronize on.
     */
    public static final String logTag = "f.a.h.b";
    public static Class<?> webViewActivityClass = null;

    static {
        String _lineSeparator = "";
        try {
            // System.getProperty throws SecurityException when a security manager denies access;
            // the empty default then survives to the check below.
            _lineSeparator = System.getProperty("line.separator");
        } catch (Exception e) {
        }
        if (_lineSeparator == null || "".equals(_lineSeparator)) {
            _lineSeparator = "\n";
        }
        lineSeparator = _lineSeparator;
    }

    public static String getApplicationId() {
        return getApplicationIdFromContext(getGlobalApplicationContext());
    }

    /**
     * Double-checked: the unlocked test skips locking once cached, and the test under the lock
     * stops two first callers from both querying. The context must be non-null because
     * getPackageManager is called outside the try. Lookup failures are logged, and a null or empty
     * result is replaced by a fixed package name, so a returned value is never empty and no later
     * call queries again.
     */
    public static String getApplicationIdFromContext(Context context) {
        if (applicationId == null) {
            synchronized (logTag) {
                if (applicationId == null) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 20613);
                            if (packageInfo != null) {
                                applicationId = packageInfo.packageName;
                            }
                        } catch (Throwable t) {
                            Log.e(logTag, "getApplicationId", t);
                        }
                    }
                    if (applicationId == null || "".equals(applicationId)) {
                        applicationId = "com.vehiclediagnostic.apkid";
                    }
                    Log.d(logTag, "getApplicationId: applicationId=" + applicationId);
                }
            }
        }
        return applicationId;
    }

    public static long getApplicationVersionCode() {
        return getApplicationVersionCodeFromContext(getGlobalApplicationContext());
    }

    /**
     * Same locking pattern, with -1 as the unloaded marker, but lookup failures are swallowed
     * without logging. Example: getPackageInfo throws, the field stays -1, the check below stores
     * 0, and later calls return 0 at once.
     */
    public static long getApplicationVersionCodeFromContext(Context context) {
        if (applicationVersionCode <= -1) {
            synchronized (logTag) {
                if (applicationVersionCode <= -1) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 20613);
                            if (packageInfo != null) {
                                // getLongVersionCode exists from API 28; older platforms only have
                                // the int versionCode, widened here.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    applicationVersionCode = packageInfo.getLongVersionCode();
                                } else {
                                    applicationVersionCode = (long) packageInfo.versionCode;
                                }
                            }
                        } catch (Throwable t) {
                        }
                    }
                    if (applicationVersionCode <= -1) {
                        applicationVersionCode = 0;
                    }
                    Log.d(logTag, "getApplicationVersionCode: applicationVersionCode=" + applicationVersionCode);
                }
            }
        }
        return applicationVersionCode;
    }

    public static String getApplicationVersionName() {
        return getApplicationVersionNameFromContext(getGlobalApplicationContext());
    }

    /**
     * Same pattern again; a failed lookup is logged at debug level, and a null or empty
     * versionName becomes "V0.00.000", which later calls return without a new lookup.
     */
    public static String getApplicationVersionNameFromContext(Context context) {
        if (applicationVersionName == null) {
            synchronized (logTag) {
                if (applicationVersionName == null) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 20613);
                            if (packageInfo != null) {
                                applicationVersionName = packageInfo.versionName;
                            }
                        } catch (Throwable t) {
                            Log.d(logTag, "getApplicationVersionName", t);
                        }
                    }
                    if (applicationVersionName == null || "".equals(applicationVersionName)) {
                        applicationVersionName = "V0.00.000";
                    }
                    Log.d(logTag, "getApplicationVersionName: applicationVersionName=" + applicationVersionName);
                }
            }
        }
        return applicationVersionName;
    }

    /**
     * The application's label, or "" before a context is set.
     */
    public static String getAppName() {
        Context context = getGlobalApplicationContext();
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * Null when no context is stored; otherwise whatever Context.getExternalFilesDir gives, which
     * can itself be null when shared storage is unavailable.
     */
    public static File getExternalFilesDirectory(String type) {
        if (getGlobalApplicationContext() == null) {
            return null;
        }
        return getGlobalApplicationContext().getExternalFilesDir(type);
    }

    public static File getLogsDirectory() {
        return getExternalFilesDirectory("Logs");
    }

    /**
     * Logs an error on every call while unset but still returns null, so callers must handle null.
     */
    public static Context getGlobalApplicationContext() {
        if (globalApplicationContext == null) {
            Log.e(logTag, "getGlobalApplicationContext: globalApplicationContext=null");
        }
        return globalApplicationContext;
    }

    public static int getProcessId() {
        return android.os.Process.myPid();
    }

    public static String getProcessName() {
        return getProcessNameFromContext(getGlobalApplicationContext());
    }

    public static String getProcessNameFromContext(Context context) {
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            }
            try {
                // Before API 28 the name is read from ActivityThread by reflection
                Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
                declaredMethod.setAccessible(true);
                processName = (String) declaredMethod.invoke(null, new Object[0]);
            } catch (Throwable t) {
                Log.w(logTag, "getProcessName: reflect Throwable", t);
                // Fallback when reflection fails: scan running processes for the entry whose pid
                // equals ours; with no context the list is empty and null is returned.
                List<ActivityManager.RunningAppProcessInfo> list = getRunningAppProcessInfos(context);
                int size = list == null ? -1 : list.size();
                int myPid = android.os.Process.myPid();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = list.get(i);
                    if (runningAppProcessInfo.pid == myPid) {
                        return runningAppProcessInfo.processName;
                    }
                }
                return processName;
            }
        } catch (Throwable t) {
            // Reached for errors outside the reflective call, such as a failure while scanning the
            // process list; null is then returned.
            Log.e(logTag, "getProcessName", t);
        }
        return processName;
    }

    /**
     * Returns an empty list for a null context; otherwise the ActivityManager result itself, which
     * can be null. Each pid and name is written into one debug log entry, numbered from 1, e.g.
     * "[1/3]".
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        int runningAppProcessInfosSize = runningAppProcessInfos == null ? -1 : runningAppProcessInfos.size();
        StringBuilder debugMessageBuilder = new StringBuilder(200);
        debugMessageBuilder.append("getRunningAppProcessInfos: runningAppProcessInfosSize=").append(runningAppProcessInfosSize).append(lineSeparator);
        for (int i = 0; i < runningAppProcessInfosSize; i++) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcessInfos.get(i);
            debugMessageBuilder.append("  [").append(i + 1).append("/").append(runningAppProcessInfosSize).append("] ");
            debugMessageBuilder.append("pid=").append(runningAppProcessInfo.pid);
            debugMessageBuilder.append(" processName=").append(runningAppProcessInfo.processName);
            debugMessageBuilder.append(lineSeparator);
        }
        Log.d(logTag, debugMessageBuilder.toString());
        return runningAppProcessInfos;
    }

    /**
     * Lazily defaults to DiagnosticOnlineBaseWebViewActivity when nothing was assigned beforehand.
     */
    public static Class<?> getWebViewActivityClass() {
        if (webViewActivityClass == null) {
            webViewActivityClass = DiagnosticOnlineBaseWebViewActivity.class;
        }
        return webViewActivityClass;
    }

    /**
     * The class-level lock makes concurrent first calls run the body once. The body runs only
     * while no context is stored; a first call with null still queries SslConfig but leaves the
     * context unset, so a later call with a real context can still initialize. The verifier and
     * socket factory are fetched only for logging and are not kept.
     */
    public static synchronized void initApplication(Context context) {
        if (globalApplicationContext == null) {
            HostnameVerifier _hostnameVerifier = null;
            SSLSocketFactory _sslSocketFactory = null;
            if (context != null) {
                setGlobalApplicationContextIfNull(context);
            }
            _hostnameVerifier = SslConfig.getHostnameVerifier();
            _sslSocketFactory = SslConfig.getSslSocketFactory();
            Log.i(logTag, "ApplicationInitUtil.init: hostnameVerifier=" + _hostnameVerifier + " sslSocketFactory=" + _sslSocketFactory);
        } else {
            Log.i(logTag, "ApplicationInitUtil.init: globalApplicationContext Already initialized. So Ignore");
        }
    }

    /**
     * Has no lock of its own; initApplication calls it under the class lock. The try only guards
     * building the log messages, which call the argument's toString.
     */
    public static void setGlobalApplicationContextIfNull(Context argGlobalApplicationContext) {
        if (globalApplicationContext == null) {
            try {
                if (argGlobalApplicationContext == null) {
                    Log.e(logTag, "setGlobalApplicationContextIfNull: argGlobalApplicationContext=null Thread.currentThread().getId()=" + Thread.currentThread().getId());
                } else {
                    Log.d(logTag, "setGlobalApplicationContextIfNull: argGlobalApplicationContext=" + argGlobalApplicationContext + " Thread.currentThread().getId()=" + Thread.currentThread().getId());
                }
            } catch (Throwable t) {
                Log.e(logTag, "setGlobalApplicationContextIfNull: argGlobalApplicationContext=" + argGlobalApplicationContext, t);
            }
            // The assignment happens even for a null argument, which leaves the field null; once
            // non-null, later calls change nothing.
            globalApplicationContext = argGlobalApplicationContext;
        }
    }
}
