/*
 * Shows a swipeable guide of up to five pages with an indicator grid beneath it and a jump button
 * that opens MainActivity. onCreate reads the page count from the "guide_pages" preference,
 * defaulting to 1. It then inflates that many page layouts in order and sizes the grid to the
 * number of pages actually built. onPageSelected moves the grid highlight and shows the jump
 * button when the selected position equals pageCount - 1.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.NoScrollGridView;

import app.core.common.prefs.PreferenceStore;
import app.lib.ui.activity.view.adapter.GridAdapter;
import app.caricon.ViewPagerAdapter;
import app.lib.ui.util.ActivityTracker;
import app.lib.ui.util.WindowHelper;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    public ViewPagerAdapter pagerAdapter;
    public RelativeLayout jumpButton;
    public ArrayList<View> pageViews;// 将要显示的图片View
    public NoScrollGridView gridView = null;
    public GridAdapter gridAdapter = null;

    /**
     * Holds the preference value as read; pages are only built for values 1 to 5, so
     * pageViews.size() is the number actually shown.
     */
    public int pageCount;

    /**
     * Gives one column per page at a fixed width taken from an integer resource, with no
     * stretching. For 3 pages and a width of 40, the grid is 120 pixels wide with three 40-pixel
     * columns.
     */
    public final void setupGrid(int count) {
        gridView = (NoScrollGridView) findViewById(R.id.horizontal_gridview);
        gridAdapter = new GridAdapter(this, count);
        gridView.setAdapter(gridAdapter);
        gridView.setNumColumns(count);
        int buttonWidth = getResources().getInteger(R.integer.datastream_imagepage_button_widthsize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                count * buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(buttonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide);
        ActivityTracker.track(this);
        PreferenceStore config = PreferenceStore.getInstance(this);
        pageCount = config.getInt("guide_pages", 1);
        WindowHelper.apply(this, true);
        LayoutInflater mInflater = getLayoutInflater();
        pageViews = new ArrayList<>();
        View viewGroup;
        // The checks are cumulative, so a count of 3 inflates items 1, 2 and 3, and a count of 0
        // or less builds no pages.
        if (pageCount >= 1) {
            viewGroup = mInflater.inflate(R.layout.layout_guide_item1, null);
            pageViews.add(viewGroup);
        }
        if (pageCount >= 2) {
            viewGroup = mInflater.inflate(R.layout.layout_guide_item2, null);
            pageViews.add(viewGroup);
        }
        if (pageCount >= 3) {
            viewGroup = mInflater.inflate(R.layout.layout_guide_item3, null);
            pageViews.add(viewGroup);
        }
        if (pageCount >= 4) {
            viewGroup = mInflater.inflate(R.layout.layout_guide_item4, null);
            pageViews.add(viewGroup);
        }
        if (pageCount >= 5) {
            viewGroup = mInflater.inflate(R.layout.layout_guide_item5, null);
            pageViews.add(viewGroup);
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pager = (ViewPager) findViewById(R.id.guidePages);
        jumpButton = (RelativeLayout) findViewById(R.id.button_jump);
        // Finishing after starting MainActivity keeps the guide off the back stack.
        jumpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this,
                        MainActivity.class);
                startActivity(intent);
                GuideActivity.this.finish();
            }
        });
        // Sized from the built pages rather than pageCount, so the grid has exactly one cell per
        // page.
        setupGrid(pageViews.size());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // On back the activity is already finishing, and the event still goes to the default
        // handling, whose result is returned.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        gridAdapter.setSelectedIndex(position);
        // The button is never hidden again here, so once the last page has been selected it stays
        // visible when swiping back.
        if (position == pageCount - 1) {
            jumpButton.setVisibility(View.VISIBLE);
        }
    }

}
