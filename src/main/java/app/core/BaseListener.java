package app.core;

/**
 * A host screen that can run in a part of the screen and reports its window share.
 */
public interface BaseListener {
    void setOnMutiSizeChangeListener(SizeChangeListener listener);

    int getWindowPercent();
}
