/*
 * Hosts one settings fragment, chosen at creation by GDApplication.isVciManagementMode():
 * VCIManagementFragment when it is true, DPULinkManagerFragment otherwise. The fragment fills
 * R.id.fragment_navigation, the title bar is hidden, and a back key press closes the activity.
 */
package com.renvenix.x431pro.activity.setting.wifi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.mine.DPULinkManagerFragment;
import com.renvenix.x431pro.activity.mine.VCIManagementFragment;

import app.core.common.util.Logger;

public class DPUWiFiLinkModeSettingsActivity extends BaseActivity {
	public final String logTag = "DPUWiFiLinkModeSettingsActivity";

	public void replaceFragment(String fragmentName, Bundle arg) {
		// Builds the fragment from its class name, passing arg as its arguments; null gives it
		// none.
		Fragment fragment = Fragment.instantiate(getApplicationContext(), fragmentName, arg);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction mTransaction = manager.beginTransaction();
		mTransaction.replace(R.id.fragment_navigation, fragment, logTag);
		// Commits even after the activity state is saved instead of throwing, at the cost that
		// such a change may not be restored.
		mTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dpu_wifi_link_mode_settings);
		replaceFragment(GDApplication.isVciManagementMode() ? VCIManagementFragment.class.getName() : DPULinkManagerFragment.class.getName(), null);
		setTitleBarVisible(false);
		Logger.debug(logTag,"onCreate");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key finishes and is consumed; all other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
