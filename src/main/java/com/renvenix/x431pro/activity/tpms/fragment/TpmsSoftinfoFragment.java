package com.renvenix.x431pro.activity.tpms.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.utils.area.AreaCodes;
import app.util.AppUtils;

/**
 * The TPMS software of the device in use (the TPMS module of the diagnosis screen): the version
 * installed for the serial number, or that it is not downloaded. The package is the one the
 * arguments name ("softPackageId"), else TPMS.
 */
public class TpmsSoftinfoFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String softPackageId = getBundle() == null ? null : getBundle().getString("softPackageId");
        if (TextUtils.isEmpty(softPackageId)) {
            softPackageId = "TPMS";
        }
        String version = AreaCodes.getInstance(getActivity()).getVersion(AppUtils.getSerialNo(getActivity()), softPackageId);
        TextView info = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        info.setPadding(padding, padding, padding, padding);
        info.setText(softPackageId + "\n" + (TextUtils.isEmpty(version) ? getString(R.string.software_not_download)
                : getString(R.string.current_version, version)));
        return info;
    }
}
