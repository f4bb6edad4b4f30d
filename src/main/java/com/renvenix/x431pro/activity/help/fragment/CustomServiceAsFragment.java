/*
 * Shows customer-service contact information as a web page, picking one of two contact URLs by
 * whether AppUtils reports a secondary partner.
 */
package com.renvenix.x431pro.activity.help.fragment;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.util.AppUtils;

public class CustomServiceAsFragment extends NormalWebFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.launch_customer_service);
    }

    @Override
    public int getSelectItem() {
        // Same id that HelpFragmentNew's tab listener uses to highlight its customer-service row.
        return 56;
    }

    @Override
    public String getUrl() {
        if (AppUtils.isSecondaryPartner(mContext)) {
            return "https://partner-one.example/about/contact-us/";
        }
        return "https://partner-two.example/contact-us/";
    }
}
