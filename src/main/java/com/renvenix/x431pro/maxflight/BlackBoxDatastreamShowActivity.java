/*
 * Shows BlackboxDatastreamShowFragment under the datastream-show title and sends back navigation
 * to BlackBoxDatastreamSelectActivity. The fragment is added only without saved state, so
 * recreation adds no duplicate.
 */
package com.renvenix.x431pro.maxflight;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class BlackBoxDatastreamShowActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndLayout(R.string.fragment_title_datastreamshow, 0, R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragment(BlackboxDatastreamShowFragment.class.getName());
        }
        setLastActivityClass(BlackBoxDatastreamSelectActivity.class);
    }



    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
