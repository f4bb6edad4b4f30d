/*
 * Shows recently visited screens as a horizontal carousel and lets the user jump back to one of
 * them. onCreate reads the comma-separated history record, splits it into itemNames and feeds them
 * to CarouselAdapter. Tapping a card posts that name on the activity event bus and returns to
 * MainActivity. A preference flag is true from onCreate until onDestroy, and card size follows the
 * orientation, recomputed on configuration changes.
 */
package com.renvenix.x431pro.activity.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;
import com.renvenix.x431pro.widget.carousel.CarouselLayoutManager;

import app.home.GestureActivity;
import lib.shared.app.ui.home.CarouselAdapter;
import lib.shared.app.widget.carousel.CarouselHelper;
import lib.shared.app.widget.carousel.CarouselScrollListener;
import lib.shared.app.widget.carousel.CarouselTransformer;
import app.core.event.type.ActivityEvent;
import lib.shared.base.util.ActivityHistory;
import app.core.event.bus.EventBus;
import app.framework.ActivityStack;
import app.core.common.prefs.PreferenceStore;

public class MultitaskingActivity extends GestureActivity {
    public RecyclerView recyclerView;
    public CarouselAdapter adapter;
    /**
     * Read from application resources when the instance is built, before onCreate runs; these are
     * the landscape sizes, and the portrait ones follow.
     */
    public int itemWidth = (int) GDApplication.getInstance().getResources()
            .getDimension(R.dimen.gallery_item_width);
    public int itemHeight = (int) GDApplication.getInstance().getResources()
            .getDimension(R.dimen.gallery_item_height);
    public int portraitItemWidth = (int) GDApplication.getInstance().getResources()
            .getDimension(R.dimen.gallery_item_width_portrait);
    public int portraitItemHeight = (int) GDApplication.getInstance().getResources()
            .getDimension(R.dimen.gallery_item_height_portrait);
    public int orientation;
    public String[] itemNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multitasking_activity);

        String currentActivityHistory = ActivityHistory.getInstance()
                .getRecords(MultitaskingActivity.this);
        Log.e("Multi------------",currentActivityHistory+"-");
        PreferenceStore.getInstance(this).putBoolean(
                "IS_MULTITASK_SHOW", true);

        // An empty record gives an empty array; splitting an empty string would instead give one
        // blank entry.
        itemNames = new String[0];
        if(!"".equals(currentActivityHistory)){
            itemNames = currentActivityHistory.split(",");
        }
        adapter = new CarouselAdapter(this, itemNames);
        recyclerView = (RecyclerView) findViewById(R.id.list_horizontal);
        setupCarousel(recyclerView, new CarouselLayoutManager(
                0, false), adapter);
        updateItemSize();
    }

    public final void setupCarousel(RecyclerView recyclerView,
                               CarouselLayoutManager layoutManager, CarouselAdapter adapter) {
        layoutManager.setTransformer(new CarouselTransformer());
        // Three cards are visible at once.
        layoutManager.setVisibleItems(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new CarouselScrollListener());

        CarouselHelper.attachClickListener(new CarouselHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View view) {
                // The layout position indexes itemNames directly, so the adapter's order must
                // match the order of the split record.
                final int childAdapterPosition = recyclerView.getChildLayoutPosition(view);
                EventBus.getInstance(ActivityEvent.class).post(2456, itemNames[childAdapterPosition]);
                // The name is posted before returning to MainActivity in the activity stack.
                ActivityStack.getInstance().returnTo(MainActivity.class);
            }
        }, recyclerView, layoutManager);
    }

    public void updateItemSize() {
        orientation = getResources().getConfiguration().orientation;
        // Any other orientation keeps the previous item size.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adapter.setItemSize(portraitItemWidth, portraitItemHeight);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.setItemSize(itemWidth, itemHeight);
        }
        // Notified even when the size is unchanged, so every card rebinds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateItemSize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where the adapter was never created.
        if (adapter != null) {
            adapter.release();
        }
        // Cleared here, so the flag is true only between onCreate and onDestroy.
        PreferenceStore.getInstance(this).putBoolean(
                "IS_MULTITASK_SHOW", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back turns the static auto-upgrade flag back on before exiting. The event still
            // reaches the superclass, because this branch doesn't return.
            UpgradeFragmentForPro.autoUpgradeEnabled = true;
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
