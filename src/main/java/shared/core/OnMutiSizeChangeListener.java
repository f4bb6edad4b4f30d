package shared.core;

/**
 * Told when the share of the screen width a page has changes (33, 50, 67 or 100 percent).
 */
public interface OnMutiSizeChangeListener {
    void onSizeChange(int windowPercent, int lastWindowPercent);
}
