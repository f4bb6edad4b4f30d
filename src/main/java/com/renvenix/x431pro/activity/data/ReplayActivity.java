/*
 * Hosts DiagnosisPlaybackFragment and passes on only the "report_name" and "report_title" extras.
 * On tablets the main activity's orientation is unlocked while this screen is open. The back key
 * is always consumed. It pops the fragment back stack when there are entries and no playback is
 * running. Otherwise it finishes the activity or, when embedded in MainActivity, switches the
 * parent panel to another screen.
 */
package com.renvenix.x431pro.activity.data;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.im.OnlineServiceActivity;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.replay.DiagnosisPlaybackFragment;

public class ReplayActivity extends BaseActivity {
    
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
			MainActivity.setOrientationLocked(false);
		}
		if(savedInstanceState == null){
            Bundle data = new Bundle();
            data.putString("report_name", getIntent().getStringExtra("report_name"));
            data.putString("report_title", getIntent().getStringExtra("report_title"));
			showFragment(DiagnosisPlaybackFragment.class.getName(), data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// While DiagnosisPlaybackFragment.isRunning is true, back skips the stack and leaves
			// as if the stack were empty.
			if(getFragmentManager().getBackStackEntryCount() > 0 && !DiagnosisPlaybackFragment.isRunning){
				getFragmentManager().popBackStack();
			}else {
				// With no parent the screen just finishes. Inside MainActivity, tablets not opened
				// with from="im" switch the panel to ReportActivity and re-lock orientation. All
				// other cases switch it to OnlineServiceActivity.
				if(getParent() == null) finish();
				else if (GDApplication.isTablet() && !"im".equals(getIntent().getStringExtra("from"))){
					((MainActivity) getParent()).startActivityInPanel(ReportActivity.class, null);
					MainActivity.setOrientationLocked(true);
				}else ((MainActivity) getParent()).startActivityInPanel(OnlineServiceActivity.class, null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
