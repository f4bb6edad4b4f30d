/*
 * Tabbed ADAS screen showing one ADASFragment per stored device serial: a passenger tab with
 * adasType 0 and a commercial tab with adasType 1, in a swipeable pager under a tab strip in the
 * title bar. onCreate must build the title bar before the pager, because setupViewPager binds the
 * pager to the tab strip made in initTitleBar. A serial-change broadcast rebuilds the page list
 * and then the pager. Key events go first to the fragment on the current page.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASFragment;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.mine.AdasUpgradeActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.core.common.prefs.PreferenceStore;
import app.core.ui.util.DensityUtils;
import app.config.PermissionUtils;
import app.utils.FeatureUtils;
import common.lib.pro.utils.VehicleSeriesHelper;
import app.util.AppUtils;
import app.core.pro.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdasActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    /**
     * Pages in tab order; the index matches tabTitles and the pager position, and onKeyDown looks
     * up the current page by that index.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public MyViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public PagerSlidingTabStrip tabStrip;
    public BroadcastReceiver serialReceiver;
    public ImageView modelSettingIcon;
    public List<TextView> tabTextViews=new ArrayList<TextView>();//标签显示控件
    public List<String> tabTitles = new ArrayList<String>();

    /**
     * Clears all lists first, so a repeated call does not duplicate tabs. Example: with both
     * serials stored, a mixed build and no vehicle series, there are two tabs with the passenger
     * tab at position 0; if neither condition holds, the list stays empty.
     */
    public final void buildFragmentList() {
        fragments.clear();
        tabTextViews.clear();
        tabTitles.clear();
        BaseFragment fragment = null;
        Bundle bundle;
        String carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo","");
        String heavySerialNo = PreferenceStore.getInstance(context).getString("heavydutySerialNo","");
        if(!TextUtils.isEmpty(carSerialNo) && !GDApplication.isCommercialOnly()){
            fragment = new ADASFragment();
            bundle = new Bundle();
            bundle.putString("serialNo",carSerialNo);
            bundle.putInt("adasType", 0);
            fragment.setBundle(bundle);
            fragments.add(fragment);
            tabTitles.add(getString(R.string.adas_for_passenger));
        }
        // The commercial tab is left out on vehicle-series devices even when a heavy-duty serial
        // is stored.
        if(!TextUtils.isEmpty(heavySerialNo) && !VehicleSeriesHelper.isVehicleSeries(context)){
            fragment = new ADASFragment();
            bundle = new Bundle();
            bundle.putString("serialNo",heavySerialNo);
            bundle.putInt("adasType", 1);
            fragment.setBundle(bundle);
            fragments.add(fragment);
            tabTitles.add(getString(R.string.adas_for_commercial));
        }
    }

    /**
     * Puts the tab strip into the middle of the title bar and routes its page changes to this
     * activity. The model-setting icon is added only when the feature flag is on, so
     * modelSettingIcon stays null otherwise.
     */
    public final void initTitleBar() {
        View titleMiddle = inflater.inflate(R.layout.layout_adas_title_middle, null);
        super.resetTitleMiddleMenu(titleMiddle);
        tabStrip = (PagerSlidingTabStrip) titleMiddle.findViewById(R.id.tabs);
        tabStrip.setShouldExpand(false);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setIsdividerPaddingShow(false);
        int pxSize = getResources().getDimensionPixelSize(R.dimen.textsize_normal_M);
        tabStrip.setTextSize(pxSize);
        if(GDApplication.isCarIconTheme()){
            tabStrip.setCarIconTitleTheme(true);
            // Set after the normal size so that the theme's 14sp dimension wins.
            tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
        }
        tabStrip.selectTab(0);
        if(FeatureUtils.isEnabled(context, "OLATBEx")){
            View titleRight = inflater.inflate(R.layout.layout_adas_title_right, null);
            modelSettingIcon = (ImageView) titleRight.findViewById(R.id.iv_model_setting);
            this.resetTitleRightMenu(titleRight);
            modelSettingIcon.setOnClickListener(this);
        }
    }

    /**
     * Each call makes a new adapter over the current fragments and titles, binds it to the pager
     * and the tab strip, and returns to the first page, which is how refreshPager shows a rebuilt
     * list.
     */
    public final void setupViewPager(){
        viewPager = (MyViewPager) findViewById(R.id.pager);
        viewPager.setScrollable(true);
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
        pagerAdapter.setTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setSameWidth(true);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    /**
     * Listens for two serial-change actions on the activity context; the receiver is removed in
     * onDestroy.
     */
    public final void registerSerialReceiver(){
        IntentFilter filter = new IntentFilter("login_change_serialno");
        filter.addAction("changeSerialnum");
        serialReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the activity is finishing are dropped, so no pages
                // are rebuilt on a closing screen.
                if (isFinishing()) {
                    return;
                }
                String action = intent.getAction();
                Log.e("msp", "action:" + action);
                // Only "login_change_serialno" causes a rebuild, and the list is rebuilt before a
                // new adapter is made over it.
                if (action.equalsIgnoreCase("login_change_serialno")) {
                    refreshFragments(AdasActivityNew.this);
                    refreshPager(AdasActivityNew.this);
                }
            }
        };
        this.context.registerReceiver(serialReceiver, filter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Opens the upgrade screen as a full page, with isDialog set to false, only when
            // PermissionUtils reports the login permission.
            case R.id.iv_model_setting:
                if(PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)){
                    Intent intent = new Intent(context, AdasUpgradeActivity.class);
                    intent.putExtra("isDialog", false);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        initTitleBar();
        buildFragmentList();
        setupViewPager();
        registerSerialReceiver();
        if (GDApplication.isCarIconTheme()){
            mainLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context,R.attr.home_page_bg));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that destruction continues.
        try {
            if (null != serialReceiver)
                context.unregisterReceiver(serialReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page list is empty, the fragment is skipped and base key handling runs.
        if (null != fragments && !fragments.isEmpty() && ((BaseFragment) fragments.get(viewPager.getCurrentItem())).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新fragment
     */
    public static void refreshFragments(AdasActivityNew adasActivityNew) {
        // Only rebuilds the lists; the pager keeps its old adapter until refreshPager runs.
        adasActivityNew.buildFragmentList();
    }

    /**
     * 刷新Pager
     */
    public static void refreshPager(AdasActivityNew adasActivityNew) {
        adasActivityNew.setupViewPager();
    }

}
