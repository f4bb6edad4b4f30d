/*
 * Displays static instructions for getting the joint verification code. AppUtils checks choose
 * between two specific images and one general image, special mode applies the registration style,
 * and the back key closes the screen directly.
 */
package com.renvenix.x431pro.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.util.AppUtils;

public class HowToGetJointVerifyCodeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_how_to_get_joint_verify_code);
        setTitle(R.string.get_identify_code_head);

        if (GDApplication.isSpecialMode()) {
            setRegistModeStyle();
        }
        // If either check is true, the general image is used. Both branches set all three views,
        // so what shows never depends on the layout's default visibility.
        if (AppUtils.useGeneralImage(this) || AppUtils.useGeneralImageFor(context)) {
            findViewById(R.id.img1).setVisibility(View.GONE);
            findViewById(R.id.img2).setVisibility(View.GONE);
            findViewById(R.id.general_image).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img1).setVisibility(View.VISIBLE);
            findViewById(R.id.img2).setVisibility(View.VISIBLE);
            findViewById(R.id.general_image).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Finishing on ACTION_DOWN consumes the key, so back skips any fragment back stack and
            // closes at once.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
