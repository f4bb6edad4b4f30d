/*
 * Shows a list of names in a dialog, and subclasses decide what onSelect and onDelete do. show
 * copies the given list so that the indexes the handlers receive keep pointing at the names that
 * were shown. A tap goes through the builder's item listener. The long-press handler is attached
 * in onShow, once the dialog's list view is set up.
 */
package shared.core.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists file names under a title. Picking one hands it to onSelect; a long press on one offers to
 * delete it through onDelete.
 */
public abstract class FileSelectDialog {
    private final Context context;
    private final String title;

    public FileSelectDialog(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public abstract void onSelect(String fileName);

    public abstract void onDelete(String fileName);

    public void show(final List<String> fileNames) {
        // The copy keeps later changes to the caller's list from shifting the names under the
        // dialog's indexes.
        final List<String> names = new ArrayList<>(fileNames);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSelect(names.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getListView().setOnItemLongClickListener((parent, view, position, id) -> {
                    onDelete(names.get(position));
                    // A long press closes the dialog itself, and returning true consumes the
                    // press, so no tap selection follows it.
                    dialog.dismiss();
                    return true;
                });
            }
        });
        dialog.show();
    }
}
