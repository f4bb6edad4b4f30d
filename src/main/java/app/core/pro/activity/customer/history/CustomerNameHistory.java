package app.core.pro.activity.customer.history;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The names of the customers entered in reports before (setting "customer_name_history", one name
 * a line, newest first); the report sends them with the customer of the report.
 */
public class CustomerNameHistory {
    public static final String KEY = "customer_name_history";
    private final PreferenceStore preferences;

    public CustomerNameHistory(Context context) {
        preferences = PreferenceStore.getInstance(context);
    }

    /** The customer names kept, one a line, newest first ("" when none). */
    public String getHistory() {
        String history = preferences.getString(KEY, "");
        return history == null ? "" : history;
    }
}
