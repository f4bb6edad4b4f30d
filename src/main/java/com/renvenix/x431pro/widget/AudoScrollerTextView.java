/*
 * A TextView that answers true to every focus query and drops focus-change callbacks without
 * passing them on, so TextView itself never handles a focus loss.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

//始终视为已获得焦点，使跑马灯文字持续滚动
public class AudoScrollerTextView extends TextView {

	public AudoScrollerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	//忽略焦点变化
	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	}

}
