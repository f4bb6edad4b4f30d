package app.core.pro.activity.customer.history;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The names of the customers entered in reports before (setting "customer_name_history", one name
 * a line, newest first); the report sends them with the customer of the report.
 */
public class CustomerNameHistory {
    public static final String KEY = "customer_name_history";
    public static final String KEY_LAST_TESTER = "last_tester";
    private final PreferenceStore preferences;

    public CustomerNameHistory(Context context) {
        preferences = PreferenceStore.getInstance(context);
    }

    /** The tester named in the last report (setting "last_tester"), "" when none was. */
    public String getLastTester() {
        String tester = preferences.getString(KEY_LAST_TESTER, "");
        return tester == null ? "" : tester;
    }

    public void setLastTester(String tester) {
        preferences.putString(KEY_LAST_TESTER, tester == null ? "" : tester);
    }

    /** The customer names kept, one a line, newest first ("" when none). */
    public String getHistory() {
        String history = preferences.getString(KEY, "");
        return history == null ? "" : history;
    }

    /** The tester name saved last (setting "tester_name"), "" when none. */
    public String getTesterName() {
        String name = preferences.getString("tester_name", "");
        return name == null ? "" : name;
    }
}
