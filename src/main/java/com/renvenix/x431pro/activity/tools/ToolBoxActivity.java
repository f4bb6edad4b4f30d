/*
 * Hosts the toolbox as a split screen with a left list fragment in the head layout and a right
 * content fragment. Both fragments get a bundle carrying the "toolboxtype" extra. Activity results
 * and key presses go first to handlers that the panes can register, and fall back to the default
 * behaviour otherwise.
 */
package com.renvenix.x431pro.activity.tools;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.home.SplitActivity;
import app.analytics.EventTracker;
import app.util.AppUtils;

public class ToolBoxActivity extends SplitActivity {
	public boolean active = false;

	@Override
	public String getDefaultTitle() {
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a result handler is registered it takes every result, and super is not called.
		if (getResultHandler() != null) {
			getResultHandler().onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelWeights(5, 1);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
		// The fragments are created only on first launch, because after recreation the fragment
		// manager restores them and adding them again would duplicate them.
		if (savedInstanceState == null) {
			// A missing extra leaves an empty type, which is still passed to both panes and to the
			// tracker.
			String toolType = "";


			if (getIntent() != null && getIntent().hasExtra("toolboxtype")) {
				toolType = getIntent().getStringExtra("toolboxtype");
			}

			Bundle bundle = new Bundle();
			bundle.putString("toolboxtype", toolType);
			// The left fragment is tagged with its class name and gets the bundle both as its
			// arguments and through setBundle.
			String firstName = ToolBoxLeftFragment.class.getName();
			Fragment first = Fragment.instantiate(context, firstName,
					bundle);
			((BaseFragment) first).setBundle(bundle);
			getFragmentManager().beginTransaction()
					.add(R.id.layout_fragment_head, first, firstName).commit();


			String secondName = ToolBoxRightFragment.class.getName();
			showFragment(secondName, bundle, false);
			// Each fresh creation records one toolbox use with the device serial number and the
			// type.
			EventTracker.getInstance().recordToolbox(AppUtils.getSerialNumber(context), toolType);

		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key listener that consumes the key stops the default handling, such as back
		// navigation.
		if (null != getKeyListener() && getKeyListener().onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		setSwipeEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setSwipeEnabled(true);
	}
}
