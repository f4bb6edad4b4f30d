package app.core.main.activity.topview.callback;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A system scan page: the core's scan state changes (onDataStatusChanged), the host's keys and
 * results, and its lists' asks for a fault code's help.
 */
public interface TopViewCallback {
    void onDataStatusChanged(int dataType);

    boolean onKeyEvent(KeyEvent event);

    void hideBottomLeftText();

    /** How often the page asks the core for its state (0: the core's answers come by themselves). */
    long getPollInterval();

    void onActivityResultBack(int requestCode, int resultCode, Intent data);

    /** Help for the fault code at ecuIndex of the system. */
    void showDtcHelp(String systemId, int ecuIndex);

    /** The fault code looked up: 0 the search, 1 the motor activation, 2 the fault lookup. */
    void openDtcHelp(String systemId, int ecuIndex, int all);
}
