/*
 * A VideoView that sizes itself from videoWidth and videoHeight, which start at 0 and are set
 * through their setters; setVideoScale instead resizes the view through its layout params.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
	public int videoHeight;
	public int videoWidth;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the stored size only for an UNSPECIFIED spec; AT_MOST and EXACTLY
		// specs give the spec's own size.
		setMeasuredDimension(getDefaultSize(getVideoWidth(), widthMeasureSpec),
				getDefaultSize(getVideoHeight(), heightMeasureSpec));
	}

	/**
	 * set video width and height from point
	 * 
	 * @param point
	 */
	public void setVideoScale(Point point) {
		// Needs layout params to be set on the view already.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = point.y;
		params.width = point.x;
		setLayoutParams(params);
	}

	public void setVideoHeight(int height) {
		this.videoHeight = height;
	}

	public void setVideoWidth(int width) {
		this.videoWidth = width;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}
}
