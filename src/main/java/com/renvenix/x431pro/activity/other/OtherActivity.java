/*
 * Shows the secondary "other" menu. Depending on device and edition flags, it either hosts
 * OtherFragment in a common fragment layout or, on PadIIIPlus, builds its own grid of tool tiles.
 * For the grid, populateTools assembles ToolItem entries from preference and device checks, and
 * ToolAdapter renders them. The click listener dispatches on each item's string resource to help
 * PDFs, ToolRegistry launches, wallet screens or data collection. A hidden five-tap gesture on the
 * title flips factoryMode, which adds tiles and tightens spacing once the list is rebuilt.
 */
package com.renvenix.x431pro.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.activity.wallet.WalletRecommendActivity;

import app.home.HomeMenuController;
import app.help.pdf.HelpLauncher;
import app.tool.home.ToolRegistry;

import app.core.common.prefs.PreferenceStore;
import app.core.ui.util.DensityUtils;
import app.core.pro.ui.help.HelpLinkKeys;
import app.config.PermissionUtils;
import app.core.main.device.DeviceTypeUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherActivity extends BaseActivity {

	/**
	 * Created in onCreate only when the is_open_data_collect_model preference is true; otherwise
	 * it stays null, and startDataCollect and onActivityResult skip it.
	 */
	public HomeMenuController dataCollector;
	/**
	 * Starts false and changes only through setFactoryMode; populateTools reads it to add extra
	 * tiles and getView reads it to pick spacing.
	 */
	public boolean factoryMode = false;
	/**
	 * Set only in the PadIIIPlus branch and null in the fragment-hosting branches, which is why
	 * the title handler checks it before rebuilding.
	 */
	public ToolAdapter toolAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PreferenceStore.getInstance(this).getBoolean("is_open_data_collect_model",
				false)) {
			dataCollector = new HomeMenuController(this);
		}

		// Branches are tested in order, so the first matching edition flag wins; every branch
		// except PadIIIPlus hosts OtherFragment and differs only in the title.
		if (GDApplication.isEuroDiagV3()) {
			this.setTitleAndLayout(R.string.eurodiagv3_manuals, 0, R.layout.layout_common_fragment);
			// The fragment is added only on a fresh start, because after recreation the fragment
			// manager restores the existing one and adding again would stack a duplicate.
			if (savedInstanceState == null) {
				this.addFragment(OtherFragment.class.getName());
			}
		} else if (GDApplication.isEuroDiag()) {
			this.setTitleAndLayout(R.string.other, 0, R.layout.layout_common_fragment);
			if (savedInstanceState == null) {

				this.addFragment(OtherFragment.class.getName());
			}
		} else if ((AppUtils.isEuroTabIIIDevice(context) || GDApplication.isEuroTabIII())) {
			this.setTitleAndLayout(R.string.other, 0, R.layout.layout_common_fragment);
			if (savedInstanceState == null) {
				this.addFragment(OtherFragment.class.getName());
			}
		} else if (GDApplication.isApkToolsEdition() || (GDApplication.isApkToolsDevice())) {
			this.setTitleAndLayout(R.string.other, 0, R.layout.layout_common_fragment);
			if (savedInstanceState == null) {
				this.addFragment(OtherFragment.class.getName());
			}
		} else if (GDApplication.isPadIIIPlus()) {
			this.setTitleAndLayout(R.string.other, 0, R.layout.other_activity_for_padiii_plus);
			GridView gridView = (GridView) findViewById(R.id.gridView);

			toolAdapter = new ToolAdapter();
			// Items are filled before the adapter is attached because getCount reads the list
			// without a null check.
			populateTools(toolAdapter);

			gridView.setAdapter(toolAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tile's label resource doubles as its action key, so each label added in
					// populateTools needs a matching case here, or the tap falls to default and
					// does nothing.
					int parentId = toolAdapter.getItems().get(position).getStringRes();
					switch (parentId) {
						case R.string.home_golobusiness_text:
							// Opens GoloBusiness through the parent activity, cast to
							// MainActivity, and only when the login permission check passes.
							if (PermissionUtils.hasPermission(OtherActivity.this, PermissionUtils.TIP_LOGIN)) {
								((MainActivity) getParent()).openGoloBusiness();
							}
							break;
						case R.string.help_common_question_answer:
							HelpLauncher.openPdf(
									OtherActivity.this,
									HelpLinkKeys.COMMON_QUESTION_ANSWER,
									getString(R.string.help_common_question_answer));
							break;
						case R.string.product_manual:
							// Unlike the question-and-answer entry, the manual passes a literal
							// key prefix rather than a HelpLinkKeys constant.
							HelpLauncher.openPdf(OtherActivity.this, "product_manual_",
									getString(R.string.product_manual));
							break;
						case R.string.test_car_model:
							TestableModelsActivity.start(OtherActivity.this);
							break;
						case R.string.train_video:
							// A fresh HomeMenuController is built here, so the training video does
							// not depend on dataCollector existing.
							new HomeMenuController(OtherActivity.this).openTrainingVideo();
							break;
						case R.string.data_collection:
							OtherActivity.this.startDataCollect();
							break;
						case R.string.data_manager:
							OtherActivity.this.openDataManager();
							break;
						case R.string.wallet_recommend:
							// Wallet recommendation requires login; both the permission check and
							// the intent use the activity's context field through the static
							// accessors.
							if (PermissionUtils.hasPermission(getWalletCheckContext(OtherActivity.this), PermissionUtils.TIP_LOGIN)) {
								Intent walletIntent = new Intent(getWalletRecommendContext(OtherActivity.this), WalletRecommendActivity.class);
								startActivity(walletIntent);
							}
							break;
						case R.string.tool_item_name_gms_application:
							// Most tools launch through ToolRegistry by a fixed numeric id per
							// case; relabelling a tile must keep its id unchanged.
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 512);
							break;
						case R.string.tool_item_name_facebook:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 256);
							break;
						case R.string.tool_item_name_gmail:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 48);
							break;
						case R.string.tool_item_name_google_gdrive:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 12288);
							break;
						case R.string.tool_item_name_google_team_viewer_control:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 786432);
							break;
						case R.string.tool_item_name_google_translate:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 1536);
							break;
						case R.string.tool_item_name_google_keyboard:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 768);
							break;
						case R.string.tool_item_name_battery_monitor:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 96);
							break;
						case R.string.tool_item_name_adobe_acrobat:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 6144);
							break;
						case R.string.tool_item_name_browser:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 8192);
							break;
						case R.string.tool_item_name_email:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 128);
							break;
						case R.string.tool_item_name_album:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 16);
							break;
						case R.string.tool_item_name_ota_upgrade:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 32);
							break;
						case R.string.tool_item_name_du_recorder:
							// Screen recorder, file manager and video player use dedicated
							// ToolRegistry methods instead of an id.
							ToolRegistry.getInstance().openScreenRecorder(OtherActivity.this);
							break;
						case R.string.tool_item_name_files:
							ToolRegistry.getInstance().openFileManager(OtherActivity.this);
							break;
						// The MXPlayer tile, added only in factory mode, and the regular video
						// player tile both open the same video player.
						case R.string.tool_item_name_mxplayer:
						case R.string.tool_item_name_video_player:
							ToolRegistry.getInstance().openVideoPlayer(OtherActivity.this);
							break;
						case R.string.tool_item_name_calculator:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 1024);
							break;
						case R.string.tool_item_name_wallet:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 536870912);
							break;
						case R.string.tool_item_name_team_viewer:
							ToolRegistry.getInstance().launchTool(OtherActivity.this, 4);
							break;
						default:
							break;
					}
				}
			});
		} else {
			this.setTitleAndLayout(R.string.other, 0, R.layout.layout_common_fragment);
			if (savedInstanceState == null) {
				this.addFragment(OtherFragment.class.getName());
			}
		}

		// The title gesture is installed only when factory software is enabled, and setFactoryMode
		// enforces the same condition, so without it the mode stays false.
		if (GDApplication.isFactorySoftwareEnabled()) {
			setTitleClickListener(new View.OnClickListener() {

				// 最近 5 次点击的时间，1 秒内点满 5 次切换工厂模式
				public long[] clickTimes = new long[5];

				@Override
				public void onClick(View v) {
					// Shifts the five-slot history left, dropping the oldest tap, then records the
					// newest tap at the end.
					System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
					clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
					// Five taps within one second toggle the mode. Taps at 0, 200, 400, 600 and
					// 800 ms leave clickTimes[0] = 0, which is at least 800 - 1000 = -200, so the
					// mode toggles. Until five taps are recorded the oldest slot holds 0, which
					// passes only while uptime is still under one second.
					if (clickTimes[0] >= (SystemClock.uptimeMillis() - 1000)) {
						if (isFactoryMode(OtherActivity.this)) {
							Toast.makeText(getCloseToastContext(OtherActivity.this), R.string.other_close_factory_software,
									Toast.LENGTH_SHORT).show();
							setFactoryMode(false);
							// Clearing the history makes the next toggle need five new taps rather
							// than just one more.
							clickTimes = new long[5];
						} else {
							Toast.makeText(getOpenToastContext(OtherActivity.this), R.string.other_open_factory_software,
									Toast.LENGTH_SHORT).show();
							setFactoryMode(true);
							clickTimes = new long[5];
						}
						// Only the grid layout has an adapter; rebuilding ends in setItems, which
						// notifies the grid so tiles and spacing follow the new mode.
						if (getToolAdapter(OtherActivity.this) != null) {
							rebuildToolList(OtherActivity.this, getToolAdapter(OtherActivity.this));
						}
					}
				}
			});
		}
	}

	/**
	 * Builds the whole tile list in display order and hands it to the adapter in one setItems
	 * call, replacing the previous list. It reads the data-collect preference, the device and
	 * edition checks, and factoryMode on each call, so calling it again after a mode change picks
	 * up the new state.
	 */
	public final void populateTools(ToolAdapter adapter) {
		List<ToolItem> items = new ArrayList<ToolItem>();
		if (PreferenceStore.getInstance(this).getBoolean("is_open_data_collect_model", false)) {
			// add data collect model
			items.add(new ToolItem(R.string.data_collection, R.drawable.data_collect_model));
			items.add(new ToolItem(R.string.data_manager, R.drawable.data_collect_manager));
		}

		// The testable-models tile needs home page items shown and a variant that is not the
		// Google apps one.
		if (AppUtils.showHomePageItems() && !(AppUtils.isGoogleAppsVariant(context))) {
			items.add(new ToolItem(R.string.test_car_model, R.drawable.home_page_car_model));
		}

		if (AppUtils.showHomePageItems()) {
			items.add(new ToolItem(R.string.train_video, R.drawable.home_page_training_video));
		}
		items.add(new ToolItem(R.string.product_manual, R.drawable.home_page_product_manual));
		items.add(new ToolItem(R.string.help_common_question_answer, R.drawable.home_page_frequently_asked_questions));

		// Files and wallet each land in at most one branch of this split, so neither is listed
		// twice; when home page items are hidden, Files sits early, right after GMS, instead of
		// after OTA upgrade.
		if (!AppUtils.showHomePageItems()) {
			// GMS
			items.add(new ToolItem(R.string.tool_item_name_gms_application, R.drawable.tools_gms_application_normal));
			// 文件管理
			items.add(new ToolItem(R.string.tool_item_name_files, R.drawable.tools_file_manager));
			// 钱包
			if (DeviceTypeUtils.isWalletEnabled(context)) {
				items.add(new ToolItem(R.string.tool_item_name_wallet, R.drawable.tools_wallet_normal));
			}
			// FACEBOOK
			if (!(AppUtils.isGoogleAppsVariant(context)) && !GDApplication.isFacebookHidden()) {
				items.add(new ToolItem(R.string.tool_item_name_facebook, R.drawable.tools_facebook_normal));
			}
		} else if (DeviceTypeUtils.isWalletEnabled(context)) {
			// 钱包
			items.add(new ToolItem(R.string.tool_item_name_wallet, R.drawable.tools_wallet_normal));
		}

		// TeamViewer
		items.add(new ToolItem(R.string.tool_item_name_team_viewer, R.drawable.tools_team_viewer_normal));
		// 浏览器
		items.add(new ToolItem(R.string.tool_item_name_browser, R.drawable.tools_browser_normal));
		// 邮箱
		items.add(new ToolItem(R.string.tool_item_name_email, R.drawable.tools_mail_normal));
		// 相册
		items.add(new ToolItem(R.string.tool_item_name_album, R.drawable.tools_album_normal));
		// OTA升级
		items.add(new ToolItem(R.string.tool_item_name_ota_upgrade, R.drawable.tools_ota_upgrade_normal));
		
		if (AppUtils.showHomePageItems()) {
			// 文件管理
			items.add(new ToolItem(R.string.tool_item_name_files, R.drawable.tools_file_manager));
		}
		
		// DU Recorder
		items.add(new ToolItem(R.string.tool_item_name_du_recorder, R.drawable.tools_screen_recording));
		// 视频播放器
			items.add(new ToolItem(R.string.tool_item_name_video_player, R.drawable.tools_video_player_normal));
		// Calculator
		items.add(new ToolItem(R.string.tool_item_name_calculator, R.drawable.tools_calculator_normal));

		if (DeviceTypeUtils.isWalletRecommendEnabled(context)) {
			items.add(new ToolItem(R.string.wallet_recommend, R.drawable.home_page_recommend));
		}

		// Factory-mode tiles are appended after the regular ones and before the Google keyboard
		// and translate tiles, so toggling adds or removes them near the end of the grid.
		if (factoryMode) {
			// 电池监控
			items.add(new ToolItem(R.string.tool_item_name_battery_monitor, R.drawable.tools_battery_monitor_normal));
			// MXPlayer
			items.add(new ToolItem(R.string.tool_item_name_mxplayer, R.drawable.tools_mxplayer_normal));

		}

		if (AppUtils.isGoogleAppsVariant(context) || GDApplication.isFacebookHidden() || AppUtils.hasGoogleApps(context)) {
			// GBoard
			items.add(new ToolItem(R.string.tool_item_name_google_keyboard, R.drawable.tools_gboard_normal));
			// Google Translate
			items.add(new ToolItem(R.string.tool_item_name_google_translate, R.drawable.tools_google_translate_normal));
		}

		adapter.setItems(items);
	}

	public void setFactoryMode(boolean factoryMode) {
		// Ignores the request and stores false whenever factory software is disabled.
		this.factoryMode = GDApplication.isFactorySoftwareEnabled() ? factoryMode : false;
	}

	/**
	 * These static accessors only return the activity's fields; the anonymous listeners call them
	 * with OtherActivity.this.
	 */
	public static ToolAdapter getToolAdapter(OtherActivity activity) {
		return activity.toolAdapter;
	}

	public static Context getHelpContext(OtherActivity activity) {
		return activity.context;
	}

	public static Context getWalletCheckContext(OtherActivity activity) {
		return activity.context;
	}

	public static Context getWalletRecommendContext(OtherActivity activity) {
		return activity.context;
	}

	public static boolean isFactoryMode(OtherActivity activity) {
		return activity.factoryMode;
	}

	public static Context getCloseToastContext(OtherActivity activity) {
		return activity.context;
	}

	public static Context getOpenToastContext(OtherActivity activity) {
		return activity.context;
	}

	public static void rebuildToolList(OtherActivity activity, ToolAdapter adapter) {
		activity.populateTools(adapter);
	}

	/**
	 * Pairs a label string resource with an icon drawable; the label id is also the value the grid
	 * click handler switches on.
	 */
	public class ToolItem {

		public ToolItem(int stringRes, int iconRes) {
			this.stringRes = stringRes;
			this.iconRes = iconRes;
		}

		public int stringRes;

		public int iconRes;

		public int getStringRes() {
			return stringRes;
		}

		public int getIconRes() {
			return iconRes;
		}
	}

	public class ToolAdapter extends BaseAdapter {

		public List<ToolItem> items;
		/**
		 * A single 80 dp by 80 dp LayoutParams, centered horizontally, is shared by every icon;
		 * getView resets its margins for the current mode before each use.
		 */
		public RelativeLayout.LayoutParams iconParams;
		/**
		 * Holds the holder of the row bound most recently; getView reassigns it on every call.
		 */
		public ViewHolder holder;

		public ToolAdapter() {
			iconParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(80.0f), DensityUtils.dpToPx(80.0f));
			iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		@Override
		public int getCount() {
			// Requires setItems to have run first, since items is null until then.
			return items.size();
		}

		@Override
		public ToolItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the item layout and cache their three views in a ViewHolder tag;
			// recycled rows reuse that holder and skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OtherActivity.this).inflate(R.layout.other_for_padiii_plus_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.container =  (RelativeLayout) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ToolItem item = getItem(position);
			holder.label.setText(getString(item.getStringRes()));
			holder.icon.setBackgroundResource(item.getIconRes());
			// 非工厂模式
			if(!isFactoryMode(OtherActivity.this)){
				iconParams.setMargins(0, DensityUtils.dpToPx(20.0f), 0,DensityUtils.dpToPx(38.0f));
				holder.container.setPadding(DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(20.0f),DensityUtils.dpToPx(20.0f),DensityUtils.dpToPx(20.0f));
			}else{
				//工厂模式
				iconParams.setMargins(0, DensityUtils.dpToPx(8.0f), 0,DensityUtils.dpToPx(15.0f));
				holder.container.setPadding(DensityUtils.dpToPx(10.0f), DensityUtils.dpToPx(10.0f),DensityUtils.dpToPx(10.0f),DensityUtils.dpToPx(10.0f));
			}
			holder.icon.setLayoutParams(iconParams);
			
	        // When icon tinting is enabled, a fixed color filter is applied on top of each icon.
	        if (GDApplication.useIconTint()) {
	        	holder.icon.setColorFilter(android.graphics.Color.parseColor("#3a3b3d"));
	        }
			return convertView;
		}

		public List<ToolItem> getItems() {
			return items;
		}

		public void setItems(List<ToolItem> items) {
			// Stores the given list reference as is, then notifies the grid to redraw.
			this.items = items;
			this.notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView label;
			public ImageView icon;
			public RelativeLayout container;
		}
	}

	/**
	 * 数据收集 开始采集
	 */
	public void startDataCollect() {
		// Does nothing when the data-collect preference was off at creation, since dataCollector
		// is then null.
		if (dataCollector != null) {
			dataCollector.openDataCollection();
		}

	}

	/**
	 * 数据收集管理
	 */
	public void openDataManager() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		// Opens FeedbackActivity in data-collection-manager mode, signalled by the
		// isDataCollectManager extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isDataCollectManager", true);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When isBackToMine holds, a back key press opens MineActivity and is consumed; otherwise
		// the default key handling applies.
		if (AppUtils.isBackToMine(context) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			AppUtils.startActivityWithIntent(OtherActivity.this, MineActivity.class, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the base handling, each result is passed on to the collector when it exists.
		if (dataCollector != null) {
			dataCollector.onActivityResult(requestCode, resultCode, data);
		}
	}
}
