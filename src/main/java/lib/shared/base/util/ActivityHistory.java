package lib.shared.base.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.common.prefs.PreferenceStore;

/**
 * The pages the user opened lately, for the multitasking screen: the names of the pages it can
 * go back to (the home controller's page names), newest first, each once, at most MAX_RECORDS.
 * They are kept in the settings (activity_history, comma separated).
 */
public class ActivityHistory {
    public static final int MAX_RECORDS = 9;
    private static final String KEY = "activity_history";
    /** The pages the multitasking screen can open again. */
    public static final List<String> PAGES = Arrays.asList("HistoryFragment", "ProfileFragmentForThrottle",
            "RepairInfoFragment", "AutoDiagnoseFragment", "CarIconFragmentForOnline", "CarIconFragmentForReset",
            "CarIconFragmentForAll", "FriendListFragment", "DiagnosticLogVehicleListFragment", "FeedbackActivity",
            "OtherFragment", "ToolsFragmentNew", "MineFragment", "HelpActivity", "VehicleVoltageActivity",
            "TestableModelsActivity", "InfoActivity", "UpgradeFragment", "UpgradeFragmentForPro");
    private static final ActivityHistory INSTANCE = new ActivityHistory();

    public static ActivityHistory getInstance() {
        return INSTANCE;
    }

    /** The page was opened; other names are not kept. */
    public synchronized void record(Context context, String pageName) {
        if (context == null || !PAGES.contains(pageName)) {
            return;
        }
        List<String> records = list(context);
        records.remove(pageName);
        records.add(0, pageName);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(record);
        }
        PreferenceStore.getInstance(context).putString(KEY, sb.toString());
    }

    /** The pages, newest first, joined by commas ("" when none was opened). */
    public synchronized String getRecords(Context context) {
        return PreferenceStore.getInstance(context).getString(KEY);
    }

    public synchronized void clear(Context context) {
        PreferenceStore.getInstance(context).putString(KEY, "");
    }

    private List<String> list(Context context) {
        String records = getRecords(context);
        List<String> list = new ArrayList<String>();
        if (records != null && !records.isEmpty()) {
            list.addAll(Arrays.asList(records.split(",")));
        }
        return list;
    }
}
