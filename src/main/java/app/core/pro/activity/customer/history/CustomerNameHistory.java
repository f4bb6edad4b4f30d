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

    /** The tester name saved last: the tester picked in the tester dialog (setting "last_tester"), "" when none. */
    public String getTesterName() {
        return getLastTester();
    }

    // ---- the report's other details kept with the names (shellB): testers, report format, workshop

    public static final String KEY_TESTERS = "tester_name_history";
    public static final String KEY_REPORT_FORMAT = "report_format";

    /** The tester names kept (setting "tester_name_history", one a line), in the order kept. */
    public java.util.List<String> getNames() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        String kept = preferences.getString(KEY_TESTERS, "");
        if (kept != null) {
            for (String name : kept.split("\n")) {
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** Keeps the name first among the tester names (once; at most 20 are kept). */
    public void addName(String name) {
        java.util.List<String> names = getNames();
        names.remove(name);
        names.add(0, name);
        saveNames(names.size() > 20 ? names.subList(0, 20) : names);
    }

    public void saveNames(java.util.List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (name != null && !name.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "\n").append(name.replace('\n', ' '));
            }
        }
        preferences.putString(KEY_TESTERS, sb.toString());
    }

    /** The report format picked for the reports (setting "report_format"), "" when none is. */
    public String getReportFormat() {
        String format = preferences.getString(KEY_REPORT_FORMAT, "");
        return format == null ? "" : format;
    }

    /**
     * The workshop details kept on the device (they head the reports): the listener hears a
     * Bundle with "shopInfo" when they are kept for the serial number (or for none); onFailure(-1)
     * when none are kept (the report forms read the details from every onSuccess).
     */
    public void loadShopInfo(String serialNo, e.diag.app.task.request.ActivateTaskListener listener) {
        android.os.Bundle bundle = new android.os.Bundle();
        String kept = preferences.getString(KEY_SHOP_INFO + serialNo, "");
        app.core.pro.model.shop.bean.ShopInfo shopInfo = kept == null || kept.isEmpty()
                ? preferences.getObject(app.core.pro.model.shop.bean.ShopInfo.class)
                : new com.google.gson.Gson().fromJson(kept, app.core.pro.model.shop.bean.ShopInfo.class);
        if (shopInfo != null && (shopInfo.getSerial_number() == null || shopInfo.getSerial_number().isEmpty()
                || shopInfo.getSerial_number().equals(serialNo))) {
            bundle.putSerializable("shopInfo", shopInfo);
            listener.onSuccess(bundle);
        } else {
            listener.onFailure(-1);
        }
    }

    /** Each serial number's workshop details (setting "shop_info_" + serial number, as JSON). */
    public static final String KEY_SHOP_INFO = "shop_info_";

    /** Keeps the workshop details for the serial number (and as the details saved last). */
    public void saveShopInfo(String serialNo, app.core.pro.model.shop.bean.ShopInfo shopInfo) {
        shopInfo.setSerial_number(serialNo == null ? "" : serialNo);
        preferences.putObject(shopInfo);
        preferences.putString(KEY_SHOP_INFO + shopInfo.getSerial_number(), new com.google.gson.Gson().toJson(shopInfo));
    }
}
