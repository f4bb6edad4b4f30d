package app.core;

/**
 * Told when the host window changes its share of the screen, in percent (100, 67, 50 or 33).
 */
public interface SizeChangeListener {
    void onSizeChange(int curWindowPercent, int lastWindowPercent);
}
