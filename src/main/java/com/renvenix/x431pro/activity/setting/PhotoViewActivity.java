/*
 * Shows a list of photos in a swipeable pager, starting at a given position. The list and the
 * start index come from the launching intent's photoList and currentPosition extras, and
 * currentPosition then follows the page the user is on.
 */
package com.renvenix.x431pro.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.main.ui.setting.adapter.PhotoPagerAdapter;
import app.core.main.module.photo.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * actLayout:layout_viewpager
 */
public class PhotoViewActivity extends BaseActivity {
	public ViewPager pager;
	public int currentPosition;
	public PhotoPagerAdapter adapter;
	public List<PhotoInfo> photos;


	@Override
	public boolean isRestoreEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_viewpager);
		setTitleBarVisible(false);
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public final void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * 初始化数据
	 */
	public final void initData() {
		Intent intent = getIntent();
		currentPosition = intent.getIntExtra("currentPosition", 0);
		photos = (ArrayList<PhotoInfo>) intent.getSerializableExtra("photoList");
		adapter = new PhotoPagerAdapter(this, photos);
		pager.setAdapter(adapter);
		// Jumps straight to the start page without animation; a missing currentPosition extra
		// starts at 0.
		pager.setCurrentItem(currentPosition, false);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				super.onPageSelected(arg0);
				// Keeps currentPosition in step with the page being shown.
				currentPosition = arg0;
			}
		});
	}
}
