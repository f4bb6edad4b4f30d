package lib.core.app.listener;

import android.view.View;

/**
 * Takes the taps on the menu items of a screen's title bar (BaseActivity.setMenuClickListener):
 * the id of the item and its view.
 */
public interface ActivityInitListener {
    void onMenuItemClick(int id, View view);
}
