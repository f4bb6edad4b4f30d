/*
 * Hosts the message detail fragment in a shared single-fragment layout, passing it the launch
 * extras unchanged and using their "title" value as the screen title when that value is non-empty.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.mine.MyMessageDetailFragment;

import app.util.StringUtils;

public class MessageDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Bundle args = getIntent().getExtras();
        showFragment(MyMessageDetailFragment.class.getName(), args, false);
        String title = args.getString("title", "");
        // An empty or absent title leaves the screen title as it was.
        if (!StringUtils.isEmpty(title)) {
            setTitleString(title);
        }
    }
}
