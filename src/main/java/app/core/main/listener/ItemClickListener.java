package app.core.main.listener;

import android.view.View;

/**
 * Takes the taps on the buttons of a screen's bottom bar or on the items of a grid: the id (or
 * position) of the item and its view.
 */
public interface ItemClickListener {
    void onItemClick(int id, View view);
}
