/*
 * Snaps the carousel once a drag or fling settles. When the state turns idle, it asks
 * CarouselLayoutManager for the card nearest the middle and smooth-scrolls by that card's distance
 * from the middle.
 */
package lib.shared.app.widget.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvenix.x431pro.widget.carousel.CarouselLayoutManager;

/** When the carousel stops, the card nearest the middle glides into the middle. */
public class CarouselScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Other scroll states and other layout managers are ignored.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        View center = layoutManager.findCenterView();
        // With no cards laid out there is nothing to snap.
        if (center == null) {
            return;
        }
        int distance = layoutManager.distanceFromCenter(center);
        // A card already in the middle needs no scroll; the snap's own scroll ends idle and stops
        // here.
        if (distance == 0) {
            return;
        }
        if (layoutManager.canScrollHorizontally()) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }
}
