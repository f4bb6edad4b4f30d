/*
 * Hosts a web page whose address comes from the intent, and adds a theme query value when
 * launching. It records the requested screen orientation on each start and puts it back on each
 * pause.
 */
package com.renvenix.x431pro.module.Batulu;

import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseWebActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.util.NetworkUtils;
import lib.core.app.util.StartHelper;

public class BatuluActivity extends BaseWebActivity {
    public int savedOrientation;

    /**
     * Does nothing for a null activity or an empty address. Otherwise it uses the custom starter
     * whenever StartHelper asks for it.
     */
    public static void launch(BaseActivity mActivity, String url) {
        if (mActivity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mActivity, BatuluActivity.class);
            intent.putExtra("url", NetworkUtils.UrlBuilder.build(
                    url,
                    "theme",
                    String.valueOf(NetworkUtils.UrlBuilder.getStyle(mActivity))
            ));
            if (StartHelper.needsCustomStart()) {
                StartHelper.start(mActivity, intent);
            } else {
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void loadPage() {
        setTitleBarVisibility(8);
        // The page fragment is built from the intent address plus the base class's post data and
        // request type.
        addFragment(BatuluWebFragment.class.getName(), NormalWebFragment.createArgsFull(getUrl(), getPostData(), isPostRequest()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Captured on each start and reapplied on pause, so orientation changes made while the
        // page is shown are undone.
        savedOrientation = getRequestedOrientation();
    }

    @Override
    public void onPause() {
        super.onPause();
        setRequestedOrientation(savedOrientation);
    }
}
