/*
 * Abstract base for web fragments: the request body comes from PostDataBuilder, the title is set
 * from the subclass resource id unless titles are hidden, and a single home button fills the
 * top-right menu.
 */
package com.renvenix.x431pro.module.carzoo;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.diagnostic.postdata.PostDataBuilder;
import app.nav.VoltageCommander;
import app.util.StringUtils;

public abstract class CarzooBaseWebFragment extends NormalWebFragment {

    @Override
    public byte[] getPostData(){
        return PostDataBuilder.getPostData(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!StringUtils.isTitleHidden(mContext)) setTitle(getTitleResId());
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the tab from getTabId is reported again after the user
        // returns from another screen.
        VoltageCommander.getInstance().setCurrentTab(getTabId());
    }

    public abstract int getTabId();

    public abstract int getTitleResId();
}
