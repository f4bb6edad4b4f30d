/*
 * Builds a cached map from integer tool ids to launch descriptions and starts the matching app
 * when a tool is chosen. getTools fills the map once per process, using the device's edition, ROM
 * and model checks, plus installed-package checks, to choose each entry's package and class. The
 * three open helpers pick one id among alternative entries by which packages are installed, then
 * call launchTool. launchTool records an analytics event, reads the entry from the same map and
 * starts it with a web, camera, installer, settings or explicit-component intent. createToolItem
 * builds a home-page tile whose click plays a tutorial video for a hardware tool id.
 */
package app.tool.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.tools.ToolVedioActivity;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.install.SellerAppInstaller;
import app.core.common.util.ToastUtils;
import app.util.NetworkUtils;
import app.analytics.EventTracker;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.pro.widget.HomeItemBuilder;

/**
 * Registry of the tool entries shown on the tools page, keyed by tool id, and the logic to launch them.
 */
public class ToolRegistry {
    /**
     * Shared instance handed out by getInstance; it is created on the first call and reused
     * afterwards, so the cached tools map below lives as long as the process.
     */
    public static ToolRegistry instance;

    /**
     * Cache of every tool entry keyed by tool id; it stays null until the first getTools call
     * builds it, and every later call returns this same object.
     */
    public SparseArray<ToolBaseDataInfo> tools = null;

    /**
     * Returns the single shared registry, creating it when the field is still null.
     */
    public static ToolRegistry getInstance() {
        if (instance == null) {
            instance = new ToolRegistry();
        }
        return instance;
    }


