package shared.core.pro.callback;

import android.util.SparseArray;

import shared.core.pro.widget.ManagedDialog;

/**
 * The dialogs kept under a number (-2: the dialog of the animated launch icon of the title bar).
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private final SparseArray<ManagedDialog> dialogs = new SparseArray<>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int id, ManagedDialog dialog) {
        dialogs.put(id, dialog);
    }

    public synchronized void unregister(int id) {
        dialogs.remove(id);
    }

    /** The dialog kept under this number, or null. */
    public synchronized ManagedDialog getDialog(int id) {
        return dialogs.get(id);
    }
}
