package com.renvenix.x431pro.activity.ADAS.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import common.lib.pro.utils.VehicleSeriesHelper;

/**
 * The first ADAS page of devices that serve both kinds of vehicle: the user picks passenger cars
 * (0) or commercial vehicles (1), and the ADAS page of that kind opens.
 */
public class ADASSelectTypeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adas_select_type, container, false);
        view.findViewById(R.id.btn_adas_passenger).setOnClickListener(this);
        view.findViewById(R.id.btn_adas_commercial).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int type = v.getId() == R.id.btn_adas_commercial ? 1 : 0;
        VehicleSeriesHelper.setAdasType(type);
        Bundle args = new Bundle();
        args.putInt("adasType", type);
        replaceFragment(ADASFragment.class.getName(), args, true);
    }
}
