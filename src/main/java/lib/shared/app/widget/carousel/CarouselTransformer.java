package lib.shared.app.widget.carousel;

import android.view.View;

/**
 * How a carousel card looks by its distance from the middle: the card in the middle is full
 * size and opaque, the others shrink (to 70%) and fade (to 50%) as they move out, and the
 * cards left of the middle lie under the ones right of it.
 */
public class CarouselTransformer {
    public static final float MIN_SCALE = 0.7f;
    public static final float MIN_ALPHA = 0.5f;

    /** offset: the card's centre from the middle, in card widths (0 in the middle, negative left). */
    public void transform(View card, float offset) {
        float distance = Math.min(1f, Math.abs(offset));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        card.setScaleX(scale);
        card.setScaleY(scale);
        card.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        card.setTranslationZ(-Math.abs(offset));
    }
}
