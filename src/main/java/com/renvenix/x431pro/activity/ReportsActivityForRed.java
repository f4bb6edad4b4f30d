/*
 * Shows the report pager screen under the report title. Back pops one fragment level at a time
 * before the activity is left, and a key listener set by a fragment is consulted before any of
 * that. When hosted inside MainActivity's local activity manager, leaving also destroys this
 * embedded activity there.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431pro.activity.mine.ReportPagersFragment;

import app.core.pro.host.KeyDownHost;

public class ReportsActivityForRed extends BaseActivity implements KeyDownHost {

    public KeyDownHost.KeyListener keyHandler = null;

    public KeyDownHost.KeyListener getKeyHandler() {
        return this.keyHandler;
    }
    @Override
    public void setKeyListener(KeyDownHost.KeyListener keyHandler) {
        this.keyHandler = keyHandler;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.renvenix.x431.MAX3.R.layout.layout_common_fragment);
        // A null bundle means a first creation; after a recreation the fragment manager restores
        // the pager, and showing it again would stack a second copy.
        if (bundle == null) {
            showFragment(ReportPagersFragment.class.getName());
        }
        setTitle(com.renvenix.x431.MAX3.R.string.btn_report);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getKeyHandler() != null && getKeyHandler().onKeyDown(keyCode, event)) {
            return true;
        }
        // Back pops one fragment level before the activity itself is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }
        // This is reached with an empty back stack; the entry keyed by this class's simple name is
        // destroyed in the parent's manager before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null && (getParent() instanceof MainActivity)) {
            ((MainActivity) getParent()).getLocalActivityManager().destroyActivity(ReportsActivityForRed.class.getSimpleName(), true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
