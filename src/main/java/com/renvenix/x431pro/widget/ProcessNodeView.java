/*
 * Draws one node of a process diagram: a 4-pixel line through the view's centre, horizontal when
 * orientation is 0 and vertical otherwise, plus a filled circle of the given radius at the centre.
 * The state set through setNodeStyle picks the line's gradient: value 1 fades it in from
 * transparent, value 0 fades it out to transparent, and any other value, including the default -1,
 * draws it solid. The public fields are read only in onDraw, so a caller changes them and then
 * needs the view redrawn.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProcessNodeView extends View {
	/**
	 * The names share values (ACTIVE and FADE_IN are both 1, PENDING and FADE_OUT are both 0), so
	 * onDraw cannot tell the members of each pair apart.
	 */
	public static int STATE_PENDING = 0, STATE_ACTIVE = 1, STATE_FADE_IN = 1,
			STATE_FADE_OUT = 0, STATE_NONE = -1;
	public int state = STATE_NONE;
	public int radius = 8;
	public int color = Color.RED;
	public int orientation;

	/**
	 * Keeps the low 24 RGB bits of baseColor and puts alpha, scaled to 0..255 and clamped, in the
	 * top byte; e.g. alpha 0.5 gives (int) 127.5 = 127, so the result is 0x7F over the same RGB.
	 */
	public static int withAlpha(float alpha, int baseColor) {
		int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
		int rgb = 0x00ffffff & baseColor;
		return a + rgb;
	}

	public void setNodeStyle(int state, int radius, int color, int orientation) {
		this.state = state;
		this.radius = radius;
		this.color = color;
		this.orientation = orientation;
	}

	public ProcessNodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int[] contentColor = new int[3];
		Paint p = new Paint();
		p.setStrokeWidth(4);
		// With three colours and null positions the gradient spreads them evenly, so a fade-in
		// runs from transparent to opaque over the first half of the line and stays opaque after.
		if (state == STATE_FADE_IN) {
			contentColor[0] = withAlpha(0.00f, color);
			contentColor[2] = contentColor[1] = color;
		} else if (state == STATE_FADE_OUT) {
			contentColor[0] = color;
			contentColor[1] = color;
			contentColor[2] = withAlpha(0.00f, color);
		} else {
			contentColor[0] = color;
			contentColor[1] = color;
			contentColor[2] = color;
		}
		int sx, sy, ex, ey;
		if (orientation == 0) {
			sx = 0;
			sy = h / 2;
			ex = w;
			ey = h / 2;
			p.setShader(new LinearGradient(sx, sy, ex, ey, contentColor, null,
					Shader.TileMode.MIRROR));
			canvas.drawLine(sx, sy, ex, ey, p);
		} else {
			sx = w / 2;
			sy = 0;
			ex = w / 2;
			ey = h;
			p.setShader(new LinearGradient(sx, sy, ex, ey, contentColor, null,
					Shader.TileMode.MIRROR));
			canvas.drawLine(sx, sy, ex, ey, p);
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(4);
		canvas.drawCircle(w / 2, h / 2, radius, paint);
	}
}
