package app.core.main.module.dtc.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.module.dataStatistics.DtcHelpActivity;

import app.core.main.module.history.DtcHistoryRecorder;

/** The fault code search: opens the help page for a code, and keeps the key the user searched with. */
public class DtcSearchHelper {
    private static DtcSearchHelper instance;
    private final Context context;

    private DtcSearchHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DtcSearchHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DtcSearchHelper(context);
        }
        return instance;
    }

    /** The help page of the code (its text beside); the page's pick comes back under requestCode. */
    public void openSearch(Activity activity, int requestCode, String dtc, String text) {
        activity.startActivityForResult(new Intent(activity, DtcHelpActivity.class).putExtra(DtcHelpActivity.EXTRA_DTC, dtc), requestCode);
    }

    public void saveSearchKey(String key) {
        DtcHistoryRecorder.record(context, key);
    }
}
