/*
 * Shows the tool chosen in the left pane: its picture, its name, whether its package is installed,
 * and a button that starts it through ToolRegistry. The views are looked up in onActivityCreated
 * and stay empty until the left pane calls showTool. The open button stays hidden until then, so
 * no tap reaches launchTool with the initial toolId of 0. Each showTool call looks the id up in
 * ToolRegistry again and asks AppUtils whether the tool's package is installed.
 */
package com.renvenix.x431pro.activity.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.tool.home.ToolRegistry;
import app.util.AppUtils;

/**
 * The tool picked in the toolbox: its picture and name, whether its app is installed, and the
 * button that starts it (ToolRegistry.launchTool).
 */
public class ToolBoxRightFragment extends BaseFragment {
    public ImageView iconView;
    public TextView nameView;
    public TextView stateView;
    public Button openButton;
    /**
     * Id of the tool on screen. The click handler reads it at tap time, so it always launches the
     * tool last shown.
     */
    public int toolId;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toolbox_right, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iconView = (ImageView) mContentView.findViewById(R.id.iv_tool_icon);
        nameView = (TextView) mContentView.findViewById(R.id.tv_tool_name);
        stateView = (TextView) mContentView.findViewById(R.id.tv_tool_state);
        openButton = (Button) mContentView.findViewById(R.id.btn_tool_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolRegistry.getInstance().launchTool(getActivity(), toolId);
            }
        });
        // The button stays hidden until showTool has set a real toolId.
        openButton.setVisibility(View.GONE);
    }

    /** Shows the tool of this id (a key of ToolRegistry.getTools). */
    public void showTool(int toolId) {
        // Uses the views found in onActivityCreated, so showTool must not run before that. An id
        // that is not a registry key returns early and leaves the previous tool and toolId on
        // screen.
        ToolBaseDataInfo info = ToolRegistry.getInstance().getTools(mContext).get(toolId);
        if (info == null) {
            return;
        }
        this.toolId = toolId;
        iconView.setImageResource(info.getImageResid());
        nameView.setText(info.getTitleResid());
        // The installed state is checked on every call, so picking the tool again after installing
        // its app updates the text.
        stateView.setText(AppUtils.isAppInstalled(mContext, info.getPkgeName())
                ? R.string.toolbox_tool_installed : R.string.toolbox_tool_not_installed);
        openButton.setVisibility(View.VISIBLE);
    }
}
