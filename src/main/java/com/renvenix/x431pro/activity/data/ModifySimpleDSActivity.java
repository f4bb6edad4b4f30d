/*
 * Hosts ModifySampleDSFragmentForSetting and passes the launch extras on as its arguments. On
 * tablets it unlocks the main activity's orientation lock while open and locks it again in
 * onDestroy. The back key pops fragment back stack entries first and only falls to the base
 * handling when the stack is empty.
 */
package com.renvenix.x431pro.activity.data;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.ModifySampleDSFragmentForSetting;

public class ModifySimpleDSActivity extends BaseActivity {
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		setTitleAndLayout(com.launch.core.R.string.mine_tv_diagnosis_playback, 0, com.renvenix.x431.MAX3.R.layout.layout_common_fragment);
		if(GDApplication.isTablet()){
			setupTitleBar();
			// Paired with the re-lock in onDestroy, so the unlocked state lasts only while this
			// screen exists.
			MainActivity.setOrientationLocked(false);
		}
		// Skipped on recreation, since the framework restores the earlier fragment and showing it
		// again would add a second copy.
		if(savedInstanceState == null){
			Bundle data = getIntent().getExtras();
			showFragment(ModifySampleDSFragmentForSetting.class.getName(), data);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(GDApplication.isTablet()){
			MainActivity.setOrientationLocked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(getFragmentManager().getBackStackEntryCount() > 0)
			{
				getFragmentManager().popBackStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
