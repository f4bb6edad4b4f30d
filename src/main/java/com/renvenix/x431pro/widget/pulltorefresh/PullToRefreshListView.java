package com.renvenix.x431pro.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import app.core.pro.widget.refresh.PullToRefreshView;

/**
 * A list the user can pull down (from its top) or up (past its end) to reload, as its mode
 * allows; the listener is told once per pull, and the screen calls onRefreshComplete when the
 * reload is done; the rows start at position 1 (the pull indicator is position 0). A pull counts when the finger moved 80 dp from where it went down.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshView<ListView> {
    private static final int PULL_DISTANCE_DP = 80;

    private boolean refreshing;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<ListView> listener;
    private float downY;
    private boolean atStartOnDown;
    private boolean atEndOnDown;

    public PullToRefreshListView(Context context) {
        super(context);
        addPullHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPullHeader(context);
    }

    /**
     * The pull indicator sits above the rows as the list's first (header) position, so the rows'
     * positions start at 1, the first row at position 1.
     */
    private void addPullHeader(Context context) {
        android.view.View header = new android.view.View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        addHeaderView(header, null, false);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** The reload has ended. */
    @Override
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        this.listener = listener;
    }

    private boolean atStart() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atEnd() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return getChildCount() == 0 || (getLastVisiblePosition() >= count - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                atStartOnDown = atStart();
                atEndOnDown = atEnd();
                break;
            case MotionEvent.ACTION_UP:
                float moved = event.getY() - downY;
                float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                boolean pulledStart = moved > threshold && atStartOnDown && mode.permitsPullFromStart();
                boolean pulledEnd = -moved > threshold && atEndOnDown && mode.permitsPullFromEnd();
                if ((pulledStart || pulledEnd) && !refreshing && listener != null) {
                    refreshing = true;
                    if (pulledStart) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private android.widget.ScrollView scrollView;

    /** The scroll view the list sits in: while a finger is on the list, the list takes its moves. */
    public void setScrollView(android.widget.ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** The list itself (the pull-to-refresh list is its own list view). */
    public ListView getRefreshableView() {
        return this;
    }

    /** The colour of the refresh header's text. */
    public int headViewTextColor;

    public void setHeadViewTextColor(int color) {
        headViewTextColor = color;
    }
}
