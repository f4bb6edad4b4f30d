/*
 * Shows SocialMediaFragment inside the common single-fragment layout.
 */
package com.renvenix.x431pro.activity.socialMedia;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.socialMedia.fragment.SocialMediaFragment;

public class SocialMediaActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // The fragment is added only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            addFragment(SocialMediaFragment.class.getName());
        }
    }
}
