/*
 * Builds the list of installable and upgradeable software for one device serial number by sending
 * many server queries at once and merging their answers into the upgrade fragment's lists.
 * startUpgradeCheck decides which integer request codes apply to the device model and edition and
 * issues each one through loadUpgradeData. It then blocks a single background thread on a
 * CountDownLatch sized to the number of countdowns those requests will produce. Each request runs
 * on an RxJava io thread, refreshes URLs and locale ids through configureUrls, and is handled on
 * the main thread, where the matching handler turns the answer into OrderItem or DiagSoftDetail
 * entries and counts the latch down. Installed versions come from queryLocalVersion, cached per
 * package for one check, and set the checked, latest and must flags. When the latch reaches zero,
 * the task queries the plain soft list and asks the fragment to refresh.
 */
package upgrade.flow;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;
import com.renvenix.x431pro.module.upgrade.model.RemindList;
import com.renvenix.x431pro.utils.db.CarIconDao;

import app.config.ApiUrls;
import app.core.common.prefs.PreferenceStore;
import app.core.base.config.PublicUrls;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import app.serial.ContextUtil;
import app.core.location.model.LocationInfo;
import app.core.location.AccountManager;
import app.util.NetworkUtils;
import app.core.diagnose.service.base.BaseResponse;
import app.config.ConfigStore;
import app.vds.cdms.ErpUtils;
import app.core.pro.module.info.service.SoftService;
import app.diagnostic.launcher.MaxFixLauncher;
import velrevo.service.VelreVoService;
import app.common.pro.model.upgrade.bean.DiagSoftDetail;
import app.core.pro.module.soft.model.DiagSoftPackResponse;
import app.core.pro.module.soft.model.IncrementDetail;
import app.base.pro.module.upgrade.model.OrderItem;
import app.core.pro.module.soft.model.PublicSoftDetail;
import app.core.pro.module.soft.model.PublicSoftLatestResponse;
import app.core.pro.module.soft.model.SmartSelectionResponse;
import app.core.pro.module.soft.model.SoftListPage;
import app.core.pro.module.soft.model.SoftUpdateInfo;
import app.core.pro.module.soft.model.SoftUpdateResponse;
import app.core.pro.module.soft.model.SysFuncVnDetail;
import app.core.pro.module.soft.model.SysFuncVnResponse;
import app.core.pro.module.soft.model.X431PadSoftResponse;
import app.core.pro.module.soft.response.DiagSoftSubPack;
import app.core.pro.module.soft.response.LicenseResponse;
import app.core.pro.module.soft.response.PublicSoftInfo;
import app.core.pro.module.soft.response.PublicSoftListResponse;
import app.core.pro.module.soft.response.SmartStatusResponse;
import app.core.client.service.license.response.StatusResponse;
import app.core.pro.module.soft.response.SubDiagSoftResponse;
import app.cert.online.CarDownloadTask;
import app.core.pro.module.im.helper.ProductLimits;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.StringUtils;
import app.core.pro.utils.VciInfo;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.LicenseRecord;
import app.core.pro.utils.db.manager.DaoManager;
import app.ui.dialog.ProgressLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Collects the upgradeable soft list of a device from the download services.
 */
public class UpgradeManager {
    /**
     * The check task sizes this to the number of countdowns the requests it issued will produce,
     * then waits on it before refreshing the fragment. Response handlers, error handlers and
     * null-result branches count it down. A new latch is assigned on each check that passes the
     * fragment's state check, and handlers count down whichever latch is current when they run.
     * Their null checks cover the time before the first latch exists.
     */
    public CountDownLatch latch;
    /**
     * Created lazily with one thread on the first check and then reused, so check tasks run one
     * after another in submission order.
     */
    public ScheduledThreadPoolExecutor executor;
    /**
     * Download endpoints written by configureUrls, which most request cases call before querying.
     * downloadUrl and backupUrl go to incremental diagnostic soft items. downloadUrl and
     * downloadUrlAlt are both passed to the public platform incremental query.
     */
    public String downloadUrl;
    public String downloadUrlAlt;
    public String backupUrl;
    /**
     * defaultUrl and ludcUrl serve the system function items from request 3003: LUDC packages get
     * ludcUrl and all others get defaultUrl. publicDownloadUrl goes to universal tool items and to
     * the full public soft list from request 2100.
     */
    public String defaultUrl;
    public String ludcUrl;
    public String publicDownloadUrl;
    /**
     * Locale ids sent with most queries, set by configureUrls from the device locale. languageId
     * is also passed through Integer.parseInt for every universal tool query, so a value that
     * parseInt rejects leaves those responses null.
     */
    public String localeKey;
    public String languageId;
    /**
     * Serial number of the current check, set by startUpgradeCheck. On the public platform with
     * the alternate server, requests 2100 and 2101 overwrite it with the stored token serial, and
     * later requests in the same check then use that value.
     */
    public String serialNo;
    /**
     * Last known coordinates as strings. They are refreshed only when a location is known, so a
     * check without one sends the previous values, or null before any location was read.
     */
    public String longitude;
    public String latitude;
    /**
     * Flags from the last startUpgradeCheck call. They are kept so that request 2099 can restart
     * the check with the same arguments after it stores a license.
     */
    public boolean diagAllowed;
    public boolean forceAll;
    /**
     * Held for the whole check task, including the latch wait, so a second run cannot clear the
     * lists or the version cache while an earlier one is still collecting.
     */
    public final Object lock = new Object();
    /**
     * Handler message codes with the same values as the literals 13, 5 and 11 that request 2101
     * and handleSoftIncrResult post to the handler.
     */
    public final int cdnExpiredWhat;
    public final int logoutWhat;
    public final int rejectedWhat;
    public Activity activity;
    /**
     * Service client for the non-public queries, built from the activity in the constructor.
     */
    public VelreVoService api;
    public UpgradeRepository repository;
    /**
     * When true, incremental diagnostic items start out with backupUrl instead of downloadUrl as
     * their download URL.
     */
    public boolean useBackupUrl;
    public Handler handler;
    public UpgradeFragmentForPro fragment;
    public Map<String, String> localVersionCache;
    public SoftService softService;

    /**
     * Only stores collaborators and builds the two service clients. URLs, locale ids, the serial
     * and the location stay null until configureUrls and startUpgradeCheck run.
     */
    public UpgradeManager(Activity activity, UpgradeRepository repository,
                          boolean useBackupUrl, Handler handler, UpgradeFragmentForPro fragment) {
        this.cdnExpiredWhat = 13;
        this.logoutWhat = 5;
        this.rejectedWhat = 11;
        this.activity = activity;
        this.api = new VelreVoService(activity);
        this.repository = repository;
        this.useBackupUrl = useBackupUrl;
        this.handler = handler;
        this.fragment = fragment;

        // A per-manager cache of local versions, keyed by soft package id. Each check empties it,
        // so a package is looked up in storage once per check, unless that lookup gave null.
        this.localVersionCache = new HashMap<String, String>();

        this.softService = new SoftService(activity);
    }

