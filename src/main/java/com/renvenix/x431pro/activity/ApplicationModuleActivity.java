/*
 * Hosts the tools page: it sets up the common single-fragment screen titled with the tools tab
 * name, adds ApplicationModuleFragment once, and reports page end and active state on pause and
 * resume.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;

import app.core.pro.tools.stats.PageTracker;

public class ApplicationModuleActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initContentView(R.string.tab_menu_tools,0,R.layout.layout_common_fragment);

        // A restored state already holds the fragment the system recreated, so adding it again
        // here would stack a second copy.
        if(savedInstanceState==null){
            addFragment(ApplicationModuleFragment.class.getName());
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, "ApplicationModuleActivity");
        setPageActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageActive(true);
    }
}
