/*
 * Builds a plain text list for the system chosen in the topology. The caller sets the bean with
 * setSelectedBean before the view is created, and onCreateView turns it into rows: the system's
 * name first, then one row per fault code. The bean is read only while the view is built, so a
 * later setSelectedBean shows only once the view is made again.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;

import java.util.ArrayList;
import java.util.List;

/** The drawer beside the system topology: the system picked and its fault codes. */
public class SysListTopViewRightDTCFragment extends Fragment {
    private BasicSysListTopSystemInfoBean selectedBean;

    public void setSelectedBean(BasicSysListTopSystemInfoBean selectedBean) {
        this.selectedBean = selectedBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<String>();
        // With no bean the list is empty; with a bean but no fault codes it holds just the system
        // name.
        if (selectedBean != null) {
            rows.add(selectedBean.getSystemName());
            if (selectedBean.getSystemFaultCodeBean() != null) {
                for (BasicFaultCodeBean code : selectedBean.getSystemFaultCodeBean()) {
                    // Title and context are joined by two spaces, for example "P0300  Misfire".
                    rows.add(code.getTitle() + "  " + code.getContext());
                }
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
