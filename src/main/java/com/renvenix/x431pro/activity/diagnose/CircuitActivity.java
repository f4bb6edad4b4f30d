/*
 * Hosts a single fragment named by the launching intent's extras and relays callbacks to it.
 * onCreate reads "fragmentName" and "title" and passes the whole extras bundle to that fragment. A
 * fragment can register one ActivityResultHandler and one key listener; the activity forwards
 * results to the handler and key presses to the listener.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.pro.host.KeyDownHost;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;

public class CircuitActivity extends BaseActivity implements ActivityResultRegistrar, KeyDownHost {
    public ActivityResultHandler activityResultHandler = null;
    public KeyDownHost.KeyListener keyHandler = null;

    @Override
    public void onMessageTime(long msgTime) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvenix.x431.MAX3.R.layout.layout_common_fragment);

        if (GDApplication.isSpecialMode()) {
            // Applied before the fragment is added, so the special display mode is already in
            // place when the fragment first appears.
            applySpecialDisplayMode();
        }
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Without extras no fragment is shown and the layout stays empty.
        if (bundle != null) {
            String fragmentName = bundle.getString("fragmentName");
            String title = bundle.getString("title");
            setTitleString(title);
            showFragment(fragmentName, bundle, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after super has run, and only to the handler registered last.
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler activityResultHandler0) {
        activityResultHandler = activityResultHandler0;
    }

    @Override
    public void setKeyListener(KeyDownHost.KeyListener keyListener) {
        // Only one listener is kept; each call replaces the previous one, and passing null sends
        // all keys back to the default handling.
        keyHandler = keyListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.onKeyDown(keyCode, event)) {
            // 让父类不再处理事件.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
