/*
 * Shows the forgot-password screen. Above Android M it loads the recovery page from
 * PermissionUtils in a web fragment; otherwise it shows a QR-code fragment with an empty bundle.
 * The menu listener routes any click to performBack.
 */
package com.renvenix.x431pro.activity.login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.renvenix.x431pro.activity.mine.ResetPasswordQrCodeFragment;

import lib.core.app.listener.ActivityInitListener;
import app.config.PermissionUtils;

/**
 * 忘记密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Bundle data = new Bundle();
        Class<?> fragmentClass = ResetPasswordQrCodeFragment.class;
        // The comparison is strict, so API 23 itself gets the QR screen and API 24 gets the web
        // page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            data.putString("bundle_key_url", PermissionUtils.getFindPasswordUrl(this));
            fragmentClass = NormalWebFragment.class;
        }
        showFragment(fragmentClass.getName(), data, false);
        setTitle(R.string.login_find_password);

        setMenuClickListener(new ActivityInitListener() {

            @Override
            public void onMenuItemClick(int id, View v) {
                // The item id is ignored, so every menu item acts as back.
                FindPasswordActivity.this.performBack();
            }
        });
    }
}
