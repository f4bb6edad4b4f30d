package app.core.pro.tools.stats;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.core.common.util.Logger;

/**
 * Times the visits of the pages for the usage statistics: onPageStart when a page shows,
 * onPageEnd when it goes; the time spent adds up per page.
 */
public class PageTracker {
    private static final Map<String, Long> started = new HashMap<>();
    private static final Map<String, Long> totals = new HashMap<>();

    public static synchronized void onPageStart(Context context, String page) {
        started.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(Context context, String page) {
        Long start = started.remove(page);
        if (start == null) {
            return;
        }
        long spent = System.currentTimeMillis() - start;
        Long total = totals.get(page);
        totals.put(page, (total == null ? 0 : total) + spent);
        Logger.debug("PageTracker", page, " ", spent, " ms");
    }

    /** The time (ms) spent on the page so far, over all its visits that ended. */
    public static synchronized long getTimeSpent(String page) {
        Long total = totals.get(page);
        return total == null ? 0 : total;
    }
}
