/*
 * Builds the list of tool entries offered to the user, one ToolBaseDataInfo per launchable app,
 * each carrying an icon resource, a title resource, a package name and an activity class name. The
 * constructor fills the list immediately, and refreshData can be called again later to rebuild it
 * in place against the apps currently installed. Each block checks a package with
 * SystemAppTools.getAppsIsExist and appends an entry only on a match, so the order of the blocks
 * fixes the order of the list. getList hands out the same list object that refreshData clears and
 * refills, so whoever holds it sees every rebuild.
 */
package app.tools;

import android.content.Context;
import android.util.Log;

import com.renvenix.diagnosemodule.utils.SystemAppTools;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.util.NetworkUtils;
import app.diag.client.cloud.base.BaseModel;

import java.util.ArrayList;

public class ToolCatalog extends BaseModel {

	private static final long serialVersionUID = 2688699541675754386L;
    /**
     * Owned by this model and reused across refreshes: it is never replaced, only cleared and
     * refilled.
     */
    private ArrayList<ToolBaseDataInfo> list = new ArrayList<ToolBaseDataInfo>();

    /**
     * Returns the live list, not a copy, so changes a caller makes to it last only until the next
     * refreshData.
     */
    public ArrayList<ToolBaseDataInfo> getList() {
		return list;
	}

	public ToolCatalog(Context context) {
        // Filling the list here means a newly constructed catalog is usable without a separate
        // refresh call.
        refreshData(context);
    }
    
    public void refreshData(Context context){
    	
    	// Clearing first stops entries from doubling when refreshData runs again; on an empty list
    	// the step is skipped, with the same result.
    	if(list.size()>0){
    		list.clear();
    	}
    	
    	// =========================示波======================================
		if (SystemAppTools.getAppsIsExist(context, "com.renvenix.oscilloscope")) {
			// Every entry follows this pattern: icon, title, the target package, then the activity
			// to open inside that package.
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_oscilloscope);
			dataInfo.setTitleResid(R.string.tool_item_name_oscillograph);
			dataInfo.setPkgeName("com.renvenix.oscilloscope");
			dataInfo.setClsName("com.renvenix.oscilloscope.OscilloscopeActivity");
			list.add(dataInfo);
		}
    	
