/*
 * Builds and drives a toolbox screen: a grid of tool buttons that launch diagnostic tools,
 * companion apps or sub-menus. onActivityCreated turns the bundle's "type" string into one of
 * three mode flags. Each onResume sets the title, then calls loadTools, clearRows and buildRows.
 * loadTools reads tool records from ToolRegistry and install states, hides entries per product
 * edition, and appends HomeItemBuilder entries to toolItems in display order. buildRows splits
 * those entries into LinearLayout rows inside container, and every button click comes back through
 * dispatchToolClick to openTool. openTool matches the clicked label text against string resources
 * to pick a launch path, so loadTools must run before any row building.
 */
package com.renvenix.x431pro.activity.tools;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.SystemAppTools;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.util.NetworkUtils;
import app.core.pro.module.tpms.TpmsManager;
import app.home.HomeMenuController;
import common.modules.app.home.analyzer.can.CanAnalyzerFlags;
import app.tool.home.ToolRegistry;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.tools.stats.PageTracker;
import app.main.core.widget.ButtonBuilder;
import app.core.pro.widget.HomeItemBuilder;
import app.util.StringUtils;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import app.core.common.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具箱页面
 *
 */
public class ToolsFragmentNewUI extends BaseFragment {
	/**
	 * 每行按钮数
	 */
	public int columnCount = 5;
	/**
	 * Column count used instead of columnCount when StringUtils.isTablet reports a non-tablet
	 * device; buildRows applies it only to a local copy, so the tablet value is kept.
	 */
	public int phoneColumns = 3;
	/**
	 * Minimum number of rows buildRows keeps in container on tablets; when there are too few
	 * tools, empty rows are appended up to this count.
	 */
	public int rowCount = 3;
	/**
	 * Minimum row count on non-tablet devices, swapped in by buildRows in the same way as
	 * phoneColumns.
	 */
	public int phoneRowCount = 5;
	/**
	 * 按钮容器
	 */
	public LinearLayout container;
	/**
	 * 普通按钮
	 */
	public List<HomeItemBuilder> toolItems;
	/**
	 * 每行按钮
	 */
	public List<HomeItemBuilder> rowItems;
	/**
	 * 当前行
	 */
	public LinearLayout currentRow;
	/**
	 * 每行布局参数
	 */
	public LinearLayout.LayoutParams rowParams;

	/**
	 * 当包的Value为true时，在工具箱中显示
	 */
	public Map<String, Boolean> packageEnabled;
	/**
	 * Install states of four separate tool apps, filled only in new-energy or electric-vehicle
	 * mode and emptied again on blue-theme editions. The new-energy branch of loadTools reads only
	 * this map, so an empty map means none of those four items are added.
	 */
	public Map<String, Boolean> extraEnabled;


	/**
	 * ID为key的工具信息
	 */
	public SparseArray<ToolBaseDataInfo> toolInfos;

	/**
	 * Set to true by onActivityCreated when the bundle "type" is "0", and never set back to false
	 * here. It switches loadTools to the new-energy branch and keeps the generic oscilloscope and
	 * multimeter labels in openTool from opening their sub-menus.
	 */
	public boolean electricVehicleMode;

	/**
	 * Set when the bundle "type" is "1"; makes loadTools put a TPMS button and an ADAS button
	 * ahead of every other item.
	 */
	public boolean extensionMode;
	/**
	 * Set when the bundle "type" is "2"; loadTools then shows only the two builder-made items (ids
	 * 86 and 87), plus any extension items added before them.
	 */
	public boolean onlineSupportMode;

