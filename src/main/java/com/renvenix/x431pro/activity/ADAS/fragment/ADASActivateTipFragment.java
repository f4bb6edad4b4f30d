package com.renvenix.x431pro.activity.ADAS.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

/**
 * The tip of the ADAS activation screen: the ADAS functions of the device work once they are
 * activated (bought) for its serial number; until then the page says so.
 */
public class ADASActivateTipFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tip = new TextView(getActivity());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setText(R.string.adas_activate_tip);
        return tip;
    }
}
