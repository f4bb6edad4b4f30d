/*
 * Displays one diagnostic report as an ordered stack of section adapters in a RecyclerView, and
 * drives saving, printing, sharing and cloud upload of that report. onActivityCreated fetches the
 * ReportData from ReportApi, copies its type, PDF path and remote flags into fields, and builds
 * the screen in initReportViews. Depending on edition and device config, it then starts an
 * automatic cloud upload or a local save. PDF saving runs in ReportIntentService, and its result
 * comes back through reportResultReceiver, as do cloud-upload results. Printing, TUV upload and
 * subscription lookup run as numbered tasks through request, doInBackground and
 * onSuccess/onFailure. Upload progress lives in the uploaded flags, remoteReportUrl and reportId,
 * and resetReportState clears the URL and id.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowUSActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.activity.info.PdfSearchActivity;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.renvenix.x431pro.module.cloud.model.CloudData;
import com.google.android.flexbox.FlexboxLayout;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import im.chat.ChatConstants;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import app.config.AppConfig;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import lib.core.app.feature.cloud.AdasReportSaver;
import lib.core.app.feature.cloud.ImageUploader;
import lib.core.app.feature.cloud.ReportSender;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import lib.core.app.feature.qrshare.ReportQrShare;
import lib.core.app.feature.report.delegate.AdasDelegate;
import lib.core.app.feature.report.delegate.AdiliEmissionDelegate;
import lib.core.app.feature.report.delegate.AdiliInfoDelegate;
import lib.core.app.feature.report.delegate.BasicInfoDelegate;
import lib.core.app.feature.report.delegate.DataStreamDelegate;
import lib.core.app.feature.report.delegate.DividerDelegate;
import lib.core.app.feature.report.delegate.EmissionDelegate;
import lib.core.app.feature.report.delegate.EmissionResultDelegate;
import lib.core.app.feature.report.delegate.FaultCodeDelegate;
import lib.core.app.feature.report.delegate.FaultListDelegate;
import lib.core.app.feature.report.delegate.HeaderDelegate;
import lib.core.app.feature.report.delegate.ImDataDelegate;
import lib.core.app.feature.report.delegate.InsuranceDelegate;
import lib.core.app.feature.report.delegate.LampDelegate;
import lib.core.app.feature.report.delegate.MulODODelegate;
import lib.core.app.feature.report.delegate.MultiSysVinDelegate;
import lib.core.app.feature.report.delegate.NotesDelegate;
import lib.core.app.feature.report.delegate.ObfcmDelegate;
import lib.core.app.feature.report.delegate.PhotoListDelegate;
import lib.core.app.feature.report.delegate.ReportDataDelegate;
import lib.core.app.feature.report.delegate.ReportSummaryDelegate;
import lib.core.app.feature.report.delegate.ScalableDelegate;
import lib.core.app.feature.report.delegate.SensingDelegate;
import lib.core.app.feature.report.delegate.SystemCompareDelegate;
import lib.core.app.feature.report.delegate.SystemDiffDelegate;
import lib.core.app.feature.report.delegate.SystemLogDelegate;
import lib.core.app.feature.report.delegate.SystemStateCompareDelegate;
import lib.core.app.feature.report.delegate.SystemStateDelegate;
import lib.core.app.feature.report.delegate.SystemStatusFilter;
import lib.core.app.feature.report.delegate.VehicleDelegate;
import lib.core.app.feature.report.delegate.VinDiagDelegate;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import lib.core.app.feature.report.session.RemoteUploadListener;
import app.diag.mas.device.flash.programming.http.HttpConfig;
import app.report.pdf.ReportApi;
import lib.core.app.feature.reportdata.obfcm.ObfcmReportHelper;
import lib.core.app.feature.reportdata.sync.ReportSyncHelper;
import e.i.v.a.t.subscribe.DataSubscribeAction;
import e.i.v.a.t.subscribe.util.DataSubscribeHelper;
import e.i.v.a.t.subscribe.model.DataSubscribeResponse;
import app.tuv.report.TuvReportUploadAction;
import app.core.main.listener.ItemClickListener;
import app.core.diag.data.report.model.AdasReportData;
import app.vds.cdms.ReportData;
import app.core.pro.module.remote.bean.ReportItem;
import app.core.client.feature.location.gps.GpsLocator;
import lib.core.app.module.remote.RemoteDiagManager;
import lib.core.app.module.remote.action.RedReportChecker;
import lib.core.app.module.remote.action.TboxReportUploader;
import e.diag.app.task.request.ActivateTaskListener;
import lib.core.app.utils.BackgroundUtils;
import app.modules.main.common.DeviceConfig;
import lib.core.app.utils.KeepScreenOnHelper;
import app.core.diag.common.MessageDialog;
import app.core.pro.util.PathUtils;
import core.app.main.helper.printer.PrinterUtils;
import lib.core.app.utils.ReportHelper;
import app.util.StringUtils;
import app.config.SystemUtils;
import app.core.main.util.date.DateConstants;
import app.core.pro.utils.date.DateFormatter;
import lib.core.app.utils.diagnose.DiagnoseReportManager;
import lib.core.app.utils.diagnose.ReportStorage;
import app.core.main.util.FileUtils;
import lib.core.app.utils.print.PdfPrintHelper;
import app.core.main.util.thread.ThreadPoolManager;
import app.ui.dialog.ConfirmDialog;
import com.renvenix.diagnosemodule.wiget.LoadDialog;
import app.ui.dialog.PrintFailureDialog;
import app.core.pro.utils.ClickThrottle;
import app.core.base.util.OnResultCallback;
import lib.core.chat.ChatManager;
import app.core.common.prefs.PreferenceStore;
import lib.core.framework.network.exception.NetworkException;
import app.core.common.util.Logger;
import core.app.base.util.PrintUtils;
import app.core.common.util.ToastUtils;
import lib.core.text.check.CloudConfigChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.model.ChatMessage;
import message.model.ChatRoom;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断报告展示界面
 *
 */
public class ReportShowFragment extends BaseDiagnoseFragment implements RemoteUploadListener {
    /**
     * String resource id used as the label of the fourth bottom button. onAttach picks it from the
     * report-QR-share config. Later code finds that button by its label text, so enable and
     * visibility calls must resolve this same id.
     */
    public int shareButtonTextRes;
    public LinearLayout reportLayout;
    public RecyclerView reportRecyclerView;
    public FlexboxLayout bottomButtonLayout;
    public DelegateAdapter reportAdapter;
    /**
     * Path of the report PDF, taken from ReportData.getPdfFileName in onNext. Save, print, share,
     * delete and the configuration-change check all act on this path. It stays empty until the
     * fetch delivers.
     */
    public String reportFilePath = "";
    public ReportData reportInfo;
    /**
     * Copied from the fetched report. prepareAndSendReport chooses its upload from it (7 ADAS, 1
     * system states, 2 data streams), sync runs only for 0, 1 and 2, and the save receiver shows a
     * post-run tip for 7.
     */
    public int reportType = 0;
    /**
     * Set from the fetched report. When true, the title changes, the technician-advice send view
     * is shown, the back key asks before leaving, and onDestroyView releases RemoteDiagManager.
     */
    public boolean isRemoteReport = false;

    /**
     * Session of the hosting DiagnoseActivity, assigned in onAttach only for that host. When it is
     * null, initReportViews turns off keep-screen-on and disables the home and exit buttons.
     */
    public DiagnoseSession fragmentCallback = null;

    public Button sendButton;
    public EditText adviseEditText;
    public RelativeLayout reportResultView;
    /**
     * Becomes true once onRemoteUploaded accepts an upload result. After that, the back key leaves
     * through menu 1 without the exit-without-upload confirmation.
     */
    public boolean uploadStarted = false;
    public PreferenceStore preferences;
    public CustomerNameHistory customerNameHistory;
    public boolean isWebRemote = false;
    /**
     * Row id returned by ReportStorage.save, where -1 means nothing was stored. resetReportState
     * puts it back to -1, and a stored id is also written into reportInfo.
     */
    public long reportId;
    /**
     * Photo list of the last sub-report visited by the section loop in initReportViews.
     * uploadSystemStates and uploadAdasImages send these photos before the report when the list is
     * non-empty and allowImageUpload is true.
     */
    public ArrayList<String> photoPaths;
    public boolean showTranslationText;
    public String remoteReportUrl = "";
    public String cloudConfigValue;
    /**
     * These three flags stop a second upload of the same content. Each is set when its upload
     * starts and cleared when the server call fails, so a later save can try again.
     */
    public boolean systemStatesUploaded = false;
    public boolean dataStreamUploaded = false;
    public boolean adasUploaded = false;
    /**
     * Value passed as the reportType argument of uploadSystemStates and createReportOnServer to
     * select which uploaded flag to set. It is separate from the report's own type field, even
     * though both use 1 and 2.
     */
    public final int typeSystemState = 1;
    public final int typeDataStream = 2;
    /**
     * Cleared in onAttach when the "report_image_upload" preference holds any text. After that,
     * uploads skip the photo step and send the report with a null photo list.
     */
    public boolean allowImageUpload = true;
    /**
     * Gates the TUV upload in saveReportFile. A 200 response sets it false, so later saves do not
     * upload again. A failed or non-200 result sets it back to true, and the failure dialog offers
     * a retry.
     */
    public boolean canRetryUpload = true;
    /**
     * Set by the save-result receiver when the PDF was written. speechShareReport refuses to share
     * until it is true.
     */
    public boolean reportSaved = false;
    /**
     * Compared, ignoring case, with the PDF's Subject metadata in print task 20013. A match makes
     * printing render the text again, right-to-left, into a temporary PDF.
     */
    public static String pdfSubjectLanguage = "Arabic";

