/*
 * Draws a radio button whose left compound drawable sits at the top edge and, only when gravity is
 * exactly Gravity.CENTER, is centred horizontally, e.g. width 100 and icon width 40 give a left
 * bound of 30.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

public class RadioButtonWithOnlyIcon extends AppCompatRadioButton {

    public RadioButtonWithOnlyIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLD = drawables[0];
        if (drawableLD != null) {
            int startPos = 0;
            if (getGravity() == Gravity.CENTER) {
                startPos = (getWidth() - drawableLD.getIntrinsicWidth()) / 2;
            }
            drawableLD.setBounds(startPos, 0, startPos + drawableLD.getIntrinsicWidth(), drawableLD.getIntrinsicHeight());
            // Passing the same drawables back makes the TextView take up the new bounds before
            // super.onDraw draws them.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        super.onDraw(canvas);
    }
}
