package base.app.pro.ui.host.handler;

import android.view.KeyEvent;

/**
 * A page that takes key events from its screen: the screen asks the handlers with the highest
 * priority first; true from onKeyEvent means the key was used.
 */
public interface KeyEventHandler {
    long getPriority();

    boolean onKeyEvent(KeyEvent event);
}
