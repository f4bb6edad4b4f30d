/*
 * Passes each configuration change this layout receives, after LinearLayout's own handling, to a
 * single listener. setListener replaces any earlier listener, and with none set the change is
 * handled by LinearLayout alone.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigChangeLayout extends LinearLayout {
	public OnConfigChangeListener listener;

	public ConfigChangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onConfigChange(newConfig);
		}
	}

	public void setListener(OnConfigChangeListener listener) {
		this.listener = listener;
	}

	public interface OnConfigChangeListener {
		void onConfigChange(Configuration newConfig);
	}
}