    	// =========================传感器======================================
		if (SystemAppTools.getAppsIsExist(context, "com.renvenix.sensor")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_sensor);
			dataInfo.setTitleResid(R.string.tool_item_name_sensor);
			dataInfo.setPkgeName("com.renvenix.sensor");
			dataInfo.setClsName("com.renvenix.sensor.SensorActivity");
			list.add(dataInfo);
		}
    	
    	// =========================万用表======================================
		if (SystemAppTools.getAppsIsExist(context, "com.renvenix.sensor")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_multimeter);
			dataInfo.setTitleResid(R.string.tool_item_name_multimeter);
			dataInfo.setPkgeName("com.renvenix.sensor");
			dataInfo.setClsName("com.renvenix.multimeter.MultimeterActivity");
			list.add(dataInfo);
		}
    	
    	// =========================电池检测======================================
		if (SystemAppTools.getAppsIsExist(context, "com.renvenix.batterytest")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_batterycheck);
			dataInfo.setTitleResid(R.string.tool_item_name_battery_detection);
			dataInfo.setPkgeName("com.renvenix.batterytest");
			dataInfo.setClsName("com.renvenix.batterytest.BatteryTestActivity");
			list.add(dataInfo);
		}
    	
    	// =========================内窥镜======================================
		String package_name_album = "com.android.gallery3d";
		
		// This entry targets the gallery package with the camera launcher class and ignores the
		// platform check, unlike the photo and album blocks that reuse the same variable.
		if (SystemAppTools.getAppsIsExist(context, package_name_album)) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			// The icon comes from the core library's resources while the title comes from this
			// app's own; several later blocks use the same split.
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_endoscopy);
			dataInfo.setTitleResid(R.string.tool_item_name_endoscope);
			dataInfo.setPkgeName(package_name_album);
			dataInfo.setClsName("com.android.camera.CameraLauncher");
			list.add(dataInfo);
		}

    	// =========================拍摄======================================
		package_name_album = "com.android.gallery3d";
		if(NetworkUtils.isCodeauroraPlatform()){
			package_name_album="org.codeaurora.snapcam";
		}
		if (SystemAppTools.getAppsIsExist(context, package_name_album)) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_photograph);
			dataInfo.setTitleResid(R.string.tool_item_name_photograph);
			dataInfo.setPkgeName(package_name_album);
			dataInfo.setClsName("com.android.camera.CameraLauncher");
			list.add(dataInfo);
		}

    	// =========================浏览器======================================
    	if (true) {
			// Added on every refresh without an install check, with the literal browser in both
			// name fields instead of a package and an activity class.
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_browser);
			dataInfo.setTitleResid(R.string.tool_item_name_browser);
			dataInfo.setPkgeName("browser");
			dataInfo.setClsName("browser");
			list.add(dataInfo);
		}

    	// =========================点火分析======================================
		if (SystemAppTools.getAppsIsExist(context, "com.renvenix.oscilloscope")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_ignition);
			dataInfo.setTitleResid(R.string.tool_item_name_ignitionanalysis);
			dataInfo.setPkgeName("com.renvenix.oscilloscope");
			dataInfo.setClsName("com.renvenix.ignition.IgnitionActivity");
			list.add(dataInfo);
		}
		// =========================文件管理器======================================
		if (SystemAppTools.getAppsIsExist(context, "com.estrongs.android.pop")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_file_explorer_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_file_explorer);
			dataInfo.setPkgeName("com.estrongs.android.pop");
			// An empty class name marks an entry that carries a package but no specific activity;
			// several blocks below do the same.
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
		// =========================微信======================================
		if (SystemAppTools.getAppsIsExist(context, "com.tencent.mm")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_wechat_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_wechat);
			dataInfo.setPkgeName("com.tencent.mm");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
		// =========================屏幕录制======================================
		if (SystemAppTools.getAppsIsExist(context, "com.screeclibinvoke")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_du_recorder_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_du_recorder);
			dataInfo.setPkgeName("com.screeclibinvoke");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
		// =========================远程控制======================================
		if (SystemAppTools.getAppsIsExist(context, "com.teamviewer.quicksupport.market")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_team_viewer_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_team_viewer);
			dataInfo.setPkgeName("com.teamviewer.quicksupport.market");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
		// This block tests a different package from the one above but uses the same icon and
		// title, so when both packages are installed the list holds two entries with the same
		// label.
		if (SystemAppTools.getAppsIsExist(context, "com.teamviewer.teamviewer.market.mobile")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_team_viewer_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_team_viewer);
			dataInfo.setPkgeName("com.teamviewer.teamviewer.market.mobile");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
		// =========================其他工具======================================
		// 钱包
		if(SystemAppTools.getAppsIsExist(context,"com.launch.wallet")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_wallet);
			dataInfo.setPkgeName("com.launch.wallet");
			dataInfo.setClsName("com.launch.wallet.ui.activity.common.LoginAndRegisterActivity");
			list.add(dataInfo);
		}

		// 邮箱
		if(SystemAppTools.getAppsIsExist(context,"com.android.email")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_mail_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_email);
			dataInfo.setPkgeName("com.android.email");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
		// 相册
		Log.d("tooldev", "package_name_album:" + NetworkUtils.isCodeauroraPlatform());
		// Reset to the default once more, then replaced with the platform's gallery package when
		// isCodeauroraPlatform reports true; the class name stays the same gallery activity in
		// both cases.
		package_name_album = "com.android.gallery3d";
		if(NetworkUtils.isCodeauroraPlatform()){
			package_name_album="org.codeaurora.gallery";
		}
		if(SystemAppTools.getAppsIsExist(context, package_name_album)) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_album_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_album);
			dataInfo.setPkgeName(package_name_album);
			dataInfo.setClsName("com.android.gallery3d.app.GalleryActivity");
			list.add(dataInfo);
		}

		// OTA升级
		if(SystemAppTools.getAppsIsExist(context, "com.renvenix.otaupgrade")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_ota_upgrade_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_ota_upgrade);
			dataInfo.setPkgeName("com.renvenix.otaupgrade");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}

		// 视频播放器
		if(SystemAppTools.getAppsIsExist(context,"com.android.music")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_video_player_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_video_player);
			dataInfo.setPkgeName("com.android.music");
			dataInfo.setClsName("com.android.music.VideoBrowserActivity");
			list.add(dataInfo);
		}

		// Facebook
		if(SystemAppTools.getAppsIsExist(context, "com.facebook.katana")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_facebook_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_facebook);
			dataInfo.setPkgeName("com.facebook.katana");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}

		// GMS应用程序
		if(SystemAppTools.getAppsIsExist(context, "com.google.android.gms")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(R.drawable.tools_gms_application_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_gms_application);
			dataInfo.setPkgeName("com.google.android.gms");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}

		// 计算器
		if(SystemAppTools.getAppsIsExist(context,"com.android.calculator2")) {
			ToolBaseDataInfo dataInfo = new ToolBaseDataInfo();
			dataInfo.setImageResid(com.launch.core.R.drawable.tools_calculator_normal);
			dataInfo.setTitleResid(R.string.tool_item_name_calculator);
			dataInfo.setPkgeName("com.android.calculator2");
			dataInfo.setClsName("");
			list.add(dataInfo);
		}
    }
}
