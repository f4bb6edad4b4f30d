/*
 * Drives a history screen with a two-tab pager: a date-grouped expandable list on tab 0, a make
 * list on tab 1, and a grid of vehicle records beside them. Clicks and page changes set the shared
 * query state (searchKey, keyword, selectedModel), reset paging and start a numbered request or
 * loadPage; each request's completion arrives in onTaskDone, which fills the adapters from the
 * inherited vehicles and serialNos lists. setupViews must run first, because it assigns tabStrip
 * before initPagerAndLists uses it and creates gridAdapter, which the handlers then use. A single
 * shared instance is kept in INSTANCE.
 */
package app.history.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.module.history.model.VehicleInfo;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.util.StringUtils;
import app.data.history.HistoryDataStore;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.history.adapter.DateExpandableAdapter;
import app.history.adapter.HistoryPagerAdapter;
import app.history.adapter.MakeListAdapter;
import app.history.adapter.VehicleGridAdapter;
import app.history.model.DtcGroup;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class HistoryFragment2 extends HistoryBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Only getOrCreateInstance assigns this, so getInstance returns null until that has been
     * called once.
     */
    public static HistoryFragment2 INSTANCE;
	public ViewPager viewPager = null;
	public ArrayList<View> pageViews = new ArrayList<View>();
	public HistoryPagerAdapter pagerAdapter = null;
    public PagerSlidingTabStripMatco tabStrip;
    /**
     * 0 is the date tab and any other value is the make tab; onTaskDone uses it to decide whether
     * a 10011 result goes straight to the grid or triggers refreshGridState.
     */
    public int currentPage = 0;

    // 左侧索引栏与右侧列表的权重：收起 / 展开
    public LinearLayout.LayoutParams collapsedIndexParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
    /**
     * Widths split by weight: collapsed gives the index 6 of 31 parts (about 19%), expanded gives
     * it 12 of 37 (about 32%), with the grid at 25 in both.
     */
    public LinearLayout.LayoutParams collapsedGridParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25f);
    public LinearLayout.LayoutParams expandedIndexParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 12f);
    public LinearLayout.LayoutParams expandedGridParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25f);
    /**
     * 标记是否需要在重新载入数据之后更新
     */
    public boolean pendingReload;

	public ExpandableListView groupList;
	public DateExpandableAdapter groupAdapter;
	public ListView makeList;
	public MakeListAdapter makeAdapter;
	public GridView gridView;
	public VehicleGridAdapter gridAdapter;
	
	// [0] 选中的分组，[1] 选中的子项，-1 表示未选中
	public int[] selectedPosition = { -1, -1 };
	/**
	 * Unlike selectedPosition[0], this is not cleared when a group is collapsed; onChildClick
	 * compares against it to decide whether to filter the loaded grid or query again.
	 */
	public int selectedGroup = 0;
	/**
	 * Empty means no child is selected; it must stay non-null because onChildClick calls equals on
	 * it.
	 */
	public String selectedChild = "";
	public String selectedModel;

    public static HistoryFragment2 getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls return the first instance regardless of the context passed, so the context of
     * the first call is the one kept.
     */
    public static HistoryFragment2 getOrCreateInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new HistoryFragment2(context);
        }
        return INSTANCE;
    }

	public HistoryFragment2(Context context) {
		super(context);
	}

	/**
	 * Requires rootView and tabStrip to be set already; the two inflated layouts must have an
	 * ExpandableListView and a ListView as their roots, since pages 0 and 1 are cast to those
	 * types.
	 */
	public final void initPagerAndLists() {
		LayoutInflater mInflater = activity.getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(mInflater.inflate(R.layout.item_history_date_list, null));
		pageViews.add(mInflater.inflate(R.layout.item_history_make_list, null));

		pagerAdapter = new HistoryPagerAdapter(pageViews,
				activity.getString(R.string.onekeyfeedback_car_date),
				activity.getString(R.string.car_make));

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.selectTab(0);
		// 初始化日期列表
		groupAdapter = new DateExpandableAdapter(context, serialNos);
		groupList = (ExpandableListView) pageViews.get(0);
		groupAdapter.bindListView(groupList);
		// A null indicator removes the default expand arrow from each group row.
		groupList.setGroupIndicator(null);
		groupList.setAdapter(groupAdapter);
		// Both listeners are instance field initializers, which run during construction, so they
		// are non-null by the time this method runs.
		groupList.setOnChildClickListener(childClickListener);
		groupList.setOnGroupClickListener(groupClickListener);
		// 初始化车系列表
		makeAdapter = new MakeListAdapter(context);
		makeList = (ListView) pageViews.get(1);
		// 使用iwall主题背景时，需要自己设置列表背景和分割线
		if (!GDApplication.isIwallTheme() && !GDApplication.isIwallDarkTheme()) {
			GDApplication.isDarkMainTheme();
		} else {
			groupList.setBackgroundColor(AppUtils.resolveAttrColor(context, R.attr.ai_left_bg_color));
			groupList.setDivider(context.getResources().getDrawable(AppUtils.resolveAttrResourceId(context, R.attr.setting_item_divider)));
			groupList.setDividerHeight(2);
			makeList.setBackgroundColor(AppUtils.resolveAttrColor(context, R.attr.ai_left_bg_color));
			makeList.setDivider(context.getResources().getDrawable(AppUtils.resolveAttrResourceId(context, R.attr.setting_item_divider)));
			makeList.setDividerHeight(2);
		}
		makeList.setAdapter(makeAdapter);
		makeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 处理快速多次点击和极个别机型双击问题
				if (StringUtils.isFastClick(300L, 20482)) {
					return;
				}
				String text = (String) makeAdapter.getItem(position);
				// Turns the display label back into the UID that rebuildMakeList renamed, so the
				// query keyword matches the stored value.
				if ("MERCEDES".equalsIgnoreCase(text)) {
					text = "BENZ";
				}
				// Tapping the make that is already selected does nothing; a new make resets paging
				// and issues 10013, whose handler in onTaskDone refills the grid.
				if (!text.equals(keyword)) {
					keyword = text;
					makeAdapter.setSelectedPosition(position);
					resetPaging();
					request(10013, false);
				}
			}
		});
	}

	@Override
	public View createContentView() {
		return activity.getLayoutInflater().inflate(R.layout.fragment_history_main_formatco, null);
	}

	/**
	 * 打开所有选中的诊断报告，对话框被取消时停止
	 */
	public boolean deleteSelected() {
		// Deletes from the store every record whose select state is 1 and stops early once
		// dialogCancelled becomes true. It leaves the in-memory vehicles list unchanged and
		// returns true even when cancelled.
		for (int i = 0; i < vehicles.size(); i++) {
			if (dialogCancelled) {
				break;
			}
			if (vehicles.get(i).getSelectState() == 1) {
				HistoryDataStore.getInstance(context).deleteRecord(vehicles.get(i).getVehicleId());
			}
		}
		return true;
	}

	/**
	 * 清除搜索结果
	 */
	public final void clearSearchResults() {
		// Empties both views before request 10010, whose handler reloads the date groups from
		// serialNos and then calls loadPage.
		groupAdapter.updateData(null);
		gridAdapter.setData(null);
		gridAdapter.notifyDataSetChanged();
		request(10010, false);
	}

	public final void refreshGridState() {
		gridAdapter.setData(null);
		gridAdapter.notifyDataSetChanged();
		// With no keyword, or with an empty make list, 10014 rebuilds the make list from all
		// vehicles; otherwise 10013 reloads the grid for the current keyword. For example, keyword
		// "" always gives 10014.
		request(TextUtils.isEmpty(keyword) || makeAdapter.getCount() <= 0 ? 10014 : 10013, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (viewPager != null) {
			// Focus goes to whichever child view sits at that index, if one exists.
			View v = viewPager.getChildAt(position);
			if (v != null) {
				v.requestFocus();
			}
		}
		currentPage = position;
		// Returning to the date tab drops any group selection and reloads the groups; the make tab
		// reloads through refreshGridState.
		if (currentPage == 0) {
			selectedPosition[0] = -1;
			groupAdapter.setSelection(-1, -1);
			clearSearchResults();
		} else {
			refreshGridState();
		}


	}

    /**
     * 日期列表分组点击事件
     */
    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // A second click on the selected group only clears the selection and issues no query.
            // Returning true marks the click as handled, so the list does not expand or collapse
            // the group itself.
            if (selectedPosition[0] == groupPosition) { // 返回所有的
                selectedPosition[0] = -1;
                selectedPosition[1] = -1;
                groupAdapter.setSelection(-1, -1);
            } else {
                selectedGroup = groupPosition;
                selectedPosition[0] = groupPosition;
                selectedPosition[1] = -1;
                groupAdapter.setSelection(groupPosition, -1);
                // The model filter is cleared, so when the new group's 10011 result arrives it is
                // shown unfiltered.
                selectedModel = "";
                resetPaging();
                searchKey = ((DtcGroup) groupAdapter.getGroup(selectedGroup)).getTitle();
                loadPage();
            }
            // Cleared in both branches so that a later child click never matches a stale value and
            // get ignored.
            selectedChild = "";

            return true;
        }
    };

	/** 日期列表子项点击事件 */
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// 处理快速多次点击和极个别机型双击问题
			if (StringUtils.isFastClick(300L, 20481)) {
				return false;
			}

			String child = (String) groupAdapter.getChild(groupPosition, childPosition);
			// A repeat click on the selected child does nothing.
			if (selectedChild.equals(child)) {
				return false;
			} else {//这里点击哪一级item 哪一级item就处于选中状态，上边的就不选中了
				selectedChild = child;
				groupAdapter.setSelection(groupPosition, childPosition);
			}
			searchKey = ((DtcGroup) groupAdapter.getGroup(groupPosition)).getTitle();
			selectedModel = (String) groupAdapter.getChild(groupPosition, childPosition);
			// When the child's group is already loaded, the current grid is filtered by model and
			// no query is made. When it is not, for example a child of group 2 while group 0 is
			// loaded, the group is loaded and the 10011 handler applies the filter through
			// selectedModel, which was set above.
			if (selectedGroup == groupPosition) {
				exitEditMode();
				gridAdapter.filterByModel(selectedModel);
			} else {
				resetPaging();
				selectedGroup = groupPosition;
				loadPage();
			}
			return false;
		}
	};

	/** 当前序列号下命中关键字的车型列表 */
	public ArrayList<String> makeNames = new ArrayList<String>();
	/** 当前类型下命中关键字的车型对应的一个诊断报告实例 */
	public ArrayList<VehicleInfo> makeVehicles = new ArrayList<VehicleInfo>();

	@Override
	public void onTaskDone(int taskId) {
		// Each case finishes one of the numbered requests started elsewhere in this class; unknown
		// ids are ignored.
		switch (taskId) {
		case 10010:
			// Exceptions in this branch are printed and swallowed, so a failure leaves the views
			// as they were.
			try {
				selectedChild = "";
				groupAdapter.updateData(serialNos);
				// With no serial numbers, the delete and select buttons are disabled, the empty
				// tip is shown and the progress dialog is closed here, because no loadPage follows
				// to close it.
				if (serialNos.size() == 0) {
					fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.btn_del), false);
					fragment.resetBottomRightEnableByText(bottomLayout, context.getString(R.string.common_select), false);
					noRecordTip.setVisibility(View.VISIBLE);
					// The grid and make list are cleared only when something is still showing.
					if (vehicles.size() != 0) {
						vehicles.clear();
						gridAdapter.setData(vehicles);
						gridAdapter.notifyDataSetChanged();
						makeNames.clear();
						makeAdapter.notifyDataSetChanged();
					}
					DialogUtils.dismissProgressDialog(context);
				} else {
					noRecordTip.setVisibility(View.GONE);
					// With no group chosen yet, the first group's title becomes the search key, so
					// loadPage always has a key to query.
					if (TextUtils.isEmpty(searchKey)) {
						selectedGroup = 0;
						searchKey = ((DtcGroup) groupAdapter.getGroup(0)).getTitle();
					}
					loadPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10011:
			DialogUtils.dismissProgressDialog(context);
			if (currentPage == 0) {
				gridAdapter.setData(vehicles);
				if (! TextUtils
						.isEmpty(selectedModel)) {
					gridAdapter.filterByModel(selectedModel);
				}

				else {
					gridAdapter.notifyDataSetChanged();
					// An empty, unfiltered result on the date tab calls onSerialChanged, which
					// clears the keys and issues 10010 to rebuild the groups.
					if (vehicles.size() == 0) {
						onSerialChanged(searchKey);
					}
				}
			} else {
				refreshGridState();
			}
			break;
		case 10012:
			groupAdapter.notifyDataSetChanged();
			break;
		case 10013:
			removeTpmsVehicles();
			gridAdapter.setData(vehicles);
			gridAdapter.notifyDataSetChanged();
			// An empty keyword result clears the keyword and the make highlight, then calls
			// refreshGridState, which now requests 10014 because the keyword is empty.
			if (vehicles.size() == 0) {
				noRecordTip.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(keyword)) {
					keyword = "";
					makeAdapter.setSelectedPosition(-1);
					refreshGridState();
				}
			} else {
				noRecordTip.setVisibility(View.GONE);
			}
			break;
		case 10014:
			rebuildMakeList();
			gridAdapter.setData(vehicles);
			gridAdapter.notifyDataSetChanged();
			if (vehicles.size() == 0) {
				noRecordTip.setVisibility(View.VISIBLE);
			} else {
				noRecordTip.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Works only when hiding is enabled, and removes through the iterator so the list can be
	 * changed while it is walked. Every UID must be non-null, because equals is called on it.
	 */
	public final void removeTpmsVehicles() {
		if (GDApplication.isHideTpms()) {
			//当显示所有车型的时候，需要把出现胎压车型过滤掉
			if (vehicles != null && vehicles.size() > 0) {
				Iterator<VehicleInfo> it = vehicles.iterator();
				while (it.hasNext()) {
					VehicleInfo si = it.next();
					if (si.getVehicleUID().equals("TPMS")
							|| si.getVehicleUID().equals("TPMS_HD_DAYUN")) {
						it.remove();
						continue;
					}
				}
			}
		}
	}

	/**
	 * Collects each distinct non-empty UID once, with the first vehicle seen for it, and skips the
	 * two excluded UIDs whether or not hiding is enabled. It shows one UID under a different
	 * display name, which the make click handler turns back.
	 */
	public final void rebuildMakeList() {
		makeNames.clear();
		makeVehicles.clear();
		String last = "";
		for (VehicleInfo ve : vehicles) {
			String make = ve.getVehicleUID();
			if ("BENZ".equalsIgnoreCase(make)) {
				make = "MERCEDES";
			}
			// 不显示重复的和空的
			if (!TextUtils.isEmpty(make) && !make.equals(last) && !makeNames.contains(make)) {
				if ("TPMS".equals(make) || "TPMS_HD_DAYUN".equals(make)) {
					continue;
				}
				last = make;
				makeNames.add(make);
				makeVehicles.add(ve);
			}
		}
		// When hiding is enabled, the excluded records are also removed from vehicles.
		if (GDApplication.isHideTpms() && vehicles != null && vehicles.size() > 0) {
			int total = 0;
			Iterator<VehicleInfo> it = vehicles.iterator();
			while (it.hasNext()) {
				VehicleInfo si = it.next();
				if (si.getVehicleUID().equals("TPMS") || si.getVehicleUID().equals("TPMS_HD_DAYUN")) {
					it.remove();
					total++;
					continue;
				}
			}
			// pendingReload, set by loadLocalData, is consumed once here. The removed count is
			// taken from countMap for serialNos[lastIndex]: a count of 5 with 2 removed becomes 3,
			// and a count of 3 with 3 removed drops that serial entirely. countMap must hold an
			// entry for that serial, since the value is unboxed.
			if (pendingReload) {
				pendingReload = false;
				int undone = countMap.get(serialNos.get(lastIndex));
				undone -= total;
				if (undone == 0) {
					countMap.remove(serialNos.get(lastIndex));
					serialNos.remove(lastIndex);
				} else {
					countMap.put(serialNos.get(lastIndex), undone);
				}
			}
		}

		// Only the names are sorted, after both lists have been built.
		Collections.sort(makeNames);
		makeAdapter.setMakes(makeNames);
		makeAdapter.setVehicles(makeVehicles);
	}

    @Override
    public void prepareSelectMode() {
        // gridAdapter exists only once setupViews has run, hence the null check.
        if (gridAdapter != null) {
            gridAdapter.selectAll();
        }
    }

    @Override
    public void clearSelectionState() {
        if (gridAdapter != null) {
            gridAdapter.unselectAll();
        }
    }

    @Override
    public void resetSelectionUi() {
        if (gridAdapter != null) {
            gridAdapter.unselectAll();
        }
    }

	@Override
    public void setupViews() {
        // tabStrip is assigned before initPagerAndLists further down, which needs it to attach the
        // pager.
        tabStrip = (PagerSlidingTabStripMatco) rootView.findViewById(R.id.card_tabs);
        tabStrip.setShouldExpand(true);
		tabStrip.setOnPageChangeListener(this);
		tabStrip.setIsdividerPaddingShow(false);
		tabStrip.selectTab(0);
		tabStrip.setIndicatorColor(
				AppUtils.resolveAttrColor(context, R.attr.matco_text_color));
		tabStrip.setIndicatorHeight(5);
        tabStrip.setTabTextSizeAndPadding(NetworkUtils.getDimenPixelSize(context, R.dimen.sp_18),
                NetworkUtils.getDimenPixelSize(context, R.dimen.tab_item_padding));
        // The alternate themes use style 1. The dark theme uses style 2 and replaces the 5-pixel
        // indicator set above with a 1-pixel one in a fixed color. Other themes only take the
        // attribute text color.
        if (GDApplication.isIwallTheme() || GDApplication.isIwallDarkTheme()) {
            tabStrip.setStyle(1);
            tabStrip.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            tabStrip.setTextNotSelectColor(
                    AppUtils.resolveAttrColor(context, R.attr.diagnoseMainTextColor));
            tabStrip.setTabBackgroundNormal(AppUtils.resolveAttrResourceId(context, R.attr.tab_item_bg_color));
		} else if (GDApplication.isDarkMainTheme()) {
			tabStrip.setStyle(2);
			tabStrip.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
			tabStrip.setTextNotSelectColor(
					AppUtils.resolveAttrColor(context, R.attr.diagnoseMainTextColor));
			tabStrip.setIndicatorColor(context.getResources().getColor(R.color.color_242424));
			tabStrip.setIndicatorHeight(1);
		} else {
			tabStrip.setTextColor(
					AppUtils.resolveAttrColor(context, R.attr.matco_text_color));
		}
        if (context != null) {
            tabStrip.setTextSize(NetworkUtils.getDimenPixelSize(context, R.dimen.sp_18));
            tabStrip.setTabPaddingLeftRight(NetworkUtils.getDimenPixelSize(context, R.dimen.tab_item_padding));
        }

        initPagerAndLists();
        // The grid adapter starts with no data and is filled from vehicles a few lines later.
        gridAdapter = new VehicleGridAdapter(context, null);
        gridAdapter.setFragment(this);

		gridView = (GridView) rootView.findViewById(R.id.history_gridview);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}

		});
		gridAdapter.setData(vehicles);
		gridAdapter.notifyDataSetChanged();
		if (GDApplication.isDarkMainTheme()) {
        	rootView.findViewById(R.id.history_title).setBackgroundColor(context.getResources().getColor(R.color.padx_main_center_bg));
            ((ImageView)rootView.findViewById(R.id.image_no_record)).setImageResource(R.drawable.no_record_tip);
			rootView.findViewById(R.id.view_index_bg).setBackgroundColor(context.getResources().getColor(R.color.color_242424));
            ((TextView)rootView.findViewById(R.id.tv_device_num)).setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
			((TextView)rootView.findViewById(R.id.tv_history_serial_number_title)).setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
		}
        // This runs after the dark-theme block, so when both apply, the title background set here
        // is the one that stays.
        if (AppUtils.isLightTitleStyle(context)) {
			rootView.findViewById(R.id.history_title).setBackgroundColor(AppUtils.resolveAttrColor(context, R.attr.diagnoseSubTitleBackground));
			((TextView)rootView.findViewById(R.id.tv_device_num)).setTextColor(context.getResources().getColor(com.launch.core.R.color.successful_installation));
			((TextView)rootView.findViewById(R.id.tv_history_serial_number_title)).setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
			((TextView)rootView.findViewById(R.id.tv_spinner_serialNo)).setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
			((TextView)rootView.findViewById(R.id.tv_spinner_serialNo)).setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
	}

	@Override
    public void refreshData() {
		gridView.requestFocus();
		makeList.requestFocus();
		groupList.requestFocus();
		// While the diagnose controller is enabled, the make keyword and its highlight are cleared
		// before reloading.
		if(DiagnoseController.getInstance().isEnabled()) {
		    keyword = "";
            makeAdapter.setSelectedPosition(-1);
        }
		makeAdapter.setMakes(makeNames);
		fragment.setEnableMultitasking(true);
        exitEditMode();
        // Reloads the serial list through the base class, which leads on to the date-group reload
        // handled in onTaskDone.
        loadSerialList();
        refreshStatus();
	}

	@Override
	public void loadLocalData() {
		serialNos = HistoryDataStore.getInstance(context).getSerialNoList(serialNo);
		// This arms the one-time count adjustment made in loadSelectedData or rebuildMakeList,
		// whichever removes excluded records first.
		pendingReload = true;
	}

	/** 展开或收起左侧索引栏 */
	public void setIndexExpanded(boolean expanded) {
		View indexBg = rootView.findViewById(R.id.view_index_bg);
		View grid = rootView.findViewById(R.id.history_gridview);
		// Does nothing if either view is missing from the layout. The same LayoutParams objects
		// are reused on every call.
		if (indexBg != null && grid != null) {
			indexBg.setLayoutParams(expanded ? expandedIndexParams : collapsedIndexParams);
			grid.setLayoutParams(expanded ? expandedGridParams : collapsedGridParams);
		}
	}

	@Override
	public void loadSelectedData() {
        // Queries by the current group title and serial number. The pruning below matches
        // rebuildMakeList, but here pendingReload is consumed only when the query returned
        // records.
        vehicles = HistoryDataStore.getInstance(context).queryVehicles(searchKey, serialNo, false);
		if (GDApplication.isHideTpms()) {
			//当显示所有车型的时候，需要把出现胎压车型过滤掉
			if (vehicles != null && vehicles.size() > 0) {
				Iterator<VehicleInfo> it = vehicles.iterator();
				int total = 0;
				while (it.hasNext()) {
					VehicleInfo si = it.next();
					if (si.getVehicleUID().equals("TPMS") || si.getVehicleUID().equals("TPMS_HD_DAYUN")) {
						it.remove();
						total++;
						continue;
					}
				}
				if (pendingReload) {
					pendingReload = false;
					int undone = countMap.get(serialNos.get(lastIndex));
					undone -= total;
					if (undone == 0) {
						countMap.remove(serialNos.get(lastIndex));
						serialNos.remove(lastIndex);
					} else {
						countMap.put(serialNos.get(lastIndex), undone);
					}
				}
			}
		}
	}

	@Override
	public void reloadAfterSerialChange() {
		// Clears the groups, grid and make names, then issues 10010 to rebuild everything from the
		// store.
		groupAdapter.updateData(null);
		gridAdapter.setData(null);
		makeNames.clear();
		makeAdapter.setMakes(makeNames);
		gridAdapter.notifyDataSetChanged();
		request(10010, false);
	}

	@Override
	public void onSerialChanged(String ret) {
	    // Clearing searchKey makes the 10010 handler fall back to the first group.
	    searchKey = "";
	    selectedModel = "";
        groupAdapter.clearSelection();
		groupList.clearChoices();
		reloadAfterSerialChange();
	}

	@Override
	public void onSerialUpdated() {
	    searchKey = "";
	    selectedModel = "";
	    keyword = "";
	    groupAdapter.clearSelection();
        makeAdapter.clearData();
        makeAdapter.notifyDataSetChanged();
		groupList.clearChoices();
	}

	@Override
	public boolean isSelectEnabled() {
		// Returns true only when no item in the grid has select state 0, so an empty list gives
		// true. It also records the result in editing, which is left unchanged when the adapter or
		// its data is null.
		if (gridAdapter != null && gridAdapter.getData() != null) {
			for (int i = 0; i < gridAdapter.getData().size(); i++) {
				if (gridAdapter.getData().get(i).getSelectState() == 0) {
					return (editing = false);
				}
			}
			return (editing = true);
		}
		return false;
	}
}
