package app.core;

/**
 * The selected item of the menu on the left of the split screens (its tab id); the screens show
 * it highlighted.
 */
public interface MenuSelector {
    void select(int itemId);

    /** No item is selected. */
    void clearSelection();
}
