package com.renvenix.x431pro.activity.tools;

import android.os.Bundle;

import com.renvenix.x431pro.activity.MineModelActivity;

/**
 * The toolbox: the tools page (ToolsFragmentNew) in a screen of its own.
 */
public class ToolsActivity extends MineModelActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragmentName", "com.renvenix.x431pro.activity.tools.ToolsFragmentNew");
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(com.launch.core.R.string.home_tool_text));
        }
        super.onCreate(savedInstanceState);
    }
}
