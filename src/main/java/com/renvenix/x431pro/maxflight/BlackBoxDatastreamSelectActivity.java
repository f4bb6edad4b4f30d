/*
 * Hosts BlackBoxDatastreamSelectFragment under the datastream-select title and picks the back
 * target from the "LastActivityFlag" intent extra.
 */
package com.renvenix.x431pro.maxflight;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.common.util.Logger;

public class BlackBoxDatastreamSelectActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int lastActivityFlag = 0;
        if(intent != null){
            lastActivityFlag = intent.getIntExtra("LastActivityFlag",0);
            Logger.info("BlackBox", "BlackBoxDatastreamSelectActivity flag:" + lastActivityFlag);
            // Flag 1 goes back to SegmentedDataActivity. Any other value goes to
            // HistoryDataActivity, including the default 0 when the extra is absent.
            if(lastActivityFlag == 1){
                setLastActivityClass(SegmentedDataActivity.class);
            }else{
                setLastActivityClass(HistoryDataActivity.class);
            }
        }else{
            setLastActivityClass(HistoryDataActivity.class);
        }
        setTitleAndLayout(R.string.fragment_title_datastreamselect, 0, R.layout.layout_common_fragment);
        // The fragment is added only without saved state, so recreation does not stack a second
        // copy.
        if (savedInstanceState == null) {
            addFragment(BlackBoxDatastreamSelectFragment.class.getName());
        }
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }
}
