package com.renvenix.x431pro.activity.ecology.workOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvenix.x431pro.activity.mine.StoreSettingFragment;

/**
 * The repair shop's store settings (asked for when a work order or pick-up finds no store): the
 * store settings page (StoreSettingFragment) on a screen of its own.
 */
public class StoreSettingActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, StoreSettingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(container.getId(), new StoreSettingFragment())
                    .commit();
        }
    }
}
