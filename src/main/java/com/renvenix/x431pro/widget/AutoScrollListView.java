/*
 * Scrolls to a requested row on the next layout pass. scrollToItem records the position and
 * requests a layout, and layoutChildren, after the normal layout, consumes the pending position
 * once.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoScrollListView extends ListView {
	public int pendingPosition = -1;
	public int targetPosition = -1;
	public boolean smoothScroll;
	public boolean needsScroll = false;

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollToItem(int position, boolean smoothScroll) {
		// A repeat of the last requested position is ignored, since targetPosition keeps its value
		// after the scroll.
		if(targetPosition==position) return;
		targetPosition=pendingPosition = position;
		this.smoothScroll = smoothScroll;
		needsScroll = true;
		requestLayout();
	}

	@Override
	public void layoutChildren() {
		super.layoutChildren();
		if (pendingPosition == -1 || !needsScroll) {
			return;
		}
		int position = pendingPosition;
		pendingPosition = -1;
		final int firstPosition = getFirstVisiblePosition() + 1;
		final int lastPosition = getLastVisiblePosition();
		if (!smoothScroll) {
			setSelection(position);
			super.layoutChildren();
		} else {
			final int discance  = 500;
			// Above the visible range, the list jumps to the row below the target and then
			// smooth-scrolls to the target. Below the range, or when the row is visible, the row
			// is set 500 or 300 pixels from the top and the list scrolls by that much over 500 ms.
			if (position < firstPosition || position > lastPosition) {
				if (position < firstPosition) {
					setSelection(position+1);
					super.layoutChildren();
					smoothScrollToPosition(position);
				} else {
					setSelectionFromTop(position, discance );
					super.layoutChildren();
					smoothScrollBy(discance, discance );
				}
			} else {
				setSelectionFromTop(position, 300);
				super.layoutChildren();
				smoothScrollBy(300, 500);
			}
			needsScroll = false;

		}
	}
}
