/*
 * A guide view that adds no behaviour of its own: both constructors end in the base class
 * constructor, the three-argument one also keeps the context, and the inflate and layout hooks
 * only call the base versions.
 */
package com.renvenix.x431pro.activity.setting.wifi;

import android.content.Context;
import android.util.AttributeSet;

import lib.common.ui.setting.network.views.BaseConnectionGuideView;

/**
 * 通用的Wi-Fi连接指南
 */
public class CommonWiFiConnectionGuideView  extends BaseConnectionGuideView{

	public CommonWiFiConnectionGuideView(Context context, AttributeSet attrs) {
		// Passes 0 as the default style, so both constructors share one path.
		this(context, attrs, 0);
	}

	public CommonWiFiConnectionGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	
}
