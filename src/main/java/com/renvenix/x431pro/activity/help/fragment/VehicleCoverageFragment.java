package com.renvenix.x431pro.activity.help.fragment;

import com.renvenix.x431pro.activity.NormalWebFragment;

import app.util.AppUtils;

/** The vendor's page of the vehicles and systems this device can test. */
public class VehicleCoverageFragment extends NormalWebFragment {

    @Override
    public String getUrl() {
        return AppUtils.getCoverageUrl(mContext);
    }
}
