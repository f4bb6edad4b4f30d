/*
 * Hosts the screenshot fragment in a common container layout. In full-screen mode it also applies
 * the special display mode and turns off navigation in MainActivity.
 */
package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.setting.fragment.ScreenShotFragment;

public class ScreenShotActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		// Added only on first creation, because after a recreation the fragment manager restores
		// the existing fragment.
		if (null == savedInstanceState)
		{
			addFragment(ScreenShotFragment.class.getName());
		}

		if (GDApplication.isFullScreenMode())
		{
			applySpecialDisplayMode();
			MainActivity.setNavigationEnabled(false);
		}
	}
}
