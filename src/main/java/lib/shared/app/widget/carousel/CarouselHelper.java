/*
 * Puts one shared click listener on each card as the RecyclerView attaches it, and removes it when
 * the card detaches, so a recycled card never keeps a listener and the adapter needs no click
 * code. Each tap compares the tapped card with layoutManager.findCenterView() as it stands at that
 * moment.
 */
package lib.shared.app.widget.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvenix.x431pro.widget.carousel.CarouselLayoutManager;

/**
 * Taps on carousel cards: a tap on the card in the middle goes to the listener; a tap on another
 * card brings that card to the middle.
 */
public class CarouselHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View view);
    }

    public static void attachClickListener(final OnItemClickListener listener, final RecyclerView recyclerView,
                                           final CarouselLayoutManager layoutManager) {
        final View.OnClickListener onCard = new View.OnClickListener() {
            @Override
            public void onClick(View card) {
                View center = layoutManager.findCenterView();
                // Only the middle card reaches the listener; with a null listener, taps on it do
                // nothing.
                if (card == center) {
                    if (listener != null) {
                        listener.onItemClick(recyclerView, layoutManager, card);
                    }
                } else if (layoutManager.canScrollHorizontally()) {
                    // The sign of distanceFromCenter gives the direction, along whichever axis the
                    // layout manager scrolls.
                    recyclerView.smoothScrollBy(layoutManager.distanceFromCenter(card), 0);
                } else {
                    recyclerView.smoothScrollBy(0, layoutManager.distanceFromCenter(card));
                }
            }
        };
        // Call this once per RecyclerView, since each call registers another attach listener.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onCard);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }
}
