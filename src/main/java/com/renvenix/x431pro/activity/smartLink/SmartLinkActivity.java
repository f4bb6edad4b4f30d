/*
 * Opens the SmartLink web screen by hosting SmartLinkFragment and passing the launching intent's
 * extras to it as arguments. The title switches to the remote-diagnosis wording on those builds.
 * start() puts the URL in the intent under "bundle_key_url".
 */
package com.renvenix.x431pro.activity.smartLink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseWebActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.smartLink.fragment.SmartLinkFragment;

import app.home.GestureActivity;
import app.util.AppUtils;

/**
 * smartlink
 *
 */

public class SmartLinkActivity extends BaseWebActivity {

    @Override
    public String getUrl() {
          // No URL is supplied here; the page is loaded by the fragment that loadPage adds, from
          // the extras it receives.
          return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens the SmartLink page with the given url, inside the main activity when hosted there.
     */
    public static void start(Activity from, String url) {
        Intent intent = new Intent(from, SmartLinkActivity.class);
        intent.putExtra("bundle_key_url", url);
        GestureActivity.putLastActivityExtra(from, intent);
        // A non-null parent means the caller is hosted inside another activity. That parent is
        // cast to MainActivity and opens the page in its panel instead of starting a new activity.
        if (from.getParent() != null) {
            MainActivity parent = (MainActivity) from.getParent();
            parent.startActivityInPanel(SmartLinkActivity.class, intent);
        } else {
            from.startActivity(intent);
        }
    }

    @Override
    public void loadPage() {
        Intent intent = getIntent();
        // Stays null when there is no intent, so the fragment is then added with null arguments.
        Bundle args = null;
        if (intent != null) {
            args = intent.getExtras();
        }
        addFragment(SmartLinkFragment.class.getName(), args);
    }

    @Override
    public String getTitleText() {
        String title = getString(R.string.smartlink);
        // Either check alone is enough to use the remote-diagnosis title.
        if (AppUtils.isRemoteDiagProduct(context) || AppUtils.isRemoteDiagVersion(context)) {
             title = getString(R.string.remote_diag_smartlink);
        }
         return title;

    }
}
