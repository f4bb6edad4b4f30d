/*
 * Shows an AutoBackgroundDiagnoseFragment in one fragment container and passes the launching
 * intent's extras to it as arguments. Back-key presses go to that fragment first, and the
 * activity's default handling runs only if the fragment does not consume them.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;

public class BackgroundDiagActivity  extends BaseActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		
		// Adds the fragment only on a fresh start, because after recreation the fragment manager
		// restores it and adding it again would stack a duplicate.
		if(savedInstanceState  == null){
			Bundle bundle   =  getIntent().getExtras();
			replaceFragmentWithArgs(AutoBackgroundDiagnoseFragment.class.getName(), bundle, false);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
			// A true result from the fragment ends handling here; otherwise the event falls
			// through to BaseActivity.
			if(null  != fragment && fragment instanceof BaseFragment && ((BaseFragment) fragment).onKeyDown(keyCode, event))
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
