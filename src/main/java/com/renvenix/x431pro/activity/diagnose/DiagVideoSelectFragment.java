package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;

/**
 * A page of the learning edition's vehicle picker (CarIconFragmentForBms.openDiagnoseFragment):
 * the teaching videos of the car. It is opened with the picker's bundle and names the car it is for ("carname").
 */
public class DiagVideoSelectFragment extends BaseFragment {
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        Bundle args = getArguments();
        view.setText(args == null || args.getString("carname") == null ? "" : args.getString("carname"));
        return view;
    }
}
