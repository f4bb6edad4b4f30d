/*
 * Lets the user check datastream items from the first group of DataCache.dsBeanLists, shown
 * through DatastreamSelectAdapter. On confirm it builds, for every group, the list of items whose
 * names were chosen. Bottom flag 0 toggles select all and unselect all. Flag 1 confirms, fills the
 * static selectedDatas, then starts BlackBoxDatastreamShowActivity, so that list is state shared
 * beyond this fragment.
 */
package com.renvenix.x431pro.maxflight;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.maxflight.model.DsBean;

import app.core.common.util.Logger;
import base.app.pro.config.DataCache;
import core.shared.app.device.adapter.DatastreamSelectAdapter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackBoxDatastreamSelectFragment extends BaseFragment {
    /**
     * Starts true and is cleared in setupList if any first-group item is unchecked. It decides
     * both what the toggle does and its label.
     */
    public boolean allSelected = true;
    public List<DsBean> currentDatas;

    public List<List<DsBean>> datastreamGroups;

    public RecyclerView recyclerView;
    public DatastreamSelectAdapter adapter;

    /**
     * Static, so it outlives this fragment. It holds one list per group in datastreamGroups order
     * and is rebuilt on each confirm.
     */
    public static List<List<DsBean>> selectedDatas = null;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_select_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    public final void setupList() {
        setEnableMultitasking(false);
        initBottomView(new String[0], R.string.common_select, R.string.btn_confirm);
        // A one-time copy of the outer list of DataCache.dsBeanLists; the inner group lists are shared,
        // not copied.
        if (datastreamGroups == null) {
            datastreamGroups = new ArrayList<List<DsBean>>();
            datastreamGroups.addAll(DataCache.dsBeanLists);
        }

        // The list is looked up in the activity's views, which is why setupList runs from
        // onActivityCreated.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.ListView);
        //高度固定，可设setHasFixedSize（true）提升RecycliView效率
        recyclerView.setHasFixedSize(true);
        //设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // With no groups no adapter is set and allSelected stays true, so the button reads
        // unselect. The click handlers check for the null adapter.
        if (datastreamGroups != null && datastreamGroups.size() > 0) {
            currentDatas = datastreamGroups.get(0);
            adapter = new DatastreamSelectAdapter(getActivity(), currentDatas);
            recyclerView.setAdapter(adapter);

            // For example, items checked, checked, unchecked set allSelected to false, and the
            // label becomes select all.
            for (DsBean item : currentDatas) {
                if (!item.isCheck()) {
                    allSelected = false;
                    break;
                }
            }
        }
        resetBottomRightViewText(0, allSelected ? R.string.common_unselect
                : R.string.btn_selectall);
    }

    @Override
    public void rightBottomClickEvent(int flag, View v) {
        super.rightBottomClickEvent(flag, v);
        switch (flag) {
            case 0:
                // The flag and the adapter state flip together, then the label is reset so it
                // always names the opposite action.
                if (!allSelected) {
                    allSelected = true;

                    if (adapter != null)
                        adapter.selectAll();
                } else {
                    allSelected = false;

                    if (adapter != null)
                        adapter.unselectAll();
                }
                resetBottomRightViewText(0, allSelected ? R.string.common_unselect
                        : R.string.btn_selectall);
                break;
            case 1:
                if (datastreamGroups != null) {
                    selectedDatas = new ArrayList<List<DsBean>>();
                    List<String> selectedData = adapter != null ? adapter.getSelectedNames()
                            : new ArrayList<String>();
                    // An empty selection shows a toast and returns without starting the next
                    // screen, leaving selectedDatas as a new empty list.
                    if(selectedData.size() == 0){
                        NToast.shortToast(getActivity(), R.string.common_unselect_any);
                        return;
                    }

                    // For each group, each selected name, in getSelectedNames order, is matched
                    // against the group's items by getName, and the first match is taken.
                    for (List<DsBean> group : datastreamGroups) {
                        List<DsBean> tempData = new ArrayList<DsBean>();
                        for(int j = 0; j < selectedData.size(); j++){
                            boolean isFindData = false;
                            for (DsBean item : group){
                                if(selectedData.get(j).equals(item.getName())){
                                    tempData.add(item);
                                    isFindData = true;
                                    break;
                                }
                            }
                            // When a group lacks a name, the item of that name from the previous
                            // group's result is reused. Example: selected [A, B], group 1 has A
                            // and B, group 2 has only A, so group 2 gives [A from group 2, B from
                            // group 1].
                            if(!isFindData){
                                // 当前组中没有该数据时，沿用上一组已选的数据
                                for(DsBean number: selectedDatas.get(selectedDatas.size()-1)){
                                    if(selectedData.get(j).equals(number.getName())){
                                        tempData.add(number);
                                        break;
                                    }
                                }
                            }
                        }
                        selectedDatas.add(tempData);
                    }
                    Logger.error("BlackBox", "selectDatas size :" + selectedDatas.size());
                }
                // Reached also when datastreamGroups is null, in which case selectedDatas is left
                // as it was.
                if (getActivity() != null)
                    AppUtils.startActivity(getActivity(), BlackBoxDatastreamShowActivity.class, null);
                break;
        }
    }
}
