package com.renvenix.x431pro.activity.pay.renewals;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;

import app.core.common.prefs.PreferenceStore;

/**
 * The renewal order of the device's softwares (opened from the upgrade centre for a signed-in
 * user): the payment page for the serial number of the intent ("serialNo"), else the device's.
 */
public class OrderBaseActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        setTitle(R.string.mine_pay);
        if (savedInstanceState == null) {
            String serialNo = getIntent().getStringExtra("serialNo");
            if (TextUtils.isEmpty(serialNo)) {
                serialNo = PreferenceStore.getInstance(this).getString("serialNo");
            }
            Bundle args = new Bundle();
            args.putString("serialNo", serialNo);
            addFragment(PayTypeFragment.class.getName(), args);
        }
    }
}
