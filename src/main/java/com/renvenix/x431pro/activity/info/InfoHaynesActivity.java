/*
 * Hosts InfoEuroFragment in a shared fragment container, giving it the launching intent's extras
 * as arguments. Key presses go to that fragment before the activity handles them. startRepairInfo
 * starts this activity only when PermissionUtils reports the TIP_LOGIN permission.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.home.GestureActivity;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.config.PermissionUtils;

public class InfoHaynesActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // Adds the fragment only on first creation, so a recreated activity does not get a second
        // copy.
        if (savedInstanceState == null) {
            addFragment(InfoEuroFragment.class.getName(), getIntent().getExtras(), false);
        }
    }

    public static void startRepairInfo(Activity activity, Bundle args) {
        if(PermissionUtils.hasPermission(activity,PermissionUtils.TIP_LOGIN)){
            Intent intent = new Intent(activity, InfoHaynesActivity.class);
            if (null != args)
                intent.putExtras(args);
            // Puts the calling activity into the intent extras through
            // GestureActivity.putLastActivityExtra.
            GestureActivity.putLastActivityExtra(activity,intent);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        // If the fragment consumes the key, for example a WebView back step, the activity does not
        // handle it.
        if (fragment != null && (fragment instanceof ActivityCallback) && ((ActivityCallback) fragment).onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }
}
