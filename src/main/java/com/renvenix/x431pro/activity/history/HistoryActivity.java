/*
 * Hosts the history screen: it sets a shared fragment container layout and adds the history
 * fragment that does the real work.
 */
package com.renvenix.x431pro.activity.history;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class HistoryActivity extends BaseActivity {
    public final String TAG = HistoryActivity.class
            .getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // A saved state means the screen is being recreated, so the fragment is added only on a
        // first start.
        if (savedInstanceState == null)
            addFragment(HistoryFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