    /**
     * Forwards bottom-bar taps to rightBottomClickEvent. The position is the button's index in the
     * array given to resetBottomRightMenuByFragment, so that array's order defines what each
     * position does.
     */
    public ItemClickListener bottomMenuListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            rightBottomClickEvent(position, v);
        }
    };

    /**
     * Handles the two actions added in registerReportReceivers: the save result posted for
     * ReportIntentService work, and the cloud-report upload result carrying a report URL.
     */
    public final BroadcastReceiver reportResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {

                // The extra key spelled "reprot_type" matches the one startPdfSave puts on the
                // service intent. Results for any type other than txt or pdf return before the
                // loading dialog is dismissed.
                String mReportType = intent.getStringExtra("reprot_type");
                if (!"txt".equals(mReportType) && !"pdf".equals(mReportType)) {
                    return;
                }
                LoadDialog.dismiss(mContext);
                boolean bResult = intent.getBooleanExtra("save_result", false);
                // The save button is re-enabled on both success and failure, so the user can start
                // another save after an error.
                resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.print_save_txt), true);
                if (bResult) {
                    enablePrintButton();
                    //保存成功
                    resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.btn_share), true);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
                    if (reportType == 7 && !reportInfo.isMergerReport() && ReportHelper.isRunPostTipEnabled()) {
                        ToastUtils.showToast(mContext, R.string.run_post_tip);
                    }
                    // Persists the report record after a successful save. An id other than -1 is
                    // copied into reportInfo, so the stored id travels with the object that
                    // onReportUrlReady later saves again.
                    reportId = ReportStorage.save(mContext, reportInfo);
                    if (reportId != -1) {
                        reportInfo.setId(reportId);
                    }

                    Logger.error("msp", reportId + "   CreateREport->reportInfo:" + reportInfo.toString());

                    reportSaved = true;
                    // Inside ReportShowUSActivity, the saved PDF opens in PdfSearchActivity with
                    // home and QR buttons hidden. The block after the if/else then finishes that
                    // activity whether the save worked or not.
                    if (getActivity() instanceof ReportShowUSActivity) {

                        Intent pdfIntent = new Intent(mContext, PdfSearchActivity.class);
                        pdfIntent.putExtra("file_path", reportFilePath);
                        pdfIntent.putExtra("docType", 3);
                        pdfIntent.putExtra("remoteReportURL", remoteReportUrl);
                        pdfIntent.putExtra("isShowBtn", true);
                        pdfIntent.putExtra("is_hide_home", true);
                        pdfIntent.putExtra("is_hide_qr_btn", true);
                        getActivity().startActivity(pdfIntent);

                    }
                } else {
                    //保存失败
                    resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.btn_share), false);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                }

                if (getActivity() instanceof ReportShowUSActivity) {
                    LoadDialog.dismiss(context);
                    getActivity().finish();
                    Logger.error("haizhi", "---Report -finish-1-----");
                }

            } else if (action.equalsIgnoreCase("com.renvenix.cloudreport.action.result")) {
                intent.getBooleanExtra("upload_result", false);
                String url = intent.getStringExtra("upload_result_url");
                String remoteType = intent.getStringExtra("remote_type");

                // X2 and AD are the report types this fragment sets while building its own cloud
                // uploads, so those results only record the URL. Any other remote_type is treated
                // as the remote-diagnosis upload and goes to onRemoteUploaded.
                if ("X2".equalsIgnoreCase(remoteType) || "AD".equalsIgnoreCase(remoteType)) {
                    preferences.putString("remote_report_url", url);
                    onReportUrlReady(url);
                } else {
                    onRemoteUploaded(url);
                }
            }
        }
    };

    /**
     * Print task callbacks post message 0 here. handleMessage only delegates to Handler, so the
     * message causes no further work in this class.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public String getFragmentTitle() {
        // Remote and web-remote reports share the remote title; every other report gets the normal
        // report title.
        return getString(isRemoteReport || isWebRemote ?
                R.string.fragment_title_reprot_remote :
                R.string.fragment_title_reprotshow);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reportshow, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, for example while typing
        // in the technician-advice field. Hardware acceleration is switched on for the whole
        // window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        preferences = PreferenceStore.getInstance(mContext);
        customerNameHistory = new CustomerNameHistory(mContext);
        // Receivers are registered before the fetch, because a save or upload started inside
        // onNext reports back through them.
        registerReportReceivers();
        if (fragmentCallback != null && isRemoteReport) {
            fragmentCallback.registerFragment(this);
        }
        // The report arrives asynchronously. Everything that needs reportInfo, including
        // initReportViews and the automatic save or upload, runs inside onNext, and reportInfo
        // stays null until then.
        ReportApi.getInstance(mContext)
                .fetchReport(new Observer<ReportData>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                    }

                    @Override
                    public void onNext(final ReportData value) {

                        Log.e("msp", "report" + value.toString());

                        reportInfo = value;

                        reportType = value.getType();
                        reportFilePath = value.getPdfFileName();
                        isRemoteReport = value.isRemoteReport();
                        isWebRemote = value.isWebRemote();
                        showTranslationText = value.isShowTranslationText();
                        Logger.info("haizhi", "ReportShowFragment isShowTranslationText:" + showTranslationText);

                        initReportViews();
                        // In a partial window, scalable sections are rescaled 500 ms later, after
                        // the adapters exist. The scale is 1.2 × percent / 100: at 50 percent it
                        // is 0.6, and at 100 it is exactly 1. The percent is read again when the
                        // runnable fires.
                        if (getWindowPercent() < 100) {
                            mContentView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (reportAdapter != null) {
                                        for (int i = 0; i < reportAdapter.getAdaptersCount(); i++) {
                                            DelegateAdapter.Adapter item = reportAdapter.findAdapterByIndex(i);
                                            if (item instanceof ScalableDelegate) {
                                                float scale = getWindowPercent() == 100 ? 1 : (1.2f * getWindowPercent() / 100);
                                                ((ScalableDelegate) item).setScale(scale);
                                            }
                                        }
                                    }
                                }
                            }, 500);
                        }
                        // Auto-upload editions upload first and save only from the callback.
                        // Saving there passes false, so saveReportFile does not call
                        // prepareAndSendReport a second time when it creates the PDF.
                        if (GDApplication.isAutoReportEdition() || DeviceConfig.isAutoUploadReport(mContext) ||
                                GDApplication.isWhiteReportEdition()) {
                            LoadDialog.showLoading(mContext, false);
                            prepareAndSendReport(new OnResultCallback() {

                                @Override
                                public void onResult(int status, Object data) {
                                    Logger.info("haizhi", "report url:" + data);
                                    // The upload callback can arrive after the fragment has
                                    // detached. In that case it stops before touching the dialog
                                    // or saving.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    LoadDialog.dismiss(mContext);
                                    saveReportWithStorageCheck(false);
                                }
                            });
                        } else if (DeviceConfig.isAutoSaveReport(mContext) || DeviceConfig.isRedReportEnabled(mContext) ||
                                GDApplication.isAutoSaveEdition()) {
                            resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.print_save_txt), false);
                            saveReportWithStorageCheck(true);
                            // For red-report devices and type 1 reports that have a system-state
                            // list, a JSON summary is built. With a network, it is checked on a
                            // pool thread and stored as a local text file unless the status string
                            // is "201"; a network or IO error also stores it. Offline, it is
                            // stored directly.
                            if (DeviceConfig.isRedReportEnabled(mContext)
                                    && reportInfo.getType() == 1) {
                                if (reportInfo.getSystemStateBeanList() == null) {
                                    return;
                                }
                                final String redReport = buildReportJson();
                                Log.i("anqi", "red reoprt=" + redReport);
                                if (NetworkUtils.isNetworkAvailable(mContext)) {
                                    ThreadPoolManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            RedReportChecker checker =
                                                    new RedReportChecker(mContext);
                                            try {
                                                String status =
                                                        checker.checkStatus(redReport);
                                                if (!status.equalsIgnoreCase("201")) {
                                                    saveReportText(redReport);
                                                }
                                            } catch (NetworkException | IOException e) {
                                                e.printStackTrace();
                                                saveReportText(redReport);
                                            }
                                        }
                                    });
                                } else {
                                    saveReportText(redReport);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        if (isAdded()) {
                            ToastUtils.showToast(mContext, R.string.report_file_unexists);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a DiagnoseActivity host is cast to DiagnoseSession. Any other host leaves
        // fragmentCallback null, which the rest of the class reads as "not inside a diagnosis
        // session".
        if (activity instanceof DiagnoseActivity) {
            try {
                fragmentCallback = (DiagnoseSession) activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement FragmentCallback.OnMenuOnClickListener");
            }
        }
        // Any non-empty value of this preference turns off photo upload for the lifetime of this
        // fragment instance.
        String imageUploadPasswd = PreferenceStore.getInstance(activity).getString( "report_image_upload", "");
        if (!TextUtils.isEmpty(imageUploadPasswd)) {
            allowImageUpload = false;
        }

        shareButtonTextRes = DeviceConfig.isReportQrShare(activity) ? R.string.report_qr_code_share : R.string.public_qr_code_share;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the print button is enabled again whenever the PDF exists
        // on disk. This ties the print state to the file rather than to the earlier save flow.
        File reportFile = new File(reportFilePath);
        if (reportFile.exists()) {
            enablePrintButton();
        }
    }

    @Override
    public void onDestroyView() {
        // Restores keep-screen-on and raises the two global refresh flags before the view goes
        // away.
        KeepScreenOnHelper.setKeepScreenOn(mContext, true);

        DiagnoseConstants.FAULTCODE_REFRESH = true;
        DiagnoseConstants.SPECIAFUNCTIONCODE_REFRESH = true;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Every exception here is swallowed, so teardown continues either way.
        try {
            getActivity().unregisterReceiver(reportResultReceiver);
        } catch (final Exception e) {
            e.toString();
        }
        super.onDestroyView();
        // Drops the session's references to this fragment and its activity callback, so the
        // session no longer calls into a destroyed view.
        if (fragmentCallback != null) {
            fragmentCallback.registerFragment(null);
            fragmentCallback.registerActivityCallback(null);
        }
        // Remote reports clear the main activity's remote-report-showing state and release the
        // remote diagnosis manager when the view closes.
        if (isRemoteReport) {
            MainActivity.setRemoteReportShowing(false);
            RemoteDiagManager.getInstance().release();
        }

        // Web-remote sessions reset the shared ODO data string to "0" when the report closes.
        if (isWebRemote) {
            DiagnoseConstants.DIAG_ODO_DATA = "0";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press first clears the remote URL and id. For remote reports, the key is
        // consumed: after an upload it goes straight to menu 1, and otherwise a dialog confirms
        // leaving without upload. Other reports return false so the host handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            resetReportState();
            if (isRemoteReport) {
                if (uploadStarted) {
                    getDiagnoseSession().onMenuClick(1);
                } else {
                    new ConfirmDialog() {

                        @Override
                        public void onConfirm() {
                            try {
                                ReportShowFragment.this.getDiagnoseSession().onMenuClick(1);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }.show(getActivity(), com.launch.core.R.string.dialog_remotediag_handler_title, R.string.report_exit_without_upload, false);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMultiWindowChange(int ratio, int screenHeight) {
        super.onMultiWindowChange(ratio, screenHeight);
        if (reportAdapter != null) {
            // Uses the same formula as the delayed scaling in onNext: ratio 100 gives 1, and ratio
            // 70 gives 1.2 × 70 / 100 = 0.84. Only delegates that implement ScalableDelegate are
            // touched.
            for (int i = 0; i < reportAdapter.getAdaptersCount(); i++) {
                DelegateAdapter.Adapter item = reportAdapter.findAdapterByIndex(i);
                if (item instanceof ScalableDelegate) {
                    float scale = ratio == 100 ? 1 : (1.2f * ratio / 100);
                    ((ScalableDelegate) item).setScale(scale);
                }
            }
        }
    }

    @Override
    public void onPrintClick() {
        // Printing needs the PDF on disk. Task 20013 does the work in doInBackground, and its
        // result comes back to onSuccess or onFailure under the same id.
        if (reportFilePath != null && new File(reportFilePath).exists()) {
            LoadDialog.showProgress(mContext, R.string.printing_progress);
            request(20013, false);
        } else {
            ToastUtils.showToast(mContext, R.string.report_file_unexists);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Condition mode hides the top-left menu each time the fragment resumes.
        if (GDApplication.isConditionMode()) {
            setTopLeftMenuVisibility(false);
        }
    }

    /**
     * fragment 初始化界面
     */
    public final void initReportViews() {
        // The cloud config string is kept for the QR-share button, which shares it when report QR
        // share is off, and for the region restriction check further down.
        cloudConfigValue = PreferenceStore.getInstance(mContext).getString(AppConfig.CLOUD_CONFIG, "");
        // Outside a diagnosis session the screen may turn off and the home and exit buttons are
        // disabled.
        if (fragmentCallback == null) {
            KeepScreenOnHelper.setKeepScreenOn(mContext, false);
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
        }
        bottomButtonLayout = (FlexboxLayout) mContentView.findViewById(R.id.bottom_layout);
        reportLayout = (LinearLayout) mContentView.findViewById(R.id.layout_report);
        reportRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_report);
        final int repairType = reportInfo.getType();
        // A white background is used for the white edition, compare-style reports and type 14,
        // whose header and summary come from ObfcmReportHelper. Every other report gets the green
        // layout with the report drawable.
        if (GDApplication.isWhiteReportEdition() || DeviceConfig.isCompareReportStyle(mContext) || repairType == 14) {
            reportRecyclerView.setBackgroundColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
            reportLayout.setBackgroundColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
        } else {
            reportLayout.setBackgroundColor(mContext.getResources().getColor(R.color.backage_green));
            reportRecyclerView.setBackgroundResource(R.drawable.report_layout_background);
        }
        // The shared pool keeps up to 20 recycled views for view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        reportRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        reportRecyclerView.setLayoutManager(layoutManager);
        // Sections appear in the order addAdapter is called from here on, so reordering these
        // calls reorders the report on screen.
        reportAdapter = new DelegateAdapter(layoutManager, false);
        reportRecyclerView.setAdapter(reportAdapter);
        if (DeviceConfig.isCompareReportStyle(mContext)) {
            reportAdapter.addAdapter(new HeaderDelegate(mContext, reportInfo));
            reportAdapter.addAdapter(new DividerDelegate(mContext, true));
        } else {
            reportAdapter.addAdapter(reportInfo.getType() == 14
                    ? ObfcmReportHelper.createHeader(mContext)
                    : new HeaderDelegate(mContext, reportInfo));
        }
        // Types 9 and 14 skip the divider and basic-info block. Their own sections are added in
        // the per-sub-report loop below.
        if (reportInfo.getType() != 9 &&
                reportInfo.getType() != 14) {
            reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
            if (ReportHelper.isBasicInfoShown(mContext)) {
                reportAdapter.addAdapter(new BasicInfoDelegate(mContext, reportInfo));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
            }
        }

        reportAdapter.addAdapter(reportInfo.getType() == 14
                ? ObfcmReportHelper.createSummary(mContext, reportInfo)
                : new ReportSummaryDelegate(mContext, reportInfo));

        reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));

        // The insurance section appears only for merged reports that carry insurance data, and
        // only when neither config hides nor disables insurance.
        if (reportInfo.isMergerReport() && reportInfo.getInsuranceBean() != null && !DeviceConfig.isInsuranceHidden() && !DeviceConfig.isInsuranceDisabled(mContext)) {
            reportAdapter.addAdapter(new InsuranceDelegate(mContext, reportInfo));
            reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
        }

        List<ReportData> reportData = reportInfo.getAllReportList();
        // systemType stays -1 when there is a single sub-report; with several, each section
        // receives that sub-report's repair type. callLeftRight makes the compare and diff pair
        // appear once, and refrashSystemType holds the previous entry's type.
        int systemType = -1;
        boolean callLeftRight = false;
        int refrashSystemType = -1;

        for (int i = 0; i < reportData.size(); i++) {
            final ReportData reportInfo2 = reportData.get(i);
            if (reportData.size() != 1) {
                systemType = reportInfo2.getRepairType();
            }
            if (reportInfo2.getType() == 0) {//故障码详情,
                reportAdapter.addAdapter(new FaultCodeDelegate(mContext, reportInfo2.getFaultCodeBeanList(), systemType, showTranslationText));
            } else if (reportInfo2.getType() == 1) {//系统检测
                // In compare style, a report with comparison data shows one compare section plus
                // one diff section for the first type 1 entry. Without comparison data, every type
                // 1 entry gets its own state-compare section.
                if (DeviceConfig.isCompareReportStyle(mContext)) {
                    if (reportInfo.getSystemStatusCompareData() != null) {
                        if (!callLeftRight) {
                            reportAdapter.addAdapter(new SystemCompareDelegate(mContext, reportInfo, showTranslationText));
                            reportAdapter.addAdapter(new SystemDiffDelegate(mContext, reportInfo));
                            callLeftRight = true;
                        }
                    } else {
                        reportAdapter.addAdapter(new SystemStateCompareDelegate(mContext, reportInfo2.getSystemStateBeanList(), systemType, showTranslationText));
                    }
                } else {
                    reportAdapter.addAdapter(new SystemStateDelegate(mContext, reportInfo2.getSystemStateBeanList(), systemType, showTranslationText));
                }
            } else if (reportInfo2.getType() == 2) { //数据流
                reportAdapter.addAdapter(new DataStreamDelegate(mContext, reportInfo2.getDataStreamModel(), systemType));
            } else if (reportInfo2.getType() == 3) { //IM诊断报告
                reportAdapter.addAdapter(new ImDataDelegate(mContext, reportInfo2.getImDataModel(), systemType));
            } else if (reportInfo2.getType() == 7) {
                // The ADAS title shows only when the previous entry was not also type 7. For entry
                // types [1, 7, 7], only the first ADAS section gets a title.
                reportAdapter.addAdapter(new AdasDelegate(mContext, reportInfo2.getAdasResultInfo(), systemType).setShowTitle(reportInfo2.getType() != refrashSystemType));
            } else if (reportInfo2.getType() == 4386) { //故障码列表
                reportAdapter.addAdapter(new FaultListDelegate(mContext, reportInfo2.getFaultCodeBeanList(), systemType));
            } else if (reportInfo2.getType() == 9) {//ADILI
                // The type 9, 14, 15, 16 and 17 sections read their data from the outer reportInfo
                // rather than from the current entry.
                reportAdapter.addAdapter(new AdiliInfoDelegate(mContext, reportInfo.getAdiliEmissionReportInfo()));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(new LampDelegate(mContext, reportInfo.getLampStatus()));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(new AdiliEmissionDelegate(mContext, reportInfo.getAdiliEmissionReportInfo()));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(new VehicleDelegate(mContext, reportInfo));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(new EmissionDelegate(mContext, reportInfo));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(new NotesDelegate(mContext, reportInfo));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(new EmissionResultDelegate(mContext, reportInfo));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
            } else if (reportInfo2.getType() == 10) {
                reportAdapter.addAdapter(new DataStreamDelegate(mContext, reportInfo2.getDataStreamModel(), systemType));
            } else if (reportInfo2.getType() == 13) {
                reportAdapter.addAdapter(new ReportDataDelegate(mContext, reportInfo2, systemType));
            } else if (reportInfo2.getType() == 14) {
                reportAdapter.addAdapter(new ObfcmDelegate(mContext, reportInfo.getObfcmBean()));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(ObfcmReportHelper.createDetail(mContext, reportInfo));
                reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));
                reportAdapter.addAdapter(ObfcmReportHelper.createResult(mContext, reportInfo));
            } else if (reportInfo2.getType() == 15) {
                reportAdapter.addAdapter(new MultiSysVinDelegate(mContext, reportInfo.getMultiSysVinInfo()));
            } else if (reportInfo2.getType() == 16) {
                reportAdapter.addAdapter(new MulODODelegate(mContext, reportInfo.getMulODOInfoArrayList()));
            } else if (reportInfo2.getType() == 17) {
                reportAdapter.addAdapter(new MultiSysVinDelegate(mContext, reportInfo.getMultiSysVinInfo()));
                reportAdapter.addAdapter(new VinDiagDelegate(mContext, reportInfo.getVinDiagCarInfo()));
            }

            // After the last entry, the system log file's content is appended as one section, but
            // only when the config enables it and the file is non-empty.
            if (i == reportData.size() - 1 && DeviceConfig.isSystemLogReportEnabled(mContext)) {
                String logContent = FileUtils.readFile(HttpConfig.CHERY_LOG_PATH);
                if (!TextUtils.isEmpty(logContent)) {
                    reportAdapter.addAdapter(new DividerDelegate(mContext, repairType));

                    List<String> logs = new ArrayList<>(1);
                    logs.add(logContent);
                    reportAdapter.addAdapter(new SystemLogDelegate(mContext, getResources().getString(R.string.chery_diag_report_detaile_title_system_diag_log), logs));
                }
            }
            // Compare style adds a sensing section for each entry until the compare and diff pair
            // has been added; after that, sensing is skipped.
            if (DeviceConfig.isCompareReportStyle(mContext) && !callLeftRight) {
                reportAdapter.addAdapter(new SensingDelegate(mContext, reportInfo2.getStrSensing()));
            }
            // Overwritten on every entry, so after the loop photoPaths holds the last entry's
            // photos, which are the ones the uploads send.
            photoPaths = reportInfo2.getPhotosList();
            if (photoPaths != null && photoPaths.size() > 0) {
                reportAdapter.addAdapter(new PhotoListDelegate(mContext, photoPaths));
            }
            refrashSystemType = reportInfo2.getType();

        }

        // Remote reports hide the right title menu and show the activity's result view, whose send
        // button uploads the report together with the technician's advice.
        if (isRemoteReport) {
            resetRightTitleMenuVisible(false);
            reportResultView = (RelativeLayout) getActivity().findViewById(R.id.view_report_result);
            reportResultView.setVisibility(View.VISIBLE);
            adviseEditText = (EditText) getActivity().findViewById(R.id.edit_tech_advise);
            sendButton = (Button) getActivity().findViewById(com.renvenix.bluetooth.R.id.btn_send);
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Sending requires login permission and a network. Keyboard hiding errors are
                    // only logged, and the waiting dialog stays up until the upload result
                    // broadcast reaches onRemoteUploaded.
                    if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showToast(mContext, R.string.common_network_unavailable);
                        return;
                    }
                    try {
                        StringUtils.hideSoftInput(getActivity());
                    } catch (final Exception e) {
                        Log.i("XEE", "hidekeyboard error:" + e.toString());
                        e.printStackTrace();
                    }
                    LoadDialog.showWaiting(mContext, mContext.getString(R.string.please_wait));
                    DiagnoseReportManager.getInstance().setTechAdvice(adviseEditText.getText().toString());
                    DiagnoseReportManager.getInstance().collectReportData();
                    // A false return means the send could not start. The user sees a failure toast
                    // and leaves through menu 1.
                    if (!DiagnoseReportManager.getInstance().sendRemoteReport()) {
                        ToastUtils.showToast(mContext, R.string.report_send_report_fail, Gravity.CENTER);
                        getDiagnoseSession().onMenuClick(1);
                    }
                }
            });
        }

        // The fault-code history button needs both the per-repair-type config and a non-empty VIN
        // in the report.
        boolean showFaultCodeHistroy = DeviceConfig.isFaultCodeHistoryEnabled(mContext, repairType) && !StringUtils.isEmpty(reportInfo.getStrCarVin());
        if (showFaultCodeHistroy) {
            // Button order defines the rightBottomClickEvent positions: 0 delete, 1 share, 2 save,
            // 3 QR share, 4 upload, 5 fault-code history.
            resetBottomRightMenuByFragment(bottomButtonLayout, bottomMenuListener, new int[]{R.string.btn_del, R.string.btn_share,
                    R.string.print_save_txt, shareButtonTextRes, R.string.upload_report,
                    R.string.data_subscribe_car_history_fault_code});
        } else {
            resetBottomRightMenuByFragment(bottomButtonLayout, bottomMenuListener, new int[]{R.string.btn_del, R.string.btn_share,
                    R.string.print_save_txt, shareButtonTextRes, R.string.upload_report});
        }

        // In region "1002", the QR-share button stays visible but is disabled when the cloud
        // config is restricted. In every other region it is hidden.
        if (NetworkUtils.getRegionCode().equals("1002")) {
            if (CloudConfigChecker.isRestricted(cloudConfigValue)) {
                resetBottomRightEnableByText(mContext, bottomButtonLayout, mContext.getResources().getString(shareButtonTextRes), false);
            }
        } else {
            resetBottomRightVisibilityByText(bottomButtonLayout, mContext.getResources().getString(shareButtonTextRes), false);
        }
        // With report QR share on, the button starts disabled. onReportUrlReady enables it once a
        // non-empty report URL arrives.
        if (DeviceConfig.isReportQrShare(mContext)) {
            resetBottomRightEnableByText(bottomButtonLayout, mContext.getResources().getString(shareButtonTextRes), false);
        }

        // Tbox editions relabel share as share-by-email; rightBottomClickEvent still handles it as
        // position 1.
        if (GDApplication.isTboxEdition()) {
            resetBottomRightViewTextByStrId(bottomButtonLayout, getString(R.string.btn_share), getString(R.string.button_share_by_email));
        }
        // Starting state: print is disabled, delete is hidden and share is disabled until a save
        // succeeds. The upload button is shown only for type 14 reports.
        resetRightEnable(PRINT_BUTTON, false);
        resetBottomRightVisibilityByText(bottomButtonLayout, getString(R.string.btn_del), false);
        resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.btn_share), false);
        if (repairType == 14) {
            resetBottomRightVisibilityByText(bottomButtonLayout, getString(R.string.upload_report), true);
        } else {
            resetBottomRightVisibilityByText(bottomButtonLayout, getString(R.string.upload_report), false);
        }
        // While a translation is shown, the whole bottom bar is hidden.
        if (isShowTranslation()) {
            bottomButtonLayout.setVisibility(View.GONE);
        }

        applyReportBackground();
        // SYTEVEX diagnosis mode disables home and exit and hides print and the immediate-IM
        // button.
        if (GDApplication.isSyteVexEdition() && DiagnoseReportManager.getInstance().isDiagnoseMode("SYTEVEX_DIAG")) {
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
            resetRightVisible(PRINT_BUTTON, false);
            resetRightVisible(IMMEDIATE_IM, false);
        }
    }

    /**
     * Both actions share one receiver. onDestroyView unregisters it, so every path that shows this
     * view pairs with that teardown.
     */
    public final void registerReportReceivers() {
        final IntentFilter resultFilter = new IntentFilter();
        resultFilter.addAction("com.renvenix.report.action_result");
        resultFilter.addAction("com.renvenix.cloudreport.action.result");
        mContext.registerReceiver(reportResultReceiver, resultFilter);
    }

    /**
     * Starts the PDF save in ReportIntentService with type "pdf" and the current remote URL. The
     * outcome arrives as the action_result broadcast. Nothing starts while reportInfo is null.
     */
    public void startPdfSave(final String __pdfFilePath) {
        if (reportInfo != null) {
            final Intent share = new Intent(getActivity(), ReportIntentService.class);
            share.setAction("com.renvenix.report.action_save");
            share.putExtra("reprot_type", "pdf");
            share.putExtra("reportUrl", remoteReportUrl);
            getActivity().startService(share);
        }
    }

    /**
     * Print stays disabled in restricted mode and in RemoteDiag mode, even when the PDF exists.
     */
    public final void enablePrintButton() {
        if (!DiagnoseReportManager.getInstance().isDiagnoseMode(DiagnoseReportManager.RESTRICTED_MODE)
                && !DiagnoseReportManager.getInstance().isDiagnoseMode("RemoteDiag")) {
            resetRightEnable(PRINT_BUTTON, true);
        }
    }

    @Override
    public Object doInBackground(final int taskId) throws app.core.common.net.exception.ServiceException {

        // Each case returns the object that onSuccess receives for the same task id. Ids not
        // handled here go to the superclass.
        switch (taskId) {
            case 10001:
                // 10001 returns the TUV upload result, which onSuccess casts to an okhttp
                // Response.
                return TuvReportUploadAction.getInstance(mContext).uploadReport(reportInfo);
            case 10002:
                // 10002 checks the data subscription for the stored serial number. The response
                // decides between opening the fault-code page and offering a subscription.
                String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
                DataSubscribeAction action = new DataSubscribeAction(mContext);
                return action.checkSubscribe(serialNo);
            case 20013:
                String pdfPath = "";
                String szComparePath = "";
                int nErrCode = 0;
                // Reads the PDF's Subject metadata. An IO error leaves szComparePath empty, which
                // leads to a plain print of the original file.
                try {
                    final PdfReader reader = new PdfReader(reportFilePath);
                    HashMap<String, String> info = reader.getInfo();
                    if (info.containsKey("Subject")) {
                        szComparePath = info.get("Subject");
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // right-to-left reports are rendered again into a temporary PDF before printing
                if (szComparePath.equalsIgnoreCase(pdfSubjectLanguage)) {
                    // The temporary file name is built by replacing ".pdf": "/r/a.pdf" becomes
                    // "/r/atmp.pdf". Every ".pdf" in the path is replaced, not only the extension.
                    pdfPath = reportFilePath.replace(".pdf", "tmp.pdf");

                    // The PDF's text is extracted and rendered again with a font loaded using
                    // IDENTITY_H encoding. If font creation fails, bf stays null for the Font.
                    String szValue = PdfPrintHelper.extractText(mContext, reportFilePath);
                    BaseFont bf = null;
                    String fontPath = mContext.getResources().getString(R.raw.cour);
                    try {
                        bf = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H, false);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Font font = new Font(bf, 10, Font.NORMAL);
                    font.setColor(BaseColor.BLACK);

                    Rectangle tPageSize = new Rectangle(PageSize.A4);

                    // A4 page with 50-point margins and a single full-width table cell holding all
                    // the text. RUN_DIRECTION_RTL lays that text out right to left.
                    Document doc = new Document(tPageSize, 50, 50, 50, 50);
                    try {

                        PdfWriter.getInstance(doc, new FileOutputStream(pdfPath));
                        doc.open();
                        PdfPTable table = new PdfPTable(1);
                        table.setWidthPercentage(100f);
                        Paragraph tParagraph = new Paragraph(szValue, font);

                        PdfPCell cell = new PdfPCell(tParagraph);
                        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        table.addCell(cell);

                        doc.add(table);
                    } catch (DocumentException de) {
                        System.err.println(de.getMessage());
                    } catch (IOException ioe) {
                        System.err.println(ioe.getMessage());
                    }

                    // The document is closed, which finishes writing the temporary file, and the
                    // task waits 200 ms before printing that file.
                    doc.close();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // With the system printer, nErrCode stays 0 and onSuccess shows no result.
                    // Otherwise PdfPrintHelper returns the code that onSuccess evaluates.
                    if (PrinterUtils.usesSystemPrinter(mContext)) {
                        PrinterUtils.printWithSystem(mContext, pdfPath);
                    } else {
                        nErrCode = PdfPrintHelper.printPdf(mContext, pdfPath);
                    }
                } else {
                    if (PrinterUtils.usesSystemPrinter(mContext)) {
                        PrinterUtils.printWithSystem(mContext, reportFilePath);
                    } else {
                        nErrCode = PdfPrintHelper.printPdf(mContext, reportFilePath);
                    }
                }

                // Removes the temporary RTL file after printing. In the plain-print branch,
                // pdfPath is still the empty string.
                FileUtils.deleteFile(pdfPath);
                return nErrCode;
            default:
                break;
        }
        return super.doInBackground(taskId);
    }

    @Override
    public void onFailure(int taskId, int status, Object jsonResult) {

        // Failures of task 10001 allow a retry and show the failure dialog with code -1.
        switch (taskId) {
            case 10001:
                if (LoadDialog.isShowing()) {
                    LoadDialog.dismiss(mContext);
                }
                canRetryUpload = true;
                showUploadFailDialog(-1, "");
                break;
            case 20013:
                // Task 20013 posts message 0, closes the progress dialog and shows a print-failure
                // toast.
                messageHandler.obtainMessage(0).sendToTarget();
                LoadDialog.dismiss(mContext);
                ToastUtils.showToast(getActivity(), R.string.print_error_fail);
                break;
            case 10002:
                ToastUtils.showToast(mContext, R.string.data_subscribe_get_info_fail_tip);
                LoadDialog.dismiss(mContext);
                break;
            default:
                super.onFailure(taskId, status, jsonResult);
                break;
        }

    }

    @Override
    public void onSuccess(int taskId, Object jsonResult) {
        // Results that arrive after detach are dropped for every task id.
        if (!isAdded()) {
            return;
        }
        switch (taskId) {
            case 10001:
                if (LoadDialog.isShowing()) {
                    LoadDialog.dismiss(mContext);
                }
                if (jsonResult != null) {
                    // Only HTTP 200 counts as a finished TUV upload. Any other status shows the
                    // code and message in the retry dialog, and a null result is reported as code
                    // -1.
                    Response response = (Response) jsonResult;
                    int status = response.code();
                    String msg = response.message();
                    switch (status) {
                        case 200:
                            canRetryUpload = false;
                            ToastUtils.showToast(mContext, R.string.tuv_report_upload_success);
                            break;
                        default:
                            canRetryUpload = true;
                            showUploadFailDialog(status, msg);
                            break;
                    }
                } else {
                    canRetryUpload = true;
                    showUploadFailDialog(-1, "");
                }
                break;
            case 10002:
                LoadDialog.dismiss(mContext);
                if (jsonResult != null) {
                    String serialNo = reportInfo.getStrSerialNo();
                    String vin = reportInfo.getStrCarVin();
                    DataSubscribeResponse resp = (DataSubscribeResponse) jsonResult;
                    String isSubscribe = resp.getIs_subscribe();
                    // "1" opens the fault-code web page and "0" offers a subscription dialog at
                    // the returned price. Any other value does nothing beyond closing the dialog.
                    if (isSubscribe.equals("1")) {
                        DataSubscribeHelper.openFaultCodeWeb(mContext, resp.getUrl(), serialNo, vin);
                    } else if (isSubscribe.equals("0")) {
                        DataSubscribeHelper.showSubscribeDialog(mContext, resp.getPrice(), resp.getSubscribe_url(), serialNo, vin);
                    }
                } else {
                    ToastUtils.showToast(mContext, R.string.data_subscribe_get_info_fail_tip);
                }
                break;
            case 20013:
                messageHandler.obtainMessage(0).sendToTarget();
                LoadDialog.dismiss(mContext);
                // Own-printer results are shown through PrintUtils. Code 4095 additionally opens
                // PrintFailureDialog when the printer-connected preference is true, and otherwise
                // asks the user to connect a printer.
                if (!PrinterUtils.usesSystemPrinter(mContext)) {
                    PrintUtils.showPrintResult(getActivity(), (Integer) jsonResult);
                }
                if ((Integer) jsonResult == 4095) {
                    if (PreferenceStore.getInstance(mContext).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false)) {
                        new PrintFailureDialog(mContext).show();
                    } else {
                        ToastUtils.showToast(mContext, com.launch.core.R.string.print_connect_printer);
                    }
                }
                break;
            default:
                super.onSuccess(taskId, jsonResult);
                break;

        }
    }

    public final void saveReportFile(final String reportFile, final boolean sendTXTReport) {
        final File reportFileObj = new File(reportFile);
        // While canRetryUpload is true, every save also starts the TUV upload, whether or not the
        // PDF already exists.
        if (canRetryUpload) {
            requestRemoteUpload();
        }
        // An existing PDF is not written again: print and share are enabled at once. Otherwise the
        // save button is disabled until the service result broadcast re-enables it.
        if (reportFileObj.exists()) {
            enablePrintButton();
            ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
            resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.btn_share), true);
        } else {
            resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.print_save_txt), false);
            LoadDialog.showMessage(mContext, getString(R.string.save_pdf_report), true);
            startPdfSave(reportFile);
            // sendTXTReport adds the cloud upload and sync for a freshly created PDF. The
            // auto-upload path passes false because it has already uploaded.
            if (sendTXTReport) {
                prepareAndSendReport(null);
            }
        }
    }

    @Override
    public void speechSaveReport() {
        saveReportWithStorageCheck(true);
    }

    @Override
    public boolean speechShareReport() {
        // Voice share acts like tapping share (position 1), but only after a successful save. The
        // null view is passed through to the superclass handler.
        if (reportSaved) {
            rightBottomClickEvent(1, null);
            return true;
        }

        return false;
    }

    public final void saveReportText(final String reportData) {
        // Writes under the root path's TEMP folder, using a name built from DateFormatter output
        // with '-', ':' and spaces removed and ".txt" appended.
        final String DataFile = FileUtils.getRootPath()
                + "TEMP" + File.separator + DateFormatter.format(DateFormatter.format(DateConstants.DATE_PATTERN)
                .replace("-", "").replace(":", "").replace(" ", "").trim()) + ".txt";
        final File dataFile = new File(DataFile);
        // A file with the same name is deleted before writing, so two reports named in the same
        // moment leave only the later text.
        if (dataFile.exists()) {
            dataFile.delete();
        }

        FileUtils.writeFile(reportData, DataFile);
    }

    public final void saveReportWithStorageCheck(final boolean isSendTXT) {
        // Saves only when FileUtils reports more than 50 free. Otherwise the save button is
        // re-enabled and a low-storage toast is shown.
        if (FileUtils.getAvailableSpace() > 50) {
            saveReportFile(reportFilePath, isSendTXT);
        } else {
            resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.print_save_txt), true);
            ToastUtils.showToast(mContext, R.string.txt_less_storage_space);
        }
    }

    public final void applyReportBackground() {
        // A custom background from BackgroundUtils overrides the report list background chosen in
        // initReportViews.
        if (BackgroundUtils.hasCustomBackground()) {
            reportRecyclerView.setBackground(BackgroundUtils.getBackground(mContext));
        }
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void onSaveButtonClick() {
        super.onSaveButtonClick();
        saveReportWithStorageCheck(true);
    }

    @Override
    public void rightBottomClickEvent(final int position, final View v) {
        super.rightBottomClickEvent(position, v);
        // Taps within 1000 ms of the last one under key 13331 are ignored. This happens after the
        // superclass handler has already run.
        if (StringUtils.isFastClick(1000L, 13331)) {
            return;
        }
        // Delete asks for confirmation, removes the PDF, pops this fragment, and broadcasts
        // "clos_report_show" so other screens can react.
        if (position == 0) {
            new ConfirmDialog() {
                @Override
                public void onConfirm() {
                    FileUtils.deleteFile(reportFilePath);
                    //返回列表
                    ReportShowFragment.this.getFragmentManager().popBackStack();
                    final Intent intent = new Intent("clos_report_show");
                    ReportShowFragment.this.getActivity().sendBroadcast(intent);
                }

                @Override
                public void onCancel() {
                }
            }.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
        } else if (position == 1) {
            // On tbox editions, share uploads the file, so it needs a network and a valid serial
            // before shareReport runs.
            if (GDApplication.isTboxEdition()) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(getActivity(), R.string.network);
                    return;
                }
                if (!SerialConstants.isSerialValid(mContext)) {
                    return;
                }
            }
            shareReport(reportFilePath);
        } else if (position == 2) {
            onSaveButtonClick();
        } else if (position == 3) {
            // QR share encodes the report URL when report QR share is on, and the cloud config
            // string otherwise.
            if (DeviceConfig.isReportQrShare(mContext)) {
                ReportQrShare.getInstance().share(remoteReportUrl, getActivity());
            } else {
                ReportQrShare.getInstance().share(cloudConfigValue, getActivity());
            }
        } else if (position == 4) {
            // Upload goes through ObfcmReportHelper. Only success changes the screen, by disabling
            // the upload button so the report is not sent twice.
            new ObfcmReportHelper().upload(reportInfo, mContext, this, new ActivateTaskListener() {
                @Override
                public void onFailure(int statusCode) {
                }

                @Override
                public void onSuccess(Bundle resultBundle) {
                    resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.upload_report), false);
                }
            });
        } else if (position == 5) {
            // Fault-code history needs a network and login permission. It then runs subscription
            // task 10002 behind a loading dialog.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, R.string.common_network_unavailable);
            } else if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                request(10002);
                LoadDialog.show(mContext);
            }
        }
    }

    /**
     * Clears the remote URL in the field and in preferences and sets reportId to -1. The back key
     * and both upload starts call it, so an old URL never sticks to a new upload.
     */
    public final void resetReportState() {
        remoteReportUrl = "";
        reportId = -1;
        preferences.putString("remote_report_url", "");
    }

    public void shareReport(final String reportPath) {
        // An empty path stops sharing with a toast.
        if (TextUtils.isEmpty(reportPath)) {
            ToastUtils.showToast(mContext, R.string.toast_need_one_report);
            return;
        }
        // Tbox editions upload the PDF with the device's license number instead of opening the
        // share screen. Both callbacks return early once the fragment has detached.
        if (GDApplication.isTboxEdition()) {
            String licenseNo = DeviceConfig.getLicenseNo(mContext);
            LoadDialog.show(mContext);
            TboxReportUploader uploader = new TboxReportUploader(mContext);
            uploader.upload(licenseNo, reportPath, new ActivateTaskListener() {

                @Override
                public void onFailure(int statsuCode) {
                    if (!isAdded()) {
                        return;
                    }
                    LoadDialog.dismiss(mContext);
                    ToastUtils.showToast(mContext, R.string.tbox_upload_fail);
                }

                @Override
                public void onSuccess(Bundle resultBundle) {
                    if (!isAdded()) {
                        return;
                    }
                    LoadDialog.dismiss(mContext);
                    ToastUtils.showToast(mContext, R.string.tbox_upload_success);
                }
            });
        } else {
            // ShareActivity receives the report path and, only when one is known, the remote
            // report URL.
            final Intent share = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putString("FilePath", reportFilePath);
            if (!StringUtils.isEmpty(remoteReportUrl)) {
                bundle.putString("remoteReportURL", remoteReportUrl);
            }
            share.putExtras(bundle);
            share.setClass(getActivity(), ShareActivity.class);
            getActivity().startActivity(share);
        }
    }

    @Override
    public void onRemoteUploaded(final String urlPath) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        LoadDialog.dismiss(mContext);
        // An empty URL counts as a failure only when the config requires a report URL. Otherwise
        // the report is finished and announced.
        if (TextUtils.isEmpty(urlPath) && DeviceConfig.isReportUrlRequired(mContext)) {
            ToastUtils.showToast(mContext, R.string.report_send_report_fail, Gravity.CENTER);
        } else {
            uploadStarted = true;
            DiagnoseReportManager.getInstance().finishRemoteReport();
            try {
                // Sends a chat message holding the URL and title to the other party of the remote
                // session. A missing session or remote info raises a NullPointerException that is
                // logged, and the menu step below still runs.
                final ReportItem reportItem = getDiagnoseSession().getRemoteDiagInfo();
                final ChatRoom room = new ChatRoom(reportItem.getOtherUseID(), reportItem.getOtherUseName(),
                        ChatConstants.RoomType.single);
                final ChatMessage message = room.createMessage(1);
                message.setContent(getString(R.string.report_tip));
                JSONObject json = new JSONObject();
                json.put("url", urlPath);
                json.put("title_name", getString(R.string.fragment_title_reprot_remote));
                message.setExtra(json);
                ChatManager.getInstance(mContext).sendMessage(message);
            } catch (final NullPointerException e) {
                e.printStackTrace();
                Log.e("XEE", "RemoteReport SendMessage is NullPointerException!");
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            if (getDiagnoseSession() != null) {
                getDiagnoseSession().onMenuClick(1);
            }
        }
    }

    public void onReportUrlReady(final String url) {
        if (!isAdded()) {
            return;
        }
        // With report QR share on, a non-empty URL enables the QR button that initReportViews
        // disabled.
        if (DeviceConfig.isReportQrShare(mContext)) {
            if (!StringUtils.isEmpty(url)) {
                resetBottomRightEnableByText(mContext, bottomButtonLayout, getString(R.string.report_qr_code_share), true);
            }
        }

        // The URL is kept in the field, in preferences and in reportInfo before the record is
        // saved, so the stored report carries the URL.
        remoteReportUrl = url;
        preferences.putString("remote_report_url", remoteReportUrl);
        if (null != reportInfo) {
            reportInfo.setStrRemoteReportURL(remoteReportUrl);
        }
        reportId = ReportStorage.save(mContext, reportInfo);
        if (reportId != -1) {
            reportInfo.setId(reportId);
        }
        // If the PDF is already on disk, the URL is also written into it. Otherwise only the
        // stored record holds it.
        if (new File(reportInfo.getPdfFileName()).exists()) {
            ReportHelper.writeRemoteUrl(reportInfo.getPdfFileName(), remoteReportUrl);
        }

        Logger.info("msp", reportId + "    getUploadReportUrl->reportInfo:" + reportInfo.toString());
    }

    public final String buildReportJson() {
        // Builds the red-report JSON: shop, technician, vehicle and diagnostic fields, plus
        // inspection_results split into faulty and healthy systems.
        JSONObject reportJson = new JSONObject();
        try {
            String repairTypeText;
            // Repair type 0 maps to the pre-repair label, 1 to post-repair, and any other value to
            // the general diagnostic label.
            if (reportInfo.getRepairType() == 0) {
                repairTypeText = mContext.getResources().getString(R.string.pre_repair);
            } else if (reportInfo.getRepairType() == 1) {
                repairTypeText = mContext.getResources().getString(R.string.post_repair);
            } else {
                repairTypeText = mContext.getResources().getString(R.string.diagnostic);
            }
            reportJson.put("repair_type", repairTypeText);
            reportJson.put("repair_shop_name", reportInfo.getStrShopName());
            reportJson.put("repair_shop_address", reportInfo.getStrAddr());
            reportJson.put("repair_shop_phone_number", reportInfo.getStrPhone());
            reportJson.put("repair_shop_email", reportInfo.getStrEmail());
            reportJson.put("postcode", reportInfo.getStrZipCode());
            reportJson.put("technician_name", reportInfo.getStrTester());
            reportJson.put("job_nb", reportInfo.getStrCustomer());
            reportJson.put("vehicle_registration", reportInfo.getDiagnoseReportPlatenumber());
            reportJson.put("vehicle_manufactured_year", reportInfo.getStrCarYear());
            reportJson.put("vehicle_make", reportInfo.getStrcarType());
            reportJson.put("vehicle_model", reportInfo.getStrCarMode());
            reportJson.put("vehicle_vin", reportInfo.getStrCarVin());
            reportJson.put("vehicle_odometer", reportInfo.getStrODO());
            reportJson.put("vehicle_engine_size", reportInfo.getStrEngineSize());
            reportJson.put("vehicle_software_version", reportInfo.getStrSoftVer());
            reportJson.put("diagnostic_time", reportInfo.getStrTime());
            reportJson.put("diagnostic_application_version", reportInfo.getStrApkVer());
            reportJson.put("diagnostic_path", reportInfo.getStrPath());
            reportJson.put("SN", reportInfo.getStrSerialNo());
            reportJson.put("comment", reportInfo.getStrComment());
            reportJson.put("vehicle_info", reportInfo.getStrVehicleInfo());
            reportJson.put("notes", reportInfo.getStrRemark());

            JSONObject resultJson = new JSONObject();
            ArrayList<BasicSystemStatusBean> systemStateBeanList = reportInfo.getSystemStateBeanList();
            // SystemStatusFilter splits the same state list twice. A null result leaves that array
            // key out of inspection_results.
            ArrayList<BasicSystemStatusBean> faultySystems = SystemStatusFilter.filter(systemStateBeanList, SystemStatusFilter.FAULTY);
            ArrayList<BasicSystemStatusBean> healthySystems = SystemStatusFilter.filter(systemStateBeanList, SystemStatusFilter.HEALTHY);
            if (faultySystems != null) {
                JSONArray faultyArray = new JSONArray();
                for (BasicSystemStatusBean statusBean : faultySystems) {
                    ArrayList<BasicFaultCodeBean> faultCodes = statusBean.getSystemFaultCodeBean();
                    JSONObject systemJson = new JSONObject();
                    // A faulty system whose fault list is null still adds an empty object to
                    // faulty_system, without faults or system_description.
                    if (faultCodes != null) {
                        JSONArray faultArray = new JSONArray();
                        for (int i = 0; i < faultCodes.size(); i++) {
                            BasicFaultCodeBean faultCode = faultCodes.get(i);
                            JSONObject faultJson = new JSONObject();
                            faultJson.put("fault_code", faultCode.getTitle());
                            faultJson.put("fault_description", faultCode.getContext());
                            faultJson.put("fault_status", faultCode.getStatus());
                            faultArray.put(faultJson);
                        }
                        systemJson.put("faults", faultArray);
                        systemJson.put("system_description", statusBean.getSystemName());
                    }
                    faultyArray.put(systemJson);
                }
                resultJson.put("faulty_system", faultyArray);
            }
            if (healthySystems != null) {
                JSONArray healthyArray = new JSONArray();
                for (BasicSystemStatusBean statusBean : healthySystems) {
                    JSONObject systemJson = new JSONObject();
                    systemJson.put("system_description", statusBean.getSystemName());
                    healthyArray.put(systemJson);
                }
                resultJson.put("healthy_system", healthyArray);
            }
            reportJson.put("inspection_results", resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportJson.toString();
    }

    public final void prepareAndSendReport(OnResultCallback callback) {
        // The manager's report info is reset and refilled with customer name, service fee, name
        // history, repair type and car remark from preferences, and collectReportData later uses
        // these values.
        DiagnoseReportManager.getInstance().resetReportInfo();
        DiagnoseReportManager.getInstance().setCustomerName(preferences.getString("report_customer_name"));
        DiagnoseReportManager.getInstance().setServiceFee(preferences.getString("report_diag_service_fee"));
        DiagnoseReportManager.getInstance().setCustomerHistory(customerNameHistory.getHistory());
        DiagnoseReportManager.getInstance().setRepairType(reportInfo.getStrRepairType());
        DiagnoseReportManager.getInstance().setCarRemark(preferences.getString("car_remark"));

        boolean needRequestServer = false;
        // Web-remote and merged reports upload nothing. Type 7 uploads ADAS results unless the
        // ADAS cloud is disabled, and type 1 uploads system states once.
        if (isWebRemote || reportInfo.isMergerReport()) {

        } else if (reportType == 7) {
            if (GDApplication.isAdasCloudDisabled()) {

            } else {
                needRequestServer = true;
                uploadAdasImages(callback);
            }
        } else if (reportType == 1 && !systemStatesUploaded) {
            needRequestServer = true;
            uploadSystemStates(reportInfo.getSystemStateBeanList(), typeSystemState, callback);
        }

        // Data streams upload only when the config allows it, the report is type 2 with a stream
        // model, and they have not been uploaded yet.
        if (DeviceConfig.isDataStreamUploadEnabled() && !isWebRemote && !reportInfo.isMergerReport()) {
            if (reportType == 2 &&
                    reportInfo.getDataStreamModel() != null && !dataStreamUploaded) {
                needRequestServer = true;
                uploadDataStreams(reportInfo.getDataStreamModel().getDataStreamList(), callback);
            }
        }

        // When no upload started, the callback gets status 0 and an empty URL at once, so the
        // auto-upload path in onNext still goes on to save.
        if (!needRequestServer && callback != null) {
            callback.onResult(0, "");
        }
        // Local reports of types 0, 1 and 2 are handed to ReportSyncHelper, whether or not a cloud
        // upload started.
        if (!isWebRemote && !isRemoteReport) {
            if (reportType == 0 ||
                    reportType == 1 ||
                    reportType == 2) {
                ReportSyncHelper.sync(mContext, reportInfo);
            }
        }
    }

    public final void requestRemoteUpload() {
        // TUV upload applies only when it is enabled and the report type is 1, 16 or 17. With no
        // network, it shows a toast and returns before starting task 10001.
        if (reportInfo != null) {
            final int type = reportInfo.getType();
            if (DeviceConfig.isTuvUploadEnabled(mContext) && (type == 1 || type == 16 || type == 17)) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, R.string.common_network_unavailable);
                    return;
                }
                LoadDialog.show(mContext);
                request(10001);
            }
        }
    }

    public final void uploadSystemStates(final ArrayList<BasicSystemStatusBean> states, final int reportType, final OnResultCallback callback) {
        // Clears the previous URL and id before uploading. A missing manager report info fails the
        // callback with -1.
        resetReportState();
        if (DiagnoseReportManager.getInstance().getReportInfo() == null) {
            if (callback != null) {
                callback.onResult(-1, "");
            }
            return;
        }

        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // reportInfo's system-state list must be non-null on this path, including when
            // uploadDataStreams is the caller. Otherwise the callback gets -1.
            if (reportInfo.getSystemStateBeanList() != null) {
                // Photos are uploaded first, and the resulting list from the image uploader goes
                // to createReportOnServer in place of local paths.
                if (photoPaths != null && photoPaths.size() > 0 && allowImageUpload) {
                    //上传图片
                    ImageUploader imageUploader = new ImageUploader(mContext);
                    imageUploader.uploadImages(photoPaths, new OnResultCallback() {

                        @Override
                        public void onResult(int status, Object data) {
                            Logger.info("haizhi", "---所有图片上传完成-");
                            createReportOnServer(states, reportType, (ArrayList) data, callback);
                        }
                    });
                } else {
                    createReportOnServer(states, reportType, null, callback);
                }
            } else if (callback != null) {
                callback.onResult(-1, "");
            }
        } else {
            // The offline toast is suppressed by any of the three network-tip configs and in the
            // offline edition. The callback still gets -1.
            if (!DeviceConfig.isNetworkTipHidden(mContext)
                    && !DeviceConfig.isNetworkTipMuted(mContext)
                    && !DeviceConfig.isNetworkTipSkipped(mContext)
                    && !GDApplication.isOfflineEdition()) {
                ToastUtils.showToast(mContext, R.string.report_show_upload_fail_network_err);
            }
            if (callback != null) {
                callback.onResult(-1, "");
            }
        }

    }

    public final void uploadDataStreams(final ArrayList<BasicDataStreamBean> streamBeans, OnResultCallback callback) {
        // Wraps the whole stream list in one status bean so the system-state upload path can send
        // it as typeDataStream. An empty or null list fails the callback with -1.
        final ArrayList<BasicSystemStatusBean> _statusBeanList = new ArrayList<BasicSystemStatusBean>();
        if (streamBeans != null && streamBeans.size() > 0) {
            final BasicSystemStatusBean bean = new BasicSystemStatusBean();
            bean.setDataStreamInfoList(streamBeans);
            _statusBeanList.add(bean);
            uploadSystemStates(_statusBeanList, typeDataStream, callback);
        } else if (callback != null) {
            callback.onResult(-1, "");
        }
    }

    public final void createReportOnServer(final ArrayList<BasicSystemStatusBean> states,
                                           final int reportType,
                                           final ArrayList<String> photoPaths, final OnResultCallback callback) {
        // The uploaded flag is set before the request, so repeated saves do not start a second
        // upload. The result callback clears it again on failure.
        if (reportType == typeSystemState) {
            systemStatesUploaded = true;
        } else if (reportType == typeDataStream) {
            dataStreamUploaded = true;
        }
        //取数据
        DiagnoseReportManager.getInstance().collectReportData();

        // The manager's report type is switched to "X2" while the cloud data is built, and
        // condition_type is set to 1 in condition mode. Afterwards the original type is restored
        // and condition_type is set to 0.
        String originType = DiagnoseReportManager.getInstance().getReportInfo().getReport_type();
        DiagnoseReportManager.getInstance().getReportInfo().setReport_type("X2");
        if (GDApplication.isConditionMode()) {
            DiagnoseReportManager.getInstance().getReportInfo().setCondition_type(1);
        }

        //赋值 SystemID 和 SystemUUID
        ArrayList<BasicSystemStatusBean> dataList = DiagnoseProcessInfoUtil.getInstance().getArSysData();
        // Each state bean takes SystemID and SystemUUID from the first diagnosis-session bean with
        // an equal system name. Beans with no match keep their values.
        if (dataList != null && dataList.size() > 0) {
            if (states != null && states.size() > 0) {
                for (BasicSystemStatusBean statusBean : states) {
                    for (BasicSystemStatusBean temp : dataList) {
                        if (statusBean.getSystemName().equals(temp.getSystemName())) {
                            statusBean.setSystemID(temp.getSystemID());
                            statusBean.setSystemUUID(temp.getSystemUUID());
                            break;
                        }
                    }
                }
            }
        }

        ArrayList<CloudData> reportData = GpsLocator.getInstance(getActivity()).buildReportData(DiagnoseReportManager.getInstance().getReportInfo(), states, photoPaths);
        DiagnoseReportManager.getInstance().getReportInfo().setReport_type(originType);
        DiagnoseReportManager.getInstance().getReportInfo().setCondition_type(0);
        ReportSender sender = new ReportSender(GDApplication.getInstance());
        sender.uploadReport(reportData, new OnResultCallback() {
            @Override
            public void onResult(int status, Object data) {
                // Status 0 carries a Bundle whose "report_url" goes through onReportUrlReady
                // before the callback gets it. Any other status fails the callback and clears the
                // matching flag, where 1 and 2 equal typeSystemState and typeDataStream.
                if (status == 0) {
                    Bundle resultBundle = (Bundle) data;
                    String resultUrl = resultBundle.getString("report_url");
                    onReportUrlReady(resultUrl);
                    if (callback != null) {
                        callback.onResult(0, resultUrl);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(-1, "");
                    }
                    if (reportType == 1) {
                        systemStatesUploaded = false;
                    } else if (reportType == 2) {
                        dataStreamUploaded = false;
                    }
                }
            }
        });

    }

    public final void showUploadFailDialog(int code, String msg) {
        // Builds the code suffix for the retry dialog: code 500 with "Server Error" gives
        // "(code=500,msg=Server Error)", and code -1 with an empty message gives "(code=-1)".
        final StringBuffer sb = new StringBuffer(64);
        sb.append("(");
        sb.append("code=");
        sb.append(code);

        if (!StringUtils.isEmpty(msg)) {
            sb.append(",");
            sb.append("msg=");
            sb.append(msg);
        }
        sb.append(")");

        // Confirming retries the whole TUV upload through requestRemoteUpload, which checks the
        // network again.
        ConfirmDialog confirmDialog = new ConfirmDialog() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                requestRemoteUpload();
            }
        };
        confirmDialog.show(mContext,
                mContext.getResources().getString(R.string.dialog_title_default),
                mContext.getResources().getString(R.string.tuv_report_upload_fail_tip) + sb.toString(),
                mContext.getString(R.string.down_retry_txt), mContext.getString(R.string.btn_canlce), false);
    }

    public final void uploadAdasImages(final OnResultCallback callback) {
        // A second call while the flag is set returns at once without calling the callback.
        if (adasUploaded) {
            return;
        }
        resetReportState();
        if (DiagnoseReportManager.getInstance().getReportInfo() == null) {
            if (callback != null) {
                callback.onResult(-1, "");
            }
            return;
        }
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The ADAS result must exist. Photos go first when allowed, and their uploaded list
            // replaces the local paths in uploadAdasReport.
            if (reportInfo.getAdasResultInfo() != null) {
                if (photoPaths != null && photoPaths.size() > 0 && allowImageUpload) {
                    //上传图片
                    ImageUploader imageUploader = new ImageUploader(mContext);
                    imageUploader.uploadImages(photoPaths, new OnResultCallback() {

                        @Override
                        public void onResult(int status, Object data) {
                            Logger.info("haizhi", "---所有图片上传完成-");
                            uploadAdasReport((ArrayList) data, callback);
                        }
                    });
                } else {
                    uploadAdasReport(null, callback);
                }
            } else if (callback != null) {
                callback.onResult(-1, "");
            }
        } else {
            ToastUtils.showToast(mContext, R.string.report_show_upload_fail_network_err);
            if (callback != null) {
                callback.onResult(-1, "");
            }
        }
    }


    public final void uploadAdasReport(ArrayList<String> photoPaths, final OnResultCallback callback) {
        // The flag is set before sending and cleared on failure or on a success bundle without
        // "report_url".
        adasUploaded = true;
        //取数据
        DiagnoseReportManager.getInstance().collectReportData();

        String originType = DiagnoseReportManager.getInstance().getReportInfo().getReport_type();
        // The report type is set to "AD" only while building the ADAS cloud data, like "X2" for
        // system uploads, but adas_local stays 1 on the shared report info afterwards.
        DiagnoseReportManager.getInstance().getReportInfo().setReport_type("AD");
        if (GDApplication.isConditionMode()) {
            DiagnoseReportManager.getInstance().getReportInfo().setCondition_type(1);
        }
        DiagnoseReportManager.getInstance().getReportInfo().setAdas_local(1);

        AdasReportData adasReportData = reportInfo.getAdasResultInfo();
        ArrayList<CloudData> reportData = GpsLocator.getInstance(getActivity()).buildAdasReportData(DiagnoseReportManager.getInstance().getReportInfo(), adasReportData, photoPaths);
        DiagnoseReportManager.getInstance().getReportInfo().setReport_type(originType);
        DiagnoseReportManager.getInstance().getReportInfo().setCondition_type(0);
        AdasReportSaver saver = new AdasReportSaver(GDApplication.getInstance());
        saver.upload(reportData, new ActivateTaskListener() {
            @Override
            public void onFailure(int statsuCode) {
                adasUploaded = false;
                if (callback != null) {
                    callback.onResult(-1, "");
                }
            }

            @Override
            public void onSuccess(final Bundle resultBundle) {
                // A success after detach returns without touching adasUploaded or the callback.
                if (!isAdded()) {
                    return;
                }
                if (resultBundle != null && resultBundle.containsKey("report_url")) {
                    String resultUrl = resultBundle.getString("report_url");
                    onReportUrlReady(resultUrl);
                    if (callback != null) {
                        callback.onResult(0, resultUrl);
                    }
                } else {
                    adasUploaded = false;
                    if (callback != null) {
                        callback.onResult(-1, "");
                    }
                }
            }
        });
    }
}
