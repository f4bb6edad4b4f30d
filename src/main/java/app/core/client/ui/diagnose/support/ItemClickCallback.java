package app.core.client.ui.diagnose.support;

import android.widget.AdapterView;

/** Taps and long presses on the tiles of a picker's grid (a GridView's listeners in one). */
public interface ItemClickCallback extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
}
