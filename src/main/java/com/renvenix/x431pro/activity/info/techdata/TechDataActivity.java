/*
 * Hosts technical-data pages in a web activity. launch checks its inputs and puts the URL into an
 * intent extra. getUrl reads the URL back from that same intent, and loadPage hands all of the
 * intent's extras to TechDataFragment.
 */
package com.renvenix.x431pro.activity.info.techdata;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseWebActivity;

import base.common.app.util.LaunchHelper;

/**
 * 技术资料
 */
public class TechDataActivity extends BaseWebActivity {

  public static void launch(Activity activity, String url) {
    // A null activity or an empty URL makes the launch a silent no-op.
    if (activity == null || TextUtils.isEmpty(url)) {
      return;
    }
    Intent intent = new Intent(activity, TechDataActivity.class);
    intent.putExtra("bundle_key_url", url);
    // LaunchHelper decides whether the screen opens on a separate task stack or through a plain
    // startActivity.
    if (LaunchHelper.isNewStackEnabled()) {
      LaunchHelper.startOnNewStack(activity, intent);
    } else {
      activity.startActivity(intent);
    }
  }

  @Override
  public String getPageTitle() {
    return getString(R.string.tech_data);
  }

  @Override
  public String getUrl() {
    return getIntent().getStringExtra("bundle_key_url");
  }

  @Override
  public void loadPage() {
    addFragment(TechDataFragment.class.getName(), getIntent().getExtras());
  }
}