	/**
	 * 点击事件响应
	 */
	public final void openTool(View view) {
		// Dispatch relies only on the clicked view's R.id.text label, compared case-insensitively
		// with localized strings. A new button therefore needs a matching branch here, and its
		// title must equal one of these strings. Branches are tried top to bottom, so with
		// electricVehicleMode true the generic oscilloscope label skips its branch and matches no
		// later one. A label that matches nothing does nothing.
		TextView tvName = (TextView) view.findViewById(R.id.text);
		String title = tvName.getText().toString();
		// Key 524288 is the same registry key loadTools uses to read the endoscope package from
		// toolInfos.
		if (getString(R.string.tool_item_name_endoscope).equalsIgnoreCase(tvName.getText().toString())) {
			// 内窥镜
			ToolRegistry.getInstance().launchTool(mContext, 524288);

		} else if (getString(R.string.tool_item_name_oscillograph).equalsIgnoreCase(tvName.getText().toString()) && !electricVehicleMode) {
			// 示波器
			String packageName = toolInfos.get(262144).getPkgeName();
			// The single oscilloscope button stands for several installed scope apps, so it opens
			// ToolsSecondFragment with the on-board scope package and lets that sub-menu offer the
			// choices.
			Bundle bundle = new Bundle();
			bundle.putString("packageName", packageName);
			replaceFragment(ToolsSecondFragment.class.getName(), bundle);

		} else if (getString(R.string.oscilloscope_name2).equalsIgnoreCase(tvName.getText().toString())) {
			// With the second-level menu setting on, this button opens the sub-menu with a fixed
			// package name; otherwise it launches registry key 25165824, the key loadTools uses
			// for the external scope item.
			if (NetworkUtils.useSecondLevelMenu()) {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", "com.micsig.tbook.tbookscope");
				replaceFragment(ToolsSecondFragment.class.getName(), bundle);
			} else {
				ToolRegistry.getInstance().launchTool(mContext, 25165824);
			}

		} else if (getString(R.string.oscilloscope_name3).equalsIgnoreCase(tvName.getText().toString())) {
			// Integer.MIN_VALUE is the registry key that loadTools uses for the item shown when
			// the "com.renvenix.scope" package is enabled.
			ToolRegistry.getInstance().launchTool(mContext, Integer.MIN_VALUE);

		} else if (getString(R.string.oscilloscope_name1).equalsIgnoreCase(tvName.getText().toString())) {
			// 万用示波器
			ToolRegistry.getInstance().launchTool(mContext, 262144);

		} else if (getString(R.string.tool_item_name_ignitionanalysis).equalsIgnoreCase(tvName.getText().toString())) {
			// 点火分析
			ToolRegistry.getInstance().launchTool(mContext, 16777216);

		} else if (getString(R.string.tool_item_name_sensor).equalsIgnoreCase(title) || getString(R.string.sensor_eurov3).equalsIgnoreCase(title)) {
			// 信号发生器
			String packageName = toolInfos.get(2097152).getPkgeName();
			// Editions that use a second activity get ToolsSecondActivity started with the same
			// "packageName" extra; all others swap in ToolsSecondFragment in place. Both receive
			// the sensor package read from toolInfos key 2097152.
			if (GDApplication.usesSecondActivity()) {
				Intent intent = new Intent(mContext, ToolsSecondActivity.class);
				intent.putExtra("packageName", packageName);
				mContext.startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				replaceFragment(ToolsSecondFragment.class.getName(), bundle);
			}
		} else if (getString(R.string.sensor_name1).equalsIgnoreCase(tvName.getText().toString())) {
			// 主机异型信号发生器
			ToolRegistry.getInstance().launchTool(mContext, 2097152);

		} else if (getString(R.string.sensor_name2).equalsIgnoreCase(tvName.getText().toString())) {
			// 外接信号发生器
			if (NetworkUtils.useSecondLevelMenu()) {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", "com.renvenix.signal");
				replaceFragment(ToolsSecondFragment.class.getName(), bundle);
			} else {
				ToolRegistry.getInstance().launchTool(mContext, 6291456);
			}

		} else if (getString(R.string.tool_item_name_multimeter).equalsIgnoreCase(title) && !electricVehicleMode) {
			// 万用表
			String packageName = "com.renvenix.multimeter.MultimeterActivity";
			// Unlike the other combined buttons, the multimeter sub-menu gets a fixed string
			// instead of a package read from toolInfos.
			if (GDApplication.usesSecondActivity()) {
				Intent intent = new Intent(mContext, ToolsSecondActivity.class);
				intent.putExtra("packageName", packageName);
				mContext.startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				replaceFragment(ToolsSecondFragment.class.getName(), bundle);
			}
		} else if (getString(R.string.multimeter_name1).equalsIgnoreCase(tvName.getText().toString())) {
			// 主机万用表
			ToolRegistry.getInstance().launchTool(mContext, 4194304);

		} else if (getString(R.string.multimeter_name2).equalsIgnoreCase(tvName.getText().toString())) {
			// 外接万用表
			ToolRegistry.getInstance().launchTool(mContext, 12582912);

		} else if (getString(R.string.tool_item_name_battery_detection).equalsIgnoreCase(tvName.getText().toString())) {
			// 电池检测
			String packageName = toolInfos.get(8388608).getPkgeName();
			// New-energy, electric-vehicle and toolbox-icon editions skip the sub-menu and launch
			// key 50331648, the same key the bst360 branch uses. The packageName read just above
			// is then unused.
			if (GDApplication.isNewEnergyEdition() || electricVehicleMode || AppUtils.isToolboxIconEdition(mContext) || AppUtils.isToolboxIconProEdition(mContext) || AppUtils.isToolboxIconLiteEdition(mContext)) {
				ToolRegistry.getInstance().launchTool(mContext, 50331648);
			} else if (GDApplication.usesSecondActivity()) {
				Intent intent = new Intent(mContext, ToolsSecondActivity.class);
				intent.putExtra("packageName", packageName);
				mContext.startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				replaceFragment(ToolsSecondFragment.class.getName(), bundle);
			}
		} else if (getString(R.string.hv_battery_diagnose).equalsIgnoreCase(tvName.getText().toString())) {
			// 高压电池诊断
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			// High-voltage battery diagnosis is delegated to HomeMenuController, and
			// startIfPermitted decides whether it actually opens.
			controller.startIfPermitted();

		} else if (getString(R.string.battery_name1).equalsIgnoreCase(tvName.getText().toString())) {
			// 内置电池检测仪
			ToolRegistry.getInstance().launchTool(mContext, 8388608);

		} else if (getString(R.string.battery_name2).equalsIgnoreCase(tvName.getText().toString())) {
			// 蓝牙电池检测仪
			ToolRegistry.getInstance().launchTool(mContext, 3145728);

		} else if (getString(R.string.tool_item_name_browser).equalsIgnoreCase(tvName.getText().toString())) {
			// 浏览器
			ToolRegistry.getInstance().launchTool(mContext, 8192);

		} else if (getString(R.string.tool_item_name_photograph).equalsIgnoreCase(tvName.getText().toString())) {
			// 照相机
			ToolRegistry.getInstance().launchTool(mContext, 1048576);

		} else if (getString(R.string.battery_name3).equalsIgnoreCase(tvName.getText().toString())) {
			// The bst360 app must be installed. If it is not, a tip naming the tool is shown and
			// the method returns before any navigation.
			String packageName = "com.renvenix.bst360";
			if (!AppUtils.isAppInstalled(mContext, packageName)) {
				AppUtils.showAppTip(getActivity(), getString(R.string.battery_name3));
				return;
			}
			// Once the app is installed, the second-level menu setting chooses between the
			// sub-menu and a direct launch of key 50331648.
			if (NetworkUtils.useSecondLevelMenu()) {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", packageName);
				replaceFragment(ToolsSecondFragment.class.getName(), bundle);
			} else {
				ToolRegistry.getInstance().launchTool(mContext, 50331648);
			}
		} else  if (getString(R.string.current_clamp_name).equalsIgnoreCase(title) || getString(R.string.current_clamp_eurov3).equalsIgnoreCase(title)|| getString(R.string.hv_current_clamp).equalsIgnoreCase(title)) {
			// 电流钳
			ToolRegistry.getInstance().launchTool(mContext, 805306368);
		}
		else if (getString(R.string.oscilloscope_newenery).equalsIgnoreCase(title) || getString(R.string.hv_oscilloscope).equalsIgnoreCase(title) || getString(R.string.oscilloscope_newenery_eurov3).equalsIgnoreCase(title)) {
			// Three label variants (new-energy, high-voltage and EuroV3) share key -1073741824,
			// which loadTools also uses when it adds the external oscilloscope item.
			ToolRegistry.getInstance().launchTool(mContext, -1073741824);
		} else if (getString(R.string.tool_item_name_multimeter_newenery).equalsIgnoreCase(title) || getString(R.string.hv_multimeter).equalsIgnoreCase(title) || getString(R.string.multimeter_newenery_eurov3).equalsIgnoreCase(title)) {
			// Key 1610612736 matches the external multimeter items loadTools creates, for all
			// three label variants.
			ToolRegistry.getInstance().launchTool(mContext, 1610612736);
		} else if (getString(R.string.tire_pressure_diag).equalsIgnoreCase(tvName.getText().toString()) || getString(R.string.tire_pressure_diag_eurotabiii).equals(tvName.getText().toString()) || getString(R.string.tire_pressure_diag_tpms_wand).equals(tvName.getText().toString())) {
			// The from-toolbox flag is set on the TpmsManager singleton before the controller
			// opens the tool, so the TPMS code can tell where it was started from.
			TpmsManager.getInstance(mContext).setFromToolbox(true);
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			controller.openTpmsToolFirst();
		} else if (getString(R.string.applications_Immobilizer).equalsIgnoreCase(tvName.getText().toString())) {
			// Two gates run in order, the expired serial and then the discontinued diagnose check.
			// Either one returns without opening anything, presumably after the controller has
			// shown its own message.
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			if (controller.isSerialExpired()) {
				return;
			}
			if (new HomeMenuController((BaseActivity) getActivity()).checkDiagnoseDiscontinued()) {
				return;
			}
			// When IMMO programming is available, the diagnose module is opened with the
			// "IMMO_PROG" identifier and 0. Otherwise a tip keyed "RESETPROG" is shown.
			if (AppUtils.isImmoProgAvailable(mainActivity)) {
				DiagnoseController.getInstance().openDiagnoseModule(getActivity(), "IMMO_PROG", 0);
			} else {
				AppUtils.showAppTip(getActivity(), "RESETPROG");
			}
		} else if (getString(R.string.cat_601s).equalsIgnoreCase(tvName.getText().toString())) {
			// The CAT 601S item is added by loadTools whether or not the app is installed, so
			// installation is checked here on click.
			if (!AppUtils.isAppInstalled(mContext, "com.smartsafe.cat601s")) {
				AppUtils.showAppTip(getActivity(), getString(R.string.cat_601s));
				return;
			}
			Intent intent = new Intent();
			// The app is started through an explicit component and ACTION_MAIN instead of a
			// registry key, because it is not a registry tool.
			ComponentName cn = new ComponentName("com.smartsafe.cat601s", "com.smartsafe.cat601s.WelcomeActivity");
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_MAIN);
			mContext.startActivity(intent);
		} else if (getString(R.string.home_adas_diag_text).equalsIgnoreCase(tvName.getText().toString())) {
			// adas诊断
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			// ADAS, key programming, online service and feedback are all opened through a fresh
			// HomeMenuController bound to the hosting BaseActivity.
			controller.openAdas();
		} else if (getString(R.string.key_program).equalsIgnoreCase(tvName.getText().toString()) || getString(R.string.key_program_euro).equalsIgnoreCase(tvName.getText().toString())) {
			// 钥匙编程
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			controller.openKeyProgrammer();
		} else if (getString(R.string.mine_customer_service_title).equalsIgnoreCase(tvName.getText().toString())) {
			// 在线客服
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			controller.openOnlineService();
		} else if (getString(com.launch.core.R.string.setting_onekey_feedback_txt).equalsIgnoreCase(tvName.getText().toString())) {
			// 一键反馈
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			controller.openFeedback();
		} else if (getString(R.string.can_analyzer).equalsIgnoreCase(tvName.getText().toString())) {
			// can分析
			CanAnalyzerFlags.fromToolbox = true;
			HomeMenuController controller = new HomeMenuController((BaseActivity) getActivity());
			controller.openCanAnalyzer();
		} else if (getString(R.string.es200_insulation_eurov3).equalsIgnoreCase(title) || getString(R.string.es200_insulation_common).equalsIgnoreCase(title)) {
			// ES200绝缘测试仪
			ToolRegistry.getInstance().launchTool(mContext, 20);
		}else if(getString(R.string.immo_text).equalsIgnoreCase(title)){
			// The immo text button reuses ToolsSecondFragment and passes the fixed value
			// "name_immo_eurotabiii" as its "packageName".
			Bundle bundle = new Bundle();
			bundle.putString("packageName", "name_immo_eurotabiii");
			replaceFragment(ToolsSecondFragment.class.getName(), bundle);
		} else if (getString(R.string.tool_item_name_voltage_monitor).equalsIgnoreCase(title)) {
			// 电压监测
			ToolRegistry.getInstance().launchTool(mContext, 80);
		} else if (getString(R.string.tool_item_name_tire_tread_examiner).equalsIgnoreCase(title)) {
			// 胎纹检测仪
			ToolRegistry.getInstance().launchTool(mContext, 160);
		}
	}

	/**
	 * 点击事件响应
	 */
	public static void dispatchToolClick(ToolsFragmentNewUI fragment, View v) {
		// Every listener created in buildRows funnels through here to openTool and ignores the
		// item key, so identifying a button depends only on its label.
		fragment.openTool(v);
	}

	/**
	 * 构造按钮
	 */
	public final void buildRows() {
		// Local copies let the non-tablet override below leave the fields alone, so columnCount as
		// set by updateColumnCount survives for later rebuilds.
		int columnCount = this.columnCount;
		int rowCount = this.rowCount;
		//手机上显示效果缩减
		if (!StringUtils.isTablet(mContext)){
			columnCount = phoneColumns;
			rowCount = phoneRowCount;
		}
		// A new row starts whenever i is a multiple of columnCount. For example, 7 items in 3
		// columns start rows at i = 0, 3 and 6. Rows holding items 0–2 and 3–5 are filled inside
		// the loop, and item 6 is left in a partial row for the padding step.
		int toolSize = toolItems.size();
		for (int i = 0; i < toolSize; i++) {
			if (i % columnCount == 0) {
				// Each row is added to container as soon as it is created, before its buttons
				// exist, and later hand-offs fill currentRow in place.
				currentRow = new LinearLayout(mContext);
				currentRow.setLayoutParams(rowParams);
				container.addView(currentRow);
				rowItems = new ArrayList<HomeItemBuilder>();
			}
			rowItems.add(toolItems.get(i));
			// A row is handed to ButtonBuilder only when it is full. EuroV3 editions use
			// fillEuroV3Row and all others addItems, and both get a listener that routes clicks to
			// dispatchToolClick.
			if (rowItems.size() == columnCount) {
				if (GDApplication.isEuroV3()) {
					ButtonBuilder.fillEuroV3Row((BaseActivity) getActivity(), rowItems, currentRow, new ButtonBuilder.ItemClickListener() {
						@Override
						public void onItemClick(int key, View view) {
							dispatchToolClick(ToolsFragmentNewUI.this, view);
						}
					});
				} else {
					ButtonBuilder.addItems((BaseActivity) getActivity(), rowItems, currentRow, new ButtonBuilder.ItemClickListener() {
						@Override
						public void onItemClick(int key, View view) {
							dispatchToolClick(ToolsFragmentNewUI.this, view);
						}
					});
				}

			}

		}
		// 补齐最后一行的空位
		if (rowItems != null && rowItems.size() < columnCount) {
			int size = rowItems.size();
			for (int j = size; j < columnCount; j++) {
				// Spacers are also HomeItemBuilder entries; they live only in rowItems and never
				// in toolItems.
				HomeItemBuilder build = ButtonBuilder.createSpacer(mContext, columnCount);
				rowItems.add(build);
			}
			if (GDApplication.isEuroV3()) {
				ButtonBuilder.fillEuroV3Row((BaseActivity) getActivity(), rowItems, currentRow, new ButtonBuilder.ItemClickListener() {

					@Override
					public void onItemClick(int key, View view) {
						dispatchToolClick(ToolsFragmentNewUI.this, view);

					}
				});
			} else {
				ButtonBuilder.addItems((BaseActivity) getActivity(), rowItems, currentRow, new ButtonBuilder.ItemClickListener() {

					@Override
					public void onItemClick(int key, View view) {
						dispatchToolClick(ToolsFragmentNewUI.this, view);

					}
				});
			}

		}
		// Appends empty rows with the same weighted rowParams until container holds rowCount rows.
		// For example, 4 tools with 5 columns on a tablet make 1 row, and 2 empty rows follow.
		int rowChildCount = container.getChildCount();
		if (rowChildCount < rowCount) {
			for (int i = rowChildCount; i < rowCount; i++) {
				currentRow = new LinearLayout(mContext);
				currentRow.setLayoutParams(rowParams);
				container.addView(currentRow);
			}
		}
	}

	/**
	 * 加载工具箱工具及其他应用
	 */
	public final void loadTools() {
		// Fresh maps and a fresh list on every call mean repeated onResume calls rebuild the item
		// list instead of appending to the previous one.
		packageEnabled = new HashMap<String, Boolean>();
		extraEnabled = new HashMap<String, Boolean>();
		toolItems = new ArrayList<HomeItemBuilder>();
		resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
		// The container is looked up through the activity rather than the fragment view. buildRows
		// and clearRows depend on this assignment, so loadTools has to run first.
		container = (LinearLayout) getActivity().findViewById(R.id.container);
		if (NetworkUtils.usesMainBackground(mContext)) {
			container.setBackgroundResource(R.drawable.main_bg);
		}

		if (GDApplication.isEuroV3()) {
			// EuroV3 editions get a uniform 20-pixel padding around the grid; the value is raw
			// pixels, not scaled.
			container.setPadding(20, 20, 20, 20);
		}

		// 加载所有工具
		toolInfos = ToolRegistry.getInstance().getTools(mContext);
		// 设置每行的布局参数
		rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		
		toolItems.clear();
		
		// Each of these eleven keys must be present in toolInfos, since getPkgeName is called on
		// the result without a null check.
		String packageName_scope = toolInfos.get(262144).getPkgeName();
		String packageName_extScope = toolInfos.get(25165824).getPkgeName();
		String packageName_sensor = toolInfos.get(2097152).getPkgeName();
		String packageName_extSensor = toolInfos.get(6291456).getPkgeName();
		String packageName_mut = toolInfos.get(4194304).getPkgeName();
		String packageName_extMut = toolInfos.get(12582912).getPkgeName();
		String packageName_battery = toolInfos.get(8388608).getPkgeName();
		String packageName_btBattery = toolInfos.get(3145728).getPkgeName();
		String packageName_endoscope = toolInfos.get(524288).getPkgeName();
		String packageName_browser = toolInfos.get(8192).getPkgeName();
		String packageName_photograph = toolInfos.get(1048576).getPkgeName();

		// Chooses between the two top-level branches below: false builds the normal toolbox, and
		// true builds the new-energy list from extraEnabled.
		boolean isNewEnergy = GDApplication.isNewEnergyEdition() || electricVehicleMode;
		if (isNewEnergy) {
			extraEnabled = AppUtils.getInstallStates(mContext, "com.renvenix.xxoscilloscope", "com.renvenix.multimeter", "com.renvenix.currentclamp", "com.renvenix.bst360");
		}
		if (GDApplication.isBlueThemeEdition()){
			// Emptying extraEnabled makes every extraEnabled.get in the new-energy branch return
			// null, so blue-theme editions get none of those four app buttons.
			extraEnabled.clear();
		}

		// Install states for fifteen package names, covering on-board and external tools, battery
		// testers, endoscope, key programming, ES200, voltage monitor and tread examiner. Several
		// later checks call booleanValue without a null guard, so they rely on this map having an
		// entry for each name.
		packageEnabled = AppUtils.getInstallStates(mContext, packageName_scope, packageName_extScope, "com.renvenix.scope", packageName_sensor, packageName_mut, packageName_battery, packageName_btBattery, "com.renvenix.bst360",
				packageName_endoscope, packageName_extSensor, packageName_extMut, "com.xhorse.assembly", "com.newchip.salaunch.insulationtester", "com.ss.voltagemonitor", "com.smartsafe.ismartttm600");
		// Edition overrides write false instead of removing keys, so entries stay present for the
		// unguarded reads later while the matching buttons are hidden.
		if (AppUtils.isCompactToolEdition(mContext)) {
			packageEnabled.put(packageName_scope, false);
			packageEnabled.put(packageName_extScope, false);
			packageEnabled.put("com.renvenix.scope", false);
			packageEnabled.put(packageName_sensor, false);
			packageEnabled.put(packageName_extSensor, false);
			packageEnabled.put(packageName_mut, false);
			packageEnabled.put(packageName_extMut, false);
		}
		// Reduced-tool editions also hide both battery testers, on top of the scope, sensor and
		// multimeter set.
		if (AppUtils.isReducedToolEdition(mContext)) {
			packageEnabled.put(packageName_scope, false);
			packageEnabled.put(packageName_extScope, false);
			packageEnabled.put("com.renvenix.scope", false);
			packageEnabled.put(packageName_sensor, false);
			packageEnabled.put(packageName_extSensor, false);
			packageEnabled.put(packageName_battery, false);
			packageEnabled.put(packageName_btBattery, false);
			packageEnabled.put(packageName_mut, false);
			packageEnabled.put(packageName_extMut, false);
		}
		// 隐藏示波器等部分
		if (AppUtils.isImmoTextEdition(mContext)) {
			packageEnabled.put(packageName_scope, false);
			packageEnabled.put(packageName_extScope, false);
			packageEnabled.put("com.renvenix.scope", false);
			packageEnabled.put(packageName_sensor, false);
			packageEnabled.put(packageName_extSensor, false);
			packageEnabled.put(packageName_mut, false);
			packageEnabled.put(packageName_extMut, false);
		}
		// Browser-tool editions hide all three battery testers but keep the other tools.
		if(AppUtils.isBrowserToolEdition(mContext)){
			packageEnabled.put(packageName_battery, false);
			packageEnabled.put(packageName_btBattery, false);
			packageEnabled.put("com.renvenix.bst360", false);
		}
		// Toolbox-icon editions hide the scope, sensor and multimeter families plus key
		// programming and the insulation tester. ADAS and TPMS buttons are added at once, so they
		// come first in the grid.
		if(AppUtils.isToolboxIconEdition(mContext)||AppUtils.isToolboxIconLiteEdition(mContext)||AppUtils.isToolboxIconProEdition(mContext)){
			packageEnabled.put(packageName_scope, false);
			packageEnabled.put(packageName_extScope, false);
			packageEnabled.put("com.renvenix.scope", false);
			packageEnabled.put(packageName_sensor, false);
			packageEnabled.put(packageName_extSensor, false);
			packageEnabled.put(packageName_mut, false);
			packageEnabled.put(packageName_extMut, false);
			packageEnabled.put("com.xhorse.assembly", false);
			packageEnabled.put("com.newchip.salaunch.insulationtester", false);
			toolItems.add(new HomeItemBuilder(getActivity()).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_adas)).setTitle(R.string.adas).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
			toolItems.add(new HomeItemBuilder(mContext).setIcon(mContext.getResources().getIdentifier("toolbox_tire_diag_icon", "drawable", mContext.getPackageName())).setTitle(R.string.tire_pressure_diag_tpms_wand).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
		}
		// Extension-mode buttons are added before any branch below, so they lead the grid. The
		// TPMS button carries its own listener, which calls openTpms.
		if (extensionMode) {

			if(GDApplication.isTpmsModuleEnabled()){
				toolItems.add(ButtonBuilder.create(getActivity(), 85).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).setOnItemClickListener(v -> {
					openTpms(v);
				}));
			}

			toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_adas_diag).setTitle(R.string.adas).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));

		}
		if (!isNewEnergy) {
			// Online-support mode shows only two builder-made items (ids 86 and 87) and skips
			// every tool check below.
			if (onlineSupportMode) {
				toolItems.add(ButtonBuilder.create(getActivity(), 86).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				toolItems.add(ButtonBuilder.create(getActivity(), 87).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
			} else if (AppUtils.isBrowserOnlyEdition(mContext)) {
				// 浏览器
				packageEnabled = new HashMap<String, Boolean>();
				packageEnabled.put(packageName_browser, true);
				packageEnabled.put(packageName_photograph, true);
				toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_browser).setTitle(R.string.tool_item_name_browser).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				// 照相机
				if (SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d")) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_photograph).setTitle(R.string.tool_item_name_photograph).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}

			} else if (GDApplication.isEuroV3()) {
				// 示波器
				if (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get(packageName_extScope) != null
						&& packageEnabled.get(packageName_extScope).booleanValue() || packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue()
						&& packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue() || packageEnabled.get("com.renvenix.scope") != null
						&& packageEnabled.get("com.renvenix.scope").booleanValue() && packageEnabled.get(packageName_extScope) != null && packageEnabled.get(packageName_extScope).booleanValue()
						|| packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get(packageName_extScope) != null
						&& packageEnabled.get(packageName_extScope).booleanValue() && packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue()) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.eurov3_oscilloscope_normal).setTitle(R.string.tool_item_name_oscillograph).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 传感器
				if (packageEnabled.get(packageName_sensor) != null && packageEnabled.get(packageName_sensor).booleanValue() || packageEnabled.get(packageName_extSensor) != null
						&& packageEnabled.get(packageName_extSensor).booleanValue()) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.eurov3_sensor_normal).setTitle(R.string.sensor_eurov3).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 万用表
				if (packageEnabled.get(packageName_mut) != null && packageEnabled.get(packageName_mut).booleanValue() || packageEnabled.get(packageName_extMut) != null
						&& packageEnabled.get(packageName_extMut).booleanValue()) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.eurov3_multimeter_normal).setTitle(R.string.tool_item_name_multimeter).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// immo
				toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_icon_prog3).setTitle(R.string.applications_Immobilizer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));

				// 加入keyprogramming
				if (packageEnabled.get("com.xhorse.assembly") != null&&packageEnabled.get("com.xhorse.assembly").booleanValue()) {
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_key_programming).setTitle(R.string.key_program).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}

				// A separate install query covers the new-energy apps. The three found enabled are
				// also marked true in packageEnabled, which the insulation tester is not.
				Map<String,Boolean> appInstallMap = AppUtils.getInstallStates(mContext,"com.renvenix.xxoscilloscope", "com.renvenix.multimeter", "com.renvenix.currentclamp","com.newchip.salaunch.insulationtester" );
				if (appInstallMap.get("com.renvenix.xxoscilloscope") != null && appInstallMap.get("com.renvenix.xxoscilloscope").booleanValue()) {
					packageEnabled.put("com.renvenix.xxoscilloscope",true);
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_tools_oscilloscope_newenery).setTitle(R.string.oscilloscope_newenery_eurov3).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				//外接万用表
				if (appInstallMap.get("com.renvenix.multimeter") != null && appInstallMap.get("com.renvenix.multimeter").booleanValue()) {
					packageEnabled.put("com.renvenix.multimeter",true);
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_tools_multimeter_newenery).setTitle(R.string.multimeter_newenery_eurov3).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				//ES200
				if (appInstallMap.get("com.newchip.salaunch.insulationtester") != null && appInstallMap.get("com.newchip.salaunch.insulationtester").booleanValue()) {
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_es200_insulation_tester).setTitle(R.string.es200_insulation_eurov3).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				//电流钳
				if (appInstallMap.get("com.renvenix.currentclamp") != null && appInstallMap.get("com.renvenix.currentclamp").booleanValue()) {
					packageEnabled.put("com.renvenix.currentclamp",true);
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_current_clamp).setTitle(R.string.current_clamp_eurov3).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 电池检测
				if (packageEnabled.get("com.renvenix.bst360") != null && packageEnabled.get("com.renvenix.bst360").booleanValue()) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.eurov3_batterycheck_normal).setTitle(R.string.tool_item_name_battery_detection).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 内窥镜
				if (packageEnabled.get(packageName_endoscope) != null && packageEnabled.get(packageName_endoscope).booleanValue()) {
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_endoscopy_normal).setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1.0f, (int) mContext.getResources()
							.getDimension(R.dimen.home_page_item_margin_value)));
				}
				// EuroV3 always ends its list with TPMS and ADAS buttons, whatever is installed.
				toolItems.add(new HomeItemBuilder(mContext)
						.setIcon(R.drawable.eurov3_tpms_img)
						.setTitle(R.string.tire_pressure_diag)
						.setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				// adas
				toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.home_page_adas_diag)
				.setTitle(R.string.home_adas_diag_text).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
			} else if (AppUtils.isSplitScreenEdition(mContext) || AppUtils.isCompactToolEdition(mContext)) {
				// 示波器与万用表
				if ((packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get(packageName_extScope).booleanValue()) || (packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get("com.renvenix.scope").booleanValue())
						|| (packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue() && packageEnabled.get(packageName_extScope) != null
								&& packageEnabled.get(packageName_extScope).booleanValue())
						|| (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get(packageName_extScope) != null
								&& packageEnabled.get(packageName_extScope).booleanValue() && packageEnabled.get("com.renvenix.scope") != null
								&& packageEnabled.get("com.renvenix.scope").booleanValue())) {
					toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 262144));
				} else {
					if (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue()) {
						toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_multimeter_old).setTitle(R.string.oscilloscope_name1).setWeightAndMargin(1.0f,
								(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}
					if (packageEnabled.get(packageName_extScope) != null && packageEnabled.get(packageName_extScope).booleanValue()) {
						toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 25165824));
					}
					if (packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue()) {
						toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), Integer.MIN_VALUE));
					}
				}
				// 外接信号发生器
				if (packageEnabled.get(packageName_extSensor).booleanValue()) {
					// Blue-theme icons are resolved by name through getIdentifier, which yields 0
					// when no such drawable exists.
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(GDApplication.isBlueThemeEdition() ? getResources().getIdentifier("s2_2_eurotabiii_blue", "drawable", getActivity().getPackageName()) : R.drawable.s2_2_eurotabiii).setTitle(R.string.sensor_name2).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 电池检测
				if (packageEnabled.get("com.renvenix.bst360").booleanValue()) {
					toolItems.add(new HomeItemBuilder(mContext).setIcon(GDApplication.isBlueThemeEdition() ? getResources().getIdentifier("bst360_blue", "drawable", getActivity().getPackageName()) : R.drawable.bst360_eurotabiii).setTitle(R.string.battery_name3).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 内窥镜
				if (packageEnabled.get(packageName_endoscope) != null && packageEnabled.get(packageName_endoscope).booleanValue()) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(GDApplication.isBlueThemeEdition() ? getResources().getIdentifier("tools_endoscopy_blue", "drawable", getActivity().getPackageName()) : R.drawable.tools_endoscopy_normal).setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1.0f,
							(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
				}
				// tpms
				toolItems.add(new HomeItemBuilder(mContext).setIcon(GDApplication.isBlueThemeEdition() ? getResources().getIdentifier("icon_tpms_img_blue", "drawable", getActivity().getPackageName()) : R.drawable.icon_tpms_img_euro)
						.setTitle(!AppUtils.isSplitScreenEdition(mContext) && !GDApplication.isBlueThemeEdition() ? R.string.tire_pressure_diag : R.string.tire_pressure_diag_eurotabiii).setWeightAndMargin(1.0f,
						(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				// CAT 601S is shown unconditionally in this branch, and openTool checks that the
				// app is installed when it is clicked.
				toolItems.add(new HomeItemBuilder(mContext).setIcon(GDApplication.isBlueThemeEdition() ? getResources().getIdentifier("icon_cat_601s_blue", "drawable", getActivity().getPackageName()) : R.drawable.icon_cat_601s).setTitle(R.string.cat_601s).setWeightAndMargin(1.0f,
						(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				// can分析
				if (AppUtils.isCanAnalyzerSupported(mContext)) {
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("can_analyzer", "drawable", mContext.getPackageName())).setTitle(R.string.can_analyzer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// 胎纹检测仪
				if (packageEnabled.get("com.smartsafe.ismartttm600") != null && packageEnabled.get("com.smartsafe.ismartttm600").booleanValue()){
					toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_tire_tread_examiner).setTitle(R.string.tool_item_name_tire_tread_examiner).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
			} else if (GDApplication.isBlueThemeEdition()) {
				toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_sensor_new_magneti).setTitle(R.string.sensor_name2).setWeightAndMargin(1.0f, (int) mContext.getResources()
						.getDimension(R.dimen.home_page_item_margin_value)));
				if (packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue()) {
					//外接示波器
					toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), Integer.MIN_VALUE));
				}
			} else {
				// The offline CAN analyzer button is for editions that are not the online CAN
				// edition and not in extension mode. The online edition shows a differently iconed
				// button only when the network is available at load time.
				if (AppUtils.isCanAnalyzerSupported(mContext)&&!extensionMode&&!AppUtils.isCanAnalyzerOnlineEdition(mContext)){
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("can_analyzer", "drawable", mContext.getPackageName())).setTitle(R.string.can_analyzer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				if (AppUtils.isCanAnalyzerOnlineEdition(mContext) && NetworkUtils.isNetworkAvailable(mContext)){
					if (AppUtils.isCanAnalyzerSupported(mContext)) {
						toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("home_page_can_analyzer", "drawable", mContext.getPackageName())).setTitle(R.string.can_analyzer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}
				}
				// Browser-home editions skip the whole tool list and get the short browser,
				// endoscope and camera list in the else branch below.
				if (!AppUtils.isBrowserHomeEdition(mContext)&&!AppUtils.isBrowserHomeLiteEdition(mContext)) {
					if (NetworkUtils.isCloudDecodeDisabled()||AppUtils.isSplitScreenEdition(mContext)||GDApplication.isBlueThemeEdition()||NetworkUtils.isScopeHiddenEdition()) {
						// Clearing the local name turns the later lookups for the on-board scope
						// into get(null). In a map that allows null keys and holds none, these
						// return null, hiding the combined scope, the on-board scope and ignition
						// analysis.
						packageName_scope = null;
					}
					// TPMS editions hide both battery testers and add a TPMS button. Non-euro-icon
					// TPMS-immo editions also add the immobilizer when it is available.
					if(GDApplication.isTpmsEdition()||GDApplication.isTpmsImmoEdition()){
						packageEnabled.put(packageName_battery, false);
						packageEnabled.put(packageName_btBattery, false);
						if(AppUtils.isEuroIconEdition(mContext)){
							toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_tpms_img_euro).setTitle(R.string.tire_pressure_diag).setWeightAndMargin(1.0f,
									(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						}else{
							toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_tpms_img).setTitle(R.string.tire_pressure_diag).setWeightAndMargin(1.0f,
									(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
							if(GDApplication.isTpmsImmoEdition()&&AppUtils.isImmoProgAvailable(mainActivity)){
								toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_prog3).setTitle(R.string.applications_Immobilizer).setWeightAndMargin(1.0f,
										(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
							}
						}
					}
					// 示波器
					if ((packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get(packageName_extScope) != null && packageEnabled
							.get(packageName_extScope).booleanValue())
							|| (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get("com.renvenix.scope") != null
							&& packageEnabled.get("com.renvenix.scope").booleanValue())
							|| (packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue() && packageEnabled.get(packageName_extScope) != null
							&& packageEnabled.get(packageName_extScope).booleanValue())
							|| (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue() && packageEnabled.get(packageName_extScope) != null
							&& packageEnabled.get(packageName_extScope).booleanValue() && packageEnabled.get("com.renvenix.scope") != null
							&& packageEnabled.get("com.renvenix.scope").booleanValue())) {
						HomeItemBuilder homeItemBuilder = ToolRegistry.getInstance().createToolItem(getActivity(), 262144);

						if (AppUtils.usesDarkItemBackground(mContext)) {
							homeItemBuilder.setBackgroundColor("#3a3b3d");
						}
						toolItems.add(homeItemBuilder);
					} else {
						if (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue()) {
							toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_multimeter_old).setTitle(R.string.oscilloscope_name1).setWeightAndMargin(1.0f,
									(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						}
						// The external scope entry is read without a null guard, relying on the
						// install map having that key.
						if (packageEnabled.get(packageName_extScope).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 25165824));
						}
						if (packageEnabled.get("com.renvenix.scope") != null && packageEnabled.get("com.renvenix.scope").booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), Integer.MIN_VALUE));
						}
					}
					// 传感器
					if (packageEnabled.get(packageName_sensor).booleanValue() && packageEnabled.get(packageName_extSensor).booleanValue()) {
						HomeItemBuilder homeItemBuilder = new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_sensor_normal).setTitle(R.string.tool_item_name_sensor)
								.setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
						if (AppUtils.usesDarkItemBackground(mContext)) {
							homeItemBuilder.setBackgroundColor("#3a3b3d");
						}
						toolItems.add(homeItemBuilder);
					} else {
						if (packageEnabled.get(packageName_sensor) != null && packageEnabled.get(packageName_sensor).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 2097152));
						}
						if (packageEnabled.get(packageName_extSensor) != null && packageEnabled.get(packageName_extSensor).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 6291456));
						}
					}
					// 万用表
					if (packageEnabled.get(packageName_mut).booleanValue() && packageEnabled.get(packageName_extMut).booleanValue()) {
						HomeItemBuilder homeItemBuilder = new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_multimeter_normal).setTitle(R.string.tool_item_name_multimeter)
								.setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
						if (AppUtils.usesDarkItemBackground(mContext)) {
							homeItemBuilder.setBackgroundColor("#3a3b3d");
						}
						toolItems.add(homeItemBuilder);
					} else {
						if (packageEnabled.get(packageName_mut) != null && packageEnabled.get(packageName_mut).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 4194304));
						}
						if (packageEnabled.get(packageName_extMut) != null && packageEnabled.get(packageName_extMut).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 12582912));
						}
					}
					// 电池检测
					if (packageEnabled.get(packageName_battery).booleanValue() && packageEnabled.get(packageName_btBattery).booleanValue()
							|| packageEnabled.get(packageName_battery).booleanValue() && packageEnabled.get("com.renvenix.bst360").booleanValue()
							|| packageEnabled.get(packageName_btBattery).booleanValue() && packageEnabled.get("com.renvenix.bst360").booleanValue()) {
						HomeItemBuilder homeItemBuilder = new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_batterycheck_normal)
								.setTitle(R.string.tool_item_name_battery_detection).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));

						if (AppUtils.usesDarkItemBackground(mContext)) {
							homeItemBuilder.setBackgroundColor("#3a3b3d");
						}
						toolItems.add(homeItemBuilder);

					} else {
						if (packageEnabled.get(packageName_battery) != null && packageEnabled.get(packageName_battery).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 8388608));
						}
						if (packageEnabled.get(packageName_btBattery) != null && packageEnabled.get(packageName_btBattery).booleanValue()) {
							toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 3145728));
						}
						if (packageEnabled.get("com.renvenix.bst360") != null && packageEnabled.get("com.renvenix.bst360").booleanValue()) {
							// A standalone bst360 button gets an edition-specific icon. Non-dark,
							// non-euro-icon editions get the toolbox or bst360 icon, all others
							// the euro bst360 icon.
							if (!AppUtils.usesDarkItemBackground(mContext)&&!AppUtils.isEuroIconEdition(mContext)) {
								// 添加电池检测
								if (AppUtils.isToolboxIconEdition(mContext)||AppUtils.isToolboxIconLiteEdition(mContext)||AppUtils.isToolboxIconProEdition(mContext)){
									toolItems.add(new HomeItemBuilder(mContext).setIcon(mContext.getResources().getIdentifier("toolbox_bst360_icon", "drawable", mContext.getPackageName())).setTitle(R.string.tool_item_name_battery_detection).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
								} else {
									toolItems.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isNewBstIconEdition(mContext)||NetworkUtils.isImmoSupported()||GDApplication.isNewBstEdition()||GDApplication.isNewBstImmoEdition()||GDApplication.isNewBstNoImmoEdition()||GDApplication.isNewBstImmoProEdition()? com.launch.core.R.drawable.tools_bst360_new:R.drawable.tools_bst360).setTitle(R.string.battery_name3).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
								}
							} else {
								toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_bst360_euro).setTitle(R.string.battery_name3).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
							}
						}
					}

					// immo
					if ((NetworkUtils.isImmoSupported() && !GDApplication.isRestrictedEdition() && !AppUtils.isImmoHiddenEdition(mContext) && !AppUtils.isImmoHiddenLiteEdition(mContext) && !AppUtils.isImmoHiddenBuild()
							&& !AppUtils.isImmoHiddenProEdition(mContext) || GDApplication.isImmoEdition() && !GDApplication.isImmoLiteEdition() && !GDApplication.isImmoBasicEdition()
							|| NetworkUtils.isImmoRegion() && !GDApplication.isEuroTpmsEdition() || GDApplication.isImmoDefaultEdition() || GDApplication.isEuroV3()
							|| GDApplication.isNewBstImmoEdition() || GDApplication.isNewBstImmoProEdition()) && !AppUtils.isTpmsHiddenEdition(mContext) && !GDApplication.isNewBstNoImmoEdition()
							&& !GDApplication.isNoImmoEdition() && !AppUtils.isCompactToolEdition(mContext) && !AppUtils.isReducedToolEdition(mContext) && !AppUtils.isImmoTextEdition(mContext)
							&& !GDApplication.isNoImmoLiteEdition() && !AppUtils.isBrowserToolEdition(mContext) && !AppUtils.isImmoDisabledEdition(mContext) && !GDApplication.isTpmsEdition()
							&& !GDApplication.isTpmsImmoEdition() && !AppUtils.isToolboxIconEdition(mContext) && !AppUtils.isToolboxIconLiteEdition(mContext) && !AppUtils.isToolboxIconProEdition(mContext)) {
						toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_prog3).setTitle(R.string.applications_Immobilizer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
					}
					// The endoscope button is marked special, with an icon that depends on whether
					// this is a toolbox-icon edition.
					if(packageEnabled.get(packageName_endoscope) != null && packageEnabled.get(packageName_endoscope).booleanValue()){
						//内窥镜
						if (AppUtils.isToolboxIconEdition(mContext)||AppUtils.isToolboxIconLiteEdition(mContext)||AppUtils.isToolboxIconProEdition(mContext)){
							toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("toolbox_endoscope_icon", "drawable", mContext.getPackageName())).setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
						} else {
							toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_endoscopy_normal).setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
						}
					}
					//tpms
					if(AppUtils.isTpmsDisabledEdition(mContext)){
					}else if (AppUtils.isReducedToolEdition(mContext)){
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_tpms_img_euro).setTitle(R.string.tire_pressure_diag).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}else if(AppUtils.isImmoTextEdition(mContext)||AppUtils.isImmoTextProEdition(mContext)){
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_tpms_img_euro).setTitle(R.string.tire_pressure_diag).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.immo_eurotabiii).setTitle(R.string.immo_text).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					} else if(AppUtils.isEuroImmoEdition(mContext)||AppUtils.isBlueTpmsEdition(mContext)||AppUtils.isEuroImmoBuild()){
						toolItems.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isBlueTpmsEdition(mContext)?R.drawable.icon_tpms_img_blue:R.drawable.icon_tpms_img_euro).setTitle(R.string.tire_pressure_diag).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						// Euro-immo and blue-TPMS editions leave out the immobilizer when the
						// device country equals the blocked region code, compared ignoring case.
						if (!LocaleCodes.IMMO_BLOCKED_REGION.equalsIgnoreCase(LocaleUtils.getCountry())){
							toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_prog3_euro).setTitle(R.string.applications_Immobilizer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
						}
					}else if ((GDApplication.isEuroTpmsEdition()||AppUtils.isEuroKeyEdition(mContext)) && !AppUtils.isTpmsHiddenEdition(mContext)){
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_tpms_img_euro).setTitle(!AppUtils.isSplitScreenEdition(mContext) && !GDApplication.isBlueThemeEdition()?R.string.tire_pressure_diag:R.string.tire_pressure_diag_eurotabiii).setWeightAndMargin(1.0f,
								(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						String soft_name = PreferenceStore.getInstance(mContext).getString("apk_soft_name");
						// By De Morgan, the immobilizer is left out only when both hold: the
						// edition is immo-text or the stored soft name is "X431_EURO_PRO5_APP",
						// and the country is the blocked region. For example, that soft name in
						// any other country still shows it.
						if (!(AppUtils.isImmoTextEdition(mContext)||"X431_EURO_PRO5_APP".equals(soft_name))||!LocaleCodes.IMMO_BLOCKED_REGION.equalsIgnoreCase(LocaleUtils.getCountry()))
							toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_prog3_euro).setTitle(R.string.applications_Immobilizer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
					}
					// 加入浏览器和照相机
					if (AppUtils.isBlueTpmsEdition(mContext) || AppUtils.isBrowserToolEdition(mContext)) {
						// 浏览器
						toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_browser).setTitle(R.string.tool_item_name_browser).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						// 照相机
						if (SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d")) {
							toolItems.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.tools_photograph).setTitle(R.string.tool_item_name_photograph).setWeightAndMargin(1.0f, (int) mContext
									.getResources().getDimension(R.dimen.home_page_item_margin_value)));
						}
					}
					// 点火分析
					if (packageEnabled.get(packageName_scope) != null && packageEnabled.get(packageName_scope).booleanValue()
							&& !NetworkUtils.isCloudDecodeDisabled() && !GDApplication.isEuroV3()) {
						HomeItemBuilder homeItemBuilder = ToolRegistry.getInstance().createToolItem(getActivity(), 16777216);
						if (AppUtils.usesDarkItemBackground(mContext)) {
							homeItemBuilder.setBackgroundColor("#3a3b3d");
						}
						toolItems.add(homeItemBuilder);
					}
					// A fresh install query for the three new-energy apps. Toolbox-icon editions
					// force all three to false, so those buttons never appear there.
					Map<String,Boolean> appEnableMap = AppUtils.getInstallStates(mContext, "com.renvenix.xxoscilloscope", "com.renvenix.multimeter", "com.renvenix.currentclamp");
					if (AppUtils.isToolboxIconEdition(mContext) || AppUtils.isToolboxIconProEdition(mContext) || AppUtils.isToolboxIconLiteEdition(mContext)) {
						appEnableMap.put("com.renvenix.xxoscilloscope", false);
						appEnableMap.put("com.renvenix.multimeter", false);
						appEnableMap.put("com.renvenix.currentclamp", false);
					}
					// 电流钳
					if (appEnableMap.get("com.renvenix.currentclamp") != null && appEnableMap.get("com.renvenix.currentclamp").booleanValue()) {
						// Marking these packages enabled in packageEnabled records that their
						// buttons were added.
						packageEnabled.put("com.renvenix.currentclamp", true);
						toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 805306368));
					}
					// 外接示波器
					if (appEnableMap.get("com.renvenix.xxoscilloscope") != null && appEnableMap.get("com.renvenix.xxoscilloscope").booleanValue()) {
						packageEnabled.put("com.renvenix.xxoscilloscope", true);
						toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), -1073741824));
					}
					// 外接万用表
					if (appEnableMap.get("com.renvenix.multimeter") != null && appEnableMap.get("com.renvenix.multimeter").booleanValue()) {
						packageEnabled.put("com.renvenix.multimeter", true);
						toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 1610612736));
					}
					// Precedence groups this as immo-text-pro, or immo-text in the CAT 601S
					// region, or the CAT 601S edition.
					if (AppUtils.isImmoTextProEdition(mContext) || AppUtils.isImmoTextEdition(mContext) && LocaleUtils.getCountry().equalsIgnoreCase(LocaleCodes.CAT601S_REGION) || AppUtils.isCat601sEdition(mContext)) {
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_cat_601s).setTitle(R.string.cat_601s).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}
				} else {
					// Browser-home editions get a replaced map with only browser, camera and
					// endoscope. The key programming, ES200, voltage monitor and tread checks
					// below then find no entry and add nothing.
					packageEnabled = new HashMap<String, Boolean>();
					packageEnabled.put(packageName_browser, true);
					packageEnabled.put(packageName_photograph, true);
					packageEnabled.put(packageName_endoscope, true);
					// 浏览器
					toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("home_page_tools_browser", "drawable", mContext.getPackageName())).setTitle(R.string.tool_item_name_browser).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					// 内窥镜
					if (SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d") || SystemAppTools.getAppsIsExist(getActivity(), "com.renvenix.uvccamera")) {
						toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("home_page_tools_endoscopy", "drawable", mContext.getPackageName())).setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
					}
					// 照相机
					if (SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d") || NetworkUtils.isNetworkAvailable(mContext)) {
						toolItems.add(new HomeItemBuilder(getActivity()).setIcon(mContext.getResources().getIdentifier("home_page_tools_photograph", "drawable", mContext.getPackageName())).setTitle(R.string.tool_item_name_photograph).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}
				}

				//加入钥匙编程
				if (!GDApplication.isRestrictedEdition() && !onlineSupportMode && packageEnabled.get("com.xhorse.assembly")!= null && packageEnabled.get("com.xhorse.assembly").booleanValue()
						&& !AppUtils.isImmoTextEdition(mContext) && !AppUtils.isImmoTextProEdition(mContext) && !NetworkUtils.isKeyProgramRestricted() && !NetworkUtils.isKeyProgramBlocked()) {
					if (!GDApplication.isEuroTpmsEdition() && !AppUtils.isEuroKeyEdition(mContext) && !AppUtils.isBlueTpmsEdition(mContext)) {
						toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.key_programming).setTitle(R.string.key_program).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					} else {
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.key_generating_euro).setTitle(R.string.key_program_euro).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}
				}
				//es200 add
				if (packageEnabled.get("com.newchip.salaunch.insulationtester") != null && packageEnabled.get("com.newchip.salaunch.insulationtester").booleanValue()) {
					// The ES200 title is the same for both icons; only the icon follows the
					// dark-background setting.
					if (AppUtils.usesDarkItemBackground(mContext)) {
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.es200_insulation_euro).setTitle(R.string.es200_insulation_common).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					} else {
						toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_es200_insulation_tester).setTitle(R.string.es200_insulation_common).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
					}
				}
				//电压监测
				if (packageEnabled.get("com.ss.voltagemonitor") != null && packageEnabled.get("com.ss.voltagemonitor").booleanValue()){
					toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_voltage_monitor).setTitle(R.string.tool_item_name_voltage_monitor).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				//胎纹检测仪
				if (packageEnabled.get("com.smartsafe.ismartttm600") != null && packageEnabled.get("com.smartsafe.ismartttm600").booleanValue()){
					toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_tire_tread_examiner).setTitle(R.string.tool_item_name_tire_tread_examiner).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
			}
		} else {
			// 电流钳
			if (extraEnabled.get("com.renvenix.currentclamp") != null && extraEnabled.get("com.renvenix.currentclamp").booleanValue()) {
				toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 805306368));
			}
			// 外接示波器
			if (extraEnabled.get("com.renvenix.xxoscilloscope") != null && extraEnabled.get("com.renvenix.xxoscilloscope").booleanValue()) {
				if (!AppUtils.isSplitScreenEdition(mContext) && !GDApplication.isBlueThemeEdition()) {
					toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), -1073741824));
				} else {
					// Split-screen and blue-theme editions insert at index 0, so each later insert
					// goes before earlier ones. With all three installed the order becomes
					// multimeter, external scope, current clamp.
					toolItems.add(0, ToolRegistry.getInstance().createToolItem(getActivity(), -1073741824));
				}
			}
			// 外置万用表
			if (extraEnabled.get("com.renvenix.multimeter") != null && extraEnabled.get("com.renvenix.multimeter").booleanValue()) {
				if (!AppUtils.isSplitScreenEdition(mContext) && !GDApplication.isBlueThemeEdition()) {
					toolItems.add(ToolRegistry.getInstance().createToolItem(getActivity(), 1610612736));
				} else {
					toolItems.add(0, ToolRegistry.getInstance().createToolItem(getActivity(), 1610612736));
				}
			}
			//加入新能源电池检测
			if(!AppUtils.isSplitScreenEdition(mContext)&&!GDApplication.isBlueThemeEdition()&&!AppUtils.isCompactToolEdition(mContext)) {
				if (extraEnabled.get("com.renvenix.bst360") != null && extraEnabled.get("com.renvenix.bst360").booleanValue()) {
					toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.tools_bst360_new).setTitle(R.string.tool_item_name_battery_detection).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
			}else{
				if (GDApplication.isBlueThemeEdition()) {
					toolItems.add(0, new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.tools_bst360_new).setTitle(R.string.hv_battery_diagnose).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				} else {
					toolItems.add(0, new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.tools_bst360_new).setBackgroundColor("#3a3b3d").setTitle(R.string.hv_battery_diagnose).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
			}

			// ES200绝缘测试仪
			if (electricVehicleMode&&packageEnabled.get("com.newchip.salaunch.insulationtester").booleanValue()){
				toolItems.add(new HomeItemBuilder(mContext).setIcon(GDApplication.isBlueThemeEdition()?R.drawable.es200_insulation_magneti:R.drawable.es200_insulation_euro).setTitle(R.string.es200_insulation_common).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
			}
			// New-energy editions always add the immobilizer, and add key programming when the
			// xhorse package is installed.
			if (GDApplication.isNewEnergyEdition()) {
				// 钥匙编程
				if (packageEnabled.get("com.xhorse.assembly")!= null && packageEnabled.get("com.xhorse.assembly").booleanValue()) {
					toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.key_programming).setTitle(R.string.key_program).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
				// immo
				toolItems.add(new HomeItemBuilder(mContext).setIcon(com.launch.core.R.drawable.icon_prog3).setTitle(R.string.applications_Immobilizer).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).markSpecial());
				if (!electricVehicleMode && packageEnabled.get("com.newchip.salaunch.insulationtester").booleanValue()){
					toolItems.add(new HomeItemBuilder(mContext).setIcon(R.drawable.eurov3_es200_insulation_tester).setTitle(R.string.es200_insulation_common).setWeightAndMargin(1.0f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
				}
			}
		}
	}

	private void openTpms(View view) {
		// The TPMS tool is opened through the HomeMenuController singleton with argument 0; the
		// clicked view is not used.
		HomeMenuController.getInstance().openTpmsTool(getActivity(), 0);
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching, and the container that loadTools later finds
		// through the activity comes from this layout.
		return inflater.inflate(R.layout.home_page_activity, container, false);
	}

	public final void updateColumnCount() {
		// Only split-screen or multi-window editions adapt columns to the window share: 33 gives
		// 2, 50 gives 3, 67 gives 4 and 100 gives 5. Any other percentage keeps the previous
		// value, and non-tablets still use phoneColumns in buildRows.
		if (AppUtils.isSplitScreenEdition(mContext)|| AppUtils.isMultiWindowEdition(mContext)){
			// 分屏时按窗口比例调整每行按钮数
			switch (windowPercent) {
				case 33:
					columnCount = 2;
					break;
				case 50:
					columnCount = 3;
					break;
				case 67:
					columnCount = 4;
					break;
				case 100:
					columnCount = 5;
					break;
			}
		}
	}

	@Override
	public void onMultiWindowChange(int oldWindowPercent, int newWindowPercent) {
		// On a window resize the columns are recomputed and the existing toolItems are re-laid out
		// without calling loadTools again.
		super.onMultiWindowChange(oldWindowPercent, newWindowPercent);
		updateColumnCount();
		clearRows();
		buildRows();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Columns are set before the first onResume build. The "type" string sets at most one mode
		// flag, and flags are only ever set to true here.
		super.onActivityCreated(savedInstanceState);
		updateColumnCount();
		if (getBundle() != null && getBundle().getString("type") != null && "0".equals(getBundle().getString("type"))) {
			electricVehicleMode = true;
		}
		if (getBundle() != null && getBundle().getString("type") != null && "1".equals(getBundle().getString("type"))) {
			extensionMode = true;
		}
		if (getBundle() != null && getBundle().getString("type") != null && "2".equals(getBundle().getString("type"))) {
			onlineSupportMode = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title follows the mode in priority order: online support, then extension, then
		// electric vehicle, then the default tool title.
		if (onlineSupportMode) {
			setTitle(R.string.online_support);
		} else if (extensionMode) {
			setTitle(R.string.extension_module);
		} else if (electricVehicleMode) {
			setTitle(R.string.electric_vehicle_toolbox);
		} else {
			setTitle(com.launch.core.R.string.home_tool_text);
		}
		setEnableMultitasking(true);
		// The order matters: loadTools refreshes container, rowParams and toolItems, clearRows
		// removes the previous visit's rows, and buildRows lays out the new list.
		loadTools();
		clearRows();
		buildRows();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking is ended under the class name of ToolsFragmentNew, and multitasking is
		// turned off again.
		PageTracker.onPageEnd(getActivity(), ToolsFragmentNew.class.getName());

		setEnableMultitasking(false);
	}

	public void clearRows() {
		// The null check covers calls before loadTools has assigned container. Each row is emptied
		// before the rows themselves are removed.
		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof ViewGroup) {
					((ViewGroup) container.getChildAt(i)).removeAllViews();
				}
			}

			container.removeAllViews();
		}
	}


	@Override
	public void rightTitleClickEvent(int actionID, View view) {
		// Forwards title-bar action clicks to the base fragment unchanged.
		super.rightTitleClickEvent(actionID, view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change rebuilds rows from the current toolItems, re-running the tablet
		// check in buildRows without reloading tools.
		clearRows();
		buildRows();
	}

}
