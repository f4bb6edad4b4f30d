/*
 * Hosts one fragment whose class name, title and arguments come from the launching intent's
 * extras. It forwards activity results and key presses to handlers that other code registers
 * through setActivityResultHandler and setKeyListener. Each handler slot holds one reference, so a
 * later registration replaces the earlier one. If the intent has no extras, no fragment is added
 * and the title is not set.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.pro.host.KeyDownHost;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;

public class IntelligentMaintenanceActivity extends BaseActivity implements ActivityResultRegistrar, KeyDownHost{

	public ActivityResultHandler resultHandler = null;
	public KeyDownHost.KeyListener keyHandler = null;
	public void onTick(long currentTime) {
		
	}
	
	@Override
	public void setActivityResultHandler(ActivityResultHandler handler) {
		this.resultHandler = handler;
	}

	@Override
	public void setKeyListener(KeyListener keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (null != resultHandler) {
			resultHandler.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		if(GDApplication.isSpecialMode()){
			applySpecialDisplayMode();
		}
		Bundle bundle = null;
		Intent intent = getIntent();
		if(null != intent){
			bundle = intent.getExtras();
		}
		
		if (null != bundle) {
			String fragmentName = bundle.getString("fragmentName");
			setTitleString(bundle.getString("title"));
			// The whole extras bundle becomes the fragment's arguments, including the
			// "fragmentName" and "title" keys.
			addFragment(fragmentName, bundle, false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The registered listener sees the key first. When it returns true, the default handling
		// is skipped, for example the back key's.
		if (null != keyHandler && keyHandler.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
