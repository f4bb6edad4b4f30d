package app.report;

/**
 * Told which menu icon the user picked.
 */
public interface IconSelectCallback {
    void onIconSelected(int position);
}
