/*
 * Opens the report merge screen by wrapping a list of reports in an intent and handing it, tagged
 * with a merge flag, to ReportMergeShowFragment. The fragment is added only on first creation, and
 * the back key pops fragments off the back stack before the activity itself handles it.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.home.GestureActivity;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment;

import app.vds.cdms.ReportData;
import app.util.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 报告合并 activity 入口
 */
public class ReportMergeActivity extends BaseActivity {

    /**
     * The list is cast to Serializable, so a list type that does not implement it fails here with
     * a ClassCastException.
     */
    public static void startReportMerge(Activity context, List<ReportData> data) {
        Intent intent = new Intent(context, ReportMergeActivity.class);
        intent.putExtra("reportList",  (Serializable)data);
        GestureActivity.putLastActivityExtra(context, intent);
        AppUtils.startActivityWithIntent(context, ReportMergeActivity.class, intent);
    }
    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // After a restore the saved fragment is already present, so adding it again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            Bundle b = new Bundle();
            b.putSerializable("reportList",  getIntent().getSerializableExtra("reportList"));
            // Tells the shared fragment it is running in merge mode.
            b.putString("Flag", "ReportMerge");
            clearAndShowFragment(ReportMergeShowFragment.class.getName(), b, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one fragment first; with an empty back stack the base activity handles the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
