/*
 * Runs a feedback screen that packs diagnostic log files, photos and data stream files into zip
 * archives and uploads them one log at a time with a problem description, after first checking
 * whether a newer vehicle software version should be installed. onCreate reads the log list,
 * serial number and package ids from the Intent, then initViews wires the widgets and starts a
 * version check whose result decides whether the upgrade panel or the feedback panel shows.
 * Submitting validates the chosen problem type, builds the feedback text, runs the zip step and
 * then keeps uploading the head of logFiles, removing it after each response until the list is
 * empty. Work is dispatched by three request ids: doInBackground produces each result and
 * onSuccess or onFailure handles it. The download callback drives the progress dialog while an
 * upgrade runs.
 */
package com.renvenix.x431pro.activity.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import lib.base.thread.pool.task.BackgroundTask;
import lib.base.diag.module.user.UserInfoManager;
import app.core.main.ui.setting.adapter.PhotoGridAdapter;
import lib.base.diag.module.feedback.adapter.DataStreamListAdapter;
import lib.base.diag.module.feedback.adapter.SystemErrorAdapter;
import app.core.main.ui.setting.adapter.LogFileAdapter;
import lib.base.diag.module.feedback.util.ImagePicker;
import app.core.main.ui.setting.util.SelectHelper;
import lib.base.diag.module.feedback.util.ReportStateStore;
import app.caricon.BaseCarAdapter;
import lib.base.diag.module.upgrade.callback.DownloadCallback;
import upgrade.flow.GpsHelper;
import upgrade.flow.UpgradeRepository;
import app.config.PermissionUtils;
import lib.core.app.listener.ActivityInitListener;
import app.analytics.EventTracker;
import app.core.diagnose.service.base.BaseResponse;
import app.config.ConfigStore;
import app.core.main.module.datastream.model.DataStreamFileInfo;
import velrevo.service.VelreVoService;
import lib.base.diag.net.soft.model.DiagSoftLatestInfo;
import app.base.pro.module.upgrade.model.OrderItem;
import lib.base.diag.net.soft.response.PadSoftResponse;
import com.diag.app.logic.collect.request.UploadRequest;
import app.core.main.module.photo.model.PhotoInfo;
import app.core.main.feature.net.response.UploadResponse;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.CollectFileUtil;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.FileUtils;
import com.diag.app.utils.io.ZipUtil;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DownloadProgressDialog;
import app.ui.dialog.SimpleLoadingDialog;
import app.config.ApiUrls;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import lib.base.common.tools.CommonTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SendDiagnosticLogActivity1 extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, UserInfoManager.Callback, SelectHelper.SelectCallback {
    /**
     * Request ids passed to startRequest and sendRequest; doInBackground, onSuccess and onFailure
     * all switch on these same values, so they must stay distinct from each other.
     */
    public final int requestUploadFile = 1211;
    public final int requestZipLogs = 1212;
    public final int requestCheckVersion = 1213;
    /**
     * Endpoints chosen by initDownloadUrls and handed to getLatestSoftList in the open-diag branch
     * of the version check; freeDownloadUrl is only assigned on that branch and otherwise stays
     * null.
     */
    public String downloadUrl;
    public String freeDownloadUrl;

    /**
     * The upgrade and feedback panels are shown one at a time: updateVersionTexts, onSkip and a
     * successful install each make one visible and hide the other.
     */
    public LinearLayout layoutUpgrade;
    public LinearLayout layoutFeedback;
    public LinearLayout layoutFeedbackBottom;
    public TextView upgradeText;

    /**
     * Log entries to send, filled from the Intent in onCreate before initViews builds the log
     * adapter on this list; the upload loop consumes it from index 0, so it is empty after a
     * complete run.
     */
    public ArrayList<CollectFileUtil.CollectFileInfo> logFiles;

    // log file list
    public ListView fileList;
    /**
     * Built in initViews over logFiles; removeLogFile, setLogFiles and the upload loop change that
     * list in place and then call notifyDataSetChanged on this adapter.
     */
    public LogFileAdapter logFileAdapter;

    // 问题类型选项
    public CheckBox consultErrorCheck; // 系统错误咨询
    public CheckBox systemFunctionCheck; // 车辆系统功能未涵盖
    public CheckBox specialFunctionCheck; // 特殊功能未支持
    public CheckBox otherCheck; // 其他
    /**
     * Panels tied to the problem-type boxes: layoutConsultError for the consult box, layoutOthers
     * for both the special-function and other boxes, and layoutConfirmCheck followed by
     * layoutCarInfo for the system-function box; resetCheckBoxes hides all four.
     */
    public LinearLayout layoutConsultError;
    public LinearLayout layoutOthers;
    public LinearLayout layoutConfirmCheck;
    public LinearLayout layoutCarInfo;
    public TextView confirmText;
    /**
     * The two choices in the system-function confirm step: confirm reveals the car info form, and
     * select-all hides both texts and shows confirmCheckTip instead.
     */
    public TextView selectAllText;

    // select log files
    public TextView chooseFileText;
    /**
     * Created on the first openLogFileFragment call and reused afterwards, so its arguments keep
     * the values from that first call.
     */
    public SelectLogFileFragment selectLogFileFragment;

    // system error list
    public ListView systemErrorList;
    public SystemErrorAdapter systemErrorAdapter;
    /**
     * Copied from a string-array resource in initViews; the adapter also receives a new empty list
     * as its third argument.
     */
    public List<String> systemErrorItems;

    // logs for data stream files
    public ArrayList<DataStreamFileInfo> selectedDataStreams;
    public ListView dataStreamList;
    public DataStreamListAdapter dataStreamAdapter;
    public SelectDataStreamFragment selectDataStreamFragment;
    public View addDataStreamButton;

    // photos
    public GridView imageGrid;
    /**
     * Created once and never reassigned; setPhotos and clearPhotos change its contents, so the
     * list object given to PhotoGridAdapter in initViews is the one that changes.
     */
    public List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    public PhotoGridAdapter photoAdapter;

    // contact info edit
    public EditText contactConsultEdit;
    public EditText contactOthersEdit;
    public EditText contactSystemEdit;
    public EditText problemOthersEdit;
    public EditText problemSystemEdit;

    /**
     * Car details for the system-function problem type; updateCarInfoTexts prefills model and year
     * from the first log file, and all four must be non-empty before that type can be submitted.
     */
    public EditText modelEdit;
    public EditText yearEdit;
    public EditText systemEdit;
    public EditText functionEdit;

    public TextView confirmCheckTip;

    // 车辆信息
    public TextView makeText;
    public TextView modelText;
    public TextView yearText;
    public TextView vinText;
    public LinearLayout layoutCarLand;
    public LinearLayout layoutCarPort;
    public TextView makePortText;
    public TextView modelPortText;
    public TextView yearPortText;
    public TextView vinPortText;

    // icon
    public GridView carIconGrid;
    /**
     * Both grids get the same one-item adapter in refreshCarInfo.
     */
    public GridView carIconPortGrid;
    // version:
    public TextView currentVersionText;
    public TextView latestVersionText;
    public TextView currentVersionPortText;
    public TextView latestVersionPortText;

    /**
     * Both versions start empty so updateVersionTexts can tell an unknown version from a value;
     * latestVersion is set only by a successful version check, which adds a V prefix when missing.
     */
    public String currentVersion = "";
    public String latestVersion = "";
    /**
     * Text assembled by onClick from the fields of the chosen problem type, as label:value lines
     * ending in CRLF; the same text is sent with every upload request of a run.
     */
    public String feedbackContent;
    /**
     * True when the Intent says a diagnosis is running; it hides the log chooser, selects the 1x
     * rather than 2x soft type codes, and after a successful install offers to end the diagnosis.
     */
    public boolean diagnosing;
    public String softPackageId;
    public String serialNo;
    /**
     * Starts empty, but onCreate overwrites it with the Intent extra, which may be null; the
     * version check resolves it when empty, and download callbacks react only to events whose
     * package id equals it.
     */
    public String parentSoftPackageId = "";
    /**
     * Upload category as a string, set by setSoftType during submission; it stays null if
     * submission never passes validation.
     */
    public String softType;

    public Button submitButton;
    public ProgressBar feedbackProgress;
    public TextView uploadProportion;

    /**
     * Upload bookkeeping reset by initUploadCounts: totalFiles is the log count at the start,
     * uploadedCount counts accepted responses, and offlineCount counts responses treated as
     * offline, which also makes the back key warn before closing.
     */
    public int totalFiles;
    public int uploadedCount;
    public int offlineCount;
    /**
     * Created lazily in the open-diag version check and reused for later checks.
     */
    public UpgradeRepository softDownloader;

    @Override
    public void onStateChanged(int action, int errorCode) {
        refreshCarInfo();
    }

    /**
     * Builds one zip per log file under the feedback directory and stores each path with
     * setZipFilePath. The first archive also carries the copied photos, the selected data stream
     * files and the first log; later archives hold only their own log. Temporary photo copies and
     * the temp directory are removed at the end whether zipping succeeded or not, and onSuccess
     * for the zip request checks that the feedback directory exists before going on.
     */
    public final void zipDiagnosticLogs() {
        List<File> filesList = new ArrayList<File>();
        List<File> photoFiles = new ArrayList<File>();
        // 图片文件
        if (photoList != null && !photoList.isEmpty()) {
            for (int i = 0; i < photoList.size(); i++) {
                // Photos are copied into the temp directory with a temp plus index prefix, so two
                // picks both named a.jpg become temp0a.jpg and temp1a.jpg and cannot collide
                // inside the archive.
                String temPath = PathUtils.getTempPath() + File.separator + "temp" + i
                               + new File(photoList.get(i).getPhotoPath()).getName();
                app.core.main.util.file.FileIoUtils.copyFile(new File(photoList.get(i).getPhotoPath()), new File(temPath));// 防止图片名重复
                // A copy that did not appear is left out of the archive instead of stopping the
                // zip step.
                if (new File(temPath).exists()) {
                    photoFiles.add(new File(temPath));
                }
            }
        }
        filesList.addAll(photoFiles);

        // 数据流文件
        if (selectedDataStreams != null && !selectedDataStreams.isEmpty()) {
            for (int i = 0; i < selectedDataStreams.size(); i++) {
                filesList.add(new File(selectedDataStreams.get(i).getPath()));
            }
        }

        try {
            for (int i = 0; i < logFiles.size(); i++) {
                // The stamp is 14 digits from year to second, formatted with an English locale so
                // the digits do not depend on the device language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                // Two seconds are added to the log's creation time before formatting, so the stamp
                // is the creation moment shifted by 2000 ms.
                String time = dateFormat.format(new Date(logFiles.get(i).getCreateDate() + 2000));
                String filePath = "";
                // The parent package id is inserted only when present and different from the
                // vehicle soft name. For device SN S1, parent P and vehicle V the name part
                // becomes S1P_V; with parent V or an empty parent it is just S1V.
                if (!TextUtils.isEmpty(logFiles.get(i).getParentSoftPackageId())
                    && !logFiles.get(i).getVehicleSoftname().equals(logFiles.get(i).getParentSoftPackageId())) {
                    filePath = logFiles.get(i).getParentSoftPackageId() + "_";
                }
                // There is no separator between the device SN and what follows; the path is the
                // feedback directory, a slash, that name part, the time stamp and .zip.
                String zipPath = PathUtils.getFeedbackPath() + "/" + logFiles.get(i).getDeviceSN() + filePath
                                 + logFiles.get(i).getVehicleSoftname() + time + ".zip";

                // Only index 0 zips the collected list, after appending its own log to it; every
                // other index zips its single log path.
                if (i == 0) {
                    filesList.add(new File(logFiles.get(i).getFullFilePath()));// 打包附属文件
                    ZipUtil.zip(filesList, new File(zipPath));
                }
                else {
                    ZipUtil.zip(logFiles.get(i).getFullFilePath(), zipPath);
                }

                // Reached only after the zip call returns, so an entry whose zip threw keeps no
                // zip path.
                logFiles.get(i).setZipFilePath(zipPath);
            }
        }
        catch (Exception e) {
            // If one zip fails, the remaining logs get no zip path. The feedback directory is
            // removed so nothing is uploaded. The temp photos are still cleaned up below.
            e.printStackTrace();
            FileUtils.deleteFile(PathUtils.getFeedbackPath());
        }

        // Deletes the temp copies made above; the original photo files are not touched.
        if (photoFiles != null && !photoFiles.isEmpty()) {
            for (int j = 0; j < photoFiles.size(); j++) {
                photoFiles.get(j).delete();
            }
        }

        // 清除缓存目录
        FileUtils.deleteFile(PathUtils.getTempPath());
    }

    @Override
    public Object doInBackground(int id) throws ServiceException {
        switch (id) {
            case requestUploadFile:
                UploadRequest uploadRequest = new UploadRequest(context);
                // Only Chinese keeps its own code, uppercased to ZH; any other language, such as
                // de, is replaced by LocaleCodes.DEFAULT.
                String locale = LocaleUtils.getLanguage().toUpperCase();
                if (!locale.equalsIgnoreCase("zh")) {
                    locale = LocaleCodes.DEFAULT;
                }

                // Always uploads the head of logFiles; onSuccess removes that head before sending
                // the next request, so repeated calls walk the list in order. The third argument
                // is always the string 0.
                return uploadRequest.uploadLog(logFiles.get(0), feedbackContent, String.valueOf(0), locale,
                        softType);

            case requestZipLogs:
                zipDiagnosticLogs();
                // The returned object is not used: onSuccess for this id checks the feedback
                // directory instead.
                return " ";

            case requestCheckVersion:
                // Picks language and region ids for the query. A non-Chinese language uses its own
                // id with the default region; zh with country TW or HK uses that variant with the
                // default region; any other zh uses the mainland id for both.
                String lang = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
                String region = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                    if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                        lang = LocaleUtils.getLanguageId(LocaleCodes.ZH_TW);
                        region = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
                    }
                    else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")) {
                        lang = LocaleUtils.getLanguageId(LocaleCodes.ZH_HK);
                        region = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
                    }
                    else {
                        lang = LocaleUtils.getLanguageId(LocaleCodes.ZH_CN);
                        region = lang;
                    }
                }

                VelreVoService velreVoService = new VelreVoService(context);

                // When no parent id came with the Intent, it is looked up from the serial and
                // package id and, if still empty, derived from the package id alone. The field is
                // written here, so later matching in onSuccess and in the download callbacks uses
                // the resolved value.
                if (softPackageId != null) {
                    if (TextUtils.isEmpty(parentSoftPackageId)) {
                        parentSoftPackageId = AppUtils.getParentSoftPackageId(context, serialNo, softPackageId);
                        if (TextUtils.isEmpty(parentSoftPackageId)) {
                            parentSoftPackageId = CommonTools.getParentSoftId(softPackageId);
                        }
                    }
                    Logger.debug("devlog", "mSoftPackageId=" + softPackageId + "parent=" + parentSoftPackageId);
                }

                // Open-diag builds fetch the latest soft list for the serial, using a stored
                // product type id and the URLs from initDownloadUrls; other builds ask the version
                // service about the parent package only.
                if (GDApplication.isOpenDiag()) {
                    if (softDownloader == null) {
                        softDownloader = new UpgradeRepository(context, AreaCodes.getInstance(context));
                    }
                    return softDownloader.getLatestSoftList(lang, serialNo, "android",
                            PreferenceStore.getInstance(context).getString("pdtTypeId" + serialNo), downloadUrl,
                            freeDownloadUrl, false, null);
                }
                else {
                    return velreVoService.queryLatestVersion(serialNo, parentSoftPackageId, lang, region);
                }
            default:
                return super.doInBackground(id);
        }
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onUserUpdate(Object ex) {
    }

    @Override
    public void onLogin(Object result) {
        if (contentView != null) {
            checkSoftVersion();
        }
    }

    /**
     * Removes by position; an index past the end throws, which the grid click handler avoids by
     * checking the position against the list size first.
     */
    public void removePhoto(int index) {
        photoList.remove(index);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the grid; the path argument is not used.
     */
    public void clearPhotos(String lastPhotoPath) {

        // remove temp photo
        photoList.clear();
        photoAdapter.notifyDataSetChanged();

    }

    /**
     * Copies the given photos into the existing list instead of adopting the caller's list, so the
     * adapter and the zip step keep working with photoList itself.
     */
    public void setPhotos(List<PhotoInfo> photoList) {
        this.photoList.clear();
        this.photoList.addAll(photoList);
        photoAdapter.notifyDataSetChanged();
    }

    public void onPhotoSelectError(String message) {
        ToastUtils.showToast(context, message);
    }

    /**
     * A positive total replaces the picker's static limit, while zero or less keeps the limit set
     * earlier. The current photos are passed so the picker sees what is already chosen.
     */
    public void selectPhotos(int totalCount) {
        if (totalCount > 0){
            ImagePicker.pickLimit=totalCount;
        }
        ImagePicker.openPicker(context, 600, photoList);
    }

    /**
     * Maps the problem-type index to the upload category: indices 0 to 3 give 11 to 14 while
     * diagnosing and 21 to 24 otherwise, so which=2 with diagnosing false yields 23. Any other
     * index returns early and leaves softType unchanged.
     */
    public final void setSoftType(boolean diagnosing, int which) {
        int type;
        switch (which) {
            case 0:
                type = 11;
                if (!diagnosing) {
                    type = 21;
                }
                break;
            case 1:
                type = 12;
                if (!diagnosing) {
                    type = 22;
                }
                break;
            case 2:
                type = 13;
                if (!diagnosing) {
                    type = 23;
                }
                break;
            case 3:
                type = 14;
                if (!diagnosing) {
                    type = 24;
                }
                break;
            default:
                return;
        }
        softType = String.valueOf(type);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        resetCheckBoxes();
        if (!isChecked) {
            layoutFeedbackBottom.setVisibility(View.GONE);
        }
        else {
            buttonView.setChecked(true);
            switch (buttonView.getId()) {
                case R.id.cb_consult_error:
                    layoutConsultError.setVisibility(View.VISIBLE);
                    layoutFeedbackBottom.setVisibility(View.VISIBLE);
                    break;

                case R.id.cb_special_function:
                    layoutOthers.setVisibility(View.VISIBLE);
                    layoutFeedbackBottom.setVisibility(View.VISIBLE);
                    break;

                case R.id.cb_system_function:
                    // The system-function type first shows only the confirm step; the bottom
                    // contact area stays hidden until tv_confirm is clicked with at least one log
                    // file.
                    layoutConfirmCheck.setVisibility(View.VISIBLE);
                    layoutFeedbackBottom.setVisibility(View.GONE);
                    break;

                case R.id.cb_other:
                    layoutOthers.setVisibility(View.VISIBLE);
                    layoutFeedbackBottom.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Hides all four type panels as well as unchecking the boxes, so callers show the wanted panel
     * after calling it.
     */
    public final void resetCheckBoxes() {
        consultErrorCheck.setChecked(false);
        systemFunctionCheck.setChecked(false);
        specialFunctionCheck.setChecked(false);
        otherCheck.setChecked(false);
        layoutConsultError.setVisibility(View.GONE);
        layoutOthers.setVisibility(View.GONE);
        layoutCarInfo.setVisibility(View.GONE);
        layoutConfirmCheck.setVisibility(View.GONE);
    }

    /**
     * Sets download endpoints for the upgrade path. In open-diag builds with isUpgrade true, both
     * URLs are fixed strings chosen by test versus production server and the resume preference
     * makes no difference; otherwise only downloadUrl is read from ConfigStore, using the resume
     * key when break-point resume is enabled. A ServiceException leaves the earlier values in
     * place.
     */
    public final void initDownloadUrls(boolean isUpgrade) {
        ConfigStore configStore = ConfigStore.getInstance(context);
        boolean isEnableBreakPointResume = PreferenceStore.getInstance(context)
                                                            .getBoolean("enable_breakpointresume", false);
        try {
            if (isEnableBreakPointResume) {
                if (GDApplication.isOpenDiag() && isUpgrade) {
                    if (GDApplication.isTestServer()) {
                        downloadUrl = "http://dlcenter.test.vendor.example:8000/opendiag/downloadVelreVoForDiag.action?";
                        freeDownloadUrl = "http://dlcenter.test.vendor.example:8000/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                    else {
                        downloadUrl = "https://dlcenter.vendor.example/opendiag/downloadVelreVoForDiag.action?";
                        freeDownloadUrl = "https://dlcenter.vendor.example/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                }
                else {
                    downloadUrl = configStore.getUrl(ApiUrls.SOFT_DOWNLOAD_RESUME);
                }
            }
            else {
                if (GDApplication.isOpenDiag() && isUpgrade) {
                    if (GDApplication.isTestServer()) {
                        downloadUrl = "http://dlcenter.test.vendor.example:8000/opendiag/downloadVelreVoForDiag.action?";
                        freeDownloadUrl = "http://dlcenter.test.vendor.example:8000/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                    else {
                        downloadUrl = "https://dlcenter.vendor.example/opendiag/downloadVelreVoForDiag.action?";
                        freeDownloadUrl = "https://dlcenter.vendor.example/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                }
                else {
                    downloadUrl = configStore.getUrl(ApiUrls.SOFT_DOWNLOAD);
                }
            }
        }
        catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public final void refreshCarInfo() {
        CarIconInfo carInfo = AreaCodes.getInstance(context).getCarIconInfo(serialNo, softPackageId);
        if (carInfo == null) {
            carInfo = new CarIconInfo();
            carInfo.setSerialNo(serialNo);
            carInfo.setSoftPackageId(softPackageId);
            carInfo.setShortName(softPackageId);
            carInfo.setLabel(softPackageId);
            carInfo.setName(softPackageId);
            carInfo.setDisplayName(softPackageId);
            carInfo.setAltName(softPackageId);
            carInfo.setInstalled(false);
        }
        else {
            // Known packages get their localized name, and packages for which isJacGroup is true
            // get a fixed icon name.
            carInfo.loadLocalName(context);
            if (AppUtils.isJacGroup(context, carInfo.getSoftPackageId())) {
                carInfo.setIconPath("icon_jacgroup");
            }
        }
        List<CarIconInfo> carInfos = new ArrayList<CarIconInfo>();
        carInfos.add(carInfo);
        // Items report themselves disabled and the adapter is display-only, so tapping the icon
        // does nothing.
        BaseCarAdapter mAdapter = new BaseCarAdapter(context) {
            public boolean isEnabled(int position) {
                return false;
            }
        };
        mAdapter.setDisplayOnly(true);

        // 根据不同型号调整GridView的列数
        if (AppUtils.isCustomBrandDevice(context)) {
            int column = PreferenceStore.getInstance(context).getInt("matco_icon_size", 6);
            if (NetworkUtils.isLargeScreen()) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutCarLand.getLayoutParams();
                lp.weight = 3;
                layoutCarLand.setLayoutParams(lp);
                if (NetworkUtils.isExtraLargeScreen()) {
                    column = 5;
                }
                else {
                    column = 3;
                }
            }
            else if (AppUtils.isSplitScreen(context)) {
                int percent = getWindowPercent();
                if (percent == 33) {
                    column = 3;
                }
                else if (percent == 50) {
                    column = 4;
                }
            }
            mAdapter.updateItemLayout(column, null);
            // The grid is sized to one column's width minus 10 pixels and centered; for a 1200 px
            // wide screen and 4 columns that is 290 px.
            int unitWidth = app.core.ui.util.DensityUtils.getScreenSize(this)[0] / column - 10;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(unitWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = 10;
            carIconGrid.setLayoutParams(lp);
        }
        else if (AppUtils.useFiveColumns()) {
            mAdapter.updateItemLayout(5, null);
        }
        else if (AppUtils.useThreeColumns(context)) {
            mAdapter.updateItemLayout(3, null);
        }
        // The landscape and portrait grids share this adapter, so the data set below shows in
        // whichever one is visible.
        carIconGrid.setAdapter(mAdapter);
        carIconPortGrid.setAdapter(mAdapter);
        mAdapter.setData(carInfos);
        mAdapter.notifyDataSetChanged();

        // The current version is read again on every refresh, which is how a finished install
        // updates the label; the latest version is left to updateVersionTexts.
        currentVersion = AreaCodes.getInstance(context).getVersion(serialNo, softPackageId);
        currentVersionText.setText(getString(R.string.current_software_version) + currentVersion);
        currentVersionPortText.setText(getString(R.string.current_software_version) + currentVersion);
    }

    // 初始化界面
    public final void initViews() {

        // Wires all widgets and starts two asynchronous steps: a car-info refresh and, when online
        // with permission or on custom-brand devices, the version check. It reads logFiles,
        // diagnosing and serialNo, so onCreate sets them first.
        layoutCarLand = (LinearLayout) findViewById(R.id.layout_car_land);
        layoutCarPort = (LinearLayout) findViewById(R.id.layout_car_port);
        // Must follow the two lookups above, since it toggles those containers by orientation.
        updateLayoutByRegion();
        carIconGrid = (GridView) findViewById(R.id.gd_caricon);
        currentVersionText = (TextView) findViewById(R.id.tv_current_version);
        latestVersionText = (TextView) findViewById(R.id.tv_lastest_version);
        carIconPortGrid = (GridView) findViewById(R.id.gd_caricon_port);
        currentVersionPortText = (TextView) findViewById(R.id.tv_current_version_port);
        latestVersionPortText = (TextView) findViewById(R.id.tv_lastest_version_port);
        // When no soft info is stored for the serial, asks the sync helper to refresh and swallows
        // any error; either way the car icon is redrawn afterwards, so fresh data can replace the
        // placeholder icon.
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                boolean enoughSoftSpace = !AreaCodes.getInstance(context).querySoftInfoMap(serialNo)
                        .isEmpty();
                if (!enoughSoftSpace) {
                    try {
                        app.core.client.ui.diagnose.support.AppSyncHelper.getInstance(context).refresh();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                refreshCarInfo();
            }
        }.execute();

        layoutUpgrade = (LinearLayout) findViewById(R.id.layout_upgrade);
        layoutFeedback = (LinearLayout) findViewById(R.id.layout_feedback);
        upgradeText = (TextView) findViewById(R.id.tv_upgrade);
        upgradeText.setOnClickListener(this);

        // 系统错误列表
        systemErrorList = (ListView) findViewById(R.id.lv_system_error);
        String[] errorItemList = getResources().getStringArray(R.array.syste_error_choose);
        systemErrorItems = new ArrayList<String>();
        for (String item : errorItemList) {
            systemErrorItems.add(item);
        }
        systemErrorAdapter = new SystemErrorAdapter(context, systemErrorItems, new ArrayList<>());
        systemErrorList.setAdapter(systemErrorAdapter);

        // 上传按钮
        submitButton = (Button) findViewById(R.id.btn_submit_log);
        submitButton.setOnClickListener(this);

        // 上传进度
        feedbackProgress = (ProgressBar) findViewById(R.id.pb_feed_back_progressBar);
        uploadProportion = (TextView) findViewById(R.id.upload_proportion);
        feedbackProgress.setVisibility(View.GONE);
        uploadProportion.setVisibility(View.GONE);

        // 日志文件列表
        fileList = (ListView) findViewById(R.id.list_files);
        // The adapter also gets the diagnosing flag; while diagnosing, the chooser is hidden and
        // the list disabled, so only the logs passed in the Intent can be sent.
        logFileAdapter = new LogFileAdapter(context, logFiles, diagnosing);
        fileList.setAdapter(logFileAdapter);

        // 选取日志文件
        chooseFileText = (TextView) findViewById(R.id.tv_choose_file);
        chooseFileText.setOnClickListener(this);
        if (diagnosing) {
            chooseFileText.setVisibility(View.GONE);
            fileList.setEnabled(false);
        }

        // 各选项
        consultErrorCheck = (CheckBox) findViewById(R.id.cb_consult_error);
        consultErrorCheck.setOnCheckedChangeListener(this);
        specialFunctionCheck = (CheckBox) findViewById(R.id.cb_special_function);
        specialFunctionCheck.setOnCheckedChangeListener(this);
        systemFunctionCheck = (CheckBox) findViewById(R.id.cb_system_function);
        systemFunctionCheck.setOnCheckedChangeListener(this);
        otherCheck = (CheckBox) findViewById(R.id.cb_other);
        otherCheck.setOnCheckedChangeListener(this);
        layoutConfirmCheck = (LinearLayout) findViewById(R.id.layout_confim_check);
        layoutCarInfo = (LinearLayout) findViewById(R.id.layout_car_info);
        layoutConsultError = (LinearLayout) findViewById(R.id.layout_consult_error);
        layoutOthers = (LinearLayout) findViewById(R.id.layout_others);
        layoutFeedbackBottom = (LinearLayout) findViewById(R.id.layout_feedback_bottom);

        // 各个联系信息
        contactConsultEdit = (EditText) findViewById(R.id.edit_contact_consult_error);
        contactOthersEdit = (EditText) findViewById(R.id.edit_contact_others);
        problemOthersEdit = (EditText) findViewById(R.id.edit_question_description_others);
        contactSystemEdit = (EditText) findViewById(R.id.edit_contact_system_function);
        problemSystemEdit = (EditText) findViewById(R.id.edit_question_description_system_function);
        modelEdit = (EditText) findViewById(R.id.edit_model);
        yearEdit = (EditText) findViewById(R.id.edit_year);
        systemEdit = (EditText) findViewById(R.id.edit_system);
        functionEdit = (EditText) findViewById(R.id.edit_function);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        selectAllText.setOnClickListener(this);
        // In wide layouts the two confirm-step texts share the row equally through weight 1.
        if (GDApplication.isWideLayout()) {
            confirmText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            selectAllText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        GDApplication.refreshState();

        // 照片管理相关
        imageGrid = (GridView) findViewById(R.id.gd_images);
        photoAdapter = new PhotoGridAdapter(this, photoList);
        imageGrid.setAdapter(photoAdapter);
        // Long-pressing a photo shows its delete badge for 3 seconds; while the badge shows, a
        // plain click removes that photo instead of opening the viewer.
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                if (photoList != null && position < photoList.size()) {
                    final PhotoGridAdapter.ViewHolder holder = (PhotoGridAdapter.ViewHolder) view.getTag();
                    if (!holder.deleteIcon.isShown()) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        imageGrid.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (holder != null) {
                                    holder.deleteIcon.setVisibility(View.GONE);
                                }
                            }
                        }, 3000);
                    }
                }
                return true;
            }
        });
        // Clicks at positions below the photo count act on that photo; any other position opens
        // the picker with a limit of 5.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 点击了照片
                if (photoList != null && position < photoList.size()) {
                    PhotoGridAdapter.ViewHolder holder = (PhotoGridAdapter.ViewHolder) view.getTag();
                    if (!holder.deleteIcon.isShown()) {
                        // 显示照片
                        Intent intent = new Intent(SendDiagnosticLogActivity1.this, PhotoViewActivity.class);
                        intent.putExtra("currentPosition", position);
                        intent.putExtra("photoList", (ArrayList<PhotoInfo>) photoList);
                        startActivity(intent);
                    }
                    else {
                        // 移除该照片
                        removePhoto(position);
                    }
                }
                else {
                    selectPhotos(5);
                }
            }
        });

        makeText = (TextView) findViewById(R.id.tv_make);
        modelText = (TextView) findViewById(R.id.tv_model);
        yearText = (TextView) findViewById(R.id.tv_year);
        vinText = (TextView) findViewById(R.id.tv_vin);

        makePortText = (TextView) findViewById(R.id.tv_make_port);
        modelPortText = (TextView) findViewById(R.id.tv_model_port);
        yearPortText = (TextView) findViewById(R.id.tv_year_port);
        vinPortText = (TextView) findViewById(R.id.tv_vin_port);
        confirmCheckTip = (TextView) findViewById(R.id.tv_confirm_check_tip);

        // Car texts come from the first log before any network work. Offline, the panels are
        // decided right away from the current version alone; online, the check runs when the
        // device is custom-brand or has the permission, and otherwise showNetworkError is called.
        updateCarInfoTexts();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            updateVersionTexts();
        }
        else {
            if (AppUtils.isCustomBrandDevice(context) || PermissionUtils.hasPermission(context)) {
                checkSoftVersion();
            }
            else {
                showNetworkError();
            }

        }

        TextView tv_carinfo_title = (TextView) findViewById(R.id.tv_carinfo_title);
        // The title is built as HTML so a large asterisk marker sits between the two string
        // resources.
        tv_carinfo_title.setText(Html.fromHtml(getString(R.string.feedback_carinfo_title_first_part)
        + "<font color='#da251d'><big> * </big></font>"
        + getString(R.string.feedback_carinfo_title_second_part)));

        /* 下载软件配置信息 **************** begin *****************/
        downloadDialog = new DownloadProgressDialog(context) {
            @Override
            public void onSkipChoice(boolean isUpgrade) {
                if (isUpgrade) {
                    downloadListener.onSkip();
                }
                else {
                    if (null != downloadDialog) {
                        downloadDialog.show();
                    }
                }
            }
        };
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitleText(getString(R.string.soft_download));

        // Builds that hide the model also hide the year, in both orientations.
        if (AppUtils.isModelHidden(context)) {
            modelText.setVisibility(View.GONE);
            modelPortText.setVisibility(View.GONE);
            yearText.setVisibility(View.GONE);
            yearPortText.setVisibility(View.GONE);
        }

        // 数据流文件列表
        dataStreamList = (ListView) findViewById(R.id.lv_add_data_stream);
        // The data stream list starts without files; setSelectedDataStreams fills it, and tapping
        // any row reopens the selector rather than acting on that row.
        dataStreamAdapter = new DataStreamListAdapter(context, null, DataStreamListAdapter.MODE_FEEDBACK);
        dataStreamList.setAdapter(dataStreamAdapter);
        dataStreamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDataStreamFragment();
            }
        });
        addDataStreamButton = findViewById(R.id.btn_add_data_stream);
        addDataStreamButton.setOnClickListener(this);
        if (GDApplication.isWideLayout()) {
            contentView.findViewById(R.id.tv_choose_file_title)
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            contentView.findViewById(R.id.tv_add_data_stream_title)
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // 部分版本不提供数据流反馈项
        if (AppUtils.isDataStreamHidden(context)) {
            findViewById(R.id.ll_add_data_stream).setVisibility(View.GONE);
        }
    }

    /**
     * Receives download and install events. Every callback returns when the activity is finishing
     * and ignores events whose package id differs from parentSoftPackageId, so only the upgrade
     * for this package moves the dialog.
     */
    public DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onDownloadProgress(String pkgId, final int progress) {
            if (isFinishing()) {
                return;
            }
            if (pkgId.equals(parentSoftPackageId)) {
                downloadDialog.setStateText(R.string.down_state_1);
                downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_downloading);
                downloadDialog.setStateTextColor(R.color.downloading);
                downloadDialog.setProgress(progress);
            }
        }

        @Override
        public void onInstallStart(String pkgId) {
            if (isFinishing()) {
                return;
            }

            if (pkgId.equals(parentSoftPackageId)) {
                downloadDialog.setStateText(R.string.down_state_7);
                downloadDialog.setStateTextColor(R.color.installing);
                downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_installing);
            }
        }

        @Override
        public void onDownloadStart(String pkgId) {
            if (isFinishing()) {
                return;
            }

            if (pkgId.equals(parentSoftPackageId)) {
                downloadDialog.setStateText(R.string.down_state_1);
                downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_downloading);
                downloadDialog.setStateTextColor(R.color.downloading);
            }
        }

        @Override
        public void onInstallProgress(String pkgId, final int progress) {
            if (isFinishing()) {
                return;
            }
            if (pkgId.equals(parentSoftPackageId)) {
                downloadDialog.setStateText(R.string.down_state_7);
                downloadDialog.setStateTextColor(R.color.installing);
                downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_installing);
                downloadDialog.setProgress(progress);
            }
        }

        @Override
        public void onInstallFinish(String pkgId, final int result) {
            if (isFinishing()) {
                return;
            }
            if (pkgId.equals(parentSoftPackageId)) {
                downloadDialog.dismissConfirmDialog();
                // Success broadcasts softs_added, then on the UI thread redraws the car info with
                // the new version and returns to the feedback panel.
                if (result == 0) {// 成功
                    // 通知主页软件有更新
                    if (context != null) {
                        Intent intent = new Intent("softs_added");
                        context.sendBroadcast(intent);
                    }
                    downloadDialog.setStateText(R.string.down_state_4);
                    downloadDialog.setStateTextColor(R.color.install_success);
                    if (GDApplication.isCustomBrand()) {
                        downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_matco);
                    }
                    else {
                        downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCarInfo();
                            layoutFeedback.setVisibility(View.VISIBLE);
                            layoutUpgrade.setVisibility(View.GONE);
                            // While diagnosing, the dialog's confirm broadcasts the diagnose exit
                            // action and finishes this screen, while cancel only closes it;
                            // outside a diagnosis a plain notice is shown instead.
                            if (diagnosing) {
                                final BaseDialog dialog = new ConfirmDialog3(SendDiagnosticLogActivity1.this,
                                        R.string.common_title_tips,
                                        R.string.feedback_update_success_tip, false);
                                dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 结束诊断
                                        Intent intent = new Intent("com.renvenix.diagnose.exit");
                                        context.sendBroadcast(intent);
                                        finish();
                                    }
                                });
                                dialog.setNegativeButton(R.string.btn_canlce, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                if (isFinishing()) {
                                    return;
                                }
                                dialog.show();
                                return;
                            }

                            final BaseDialog dialog = new ConfirmDialog3(SendDiagnosticLogActivity1.this,
                                    R.string.common_title_tips, R.string.txt_update_ok, true);
                            dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                            if (isFinishing()) {
                                return;
                            }
                            dialog.show();
                        }
                    });

                }
                else {
                    // A non-zero install result marks the dialog as failed and toasts with the
                    // package id.
                    downloadDialog.setStateText(R.string.down_state_5);
                    downloadDialog.setStateTextColor(R.color.download_fail);
                    downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_fail);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, getString(R.string.soft_download_tip, softPackageId));
                        }
                    });
                }
                downloadDialog.dismissSilently();
            }
        }

        @Override
        public void onDownloadFinish(String pkgId, final int result) {
            if (isFinishing()) {
                return;
            }
            if (pkgId.equals(parentSoftPackageId)) {
                // A zero result only updates the state text and leaves the dialog open.
                if (result == 0) {// 下载成功
                    downloadDialog.setStateText(R.string.down_state_2);
                }
                else {
                    // Any failure closes both dialogs and then picks the message by result code:
                    // -10 and 645 get dialogs, every other code a toast.
                    downloadDialog.setStateText(R.string.down_state_3);
                    downloadDialog.setStateTextColor(R.color.download_fail);
                    downloadDialog.setProgressDrawableById(R.drawable.progressbar_mini_fail);
                    downloadDialog.dismissConfirmDialog();
                    downloadDialog.dismissSilently();
                    if (result == -10) {// 序列号不匹配
                        showOtherSerialDialog();
                    }
                    else if (result == 645 && !isFinishing()) {// 超出经销商区域
                        ConfirmDialog3 dialog = new ConfirmDialog3(context);
                        dialog.show(getString(R.string.tab_menu_upgrade), getString(R.string.out_dealer_area));
                    }
                    else {
                        runOnUiThread(new Runnable() {// 下载失败
                            @Override
                            public void run() {
                                ToastUtils.showToast(context, getString(R.string.soft_download_tip, softPackageId));
                            }
                        });
                    }
                    return;
                }
            }
        }

        @Override
        public void onSkip() {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutFeedback.setVisibility(View.VISIBLE);
                    layoutUpgrade.setVisibility(View.GONE);
                }
            });
        }

    };

    public DownloadProgressDialog downloadDialog;

    /**
     * Returns 0 for equal strings. Otherwise the first dot-separated group decides by length
     * alone, longer meaning greater, so V10.0 against V9.9 gives 1. With equal first-group lengths
     * it falls back to String.compareTo on the whole strings and returns its raw difference, so
     * callers test only the sign; V1.20 against V1.3 compares 2 with 3 and is negative.
     */
    public int compareVersion(String ver1, String ver2) {
        if (ver1.equals(ver2)) {
            return 0;
        }
        else {
            String[] parts1 = ver1.split("\\.");// x.x.x.x.这种格式4个分组
            String[] parts2 = ver2.split("\\.");// x.x这种格式2个分组
            if (parts1[0].length() > parts2[0].length()) {// 如此判断才有意义，否则有可能出现V1.2.10比V1.2.2小
                return 1;
            }
            else if (parts1[0].length() < parts2[0].length()) {
                return -1;
            }
            else {
                return ver1.compareTo(ver2);
            }
        }
    }

    public final void checkSoftVersion() {
        // Shows a non-cancelable loading dialog and starts the check; both onSuccess and onFailure
        // for requestCheckVersion dismiss it.
        SimpleLoadingDialog.showWithMessage(context, getString(R.string.check_soft_version), false);
        startRequest(requestCheckVersion);
    }

    public final void updateVersionTexts() {
        Logger.error("msp", "currentVersion: " + currentVersion + "  lastestVersion: " + latestVersion);
        // The upgrade panel shows when no current version is known but a latest one is and the
        // network is up, or when both are known and compareVersion puts current below latest;
        // V1.00 against V1.10 shows it, equal strings do not. All other cases, including an empty
        // latestVersion, show the feedback panel.
        if ((StringUtils.isEmpty(currentVersion) && !StringUtils.isEmpty(latestVersion)
                && NetworkUtils.isNetworkAvailable(context))
            || (!StringUtils.isEmpty(currentVersion) && !StringUtils.isEmpty(latestVersion)
                && (compareVersion(currentVersion, latestVersion) < 0))) {
            layoutFeedback.setVisibility(View.GONE);
            layoutUpgrade.setVisibility(View.VISIBLE);
        }
        else {
            layoutFeedback.setVisibility(View.VISIBLE);
            layoutUpgrade.setVisibility(View.GONE);
        }
        // An empty latest version hides both labels instead of showing an empty value.
        if (!StringUtils.isEmpty(latestVersion)) {
            latestVersionText.setText(getString(R.string.latest_software_version) + latestVersion);
            latestVersionPortText.setText(getString(R.string.latest_software_version) + latestVersion);
        }
        else {
            latestVersionText.setVisibility(View.GONE);
            latestVersionPortText.setVisibility(View.GONE);
        }
        // If a download for this parent package is already running, the listener is attached again
        // and the dialog shown, so progress from a download started earlier shows on this screen.
        if (GpsHelper.getInstance(context).isDownloading(parentSoftPackageId) && NetworkUtils.isNetworkAvailable(context)) {
            GpsHelper.getInstance(context).setCallback(downloadListener);
            downloadDialog.show();
        }
    }

    public void setSelectedDataStreams(List<DataStreamFileInfo> logFiles) {
        // The argument must be an ArrayList because of this cast; the same object is kept, passed
        // to the adapter and later put in the selector's arguments.
        this.selectedDataStreams = (ArrayList<DataStreamFileInfo>) logFiles;
        dataStreamAdapter.setFiles(selectedDataStreams);
    }

    public void removeLogFile(int index) {
        // The car summary follows the first log, so it is refreshed after each removal.
        logFiles.remove(index);
        logFileAdapter.notifyDataSetChanged();
        updateCarInfoTexts();
    }

    public void setLogFiles(List<CollectFileUtil.CollectFileInfo> files) {
        // A null argument leaves the list as it is but still refreshes the car texts; otherwise
        // the existing list object is refilled, so the adapter keeps the same instance.
        if (files != null) {
            if (logFiles == null) {
                logFiles = new ArrayList<CollectFileUtil.CollectFileInfo>();
            }
            else {
                logFiles.clear();
            }
            logFiles.addAll(files);
            logFileAdapter.notifyDataSetChanged();
        }
        updateCarInfoTexts();
    }

    /**
     * Shows nothing itself: it only creates a UserInfoManager and calls refresh.
     */
    public final void showNetworkError() {
        UserInfoManager userInfoManager = new UserInfoManager(context);
        userInfoManager.refresh();
    }

    /**
     * Chooses the landscape or portrait car block; called from initViews and again on every
     * configuration change.
     */
    public final void updateLayoutByRegion() {
        if (StringUtils.isLandscape(context)) {
            layoutCarLand.setVisibility(View.VISIBLE);
            layoutCarPort.setVisibility(View.GONE);
        }
        else {
            layoutCarLand.setVisibility(View.GONE);
            layoutCarPort.setVisibility(View.VISIBLE);

        }
    }

    public final void showOtherSerialDialog() {
        // Both buttons only close the dialog, and it is not shown when the activity is finishing.
        BaseDialog dialog = new ConfirmDialog3(this, R.string.common_title_tips,
                R.string.onkey_download_tip_other_serial, false);
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setNegativeButton(R.string.btn_canlce, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (isFinishing()) {
            return;
        }
        dialog.show();
    }

    public final void openDataStreamFragment() {
        // The fragment and its arguments are created once and reused by later calls. It is shown
        // only when not already added and no fragment with its class-name tag exists, so repeated
        // taps do not stack copies.
        Bundle data = new Bundle();
        data.putSerializable("SelectedFiles", selectedDataStreams);
        if (selectDataStreamFragment == null) {
            selectDataStreamFragment = new SelectDataStreamFragment();
            selectDataStreamFragment.setArguments(data);
        }
        if (!selectDataStreamFragment.isAdded()
            && getFragmentManager().findFragmentByTag(SelectDataStreamFragment.class.getName()) == null) {
            selectDataStreamFragment.show(getFragmentManager(), SelectDataStreamFragment.class.getName());
        }
    }

    public final void openLogFileFragment() {
        // Passes the package id, serial and current log list to the log selector; the arguments
        // are attached only when the fragment is first created.
        Bundle data = new Bundle();
        data.putString("SoftPackageId", softPackageId);
        data.putSerializable("SelectedFiles", logFiles);
        data.putString("serialNo", serialNo);
        if (selectLogFileFragment == null) {
            selectLogFileFragment = new SelectLogFileFragment();
            selectLogFileFragment.setArguments(data);
        }
        selectLogFileFragment.show(getFragmentManager(), SelectLogFileFragment.class.getName());
    }

    public final void updateCarInfoTexts() {
        // All car texts come from the first log only. With no logs the model and year fields are
        // cleared and every label shows --; with logs, empty values show -- in the labels while
        // the edit fields keep what the user typed.
        if (logFiles == null || logFiles.isEmpty()) {
            modelEdit.setText("");
            yearEdit.setText("");
            makeText.setText(getString(R.string.my_customer_car_brand) + "--");
            modelText.setText(getString(R.string.my_customer_car_model) + "--");
            yearText.setText(getString(R.string.my_customer_car_year) + "--");
            vinText.setText(getString(R.string.my_customer_car_vin) + "--");

            makePortText.setText(getString(R.string.my_customer_car_brand) + "--");
            modelPortText.setText(getString(R.string.my_customer_car_model) + "--");
            yearPortText.setText(getString(R.string.my_customer_car_year) + "--");
            vinPortText.setText(getString(R.string.my_customer_car_vin) + "--");
        }
        else {
            Logger.info("msp", "mlogFile: " + logFiles.get(0).getDeviceSN());
            String carModel = logFiles.get(0).getModel();
            String year = logFiles.get(0).getYear();
            String make = logFiles.get(0).getVehicleSoftname();
            String vin = logFiles.get(0).getVIN();
            if (!StringUtils.isEmpty(carModel)) {
                modelEdit.setText(carModel);
            }
            if (!StringUtils.isEmpty(year)) {
                yearEdit.setText(year);
            }
            makeText.setText(getString(R.string.my_customer_car_brand) + (StringUtils.isEmpty(make) ? "--" : make));
            modelText.setText(getString(R.string.my_customer_car_model)
                              + (StringUtils.isEmpty(carModel) ? "--" : carModel));
            yearText.setText(getString(R.string.my_customer_car_year) + (StringUtils.isEmpty(year) ? "--" : year));
            vinText.setText(getString(R.string.my_customer_car_vin) + (StringUtils.isEmpty(vin) ? "--" : vin));

            makePortText.setText(getString(R.string.my_customer_car_brand)
                                 + (StringUtils.isEmpty(make) ? "--" : make));
            modelPortText.setText(getString(R.string.my_customer_car_model)
                                  + (StringUtils.isEmpty(carModel) ? "--" : carModel));
            yearPortText.setText(getString(R.string.my_customer_car_year)
                                 + (StringUtils.isEmpty(year) ? "--" : year));
            vinPortText.setText(getString(R.string.my_customer_car_vin)
                                + (StringUtils.isEmpty(vin) ? "--" : vin));
        }
    }

    public final void appendFeedbackInfo(StringBuilder sb) {
        // Appends each non-empty system-function field as label, colon, value and CRLF, in the
        // order model, year, system, function, description, contact; a model A4 adds the model
        // label, a colon, A4 and a line break.
        if (!StringUtils.isEmpty(modelEdit.getText()
                                   .toString())) {
            sb.append(getString(R.string.feed_car_model));
            sb.append(":");
            sb.append(modelEdit.getText()
                               .toString());
            sb.append("\r\n");
        }
        if (!StringUtils.isEmpty(yearEdit.getText()
                                   .toString())) {
            sb.append(getString(R.string.model_year));
            sb.append(":");
            sb.append(yearEdit.getText()
                              .toString());
            sb.append("\r\n");
        }
        if (!StringUtils.isEmpty(systemEdit.getText()
                                     .toString())) {
            sb.append(getString(R.string.car_system));
            sb.append(":");
            sb.append(systemEdit.getText()
                                .toString());
            sb.append("\r\n");
        }
        if (!StringUtils.isEmpty(functionEdit.getText()
                                       .toString())) {
            sb.append(getString(R.string.car_function));
            sb.append(":");
            sb.append(functionEdit.getText()
                                 .toString());
            sb.append("\r\n");
        }
        if (!StringUtils.isEmpty(problemSystemEdit.getText()
                                            .toString())) {
            sb.append(getString(R.string.problem_description));
            sb.append(":");
            sb.append(problemSystemEdit.getText()
                                       .toString());
            sb.append("\r\n");
        }
        if (!StringUtils.isEmpty(contactSystemEdit.getText()
                                            .toString())) {
            sb.append(getString(R.string.contact));
            sb.append(":");
            sb.append(contactSystemEdit.getText()
                                       .toString());
            sb.append("\r\n");
        }
    }

    /**
     * 弹出上传结果框
     *
     * @param msg
     */
    public final void showUploadResult(String msg) {
        // The message and dialog are kept in fields; confirming closes this screen, and nothing is
        // shown when the activity is already finishing.
        tipMessage = msg;
        tipDialog = new ConfirmDialog3(this, getString(R.string.common_title_tips), msg, false);
        tipDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isFinishing()) {
            return;
        }
        tipDialog.show();
    }

    public String tipMessage;
    public ConfirmDialog3 tipDialog;

    @Override
    public void onDestroy() {
        // Unregisters the user listener and clears the picker's static activity only while it
        // still points here, so destroying an older instance does not clear a newer one set in its
        // onResume. Errors while dismissing the download dialog are swallowed.
        super.onDestroy();
        UserInfoManager.unregister(this);
        if (this == ImagePicker.currentActivity) {
            ImagePicker.currentActivity = null;
        }
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped for every button.
        if (StringUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit_log:
                // Submission needs at least one log. Each problem type checks its required fields,
                // toasting and returning at the first gap, then records its text and softType;
                // with no type checked nothing is sent.
                if (logFiles == null || logFiles.isEmpty()) {
                    ToastUtils.showToast(context, R.string.empty_diaglog_flle);
                }
                else {
                    StringBuilder sb = new StringBuilder();
                    if (consultErrorCheck.isChecked()) {
                        if (StringUtils.isEmpty(contactConsultEdit.getText()
                                                            .toString())) {
                            ToastUtils.showToast(context, R.string.empty_contact);
                            return;
                        }
                        else if (!StringUtils.isEmpty(contactConsultEdit.getText()
                                                                  .toString())) {
                            sb.append(getString(R.string.contact));
                            sb.append(":");
                            sb.append(contactConsultEdit.getText()
                                                        .toString());
                            sb.append("\r\n");
                        }
                        setSoftType(diagnosing, 0);
                    }
                    else if (specialFunctionCheck.isChecked() || otherCheck.isChecked()) {
                        if (StringUtils.isEmpty(contactOthersEdit.getText()
                                                           .toString())) {
                            ToastUtils.showToast(context, R.string.empty_contact);
                            return;
                        }
                        if (specialFunctionCheck.isChecked()) {
                            setSoftType(diagnosing, 1);
                        }
                        else if (otherCheck.isChecked()) {
                            setSoftType(diagnosing, 3);
                        }

                        if (!StringUtils.isEmpty(problemOthersEdit.getText()
                                                            .toString())) {
                            sb.append(getString(R.string.problem_description));
                            sb.append(":");
                            sb.append(problemOthersEdit.getText()
                                                       .toString());
                            sb.append("\r\n");
                        }
                        if (!StringUtils.isEmpty(contactOthersEdit.getText()
                                                            .toString())) {
                            sb.append(getString(R.string.contact));
                            sb.append(":");
                            sb.append(contactOthersEdit.getText()
                                                       .toString());
                            sb.append("\r\n");
                        }
                    }
                    else if (systemFunctionCheck.isChecked()) {
                        // All four car fields are checked before the contact field, so each
                        // attempt shows a single toast.
                        if (StringUtils.isEmpty(modelEdit.getText()
                                                   .toString())
                                || StringUtils.isEmpty(yearEdit.getText()
                                                         .toString())
                                || StringUtils.isEmpty(systemEdit.getText()
                                                           .toString())
                                || StringUtils.isEmpty(functionEdit.getText()
                                                             .toString())) {
                            ToastUtils.showToast(context, R.string.empty_car_question);
                            return;
                        }
                        else if (StringUtils.isEmpty(contactSystemEdit.getText()
                                                                .toString())) {
                            ToastUtils.showToast(context, R.string.empty_contact);
                            return;
                        }
                        appendFeedbackInfo(sb);
                        setSoftType(diagnosing, 2);
                    }
                    else {
                        ToastUtils.showToast(context, R.string.problem_type_error_tips);
                        return;
                    }
                    // Zipping runs first; onSuccess for the zip id starts the upload chain.
                    feedbackContent = sb.toString();
                    sendRequest(requestZipLogs, false);
                    SimpleLoadingDialog.showWithMessage(context,
                            getString(R.string.string_loading), true);
                }
                break;

            case R.id.tv_choose_file:
                openLogFileFragment();
                break;
            case R.id.btn_add_data_stream:
                openDataStreamFragment();
                break;

            case R.id.tv_upgrade:
                // 判断能否下载升级包
                if (FileUtils.getAvailableSpace() <= 200) {
                    ToastUtils.showToast(context, R.string.txt_less_storage_space);
                    return;
                }
                if (AppUtils.isWifiRequired(context)) {
                    final int networkState = NetworkUtils.isWifiConnected(context) ? 1 : 0;
                    if (networkState != 1) {
                        final BaseDialog netDialog = new ConfirmDialog3(context,
                                R.string.common_title_tips, R.string.upgrade_software_need_wifi_tips,
                                false, false);
                        netDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true,
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                    }
                                });
                        netDialog.show();
                        return;
                    }
                }
                // Only one serial can download at a time: if another serial's download is running,
                // the other-serial dialog is shown instead.
                if (!StringUtils.isEmpty(GpsHelper.getInstance(context).getDownloadingSerialNo())
                    && !serialNo.equals(GpsHelper.getInstance(context).getDownloadingSerialNo())) {
                    showOtherSerialDialog();
                    return;
                }

                // Starts the parent package download with downloadListener attached and opens the
                // progress dialog that the callbacks update.
                GpsHelper.getInstance(context).startDownload(serialNo, parentSoftPackageId, downloadListener);
                downloadDialog.show();
                break;

            case R.id.tv_confirm:
                // Needs at least one log; it then swaps the confirm step for the car info form and
                // shows the bottom contact area.
                if (logFiles == null || logFiles.isEmpty()) {
                    ToastUtils.showToast(context, R.string.empty_diaglog_flle);
                }
                else {
                    layoutConfirmCheck.setVisibility(View.GONE);
                    layoutCarInfo.setVisibility(View.VISIBLE);
                    layoutFeedbackBottom.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_select_all:
                // Hides both confirm choices and shows the tip; execution then falls into the
                // default break.
                confirmText.setVisibility(View.GONE);
                selectAllText.setVisibility(View.GONE);
                confirmCheckTip.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Static hooks for the image picker and the selection helper point at this instance while
        // it is in front.
        super.onResume();
        // 设置图片选择中需要的Activity
        ImagePicker.currentActivity = SendDiagnosticLogActivity1.this;
        SelectHelper.callbackActivity = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Redoes the landscape or portrait car block for the new orientation.
        super.onConfigurationChanged(newConfig);
        updateLayoutByRegion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One of two layouts is used; both must define every id looked up in initViews, or the
        // listener setup there throws.
        setContentView(AppUtils.useAlternateLayout(context) ? R.layout.send_diagnostic_log_audatexnew
                : R.layout.send_diagnostic_log);
        setTitle(com.launch.core.R.string.setting_onekey_feedback_txt);
        setMenuClickListener(new ActivityInitListener() {

            @Override
            public void onMenuItemClick(int flags, View view) {
                onBackClick(view);
            }
        });
        // Custom-brand builds apply their edition setup and hide the home entry.
        if (GDApplication.isCustomBrand()) {
            applyEditionSetup();
            MainActivity.setHomeVisible(false);
        }
        Intent intent = getIntent();
        // logFiles is always a list, empty when the Intent has no ListFile extra, and diagnosing
        // defaults to false; these and the ids must be set before initViews reads them.
        logFiles = new ArrayList<CollectFileUtil.CollectFileInfo>();
        diagnosing = false;
        if (intent != null) {
            if (intent.getSerializableExtra("ListFile") != null) {
                logFiles.addAll((ArrayList<CollectFileUtil.CollectFileInfo>) intent
                        .getSerializableExtra("ListFile"));
            }
            diagnosing = intent.getBooleanExtra("isDiagnosing", false);
            serialNo = intent.getStringExtra("serialNo");
            softPackageId = intent.getStringExtra("softPackageId");
            parentSoftPackageId = intent.getStringExtra("parentSoftPackageId");
        }
        // 注册当前用户状态的监听
        UserInfoManager.register(this);
        // Download URLs are set before the views because the version check started from initViews
        // may use them.
        initDownloadUrls(true);
        initViews();
    }

    @Override
    public void logout() {
    }

    @Override
    public void onFailure(int requestId, int errorCode, Object ex) {
        // Any failure dismisses the loading dialog, hides the progress bar and deletes the
        // feedback directory, so a later submit starts again from the zip step.
        if (contentView == null) {
            return;
        }
        SimpleLoadingDialog.dismissDialog(context);
        feedbackProgress.setVisibility(View.GONE);
        FileUtils.deleteFile(PathUtils.getFeedbackPath());
        switch (requestId) {
            case requestUploadFile:
                if (context != null) {
                    // Reports uploaded versus remaining files, e.g. 3 total with 1 uploaded shows
                    // 1 and 2, and re-enables submit; the remaining logs stay in the list.
                    ToastUtils.showToast(context, getString(R.string.setting_upload_log_tips,
                            uploadedCount, totalFiles - uploadedCount));
                    submitButton.setEnabled(true);
                }
                break;

            case requestCheckVersion:
                // A failed check still decides the panels from whatever versions are known.
                updateVersionTexts();
                break;

            default:
                if (context != null) {
                    ToastUtils.showToast(context, R.string.setting_upload_log_failure);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes this screen, warning first when any upload was counted as offline.
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            if (offlineCount > 0) {
                ToastUtils.showToast(context, R.string.send_diagnosticlog_back);
            }
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void initUploadCounts() {
        // Both branches give totalFiles the list size; the counts restart at zero before each
        // upload run.
        if (logFiles.size() > 0) {
            totalFiles = logFiles.size();
        }
        else {
            totalFiles = 0;
        }
        uploadedCount = 0;
        offlineCount = 0;
    }

    @Override
    public void onSuccess(int requestId, Object object) {
        // Ignores results once the content view is gone; otherwise continues the step that
        // produced the result.
        if (contentView == null) {
            return;
        }
        switch (requestId) {
            case requestUploadFile:
                if (object != null) {
                    UploadResponse resp = (UploadResponse) object;
                    // Codes 0 and 657 count as uploaded, mark feedback as sent and record an
                    // event; 656 and -1 count as offline and the chain continues. 658, 645, 1001
                    // and any other code stop the chain, delete the feedback directory and show a
                    // dialog.
                    if (resp.getCode() == 0 || resp.getCode() == 657) {
                        logFiles.get(0);
                        ReportStateStore.getInstance(context).setFeedbackSent(true);
                        uploadedCount++;
                        CollectFileUtil.CollectFileInfo tmpInfo = logFiles.get(0);
                        if (tmpInfo != null) {
                            EventTracker.getInstance().record(tmpInfo.getDeviceSN(), tmpInfo.getVehicleSoftname(), 2);
                        }
                    }
                    else {
                        if (resp.getCode() == 656) {
                            offlineCount++;
                            ToastUtils.showToast(context, R.string.feedback_error_tips_offline_656);
                        }
                        else if (resp.getCode() == 658) {// 业务文件不存在不需要重传
                            SimpleLoadingDialog.dismissDialog(context);
                            FileUtils.deleteFile(PathUtils.getFeedbackPath());
                            final BaseDialog dialog = new ConfirmDialog3(this, R.string.common_title_tips,
                                    R.string.feedback_error_tips_658, false);
                            dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            if (isFinishing()) {
                                return;
                            }
                            dialog.show();
                            return;
                        }
                        else if (resp.getCode() == 645) {// 车型信息错误
                            SimpleLoadingDialog.dismissDialog(context);
                            FileUtils.deleteFile(PathUtils.getFeedbackPath());
                            final BaseDialog dialog = new ConfirmDialog3(this, R.string.common_title_tips,
                                    R.string.feedback_error_tips_645_vehicleType_error, false);
                            dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            if (isFinishing()) {
                                return;
                            }
                            dialog.show();
                            return;
                        }
                        else if (resp.getCode() == 1001) {// 敏感词
                            SimpleLoadingDialog.dismissDialog(context);
                            FileUtils.deleteFile(PathUtils.getFeedbackPath());
                            // Here the dialog's confirm only re-enables submit, leaving the user
                            // on this screen to edit the text, while the 658 and 645 dialogs
                            // finish the screen.
                            final BaseDialog dialog = new ConfirmDialog3(this, R.string.common_title_tips,
                                    R.string.feedback_error_tips_1001_sensitive_words, false);
                            dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitButton.setEnabled(true);
                                }
                            });
                            if (isFinishing()) {
                                return;
                            }
                            dialog.show();
                            return;
                        }
                        else if (resp.getCode() == -1) {
                            offlineCount++;
                        }
                        else {
                            // 上传失败（其他原因）
                            SimpleLoadingDialog.dismissDialog(context);
                            // Unknown codes show a dialog whose confirm does nothing, leaving the
                            // screen open with the remaining logs.
                            FileUtils.deleteFile(PathUtils.getFeedbackPath());
                            final BaseDialog dialog = new ConfirmDialog3(this, R.string.common_title_tips,
                                    R.string.feedback_error_tips_645, false);
                            dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            if (isFinishing()) {
                                return;
                            }
                            dialog.show();
                            return;
                        }
                    }
                    // Progress is computed before the head is removed: with 3 files the first
                    // response sees 3 left and shows 1/3, and the last sees 1 left and shows 3/3.
                    uploadProportion.setText((totalFiles - logFiles.size() + 1) + "/" + totalFiles);
                    feedbackProgress.setProgress(totalFiles - logFiles.size() + 1);
                    // The head's source log file is deleted and the entry removed, whether it
                    // counted as uploaded or offline.
                    FileUtils.deleteFile(logFiles.get(0)
                                        .getFullFilePath());
                    if (logFiles.size() > 0) {
                        logFiles.remove(0);
                    }
                    logFileAdapter.notifyDataSetChanged();
                    // If entries remain, the next upload is sent; an empty list ends the run with
                    // the summary dialog, whose confirm closes the screen.
                    if (logFiles.size() > 0) {
                        sendRequest(requestUploadFile, false);

                    }
                    else {
                        SimpleLoadingDialog.dismissDialog(context);
                        FileUtils.deleteFile(PathUtils.getFeedbackPath());
                        // One summary string is used when more than one file was uploaded and
                        // another for zero or one; both get the uploaded and offline counts.
                        String message = (uploadedCount > 1) ? getString(
                                R.string.setting_upload_log_offline_tips, uploadedCount,
                                offlineCount) : getString(R.string.setting_upload_log_offline_tips2,
                                uploadedCount, offlineCount);
                        showUploadResult(message + "\n\n"
                                         + getString(R.string.setting_upload_log_tips1));
                    }
                }
                break;

            case requestZipLogs:
                SimpleLoadingDialog.dismissDialog(context);
                // A missing feedback directory means zipping failed and was cleaned up, so the
                // screen closes with an error toast.
                if (!new File(PathUtils.getFeedbackPath()).exists()) {
                    ToastUtils.showToast(this, R.string.diagnosticLog_create_file_err,
                            Gravity.CENTER);
                    finish();
                    return;
                }
                // Counts are set from the full list before the first upload, so the progress
                // maximum and the 0/N label match the log count.
                initUploadCounts();

                feedbackProgress.setVisibility(View.VISIBLE);
                uploadProportion.setVisibility(View.VISIBLE);
                feedbackProgress.setMax(totalFiles);
                uploadProportion.setText("0/" + totalFiles);
                submitButton.setEnabled(false);
                sendRequest(requestUploadFile, false);
                SimpleLoadingDialog.showWithMessage(context, getString(R.string.string_loading),
                        true);
                break;

            case requestCheckVersion:
                if (object != null) {
                    // Open-diag results are searched for the entry whose package id equals
                    // parentSoftPackageId; the first match sets latestVersion, with a V prefix
                    // added when missing, so 1.05 becomes V1.05.
                    if (GDApplication.isOpenDiag()) {
                        PadSoftResponse softResponse = (PadSoftResponse) object;
                        if (softResponse.getCode() == 0) {
                            List<OrderItem> softInfoList = softResponse.getX431PadSoftList();
                            if (softInfoList != null) {
                                for (OrderItem obj : softInfoList) {
                                    if (parentSoftPackageId.equals(obj.getSoftPackageID())) {
                                        latestVersion = obj.getVersionNo();
                                        if (!latestVersion.startsWith("V")) {
                                            latestVersion = "V" + latestVersion;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        DiagSoftLatestInfo latestInfo = (DiagSoftLatestInfo) object;
                        // Code -1 ends here with showNetworkError and leaves the panels unchanged;
                        // code 0 with a max version sets latestVersion in the same way.
                        if (-1 == latestInfo.getCode()) {
                            // 与服务器连接失败
                            SimpleLoadingDialog.dismissDialog(context);
                            showNetworkError();
                            return;
                        }
                        else if (latestInfo.getCode() == 0 && latestInfo.getSoftMaxVersionByName() != null) {
                            latestVersion = latestInfo.getSoftMaxVersionByName().getVersionNo();
                            if (!latestVersion.startsWith("V")) {
                                latestVersion = "V" + latestVersion;
                            }
                        }
                    }

                }
                updateVersionTexts();
                // Code 405 gets its own toast; otherwise an empty latestVersion reports that the
                // check failed.
                if (object != null && object instanceof BaseResponse
                    && ((BaseResponse) object).getCode() == 405) {
                    // 品牌代码不匹配
                    ToastUtils.showToast(context, R.string.get_division_info_not_matched);
                }
                else if (StringUtils.isEmpty(latestVersion)) {
                    ToastUtils.showToast(context, R.string.check_soft_version_failure);
                }
                SimpleLoadingDialog.dismissDialog(context);
                break;
        }
    }

}
