package com.renvenix.x431pro.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list the user can pull down to reload; the screen calls onRefreshComplete when the reload
 * is done.
 */
public class PullToRefreshListView extends ListView {
    private boolean refreshing;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** The reload has ended. */
    public void onRefreshComplete() {
        refreshing = false;
    }
}
