/*
 * Hosts the report screens as pages of a ViewPager with a row of tab TextViews in the title bar,
 * both built from the same device feature checks. Each tab's tag is its fragment's class name, so
 * a tap finds the page by class name through switchToFragment, and a swipe maps the selected page
 * back to a class name for highlightTab. onCreate must read the feature flags before building the
 * title bar and fragment list. It must also resolve the theme colors before the first highlightTab
 * call. Activity results and key presses go to handlers that fragments register through the setter
 * methods.
 */
package com.renvenix.x431pro.activity.data;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.data.fragment.AdasReportFragment;
import com.renvenix.x431pro.activity.data.fragment.HealthReportFragment;
import com.renvenix.x431pro.activity.data.fragment.PlayBackFragment;
import com.renvenix.x431pro.activity.data.fragment.RemoteReportFragment;
import com.renvenix.x431pro.activity.data.fragment.RoxieReportFragment;
import com.renvenix.x431pro.activity.diagnose.ReportMergeToolFragment;
import com.renvenix.x431pro.activity.mine.ShareSampleDSFragment;
import com.renvenix.x431pro.activity.mine.ShowSampleDSFragment;
import com.renvenix.x431pro.widget.MyViewPager;

import app.core.pro.adapter.TabPagerAdapter;
import app.core.pro.host.KeyDownHost;
import app.config.PermissionUtils;
import app.analytics.EventTracker;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.pro.tools.stats.PageTracker;
import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener, ActivityResultRegistrar, KeyDownHost,
        ViewPager.OnPageChangeListener{
	/**
	 * Set by a fragment through setActivityResultHandler; when non-null it receives every result
	 * except request code 10001.
	 */
	public ActivityResultHandler resultHandler = null;
    public MyViewPager contentPager;
	/**
	 * Page order of contentPager; index i here must describe the same report as index i of
	 * tabViews for the tap and swipe paths to agree.
	 */
	public List<Fragment> fragments;
	public TabPagerAdapter pagerAdapter;
	
	public TextView localReportTab;
	public TextView adasReportTab;
	public TextView remoteReportTab;
	public TextView playbackTab;
	public TextView roxieReportTab;
	public TextView aggregatedReportTab;
	public TextView simpleDataTab;
	public TextView shareSimpleDataTab;
	
	/**
	 * Visible tabs in display order; a tab's position, not its identity, picks the first, middle
	 * or last background in highlightTab.
	 */
	public List<TextView> tabViews;

	/**
	 * Offered each key press before default handling.
	 */
	public KeyListener keyListener;

	public int normalTextColor;
	public int selectedTextColor;

	/**
	 * Drawable resource ids resolved from theme attributes in onCreate; they are still zero before
	 * that, so highlightTab must not run earlier.
	 */
	public int firstTabNormalBackground;
	public int firstTabSelectedBackground;
	public int middleTabNormalBackground;
	public int middleTabSelectedBackground;
	public int lastTabNormalBackground;
	public int lastTabSelectedBackground;
	
	/**
	 * Both flags are read at the start of onCreate and decide whether the Roxie and aggregated
	 * tabs and pages exist; the constructor sets them false.
	 */
	public boolean roxieSupported;
	public boolean aggregatedReportMode;

	public ReportActivity() {
		fragments = new ArrayList<Fragment>();
		tabViews = new ArrayList<TextView>();
		this.roxieSupported = false;
		this.aggregatedReportMode = false;
	}

	@Override
	public boolean isHomeButtonEnabled() {
		return false;
	}

	@Override
	public boolean isRestoreEnabled() {
		return true;
	}

	@Override
	public void onDuration(long ticks) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		
		// Read before initTitleBar and initFragments, which both branch on these flags.
		roxieSupported = AppUtils.isRoxieReportSupported(context);
		// The switch is on only when the stored string is exactly "1"; a missing key falls back to
		// "0" and leaves it off.
		aggregatedReportMode = PreferenceStore.getInstance(context).getString("SWITCH_AGGREGATED_REPORT_MODE", "0").equals("1");
		Logger.info("devtag", "isSupportAggregatedReport:"+aggregatedReportMode);
		contentPager = (MyViewPager) findViewById(R.id.pager);
		// Fills tabViews, which highlightTab at the end of onCreate relies on.
		initTitleBar();	
		
		initFragments();	
		// Created after initFragments so the adapter gets the filled list.
		pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
		
		initViewPager();

		// The inverted theme swaps the pairs: the pressed drawable marks an unselected tab and the
		// plain one the selected tab, and unselected text is white.
		if (GDApplication.isInvertedTabTheme()) {

			firstTabNormalBackground = AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left_pressed);

			firstTabSelectedBackground = AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left);

			middleTabNormalBackground = AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid_pressed);

			middleTabSelectedBackground = AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid);

			lastTabNormalBackground = AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_right_pressed);

			lastTabSelectedBackground = AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_right);

			selectedTextColor = AppUtils.resolveAttrColor(context,R.attr.setting_normal_text_color);

			normalTextColor = getResources().getColor(com.iwall.cybersdk.R.color.white);
		}else if(GDApplication.isTitleColorTheme()){
			firstTabNormalBackground = AppUtils.resolveAttrResourceId(context,R.attr.diag_module_top_button_left);
			firstTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed);

			middleTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid);
			middleTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed);

			lastTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right);
			lastTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed);

			selectedTextColor = AppUtils.resolveAttrColor(context,R.attr.mainTitleBackgroud);

			normalTextColor = getResources().getColor(com.iwall.cybersdk.R.color.black);
		} else {
			// Both remaining branches use the same drawables and differ only in their text colors.
			if(GDApplication.isWhiteTextTheme()){
				 firstTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left);
				 firstTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed);

				 middleTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid);
				 middleTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed);

				 lastTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right);
				 lastTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed);

				 selectedTextColor = getResources().getColor(com.iwall.cybersdk.R.color.white);

				 normalTextColor = getResources().getColor(com.iwall.cybersdk.R.color.black);
			}else{
				 firstTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left);
				 firstTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed);

				 middleTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid);
				 middleTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed);

				 lastTabNormalBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right);
				 lastTabSelectedBackground = AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right_pressed);

				 selectedTextColor = AppUtils.resolveAttrColor(context, R.attr.matco_theme_shade_font_color);

				 // Unselected text uses the tabhost_no_check color when
				 // NetworkUtils.useUncheckedTabColor() is true, otherwise black.
				 normalTextColor = getResources().getColor(NetworkUtils.useUncheckedTabColor() ? R.color.tabhost_no_check : com.iwall.cybersdk.R.color.black);
			}
		}
		// Marks the local report tab selected, matching the pager's first page, which every branch
		// of initFragments fills with HealthReportFragment.
		highlightTab(localReportTab.getTag().toString());
	}
	
	public final void initViewPager() {
		contentPager.setAdapter(pagerAdapter);
		// Page changes, including swipes, reach onPageSelected so the tab highlight follows the
		// pager.
		contentPager.addOnPageChangeListener(this);
	}
	
	public final void initFragments() {
		
		// Several fragments are created up front even when a branch below leaves them out, such as
		// adasReportFragment when ADAS reports are unsupported.
		Fragment localReportFragment = Fragment.instantiate(context, HealthReportFragment.class.getName());
		Fragment adasReportFragment = Fragment.instantiate(context, AdasReportFragment.class.getName());
		Fragment remoteReportFragment = null;
		if (AppUtils.isRemoteReportEnabled(context)) {
			remoteReportFragment = Fragment.instantiate(context, RemoteReportFragment.class.getName());
		}
		Fragment roxieReportFragment = null;
		if(roxieSupported){
			roxieReportFragment = Fragment.instantiate(context, RoxieReportFragment.class.getName());
		}

		Fragment playBackFragment = Fragment.instantiate(context, PlayBackFragment.class.getName());
		Fragment sampleDataFragment = null;
		ShareSampleDSFragment shareSampleDSFragment = null;
		if(AppUtils.isSampleDataSupported(context)){
			Bundle bundle = new Bundle();
			// Tells ShowSampleDSFragment which activity hosts it.
			bundle.putString("activityName",ReportActivity.class.getSimpleName());
			sampleDataFragment = Fragment.instantiate(context, ShowSampleDSFragment.class.getName(),bundle);
			shareSampleDSFragment = new ShareSampleDSFragment();
		}

		// Each branch must list pages in the same order as the matching branch of initTitleBar
		// lists tabs; for example, with sample data and ADAS on and remote, Roxie and aggregation
		// off, the pages are local, ADAS, playback, sample data and share sample data at indexes 0
		// to 4.
		if (AppUtils.isSampleDataSupported(context)) {
			fragments.add(localReportFragment);
			if(AppUtils.isAdasReportSupported(context)){
				fragments.add(adasReportFragment);
			}

			if (remoteReportFragment != null) {
				fragments.add(remoteReportFragment);
			}
			fragments.add(playBackFragment);
			fragments.add(sampleDataFragment);
			fragments.add(shareSampleDSFragment);

			if(roxieReportFragment != null){
				fragments.add(roxieReportFragment);
			}
			if (aggregatedReportMode) {
				fragments.add(Fragment.instantiate(context, ReportMergeToolFragment.class.getName()));
			}
		} else if(AppUtils.isLimitedReportMode(context)) {
			fragments.add(localReportFragment);
			fragments.add(playBackFragment);
		} else {
			fragments.add(localReportFragment);
			if(AppUtils.isAdasReportSupported(context)){
				fragments.add(adasReportFragment);
			}

			if (remoteReportFragment != null) {
				fragments.add(remoteReportFragment);
			}
			// In this branch the Roxie page comes before playback, unlike the sample-data branch
			// where it follows the sample pages.
			if(roxieReportFragment != null){
				fragments.add(roxieReportFragment);
			}
			fragments.add(playBackFragment);
			if (aggregatedReportMode) {
				fragments.add(Fragment.instantiate(context, ReportMergeToolFragment.class.getName()));
			}
				
		}
		
	}

	public final void initTitleBar() {

		View view;
		if(GDApplication.isMaxLite()) {
			view = inflater.inflate(R.layout.layout_report_title_maxlite, null);
		}else if(AppUtils.isSampleDataSupported(context)){
			view = inflater.inflate(R.layout.layout_report_title_for_mm3, null);
		} else {
			view = inflater.inflate(R.layout.layout_report_title, null);
		}
		resetTitleMiddleMenu(view);
		setTitleItemVisibility(View.VISIBLE);



		localReportTab = (TextView) view.findViewById(R.id.tv_local_report);
		localReportTab.setOnClickListener(this);
		// The tag is the fragment's class name, which switchToFragment compares with each page's
		// class.
		localReportTab.setTag(HealthReportFragment.class.getName());

		adasReportTab = (TextView) view.findViewById(R.id.tv_adas_report);
		adasReportTab.setOnClickListener(this);
		adasReportTab.setTag(AdasReportFragment.class.getName());
		if (AppUtils.isAdasReportSupported(context)) {
			adasReportTab.setVisibility(View.VISIBLE);
		} else {
			adasReportTab.setVisibility(View.GONE);
		}

		remoteReportTab = (TextView) view.findViewById(R.id.tv_remote_report);
		remoteReportTab.setOnClickListener(this);
		remoteReportTab.setTag(RemoteReportFragment.class.getName());
		// The remote tab is only hidden here, never forced visible, so otherwise it keeps the
		// layout's own visibility.
		if(!AppUtils.isRemoteReportEnabled(context)){
			remoteReportTab.setVisibility(View.GONE);
		}
		playbackTab = (TextView) view.findViewById(R.id.tv_playback);
		playbackTab.setOnClickListener(this);
		playbackTab.setTag(PlayBackFragment.class.getName());
		
		// Roxie and aggregated tabs are looked up only when their flags are set, so those fields
		// stay null otherwise and later code checks for that.
		if(roxieSupported){
			roxieReportTab = (TextView) view.findViewById(R.id.tvRoxieReport);
			roxieReportTab.setOnClickListener(this);
			roxieReportTab.setVisibility(View.VISIBLE);
			roxieReportTab.setTag(RoxieReportFragment.class.getName());
		}
		
		if(aggregatedReportMode){
			aggregatedReportTab = (TextView) view.findViewById(R.id.tvAggregatedReport);
			aggregatedReportTab.setOnClickListener(this);
			aggregatedReportTab.setVisibility(View.VISIBLE);
			aggregatedReportTab.setTag(ReportMergeToolFragment.class.getName());
			// The usage event is sent only when the login permission check passes.
			if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
				EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "合并报告");
			}
		}

		// Places the title view to the left of audatexnew_img; -1 is RelativeLayout.TRUE, so it
		// also aligns to the parent's left edge, and the padding keeps only the left inset.
		if(AppUtils.isAudatexLayout(context)){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.audatexnew_img);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			view.setPadding(view.getPaddingLeft(), 0, 0, 0);
			view.setLayoutParams(layoutParams);
		}

		if(AppUtils.isSampleDataSupported(context)){
			simpleDataTab = (TextView) view.findViewById(R.id.tv_simple_date);
			simpleDataTab.setOnClickListener(this);
			simpleDataTab.setVisibility(View.VISIBLE);
			simpleDataTab.setTag(ShowSampleDSFragment.class.getName());

			shareSimpleDataTab = (TextView)view.findViewById(R.id.tv_share_simple_data);
			shareSimpleDataTab.setOnClickListener(this);
			shareSimpleDataTab.setVisibility(View.VISIBLE);
			shareSimpleDataTab.setTag(ShareSampleDSFragment.class.getName());
		}

		// The order here must match initFragments branch for branch, since highlightTab works by
		// position and onPageSelected by page index.
		if (AppUtils.isSampleDataSupported(context)) {
			tabViews.add(localReportTab);
			if(AppUtils.isAdasReportSupported(context)){
				tabViews.add(adasReportTab);
			}

			if (AppUtils.isRemoteReportEnabled(context)){
				tabViews.add(remoteReportTab);
			}
			tabViews.add(playbackTab);
			tabViews.add(simpleDataTab);
			tabViews.add(shareSimpleDataTab);
			if(roxieSupported){
				tabViews.add(roxieReportTab);
			}
			if (aggregatedReportMode) {
				tabViews.add(aggregatedReportTab);
			}
		} else if (AppUtils.isLimitedReportMode(context)) {
			tabViews.add(localReportTab);
			tabViews.add(playbackTab);
			// 不在布局显示以上布局的控件
			adasReportTab.setVisibility(View.GONE);
			if(roxieReportTab!=null)
				roxieReportTab.setVisibility(View.GONE);
			remoteReportTab.setVisibility(View.GONE);
			// Only hidden in aggregated mode because the field is null otherwise.
			if (aggregatedReportMode) {
				aggregatedReportTab.setVisibility(View.GONE);
			}
		}else {
			tabViews.add(localReportTab);
			if(AppUtils.isAdasReportSupported(context)){
				tabViews.add(adasReportTab);
			}
			if (AppUtils.isRemoteReportEnabled(context)) {
				tabViews.add(remoteReportTab);
			}
			if(roxieSupported){
				tabViews.add(roxieReportTab);
			}
			tabViews.add(playbackTab);
			if (aggregatedReportMode) {
				tabViews.add(aggregatedReportTab);
			}
		}
		// In key focus mode the main tabs are set selected, and focus moving right from the
		// title's left area lands on the local report tab.
		if(GDApplication.isKeyFocusMode()){
			localReportTab.setSelected(true);
			adasReportTab.setSelected(true);
			playbackTab.setSelected(true);
			remoteReportTab.setSelected(true);
			if(roxieReportTab!=null)
				roxieReportTab.setSelected(true);
			if(titleLeftLayout!=null){
				titleLeftLayout.setNextFocusRightId(R.id.tv_local_report);
			}
		}
	}

	/**
	 * Walks tabViews once: index 0 gets the first-tab drawables, the last index the last-tab
	 * drawables and the rest the middle ones, and only the tab whose tag equals the given class
	 * name gets the selected look and activated state. A lone tab takes the first-tab branch; with
	 * only local and playback, local is first and playback last.
	 */
	public final void highlightTab(String tag) {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView v = tabViews.get(i);
			String vTag = (String) v.getTag();
			if (i == 0) {
				if (tag.equals(vTag)) {
					v.setBackgroundResource(firstTabSelectedBackground);
					v.setTextColor(selectedTextColor);
					v.setActivated(true);
				} else {
					v.setBackgroundResource(firstTabNormalBackground);
					v.setTextColor(normalTextColor);
					v.setActivated(false);
				}
			} else if (i == tabViews.size() - 1) {
				if (tag.equals(vTag)) {
					v.setBackgroundResource(lastTabSelectedBackground);
					v.setTextColor(selectedTextColor);
					v.setActivated(true);
				} else {
					v.setBackgroundResource(lastTabNormalBackground);
					v.setTextColor(normalTextColor);
					v.setActivated(false);
				}
			} else {
				if (tag.equals(vTag)) {
					v.setBackgroundResource(middleTabSelectedBackground);
					v.setTextColor(selectedTextColor);
					v.setActivated(true);
				} else {
					v.setBackgroundResource(middleTabNormalBackground);
					v.setTextColor(normalTextColor);
					v.setActivated(false);
				}
			}
		}
	}

	@Override
	public void setKeyListener(KeyListener listener) {
		this.keyListener = listener;
	}

	@Override
	public void setActivityResultHandler(ActivityResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 10001 is handled here whatever the result code and posts nothing when no
		// Uri came back; other codes go to the registered handler, or to the superclass when none
		// is set.
		if (requestCode == 10001) {
			// forward the picked file's Uri on the event bus
			if (data == null || data.getData() == null) return;
			EventBus.getInstance(ActivityEvent.class).post(2452, data.getData());
		} else {
			if(resultHandler != null){
				resultHandler.onActivityResult(requestCode, resultCode, data);
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A listener that returns true consumes the key and skips default handling.
		if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tab click highlights its tab and moves the pager; when the page actually changes,
		// the pager also calls onPageSelected, which highlights the same tab again.
		switch (v.getId()) {
		case R.id.tv_local_report:
			highlightTab(localReportTab.getTag().toString());
			switchToFragment(localReportTab.getTag().toString());
			break;
		case R.id.tv_adas_report:
			highlightTab(adasReportTab.getTag().toString());
			switchToFragment(adasReportTab.getTag().toString());
			break;

		case R.id.tv_remote_report:
			highlightTab(remoteReportTab.getTag().toString());
			switchToFragment(remoteReportTab.getTag().toString());
			break;
		case R.id.tv_playback:
			highlightTab(playbackTab.getTag().toString());
			switchToFragment(playbackTab.getTag().toString());
			break;
		case R.id.tvRoxieReport:
			highlightTab(roxieReportTab.getTag().toString());
			switchToFragment(roxieReportTab.getTag().toString());
			break;
		case R.id.tvAggregatedReport:
			highlightTab(aggregatedReportTab.getTag().toString());
			switchToFragment(aggregatedReportTab.getTag().toString());
			break;
		case R.id.tv_simple_date:
			highlightTab(simpleDataTab.getTag().toString());
			switchToFragment(simpleDataTab.getTag().toString());
			break;
		case R.id.tv_share_simple_data:
			highlightTab(shareSimpleDataTab.getTag().toString());
			switchToFragment(shareSimpleDataTab.getTag().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Selects the first page whose fragment class name equals className; an unknown name leaves
	 * the pager where it is.
	 */
	public final void switchToFragment(String className) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if(f.getClass().getName().equals(className)){
				contentPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the new page index, mapped to its fragment's class name, which equals the
		// matching tab's tag.
		highlightTab(fragments.get(arg0).getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends page tracking under this fixed name and marks the page inactive; onResume marks it
		// active again.
		PageTracker.onPageEnd(this, "ReportActivity");
		setPageActive(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setPageActive(true);
	}

}
