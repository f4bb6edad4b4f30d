package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity;
import com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity2;
import com.renvenix.x431pro.activity.data.CommonModelActivity;
import com.renvenix.x431pro.activity.data.fragment.ECUFlashDataFragment;
import com.renvenix.x431pro.activity.diagnose.FirmwareFixActivity;
import com.renvenix.x431pro.activity.eed.EedCommonWebActivity;
import com.renvenix.x431pro.activity.fittingsearch.FittingSearchActivity;
import com.renvenix.x431pro.activity.mine.VehicleVoltageActivity;
import com.renvenix.x431pro.activity.shopping.ShoppingActivity;
import com.renvenix.x431pro.activity.upgrade.DownloadFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.wallet.WalletRecommendActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;

import app.main.account.AccountManager;
import app.main.account.model.LocationInfo;
import app.main.base.common.Logger;
import app.main.base.common.ToastUtils;
import app.main.base.net.http.HttpRequester;
import app.main.base.net.http.NetworkCallback;
import app.main.base.storage.PreferenceStore;
import app.main.pro.config.AppConfig;
import app.main.pro.config.NetworkState;
import app.main.pro.config.PermissionUtils;
import app.main.pro.feature.carshop.CarShopHelper;
import app.cert.online.ConnectionManager;
import app.listener.UserManager;
import e.i.v.a.speech.SpeechDataListener;
import app.main.pro.tracking.EventTracker;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.main.pro.util.AppUtils;
import app.main.pro.util.DialogHelper;
import app.main.pro.util.NetworkUtils;
import app.main.pro.util.StringUtils;
import app.main.pro.util.area.AreaCodes;
import app.diagnose.session.DiagnoseController;

/**
 * Home menu controller.
 */
public class HomeMenuController implements SpeechDataListener, NetworkCallback {

    public static boolean isAdLoaded;
    public static boolean apkVersionMissing;
    public static HomeMenuController instance;
    public ConnectionManager dataLoader;
    public PagerSlidingTabStripOther tabStrip;
    public MyViewPager viewPager;
    public String title;
    public GridView gridView;
    public GridView diagGrid;
    public GridView gridRepair;
    public GridView gridData;
    public GridView gridFifth;
    public GridView gridFeatures;
    public LocationInfo locationInfo;
    public final int fourthPageId;
    public final int colsPhone;
    public final int colsTablet;
    public final int gridSpacing;
    public String logTag;
    public int diagnoseTypeL;
    public int infoIndex;
    public int mallIndex;
    public int pageFifth;
    public int lastWindowPercent;
    public int pageSixth;
    public final BaseActivity activity;
    public Context context;
    public boolean hasPendingAction;
    public DialogHelper dialogHelper;

    public void openRenewalShop(String sn) {
        // An empty serial returns silently, before the network check and without a toast.
        if (StringUtils.isEmpty(sn)) {
            return;
        }
        Logger.info("dev", "startGotoShoppingCenterRenewal.sn=" + sn + "mContext=" + context);
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A failed permission check returns without a message here.
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        // Own brand takes priority over reseller, and reseller over software services. Only the
        // reseller branch adds "&no_launch=true".
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        } else if (GDApplication.isResellerVersion()) {
            shopName = context.getResources().getString(R.string.maneti_shop);
            url += "&no_launch=true";
        } else if (AppUtils.isSoftwareServices(context)) {
            shopName = context.getResources().getString(R.string.Software_ervices);
        }
        if (url != null) {
            // "&customer=only_card" is appended after any reseller suffix.
            NormalWebActivity.launchWithHome(activity, url + "&customer=only_card", shopName, false);
            EventTracker.getInstance().track(sn, context.getResources().getString(R.string.store));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public void openFaultCodeHelp(String title){
        String url = NetworkUtils.UrlBuilder.build("http://repairdata.example/newmain/detail?dataType=6&source=app", "style", "" + NetworkUtils.UrlBuilder.getStyleId(context), "theme", "1");
        // The context must be an Activity for this cast.
        NormalWebActivity.launchWithHome((Activity) context, url, title, false);
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "故障码帮助");
    }

