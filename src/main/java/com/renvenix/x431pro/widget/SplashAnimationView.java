/*
 * Builds a splash screen view by inflating the layout_anim_splash layout into itself, then finds
 * its app icon, three other image views and two cover frames, and computes two pixel offsets. All
 * of these, along with the handler and the animating flag, are public fields, so other code reads
 * and drives them directly.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvenix.x431.MAX3.R;

public class SplashAnimationView extends FrameLayout {
    public ImageView appIcon, endImage, middleImage, pointImage;
    public FrameLayout leftCover, rightCover;
    public Handler handler = new Handler();
    public float startOffset, endOffset;
    public boolean animating = false;

    public SplashAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view as root makes the inflated children its descendants, so initViews
        // can find them right after.
        LayoutInflater.from(context).inflate(R.layout.layout_anim_splash, this, true);
        initViews();
    }

    /**
     * Converts density-independent pixels using the screen's display metrics and truncates toward
     * zero, e.g. 80 dp at density 1.5 is 120 px.
     */
    public final int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public final void initViews() {
        appIcon = (ImageView) findViewById(R.id.app_icon);
        endImage = (ImageView) findViewById(R.id.app_end);
        middleImage = (ImageView) findViewById(R.id.app_middle);
        pointImage = (ImageView) findViewById(R.id.app_point);
        leftCover = (FrameLayout) findViewById(R.id.tran_cover_left);
        rightCover = (FrameLayout) findViewById(R.id.tran_cover_right);

        // At density 2.0 these come to 160 px and 600 px.
        startOffset = dpToPx(80);
        endOffset = dpToPx(300);
    }
}
