/*
 * Hosts PrintEditInfoFragment as a registration step, showing the step bar and a menu item that
 * goes back. openJointActivity forwards this activity's intent extras to ActivateJointActivity and
 * closes this screen.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.setting.PrintEditInfoFragment;

import app.listener.SystemBarHelper;
import lib.core.app.listener.ActivityInitListener;

/**
 * 
 * 打印信息编辑
 * 
 * 
 */

public class PrintEditInfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist_print_info);
		setTitle(R.string.regist_print_info);
		// The registration-mode style is applied only when the app is in registration mode.
		if (GDApplication.isRegistMode()) {
			setRegistModeStyle();
		}
		setMenuClickListener(new ActivityInitListener() {
			
			@Override
			public void onMenuItemClick(int buttonId, View v) {
				performBack();
				
			}
		});
		// The fragment is added only on a fresh start; after recreation the restored fragment is
		// kept instead of a second one being added.
		if (null == savedInstanceState) {
			addFragment(PrintEditInfoFragment.class.getName(), null);
		}
	    LinearLayout LayoutRegistStep=(LinearLayout)findViewById(R.id.layout_regist_step);
	    SystemBarHelper.setupRegistStepBar(context,LayoutRegistStep,this);

	}

	/**
	 * 
	 * 启动激活操作流程
	 * 
	 */
	public void openJointActivity(){
		Intent intent = new Intent(PrintEditInfoActivity.this, ActivateJointActivity.class);
		// Passes this screen's incoming extras on to the activation step.
		intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
	}

}
