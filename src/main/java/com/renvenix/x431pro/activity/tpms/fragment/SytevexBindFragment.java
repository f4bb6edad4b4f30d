package com.renvenix.x431pro.activity.tpms.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;

/**
 * The binding of the TPMS tool to the tablet: which tool (serial number) is bound. Back leaves the
 * page the way it came (the screen's back key comes here first).
 */
public class SytevexBindFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView state = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        state.setPadding(padding, padding, padding, padding);
        String serialNo = PreferenceStore.getInstance(getActivity()).getString("tpms_bind_sn");
        state.setText(TextUtils.isEmpty(serialNo) ? getString(R.string.tpms_not_bound)
                : getString(R.string.tpms_bound, serialNo));
        return state;
    }

    /** Back: a step back in the screen's fragments, else the screen closes. */
    public void onBackKeyPressed() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
