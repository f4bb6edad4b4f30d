/*
 * Shows the terms and policies text with a single agree button. The button and the back key both
 * just close the screen, and no result is set.
 */
package com.renvenix.x431pro.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

/**
 * 条款与政策
 */

public class RegistMerchantTermsAndPoliciesActivity extends BaseActivity {
	public Button agreeButton;
	public TextView dialogMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registmerchant_regist_policies);
		dialogMessage = (TextView) findViewById(R.id.dialog_message);
		agreeButton = (Button) findViewById(R.id.button1);
		agreeButton.setText(R.string.statement_btn_txt);
		dialogMessage.setText(R.string.terms_and_policies);
		setTitle(R.string.terms_and_policies_tittle);

        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agreeing records nothing here; it only closes the screen.
                finish();
            }
        });

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		// Keys other than a back press return false without reaching super, so they are reported
		// as unhandled.
		return false;
	}
}
