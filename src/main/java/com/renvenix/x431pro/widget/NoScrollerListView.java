/*
 * A ListView that measures itself to the full height of its rows, so it can sit inside a scrolling
 * container without scrolling on its own.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollerListView extends ListView {
	public NoScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//widthMeasureSpec 被封装后的宽度信息，heightMeasureSpec 被封装后的高度信息
		//一个表示进行评估的空间数量，第二部分为评估的模式
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);//AT_MOST表示最大是多少
		// The width spec passes through unchanged; only the height limit is lifted.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
