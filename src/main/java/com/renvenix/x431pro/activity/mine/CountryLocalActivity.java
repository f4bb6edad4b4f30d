package com.renvenix.x431pro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.mine.fragment.CountryLocalFragment;

import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.core.event.type.ActivityEvent;
import core.common.module.activity.ui.adapter.CountryAdapter;

/**
 * The country or area picker of the device certificate: it shows the country list (the extra
 * "area_code" is the one marked) and closes once an area is picked; the screen that opened it
 * hears the pick as an event.
 */
public class CountryLocalActivity extends Activity implements EventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.a9_country_container);
        setContentView(container);
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{CountryAdapter.EVENT_AREA_PICKED});
        if (savedInstanceState == null) {
            CountryLocalFragment fragment = new CountryLocalFragment();
            fragment.setBundle(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.a9_country_container, fragment).commit();
        }
    }

    @Override
    public void onEvent(Object sender, int what, Object... args) {
        if (what == CountryAdapter.EVENT_AREA_PICKED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance(ActivityEvent.class).unregister(this);
        super.onDestroy();
    }
}
