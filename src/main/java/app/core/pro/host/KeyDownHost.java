package app.core.pro.host;

import android.view.KeyEvent;

/**
 * An activity that hands its key presses to one listener first, usually the fragment it shows.
 * The fragment sets itself when it is shown and clears itself (null) when it goes.
 */
public interface KeyDownHost {

    /** Takes a key press before the host does; returns true when the press was used. */
    interface KeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /** Only one listener is held; a new one replaces the previous one. */
    void setKeyListener(KeyListener listener);
}