    /**
     * Open the training video page.
     */
    public void openTrainingVideo() {
        // The user id and token from preferences are passed as query parameters.
        if (PermissionUtils.checkPermission(context, 1)) {
            String userId = PreferenceStore.getInstance(context).getString("user_id");
            String token = PreferenceStore.getInstance(context).getString("token");
            String url = NetworkUtils.UrlBuilder.build("https://video.example/","uid",userId,"token",token,"app","all");
            NormalWebActivity.launch((Activity) context, url, context.getString(R.string.train_video));
        }
        // Tracked even when the permission check fails.
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "培训视频");
    }

    public void openShoppingCenter(String sn){
        if (showDiscontinuedDialog()) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        // The web shop is used when the shop is disabled, for US-brand users or for partner users.
        // Everyone else gets the native ShoppingActivity with the serial as extra "sn".
        if (!AppUtils.isShopEnabled() || AppUtils.isUsBrand(context) || AppUtils.isPartnerUser(context)) {
            String url = AppUtils.getShoppingUrl(context, sn);
            String shopName = context.getResources().getString(R.string.mall);
            if (AppUtils.isOwnBrand(context)) {
                shopName = context.getResources().getString(R.string.launch_shop);
            }
            String customer = "";
            // Only these user and build kinds get "topdon". All others send an empty customer
            // value.
            if (AppUtils.isPartnerUser(context) || AppUtils.isMaxUser(context) || AppUtils.isPremiumUser(context) || GDApplication.isPartnerVersion()) {
                customer = "topdon";
            }

            url += "&customer=" + customer;
            Logger.debug("url:" + url);
            if (url != null) {
                NormalWebActivity.launch(activity, url, shopName);
                EventTracker.getInstance().track(sn, context.getResources().getString(R.string.mall));
            } else {
                Logger.error(logTag, "getShoppingUrlByKey is null");
            }
            return;
        }
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("sn", sn);
        context.startActivity(intent);
    }

    public void openFlashDataManagement(){
        if (!NetworkUtils.isNetworkReady(context)) {
            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", ECUFlashDataFragment.class.getName());
        bundle.putString("title",context.getString(R.string.flash_data_management));
        // The intent is built from the current activity. The parent must be a MainActivity for the
        // cast on the next line.
        Intent intent = GestureActivity.createLastActivityIntent(this.activity);
        intent.putExtras(bundle);
        ((MainActivity) this.activity.getParent()).showActivity(CommonModelActivity.class, intent);
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), context.getString(R.string.flash_data_management));
    }

    public void openMallRedirect(String sn, String redirect){
        if (showDiscontinuedDialog()) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            // Every "MALL_TYPE_" occurrence is removed and the rest is lower-cased, so
            // "MALL_TYPE_RENEW" becomes "renew". A null redirect throws here.
            url += "&redirect=" + redirect.replace("MALL_TYPE_", "").toLowerCase();
            NormalWebActivity.launch(activity, url, shopName);
            EventTracker.getInstance().track(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public final void saveCarSerial(String sn) {
        DiagnoseController.getInstance().openWorkOrderByPlate(activity, sn);
    }

    public void openUpgrade(){
        // Looks up a running UpgradeActivity by simple name in the parent's activity manager. It
        // is recreated only when it exists but lacks its DownloadFragment. The parent must be a
        // MainActivity or the cast throws.
        Activity dldActivity = ((MainActivity) activity.getParent()).getLocalActivityManager().getActivity(UpgradeActivity.class.getSimpleName());
        if (dldActivity != null) {
            DownloadFragment fragment = (DownloadFragment) dldActivity.getFragmentManager().findFragmentByTag(DownloadFragment.class.getName());
            if (fragment == null) {
                ((MainActivity) activity.getParent()).recreateActivity(UpgradeActivity.class);
            }
        }
        openSoftwareUpgrade();
    }


    public void openProductShop(String sn){
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String name = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            name = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            url += "&redirect=product";
            NormalWebActivity.launchWithHome(activity, url, name, false);
            EventTracker.getInstance().track(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public void trackTab(String diagnoseId, int position){
        activity.openOrderPage(diagnoseId, position);
        // Id "0" is tracked under "工单" and every other id under "接车". A null id throws after the
        // order page has already opened.
        if (diagnoseId.equals("0"))
            EventTracker.getInstance().track(AppUtils.getTrackKey(context), "工单");
        else
            EventTracker.getInstance().track(AppUtils.getTrackKey(context), "接车");
    }

    /**
     * 打开电压检测
     */
    public void openVoltageTest(){
        Intent intent = new Intent(context, VehicleVoltageActivity.class);
        context.startActivity(intent);
    }

    /*
     * 续费中心
     */
    public void openRenewalCenter(String sn){

        Logger.info("dev", "startGotoShoppingCenterRenewal.sn=" + sn + "mContext=" + context);
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            // Falls back to the context when the activity field is null. If the context is not an
            // Activity either, nothing opens, but the event is still tracked.
            if (activity != null) {
                NormalWebActivity.launchWithHome(activity, url + "&redirect=renew", shopName, false);
            } else if (context instanceof Activity){
                NormalWebActivity.launchWithHome((Activity) context, url + "&redirect=renew", shopName, false);
            }
            EventTracker.getInstance().track(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public void openEedWeb(String url, String title){
        // The stored "server_ip" fills the URL's format specifier, for example "%s/page" becomes
        // "<server_ip>/page". Specifiers that do not fit a single string argument make
        // String.format throw.
        String bundleUrl = String.format(url, PreferenceStore.getInstance(context).getString("server_ip"));
        Logger.info(logTag, "enterEedCommonWebActivity url:", bundleUrl);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_url", bundleUrl);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        AppUtils.startActivityWithIntent(activity, EedCommonWebActivity.class, intent);
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), title);
    }


    public void openWalletRecommend(){
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        } else {
            activity.navigateInMainPanel(WalletRecommendActivity.class, null);
            EventTracker.getInstance().track(AppUtils.getTrackKey(context), "推荐车主有奖");
        }
    }

    public void openSoftwarePackageShop(String sn){
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String name = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            name = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            url += "&redirect=software_package";
            NormalWebActivity.launchWithHome(activity, url, name, false);
            EventTracker.getInstance().track(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }


    /**
     * 新能源诊断
     */
    public void startEnergyDiag() {
        // An expired serial is checked before the discontinued dialog. Either one stops the launch
        // without tracking.
        if (isSerialExpired())
            return;
        if (showDiscontinuedDialog()) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, "ENERGY_DIAG", 0);
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "新能源检测");
    }

    /**
     * Maps a level to a colour name, for example 1 → "green" and 3 → "darkred". Zero, negatives
     * and anything above 4 fall to "red".
     */
    public final String levelToColorName(int levelValue) {
        switch (levelValue) {
            case 1:
                return "green";
            case 2:
                return "orange";
            case 3:
                return "darkred";
            case 4:
                return "blue";
            default:
                return "red";
        }
    }

    public void openRenewalPinCard(String sn){

        Logger.info("dev", "startGotoShoppingCenterRenewal.sn=" + sn + "mContext=" + context);
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showShort(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            if (activity != null)
                NormalWebActivity.launchWithHome(activity, url + "&redirect=renew_pincard", shopName, false);
            else if(context instanceof Activity)
                NormalWebActivity.launchWithHome((Activity) context, url + "&redirect=renewOnline", shopName, false);
            EventTracker.getInstance().track(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }

    }

    public void openBusiness() {
        openCicpFind("1");
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "找生意");
    }

    public final void loadUserInfo(Activity mActivity) {
        AccountManager.getInstance().requestLocation(mActivity, null, new AccountManager.LocationCallback() {
            @Override
            public void onLocation(LocationInfo locationInfo) {
                // A null location keeps the previous value. Failures leave it unchanged too.
                if (locationInfo != null) {
                    HomeMenuController.this.locationInfo = locationInfo;
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     *
     * 学习功能
     **/
    public void startLearnDiag() {
        DiagnoseController.getInstance().openDiagnoseModule(activity, "LEARN_DIAG", 0);
    }

    /**
     * 查资料
     *  */
    public void openMaterialQuery() {
        openCicpFind("2");
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "查资料");
    }

    /**
     *
     * 启动设防解防功能
     */
    public void startImmoProg() {
        if (isSerialExpired())
            return;
        if (showDiscontinuedDialog()) {
            return;
        }
        // The serial stored under "carSerialNo" is checked against the "RESETPROG" area rule. If
        // it passes, it is copied into "serialNo" before the module can open. If it fails, only
        // the diagnose type is saved and nothing is launched.
        if (AreaCodes.getInstance(context).setParam("RESETPROG",PreferenceStore.getInstance(context).getString("carSerialNo")).isValid()){
            PreferenceStore.getInstance(context).putString("serialNo", PreferenceStore.getInstance(context).getString("carSerialNo"));
            // Missing key reads as false, so the disclaimer appears on first use. The flag is
            // written only on confirm, so a cancelled dialog appears again next time.
            if (!PreferenceStore.getInstance(context).getBoolean("show_desclaimer", false)) {
                new ConfirmDialog() {
                    @Override
                    public void onConfirm() {
                        // The flag is stored before the module opens, so later calls take the
                        // direct branch below.
                        PreferenceStore.getInstance(HomeMenuController.this.context).putBoolean("show_desclaimer", true);
                        DiagnoseController.getInstance().openDiagnoseModule(activity, "IMMO_PROG", 0);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show(context, R.string.statement_title_txt, com.launch.core.R.string.text_desclaimer, R.string.text_agree, R.string.forbidden, true);
            } else {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "IMMO_PROG", 0);
            }
        } else {
            AppUtils.saveDiagType(activity, "RESETPROG");
        }
        // Tracked in all three branches, including a cancelled disclaimer, but not after the two
        // early returns.
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "PROG");
    }

    public void openFirmwareFix() {
        Intent intent = new Intent(context, FirmwareFixActivity.class);
        context.startActivity(intent);
        EventTracker.getInstance().track(AppUtils.getTrackKey(activity), "固件修复");
    }


    public void startIfPermitted() {
        // With a serial number the battery test opens directly. Without one, a login prompt is
        // shown and request 4883 is sent with this controller as callback.
        if (AppUtils.hasSerialNumber(context)) {
            openBatteryTest();
        } else {
            DialogUtils.showLoginPrompt(context);
            HttpRequester.getInstance(context).request(4883, this);
        }
    }

    /*
     * 超级远程诊断
     */
    public void openRemoteDiag(Activity activity) {
        // RemoteSmartLinkActivity is used only when the build is not local, not overseas, and
        // either not a China build or a trial build. Every other combination goes to
        // RemoteSmartLinkActivity2.
        if (!AppUtils.isLocalVersion(activity) && !GDApplication.isOverseasVersion() && (!GDApplication.isChinaVersion() || GDApplication.isTrialVersion())) {
            // The static flag is set before the activity is shown and is never cleared here.
            AppConfig.remoteSmartLinkEnabled = true;
            ((MainActivity) activity.getParent()).showActivity(RemoteSmartLinkActivity.class, null);
        } else {
            ((MainActivity) activity.getParent()).showActivity(RemoteSmartLinkActivity2.class, null);
        }
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "超级远程诊断");
    }


    public void openFittingSearch2() {
        // Service closed or maintenance gives a long toast. Otherwise the car shop is preferred
        // when available, and each path is tracked under its own label.
        if (!AppUtils.isServiceClosed() && !AppUtils.isMaintenance()) {
            if (CarShopHelper.isAvailable()) {
                CarShopHelper.open(activity);
                EventTracker.getInstance().track(AppUtils.getTrackKey(context), "汽配中心");
            } else {
                FittingSearchActivity.launch(activity);
                EventTracker.getInstance().track(AppUtils.getTrackKey(context), "配件搜索");
            }
        } else {
            ToastUtils.showLong(context, R.string.service_not_available);
        }
    }


    /**
     * IM诊断模块
     */
    public final void startReadinessCheck() {
        // An upgrade requirement returns silently, before the discontinued dialog and without
        // tracking.
        if (AppUtils.isUpgradeRequired(context)) {
            return;
        }
        if (showDiscontinuedDialog()) {
            return;
        }
        // The module opens only when diagnosis is available. It is also blocked when a trial is
        // available but the permission check fails.
        if (AppUtils.isDiagnoseAvailable(activity) && !(NetworkUtils.isTrialAvailable(context) && !PermissionUtils.checkPermission(context, 1))) {
            DiagnoseConstants.DIAG_AutoSearchSetArgs = "{FunType=7}";
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.autoImDiagnoseClassName, 0);
        }
        // Tracked even when the module was not opened, but not after the upgrade or discontinued
        // early returns.
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "IMReadiness");
    }


    /**
     *启动诊断
     */
    public void startOnlineDiag() {
        // Checks run in a fixed order: service closed or maintenance, then connectivity, then
        // empty serial, then permission. The first failure stops the launch.
        if (AppUtils.isServiceClosed() || AppUtils.isMaintenance()) {
            ToastUtils.showLong(context, R.string.service_not_available);
            return;
        }
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.checkSerialEmpty(context)) {
            return;
        }
        if (PermissionUtils.checkPermission(context, 1)) {
            checkSerialNumbers();
        }

    }

    /**
     *
     * 流量信息
     */
    public void openTrafficInfo() {
        // The context must be a HomePageActivityNew or the cast throws. The card number is
        // appended to the query as returned.
        NormalWebActivity.launchWithHome((HomePageActivityNew) context, "http://dmp.example/dmp-clwk-h5-web?channel=x431_mr&cardno=" + AppUtils.getCardNo(context), context.getString(R.string.flow_information), false);
        EventTracker.getInstance().track(AppUtils.getTrackKey(context), "流量信息");
    }

}
