/*
 * Hosts PayTypeFragment, handing it the incoming intent extras under the pay title, hides the
 * header when the application asks for that, and closes itself at once when paying is unavailable.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;

import app.util.NetworkUtils;

public class PayTypeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        setTitle(R.string.mine_pay);
        if (GDApplication.shouldHideHead()) {
            setHeadVisibility(View.GONE);
        }
        Bundle bundle = getIntent().getExtras();
        addFragment(PayTypeFragment.class.getName(), bundle);
        // The fragment is added before this check, so it is still created when the activity then
        // finishes.
        if (!NetworkUtils.isPayAvailable()) {
            finish();
        }
    }
}
