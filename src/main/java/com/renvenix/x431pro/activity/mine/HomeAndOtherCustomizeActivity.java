/*
 * Lets the user move menu items between a Home grid and an "other" grid. Both lists are seeded
 * from the HomePageActivityNew hosted by the parent MainActivity. Tapping an item moves it across,
 * and each move or drag release saves both orders, but only while Home holds its full count of 14
 * or 15 items. Column counts follow the window percent on multi-window devices and follow the
 * orientation elsewhere. Back is refused until Home is full.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.DragGridViewHome;

import app.core.pro.widget.HomeItemBuilder;
import app.core.main.feature.item.DiagnosePagerBinder;
import app.core.main.model.menu.MenuItemBase;
import lib.common.app.backup.SerialConstants;
import app.core.main.ui.home.adapter.GridItemAdapter;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.main.util.FileUtils;
import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Home 和其他列表自定义Activity。
 */
public class HomeAndOtherCustomizeActivity extends BaseActivity {
	private ScrollView scrollView;
	private DragGridViewHome homeGridView;// Home列表。
	private List<MenuItemBase> homeItems;// Home列表的数据。
	private GridItemAdapter homeAdapter;// Home列表的适配器。
	private DragGridViewHome otherGridView;// 其他列表。
	private GridItemAdapter otherAdapter;// 其他列表的适配器。
	private List<MenuItemBase> otherItems;// 其他列表的数据。
	/**
	 * Set once in onCreate, when Home starts with exactly 15 items; otherwise the capacity is 14.
	 * add, saveItemLayout and onKeyDown all use this capacity.
	 */
	private boolean isLargeHome;// Home列表容量是否为15。
	/**
	 * A drag release saves the new order, but saveItemLayout ignores the call unless Home is at
	 * capacity.
	 */
	private DragGridViewHome.ActionUpInterface homeActionUpListener = new DragGridViewHome.ActionUpInterface() {
		@Override
		public void onActionUp() {
			saveItemLayout();
		}
	};
	/**
	 * 其他列表，DragGridView的Up事件回调。
	 *
	 */
	private DragGridViewHome.ActionUpInterface otherActionUpListener = new DragGridViewHome.ActionUpInterface() {
		@Override
		public void onActionUp() {
			saveItemLayout();
		}
	};
	/**
	 * Message code that makes refreshHandler call applyColumnCount.
	 */
	private static final int refreshWhat = 1;
	private Handler refreshHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndLayout(R.string.customize, 0, R.layout.home_customize_layout);
        // Maps 33 to 2 columns, 50 to 3 and 67 to 4; any other value, 100 included, keeps 5.
        int windowPercent = getWindowPercent();
        int line = 5;
        switch (windowPercent) {
		case 33:
			line = 2;
			break;
		case 50:
			line = 3;
			break;
		case 67:
			line = 4;
			break;
		default:
			break;
		}

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// 初始化Home列表。
		homeGridView = (DragGridViewHome) findViewById(R.id.drag_grid_view_home);
		homeGridView.setActionUpInterface(homeActionUpListener);
		homeGridView.setNumColumns(line);
		// 初始化其他列表。
		otherGridView = (DragGridViewHome) findViewById(R.id.drag_grid_view_other);
		otherGridView.setActionUpInterface(otherActionUpListener);
		otherGridView.setNumColumns(line);

		// The parent must be a MainActivity that already hosts HomePageActivityNew under its
		// simple class name, or the cast or the following call fails.
		MainActivity parentActivity = (MainActivity) getParent();
		HomePageActivityNew homePageActivity = (HomePageActivityNew) parentActivity.getLocalActivityManager()
				.getActivity(HomePageActivityNew.class.getSimpleName());
		// Items go into fresh lists, so adding and removing here does not change the list objects
		// returned by the home page.
		homeItems = new ArrayList<>();
		// 增加Home列表item。
		homeItems.addAll(homePageActivity.getHomeGridItems());
		// The starting size fixes the capacity: 15 means large, while 14 or even 12 gives a
		// capacity of 14.
		if (homeItems.size() == 15) {
			isLargeHome = true;
		}
		homeAdapter = new GridItemAdapter(this, homeItems);
		homeAdapter.setColumnCount(line);
		homeAdapter.setOnItemActionListener(itemClickListener);
		homeGridView.setAdapter(homeAdapter);

