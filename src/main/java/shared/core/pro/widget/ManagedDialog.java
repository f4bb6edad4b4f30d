package shared.core.pro.widget;

/**
 * A dialog that DialogManager keeps under a number, so any screen can show it.
 */
public interface ManagedDialog {
    void show();
}
