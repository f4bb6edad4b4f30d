package com.renvenix.x431pro.activity.setting;

import com.renvenix.x431.MAX3.R;

/**
 * The display settings: the screen orientation the program reads at each start (setting
 * "Orientation"), chosen and applied on OrientationSetting's page.
 */
public class DisplayFragment extends OrientationSetting {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_display);
    }
}
