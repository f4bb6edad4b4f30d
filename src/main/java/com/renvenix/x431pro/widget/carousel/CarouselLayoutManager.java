package com.renvenix.x431pro.widget.carousel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import lib.shared.app.widget.carousel.CarouselTransformer;

/**
 * A row (orientation 0) or column (1) of cards that scrolls like a carousel: the transformer
 * shapes each card by its distance from the middle after every layout and scroll, and the
 * first and last cards can be brought to the middle. About visibleItems cards show at once.
 */
public class CarouselLayoutManager extends LinearLayoutManager {
    private CarouselTransformer transformer;
    private int visibleItems = 3;

    public CarouselLayoutManager(int orientation, boolean reverseLayout) {
        super(null, orientation == 0 ? HORIZONTAL : VERTICAL, reverseLayout);
    }

    public void setTransformer(CarouselTransformer transformer) {
        this.transformer = transformer;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
    }

    /** The card nearest the middle, or null when there is none. */
    public View findCenterView() {
        int middle = getOrientation() == HORIZONTAL ? getWidth() / 2 : getHeight() / 2;
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(centreOf(child) - middle);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /** How far (px) the card is from the middle; positive when right of (below) it. */
    public int distanceFromCenter(View child) {
        int middle = getOrientation() == HORIZONTAL ? getWidth() / 2 : getHeight() / 2;
        return centreOf(child) - middle;
    }

    private int centreOf(View child) {
        return getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        applyTransform();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        applyTransform();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        applyTransform();
        return scrolled;
    }

    private void applyTransform() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
            transformer.transform(child, size == 0 ? 0f : distanceFromCenter(child) / (float) size);
        }
    }
}
