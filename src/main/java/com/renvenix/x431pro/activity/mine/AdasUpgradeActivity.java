package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.mine.fragment.AdasProductSelectFragment;

/**
 * The ADAS model settings: the pick of the ADAS products whose configuration files are downloaded
 * or updated (AdasProductSelectFragment, then its download page). The download page closes the
 * screen when its update is over.
 */
public class AdasUpgradeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndLayout(R.string.tab_menu_upgrade, 0, R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragment(AdasProductSelectFragment.class.getName());
        }
    }
}
