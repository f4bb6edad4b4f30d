/*
 * Shows two web shop pages in a swipeable pager, with two title-bar tabs that always highlight the
 * current page. onCreate reads the serial number from the intent and builds the title tabs. It
 * then creates one web fragment per shop, with URLs derived from that serial, wraps them in a
 * TabPagerAdapter and highlights the first tab. A tab click moves the pager, and a swipe reports
 * back through onPageSelected, so both paths end in selectTab. The back key goes to the visible
 * page's fragment before the activity handles it.
 */
package com.renvenix.x431pro.activity.shopping;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.renvenix.x431pro.widget.MyViewPager;

import app.core.pro.adapter.TabPagerAdapter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线购物的商城界面.
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Taken from the "sn" extra and may be null if the extra is absent; both shop URLs are built
     * from it.
     */
    public String serialNumber;

    public TextView cicpShopTab;

    public TextView launchShopTab;
    public MyViewPager viewPager;

    /**
     * Pages in tab order: index 0 is the tv_cicp_shop page and index 1 the tv_launch_shop page.
     * onClick, selectTab and the pager all rely on this order, and onKeyDown casts every entry to
     * BaseFragment.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        // Setup runs on every creation, including when the activity is recreated from saved
        // state. Order matters: serialNumber must be read before initFragments builds the shop
        // URLs, and initTitleBar must create the tab views before selectTab(0) uses them.
        if (fragments.isEmpty()) {
            serialNumber = getIntent().getStringExtra("sn");

            viewPager = (MyViewPager) findViewById(R.id.pager);
            viewPager.setScrollable(true);

            initTitleBar();
            initFragments();

            // Built only after initFragments has filled the list, so the adapter starts with both
            // pages.
            pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
            initViewPager();
            selectTab(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragments != null) {
            // The fragment at the pager's current position sees the key first. If it returns true,
            // the default activity handling, such as finishing on back, is skipped.
            if(((BaseFragment) fragments.get(viewPager.getCurrentItem())).onKeyDown(keyCode, event)) {
                return true ;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Appends two pages on every call, so a second call would leave four pages. The isEmpty guard
     * in onCreate keeps it to one call.
     */
    public final void initFragments() {
        BaseFragment bf = new NormalWebFragment();
        Bundle bd = new Bundle();
        bd.putString("bundle_key_url", AppUtils.getCicpShopUrl(this, serialNumber));
        bf.setBundle(bd);
        fragments.add(bf);

        bf = new NormalWebFragment();
        bd = new Bundle();
        bd.putString("bundle_key_url", AppUtils.getLaunchShopUrl(this, serialNumber));
        bf.setBundle(bd);
        fragments.add(bf);
    }

    public final void initTitleBar() {
        // Inflated without a parent. Both tabs register this activity as their click listener, so
        // their clicks reach onClick.
        View titleView = inflater.inflate(
                R.layout.layout_shopping_title, null);
        resetTitleLeftMenu(titleView);
        setTitleRightVisible(false);
        cicpShopTab = (TextView) titleView.findViewById(R.id.tv_cicp_shop);
        cicpShopTab.setOnClickListener(this);
        launchShopTab = (TextView) titleView.findViewById(R.id.tv_launch_shop);
        launchShopTab.setOnClickListener(this);
    }

    public final void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Resets both tabs to grey and inactive, then lights up the one at index. For example,
     * selectTab(1) leaves the first tab grey and turns the second white and activated. An index
     * other than 0 or 1 leaves both grey.
     */
    public final void selectTab(int index) {
        // 初始化选中效果
        cicpShopTab.setTextColor(getResources().getColor(R.color.grey_400));
        cicpShopTab.setActivated(false);
        launchShopTab.setTextColor(getResources().getColor(R.color.grey_400));
        launchShopTab.setActivated(false);
        // 根据当前选项高亮显示
        switch (index) {
        case 0:
            cicpShopTab.setTextColor(getResources().getColor(
                    com.iwall.cybersdk.R.color.white));
            cicpShopTab.setActivated(true);
            break;
        case 1:
            launchShopTab.setTextColor(getResources().getColor(
                    com.iwall.cybersdk.R.color.white));
            launchShopTab.setActivated(true);
            break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe to a new page keeps the tab highlight in step with the pager.
        selectTab(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // -1 marks clicks on views other than the two tabs. The base class has already seen those
        // clicks, so they return here without touching the pager.
        int index = -1;
        switch (v.getId()) {
        case R.id.tv_cicp_shop:
            index = 0;
            break;
        case R.id.tv_launch_shop:
            index = 1;
            break;
        default:
            break;
        }
        if (index == -1) {
            return;
        }
        selectTab(index);
        // When the page actually changes, ViewPager also calls onPageSelected, which repeats the
        // same selectTab call.
        viewPager.setCurrentItem(index);

    }

}
