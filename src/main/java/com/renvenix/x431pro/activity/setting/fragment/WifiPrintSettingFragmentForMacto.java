package com.renvenix.x431pro.activity.setting.fragment;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.setting.WifiPrintSettingFragment;

/**
 * The setting of the Wi-Fi printer of the Matco edition: the same printer link as
 * WifiPrintSettingFragment.
 */
public class WifiPrintSettingFragmentForMacto extends WifiPrintSettingFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_wifi_print_setting_for_macto);
    }
}
