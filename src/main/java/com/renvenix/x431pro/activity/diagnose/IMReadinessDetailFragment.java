/*
 * Lists the vehicle's IM readiness monitors one per row. The "InputData" items from the arguments
 * are filtered to monitors and prepared by ImDataUtils, then handed to ReadinessListAdapter
 * together with the "DataType" argument.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;

import java.util.ArrayList;

import app.cert.online.ImDataUtils;
import vendor.platform.app.ui.diagnose.adapter.ReadinessListAdapter;

/**
 * The IM readiness monitors of the vehicle one by one (the readiness page's detail button): the
 * page's "InputData" items, monitors only, with their names and states.
 */
public class IMReadinessDetailFragment extends BaseDiagnoseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.im_readiness_title_monitor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The fragment arguments win; getBundle() is only the fallback when none were set.
        Bundle args = getArguments() != null ? getArguments() : getBundle();
        // With no bundle the input is null, and it is passed to the ImDataUtils filter as it is.
        ArrayList<BasicAITHDIMData> input = args == null ? null : (ArrayList<BasicAITHDIMData>) args.getSerializable("InputData");
        // The prepared monitors are copied into a new list that is owned by the adapter.
        ArrayList<BasicAITHDIMData> monitors = new ArrayList<>(ImDataUtils.prepareMonitorItems(getActivity(),
                ImDataUtils.filterMonitorItems(input)));
        // A missing bundle gives the adapter an empty data type.
        list.setAdapter(new ReadinessListAdapter(monitors, getActivity(), args == null ? "" : args.getString("DataType")));
        return list;
    }
}