    /**
     * Merges the non-public incremental soft list from request 2101 into the given list and always
     * counts the latch down once, whatever the response. Items already in the list by equals are
     * skipped, and the list object itself is the lock, the same lock the other writers to the
     * search result list take. A null response adds nothing but still counts down.
     */
    public final synchronized void handleSoftIncrResult(int requestCode,
                                                        Object responseObject, List<OrderItem> list) {
        if (responseObject != null) {
            SoftListPage softListPage = (SoftListPage) responseObject;
            if (softListPage.getCode() == 0) {
                List<OrderItem> increList = softListPage
                        .getX431PadSoftIncrList();
                if (increList != null) {
                    if (list != null) {
                        synchronized (list) {
                            for (OrderItem item : increList) {
                                if (!list.contains(item)) {
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
            } else {
                // A nonzero code is reported instead of merged. -1 posts message 5, and 667 posts
                // message 11. Any code other than 667, -1 included, shows the server message as a
                // toast while the fragment is visible.
                if (-1 == softListPage.getCode()) {
                    Message message = handler.obtainMessage(5, 0, 0);
                    handler.sendMessage(message);
                }
                if (667 == softListPage.getCode()) {
                    Message message = handler.obtainMessage(11, 0, 0);
                    handler.sendMessage(message);
                } else {
                    if (null != this.fragment && this.fragment.isVisible()) {
                        ToastUtils.showToast(activity,
                                softListPage.getMsg());
                    }
                }
            }
        }
        // Counted down even for a null or failed response, because the check task waits for one
        // count from each issued request.
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Turns one latest-version answer for a universal tool or device update package into a single
     * OrderItem. A successful answer is added to the search list, and also to the download list in
     * sorted download list mode. A null response, a nonzero code or a missing detail adds nothing,
     * and the latch is counted down once in every case.
     */
    public final synchronized void handlePublicSoftLatest(int requestCode,
                                                          Object responseObject, List<OrderItem> list,
                                                          List<OrderItem> downloadList) {
        if (responseObject != null) {
            PublicSoftLatestResponse response = (PublicSoftLatestResponse) responseObject;
            if (response.getCode() == 0) {
                PublicSoftDetail pub = response
                        .getPublicSoftLatestVersionDetail();
                if (pub != null) {
                    OrderItem item = new OrderItem();
                    // The version detail id becomes a string, and the version number gets a V
                    // prefix, so a server version 10.2 is stored as V10.2 for the comparison with
                    // the installed version below.
                    item.setVersionDetailId("" + pub.getPubVersionDetailId());
                    item.setSoftName(pub.getSoftName());
                    item.setSoftPackageID(pub.getSoftPackageID());
                    item.setVersionNo("V" + pub.getVersionNo());
                    item.setLanId(pub.getLanId());

                    item.setUniversalTool(true);
                    item.setSoftExplain(pub.getRemark());

                    // The six device update packages listed here become type 5 with sort key 3 and
                    // are mandatory. The CAN tool package becomes type 2 with sort key 1 and is
                    // also mandatory. Every other tool becomes type 1 with sort key 2 and stays
                    // optional unless it is out of date.
                    if (item.getSoftPackageID().equalsIgnoreCase("Smartbox3_System_Update_File")
                            || item.getSoftPackageID().equalsIgnoreCase("Smartbox3_System_Update_File_Station")
                            || item.getSoftPackageID().equalsIgnoreCase("Smartbox3_Software_Update_File")
                            || item.getSoftPackageID().equalsIgnoreCase("Smartbox3_Software_Update_File_Station") ||
                            item.getSoftPackageID().equalsIgnoreCase("SmartLink_C_System_APP") ||
                            item.getSoftPackageID().equalsIgnoreCase("SmartLink_C_APP")) {
                        item.setType(5);
                        item.setTypeSort("3");
                        item.setMust(true);
                    } else {
                        if (item.getSoftPackageID().equalsIgnoreCase("Download_Smartlink_CANTool")) {
                            item.setMust(true);
                            item.setType(2);
                            item.setTypeSort("1");
                        } else {
                            item.setType(1);
                            item.setTypeSort("2");
                        }
                    }

                    // The installed version is read through the repository rather than
                    // queryLocalVersion, so this path neither uses nor fills the per-check cache.
                    String oldVersion = repository.getLocalVersion(
                            item.getSoftPackageID(), serialNo);
                    item.setMaxOldVersion(oldVersion);
                    item.setFileSize(pub.getFileSize());

                    // An up-to-date tool is pre-checked and marked latest. An outdated one is
                    // forced to mandatory, which overrides the optional default chosen above.
                    if (StringUtils.isVersionUpToDate(item.getVersionNo(),
                            oldVersion)) {
                        item.setChecked(true);
                        item.setLatestVersion(true);
                    } else {
                        item.setMust(true);
                    }
                    // Universal tool items always download from the public download URL that
                    // configureUrls computed for this request.
                    item.setUrl(publicDownloadUrl);
                    // Nothing is added when the target list is null. The download list receives
                    // the item only in sorted download list mode, and both adds happen under the
                    // search list's lock.
                    if (list != null) {
                        synchronized (list) {
                            list.add(item);
                            if (GDApplication.isSortedDownloadList()) {
                                downloadList.add(item);
                            }
                        }
                    }
                }
            }
        }

        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Looks up the locally installed version of a soft package, cached per key.
     */
    public final String queryLocalVersion(String hardVersion, String languageId,
                                          String localCar, String softPackageID, String serialNo) {
        // hardVersion is the package id used for the stored version records, while softPackageID
        // is the cache key and the folder name. Every caller in this class passes the same package
        // id for both.
        if (localVersionCache.get(softPackageID) != null) {
            return localVersionCache.get(softPackageID);
        }
        // The language id is first turned into a language-country tag. It is narrowed to a
        // language-only tag further down if no record is found under the full tag.
        String langCountry = LocaleUtils.toLanguageCountry(languageId);
        String oldVersion;
        // For the car download package, when no car icon row exists yet but the package folder
        // holds version info, the version found in that folder is saved as a car version record
        // first. This lets the lookup below find it.
        if (CarDownloadTask.SOFT_PACKAGE_ID.equals(hardVersion)
                && DaoManager.getInstance(activity).getDaoSession().getCarIconDao()
                .findCarIcon(serialNo, CarDownloadTask.SOFT_PACKAGE_ID, null) == null) {
            String localCarPath = FileUtils.joinPath(FileUtils.getSerialNoPath(activity, serialNo),
                    CarDownloadTask.SOFT_PACKAGE_ID);
            AreaCodes.getInstance(activity);
            if (!TextUtils.isEmpty(AreaCodes.readVersionInfo(localCarPath, CarDownloadTask.SOFT_PACKAGE_ID))
                    && new File(localCarPath).exists()) {
                String versionNo = AreaCodes.getInstance(activity).readVersionNo(localCarPath,
                        CarDownloadTask.SOFT_PACKAGE_ID);
                if (!TextUtils.isEmpty(versionNo)) {
                    AreaCodes.getInstance(activity).saveCarVersion(serialNo, CarDownloadTask.SOFT_PACKAGE_ID,
                            FileUtils.joinPath(localCarPath, versionNo), null);
                }
            }
        }
        // LUDC versions are read by serial and package only, without a language. All other
        // packages are read with the language-country tag.
        if ("LUDC".equals(hardVersion)) {
            oldVersion = AreaCodes.getInstance(activity).getVersion(serialNo,
                    hardVersion);
        } else {
            oldVersion = AreaCodes.getInstance(activity).getVersionByLanguage(serialNo,
                    hardVersion, langCountry);
        }

        // Fallback for packages recorded only under the bare language. For example, a package
        // stored under a language with no country-specific record is still found on this second
        // read.
        if (TextUtils.isEmpty(oldVersion)) {
            langCountry = LocaleUtils.toLanguage(languageId);
            oldVersion = AreaCodes.getInstance(activity).getVersionByLanguage(serialNo, hardVersion,
                    langCountry);
        }
        // A stored V00.00, in any letter case, counts as not installed and becomes an empty
        // string, so callers treat the package as new.
        if (!TextUtils.isEmpty(oldVersion)
                && oldVersion.compareToIgnoreCase("V00.00") == 0) {
            oldVersion = "";
        }
        // Packages whose local-car flag is 2 take their version from the package folder under the
        // serial directory. If that read is empty, they use the same package under the serial path
        // with HEAVYDUTY appended. Either way, the result replaces any version found above.
        if ("2".equals(localCar)) {
            String vciPath = FileUtils.getSerialNoPath(activity, serialNo);
            if (!StringUtils.isEmpty(vciPath)) {
                String carPath = FileUtils.joinPath(vciPath, softPackageID);
                if (!StringUtils.isEmpty(carPath)) {
                    AreaCodes.getInstance(activity);
                    oldVersion = AreaCodes.getVersionByPath(carPath);
                    if (StringUtils.isEmpty(oldVersion)) {
                        String heavyDutyPath = vciPath + "HEAVYDUTY";
                        if (!StringUtils.isEmpty(heavyDutyPath)) {
                            String heavyDutyCarPath = FileUtils.joinPath(heavyDutyPath, softPackageID);
                            AreaCodes.getInstance(activity);
                            oldVersion = AreaCodes.getVersionByPath(heavyDutyCarPath);
                            StringUtils.isEmpty(oldVersion);
                        }
                    }
                }
            }
        }

        // The result, whether empty or null, is stored under the package id until the next check
        // clears the map.
        localVersionCache.put(softPackageID, oldVersion);
        return oldVersion;
    }

    /**
     * Copies each sub pack entry into a DiagSoftDetail field by field, turning the numeric spf and
     * soft ids into strings. The output keeps the input order, an empty input gives an empty list,
     * and a null input throws NullPointerException from the for-each.
     */
    public final List<DiagSoftDetail> convertToSubPacks(List<DiagSoftSubPack> subPackDTOs) {
        List<DiagSoftDetail> details = new ArrayList<DiagSoftDetail>();
        DiagSoftDetail detail = null;
        for (DiagSoftSubPack subPackDTO : subPackDTOs) {
            detail = new DiagSoftDetail();
            detail.setSpfId(String.valueOf(subPackDTO.getSpfId()));
            detail.setSoftSubPackKey(subPackDTO.getSoftSubPackKey());
            detail.setSpfNameDesc(subPackDTO.getSpfNameDesc());
            detail.setSpfDesc(subPackDTO.getSpfDesc());
            detail.setSoftPackageId(subPackDTO.getSoftPackageId());
            detail.setvNum(subPackDTO.getvNum());
            detail.setFileSize(subPackDTO.getFileSize());
            detail.setSoftDesc(subPackDTO.getSoftDesc());
            detail.setSoftId(String.valueOf(subPackDTO.getSoftId()));

            details.add(detail);
        }
        return details;
    }

    /**
     * Recomputes the locale ids and the download URLs from the current locale, preferences and
     * configuration on each call. Request cases call it from io threads, and synchronized keeps
     * their writes to these shared fields from interleaving. isSubPack selects the fixed public
     * platform endpoints instead of configured ones. Each lookup has its own try, so a
     * ServiceException is printed and that field keeps the value from an earlier call.
     */
    public final synchronized void configureUrls(boolean isSubPack) {
        // Chinese locales are split by country. Taiwan gets its own locale key, and Hong Kong or
        // Macau share another; both send the default language id. Any other Chinese country uses
        // the simplified Chinese id for both values. Non-Chinese locales send their language as
        // the key and the default language id.
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                localeKey = LocaleUtils
                        .getLanguageId(LocaleCodes.ZH_TW);
                languageId = LocaleUtils
                        .getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")
                    || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
                localeKey = LocaleUtils
                        .getLanguageId(LocaleCodes.ZH_HK);
                languageId = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
            } else {
                localeKey = LocaleUtils
                        .getLanguageId(LocaleCodes.ZH_CN);
                languageId = localeKey;
            }

        } else {

            localeKey = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
            languageId = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
        }

        // Used only to pick the public download endpoint when resume downloads are enabled.
        boolean x431ProTboxCar = ContextUtil.isTboxSerial(activity,
                serialNo);

        ConfigStore configStore = ConfigStore.getInstance(activity);
        // The enable_breakpointresume preference switches the configured endpoints to their resume
        // variants. The public platform with isSubPack uses the same fixed endpoints in both
        // branches, and the alternate server picks the ALT set.
        if (PreferenceStore.getInstance(activity)
                .getBoolean("enable_breakpointresume", false)) {
            try {
                if (GDApplication.usePublicPlatform() && isSubPack) {
                    publicDownloadUrl = (GDApplication.useAlternateServer()) ? PublicUrls.PUBLIC_DOWNLOAD_URL_ALT
                            : PublicUrls.PUBLIC_DOWNLOAD_URL;
                } else if (x431ProTboxCar) {
                    publicDownloadUrl = configStore.getUrl(ApiUrls.PUBLIC_SOFT_DOWNLOAD);
                } else {
                    // Serials starting with 96064 use a separately configured public endpoint,
                    // with a built-in fallback when the configuration has no value for it.
                    if (serialNo != null && serialNo.startsWith("96064")) {
                        publicDownloadUrl = configStore.getUrl("downloadPublicSoftWsNew");
                        if (TextUtils.isEmpty(publicDownloadUrl)) {
                            publicDownloadUrl = "http://downloads.example/public/downloadPublicSoftWsNew.action";
                        }
                    } else {
                        publicDownloadUrl = configStore.getUrl(ApiUrls.PUBLIC_SOFT_DOWNLOAD_RESUME);
                    }
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            try {
                if (GDApplication.usePublicPlatform() && isSubPack) {
                    downloadUrl = (GDApplication.useAlternateServer()) ? PublicUrls.SOFT_DOWNLOAD_URL_ALT
                            : PublicUrls.SOFT_DOWNLOAD_URL;
                    downloadUrlAlt = (GDApplication.useAlternateServer()) ? PublicUrls.INCREMENT_DOWNLOAD_URL_ALT
                            : PublicUrls.INCREMENT_DOWNLOAD_URL;
                } else {
                    downloadUrl = configStore.getUrl(ApiUrls.SOFT_DOWNLOAD_RESUME);
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (GDApplication.usePublicPlatform() && isSubPack) {
                    publicDownloadUrl = (GDApplication.useAlternateServer()) ? PublicUrls.PUBLIC_DOWNLOAD_URL_ALT
                            : PublicUrls.PUBLIC_DOWNLOAD_URL;
                    downloadUrlAlt = (GDApplication.useAlternateServer()) ? PublicUrls.INCREMENT_DOWNLOAD_URL_ALT
                            : PublicUrls.INCREMENT_DOWNLOAD_URL;
                } else {
                    publicDownloadUrl = configStore.getUrl(ApiUrls.PUBLIC_SOFT_DOWNLOAD);
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            try {
                if (GDApplication.usePublicPlatform() && isSubPack) {
                    downloadUrl = (GDApplication.useAlternateServer()) ? PublicUrls.SOFT_DOWNLOAD_URL_ALT
                            : PublicUrls.SOFT_DOWNLOAD_URL;
                    downloadUrlAlt = (GDApplication.useAlternateServer()) ? PublicUrls.INCREMENT_DOWNLOAD_URL_ALT
                            : PublicUrls.INCREMENT_DOWNLOAD_URL;
                } else {
                    downloadUrl = configStore.getUrl(ApiUrls.SOFT_DOWNLOAD);
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }

        // backupUrl is always the resume soft download endpoint, whatever the preference says.
        try {
            backupUrl = configStore.getUrl(ApiUrls.SOFT_DOWNLOAD_RESUME);
        } catch (ServiceException e) {
            e.printStackTrace();
        }

        // Both lookups share one try, so a failure on the system function URL also leaves ludcUrl
        // at its earlier value.
        try {
            defaultUrl = configStore.getUrl(ApiUrls.SYSTEM_FUNCTION_DOWNLOAD);
            ludcUrl = configStore.getUrl(ApiUrls.LUDC_DOWNLOAD);
        } catch (ServiceException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts one full check for a serial number. With no network it posts message 9 and returns,
     * and if either product limit is blocked it returns silently. Otherwise it clears the
     * fragment's soft lists and records the serial, location and flags in the fields the request
     * handlers read. It then submits the collection task to the single-thread executor, so the
     * caller does not wait for any server answer.
     */
    public synchronized void startUpgradeCheck(final String serialNo,
                                               final boolean allowed, final boolean forceAll) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            handler.sendEmptyMessage(9);
            return;
        }
        if (ProductLimits.isBlocked(10000)
                || ProductLimits.isBlocked(600017)) {
            return;
        }
        fragment.clearSoftLists();
        this.serialNo = serialNo;
        MainActivity mainActivity = (MainActivity) activity.getParent();
        LocationInfo locationInfo = AccountManager.getInstance().getLastLocation(activity);
        if (locationInfo != null) {
            longitude = String.valueOf(locationInfo.getLon());
            latitude = String.valueOf(locationInfo.getLat());
        }

        // Stored so that the 2099 handler can call this method again with the same flags.
        diagAllowed = allowed;
        this.forceAll = forceAll;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Under the lock, a failed fragment state check puts the fragment back into search
                // mode and ends the task before any request is sent or any latch is created.
                synchronized (lock) {
                    if (!fragment.resetAndCheckState()) {
                        fragment.setSearchMode(true);
                        return;
                    }

                    // An existing division list is emptied in place; otherwise a new empty one is
                    // installed. This matters because the sub-pack handlers call addAll on it
                    // without a null check.
                    if (fragment.getDivisionList() != null) {
                        fragment.getDivisionList().clear();
                    } else {
                        fragment.setDivisionSoftList(new ArrayList<DiagSoftDetail>());
                    }
                    // Emptied per check so that installed versions are read again from storage
                    // instead of being reused from the previous check.
                    localVersionCache.clear();
                    // size must end up equal to the number of latch countdowns the issued requests
                    // will produce. Each group below adds the countdowns its calls produce,
                    // normally one per call. A code issued by two groups is counted twice, because
                    // each call counts down on its own.
                    int size = 0;

                    // every tool request from 2100 to 2114 unless excluded for this device
                    for (int i = 2100; ; i++) {
                        MaxFixLauncher.getInstance();
                        if (i > 2114) {
                            break;
                        }
                        // Codes 2105 to 2107 are skipped when there is no tools bundle, ErpUtils
                        // reports pad tools, and the device does not both support pad tools and
                        // hold their license.
                        if ((i == 2107 || i == 2106 || i == 2105)
                                && !NetworkUtils.hasToolsBundle()
                                && ErpUtils.hasPadTools(activity)
                                && !(AppUtils.supportsPadTools() && AppUtils.hasPadToolsLicense(activity))) {
                            continue;
                        }
                        if (i == 2208
                                && AppUtils.isSensorboxExcluded(activity)) {
                            continue;
                        }
                        if (AppUtils.isEndoscopeExcluded(activity)
                                && (i == 2108 || i == 2207)) {
                            continue;
                        }
                        if (AppUtils.isBasicModel(activity)
                                && (i == 2108 || i == 2207 || i == 2208)) {
                            continue;
                        }
                        if (i == 2115
                                && NetworkUtils.hasToolsBundle()
                                && AppUtils.isOtaExcluded(activity)) {
                            continue;
                        }
                        // Code 2102, the diagnostic sub-pack query, is sent only when the caller
                        // passed allowed as true.
                        if (i == 2102
                                && !allowed) {
                            continue;
                        }
                        // Code 2110 is left out for smart status devices here. The 3005 handler
                        // may request it later, and that request is covered by the two counts 3005
                        // adds.
                        if (AppUtils.isSmartStatusDevice(activity)
                                && i == 2110) {
                            continue;
                        }
                        if (NetworkUtils.isBst360Disabled()
                                && i == 2207) {
                            continue;
                        }
                        // Each code that passes the filters adds one, because its handler counts
                        // the latch down once.
                        size++;
                        loadUpgradeData(i);
                    }

                    // Single extra tool for the three mobile models, one call and one count.
                    if (AppUtils.isBtMobileModel(activity) || AppUtils.isBtMobileLite(activity)
                            || AppUtils.isBtMobilePlus(activity)) {
                        size++;
                        loadUpgradeData(2212);
                    }

                    // Code 2207 for any of the listed models or editions. On devices that also
                    // meet a later group that issues 2207, it is requested and counted again.
                    if (AppUtils.isBst360Model(activity)
                            || AppUtils.isBst360Pro(activity)
                            || AppUtils.isBst360Max(activity)
                            || AppUtils.isBst360Lite(activity)
                            || AppUtils.isBst360Fleet(activity)
                            || AppUtils.isBatteryStation(activity)
                            || GDApplication.isBatteryEdition()
                            || GDApplication.isChargerEdition()) {
                        size++;
                        loadUpgradeData(2207);
                    }

                    // Codes 2208, 2211 and 2111 for a device that supports sensor tools and is
                    // none of the excluded models or editions: three calls, three counts.
                    if (!AppUtils.isDiagnosticOnly(activity)
                            && !AppUtils.isOtaExcluded(activity)
                            && !GDApplication
                            .isDiagOnlyEdition()
                            && NetworkUtils.supportsSensorTools()
                            && !GDApplication
                            .isTruckEdition()
                            && !NetworkUtils.supportsBatteryTools()
                            && !AppUtils.isClampMeterModel(activity)
                            && !GDApplication.isEvEdition()
                            && !GDApplication
                            .isSensorEdition()
                            && !AppUtils.isSensorModel(activity)
                            && !AppUtils.isBatteryStation(activity)
                            && !AppUtils.isCatModel(activity)
                            && !GDApplication.isBatteryEdition()
                            && !GDApplication.isChargerEdition()
                            && !AppUtils.isEndoscopeExcluded(activity)) {
                        size += 3;
                        loadUpgradeData(2208);
                        loadUpgradeData(2211);
                        loadUpgradeData(2111);
                    }

                    // A full tool edition that is not the lite tool edition adds the same three
                    // codes plus 3007. On a device that also met the group above, 2208, 2211 and
                    // 2111 are issued and counted twice, for example 3 + 4 = 7 added to size.
                    if (GDApplication.isFullToolEdition()
                            && !GDApplication.isLiteToolEdition()) {
                        size += 4;
                        loadUpgradeData(2208);
                        loadUpgradeData(2211);
                        loadUpgradeData(2111);
                        loadUpgradeData(3007);
                    }

                    // Sensor editions or models get 2208 and 2111 only when sensor tools are
                    // supported and the edition is not diagnostic-only.
                    if (GDApplication.isSensorEdition()
                            || AppUtils.isSensorModel(activity)) {
                        if (NetworkUtils.supportsSensorTools()
                                && !GDApplication.isDiagOnlyEdition()) {
                            size += 2;
                            loadUpgradeData(2208);
                            loadUpgradeData(2111);
                        }
                    }

                    // Each of the following model groups adds exactly as many counts as it makes
                    // calls, so they can be combined freely without upsetting the latch total.
                    if (AppUtils.isEvScopeModel(activity)) {
                        size += 2;
                        loadUpgradeData(2113);
                        loadUpgradeData(2112);
                    }

                    // Scope edition devices get 2111, 2113 and 2112 unless they are the PadV lite
                    // edition, a collision model or edition, or a basic model.
                    if (GDApplication.isScopeEdition()
                            && !GDApplication
                            .isPadVLite()
                            && !AppUtils.isCollisionModel(activity)
                            && !GDApplication
                            .isCollisionEdition()
                            && !AppUtils.isBasicModel(activity)) {
                        size += 3;
                        loadUpgradeData(2111);
                        loadUpgradeData(2113);
                        loadUpgradeData(2112);
                    }

                    if (AppUtils.isScopeModel(activity) || AppUtils.isScopeKitModel(activity)) {
                        size++;
                        loadUpgradeData(2111);
                    }

                    // PadIII models with the tools bundle get 2111, 2208 and 2105, three counts.
                    if (AppUtils.isPadIIIModel(activity) && NetworkUtils.hasToolsBundle()) {
                        size += 3;
                        loadUpgradeData(2111);
                        loadUpgradeData(2208);
                        loadUpgradeData(2105);
                    }

                    if (AppUtils.isCatScopeModel(activity)) {
                        size += 2;
                        loadUpgradeData(2111);
                        loadUpgradeData(2217);
                    }

                    // Full tool devices get five codes: 2113, 2112, 2208, 2211 and 2111.
                    if (NetworkUtils.isFullToolDevice(activity)) {
                        size += 5;
                        loadUpgradeData(2113);
                        loadUpgradeData(2112);
                        loadUpgradeData(2208);
                        loadUpgradeData(2211);
                        loadUpgradeData(2111);
                    }

                    // Java binds && tighter than ||, so this group runs either when every &&
                    // condition holds or when the device is a clamp kit model, regardless of the
                    // rest.
                    if (NetworkUtils.supportsSensorTools()
                            && !AppUtils.isRedToolModel(activity)
                            && !GDApplication
                            .isTruckEdition()
                            && !AppUtils.isTruckModel(activity)
                            && !GDApplication
                            .isMiniEdition()
                            && !GDApplication.isBatteryEdition()
                            && !AppUtils.isSensorboxExcluded(activity)
                            && !AppUtils.isBst360Model(activity)
                            && !AppUtils.isOtaExcluded(activity)
                            && !GDApplication
                            .isDiagOnlyEdition()
                            && !GDApplication.isChargerEdition()
                            && !AppUtils.isDiagnosticOnly(activity)
                            && !AppUtils.isEndoscopeExcluded(activity)
                            || AppUtils.isClampKitModel(activity)) {
                        size += 3;
                        loadUpgradeData(2113);
                        loadUpgradeData(2112);
                        loadUpgradeData(2213);
                    }

                    // A Bst360 model always gets 2213. With clamp meter support, that is its only
                    // call and adds one. Otherwise 2113 and 2112 are requested too, and size grows
                    // by three.
                    if (AppUtils.isBst360Model(activity)) {
                        if (NetworkUtils.supportsClampMeter()) {
                            size++;
                        } else {
                            size += 3;
                            loadUpgradeData(2113);
                            loadUpgradeData(2112);
                        }
                        loadUpgradeData(2213);
                    }

                    // Same precedence as above: either all the && conditions together, or a clamp
                    // meter model alone.
                    if (NetworkUtils.supportsClampMeter()
                            && !GDApplication.isMiniEdition()
                            && !AppUtils.isSensorboxExcluded(activity)
                            && !AppUtils.isBst360Model(activity)
                            && !AppUtils.isLiteModel(activity)
                            && !GDApplication
                            .isTabletEdition()
                            && !GDApplication
                            .isDiagOnlyEdition()
                            && !AppUtils.isOtaExcluded(activity)
                            && !AppUtils.isTpmsModel(activity)
                            && !AppUtils.isDiagnosticOnly(activity)
                            || AppUtils.isClampMeterModel(activity)) {
                        size++;
                        loadUpgradeData(2213);
                    }

                    // Codes 2211 and 2108 for battery tool support on devices that are not
                    // OTA-excluded or diagnostic-only.
                    if (!AppUtils.isOtaExcluded(activity)
                            && NetworkUtils.supportsBatteryTools()
                            && !GDApplication
                            .isDiagOnlyEdition()
                            && !AppUtils.isDiagnosticOnly(activity)) {
                        size += 2;
                        loadUpgradeData(2211);
                        loadUpgradeData(2108);
                    }

                    // The oscilloscope edition gets 2105 only when battery tools are not
                    // supported.
                    if (GDApplication.isOscilloscopeEdition() && !NetworkUtils.supportsBatteryTools()) {
                        size += 1;
                        loadUpgradeData(2105);
                    }
                    // Code 3005 adds two. Its handler either counts down twice itself or issues
                    // 2110 and 2208, each of which counts down once.
                    if (AppUtils.isSmartStatusDevice(activity)) {
                        size += 2;
                        loadUpgradeData(3005);
                    }

                    // Only for a serial that ContextUtil recognizes, and only when that device is
                    // online or paired. Two update packages give two counts.
                    if (ContextUtil.isSmartboxSerial(activity,
                            serialNo)) {
                        if (ContextUtil
                                .isSmartboxOnline(activity) || ContextUtil.isSmartboxPaired(activity)) {
                            size += 2;
                            loadUpgradeData(3001);
                            loadUpgradeData(3002);
                        }
                    }

                    if (AppUtils.isSmartLinkModel(activity) && ContextUtil
                            .isSmartLinkC(activity, serialNo)) {
                        size += 1;
                        loadUpgradeData(3000);
                    }

                    // System function versions (3003) are fetched only when the application
                    // reports system functions.
                    if (GDApplication.hasSystemFunctions()) {
                        size += 1;
                        loadUpgradeData(3003);
                    }

                    // The commonly used software list (3004) is fetched only when the fragment
                    // does not allow download and the model is not a red tool model.
                    if (!AppUtils.isRedToolModel(activity)
                            && !fragment.getAllowDownload()) {
                        size += 1;
                        loadUpgradeData(3004);
                    }

                    // Update information (3006) is skipped for offline, rental and OTA-excluded
                    // devices.
                    if (!GDApplication.isOfflineEdition()
                            && !AppUtils.isOfflineModel(activity)
                            && !AppUtils
                            .isRentalModel(activity)
                            && !AppUtils.isOtaExcluded(activity)) {
                        size += 1;
                        loadUpgradeData(3006);
                    }

                    // The forceAll flag from the caller adds 3007 even when key programmer support
                    // is absent.
                    if (forceAll || NetworkUtils.supportsKeyProgrammer()) {
                        size += 1;
                        loadUpgradeData(3007);
                    }

                    // Code 2120 needs Android 5.0 (Lollipop) or later and a non-basic model. The
                    // next code, 2119, is requested for every device.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AppUtils.isBasicModel(activity)) {
                        size += 1;
                        loadUpgradeData(2120);
                    }
                    size += 1;
                    loadUpgradeData(2119);

                    if (AppUtils.isRedToolModel(activity)) {
                        size += 1;
                        loadUpgradeData(2205);
                    }
                    // Precedence again: either a Cat model whose UI language is the default
                    // language, or any Cat601 model.
                    if (AppUtils.isCatModel(activity)
                            && LocaleUtils
                            .getLanguage().equalsIgnoreCase(
                                    LocaleCodes.DEFAULT_LANGUAGE)
                            || AppUtils.isCat601Model(activity)) {
                        size += 1;
                        loadUpgradeData(2217);
                    }

                    if (NetworkUtils.supportsInsulationTester()) {
                        size += 1;
                        loadUpgradeData(30000);
                    }

                    // The public platform license detail request (3008) is skipped on lite
                    // devices. Its answer is merged as sub diagnostic packs.
                    if (GDApplication.usePublicPlatform()
                            && !GDApplication
                            .isLiteDevice()) {
                        size += 1;
                        loadUpgradeData(3008);
                    }

                    if (AppUtils.isEvToolModel(activity)) {
                        size += 4;
                        loadUpgradeData(2211);
                        loadUpgradeData(2111);
                        loadUpgradeData(2113);
                        loadUpgradeData(2112);
                    }

                    if (AppUtils.isEvScopeKitModel(activity)) {
                        size += 2;
                        loadUpgradeData(2113);
                        loadUpgradeData(2112);
                    }

                    if (GDApplication.supportsTireTreadExaminer(activity, serialNo)) {
                        size += 1;
                        loadUpgradeData(30002);
                    }

                    // Code 2207 and 2108 for endoscope-type models, two calls and two counts.
                    if ((AppUtils.isEndoscopeModel(activity)) || AppUtils.isBst360ScopeModel(activity)
                            || AppUtils.isBtEndoscopeModel(activity)) {
                        size += 2;
                        loadUpgradeData(2207);
                        loadUpgradeData(2108);
                    }

                    // The latch is created only after all requests are issued, with their final
                    // total, and the task thread then blocks until every count arrives. An
                    // interrupt is printed, and the task goes on to the steps below as if the
                    // counts had arrived.
                    latch = new CountDownLatch(size);
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After the wait, the plain soft list is queried in the background and the
                    // fragment is asked to refresh its upgrade list. Both happen on the task
                    // thread and still under the lock.
                    loadSoftList(serialNo);
                    fragment.refreshUpgradeList();
                }
            }
        };

        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        executor.execute(task);

    }

    /**
     * Runs one request, chosen by its numeric code, on an RxJava io thread and handles the answer
     * on the Android main thread. Most cases call configureUrls first and emit one typed result;
     * the universal tool cases break out and emit the generic response at the end. RxJava 2
     * rejects null items, so an emitted null or a thrown exception reaches onError, which counts
     * the latch down once for the known codes. onNext dispatches on the same code to merge the
     * result into the fragment.
     */
    public final void loadUpgradeData(final int requestCode) {
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter)
                    throws ServiceException {
                BaseResponse response = null;
                Object result;
                String softPackage;
                switch (requestCode) {
                    // Token info query with the subscribe token stored for this serial. It is not
                    // part of the normal check. On success its handler stores the license and
                    // restarts the check or jumps to 2100.
                    case 2099:
                        result = repository.getPublicApi().queryTokenInfo(serialNo,
                                PreferenceStore.getInstance(activity).getString("subscribeToken" + serialNo));
                        emitter.onNext(result);
                        return;
                    case 2100: {
                        configureUrls(true);
                        X431PadSoftResponse padSoftResponse;
                        PublicSoftListResponse publicSoftListResponse;
                        // The public platform path asks for the license record list, and the other
                        // path asks for the located latest public softs. Only one of response and
                        // result is set, and the condition below tests whichever matches the
                        // current mode.
                        if (GDApplication.usePublicPlatform()) {
                            if (GDApplication.useAlternateServer()) {
                                serialNo = PreferenceStore.getInstance(activity).getString("tokenseriralno");
                            }
                            publicSoftListResponse = repository.getPublicApi().queryLicenseRecord(
                                    serialNo, localeKey, languageId, "android",
                                    PreferenceStore.getInstance(activity).getString("pdtTypeId" + serialNo));
                            result = publicSoftListResponse;
                            padSoftResponse = null;
                            response = null;
                        } else {
                            padSoftResponse = api.queryLatestPublicSoftsLocated(serialNo,
                                    localeKey, languageId, longitude, latitude);
                            response = padSoftResponse;
                            publicSoftListResponse = null;
                            result = null;
                        }
                        if (!GDApplication.usePublicPlatform() && response != null && response.getCode() == 0
                                || GDApplication.usePublicPlatform() && result != null
                                && publicSoftListResponse.getStatus() == 0) {
                            List<OrderItem> list;
                            if (GDApplication.usePublicPlatform()) {
                                list = new ArrayList<OrderItem>();
                                List<PublicSoftInfo> publicSoftList = publicSoftListResponse.getPublicSoftList();
                                // Each public entry becomes an OrderItem. The soft name doubles as
                                // the package id, and the display name falls back to the soft name
                                // when no description is given. The version gets a V prefix.
                                // Long.parseLong throws on a non-numeric file size, which ends the
                                // request in onError.
                                for (int i = 0; i < publicSoftList.size(); i++) {
                                    PublicSoftInfo info = publicSoftList.get(i);
                                    OrderItem item = new OrderItem();
                                    item.setSoftId(info.getSoftId());
                                    item.setSoftPackageID(info.getSoftName());
                                    item.setSoftName(!StringUtils.isEmpty(info.getSoftNameDesc())
                                            ? info.getSoftNameDesc() : info.getSoftName());
                                    item.setVersionNo("V" + info.getVersionNo());
                                    item.setVersionDetailId(info.getVersionDetailId());
                                    item.setSoftUpdateTime(info.getSoftUpdateTime());
                                    item.setServerCurrentTime(info.getServerCurrentTime());
                                    item.setLanId(info.getLanId());
                                    item.setFileSize(Long.parseLong(info.getFileSize()));
                                    item.setSoftExplain(info.getSoftExplain());
                                    list.add(item);
                                }
                                publicSoftListResponse.setX431PadSoftList(list);
                            } else {
                                list = padSoftResponse.getX431PadSoftList();
                            }
                            // The public download URL is applied to the items only after a
                            // successful answer.
                            repository.applyDownloadUrl(publicDownloadUrl, list, serialNo);
                        }
                        // The public answer is emitted here. The other mode breaks out and emits
                        // response at the end of the switch.
                        if (GDApplication.usePublicPlatform()) {
                            emitter.onNext(result);
                            return;
                        }
                        break;
                    }
                    case 2101: {
                        configureUrls(true);
                        boolean islicense = false;
                        // License state is read only for license-checked models. It later decides
                        // which packages are exempt from the free-use date check.
                        if (AppUtils.isLicenseCheckedModel(activity)) {
                            islicense = ErpUtils.hasLicense(api
                                    .getSysSoftConf(serialNo));
                        }
                        if (GDApplication.usePublicPlatform()) {
                            if (GDApplication.useAlternateServer()) {
                                serialNo = PreferenceStore.getInstance(activity)
                                        .getString("tokenseriralno");
                            }
                            // The public platform incremental list is built by the repository from
                            // the locale key, serial, product type and both download URLs, and it
                            // is emitted as is.
                            result = repository.getPublicSoftIncrList(
                                    localeKey,
                                    serialNo,
                                    "android",
                                    PreferenceStore.getInstance(activity)
                                            .getString("pdtTypeId" + serialNo),
                                    downloadUrl, downloadUrlAlt, false, fragment);
                            emitter.onNext(result);
                            return;
                        }
                        SoftListPage softListPage = api.getAllIncreSoftsOfSerialNo(
                                PreferenceStore.getInstance(activity)
                                        .getString("user_id"),
                                serialNo, localeKey, languageId, longitude,
                                latitude);
                        // A CDN state of 3 dismisses the loading dialog and posts message 13 to
                        // the handler before the list is processed.
                        if (softListPage.getCode() == 0) {
                            if (!StringUtils.isEmpty(softListPage.getIsCDNWork())
                                    && "3".equals(softListPage.getIsCDNWork())) {
                                ProgressLoadingDialog.dismissDialog(activity);
                                handler.sendEmptyMessage(13);
                                emitter.onNext(null);
                            }
                            List<OrderItem> list = softListPage
                                    .getX431PadSoftIncrList();
                            // In sorted download list mode the list is first reordered by collated
                            // soft name, so the index i used below for the isBuy codes follows
                            // that order.
                            if (GDApplication.isSortedDownloadList()) {
                                sortSoftsByName(list);
                            }
                            // These fragment flags are reset for a non-empty list. They may be set
                            // again per item by the free-use checks below.
                            if (list != null && list.size() > 0) {
                                fragment.setVWifiOnly(false);
                                fragment.setUpgradeState(false);

                                repository.saveSoftList(list);
                                boolean isEcuAid = false;
                                int index = 0;
                                long now = 0;
                                for (int i = 0; i < list.size(); i++) {
                                    OrderItem orderItem = list.get(i);
                                    orderItem.setIsCDNWorkDefault(
                                            softListPage.getIsCDNWorkDefault());
                                    // For packages with local-car flag 2 that already have a car
                                    // icon row, the code first deletes each non-empty LICENSE.DAT
                                    // under the license path of every recorded version. It then
                                    // removes the row itself, before the installed version is read
                                    // below.
                                    if ("2".equals(orderItem.getRefType())) {
                                        CarIconDao carIconDao = DaoManager.getInstance(activity)
                                                .getDaoSession().getCarIconDao();
                                        CarIconInfo carIconInfo = carIconDao.findCarIcon(serialNo,
                                                orderItem.getSoftPackageID(), null);
                                        if (carIconInfo != null) {
                                            List<LicenseRecord> licenseRecords = AreaCodes.getInstance(activity)
                                                    .queryLicenses(serialNo, orderItem.getSoftPackageID());
                                            FileUtils filer = new FileUtils(activity);
                                            for (int j = 0; j < licenseRecords.size(); j++) {
                                                String licensePath = filer.getLicensePath(activity, serialNo,
                                                        orderItem.getSoftPackageID(),
                                                        licenseRecords.get(j).getVersionNo())
                                                        + File.separator + "LICENSE.DAT";
                                                File licenseFile = new File(licensePath);
                                                if (licenseFile.isFile() && licenseFile.exists()
                                                        && licenseFile.length() != 0L) {
                                                    licenseFile.delete();
                                                }
                                            }
                                            carIconDao.delete(carIconInfo);
                                        }
                                    }
                                    if (AppUtils.isNameMappedModel(activity)) {
                                        String name = AppUtils.getMappedSoftName(activity,
                                                orderItem.getSoftName());
                                        orderItem.setSoftName(name);
                                    }
                                    // Installed version through the per-check cache, with the
                                    // item's language id and local-car flag driving the lookup.
                                    String oldVersion = queryLocalVersion(
                                            orderItem.getSoftPackageID(),
                                            orderItem.getLanId(),
                                            orderItem.getRefType(),
                                            orderItem.getSoftPackageID(),
                                            serialNo);
                                    orderItem.setMaxOldVersion(oldVersion);
                                    orderItem.setType(3);
                                    orderItem.setTypeSort("4");
                                    orderItem.setUrl(useBackupUrl ? backupUrl
                                            : downloadUrl);

                                    // Only a CDN state of exactly 1 keeps the item's full CDN URL:
                                    // 1 keeps it, while 0 or an empty state clears it. The current
                                    // value is copied to the TMP field either way.
                                    if (!StringUtils.isEmpty(softListPage.getIsCDNWork())
                                            && !"1".equals(softListPage.getIsCDNWork())
                                            || StringUtils.isEmpty(softListPage.getIsCDNWork())) {
                                        orderItem.setCdnAllURL(null);
                                    }
                                    orderItem.setCdnAllURLTMP(orderItem.getCdnAllURL());

                                    // An increment applies when the installed version, upper-cased
                                    // and with every V removed, equals the increment's starting
                                    // version. An installed V10.20 becomes 10.20 and matches a
                                    // versionFrom of 10.20. A match makes the item type 6 with the
                                    // increment's size, md5 and id. With CDN state 1 the increment
                                    // path becomes the CDN URL; otherwise the download URL
                                    // switches to backupUrl. Nothing matches when no version is
                                    // installed.
                                    List<IncrementDetail> increList = orderItem.getIncrementList();
                                    if (increList != null && !increList.isEmpty()) {
                                        for (IncrementDetail incrementDetail : increList) {
                                            if (incrementDetail != null && !TextUtils.isEmpty(oldVersion)) {
                                                String currentMaxOldVersion = oldVersion.toUpperCase().replace("V", "");
                                                Logger.debug("upgrade", "currentMaxOldVersion=" + oldVersion
                                                        + ",versionFrom=" + incrementDetail.getVersionFrom());
                                                if (currentMaxOldVersion.equals(incrementDetail.getVersionFrom())) {
                                                    orderItem.setHasCorrectIncreSoft(true);
                                                    orderItem.setIncreSoftFileSize(incrementDetail.getFileSize());
                                                    orderItem.setType(6);
                                                    orderItem.setTypeSort("4");
                                                    orderItem.setMd5(incrementDetail.getMd5());
                                                    orderItem.setIncreVerisonDetailId(incrementDetail.getId());
                                                    if (!StringUtils.isEmpty(softListPage.getIsCDNWork())
                                                            && "1".equals(softListPage.getIsCDNWork())) {
                                                        orderItem.setCdnAllURL(incrementDetail.getIncrementPath());
                                                        orderItem.setCdnAllURLTMP(incrementDetail.getIncrementPath());
                                                        continue;
                                                    }
                                                    orderItem.setUrl(backupUrl);
                                                }
                                            }
                                        }
                                    }
                                    // The select-all state depends only on the model and the
                                    // locale. For the same model and country it is set to the same
                                    // value for every item, then forced on for select-all models.
                                    if (AppUtils.isSelectAllByCountry(activity)) {
                                        if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {
                                            fragment.setSelectAllState(true);
                                        } else {
                                            fragment.setSelectAllState(false);
                                        }
                                    }

                                    if (AppUtils.isSelectAllModel(activity)) {
                                        fragment.setSelectAllState(true);
                                    }

                                    // The four listed packages are exempt from both the license
                                    // exemption step and the free-use date check.
                                    if (!orderItem.getSoftPackageID().equalsIgnoreCase("DEMO")
                                            && !orderItem.getSoftPackageID().equalsIgnoreCase("HD_DEMO")
                                            && !orderItem.getSoftPackageID().equalsIgnoreCase("EOBD2") &&
                                            !orderItem.getSoftPackageID().equalsIgnoreCase("AUTOSEARCH")) {
                                        // For license-checked models, index 1 exempts a package
                                        // from the date check. Without a license, only COWINZY is
                                        // exempt; with one, the listed packages are.
                                        if (AppUtils.isLicenseCheckedModel(activity)) {
                                            String packageId = orderItem.getSoftPackageID();
                                            if (!islicense) {
                                                if (packageId.equalsIgnoreCase("COWINZY")) {
                                                    index = 1;
                                                } else {
                                                    index = 0;
                                                }
                                            } else {
                                                if (packageId.equalsIgnoreCase("JETOUR") || orderItem.getSoftPackageID().equalsIgnoreCase("KARRY") ||
                                                        orderItem.getSoftPackageID().equalsIgnoreCase("QIRUI") || orderItem.getSoftPackageID().equalsIgnoreCase("QIRUIXNYZY")
                                                        || orderItem.getSoftPackageID().equalsIgnoreCase("QRWHZY") || orderItem.getSoftPackageID().equalsIgnoreCase("RELY")
                                                        || orderItem.getSoftPackageID().equalsIgnoreCase("RIICH")) {
                                                    index = 1;
                                                }
                                            }
                                        }

                                        // Both dates are parsed as yyyy-MM-dd. A free-use end
                                        // before the server date marks the item expired and sets
                                        // the fragment's wifi-only flag. In offline mode, an end
                                        // less than 15 days ahead (15 × 24 × 60 × 60 × 1000 =
                                        // 1,296,000,000 ms) marks it expiring; an end 10 days
                                        // ahead is 864,000,000 ms and qualifies. A parse failure
                                        // is printed and leaves the item unmarked.
                                        if (index == 0) {
                                            SimpleDateFormat df = new SimpleDateFormat(
                                                    "yyyy-MM-dd");
                                            try {
                                                if (!StringUtils.isEmpty(orderItem
                                                                .getFreeUseEndTime())
                                                        && !StringUtils
                                                        .isEmpty(orderItem
                                                                .getServerCurrentTime())) {
                                                    Date date = df
                                                            .parse(orderItem
                                                                    .getFreeUseEndTime());
                                                    Date currentSerial = df
                                                            .parse(orderItem
                                                                    .getServerCurrentTime());
                                                    if (date.before(currentSerial)) {
                                                        fragment.setVWifiOnly(true);
                                                        orderItem.setExpired(true);
                                                        orderItem
                                                                .setRemarks(activity
                                                                        .getString(R.string.txt_expired));
                                                    } else if (fragment.getOfflineMode()
                                                            && date.getTime()
                                                            - currentSerial
                                                            .getTime() < 15 * 24 * 60 * 60 * 1000L) {
                                                        fragment.setUpgradeState(true);
                                                        orderItem.setIsExpiring(true);
                                                    }

                                                    // now tracks the earliest free-use end seen so far
                                                    // in this list, starting from the first one parsed.
                                                    // After each dated item, the fragment receives it
                                                    // formatted back as yyyy-MM-dd.
                                                    if (now == 0) {
                                                        now = date.getTime();
                                                    }
                                                    if (date.getTime() < now) {
                                                        now = date.getTime();
                                                    }

                                                    fragment.setCurrentSerialNo(df.format(new Date(now)));
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // These packages are forced to mandatory and flagged as
                                    // special must items. ECUAID also sets isEcuAid, which is
                                    // saved to preferences after the loop.
                                    if (orderItem.getSoftPackageID().equalsIgnoreCase(
                                            "AutoSearch")) {
                                        orderItem.setMust(true);
                                        orderItem.setSpecailSoftbeMust(true);
                                    }

                                    if ("ECUAID".equalsIgnoreCase(orderItem
                                            .getSoftPackageID())) {
                                        orderItem.setMust(true);
                                        orderItem.setSpecailSoftbeMust(true);
                                        isEcuAid = true;
                                    }

                                    if (GDApplication.requiresMulodo()
                                            && "MULODO".equalsIgnoreCase(orderItem
                                            .getSoftPackageID())) {
                                        orderItem.setMust(true);
                                        orderItem.setSpecailSoftbeMust(true);
                                    }

                                    // isBuy encodes group and position as a number string. Items
                                    // with an order number use 2000, 4000 or 3000 plus the index
                                    // for checked, mandatory or other items. Items without one use
                                    // 5000, 7000 or 600. For example, the fourth item (i = 3),
                                    // with no order and mandatory, gets 7003. The checked state
                                    // read here is the item's state before the up-to-date step
                                    // below.
                                    if (GDApplication.isSortedDownloadList()) {
                                        String isBuy = "0";
                                        if (orderItem.getOrderSn() != null) {
                                            if (orderItem.isChecked()) {
                                                isBuy = (i + 2000) + "";
                                            } else {
                                                if (orderItem.isMust()) {
                                                    isBuy = (i + 4000) + "";
                                                } else {
                                                    isBuy = (i + 3000) + "";
                                                }
                                            }
                                        } else {
                                            if (orderItem.isChecked()) {
                                                isBuy = (i + 5000) + "";
                                            } else {
                                                if (orderItem.isMust()) {
                                                    isBuy = (i + 7000) + "";
                                                } else {
                                                    isBuy = (i + 600) + "";
                                                }
                                            }
                                        }
                                        orderItem.setIsBuy(isBuy);
                                    }
                                    // An up-to-date item is marked latest and checked. When the
                                    // fragment allows download and the item is optional, it is
                                    // checked only if some version is installed.
                                    if (StringUtils.isVersionUpToDate(orderItem.getVersionNo(),
                                            oldVersion)) {
                                        if (fragment.getAllowDownload()
                                                && !orderItem.isMust()) {
                                            orderItem.setChecked(!StringUtils.isEmpty(oldVersion));
                                        } else {
                                            orderItem.setChecked(true);
                                        }

                                        orderItem.setLatestVersion(true);
                                    }
                                }

                                // Written only for a non-empty list, so an empty answer keeps the
                                // previous flag.
                                PreferenceStore
                                        .getInstance(activity)
                                        .putBoolean("is_has_ECUAID_config",
                                                isEcuAid);
                            }
                        }
                        // The page is emitted whatever its code, and handleSoftIncrResult deals
                        // with error codes on the main thread.
                        emitter.onNext(softListPage);
                        return;
                    }
                    case 2102:
                        configureUrls(false);
                        // The diagnostic sub-pack list for the serial, with locale and location.
                        // onNext converts it into the division list.
                        result = api.queryPdtVelreVoSubPackLocated(serialNo,
                                localeKey, languageId, longitude, latitude);
                        emitter.onNext(result);
                        return;
                    case 2103:
                        configureUrls(false);
                        try {
                            // Each universal tool case asks for the latest version of one named
                            // package. A failed query, or a languageId that is not a number, is
                            // printed and leaves response null, which reaches onError after the
                            // switch.
                            response = api.queryLatestSoftVersionInfoForUniversalTool(Integer
                                            .parseInt(languageId), "Universal Tool",
                                    "DiagBaseService_App", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2104:
                        configureUrls(false);
                        try {
                            // The first link manager package is used only when the new link is off
                            // and Android is below 13 (Tiramisu). Otherwise the 13 variant is
                            // requested.
                            if (!NetworkUtils.useNewDpuLink() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(Integer
                                                .parseInt(languageId), "Universal Tool",
                                        "DPULinkManagerServices", serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(Integer
                                                .parseInt(languageId), "Universal Tool",
                                        "DPULinkManagerServices13", serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2105:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "Oscilloscope_X431PADII_PUBLIC",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2106:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "SensorApp_X431PADII_PUBLIC",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2107:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "BatteryTest_X431PADII_PUBLIC",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2108:
                        configureUrls(false);
                        // BT mobile lite devices skip this query and end with a null response,
                        // which is still counted once through onError.
                        if (!AppUtils.isBtMobileLite(activity)) {
                            try {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool", "ENDOSCOPE_APP",
                                        serialNo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2109:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "BATTERY_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2110:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "O2_1_Oscilloscope_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2111:
                        configureUrls(false);
                        try {
                            // For 2111, 2112, 2113, 2210 and 2218 an application or VCI flag picks
                            // the package name. Each branch still makes exactly one query, so the
                            // count per request does not change.
                            if (GDApplication.useScopeV2()) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "Oscilloscope_O2_2_V2_MATCO",
                                        serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "O2_2_Oscilloscope_APP", serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2112:
                        configureUrls(false);
                        try {
                            if (GDApplication.useTwoChannelTools()) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "MATCO_MULTIMETER_2CHANNEL_APP",
                                        serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "MULTIMETER_NEWENERGY_APP", serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2113:
                        configureUrls(false);
                        try {
                            if (GDApplication.useTwoChannelTools()) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "MATCO_MAX2CSCOPE_APP", serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "OSCILLOSCOPE_NEWENERGY_APP", serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2114:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "VIN_RECOGNITION_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2115:
                        configureUrls(false);
                        if (!NetworkUtils.supportsSystemOta()) {
                            emitter.onNext(null);
                        }
                        try {
                            if (GDApplication.isPadVFamily() && !GDApplication.isPadVLite()) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "PADV_SystemOTAApp", serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "SystemOTAApp", serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2116:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "LICENSEPLATE_RECOGNITION_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2117:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "APP_ETHERNETSERVICE_PADIII",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2118:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "Icarzoo_App", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2119:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "Filemanager_Application", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2120:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "Screencast_Application", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2204:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "RENVENIX_SCANNER_TOOLS_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2205:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "Red_Tools", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2206:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "O2_1_Oscilloscope_Padvii_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2207:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "BST_360_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2208:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "S2_1_Sensorbox_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2210:
                        configureUrls(false);
                        try {
                            if (VciInfo.useBatteryV2()) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool", "MATCO_MAXBATTERY_V2_APP",
                                        serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool", "Maxbattery_APP",
                                        serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2211:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "O2_1_PRO_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2212:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "BTMobilePros_TOPDON",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2213:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "CURRENTCLAMP_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2216:
                        configureUrls(false);
                        if (GDApplication.isLiteDevice()) {
                            String model = Build.MODEL;
                            if (!model.contains("MAXLITEA")
                                    && !model.contains("MAXIMUS_LITE")) {
                                emitter.onNext(null);
                            }
                        }
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "Maxlite_MAXBATTERY_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2217:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", "EURO_CAT601S_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2218:
                        configureUrls(false);
                        try {
                            if (!GDApplication.isCollisionEdition()
                                    && !AppUtils.isCollisionModel(activity)) {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "Support_Repairify_APP",
                                        serialNo);
                            } else {
                                response = api.queryLatestSoftVersionInfoForUniversalTool(
                                        Integer.parseInt(languageId),
                                        "Universal Tool",
                                        "AsTech_Connect_app",
                                        serialNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3000:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "Download_Smartlink_CANTool",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3001:
                        configureUrls(false);
                        try {
                            // The update package name follows the device mode: station mode first,
                            // then a link C serial, otherwise the default update file. Code 3002
                            // repeats the same choice for the software package.
                            if (GDApplication.isStationMode()) {
                                softPackage = "Smartbox3_System_Update_File_Station";
                            } else if (ContextUtil
                                    .isSmartLinkC(activity, serialNo)) {
                                softPackage = "SmartLink_C_System_APP";
                            } else {
                                softPackage = "Smartbox3_System_Update_File";
                            }
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", softPackage,
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3002:
                        configureUrls(false);
                        try {
                            if (GDApplication.isStationMode()) {
                                softPackage = "Smartbox3_Software_Update_File_Station";
                            } else if (ContextUtil
                                    .isSmartLinkC(activity, serialNo)) {
                                softPackage = "SmartLink_C_APP";
                            } else {
                                softPackage = "Smartbox3_Software_Update_File";
                            }
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool", softPackage,
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3003: {
                        configureUrls(false);
                        // System function details are grouped into one OrderItem per package id,
                        // in HashMap iteration order. For two details of one package with function
                        // ids 5 and 9, the item ends with sysFuncId 5,9 and both details. Name,
                        // version and free-use end come from the last of them.
                        SysFuncVnResponse subResponse = api.queryDsSystemFuncVns(serialNo,
                                null, null, null, localeKey);
                        result = subResponse;
                        if (subResponse.getCode() == 0) {
                            List<SysFuncVnDetail> sysFuncVnDetails = subResponse
                                    .getDsSysFuncVnDetails();
                            List<OrderItem> itemList = new ArrayList<OrderItem>();
                            OrderItem item = null;
                            Map<String, OrderItem> maplist = new HashMap<String, OrderItem>();

                            for (int i = 0; i < sysFuncVnDetails.size(); i++) {
                                item = maplist.get(sysFuncVnDetails.get(i)
                                        .getSoftPackageId());
                                if (null == item) {
                                    item = new OrderItem();
                                    item.setDsSysFuncVnDetailDTOS(new ArrayList<SysFuncVnDetail>());
                                }

                                String sysFunId = String.valueOf(sysFuncVnDetails.get(i)
                                        .getSysFuncId());
                                if (!StringUtils.isEmpty(sysFunId)
                                        && maplist.get(sysFuncVnDetails.get(i).getSoftPackageId()) != null) {
                                    sysFunId = maplist.get(sysFuncVnDetails.get(i).getSoftPackageId())
                                            .getSysFuncId() + "," + sysFunId;
                                }
                                item.setSysFuncId(sysFunId);
                                item.getDsSysFuncVnDetailDTOS().add(
                                        sysFuncVnDetails.get(i));
                                item.setSoftName(sysFuncVnDetails.get(i)
                                        .getSoftName());
                                item.setSoftPackageID(sysFuncVnDetails.get(i)
                                        .getSoftPackageId());
                                item.setVersionNo(sysFuncVnDetails.get(i)
                                        .getVersionNo());
                                item.setFreeUseEndTime(sysFuncVnDetails.get(i)
                                        .getFreeEndTime());

                                // Installed version looked up with localeKey as the language id
                                // and an empty local-car flag.
                                String oldVersion = queryLocalVersion(
                                        sysFuncVnDetails.get(i)
                                                .getSoftPackageId(),
                                        localeKey, "", sysFuncVnDetails.get(i).getSoftPackageId(), serialNo);
                                item.setMaxOldVersion(oldVersion);
                                item.setLanId(String.valueOf(sysFuncVnDetails
                                        .get(i).getLanId()));
                                item.setVersionDetailId(String
                                        .valueOf(sysFuncVnDetails.get(i)
                                                .getVersionDetailId()));
                                item.setType(3);
                                item.setTypeSort("4");

                                // LUDC items download from ludcUrl and all others from defaultUrl.
                                // An up-to-date item is checked, and an up-to-date LUDC is also
                                // mandatory.
                                item.setUrl("LUDC".equals(item
                                        .getSoftPackageID()) ? ludcUrl
                                        : defaultUrl);

                                if (StringUtils.isVersionUpToDate(item.getVersionNo(), oldVersion)) {
                                    item.setChecked(true);
                                    if ("LUDC".equals(item.getSoftPackageID())) {
                                        item.setMust(true);
                                    }
                                }
                                maplist.put(sysFuncVnDetails.get(i)
                                        .getSoftPackageId(), item);
                            }
                            for (Map.Entry<String, OrderItem> entry : maplist
                                    .entrySet()) {
                                itemList.add(entry.getValue());
                            }
                            subResponse.setX431PadDtoSoftList(itemList);
                        }
                        emitter.onNext(result);
                        return;
                    }
                    case 3004:
                        configureUrls(false);
                        // Commonly used software for the serial. onNext hands the selections to
                        // the fragment.
                        result = api.getCommonlyUsedSoftware(serialNo, "0");
                        emitter.onNext(result);
                        return;
                    case 3005:
                        configureUrls(false);
                        result = repository.getPublicApi().checkLicenseStatus(serialNo);
                        // A null status answer counts the latch down twice here, matching the two
                        // counts the check reserved for 3005, and emits nothing.
                        if (result == null) {
                            if (latch != null) {
                                latch.countDown();
                                latch.countDown();
                            }
                            return;
                        }
                        emitter.onNext(result);
                        return;
                    case 3006:
                        configureUrls(false);
                        try {
                            // Update information for installed softs. A failed or null answer
                            // counts down once directly here instead of going through onError.
                            response = api.getSoftUpdateInfo(serialNo,
                                    localeKey, languageId, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            if (latch != null) {
                                latch.countDown();
                            }
                            return;
                        }
                        break;
                    case 3007:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "Key_Programmer_APP", serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3008:
                        // License detail query with the stored product type and app id. It does
                        // not call configureUrls, and its answer is handled as sub diagnostic
                        // packs.
                        result = repository.getPublicApi().queryLicenseDetail(
                                serialNo,
                                localeKey,
                                PreferenceStore.getInstance(activity)
                                        .getString("pdtTypeId" + serialNo),
                                "android",
                                PreferenceStore.getInstance(activity).getString("MATCO_APPID"));
                        emitter.onNext(result);
                        return;
                    case 30000:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "ES200_Insulation_Tester_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 30001:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "Voltage_Monitor_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 30002:
                        configureUrls(false);
                        try {
                            response = api.queryLatestSoftVersionInfoForUniversalTool(
                                    Integer.parseInt(languageId),
                                    "Universal Tool",
                                    "Tire_Tread_Examiner_APP",
                                    serialNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        return;
                }
                emitter.onNext(response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onComplete() {
                    }

                    // Prints the error. Code 2099 and unknown codes return the fragment to search
                    // mode and dismiss the loading dialog without counting down. Each listed
                    // request code counts the latch down once, so the check can still finish.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        switch (requestCode) {
                            case 2099:
                                fragment.setSearchMode(true);
                                ProgressLoadingDialog.dismissDialog(activity);
                                return;
                            case 2100:
                            case 2101:
                            case 2102:
                            case 2103:
                            case 2104:
                            case 2105:
                            case 2106:
                            case 2107:
                            case 2108:
                            case 2109:
                            case 2110:
                            case 2111:
                            case 2112:
                            case 2113:
                            case 2114:
                            case 2115:
                            case 2116:
                            case 2117:
                            case 2118:
                            case 2119:
                            case 2120:
                            case 2204:
                            case 2205:
                            case 2206:
                            case 2207:
                            case 2208:
                            case 2210:
                            case 2211:
                            case 2212:
                            case 2213:
                            case 2216:
                            case 2217:
                            case 2218:
                            case 3000:
                            case 3001:
                            case 3002:
                            case 3003:
                            case 3004:
                            case 3005:
                            case 3006:
                            case 3007:
                            case 3008:
                            case 30000:
                            case 30001:
                            case 30002:
                                break;
                            default:
                                fragment.setSearchMode(true);
                                ProgressLoadingDialog.dismissDialog(activity);
                                return;
                        }

                        if (latch != null) {
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onNext(Object t) {
                        switch (requestCode) {
                            // A license string is stored per serial. With the alternate server,
                            // only the public list (2100) is reloaded; otherwise the whole check
                            // restarts with the saved flags. Without a license, the server message
                            // is shown and searching is re-enabled.
                            case 2099: {
                                LicenseResponse response = (LicenseResponse) t;
                                String license = response.getLicense();
                                if (license != null) {
                                    PreferenceStore.getInstance(activity).putString("MATCO_LICENSE" + serialNo,
                                            license);
                                    if (GDApplication.useAlternateServer()) {
                                        loadUpgradeData(2100);
                                        return;
                                    }
                                    startUpgradeCheck(serialNo, diagAllowed, forceAll);
                                    return;
                                }
                                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                                fragment.setSearchMode(true);
                                ProgressLoadingDialog.dismissDialog(activity);
                                return;
                            }
                            case 2100:
                                // Accepts the answer when its status (public platform) or code is
                                // 0. Items join the search result list, and the download list in
                                // sorted mode, unless one of three tests excludes them: the item
                                // is already present, it is a type 1 item whose version detail id
                                // UpgradeFilter knows, or UpgradeFilter filters its version
                                // number.
                                if (t != null && (GDApplication.usePublicPlatform()
                                        ? ((StatusResponse) t).getStatus()
                                        : ((BaseResponse) t).getCode()) == 0) {
                                    List<OrderItem> softList;
                                    if (GDApplication.usePublicPlatform()) {
                                        softList = ((PublicSoftListResponse) t).getX431PadSoftList();
                                    } else {
                                        softList = ((X431PadSoftResponse) t).getX431PadSoftList();
                                    }
                                    if (fragment.getSearchResultList() == null) {
                                        fragment.setInstalledSoftList(new ArrayList<OrderItem>());
                                    }

                                    if (softList != null) {
                                        if (fragment.getSearchResultList() == null) {
                                            return;
                                        }
                                        synchronized (fragment.getSearchResultList()) {
                                            for (int i = 0; i < softList.size(); i++) {
                                                OrderItem item = softList.get(i);
                                                if (!fragment.getSearchResultList()
                                                        .contains(item) &&
                                                        (item.getType() != 1 || !UpgradeFilter.getInstance(activity)
                                                                .containsVersionDetail(item.getVersionDetailId()))
                                                        && !UpgradeFilter.getInstance(activity)
                                                        .isFilteredVersion(item.getVersionNo())) {
                                                    if (GDApplication.isSortedDownloadList()) {
                                                        fragment.getDownloadList().add(item);
                                                    }
                                                    fragment.getSearchResultList().add(item);
                                                }
                                            }
                                        }
                                    }
                                }
                                // One count for 2100. With the alternate server on the public
                                // platform, 2101 is requested again only now, after the full list
                                // has been merged.
                                if (latch != null) {
                                    latch.countDown();
                                }
                                if (GDApplication.useAlternateServer() && GDApplication.usePublicPlatform()) {
                                    loadUpgradeData(2101);
                                }
                                return;
                            case 2101:
                                // On the public platform the repository receives the answer, the
                                // search list, the latch, the handler and message code 5. In the
                                // other mode, handleSoftIncrResult merges the list and counts
                                // down.
                                if (GDApplication.usePublicPlatform()) {
                                    repository.handlePublicSoftIncr(t, fragment.getSearchResultList(),
                                            latch, handler, 5);
                                    if (GDApplication.useAlternateServer()) {
                                        fragment.refreshPublicSoftList();
                                    }
                                    return;
                                }
                                handleSoftIncrResult(requestCode, t, fragment.getSearchResultList());
                                return;
                            case 2102:
                                // Sub packs are appended to the division list. Then every entry in
                                // the list, including entries from earlier answers, gets type 4
                                // and the configured sub-pack URL, or a built-in fallback when
                                // none is configured.
                                if (t != null) {
                                    DiagSoftPackResponse softPackResponse = (DiagSoftPackResponse) t;
                                    if (softPackResponse.getCode() == 0) {
                                        fragment.getDivisionList().addAll(convertToSubPacks(softPackResponse
                                                .getVelreVoSubPackList()));
                                        if (fragment.getDivisionList() != null
                                                && fragment.getDivisionList()
                                                .size() > 0) {
                                            String velreVoPackUrl = "";
                                            try {
                                                velreVoPackUrl = ConfigStore
                                                        .getInstance(activity)
                                                        .getUrl(ApiUrls.DIAG_SUB_PACK_DOWNLOAD);
                                            } catch (ServiceException e) {
                                                e.printStackTrace();
                                            }

                                            if (TextUtils.isEmpty(velreVoPackUrl)) {
                                                velreVoPackUrl = "https://downloads.example/diag/dlVelreVoPack.action";
                                            }

                                            for (DiagSoftDetail detail : fragment.getDivisionList()) {
                                                detail.setType(4);
                                                detail.setUrl(velreVoPackUrl);
                                            }
                                        }
                                    }
                                }
                                if (latch != null) {
                                    latch.countDown();
                                }
                                return;
                            case 2103:
                            case 2104:
                            case 2105:
                            case 2106:
                            case 2107:
                            case 2108:
                            case 2109:
                            case 2110:
                            case 2111:
                            case 2112:
                            case 2113:
                            case 2114:
                            case 2115:
                            case 2116:
                            case 2117:
                            case 2118:
                            case 2119:
                            case 2120:
                            case 2204:
                            case 2205:
                            case 2206:
                            case 2207:
                            case 2208:
                            case 2210:
                            case 2211:
                            case 2212:
                            case 2213:
                            case 2216:
                            case 2217:
                            case 2218:
                            case 3000:
                            case 3001:
                            case 3002:
                            case 3007:
                            case 30000:
                            case 30001:
                            case 30002:
                                // All universal tool and device update codes share one handler,
                                // which builds a single item and counts down once.
                                handlePublicSoftLatest(requestCode, t, fragment.getSearchResultList(),
                                        fragment.getDownloadList());
                                return;
                            case 3003:
                                if (t != null) {
                                    SysFuncVnResponse response = (SysFuncVnResponse) t;
                                    if (response.getCode() == 0) {
                                        // The grouped system function items go to the fragment
                                        // first. The fragment's pro soft list is then merged into
                                        // the search results under the list lock, skipping entries
                                        // already there.
                                        fragment.setLatestItems(response
                                                .getX431PadDtoSoftList());
                                        if (fragment.getProSoftList() != null
                                                && fragment.getSearchResultList() != null) {
                                            synchronized (fragment.getSearchResultList()) {
                                                for (OrderItem item : fragment
                                                        .getProSoftList()) {
                                                    if (!fragment.getSearchResultList()
                                                            .contains(item)) {
                                                        fragment.getSearchResultList()
                                                                .add(item);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (latch != null) {
                                    latch.countDown();
                                }
                                return;
                            case 3004:
                                if (t != null) {
                                    SmartSelectionResponse selectionResponse = (SmartSelectionResponse) t;
                                    if (selectionResponse.getCode() == 0) {
                                        fragment.setSmartSelections(selectionResponse.getSmartSelections());
                                    }
                                }
                                if (latch != null) {
                                    latch.countDown();
                                }
                                return;
                            case 3005:
                                // A status other than 1 issues 2110 and 2208, which supply the two
                                // counts reserved for 3005. A status of 1 counts down twice here
                                // instead.
                                if (t != null
                                        && !"1".equals(String.valueOf(((SmartStatusResponse) t).getStatus()))) {
                                    loadUpgradeData(2110);
                                    loadUpgradeData(2208);
                                    return;
                                }
                                if (latch == null) {
                                    return;
                                }
                                latch.countDown();
                                latch.countDown();
                                return;
                            case 3006:
                                // Each update entry becomes an OrderItem with a V-prefixed version
                                // and the first remind entry's outline as its explanation. It is
                                // added to the expired soft list only when a local version exists
                                // and isVersionUpToDate holds for the item's version against it.
                                if (t != null) {
                                    SoftUpdateResponse updateResponse = (SoftUpdateResponse) t;
                                    if (updateResponse.getCode() == 0) {
                                        List<SoftUpdateInfo> updateInfos = updateResponse.getUpdateInfos();
                                        if (updateInfos != null) {
                                            for (int i = 0; i < updateInfos.size(); i++) {
                                                SoftUpdateInfo info = updateInfos.get(i);
                                                OrderItem item = new OrderItem();
                                                item.setVersionDetailId(info.getCurrentVersionDetialId());
                                                item.setSoftName(info.getSoftName());
                                                item.setSoftPackageID(info.getSoftPackageId());
                                                item.setVersionNo("V" + info.getCurrentVersionNo());
                                                item.setSoftId(info.getSoftId());
                                                if (info.getRemindList() != null
                                                        && info.getRemindList().size() > 0) {
                                                    item.setSoftExplain(info.getRemindList().get(0)
                                                            .getOutline());
                                                }
                                                item.setExpiredSoftDtoList(info.getRemindList());
                                                if (fragment.getExpiredSoftList() == null) {
                                                    fragment.setExpiredSoftList(new ArrayList<OrderItem>());
                                                }
                                                if (fragment.getExpiredSoftList() != null) {
                                                    synchronized (fragment.getExpiredSoftList()) {
                                                        String oldVersion = queryLocalVersion(
                                                                item.getSoftPackageID(), localeKey,
                                                                "", item.getSoftPackageID(), serialNo);
                                                        if (!StringUtils.isEmpty(oldVersion)
                                                                && StringUtils.isVersionUpToDate(item.getVersionNo(), oldVersion)) {
                                                            // Remind entries are narrowed to those that pass the
                                                            // same test against the installed version. Expansion
                                                            // is on only when at least one remains, and an empty
                                                            // list is stored otherwise.
                                                            List<RemindList> remindList = new ArrayList<RemindList>();
                                                            for (int j = 0; j < item.getExpiredSoftDtoList().size(); j++) {
                                                                if (StringUtils.isVersionUpToDate(item
                                                                        .getExpiredSoftDtoList().get(j)
                                                                        .getVersionNo(), oldVersion)) {
                                                                    remindList.add(item
                                                                            .getExpiredSoftDtoList().get(j));
                                                                }
                                                            }
                                                            if (remindList.size() > 0) {
                                                                item.setMaxOldVersion(oldVersion);
                                                                item.setExpiredSoftDtoList(remindList);
                                                                item.setExpansion(true);
                                                            } else {
                                                                item.setMaxOldVersion(oldVersion);
                                                                item.setExpiredSoftDtoList(remindList);
                                                                item.setExpansion(false);
                                                            }
                                                            item.setType(3);
                                                            item.setTypeSort("4");
                                                            fragment.getExpiredSoftList().add(item);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // One count for 3006, whether or not any item was added.
                                if (latch != null) {
                                    latch.countDown();
                                }
                                return;
                            case 3008:
                                break;
                            default:
                                return;
                        }

                        // Used by 3008. Sub diagnostic packs are converted, appended to
                        // the division list, and all given type 4 and the sub-pack URL.
                        if (t != null) {
                            SubDiagSoftResponse diagResponse = (SubDiagSoftResponse) t;
                            if (diagResponse.getStatus() == 0) {
                                fragment.getDivisionList().addAll(
                                        convertToSubPacks(diagResponse.getSubVelreVoListDTOs()));
                                if (fragment.getDivisionList() != null
                                        && fragment.getDivisionList()
                                        .size() > 0) {
                                    String velreVoPackUrl = "";
                                    try {
                                        velreVoPackUrl = ConfigStore
                                                .getInstance(activity)
                                                .getUrl(ApiUrls.DIAG_SUB_PACK_DOWNLOAD);
                                    } catch (ServiceException e) {
                                        e.printStackTrace();
                                    }

                                    if (TextUtils.isEmpty(velreVoPackUrl)) {
                                        velreVoPackUrl = "https://downloads.example/diag/dlVelreVoPack.action";
                                    }

                                    for (DiagSoftDetail detail : fragment.getDivisionList()) {
                                        detail.setType(4);
                                        detail.setUrl(velreVoPackUrl);
                                    }
                                }
                            }
                        }

                        // Code 3008 counts down once here, after its sub packs are merged.
                        if (latch == null) {
                            return;
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Reorders the list in place so that the soft names follow the collation order.
     */
    public final void sortSoftsByName(List<OrderItem> list) {
        // Collation is Chinese for a Chinese UI language and English otherwise. The names are
        // sorted separately, then for each position i the first item carrying the i-th name is
        // swapped into place. For example, [B, A, C] sorts to [A, B, C]; at i = 0, A is found at
        // index 1 and swapped in, after which B and C already sit at 1 and 2. Null or empty lists
        // are left as they are.
        Comparator<Object> comparator = Collator.getInstance(
                LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? Locale.CHINESE : Locale.ENGLISH);
        if (list != null && list.size() > 0) {
            List<String> sortedList = new ArrayList<String>();
            for (OrderItem item : list) {
                sortedList.add(item.getSoftName());
            }
            Collections.sort(sortedList, comparator);
            int changeIndex;
            for (int i = 0; i < sortedList.size(); i++) {
                changeIndex = 0;
                for (int j = 0; j < list.size(); j++) {
                    changeIndex = j;
                    String old = list.get(j).getSoftName();
                    String newName = sortedList.get(i);
                    if (newName.equals(old)) {
                        if (i != changeIndex) {
                            Collections.swap(list, i, changeIndex);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Queries the device's full soft list on a computation thread, and only once both the VCI mode
     * and the product type are known. When either is empty, nothing is emitted. The answer goes to
     * an empty consumer, so the caller receives no result, and errors are only printed.
     */
    public void loadSoftList(final String serialno) {
        Observable.create(new ObservableOnSubscribe<BaseResponse>() {

            @Override
            public void subscribe(ObservableEmitter<BaseResponse> emitter) throws Exception {
                String vciMode = VciInfo.getVciMode();
                String pdtType = VciInfo.getPdtType();

                if (!StringUtils.isEmpty(vciMode)
                        && !StringUtils.isEmpty(pdtType)) {
                    emitter.onNext(softService.querySoftList(serialno, vciMode,
                            pdtType));
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
