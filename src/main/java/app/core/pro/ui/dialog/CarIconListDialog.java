/*
 * Turns each item's name resource into a string through the activity and shows the names as a
 * plain AlertDialog list. A tap passes that item's tag to onItemSelected. The icons are not used
 * by this dialog.
 */
package app.core.pro.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import app.core.pro.tools.CarIconItem;

/** Lets the user pick one of a few choices (such as the vehicle region); the subclass hears the tag picked. */
public abstract class CarIconListDialog {
    private final Activity activity;
    /**
     * The order matters: a tapped row's index is used directly as an index into this list.
     */
    private final List<CarIconItem> items;

    public CarIconListDialog(Activity activity, List<CarIconItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public abstract void onItemSelected(String tag);

    public void show() {
        // One slot per item, in the same order, so index which maps back to items. An empty list
        // shows a dialog with no rows.
        CharSequence[] names = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = activity.getString(items.get(i).getNameRes());
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog closes itself after a list tap, so the subclass only
                        // handles the tag.
                        onItemSelected(items.get(which).getTag());
                    }
                })
                .show();
    }
}
