/*
 * Keeps looked-up fault codes as one newline-joined string in the preference store; record loads
 * the list through history, edits it and writes the whole list back.
 */
package app.core.main.module.history;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.common.prefs.PreferenceStore;

/** The fault codes the user looked up, newest first (kept in the settings, at most 20). */
public final class DtcHistoryRecorder {
    private static final String KEY = "dtc_help_history";
    private static final int MAX = 20;

    private DtcHistoryRecorder() {
    }

    public static void record(Context context, String dtc) {
        if (dtc == null || dtc.trim().isEmpty()) {
            return;
        }
        List<String> history = history(context);
        // Removing the trimmed code first turns a repeat into a move to the front, so no code
        // appears twice.
        history.remove(dtc.trim());
        history.add(0, dtc.trim());
        while (history.size() > MAX) {
            history.remove(history.size() - 1);
        }
        PreferenceStore.getInstance(context).putString(KEY, android.text.TextUtils.join("\n", history));
    }

    public static List<String> history(Context context) {
        String kept = PreferenceStore.getInstance(context).getString(KEY, "");
        // The result is a new ArrayList around Arrays.asList because that list cannot grow or
        // shrink, and record adds and removes entries.
        return kept.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(kept.split("\n")));
    }
}
