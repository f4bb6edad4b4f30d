/*
 * Two-page feedback screen. A pager shows WantFeedBackFragment at index 0 and
 * RecordFeedBackFragment at index 1, and tapping a tab header moves the pager. Page changes call
 * updateTabState, which colors the selected header and shows its underline. A red dot on the
 * record tab appears when the "adas_feedback_red" preference is true; LearnModeSelectFragment
 * writes that preference. The dot hides once the record page is opened while its feedback list has
 * entries.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.widget.MyViewPager;

import app.core.pro.adapter.TabPagerAdapter;
import app.util.AppUtils;
import app.core.common.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class LearnFeedBackActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	public RelativeLayout wantArea, recordArea;
	public WantFeedBackFragment wantFragment;
	public RecordFeedBackFragment recordFragment;
	public ImageView wantBottomBar, recordBottomBar, recordRedDot;
	/**
	 * The order of adds fixes the page positions. updateTabState and onClick assume that index 0
	 * is the want page and index 1 is the record page.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public TabPagerAdapter pagerAdapter;
	public MyViewPager viewPager;
	public TextView wantTab,recordTab;

	public WantFeedBackFragment getWantFragment()
	{
		return wantFragment;
	}

	public void initFragments() {
		wantFragment = (WantFeedBackFragment) Fragment.instantiate(context,
				WantFeedBackFragment.class.getName());
		fragments.add(wantFragment);

		recordFragment = (RecordFeedBackFragment) Fragment.instantiate(context,
				RecordFeedBackFragment.class.getName());
		fragments.add(recordFragment);
	}

	public final void updateTabState( int position )
	{
		// Only positions 0 and 1 change anything; any other value leaves the tabs as they are.
		switch (position) {
			case 0:
				wantTab.setTextColor(AppUtils.resolveAttrColor(context, R.attr.mainTitleBackgroud));
				recordTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
				wantBottomBar.setVisibility(View.VISIBLE);
				recordBottomBar.setVisibility(View.GONE);
				break;
			case 1:
				wantTab.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
				recordTab.setTextColor(AppUtils.resolveAttrColor(context, R.attr.mainTitleBackgroud));
				wantBottomBar.setVisibility(View.GONE);
				recordBottomBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.i_want_feedback_area:
				viewPager.setCurrentItem(0);
				break;
			case R.id.feedback_record_area:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.LaunchTheme_DarkGray);
		setTitleBackground(R.drawable.simulation_title_bg);
		setContentView(R.layout.learn_feedback);
		setTitle(R.string.learn_feedback);
		wantTab = (TextView) findViewById(R.id.i_want_feedback);
		recordTab = (TextView) findViewById(R.id.feedback_record);
		wantArea = (RelativeLayout) findViewById(R.id.i_want_feedback_area);
		wantArea.setOnClickListener(this);
		recordArea = (RelativeLayout) findViewById(R.id.feedback_record_area);
		recordArea.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.pager);
		recordRedDot = (ImageView) findViewById(R.id.feedback_record_red);
		wantBottomBar = (ImageView) findViewById(R.id.i_want_feedback_bottom);
		recordBottomBar = (ImageView) findViewById(R.id.feedback_record_bottom);

		initFragments();
		pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments);
		// Sets the highlight for the starting page 0 directly, without waiting for a
		// page-selection callback.
		updateTabState(0);
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		// The dot is only ever shown here, from the value last saved by LearnModeSelectFragment.
		boolean mIsTurn = PreferenceStore.getInstance(context).getBoolean("adas_feedback_red", false);
		if (mIsTurn){
			recordRedDot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		updateTabState( position );
		// Hiding the dot leaves the preference untouched. If the preference is still true, the dot
		// shows again the next time this activity is created. With an empty or null list, the dot
		// stays visible.
		if(position == 1 && recordFragment!=null && (recordFragment.getFeedbackList() != null && recordFragment.getFeedbackList().size() > 0)){
			recordRedDot.setVisibility(View.GONE);
		}

	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down action is forwarded, and only to the fragment at index 0,
		// whichever page is showing. If that fragment returns false, the default back handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(fragments != null && fragments.size() >= 1){
				if(((BaseFragment)fragments.get(0)).onKeyDown(keyCode, event)){
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
