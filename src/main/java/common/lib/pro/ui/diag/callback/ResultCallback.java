package common.lib.pro.ui.diag.callback;

import android.view.KeyEvent;

/**
 * The smart-diagnosis page as the diagnosis session sees it while it identifies the vehicle: the
 * session hands it the automatic search's steps and results (setAutoSearchListener) and its menu
 * refreshes (setMenuListener).
 */
public interface ResultCallback {
    /** The result text of the automatic search (see StringUtils.parseAutoSearch). */
    void onAutoSearchResult(String result);

    /** The automatic search started: the page starts its timeout. */
    void startAutoSearchTimer();

    /** The search state changed (its texts, and whether it still searches). */
    void onSearchStateChanged(String title, String message, String extra, boolean searching);

    /** The search found the vehicle (true) or goes on (false). */
    void onSearchProgress(boolean found);

    /** The VIN the session read, an extra text and the software ids that fit it (comma separated). */
    void onVinResult(String vin, String extra, String softIds);

    /** The session's menu changed. */
    void onMenuRefresh();

    /** How long (ms) the session waits before it hands the page its next step. */
    long getDelayTime();

    /** A key the session's host received; true when the page took it. */
    boolean dispatchKey(KeyEvent event);
}
