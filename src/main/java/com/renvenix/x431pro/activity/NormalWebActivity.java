/*
 * Shows a web page whose address and title are carried in launch extras and read back through
 * getUrl and getPageTitle. Two static launchers build that intent, return silently on a null
 * context or empty url, and go through LaunchHelper when it reports itself available, otherwise
 * starting the activity directly. onCreate copies the optional "home" and "is_find_data" extras
 * into flags, and brand editions add a left title button.
 */
package com.renvenix.x431pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.util.AppUtils;
import base.common.app.util.LaunchHelper;

public class NormalWebActivity extends BaseWebActivity {
    /**
     * Stays true unless a "home" extra says otherwise.
     */
    public boolean home = true;

    /**
     * Stays false unless an "is_find_data" extra is supplied.
     */
    public boolean findData;

    public static void launch(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (LaunchHelper.isAvailable()) {
            LaunchHelper.launch(context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Unlike launch, this also passes the home flag and sets launch flags.
     */
    public static void launchWithHome(Context context, String url, String title, boolean showHome) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("home", showHome);
        // SINGLE_TOP reuses an instance already on top of the stack instead of stacking another;
        // NEW_TASK lets a context that is not an activity start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (LaunchHelper.isAvailable()) {
            LaunchHelper.launch(context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void initLeftButton() {
        // Other editions get no left button from this method.
        if (AppUtils.isBrandEdition(context)) {
            leftButton = createLeftOrRightTitle(true);
            leftButton.setTag("matco_left_button");
            titleContainer.addView(leftButton);
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onLeftButtonClick();
                }
            });
        }
    }

    public boolean isFindData() {
        return findData;
    }

    public void setFindData(boolean showFind) {
        this.findData = showFind;
    }

    public boolean isHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasExtra checks keep the field defaults when an extra is absent.
        if (getIntent() != null && getIntent().hasExtra("home")) {
            setHome(getIntent().getBooleanExtra("home", true));
        }
        if (getIntent() != null && getIntent().hasExtra("is_find_data")) {
            setFindData(getIntent().getBooleanExtra("is_find_data", false));
        }
    }
}
