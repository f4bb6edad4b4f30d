package com.renvenix.x431pro.module.dataStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.main.module.history.DtcHistoryRecorder;

/**
 * The fault code help page: the code asked for, then the codes looked up before (newest first).
 * Picking one gives it back to the page that asked (extra "result").
 */
public class DtcHelpActivity extends Activity {
    public static final String EXTRA_DTC = "dtc";

    public static void start(Activity activity, String dtc) {
        activity.startActivity(new Intent(activity, DtcHelpActivity.class).putExtra(EXTRA_DTC, dtc));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dtc = getIntent().getStringExtra(EXTRA_DTC);
        DtcHistoryRecorder.record(this, dtc);
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, DtcHistoryRecorder.history(this)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("result", (String) parent.getItemAtPosition(position)));
            finish();
        });
        setContentView(list);
    }
}
