package app.core.pro.widget.refresh;

import android.view.View;

/**
 * A view the user can pull to reload (the list views of the report and feedback pages): which
 * ends can be pulled (Mode), who is told when a pull asks for a reload, and the end of a reload.
 */
public interface PullToRefreshView<V extends View> {

    /** Which ends of the view a pull reloads from. */
    enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Told when the user pulled far enough: the view reloads until onRefreshComplete. A listener
     * hears onRefresh for a pull from either end, unless it takes the pull down (from the start)
     * and up (from the end) apart.
     */
    interface OnRefreshListener<V extends View> {
        default void onRefresh(PullToRefreshView<V> refreshView) {
        }

        default void onPullDownToRefresh(PullToRefreshView<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshView<V> refreshView) {
            onRefresh(refreshView);
        }
    }

    void setMode(Mode mode);

    Mode getMode();

    void setOnRefreshListener(OnRefreshListener<V> listener);

    boolean isRefreshing();

    void onRefreshComplete();
}
