/*
 * Loads the common fragment container, hides the title bar on builds without one, and adds the
 * smart-link fragment only on first creation, so a restored state keeps the fragment already
 * there.
 */
package com.renvenix.x431pro.activity.WebRemote;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.WebRemote.fragment.RemoteSmartLinkFragment;

public class RemoteSmartLinkActivity2 extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		if (GDApplication.isNoTitleBar()) {
			setTitleBarVisible(false);
		}
		if (savedInstanceState == null) {
			addFragment(RemoteSmartLinkFragment.class.getName());
		}
	}
}
