/*
 * Generic host activity that shows one fragment named in its launch extras and passes two kinds of
 * events on to whoever registered for them. The fragment's class name and title come from the
 * "fragmentName" and "title" extras, and the whole extras bundle becomes the fragment's arguments.
 * A registered ActivityResultHandler gets every activity result after the base class. A registered
 * KeyListener sees key presses before the base class.
 */
package com.renvenix.x431pro.activity.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.core.pro.host.KeyDownHost;

public class CommonModelActivity extends BaseActivity implements ActivityResultRegistrar, KeyDownHost {

    /**
     * Only one listener is held: a later setKeyListener call replaces the earlier one, and passing
     * null removes it.
     */
    public KeyListener keyListener = null;
    public ActivityResultHandler resultCallback = null;

    @Override
    public void onDuration(long seconds) { }

    @Override
    public void setActivityResultHandler(ActivityResultHandler callback) {
        resultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class always sees the result first, whether or not a handler is set.
        if (resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_common_fragment);

        if (GDApplication.isTablet()) {
            setupTitleBar();
        }

        // 显示解析Fragment
        Bundle data = null;
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getExtras();
        }
        // Without extras, no fragment is added and the common layout stays empty.
        if (data != null) {
            String fragmentName = data.getString("fragmentName");
            setTitleString(data.getString("title"));
            addFragment(fragmentName, data, false);
        }
    }

    @Override
    public void setKeyListener(KeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            // A true return consumes the key, so base handling such as back is skipped; false
            // falls through to it.
            if (keyListener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
