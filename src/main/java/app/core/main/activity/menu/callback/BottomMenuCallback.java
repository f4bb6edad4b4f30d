package app.core.main.activity.menu.callback;

import app.core.main.activity.menu.model.MenuItem;

/** Hears the taps on the items of a page's function menu (MenuAdapter). */
public interface BottomMenuCallback {
    void onBottomMenuItemClick(MenuItem item);
}
