/*
 * Starts a companion app's activity through an explicit Intent and decides when that launch, and
 * its heavy-duty variant, is offered. Package, class, action and the not-found message are each
 * picked by the same cascade of GDApplication edition checks, with SerialConstants deciding the
 * fallback. enterDatabaseWithVin sends heavy-duty sessions to enterDatabaseHd when maxMode is set.
 * Both launch paths build the same Intent apart from its action and turn ActivityNotFoundException
 * into a toast. State is shared through the static maxMode, the DiagnoseController ECU session and
 * PreferenceStore keys.
 */
package app.diagnostic.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;
import app.core.base.config.PublicUrls;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.diagnose.obdpin.AreaChecker;
import lib.common.app.backup.SerialConstants;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.utils.area.AreaCodes;
import app.util.AppUtils;

public class MaxFixLauncher {
    private static final String TAG = "MaxFixLauncher";
    /**
     * Evaluated once, when the class is initialized. When true, isMaxFixAvailable skips the
     * session and preference checks, and the launch and title helpers below may switch to
     * heavy-duty behaviour.
     */
    public static boolean maxMode = GDApplication.isMdmax5() || GDApplication.isMdmax4() || GDApplication.isMdmaxProHd();

    /**
     * Checks run in order: edition off gives false, maxMode gives true, an existing session gives
     * true unless its area equals HEAVY_DUTY_AREA_ID ignoring case, and otherwise the boolean
     * preference (default false) read here, which isHeavyDutyOnly also reads, must be false.
     */
    public static boolean isMaxFixAvailable() {
        if (!GDApplication.isMaxFixEdition()) return false;
        if (maxMode) return true;
        if (DiagnoseController.getInstance().getOrCreateEcuSession() != null) {
            return !AreaCodes.HEAVY_DUTY_AREA_ID.equalsIgnoreCase(DiagnoseController.getInstance().getOrCreateEcuSession().getAreaID());
        }
        return !PreferenceStore.getInstance(GDApplication.getAppContext()).getBoolean("matco_only_henvy", false);
    }

    /**
     * Convenience entry with no VIN or DTC, so neither extra is added.
     */
    public static void enterDatabase(Context context, String serialNo) {
        enterDatabaseWithVin(context, serialNo, null, null);
    }

    public static void enterDatabaseWithVin(Context context, String serialNo, String vin, String dtc) {
        // logDebug has an empty body, so only the Logger.info call below writes anything.
        logDebug("enterDatabase---sn=" + serialNo + ", vin=" + vin + ", dtc=" + dtc);
        // A null context or empty serial returns silently, without a toast.
        if (context == null || TextUtils.isEmpty(serialNo)) {
            return;
        }
        // The reroute needs all three: maxMode, an existing session, and
        // AreaChecker.isHeavyDutyArea on its area. Any other case uses the standard action.
        if (maxMode
                && DiagnoseController.getInstance().getOrCreateEcuSession() != null
                && AreaChecker.isHeavyDutyArea(DiagnoseController.getInstance().getOrCreateEcuSession().getAreaID())) {
            enterDatabaseHd(context, serialNo, vin, dtc);
            return;
        }
        Logger.info(TAG, "enterDatabase:" + serialNo + " vin:" + vin + " dtc:" + dtc);
        try {
            Intent intent = new Intent();
            // Package and class come from parallel cascades, so both always name the same
            // edition's app.
            intent.setComponent(new ComponentName(getMaxFixPackageName(context), getMaxFixClassName(context)));
            intent.setAction(getMaxFixAction());
            // Android requires NEW_TASK when starting an activity from a non-Activity context such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("serialNo", serialNo);
            // Empty or null values are left out, so the receiver sees a missing extra rather than
            // an empty string.
            if (!TextUtils.isEmpty(vin)) {
                intent.putExtra("vin", vin);
            }
            if (!TextUtils.isEmpty(dtc)) {
                intent.putExtra("dtc", dtc);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, getNotFoundMessage(context), 0);
        }
    }

