/*
 * Shows the one fragment named by the launching intent inside a common container, with an optional
 * title, and lets that fragment take key presses first through setKeyListener.
 */
package com.renvenix.x431pro.activity.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.pro.host.KeyDownHost;

public class ReportSigleActivity extends BaseActivity implements KeyDownHost {
    public KeyListener keyListener = null;
    public String fragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_common_fragment);
        String s = getIntent().getStringExtra("fragment_name");
        String title = getIntent().getStringExtra("title");
        // fragmentName is null on a new instance, so only a missing or empty fragment_name skips
        // loading; the fragment receives all the intent's extras.
        if(!TextUtils.isEmpty(s) && !s.equals(fragmentName)){
            fragmentName = s;
            showFragment(s, getIntent().getExtras(), false);
            if (!TextUtils.isEmpty(title)) {
                setTitleString(title);
			}
        }
    }

    public KeyListener getKeyListener() {
        return keyListener;
    }

    @Override
	public void setKeyListener(KeyListener listener) {
		keyListener = listener;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A registered listener sees each key press before anything else here.
        if (getKeyListener() != null) {
            if (getKeyListener().onKeyDown(keyCode, event)) {
                //无需后续操作，直接返回true
                return true;
            }
        }
        // A Back key the listener did not consume removes this activity from
        // MainActivity's embedded activities under its simple class name. This happens before
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null && getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).getLocalActivityManager().destroyActivity(ReportSigleActivity.class.getSimpleName(), true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
