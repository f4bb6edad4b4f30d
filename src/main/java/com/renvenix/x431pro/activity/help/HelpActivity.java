/*
 * Chooses which help fragment to show from the intent extras. When both a file name and a file
 * title are present it shows the file viewer with those extras. Otherwise help_type 1 picks the
 * function notes list, and any other value, including the -1 default, picks the general help
 * fragment. The fragment is added only on first creation.
 */
package com.renvenix.x431pro.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.help.fragment.HelpFragmentNew;

import app.core.pro.ui.help.HelpLinkKeys;
import app.core.pro.tools.stats.PageTracker;

public class HelpActivity extends BaseActivity {
    public String helpFileName = null;
    public String helpFileTitle = null;
    public boolean showFile = false;
    public int helpType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("help_type")) {
                helpType = intent.getIntExtra("help_type", -1);
            }
            if (intent.hasExtra("title")) {
                String title = intent.getStringExtra("title");
                setTitleString(title);
            }
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle){
            helpFileName = bundle.getString(HelpLinkKeys.FILE_NAME_KEY);
            helpFileTitle = bundle.getString(HelpLinkKeys.FILE_TITLE_KEY);
            // Both values are required; with only one of them the activity falls back to the list
            // screens.
            if (null != helpFileName && null != helpFileTitle) {
                // 显示内容帮助
                showFile = true;
            }
        }
        Log.d("Pellam", "intent=" + intent.getAction());
        // On recreation the FragmentManager restores the earlier fragments itself, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
        	if (showFile) {
    			showFragment(HelpShowFileFragment.class.getName(), bundle);
    		} else {
    			String className = helpType == 1 ? FunctionNotesFragment.class.getName() : HelpFragmentNew.class.getName();
                showFragment(className);
    		}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, "HelpActivity");
        setPageActive(false);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	setPageActive(true);
    }
}
