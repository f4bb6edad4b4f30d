/*
 * Runs a split-screen help screen. The head pane holds HelpFragmentNew, and the content pane holds
 * one of two customer service fragments, chosen by an application flag. The back key is offered
 * first to the content fragment if it handles keys. Next it pops the back stack if that has
 * entries. Finally, on a single-pane screen whose head pane is hidden, it shows the panel again
 * and restores the default title.
 */
package com.renvenix.x431pro.activity.help;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.help.fragment.CustomServiceAsFragment;
import com.renvenix.x431pro.activity.help.fragment.CustomServiceFraggment;
import com.renvenix.x431pro.activity.help.fragment.HelpFragmentNew;

import app.util.StringUtils;
import app.home.SplitActivity;
import app.core.pro.host.KeyDownHost;

public class HelpActivityNew extends SplitActivity {
	@Override
	public String getDefaultTitle() {
		return getString(R.string.help);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; on recreation the restored fragments would otherwise be added a
		// second time.
		if (savedInstanceState == null) {
			String headFragment = HelpFragmentNew.class.getName();
			Fragment mFragment = Fragment.instantiate(context, headFragment);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.layout_fragment_head, mFragment, headFragment);
			transaction.commit();
			showFragment((GDApplication.usesCustomServiceAs()? CustomServiceAsFragment.class
					: CustomServiceFraggment.class).getName());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		Fragment contentFragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
		if (contentFragment != null
				&& contentFragment instanceof KeyDownHost.KeyListener) {
			result = ((KeyDownHost.KeyListener) contentFragment).onKeyDown(keyCode, event);
		}
		if (result) {
			return true;
		}
		// Only the ACTION_DOWN of a back press is handled here. Every other key, or a back press
		// with nothing to pop or re-show, goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			int count = getFragmentManager().getBackStackEntryCount();
			if (count > 0) {
				getFragmentManager().popBackStack();
				return true;
			} else if (!StringUtils.isDualPane(context) && headLayout!= null &&headLayout.getVisibility() == View.GONE) {
				setPanelVisibility(true, false);
				setTitleString(getDefaultTitle());
				if(contentFragment!=null){
					// An empty Configuration is passed so the content fragment can redo its layout
					// now that the panels have changed.
					contentFragment.onConfigurationChanged(new Configuration());
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
