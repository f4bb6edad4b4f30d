/*
 * Keeps one boolean in the app's preference store under "feedback_sent": whether a feedback was
 * sent.
 */
package lib.base.diag.module.feedback.util;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/** Remembers that a feedback of this tablet reached the vendor (setting "feedback_sent"). */
public class ReportStateStore {
    private final Context context;

    private ReportStateStore(Context context) {
        this.context = context;
    }

    public static ReportStateStore getInstance(Context context) {
        // Each call makes a new instance on the application context, so holding one never keeps an
        // activity alive, and all instances share the same stored value.
        return new ReportStateStore(context.getApplicationContext());
    }

    public void setFeedbackSent(boolean sent) {
        PreferenceStore.getInstance(context).putBoolean("feedback_sent", sent);
    }

    public boolean isFeedbackSent() {
        // Until a value has been stored, the answer is false.
        return PreferenceStore.getInstance(context).getBoolean("feedback_sent", false);
    }
}
