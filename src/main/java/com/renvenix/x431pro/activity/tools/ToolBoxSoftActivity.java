package com.renvenix.x431pro.activity.tools;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The software of the toolbox (the companion apps of the tools, ToolsSecondFragment) in a screen
 * of its own.
 */
public class ToolBoxSoftActivity extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragmentName", ToolsSecondFragment.class.getName());
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.launch.core.R.string.home_tool_text));
        }
        super.onCreate(savedInstanceState);
    }
}
