/*
 * Builds the toolbox's left pane as a plain ListView of tool names from ToolRegistry. A tap marks
 * that row and asks the right pane, found by its class-name tag, to show the tool. Names and ids
 * are filled in the same loop into two parallel lists, so a list position is both the adapter
 * index and the index into toolIds.
 */
package com.renvenix.x431pro.activity.tools;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import java.util.ArrayList;
import java.util.List;

import app.tool.home.ToolRegistry;

/**
 * The toolbox's list of tools (the companion apps of ToolRegistry); picking one shows it in the
 * right pane.
 */
public class ToolBoxLeftFragment extends BaseFragment {
    public ListView listView;
    /**
     * Holds one tool id per row, in the key order of the registry's SparseArray. With keys 3 and
     * 7, rows 0 and 1 hold those ids, and tapping row 1 shows tool 7.
     */
    public final List<Integer> toolIds = new ArrayList<>();

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SparseArray<ToolBaseDataInfo> tools = ToolRegistry.getInstance().getTools(mContext);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tools.size(); i++) {
            toolIds.add(tools.keyAt(i));
            names.add(getString(tools.valueAt(i).getTitleResid()));
        }
        // The activated row layout and single-choice mode together keep the picked row
        // highlighted.
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setItemChecked(position, true);
                ToolBoxRightFragment right = (ToolBoxRightFragment) getFragmentManager()
                        .findFragmentByTag(ToolBoxRightFragment.class.getName());
                // When no right pane is in the fragment manager, a tap only marks the row.
                if (right != null) {
                    right.showTool(toolIds.get(position));
                }
            }
        });
    }
}
