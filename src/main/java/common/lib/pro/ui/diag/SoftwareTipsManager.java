package common.lib.pro.ui.diag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;

/**
 * The notes a vehicle software carries for its users (what to prepare before the diagnosis), as
 * the cloud handed them over (setting "soft_tips_PACKAGE"). Before a diagnosis the notes are shown
 * once; the callback hears -1 when the diagnosis may start, 0 when the user stopped.
 */
public class SoftwareTipsManager {
    private static SoftwareTipsManager instance;
    private final Context context;

    /** Told the user's answer to the notes. */
    public interface TipsCallback {
        void onResult(int result);
    }

    private SoftwareTipsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SoftwareTipsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoftwareTipsManager(context);
        }
        return instance;
    }

    public void showTips(Activity activity, String vin, String softPackageId, final TipsCallback callback) {
        String tips = PreferenceStore.getInstance(context).getString("soft_tips_" + softPackageId);
        if (tips.isEmpty() || activity == null || activity.isFinishing()) {
            callback.onResult(-1);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_title_tips)
                .setMessage(tips)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(-1);
                    }
                })
                .setNegativeButton(R.string.btn_canlce, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(0);
                    }
                })
                .show();
    }
}