    /**
     * Always uses the heavy-duty launch, whatever the current session. An empty saved serial shows
     * the register-connector string instead.
     */
    public static void enterSavedDatabase(Context context) {
        String serialNo = getSavedSerialNo(context);
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(context, R.string.register_matco_connector);
            return;
        }
        enterDatabaseHd(context, serialNo, null, null);
    }

    /**
     * Same Intent as the standard path except for the action from getHdAction. There is no session
     * or maxMode check here, so callers choose this path explicitly.
     */
    public static void enterDatabaseHd(Context context, String serialNo, String vin, String dtc) {
        if (context == null || TextUtils.isEmpty(serialNo)) {
            return;
        }
        Logger.debug(TAG, "****enterDatabaseHD*****:" + serialNo + " vin:" + vin + " dtc:" + dtc);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getMaxFixPackageName(context), getMaxFixClassName(context)));
            intent.setAction(getHdAction(context));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("serialNo", serialNo);
            if (!TextUtils.isEmpty(vin)) {
                intent.putExtra("vin", vin);
            }
            if (!TextUtils.isEmpty(dtc)) {
                intent.putExtra("dtc", dtc);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, getNotFoundMessage(context), 0);
        }
    }

    /**
     * Checks 5, ProHd and 4 first, then Max3 devices split by isHdDevice. For example, a Max3
     * device that is also an HD device gets the HD variant of the Max3 action. Any other edition
     * gets an empty string.
     */
    public static String getHdAction(Context context) {
        if (GDApplication.isMdmax5()) {
            return "com.matcotools.mobile.diagnostic.mdmax5.ACTION_STARTMAXFIXHD";
        }
        if (GDApplication.isMdmaxProHd()) {
            return "com.matcotools.mobile.diagnostic.mdmaxprohd.ACTION_STARTMAXFIXHD";
        }
        if (GDApplication.isMdmax4()) {
            return "com.matcotools.mobile.diagnostic.mdmax4.ACTION_STARTMAXFIXHD";
        }
        if (SerialConstants.isMax3Device(context)) {
            if (SerialConstants.isHdDevice(context)) {
                return "com.matcotools.mobile.diagnostic.mdmax3hd.ACTION_STARTMAXFIXHD";
            }
            return "com.matcotools.mobile.diagnostic.mdmax3.ACTION_STARTMAXFIXHD";
        }
        return "";
    }

    /**
     * Flex is split further by NetworkUtils.isPlusVersion. Every edition not matched, ProHd
     * included, falls through to the last action.
     */
    public static String getMaxFixAction() {
        if (GDApplication.isMdmaxFlex()) {
            if (NetworkUtils.isPlusVersion()) {
                return "com.matcotools.mobile.diagnostic.mdmaxplus.ACTION_STARTMAXFIX";
            }
            return "com.matcotools.mobile.diagnostic.mdmaxflex.ACTION_STARTMAXFIX";
        } else if (GDApplication.isMdmaxLite()) {
            return "com.matcotools.mobile.diagnostic.mdmaxlite.ACTION_STARTMAXFIX";
        } else if (GDApplication.isMdmax5()) {
            return "com.matcotools.mobile.diagnostic.mdmax5.ACTION_STARTMAXFIX";
        } else if (GDApplication.isMdmax4()) {
            return "com.matcotools.mobile.diagnostic.mdmax4.ACTION_STARTMAXFIX";
        }
        return "com.matcotools.mobile.diagnostic.mdmax3.ACTION_STARTMAXFIX";
    }

    /**
     * Must keep the same branch order as getMaxFixPackageName, or the ComponentName pairs a
     * package with another edition's class.
     */
    public static String getMaxFixClassName(Context context) {
        if (GDApplication.isMdmaxFlex()) {
            return NetworkUtils.isPlusVersion() ? PublicUrls.MDMAX_PLUS_CLASS : PublicUrls.MDMAX_FLEX_CLASS;
        } else if (GDApplication.isMdmaxLite()) {
            return PublicUrls.MDMAX_LITE_CLASS;
        } else if (GDApplication.isMdmax5()) {
            return PublicUrls.MDMAX5_CLASS;
        } else if (GDApplication.isMdmax4()) {
            return PublicUrls.MDMAX4_CLASS;
        } else if (GDApplication.isMdmaxProHd()) {
            return PublicUrls.MDMAX_PRO_HD_CLASS;
        }
        if (SerialConstants.isHdDevice(context)) {
            return PublicUrls.MDMAX3_HD_CLASS;
        } else {
            return PublicUrls.MDMAX3_CLASS;
        }
    }

    /**
     * Mirrors getMaxFixClassName branch for branch. The final split relies on
     * SerialConstants.isHdDevice only, not isMax3Device.
     */
    public static String getMaxFixPackageName(Context context) {
        if (GDApplication.isMdmaxFlex()) {
            return NetworkUtils.isPlusVersion() ? PublicUrls.MDMAX_PLUS_PACKAGE : PublicUrls.MDMAX_FLEX_PACKAGE;
        } else if (GDApplication.isMdmaxLite()) {
            return PublicUrls.MDMAX_LITE_PACKAGE;
        } else if (GDApplication.isMdmax5()) {
            return PublicUrls.MDMAX5_PACKAGE;
        } else if (GDApplication.isMdmax4()) {
            return PublicUrls.MDMAX4_PACKAGE;
        } else if (GDApplication.isMdmaxProHd()) {
            return PublicUrls.MDMAX_PRO_HD_PACKAGE;
        }
        if (SerialConstants.isHdDevice(context)) {
            return PublicUrls.MDMAX3_HD_PACKAGE;
        } else {
            return PublicUrls.MDMAX3_PACKAGE;
        }
    }

    /**
     * Flex-plus formats a generic tip with an app name argument, and every other edition has its
     * own string. The nested ternaries follow the same order as the package cascade, so the
     * message names the app that failed to launch.
     */
    public static String getNotFoundMessage(Context context) {
        if (GDApplication.isMdmaxFlex()) {
            return NetworkUtils.isPlusVersion()
                    ? context.getString(R.string.not_found_app_tip, "MDMAXPLUS")
                    : context.getString(R.string.not_found_app_mdmaxflex);
        } else {
            return context.getString(
                    GDApplication.isMdmaxLite()
                            ? R.string.not_found_app_mdmaxlite
                            : GDApplication.isMdmax5()
                            ? R.string.not_found_app_mdmax5
                            : GDApplication.isMdmax4()
                            ? R.string.not_found_app_mdmax4
                            : (GDApplication.isMdmaxProHd()
                                    ? R.string.not_found_app_mdmaxprohd
                                    : (SerialConstants.isHdDevice(context)
                                            ? R.string.not_found_app_mdmax3HD
                                            : R.string.not_found_app_mdmax3)));
        }
    }

    /**
     * Prefers the heavy-duty serial, then the combined key. For example, an empty heavy-duty value
     * and a stored combined value return the combined one.
     */
    public static String getSavedSerialNo(Context context) {
        String carSn = PreferenceStore.getInstance(context).getString("carAndHeavydutySerialNo");
        // value read but not used
        PreferenceStore.getInstance(context).getString("carSerialNo");
        String hdSn = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
        if (!TextUtils.isEmpty(hdSn)) {
            return hdSn;
        }
        // TextUtils.isEmpty also catches null, so this method never returns null, only "" when
        // nothing is stored.
        return TextUtils.isEmpty(carSn) ? "" : carSn;
    }

    /**
     * Only changes a TextView, and only to the HD title. It never sets the plain title, so callers
     * supply the default text.
     */
    public static void applyHdTitle(View titleView) {
        if (maxMode
                && DiagnoseController.getInstance().getOrCreateEcuSession() != null
                && AreaChecker.isHeavyDutyArea(DiagnoseController.getInstance().getOrCreateEcuSession().getAreaID())
                && titleView instanceof TextView) {
            ((TextView) titleView).setText(R.string.max_fix_hd);
        }
    }

    /**
     * Unlike isMaxFixAvailable, this also needs AppUtils.isHenvyInstalled to be true, not just the
     * preference.
     */
    public static boolean isHeavyDutyOnly() {
        Context context = GDApplication.getAppContext();
        return AppUtils.isHenvyInstalled(context)
                && PreferenceStore.getInstance(context).getBoolean("matco_only_henvy", false);
    }

    /**
     * The HD title is chosen by a heavy-duty area or a package id starting with "HD_". The prefix
     * test is case-sensitive, so "HD_X1" gives max_fix_hd while "hd_X1" gives max_fix. Without
     * maxMode or a session, the result is always max_fix.
     */
    public static int getMaxFixTitleRes() {
        if (maxMode && DiagnoseController.getInstance().getOrCreateEcuSession() != null) {
            if (AreaChecker.isHeavyDutyArea(DiagnoseController.getInstance().getOrCreateEcuSession().getAreaID())) {
                return R.string.max_fix_hd;
            }
            if (!TextUtils.isEmpty(DiagnoseController.getInstance().getOrCreateEcuSession().getPackageId())
                    && DiagnoseController.getInstance().getOrCreateEcuSession().getPackageId().startsWith("HD_")) {
                return R.string.max_fix_hd;
            }
        }
        return R.string.max_fix;
    }

    /**
     * Intentionally empty, so messages passed here are discarded.
     */
    public static void logDebug(String msg) {
    }

    private static MaxFixLauncher instance;

    /**
     * Lazily creates one instance under the class lock. Every other member is static, so the
     * instance holds no state of its own.
     */
    public static synchronized MaxFixLauncher getInstance() {
        if (instance == null) {
            instance = new MaxFixLauncher();
        }
        return instance;
    }
}