    /**
     * Builds the id-to-entry map on the first call and returns the cached map on every call after
     * that. The context is used only during that first build, for installed-package checks and
     * resource lookups. Apps installed or removed later do not change the entries, because the map
     * is never rebuilt.
     */
    public SparseArray<ToolBaseDataInfo> getTools(Context context) {
        if (this.tools != null) {
            return this.tools;
        }
        // Each block below creates a fresh ToolBaseDataInfo, sets icon, title, package and
        // optional class, and stores it under its id. An empty class name makes launchTool start
        // the package's default launch activity instead of an explicit component.
        this.tools = new SparseArray<ToolBaseDataInfo>();
        ToolBaseDataInfo toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_oscilloscope);
        toolItemInfo.setTitleResid(R.string.tool_item_name_oscillograph);
        toolItemInfo.setPkgeName("com.renvenix.oscilloscope");
        toolItemInfo.setClsName("com.renvenix.oscilloscope.OscilloscopeActivity");
        this.tools.put(262144, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_oscilloscope_o2_2);
        toolItemInfo.setTitleResid(R.string.oscilloscope_name3);
        toolItemInfo.setPkgeName("com.renvenix.scope");
        toolItemInfo.setClsName("");
        // Integer.MIN_VALUE is used as an ordinary key; SparseArray accepts negative keys, and
        // launchTool and createToolItem match the same constant.
        this.tools.put(Integer.MIN_VALUE, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_oscilloscope_new);
        // The title depends on the edition, while the package and icon stay the same for both
        // editions.
        int oscilloscopeNameS = GDApplication.isMaxEdition() ? R.string.tool_item_name_max4cscope : R.string.oscilloscope_name2;
        toolItemInfo.setTitleResid(oscilloscopeNameS);
        toolItemInfo.setPkgeName("com.micsig.tbook.tbookscope");
        toolItemInfo.setClsName("");
        this.tools.put(25165824, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_oscilloscope_newenery);
        toolItemInfo.setTitleResid(R.string.oscilloscope_newenery);
        toolItemInfo.setPkgeName("com.renvenix.xxoscilloscope");
        toolItemInfo.setClsName("com.newchip.oscilloscope.ActivityMain");
        this.tools.put(-1073741824, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_sensor);
        toolItemInfo.setTitleResid(R.string.tool_item_name_sensor);
        toolItemInfo.setPkgeName("com.renvenix.sensor");
        toolItemInfo.setClsName("com.renvenix.sensor.SensorActivity");
        this.tools.put(2097152, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_sensor);
        toolItemInfo.setTitleResid(R.string.tool_item_name_sensor);
        toolItemInfo.setPkgeName("com.renvenix.signal");
        toolItemInfo.setClsName("com.renvenix.activity.CgqActivity");
        // Ids 6291456 and 201326592 share a package. Only 6291456 names an explicit activity; the
        // other starts the package's default launch activity.
        this.tools.put(6291456, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_sensor);
        toolItemInfo.setTitleResid(R.string.tool_item_name_sensor);
        toolItemInfo.setPkgeName("com.renvenix.signal");
        toolItemInfo.setClsName("");
        // launchTool has no analytics case for this id, so launching it records no event.
        this.tools.put(201326592, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_multimeter);
        toolItemInfo.setTitleResid(R.string.tool_item_name_multimeter);
        toolItemInfo.setPkgeName("com.renvenix.sensor");
        toolItemInfo.setClsName("com.renvenix.multimeter.MultimeterActivity");
        this.tools.put(4194304, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_multimeter);
        toolItemInfo.setTitleResid(R.string.tool_item_name_multimeter);
        toolItemInfo.setPkgeName("com.renvenix.signal");
        toolItemInfo.setClsName("com.renvenix.activity.WybActivity");
        this.tools.put(12582912, toolItemInfo);
        //新能源万用表
        if (true) {
            toolItemInfo = new ToolBaseDataInfo();
            toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_multimeter_newenery);
            toolItemInfo.setTitleResid(R.string.tool_item_name_multimeter_newenery);
            toolItemInfo.setPkgeName("com.renvenix.multimeter");
            toolItemInfo.setClsName("com.newchip.multimeter.ActivityWel");
            this.tools.put(1610612736, toolItemInfo);
        }

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_batterycheck);
        toolItemInfo.setTitleResid(R.string.tool_item_name_battery_detection);
        toolItemInfo.setPkgeName("com.renvenix.batterytest");
        toolItemInfo.setClsName("com.renvenix.batterytest.BatteryTestActivity");
        this.tools.put(8388608, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_batterycheck);
        toolItemInfo.setTitleResid(R.string.tool_item_name_battery_detection);
        toolItemInfo.setPkgeName("com.topdon.btmobile.pros");
        toolItemInfo.setClsName("com.topdon.btmobile.pros.SplashActivity");
        // Id 402653184 uses another package with the same battery title as id 8388608. launchTool
        // records its own event label for it.
        this.tools.put(402653184, toolItemInfo);

        //钳流表
        if (true) {
            toolItemInfo = new ToolBaseDataInfo();
            toolItemInfo.setImageResid(com.launch.core.R.drawable.current_clamp);
            toolItemInfo.setTitleResid(R.string.current_clamp_name);
            toolItemInfo.setPkgeName("com.renvenix.currentclamp");
            toolItemInfo.setClsName("com.newclip.currentclamp.activity.WelActivity");
            this.tools.put(805306368, toolItemInfo);
        }

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.selector_battery_check_new);
        toolItemInfo.setTitleResid(R.string.tool_item_name_battery_detection_new);
        toolItemInfo.setPkgeName("com.renvenix.battery");
        toolItemInfo.setClsName("");
        // No class is set, so launchTool starts this package through the package manager's launch
        // intent.
        this.tools.put(3145728, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_bst360);
        int batteryTitle;
        // Chooses the title resource by edition; the same choice is written inline with a ternary
        // for the oscilloscope entry above.
        if (GDApplication.isMaxEdition()) {
            batteryTitle = R.string.tool_item_name_maxbattery;
        } else {
            batteryTitle = R.string.battery_name3;
        }

        toolItemInfo.setTitleResid(batteryTitle);
        toolItemInfo.setPkgeName("com.renvenix.bst360");
        toolItemInfo.setClsName("");
        this.tools.put(50331648, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_endoscopy);
        toolItemInfo.setTitleResid(R.string.tool_item_name_endoscope);
        // Any one of these device, edition or hardware checks routes the endoscope to the camera
        // package. An installed camera app with that package name also qualifies.
        if (NetworkUtils.isQualcommDevice() || GDApplication.hasExternalEndoscope() || GDApplication.hasUsbEndoscope() || GDApplication.hasUvcEndoscope()
                || GDApplication.isUvcCameraDevice() || NetworkUtils.isEndoscopeTablet() || NetworkUtils.isIotFotaDevice() ||
                GDApplication.isIotFotaEdition() || GDApplication.hasWiredEndoscope() || GDApplication.hasEndoscopePort()
                || AppUtils.isAppInstalled(context, "com.renvenix.uvccamera")
                || NetworkUtils.isEndoscopePad() || GDApplication.hasCameraModule()) {
            toolItemInfo.setPkgeName("com.renvenix.uvccamera");
            toolItemInfo.setClsName("com.renvenix.uvccamera.UvcCameraActivity");
        } else {
            toolItemInfo.setPkgeName("com.android.gallery3d");
            toolItemInfo.setClsName("com.android.camera.CameraLauncher");
        }
        // The entry for id 524288 is stored before toolItemInfo is reassigned, so each put keeps
        // its own object.
        this.tools.put(524288, toolItemInfo);
        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_photograph);
        toolItemInfo.setTitleResid(R.string.tool_item_name_photograph);
        // The package and class chosen here are not used when this id is launched. launchTool
        // sends id 1048576 straight to the still-image camera intent.
        if (GDApplication.isUvcCameraDevice()) {
            toolItemInfo.setPkgeName("com.renvenix.uvccamera");
            toolItemInfo.setClsName("com.renvenix.uvccamera.UvcCameraActivity");
        } else {
            // The platform camera package is chosen only when the chipset check passes and the IoT
            // variant check fails. Otherwise the stock gallery package is used.
            if (NetworkUtils.isQualcommDevice() && !NetworkUtils.isIotFotaVariant()) {
                toolItemInfo.setPkgeName("org.codeaurora.snapcam");

            } else {
                toolItemInfo.setPkgeName("com.android.gallery3d");
            }
            toolItemInfo.setClsName("com.android.camera.CameraLauncher");
        }
        this.tools.put(1048576, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_browser);
        toolItemInfo.setTitleResid(R.string.tool_item_name_browser);
        // "browser" is a marker rather than a real package. launchTool checks for it and opens a
        // web page with a VIEW intent instead of starting a component.
        toolItemInfo.setPkgeName("browser");
        toolItemInfo.setClsName("browser");
        this.tools.put(8192, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_ignition);
        toolItemInfo.setTitleResid(R.string.tool_item_name_ignitionanalysis);
        toolItemInfo.setPkgeName("com.renvenix.oscilloscope");
        toolItemInfo.setClsName("com.renvenix.ignition.IgnitionActivity");
        this.tools.put(16777216, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_file_explorer_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_file_explorer);
        // The first two checks route one ROM family and one model string to the else branch at the
        // bottom. Every other device walks the chain below in order, so the first check or
        // installed package that matches decides the entry.
        if (!NetworkUtils.isHuaweiRom() && !Build.MODEL.contains("BZD-AL00")) {
            // On devices that pass either check, the file manager package is used when installed.
            // Otherwise a search app's activity is set instead.
            if (NetworkUtils.isGmsDevice() || NetworkUtils.isGoogleFilesDevice()) {
                if (AppUtils.isAppInstalled(context, "com.google.android.apps.nbu.files")) {
                    toolItemInfo.setPkgeName("com.google.android.apps.nbu.files");
                    toolItemInfo.setClsName("com.google.android.apps.nbu.files.home.HomeActivity");
                }else{
                    toolItemInfo.setPkgeName("com.google.android.googlequicksearchbox");
                    toolItemInfo.setClsName("com.google.android.apps.search.googleapp.activity.GoogleAppActivity");
                }
            }else if(AppUtils.isAppInstalled(context, "com.chaozhuo.filemanager")){
                toolItemInfo.setPkgeName("com.chaozhuo.filemanager");
                toolItemInfo.setClsName("com.chaozhuo.filemanager.activities.MainActivity");
            } else if (AppUtils.isAppInstalled(context, "com.google.android.apps.nbu.files")) {
                toolItemInfo.setPkgeName("com.google.android.apps.nbu.files");
                toolItemInfo.setClsName("");
            } else if(AppUtils.isHonorDevice(context)||AppUtils.isHonorTablet(context)||AppUtils.isHonorPad(context)){
                toolItemInfo.setPkgeName("com.huawei.filemanager");
                toolItemInfo.setClsName("");
            }else if(AppUtils.isHuaweiModel()){
                toolItemInfo.setPkgeName("com.huawei.hidisk");
                toolItemInfo.setClsName("com.huawei.hidisk.Main");
            }else if(AppUtils.isLenovoModel()){
                toolItemInfo.setPkgeName("com.lenovo.FileBrowser");
                toolItemInfo.setClsName("com.lenovo.FileBrowser.activities.FileBrowserMain");
            }else {
                toolItemInfo.setPkgeName("com.estrongs.android.pop");
                toolItemInfo.setClsName("");
            }
        } else {
            toolItemInfo.setPkgeName("com.huawei.hidisk");
            toolItemInfo.setClsName("com.huawei.hidisk.filemanager.FileManager");
        }
        // openFileManager compares this entry with ids 49152 and 3 before deciding which of them
        // to launch.
        this.tools.put(134217728, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_wechat_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_wechat);
        toolItemInfo.setPkgeName("com.tencent.mm");
        toolItemInfo.setClsName("");
        this.tools.put(268435456, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_du_recorder_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_du_recorder);
        toolItemInfo.setPkgeName("com.screeclibinvoke");
        toolItemInfo.setClsName("");
        // Ids 8 and 24576 are two screen-recorder packages with the same title. openScreenRecorder
        // reads both and picks one by what is installed.
        this.tools.put(8, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_du_recorder_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_du_recorder);
        toolItemInfo.setPkgeName("com.screeclibinvokehw");
        toolItemInfo.setClsName("");
        this.tools.put(24576, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_team_viewer_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_team_viewer);
        toolItemInfo.setPkgeName("com.teamviewer.quicksupport.market");
        toolItemInfo.setClsName("");
        // Ids 4 and 786432 both use the remote-support title with different packages. launchTool
        // records a different event label for each.
        this.tools.put(4, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_team_viewer_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_team_viewer);
        toolItemInfo.setPkgeName("com.teamviewer.teamviewer.market.mobile");
        toolItemInfo.setClsName("");
        this.tools.put(786432, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_wallet);
        toolItemInfo.setPkgeName("com.launch.wallet");
        toolItemInfo.setClsName("com.launch.wallet.ui.activity.common.LoginAndRegisterActivity");
        // launchTool never starts this component. Id 536870912 is diverted to SellerAppInstaller
        // before any component or installed-package check.
        this.tools.put(536870912, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_mail_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_email);
        // Edition checks come first, then the model string, then vendor device checks. The
        // platform email package is the fallback, and the class is always left empty after this
        // chain.
        if (GDApplication.isMediatekEdition() || GDApplication.isMediatekLiteEdition()) {
            toolItemInfo.setPkgeName("com.microsoft.office.outlook");
        } else if(Build.MODEL.contains("BZD-AL00")){
            toolItemInfo.setPkgeName("com.huawei.email");
        } else if(AppUtils.isHonorDevice(context)||AppUtils.isHonorTablet(context)||AppUtils.isHonorPad(context)){
            toolItemInfo.setPkgeName("com.hihonor.email");
        }else {
            toolItemInfo.setPkgeName("com.android.email");
        }
        toolItemInfo.setClsName("");
        this.tools.put(128, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_gmail_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_gmail);
        toolItemInfo.setPkgeName("com.google.android.gm");
        toolItemInfo.setClsName("com.google.android.gm.ConversationListActivityGmail");
        // Id 48 is stored again further down with a different icon. SparseArray.put replaces the
        // value for an existing key, so that later entry is the one getTools returns.
        this.tools.put(48, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_album_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_album);
        // Album selection runs in this order: chipset check, ROM or model check, services check
        // with installed-package preference, then vendor device checks. Installed gallery packages
        // are the last resort.
        if (NetworkUtils.isQualcommDevice() && !NetworkUtils.isIotFotaVariant()) {
            toolItemInfo.setPkgeName("org.codeaurora.gallery");
            toolItemInfo.setClsName("com.android.gallery3d.app.GalleryActivity");

        } else if (NetworkUtils.isHuaweiRom()|| Build.MODEL.contains("BZD-AL00")) {
            toolItemInfo.setPkgeName("com.android.gallery3d");
            toolItemInfo.setClsName("com.huawei.gallery.app.GalleryMain");
        } else if (NetworkUtils.isGmsDevice()) {
            // On devices that pass the services check, an installed platform gallery takes
            // precedence over the photos app.
            if (AppUtils.isAppInstalled(context, "org.codeaurora.gallery")) {
                toolItemInfo.setPkgeName("org.codeaurora.gallery");
                toolItemInfo.setClsName("com.android.gallery3d.app.GalleryActivity");
            } else {
                toolItemInfo.setPkgeName("com.google.android.apps.photos");
                toolItemInfo.setClsName("com.google.android.apps.photos.home.HomeActivity");
            }
        } else {
            if (AppUtils.isHonorDevice(context)||AppUtils.isHonorTablet(context)||AppUtils.isHonorPad(context)){
                toolItemInfo.setPkgeName("com.hihonor.photos");
                toolItemInfo.setClsName("");
            }
            else if(AppUtils.isHuaweiModel()||AppUtils.isHuaweiTabletModel()){
                toolItemInfo.setPkgeName("com.android.gallery3d");
                toolItemInfo.setClsName("com.android.gallery3d.app.Gallery");
             }
            else if (AppUtils.isAppInstalled(context, "com.google.android.apps.photos")) {
                toolItemInfo.setPkgeName("com.google.android.apps.photos");
                toolItemInfo.setClsName("com.google.android.apps.photos.home.HomeActivity");
            } else {
                // Both fallbacks share the GalleryActivity class name set on the line after this
                // inner if-else.
                if (AppUtils.isAppInstalled(context, "org.codeaurora.gallery")) {
                    toolItemInfo.setPkgeName("org.codeaurora.gallery");
                } else {
                    toolItemInfo.setPkgeName("com.android.gallery3d");
                }
                toolItemInfo.setClsName("com.android.gallery3d.app.GalleryActivity");
            }
        }
        this.tools.put(16, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_ota_upgrade_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_ota_upgrade);
        // The update-server package is used only when none of these seven edition and device
        // checks is true. A match on any one of them selects the IoT FOTA client instead.
        if (!GDApplication.isMediatekEdition() && !GDApplication.isMediatekLiteEdition() && !GDApplication.isIotFotaEdition() && !GDApplication.isFotaTablet()
                && !GDApplication.isFotaPad() && !GDApplication.isFotaPhone() &&
                !NetworkUtils.isIotFotaDevice()) {
            toolItemInfo.setPkgeName("com.renvenix.otaupgrade");
            toolItemInfo.setClsName("");
        } else {
            toolItemInfo.setPkgeName("com.abupdate.fota_demo_iot");
            toolItemInfo.setClsName("com.abupdate.fota_demo_iot.view.activity.MainActivity");
        }
        this.tools.put(32, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_ota_upgrade_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_ota_wireless_upgrade);
        // Id 384 chooses among three update clients: the IoT client when either IoT check passes,
        // then one selected by the OTA device check, then a default client.
        if (NetworkUtils.isIotFotaDevice() || NetworkUtils.isIotFotaVariant()) {
            toolItemInfo.setPkgeName("com.abupdate.fota_demo_iot");
            toolItemInfo.setClsName("com.abupdate.fota_demo_iot.view.activity.MainActivity");
        } else {
            if (NetworkUtils.isDyOtaDevice()) {
                toolItemInfo.setPkgeName("com.dysoftware.update");
                toolItemInfo.setClsName("com.dysoftware.update.GoogleOtaClient");
            } else {
                toolItemInfo.setPkgeName("com.adups.fota");
                toolItemInfo.setClsName("com.adups.fota.GoogleOtaClient");
            }
        }
        Log.d("chris", "infoTemp   " + toolItemInfo.getPkgeName());

        this.tools.put(384, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_video_player_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_video_player);
        // An installed video app wins over every edition check. The chain then tries two
        // edition-specific players, and the last branch is the package that id 192 also uses.
        if (AppUtils.isAppInstalled(context, "com.google.android.videos")) {
            toolItemInfo.setPkgeName("com.google.android.videos");
            toolItemInfo.setClsName("");
        } else if (GDApplication.isMediatekEdition() || GDApplication.isMediatekLiteEdition()) {
            toolItemInfo.setPkgeName("com.mediatek.videoplayer");
            toolItemInfo.setClsName("com.mediatek.videoplayer.MovieListActivity");
        } else if (GDApplication.isAospEdition() && !GDApplication.isMxPlayerEdition()) {
            toolItemInfo.setPkgeName("com.android.music");
            toolItemInfo.setClsName("com.android.music.VideoBrowserActivity");
        } else {
            toolItemInfo.setPkgeName("com.mxtech.videoplayer.ad");
            toolItemInfo.setClsName("");
        }
        // openVideoPlayer reads this entry together with ids 192 and 393216 to choose which one to
        // launch.
        this.tools.put(64, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_facebook_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_facebook);
        toolItemInfo.setPkgeName("com.facebook.katana");
        toolItemInfo.setClsName("");
        this.tools.put(256, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_gms_application_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_gms_application);
        toolItemInfo.setPkgeName("com.google.android.gms");
        toolItemInfo.setClsName("");
        this.tools.put(512, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_calculator_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_calculator);
        // Device-brand checks select a calculator package; only the middle branch names an
        // explicit activity.
        if(AppUtils.isHonorDevice(context)||AppUtils.isHonorTablet(context)||AppUtils.isHonorPad(context)){
            toolItemInfo.setPkgeName("com.hihonor.calculator");
            toolItemInfo.setClsName("");
            }
        else if(DeviceUtil.isHuawei()){
            toolItemInfo.setPkgeName("com.huawei.calculator");
            toolItemInfo.setClsName("com.huawei.calculator.Calculator");
        }else{
            toolItemInfo.setPkgeName("com.android.calculator2");
            toolItemInfo.setClsName("");
        }

        this.tools.put(1024, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_memo_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_memo);
        toolItemInfo.setPkgeName("com.example.android.notepad");
        toolItemInfo.setClsName("");
        this.tools.put(2048, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_calendar_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_calendar);
        // The platform calendar is used only on the AOSP edition and only if that package is
        // installed. Every other case stores the services calendar package.
        if (GDApplication.isAospEdition() && AppUtils.isAppInstalled(context, "com.android.calendar")) {
            toolItemInfo.setPkgeName("com.android.calendar");
        } else {
            toolItemInfo.setPkgeName("com.google.android.calendar");
        }
        toolItemInfo.setClsName("");
        this.tools.put(4096, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_clock_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_clock);
        toolItemInfo.setPkgeName("com.android.deskclock");
        toolItemInfo.setClsName("");
        this.tools.put(6, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_typewriting_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_typewriting);
        toolItemInfo.setPkgeName("com.google.android.inputmethod.pinyin");
        toolItemInfo.setClsName("");
        this.tools.put(12, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_system_setting_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_system_setting);
        // The custom settings app is chosen only when the edition uses custom settings and the
        // stock-settings device check fails. It is also skipped for one model string when that
        // model reports stock settings.
        if (GDApplication.usesCustomSettings() && !NetworkUtils.isStockSettingsDevice() && !("PADIIIS_4G".equalsIgnoreCase(Build.MODEL) && AppUtils.usesStockSettings(context))) {
            toolItemInfo.setPkgeName("com.bsk.settings");
            toolItemInfo.setClsName("com.bsk.settings.MainActivity");
        } else if (NetworkUtils.isHuaweiRom()) {
            toolItemInfo.setPkgeName("com.android.settings");
            toolItemInfo.setClsName("com.android.settings.HWSettings");
        } else if(AppUtils.isHonorDevice(context)||AppUtils.isHonorTablet(context)||AppUtils.isHonorPad(context)){
            toolItemInfo.setPkgeName("com.android.settings");
            toolItemInfo.setClsName("");
        }else{
            toolItemInfo.setPkgeName("com.android.settings");
            toolItemInfo.setClsName("com.android.settings.Settings");
        }
        // launchTool bypasses this entry for one model string and fires the generic settings
        // action instead.
        this.tools.put(24, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_battery_monitor_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_battery_monitor);
        // Both names are empty, so launching id 96 depends on how the installed-package check and
        // the package manager treat an empty package name.
        toolItemInfo.setPkgeName("");
        toolItemInfo.setClsName("");
        this.tools.put(96, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_mxplayer_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_mxplayer);
        toolItemInfo.setPkgeName("com.mxtech.videoplayer.ad");
        toolItemInfo.setClsName("");
        this.tools.put(192, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_google_keyboard);
        toolItemInfo.setPkgeName("com.google.android.inputmethod.latin");
        toolItemInfo.setClsName("");
        this.tools.put(768, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.tools_google_translate_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_google_translate);
        toolItemInfo.setPkgeName("com.google.android.apps.translate");
        toolItemInfo.setClsName("");
        this.tools.put(1536, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_google_team_viewer_add_on);
        toolItemInfo.setPkgeName("com.teamviewer.quicksupport.addon.aosp");
        toolItemInfo.setClsName("");
        this.tools.put(3072, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_adobe_acrobat);
        toolItemInfo.setPkgeName("com.adobe.reader");
        toolItemInfo.setClsName("com.adobe.reader.AdobeReader");
        this.tools.put(6144, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_gmail);
        toolItemInfo.setPkgeName("com.google.android.gm");
        toolItemInfo.setClsName("com.google.android.gm.ConversationListActivityGmail");
        // This put reuses key 48 and replaces the Gmail entry stored earlier, so the entry
        // returned for 48 carries this icon.
        this.tools.put(48, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_google_gdrive);
        toolItemInfo.setPkgeName("com.google.android.apps.docs");
        toolItemInfo.setClsName("");
        this.tools.put(12288, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_file_explorer);
        toolItemInfo.setPkgeName("com.renvenix.x431pro.tools.filemanager");
        toolItemInfo.setClsName("");
        // Id 49152 is the file manager that openFileManager prefers. If its package is missing,
        // launchTool shows the second not-installed message and returns.
        this.tools.put(49152, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_files);
        toolItemInfo.setPkgeName("com.lenovo.FileBrowser");
        toolItemInfo.setClsName("");
        // Id 3 is the third file-manager candidate that openFileManager checks.
        this.tools.put(3, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_du_recorder);
        toolItemInfo.setPkgeName("com.duapps.recorder");
        toolItemInfo.setClsName("");
        this.tools.put(98304, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_wallet_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_du_recorder);
        toolItemInfo.setPkgeName("com.renvenix.x431pro.tools.screencast");
        toolItemInfo.setClsName("");
        // Id 196608 is the first choice and also the final fallback in openScreenRecorder. Like
        // 49152, it gets the second not-installed message when missing.
        this.tools.put(196608, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.tools_video_player_normal);
        toolItemInfo.setTitleResid(R.string.tool_item_name_video_player);
        toolItemInfo.setPkgeName("com.softwinner.fireplayer");
        toolItemInfo.setClsName("");
        // Id 393216 is the last video player that openVideoPlayer tries before falling back to id
        // 64.
        this.tools.put(393216, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.music_player);
        toolItemInfo.setTitleResid(R.string.music_player);
        toolItemInfo.setPkgeName("com.android.music");
        toolItemInfo.setClsName("");
        this.tools.put(1572864, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(R.drawable.music_player);
        toolItemInfo.setTitleResid(R.string.tool_item_name_maxhub);
        toolItemInfo.setPkgeName("com.cvte.maxhub.maxhubmobile");
        toolItemInfo.setClsName("com.cvte.maxhub.mobile.modules.devices.DeviceActivity");
        this.tools.put(100663296, toolItemInfo);


        toolItemInfo = new ToolBaseDataInfo();
        // The icon is looked up by name at runtime; getIdentifier returns 0 when no drawable with
        // that name exists in the package.
        toolItemInfo.setImageResid(context.getResources().getIdentifier("tools_ietm_gw", "drawable", context.getPackageName()));
        toolItemInfo.setTitleResid(R.string.tool_ietm);
        toolItemInfo.setPkgeName("com.guorui.ietm");
        toolItemInfo.setClsName("com.guorui.ietm.LauncherActivity");
        this.tools.put(10, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(context.getResources().getIdentifier("es200_insulation", "drawable", context.getPackageName()));
        toolItemInfo.setTitleResid(R.string.es200_insulation_common);
        toolItemInfo.setPkgeName("com.newchip.salaunch.insulationtester");
        toolItemInfo.setClsName("com.power.insulationtester.ui.main.MainActivity");
        this.tools.put(20, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.icon_voltage_monitor);
        toolItemInfo.setTitleResid(R.string.tool_item_name_voltage_monitor);
        toolItemInfo.setPkgeName("com.ss.voltagemonitor");
        toolItemInfo.setClsName("com.ss.voltagemonitor.activity.SplashPageActivity");
        this.tools.put(80, toolItemInfo);

        toolItemInfo = new ToolBaseDataInfo();
        toolItemInfo.setImageResid(com.launch.core.R.drawable.icon_tire_tread_examiner);
        toolItemInfo.setTitleResid(R.string.tool_item_name_tire_tread_examiner);
        toolItemInfo.setPkgeName("com.smartsafe.ismartttm600");
        toolItemInfo.setClsName("com.smartsafe.ismartttm600.activity.MainActivity");
        this.tools.put(160, toolItemInfo);
        // Returns the newly built map, which is now also cached in the field for later calls.
        return this.tools;
    }

    /**
     * Builds a tile for one of the hardware tools. The id must be one of the switch cases, because
     * any other id leaves labelId at 0 and getString fails on that value. The tile's click opens
     * the tutorial video player with the chosen video id and title.
     */
    public HomeItemBuilder createToolItem(final Activity activity, final int id) {
        int labelId = 0;
        int imgId = 0;
        String videoId = "";
        switch (id) {
            case 262144:
                labelId = R.string.tool_item_name_oscillograph;
                imgId = R.drawable.tools_oscilloscope_normal;
                // On the blue-theme edition the icon is looked up by name; getIdentifier gives 0
                // if the drawable is missing.
                if (GDApplication.isBlueThemeEdition()) {
                    imgId = activity.getResources().getIdentifier("tools_oscilloscope_blue",
                            "drawable", activity.getPackageName());
                }
                videoId = "T1";
                break;
            case Integer.MIN_VALUE:
                labelId = R.string.oscilloscope_name3;
                imgId = com.launch.core.R.drawable.tools_oscilloscope_o2_2;
                videoId = "T13";
                break;
            case 25165824:
                labelId = R.string.oscilloscope_name2;
                imgId = R.drawable.tools_oscilloscope_new;
                videoId = "T8";
                break;
            case -1073741824:
                // The high-voltage label is used when either the high-voltage or the blue-theme
                // edition check passes. The same rule applies to ids 1610612736 and 805306368.
                labelId = (AppUtils.isHighVoltageEdition(activity) || GDApplication.isBlueThemeEdition()) ? R.string.hv_oscilloscope : R.string.oscilloscope_newenery;
                imgId = com.launch.core.R.drawable.tools_oscilloscope_newenery;
                videoId = "T11";
                break;
            case 2097152:
                labelId = R.string.sensor_name1;
                imgId = R.drawable.tools_sensor_old;
                videoId = "T2";
                break;
            case 6291456:
                labelId = R.string.sensor_name2;
                imgId = R.drawable.tools_sensor_new;
                if (GDApplication.isBlueThemeEdition()) {
                    imgId = R.drawable.tools_sensor_new_magneti;
                }
                videoId = "T6";
                break;
            case 1610612736:
                labelId = (AppUtils.isHighVoltageEdition(activity) || GDApplication.isBlueThemeEdition()) ? R.string.hv_multimeter : R.string.tool_item_name_multimeter_newenery;
                imgId = com.launch.core.R.drawable.tools_multimeter_newenery;
                videoId = "T12";
                break;
            case 4194304:
                labelId = R.string.multimeter_name1;
                imgId = R.drawable.tools_sensor_old;
                videoId = "T3";
                break;
            case 12582912:
                labelId = R.string.multimeter_name2;
                imgId = R.drawable.tools_sensor_new;
                videoId = "T7";
                break;
            // No video id is set for this case, so the click passes the empty string from the
            // initializer to the video screen.
            case 8388608:
                labelId = R.string.battery_name1;
                imgId = R.drawable.tools_multimeter_old;
                break;
            case 3145728:
                labelId = R.string.battery_name2;
                imgId = R.drawable.tools_multimeter_new;
                videoId = "T4";
                break;
            case 805306368:
                labelId = (AppUtils.isHighVoltageEdition(activity) || GDApplication.isBlueThemeEdition()) ? R.string.hv_current_clamp : R.string.current_clamp_name;
                imgId = com.launch.core.R.drawable.current_clamp;
                videoId = "T10";
                break;
            case 50331648:
                labelId = R.string.battery_name3;
                imgId = R.drawable.tools_bst360;
                videoId = "T9";
                break;
            case 16777216:
                labelId = R.string.tool_item_name_ignitionanalysis;
                imgId = R.drawable.tools_ignition_normal;
                videoId = "T5";
                break;
            // Unknown ids reach this point with labelId still 0.
            default:
                break;
        }
        // Resolved once, when the tile is built. The click later shows this text even if the
        // locale changes afterwards.
        final String title = activity.getString(labelId);
        // The anonymous listener can only capture effectively final locals, and videoId is
        // reassigned in the switch, so it is copied here.
        final String finalVideoId = videoId;
        // Chained builder calls attach the tile to the activity, set icon, title, weight and
        // margin, install the click handler, and return the builder with highlighting off.
        return new HomeItemBuilder(activity)
                .attach(activity)
                .setIcon(imgId)
                .setTitle(title)
                .setWeightAndMargin(1f, (int) activity.getResources().getDimension(R.dimen.home_page_item_margin_value))
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolVedioActivity.startVideo(activity, finalVideoId, title);
                    }
                })
                .setHighlighted(false);
    }

    /**
     * Chooses which screen-recorder entry to launch from what is installed and hands it to
     * launchTool. For example, with only id 24576's package installed, the first two checks fail,
     * id 8's check fails, and toolId becomes 24576.
     */
    public void openScreenRecorder(Context context){
        SparseArray<ToolBaseDataInfo> tools = getTools(context);
        int toolId=8;
        ToolBaseDataInfo toolItemApk=tools.get(8);
        ToolBaseDataInfo toolAospApk=tools.get(24576);
        ToolBaseDataInfo toolDuApk=tools.get(98304);
        ToolBaseDataInfo toolHardApk=tools.get(196608);
        // The entry for id 196608 is checked first and wins whenever its package is installed,
        // ahead of ids 98304, 8 and 24576.
        if(AppUtils.isAppInstalled(context,toolHardApk.getPkgeName())){
            toolId=196608;
        }else if(AppUtils.isAppInstalled(context,toolDuApk.getPkgeName())){
            toolId=98304;
        }else if(!AppUtils.isAppInstalled(context,toolItemApk.getPkgeName())){
            if(AppUtils.isAppInstalled(context,toolAospApk.getPkgeName())){
                toolId=24576;
            }else{
                // With none of the four installed, id 196608 is passed on. launchTool then shows
                // the second not-installed message for it and returns without starting anything.
                toolId=196608;
            }
        }
        // Each branch above leaves toolId set to exactly one of the ids read at the top.
        launchTool(context,toolId);
    }
    /**
     * Prefers id 64, then 192, then 393216, based on installed packages, and launches the first
     * match. If none is installed toolId stays 64, and launchTool shows the not-installed message
     * and returns because 64 is not in its allowed list.
     */
    public void openVideoPlayer(Context context){
        SparseArray<ToolBaseDataInfo> tools = getTools(context);
        int toolId=64;
        ToolBaseDataInfo toolItemApk=tools.get(64);
        ToolBaseDataInfo toolMXApk=tools.get(192);
        ToolBaseDataInfo toolAospApk=tools.get(393216);
        if(AppUtils.isAppInstalled(context,toolItemApk.getPkgeName())){
            toolId=64;
        }else if(AppUtils.isAppInstalled(context,toolMXApk.getPkgeName())){
            toolId=192;
        }else if(AppUtils.isAppInstalled(context,toolAospApk.getPkgeName())){
            toolId=393216;
        }
        // Reached on every path. The ids read here are always present because getTools registers
        // all three.
        launchTool(context,toolId);
    }

    /**
     * Picks a file manager and launches it, trying id 49152 first, then 134217728, then 3. If none
     * is installed it falls back to 49152.
     */
    public void openFileManager(Context context){
        SparseArray<ToolBaseDataInfo> tools = getTools(context);
        int toolId=134217728;
        ToolBaseDataInfo toolItemApk=tools.get(134217728);
        ToolBaseDataInfo toolAospApk=tools.get(49152);
        ToolBaseDataInfo toolLeo=tools.get(3);
        if(AppUtils.isAppInstalled(context,toolAospApk.getPkgeName())){
            toolId=49152;
        }else if(AppUtils.isAppInstalled(context,toolItemApk.getPkgeName())){
            toolId=134217728;
        }else if(AppUtils.isAppInstalled(context,toolLeo.getPkgeName())){
            toolId=3;
        }else{
            // In the fallback case 49152's package is known to be missing, so launchTool shows the
            // second not-installed message and stops.
            toolId=49152;
        }
        launchTool(context,toolId);
    }


    /**
     * Starts the tool registered under toolId. Analytics comes first, then one of five routes
     * chosen from the stored package and the id. toolId must be a key that getTools registers,
     * because the entry is dereferenced below without a null check.
     */
    public void launchTool(final Context context, int toolId) {
        // Records an analytics event with a fixed label for each known id before launching. Ids
        // without a case, such as 8 or 49152, record nothing, and the launch still continues after
        // the switch.
        switch (toolId) {
            case 262144:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "示波器");
                break;
            case Integer.MIN_VALUE:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "OSC_O2_2");
                break;
            case 25165824:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新示波器");
                break;
            case -1073741824:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新能源示波器");
                break;
            case 2097152:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "传感器");
                break;
            case 6291456:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新传感器");
                break;
            case 4194304:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "万用表");
                break;
            case 12582912:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新万用表");
                break;
            case 16777216:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "点火分析");
                break;
            case 1610612736:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新能源万用表");
                break;
            case 8388608:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "电瓶检测");
                break;
            case 50331648:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "BST360");
                break;
            case 3145728:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新电瓶检测");
                break;
            case 402653184:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新电瓶检测(客供)");
                break;
            case 536870912:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "钱包");
                break;
            case 805306368:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "电流钳");
                break;
            case 524288:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "内窥镜");
                break;
            case 1048576:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "拍照");
                break;
            case 8192:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "浏览器");
                break;
            case 4:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Team Viewer");
                break;
            case 128:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "邮件");
                break;
            case 48:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Gmail");
                break;
            case 16:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "相册");
                break;
            case 32:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "ota升级");
                break;
            case 384:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "无线升级");
                break;
            case 256:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "FACEBOOK");
                break;
            case 512:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "GMS应用包");
                break;
            case 1024:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "计算器");
                break;
            case 4096:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "日历");
                break;
            case 24:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "系统设置");
                break;
            case 96:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "电池监测");
                break;
            case 786432:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "QuickSupport CONTROL");
                break;
            case 768:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Gboard");
                break;
            case 1536:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "google翻译");
                break;
            case 6144:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "ADOBE_ACROBAT");
                break;
            case 12288:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "GDRIVE");
                break;
            case 1572864:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "音乐播放器");
                break;
            case 100663296:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "MAX_HUB");
                break;
            case 80:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "电压监测");
                break;
            case 160:
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "胎纹检测");
                break;

        }
        // The cached map is reused here, so the same entry objects that getTools built once are
        // read for every launch.
        ToolBaseDataInfo toolItemInfo = getTools(context).get(toolId);

        Log.d("robin", "comp:" + toolItemInfo.getPkgeName() + " " + toolItemInfo.getClsName());
        Intent intent = new Intent();
        // Entries whose package field is the "browser" marker open a web page rather than a
        // component.
        if ("browser".equals(toolItemInfo.getPkgeName())) {
            try {
                intent.setAction("android.intent.action.VIEW");
                // The default page is replaced only by the first matching edition check below, so
                // the order of the checks sets the priority.
                Uri content_url = Uri.parse("https://portal.example/");
                if (GDApplication.isMediatekEdition()) {
                    content_url = Uri.parse("https://portal.example/");
                } else if (AppUtils.isEuropeEdition(context)) {
                    content_url = Uri.parse("http://www.region-eu.example");
                } else if (GDApplication.isRemoteDiagEdition()) {
                    content_url = Uri.parse("https://partner-a.example/");
                } else if (AppUtils.isOemEdition(context) || AppUtils.isOemTablet(context)||AppUtils.isOemDevice()) {
                    content_url = Uri.parse("http://www.partner-b.example");
                } else if (AppUtils.isUkEdition(context)) {
                    content_url = Uri.parse("https://partner-c.example/");
                }else if (AppUtils.isUsaEdition(context)) {
                    content_url = Uri.parse("http://www.region-us.example");
                } else if (GDApplication.isAustraliaEdition()) {
                    content_url = Uri.parse("https://partner-d.example/home");
                }else if(GDApplication.isToolDealerEdition()){
                    content_url = Uri.parse("https://www.partner-e.example/diagnostics/");
                }
                // The resulting intent has an action and data but no component, so the system
                // picks the app that handles the URL. A failure to find one is caught and printed.
                intent.setData(content_url);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.android.gallery3d".equals(toolItemInfo.getPkgeName()) && "com.android.camera.CameraLauncher".equals(toolItemInfo.getClsName())
                || toolId == 1048576) {
            try {
                // Uses the platform still-image camera action, so any installed camera app can
                // handle it whatever package the entry names.
                Intent it = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (toolId == 536870912) {
            new SellerAppInstaller(context).startInstall();
        } else if (Build.MODEL.contains("BZD-AL00")&&toolId == 24) {
            context.startActivity( new Intent("android.settings.SETTINGS"));
        } else {
            // General route: check the installed-package state, then launch by default launch
            // intent or by explicit component. Any exception thrown inside is caught and printed.
            try {
                Log.d("taylor", toolItemInfo.getPkgeName() + "  isExist : " + AppUtils.isAppInstalled(context, toolItemInfo.getPkgeName()));
                // The not-installed branch ends in return for most ids. Only seven hardware tool
                // ids fall through and still try to start.
                if (!AppUtils.isAppInstalled(context, toolItemInfo.getPkgeName())) {
                    // These two ids are the fallback choices of openScreenRecorder and
                    // openFileManager. They get the second not-installed message and never attempt
                    // a launch.
                    if (toolId == 196608 || toolId == 49152) {
                        ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.tips_not_installed2),
                                context.getResources().getString(toolItemInfo.getTitleResid())));
                        return;
                    }
                    // The message is formatted with the tool's own title, so the user sees which
                    // tool is missing.
                    ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.tips_not_installed),
                            context.getResources().getString(toolItemInfo.getTitleResid())));
                    // In restricted mode even the seven hardware ids stop after the message.
                    if (AppUtils.isRestrictedMode(context)) return;
                    // only these tools still try to start when their app is missing
                    switch (toolId) {
                        case 2097152:
                        case 524288:
                        case 262144:
                        case 4194304:
                        case 8388608:
                        case 3145728:
                        case 16777216:
                            break;
                        default:
                            return;
                    }
                }
                // An empty class name selects the package manager's launch intent for the package.
                // If no launch intent is found, the exception raised by starting it is caught
                // below.
                if (StringUtils.isEmpty(toolItemInfo.getClsName())) {
                    String pkgName = toolItemInfo.getPkgeName();
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pkgName));
                } else {
                    // Explicit component launch with ACTION_MAIN for entries that name an activity
                    // class.
                    intent.setComponent(new ComponentName(toolItemInfo.getPkgeName(), toolItemInfo.getClsName()));
                    intent.setAction(Intent.ACTION_MAIN);
                    // The new-task flag is added for every package except the four listed here, so
                    // those tool apps start without FLAG_ACTIVITY_NEW_TASK.
                    if (!"com.renvenix.batterytest".equals(toolItemInfo.getPkgeName())
                            && !"com.renvenix.battery".equals(toolItemInfo.getPkgeName())
                            && !"com.renvenix.sensor".equals(toolItemInfo.getPkgeName())
                            && !"com.renvenix.signal".equals(toolItemInfo.getPkgeName())
                            && !"com.renvenix.sensor".equals(toolItemInfo.getPkgeName())
                            && !"com.renvenix.signal".equals(toolItemInfo.getPkgeName())) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Starts the explicit component. If the activity cannot be found or started,
                    // the resulting exception is caught and printed.
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