		otherItems = new ArrayList<>();
		List<? extends MenuItemBase> composeItemList = homePageActivity.getHomeMenuItems();
		for (int i = 0; i < composeItemList.size(); i++) {
			otherItems.add(composeItemList.get(i));
		}
		
		otherAdapter = new GridItemAdapter(this, otherItems);
		otherAdapter.setColumnCount(line);
		otherAdapter.setOnItemActionListener(itemClickListener);
		otherGridView.setAdapter(otherAdapter);
		initRefreshHandler();
	}

	/**
	 * 添加Home列表refresh监听。
	 */
	private void initRefreshHandler() {
		// Created in onCreate on the main thread, so messages are handled there and may touch the
		// views.
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
                if (msg.what == refreshWhat) {
                	applyColumnCount();
                }
            }
		};
	}

	/**
	 * Unlike onCreate, 100 maps to 5 here, and an unknown percent returns early, leaving the
	 * columns as they were.
	 */
	private void applyColumnCount() {
		int currentWindowPercent = getWindowPercent();
		int line;
		switch (currentWindowPercent) {
		case 33:
			line = 2;
			break;
		case 50:
			line = 3;
			break;
		case 67:
			line = 4;
			break;
		case 100:
			line = 5;
			break;
		default:
			// 其他窗口比例不调整列数。
			return;
		}
		homeGridView.setNumColumns(line);;
		otherGridView.setNumColumns(line);
		homeAdapter.setColumnCount(line);
		homeAdapter.notifyDataSetChanged();
		otherAdapter.setColumnCount(line);
		otherAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onWindowPercentChanged(int firstVisibleItem, int visibleItemCount) {
		// Works only on multi-window devices. After 300 ms it sends refreshWhat, so the window
		// percent is read then rather than at once.
		if (!AppUtils.isMultiWindowDevice(context)) {
			return;
		}
		refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	refreshHandler.sendEmptyMessage(refreshWhat);
            }}, 300);
	}

	private GridItemAdapter.OnItemActionListener itemClickListener = new GridItemAdapter.OnItemActionListener() {
		@Override
		public void onRemove(int position) {
			// 将当前点击的item加入到“其他”合集中，并从Home列表中删除。
			DiagnosePagerBinder menuItem;
			// An item with a non-empty link keeps its title, link, tag and icon URL; any other
			// item keeps only its name and icon resource ids. The moved item goes to the end of
			// the other list.
			if (!StringUtils.isEmpty(homeItems.get(position).getLink())) {
				menuItem = new DiagnosePagerBinder(homeItems.get(position).getNameResId(), homeItems.get(position).getTitle(),
						homeItems.get(position).getLink(), homeItems.get(position).getTag(), homeItems.get(position).getIconUrl(), 0, true);
			} else {
				menuItem = new DiagnosePagerBinder(homeItems.get(position).getNameResId(),
						homeItems.get(position).getIconResId());
			}
            otherItems.add(menuItem);
			homeItems.remove(position);
			homeAdapter.notifyDataSetChanged();
			otherAdapter.notifyDataSetChanged();
			saveItemLayout();
		}

		@Override
		public void add(int position) {
			// The capacity check runs before the move. For example, a normal Home already holding
			// 14 items shows the tip and changes nothing.
			if (isLargeHome) {
				if (homeItems.size() == 15) {
					Toast.makeText(context, R.string.home_and_other_customize_add_tips, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (homeItems.size() == 14) {
					Toast.makeText(context, R.string.home_and_other_customize_add_tips, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 将当前点击的item加入到Home合集中，并从“其他”列表中删除。
			HomeItemBuilder menuItem = new HomeItemBuilder(HomeAndOtherCustomizeActivity.this, otherItems.get(position).getNameResId(), otherItems.get(position).getIconResId());
			menuItem.setTitle(otherItems.get(position).getTitle());
			menuItem.setTag(otherItems.get(position).getTag());
			menuItem.setLink(otherItems.get(position).getLink());
			menuItem.setIconUrl(otherItems.get(position).getIconUrl());
			homeItems.add(menuItem);
			otherItems.remove(position);
			homeAdapter.notifyDataSetChanged();
			otherAdapter.notifyDataSetChanged();
			saveItemLayout();
		}
	};

	/**
	 * 存入DragGridView数据。
	 */
	private void saveItemLayout() {
		// 需要判断Home列表，只有数量满足时才会保存。
		if (isLargeHome && homeItems.size() != 15 || !isLargeHome && homeItems.size() != 14) {
			return;
		}

		StringBuffer homeItemlayout = new StringBuffer();
		for (int i = 0; i < homeItems.size(); i++) {
			// Each item is stored as the resource entry name of its nameResId, or of its iconResId
			// when nameResId is 0. For example, three items give "a;b;c" with no trailing
			// separator.
			homeItemlayout.append(context.getResources().getResourceEntryName(homeItems.get(i).getNameResId() == 0 ? homeItems.get(i).getIconResId() : homeItems.get(i).getNameResId()));
			if (i != homeItems.size() -1) {// 最后一个不需要添加分隔符。
				homeItemlayout.append(SeparatorConstants.ITEM_LAYOUT_SPLIT);
			}
		}
		StringBuffer otherItemLayout = new StringBuffer();
		for (int i = 0; i < otherItems.size(); i++) {
			otherItemLayout.append(context.getResources().getResourceEntryName(otherItems.get(i).getNameResId() == 0 ? otherItems.get(i).getIconResId() : otherItems.get(i).getNameResId()));
			if (i != otherItems.size() -1) {// 最后一个不需要添加分隔符。
				otherItemLayout.append(SeparatorConstants.ITEM_LAYOUT_SPLIT);
			}
		}
		// 存储到目录下的home和other文件中。
		String configPath = FileUtils.getConfigPath(context);
		// mkdir creates only the last directory level. If that fails, the second exists check
		// skips both writes, yet the refresh flag below is still set.
		File dir = new File(configPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		if (dir.exists()) {
			SerialConstants.writeValue(homeItemlayout.toString().getBytes(), configPath, SopSerialConstants.TAG_HOME);
			SerialConstants.writeValue(otherItemLayout.toString().getBytes(), configPath, SopSerialConstants.TAG_OTHER);
		}
		PreferenceStore.getInstance(context).putBoolean("is_need_refresh_home",	true);//invalidate home location information
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateColumnsForOrientation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only when no fragment back stack entries remain. If Home is short, the key is
		// consumed and the message gives the gap; for example, a normal Home with 11 items reports
		// 3. Otherwise this activity is destroyed in the parent's manager and the key still goes
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				if (isLargeHome && homeItems.size() != 15 || !isLargeHome && homeItems.size() != 14) {
					Toast.makeText(context, getString(R.string.home_and_other_customize_save_tips, isLargeHome ? String.valueOf(15 - homeItems.size()) : String.valueOf(14 - homeItems.size())), Toast.LENGTH_SHORT).show();
					return true;
				}
				MainActivity parentActivity = (MainActivity)getParent();
				parentActivity.getLocalActivityManager().destroyActivity(HomeAndOtherCustomizeActivity.class.getSimpleName(), true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The first resume skips applyColumnCount because onCreate has just set the columns. Later
	 * resumes reapply the window-percent columns, then updateColumnsForOrientation overrides them
	 * on devices that are not multi-window.
	 */
	private boolean hasResumed;
	@Override
	public void onResume() {
		super.onResume();
		if (hasResumed) {
			applyColumnCount();
		} else {
			hasResumed = true;
		}
		updateColumnsForOrientation();
	}
	
	/**
	 * Affects only devices that are not multi-window: portrait gets 3 columns and any other
	 * orientation gets 5. Exceptions are printed and swallowed.
	 */
	private void updateColumnsForOrientation() {
		try {
			if (AppUtils.isMultiWindowDevice(context)) {
				return;
			}
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				homeGridView.setNumColumns(3);
				otherGridView.setNumColumns(3);
				homeAdapter.setColumnCount(3);
				homeAdapter.notifyDataSetChanged();
				otherAdapter.setColumnCount(3);
				otherAdapter.notifyDataSetChanged();
			} else {
				homeGridView.setNumColumns(5);
				otherGridView.setNumColumns(5);
				homeAdapter.setColumnCount(5);
				homeAdapter.notifyDataSetChanged();
				otherAdapter.setColumnCount(5);
				otherAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tags passed to SerialConstants.writeValue so that the Home and other layouts are stored
	 * separately under the config path.
	 */
	private static class SopSerialConstants {
		private static final String TAG_HOME = "home";
		private static final String TAG_OTHER = "other";
	}

	/**
	 * Joins the entry names in both stored layouts; names are written without escaping, so the
	 * separator must not appear in a resource entry name.
	 */
	private static class SeparatorConstants {
		private static final String ITEM_LAYOUT_SPLIT = ";";
	}
}
