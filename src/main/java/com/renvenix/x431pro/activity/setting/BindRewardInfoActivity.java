package com.renvenix.x431pro.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The account's rewards (menu "my reward" of the support and feedback screens): the rewards page
 * (VelrevoRewardFragment) on a screen of its own.
 */
public class BindRewardInfoActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(container.getId(), new VelrevoRewardFragment())
                    .commit();
        }
    }
}
