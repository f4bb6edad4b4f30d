/*
 * Shows a comparison of two stored diagnostic reports and turns it into one merged PDF that the
 * user can save, upload, share, print or delete. In onActivityCreated, arguments carrying the
 * "ReportMerge" flag make parseReportList read two ReportData objects from the activity intent and
 * order them by time. It then decodes their JSON snapshots, diffs their fault codes into
 * mergedItems and builds reportData with buildMergedReport, after which initViews binds the car
 * info and lists and fixes filePath. Saving hands reportData to ReportIntentService, and the
 * registered resultReceiver enables share and print once the PDF exists. A successful upload
 * stores remoteReportUrl, which enables QR sharing, and printing runs as request 20013 through
 * doInBackground and onSuccess/onFailure.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.renvenix.x431pro.widget.NoScrollerListView;
import com.google.gson.Gson;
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
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import core.app.base.util.PrintUtils;
import app.core.common.util.ToastUtils;
import lib.core.chat.ChatManager;
import app.config.AppConfig;
import lib.common.app.backup.SerialConstants;
import e.diag.app.task.request.ActivateTaskListener;
import shared.lib.pro.model.report.bean.MergedReportItem;
import app.core.pro.module.remote.bean.ReportItem;
import app.vds.cdms.ReportData;
import shared.lib.pro.model.report.bean.ReportSnapshot;
import app.core.pro.model.shop.bean.ShopInfo;
import lib.core.app.module.remote.action.TboxReportUploader;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import shared.lib.pro.ui.diagnose.adapter.DiffReportAdapter;
import shared.lib.pro.ui.diagnose.adapter.ErrorStatusAdapter;
import shared.lib.pro.ui.diagnose.adapter.ReportDataUtils;
import shared.lib.pro.ui.diagnose.adapter.SystemStatusAdapter;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import shared.lib.pro.ui.diagnose.callback.SpeechReportCallback;
import shared.lib.pro.ui.diagnose.callback.UploadCallback;
import shared.lib.pro.ui.plate.LicensePlateParser;
import lib.core.app.feature.qrshare.ReportQrShare;
import shared.lib.pro.ui.report.ReportUploader;
import app.util.AppUtils;
import shared.lib.pro.utils.DiagnoseButtonUtils;
import app.util.NetworkUtils;
import lib.core.app.utils.ReportHelper;
import core.app.main.helper.printer.PrinterUtils;
import shared.lib.pro.utils.ReportFieldUtils;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import lib.core.app.utils.BackgroundUtils;
import app.core.main.util.date.DateConstants;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.session.DiagnoseController;
import lib.core.app.utils.diagnose.ReportStorage;
import lib.core.app.utils.diagnose.DiagnoseReportManager;
import lib.core.app.module.remote.RemoteDiagManager;
import app.core.main.util.FileUtils;
import lib.core.app.utils.print.PdfPrintHelper;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PrintFailureDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.model.ChatMessage;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SpeechReportCallback so voice commands reach the same storage check and share handler
 * as the on-screen buttons.
 */
public class ReportMergeShowFragment extends BaseDiagnoseFragment implements SpeechReportCallback {
    /**
     * Compared case-insensitively with the Subject entry of the saved PDF's info dictionary; a
     * match makes doInBackground lay the text out again right-to-left before printing. It is
     * static, so changing it affects every instance.
     */
    public static String fontLanguage = "Arabic";
    public List<ReportData> reportList;
    /**
     * Older and newer report by stored time, decoded from each ReportData's JSON; parseReportList
     * diffs the fault and system items filtered from these two.
     */
    public ReportSnapshot olderReportData;
    public ReportSnapshot newerReportData;
    public LayoutInflater layoutInflater;
    public NoScrollerListView errorListView, normalListView, contentsListView;
    public ImageView logoImage, reportTypeImage, reportTitleImage, line2LeftImage, line2RightImage;
    public TextView systemNumbersText;
    public TextView testTimeText, engineSizeText;
    public LinearLayout titleLayout, area1Layout, area2Layout, area3Layout, line1Layout, line3Layout, diagnoseResultLayout, notesLayout, line4Layout, symptomsLayout, titleWrapLayout;
    public LinearLayout sealLayout, subtitleLayout, contentLayout, usReportTitleLayout;
    public LinearLayout symptomsItemContainer;
    public TextView carNumberText, carBrandText, carTypeText, carYearText, carVinText, odoText, inspectionResultText;
    public TextView jpCertificateText;   //照会番号
    public TextView titleText, titleTableTypeText;
    public View carInfoView;
    public ErrorStatusAdapter contentsAdapter;
    public TextView normalCodeTipText;
    /**
     * Stays 0 until parseReportList sets 11; initViews hides the contents table and switches to
     * the readiness layout only when it equals 3.
     */
    public int reportType = 0;
    /**
     * Built in initViews; save, share, print, delete and the URL write-back all target this single
     * path, which is empty until initViews runs.
     */
    public String filePath = "";
    public ScrollView reportScrollView;
    public DiagnoseSession callback = null;
    /**
     * Set by onRemoteReportSent after a send; lets the back key leave without the
     * exit-without-upload confirmation.
     */
    public boolean remoteSent = false;
    /**
     * Becomes -1 after resetReportState, otherwise holds the id returned by ReportStorage.save.
     */
    public long reportId;
    /**
     * Empty means no upload has succeeded: saveReport uploads only while it is empty, and QR
     * sharing needs it non-empty.
     */
    public String remoteReportUrl = "";
    public PreferenceStore settings;

    public CustomerNameHistory infoHelper;
    /**
     * 故障码列表
     */
    public ArrayList<BasicFaultCodeBean> faultCodeList = null;
    /**
     * 系统项信息列表
     */
    public ArrayList<BasicSystemStatusBean> systemStatusList = null;
    /**
     * 对比后  前后两个  有问题的 数据模块集合
     */
    public DiffReportAdapter errorAdapter;
    /**
     * 对比后 前后两个   无问题的 数据模块集合
     */
    public SystemStatusAdapter normalAdapter;
    public LinearLayout imResultTitleLayout;
    public LinearLayout imMilLayout;
    public LinearLayout imVoltageLayout;
    //******美国样本bi*******//
    public LinearLayout imTitleLayout, errorListLayout, normalListLayout, imListTitleLayout;
    public TextView voltageValueText, imDtcValueText, milValueText, protocolValueText, faultErrCodeNumText, normalCodeNumText;
    //******美国样本bi end*******//

    public List<ReportSnapshot.SnapshotItem> mergedItems = new ArrayList<>();
    /**
     * Placeholder items without entries, one per distinct system title in either report, minus
     * titles that already have fault items.
     */
    public List<ReportSnapshot.SnapshotItem> extraItems = new ArrayList<>();

    /**
     * Separate Gson decodes of the same JSON as olderReportData and newerReportData, so they are
     * distinct objects; parseReportList looks every merged code up in these to set the in-older
     * and in-newer flags.
     */
    public ReportSnapshot olderReportSnapshot;
    public ReportSnapshot newerReportSnapshot;
    /**
     * No method here assigns these; while null the US counters show (0) and the normal list stays
     * hidden.
     */
    public ArrayList<BasicSystemStatusBean> errorSystemStatusList = null;
    public ArrayList<BasicSystemStatusBean> normalSystemStatusList = null;
    /**
     * The merged report built by buildMergedReport from the newer source report; initViews,
     * generateReport, the upload and the save receiver all read and write this one object.
     */
    public ReportData reportData;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView; it receives the outcome
     * of the save request that generateReport sends to ReportIntentService.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                // Closes the progress dialog that saveReport opened.
                DialogUtils.dismissProgressDialog(mContext);
                boolean result = intent.getBooleanExtra("save_result", false);
                Logger.debug("report_dev", "Report 返回结果 " + result);
                // The save button (index 2) comes back whether or not generation succeeded.
                resetBottomRightEnable(2, true);
                if (result) {
                    updatePrintButton();
                    resetBottomRightEnable(1, true);//允许分享
                    ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
                    // The merged report is stored locally only after its PDF exists; an id of -1
                    // leaves reportData's id unchanged.
                    reportId = ReportStorage.save(mContext, reportData);
                    if (reportId != -1L) {
                        reportData.setId(reportId);
                    }
                    Logger.info("msp", reportId + "   CreateREport->reportInfo:" + reportData.toString());
                    // reportSaved is set only here, so voice sharing is refused until a generation
                    // has succeeded.
                    reportSaved = true;
                } else {
                    // On failure share (index 1) is disabled again.
                    resetBottomRightEnable(1, false);
                    ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                }
            }
        }
    };

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public boolean reportSaved = false;

    @Override
    public String getFragmentName() {
        return "";
    }


    /**
     * Runs before each upload attempt and on back; it also blanks the persisted
     * "remote_report_url" preference, so settings must already be set by onActivityCreated.
     */
    public final void resetReportState() {
        remoteReportUrl = "";
        reportId = -1;
        settings.putString("remote_report_url", "");
    }

    @Override
    public void onSaveButtonClick() {
        super.onSaveButtonClick();
        checkStorageAndSave();
    }

    /**
     * Shared by the save button and voice save; when FileUtils.getAvailableSpace reports 50 or
     * less no PDF is attempted and the save button is re-enabled.
     */
    public final void checkStorageAndSave() {
        if (FileUtils.getAvailableSpace() > 50) {
            saveReport(filePath);
        } else {
            resetBottomRightEnable(2, true);
            ToastUtils.showToast(mContext, R.string.txt_less_storage_space);
        }
    }

    public final void saveReport(String path) {

        File file = new File(path);
        // An upload starts before generation whenever the network is up and no URL is held; its
        // result arrives later through a callback, which writes the URL into the PDF if the file
        // exists by then.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (remoteReportUrl.equals("")) {
                uploadReport();
            }
        }
        // An existing PDF is not generated again; a second save only re-enables print and share.
        if (file.exists()) {
            updatePrintButton();
            ToastUtils.showToast(mContext, R.string.diagnose_report_saved_success);
            resetBottomRightEnable(1, true);
            return;
        } else {
            // Save stays disabled while the service works; resultReceiver re-enables it.
            resetBottomRightEnable(2, false);
        }

        // Dismissed by resultReceiver when the service reports back.
        DialogUtils.showProgressDialog(mContext, getString((R.string.save_pdf_report)), true);

        generateReport(path);
    }

    /**
     * Generate PDF
     */
    public void generateReport(String path) {
        // Fills the lists and type 11 for the service and refreshes the title and both time
        // fields, so the PDF carries the time of saving rather than the time of merging.
        reportData.setPdfFileName(path);
        reportData.setFaultCodeBeanList(faultCodeList);
        reportData.setSystemStateBeanList(systemStatusList);
        reportData.setSystemStatusListErr(errorSystemStatusList);
        reportData.setSystemStatusListNormal(normalSystemStatusList);
        reportData.setPdfFileName(path);
        reportData.setType(11);
        reportData.setTitle(mContext.getString(R.string.car_maintenance_comparison_report));
        reportData.setStrTime(DateFormatter.now(DateConstants.TIME_FORMAT));
        reportData.setStrReportTime(DateFormatter.reformat(DateFormatter.now(DateConstants.TIME_FORMAT), DateConstants.REPORT_TIME_FORMAT));
        reportData.setSystemStateBeanList(systemStatusList);
        reportData.setStrPath(DiagnoseConstants.DIAGNOSE_CURRENT_PATH);

        // Resets the shared report manager, then copies customer, service fee, customer history,
        // repair type and remark from preferences into the shared controllers before the service
        // starts.
        DiagnoseReportManager.getInstance().resetReportInfo();
        DiagnoseController.getInstance().setReportCustomer(settings.getString("report_customer_name"));
        DiagnoseController.getInstance().setServiceFee(settings.getString("report_diag_service_fee"));
        DiagnoseReportManager.getInstance().setCustomerHistory(infoHelper.getHistory());
        DiagnoseController.getInstance().setReportRepairType(reportData.getStrRepairType());
        DiagnoseController.getInstance().setReportRemark(settings.getString("car_remark"));
        // Upload the report to the server
        if (AppUtils.isRemoteReportMode(mContext) || GDApplication.isUsTitleMode()) {
            // In these modes uploadReport runs here too; it first clears any held URL and then
            // uploads anew.
            uploadReport();
        }

        // reportData goes to ReportIntentService as an intent extra with the "merge_pdf" type; the
        // result comes back through the "com.renvenix.report.action_result" broadcast.
        if (reportData != null) {
            Intent reportIntent = new Intent(getActivity(), ReportIntentService.class);
            reportIntent.setAction("com.renvenix.report.action_save");
            reportIntent.putExtra("fault_code_report_content", reportData);
            reportIntent.putExtra("reprot_type", "merge_pdf");
            getActivity().startService(reportIntent);
        }
    }

    /**
     * 上传报告到服务器
     */
    public final void uploadReport() {
        //上传之前初始化状态
        resetReportState();
        //若无网络则提示信息
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // Without network nothing is sent and the URL stays empty after the reset above.
            ToastUtils.showToast(mContext, R.string.report_show_upload_fail_network_err);
            return;
        }
        // ReportUploader sends reportData and reports the resulting address through onUploaded.
        ReportUploader uploader = new ReportUploader(getActivity());
        uploader.setReport(reportData);
        uploader.upload(new UploadCallback() {
            @Override
            public void onUploaded(String addr) {
                Log.d("report_dev", "上传报告 服务器地址URL： " + addr);
                remoteReportUrl = addr;
                // A blank address counts as failure; the QR button stays disabled and reportData
                // gets no URL.
                if (remoteReportUrl.trim().equals("")) //上传失败直接退出
                {
                    return;
                }

                // Enables QR share (index 3) once a usable address exists.
                resetBottomRightEnable(3, true);
                reportData.setStrRemoteReportURL(remoteReportUrl);
                //上传成功后，直接将远程地址写入PDF文件；
                File file = new File(filePath);
                // Only a PDF that already exists is rewritten with the URL; before that the URL is
                // held only in reportData.
                if (file.exists()) {
                    ReportHelper.writeRemoteUrl(filePath, remoteReportUrl);
                }
            }
        });
    }

    /**
     * Dispatches the four bottom buttons set up in initViews: 0 delete, 1 share, 2 save, 3 QR
     * share.
     */
    @Override
    public void rightBottomClickEvent(int position, View view) {
        super.rightBottomClickEvent(position, view);
        if (position == 0) {//删除报告
            new ConfirmDialog() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Deletes the PDF, pops this screen off the back stack and broadcasts
                    // "clos_report_show" to any registered receivers.
                    FileUtils.deleteFile(filePath);
                    ReportMergeShowFragment.this.getFragmentManager().popBackStack();
                    Intent intent = new Intent("clos_report_show");
                    ReportMergeShowFragment.this.getActivity().sendBroadcast(intent);
                }
            }.show(getActivity(), R.string.dialog_title_default, R.string.mine_dialog_content_delreport, true);
        } else if (position == 2) {//保存PDF
            onSaveButtonClick();
        } else if (position == 1) {//分享报告
            // In e-mail share mode sharing needs network and a passing serial check; a failed
            // serial check returns without a toast here.
            if (GDApplication.isEmailShareMode()) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(getActivity(), R.string.network);
                    return;
                }

                if (!SerialConstants.isSerialValid(mContext)) {
                    return;
                }
            }
            shareReport(filePath);
        } else if (position == 3) {//二维码分享
            // Does nothing until an upload has produced a URL.
            if (!StringUtils.isEmpty(remoteReportUrl)) {
                ReportQrShare.getInstance().share(remoteReportUrl, getActivity());
            }
        }
    }

    public void shareReport(String filePath) {
        // The check uses the parameter, while the ShareActivity bundle below reads the field; the
        // only caller passes the field.
        if (TextUtils.isEmpty(filePath)) {// 若该车没有报告
            ToastUtils.showToast(mContext, R.string.toast_need_one_report);
            return;
        }

        if (GDApplication.isEmailShareMode()) {
            String user_id = AppUtils.getCurrentUserId(mContext);
            DialogUtils.showProgressDialog(mContext);
            // Uploads the PDF for the current user; both callbacks return early once the fragment
            // is detached, leaving the progress dialog untouched.
            TboxReportUploader uploader = new TboxReportUploader(mContext);
            uploader.upload(user_id, filePath, new ActivateTaskListener() {

                @Override
                public void onFailure(int errorCode) {
                    if (!ReportMergeShowFragment.this.isAdded())
                        return;
                    DialogUtils.dismissProgressDialog(mContext);
                    ToastUtils.showToast(mContext, R.string.tbox_upload_fail);
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    if (!ReportMergeShowFragment.this.isAdded())
                        return;

                    DialogUtils.dismissProgressDialog(mContext);
                    ToastUtils.showToast(mContext, R.string.tbox_upload_success);
                }
            });
        } else {
            // Other modes hand the PDF path and any remote URL to ShareActivity.
            Intent shareIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("FilePath", this.filePath);
            bundle.putString("remoteReportURL", remoteReportUrl);
            shareIntent.putExtras(bundle);
            shareIntent.setClass(getActivity(), ShareActivity.class);
            getActivity().startActivity(shareIntent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key's down event; every other key returns false and is handled
        // elsewhere.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Drops the held URL before leaving.
            resetReportState();

            // After a successful remote send the screen switches straight to fragment 1; otherwise
            // the user confirms first, warned that the report was not uploaded.
            if (remoteSent) {
                getDiagnoseSession().switchFragment(1);
            } else {
                new ConfirmDialog() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        try {
                            ReportMergeShowFragment.this.getDiagnoseSession().switchFragment(1);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }.show(getActivity(), com.launch.core.R.string.dialog_remotediag_handler_title, R.string.report_exit_without_upload, false);
            }
            return true;
        }
        return false;
    }

    /**
     * 打印报告文件
     */
    @Override
    public Object doInBackground(int actionId) throws ServiceException {
        // Stays empty unless a right-to-left copy is made; the deleteFile at the end receives it
        // either way.
        String newfilepath = "";
        // Only request 20013, started by onPrintClick, is handled here; other ids go to the base
        // class.
        if (actionId != 20013) {
            return super.doInBackground(actionId);
        }
        //获取自定义value
        String customValue = "";
        PdfReader reader = null;
        try {
            // Reads the PDF info dictionary; if the file can't be read, customValue stays empty
            // and the original file is printed.
            reader = new PdfReader(filePath);
            HashMap<String, String> info = reader.getInfo();
            customValue = info.containsKey("Subject") ? info.get("Subject") : "";
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int result = 0;
        if (customValue.equalsIgnoreCase(fontLanguage)) {
            // String.replace swaps every ".pdf", so /reports/a.pdf becomes /reports/atmp.pdf.
            newfilepath = filePath.replace(".pdf", "tmp.pdf");

            int[] printStatus = new int[1];

            // The text is pulled out of the PDF and laid out again, so the copy holds plain text
            // in one cell, not the original layout.
            String text = PdfPrintHelper.extractText(mContext, filePath);

            BaseFont bfont = null;
            String FONTPATH = mContext.getResources().getString(R.raw.cour);
            try {
                // IDENTITY_H is iText's horizontal Unicode encoding, needed for glyphs outside a
                // single-byte code page.
                bfont = BaseFont.createFont(FONTPATH, BaseFont.IDENTITY_H, false);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Font writeRtf = new Font(bfont, 10, Font.NORMAL);
            writeRtf.setColor(BaseColor.BLACK);

            Rectangle rect = new Rectangle(PageSize.A4);
            // A4 page with 50-point margins on every side.
            Document doc = new Document(rect, 50.0f, 50.0f, 50.0f, 50.0f);
            try {
                PdfWriter.getInstance(doc, new FileOutputStream(newfilepath));
                // 打开文件

                doc.open();
                // One full-width column with one cell; run direction 3 is iText's right-to-left
                // setting, so lines are set from the right edge.
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100);
                Paragraph paragraph = new Paragraph(text, writeRtf);
                PdfPCell cell = new PdfPCell(paragraph);
                cell.setRunDirection(3);
                table.addCell(cell);
                doc.add(table);

            } catch (DocumentException de) {
                System.err.println(de.getMessage());
            } catch (IOException ioe) {
                System.err.println(ioe.getMessage());
            }
            // Closing writes the copy to disk; the 200 ms pause follows before a printer reads it.
            doc.close();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The system-printer path leaves printStatus at 0, so result is 0 and onSuccess shows
            // no print result for it.
            if (PrinterUtils.usesSystemPrinter(mContext)) {
                PrinterUtils.printWithSystem(mContext, newfilepath);
            } else {
                printStatus[0] = PdfPrintHelper.printPdf(mContext, newfilepath);
            }

            result = printStatus[0];
        } else {
            // Same printer choice, applied to the unchanged file.
            if (PrinterUtils.usesSystemPrinter(mContext)) {
                PrinterUtils.printWithSystem(mContext, filePath);
            } else {
                int[] printStatus = new int[1];
                printStatus[0] = PdfPrintHelper.printPdf(mContext, filePath);
                result = printStatus[0];
            }
        }
        // Removes the temporary copy.
        FileUtils.deleteFile(newfilepath);
        return result;
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        if (!isAdded())
            return;

        // Only the print request is handled here; other ids go to the base class.
        if (requestCode != 20013) {
            super.onSuccess(requestCode, result);
            return;
        }
        messageHandler.obtainMessage(0).sendToTarget();
        DialogUtils.dismissProgressDialog(mContext);
        // A result toast appears only for PdfPrintHelper printing, whose status doInBackground
        // returned.
        if (!PrinterUtils.usesSystemPrinter(mContext)) {
            PrintUtils.showPrintResult(getActivity(), (Integer) result);
        }
        // A status of 4095 shows a print-failure dialog when the stored printer-connected flag is
        // true, and otherwise a prompt to connect a printer.
        if ((Integer) result == 4095) {
            if (PreferenceStore.getInstance(mContext).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false)) {
                new PrintFailureDialog(mContext).show();
            } else {
                ToastUtils.showToast(mContext, com.launch.core.R.string.print_connect_printer);
            }
        }
    }

    @Override
    public void onRemoteReportSent(String sendUrl) {
        // Nothing happens once the fragment is detached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        DialogUtils.dismissProgressDialog(mContext);
        // An empty URL counts as failure only in remote-report mode; outside it the send is
        // treated as successful.
        if (TextUtils.isEmpty(sendUrl) && AppUtils.isRemoteReportMode(mContext)) {
            ToastUtils.showToast(mContext, R.string.report_send_report_fail, Gravity.CENTER);

            return;
        }
        // Lets the back key leave without confirmation from now on.
        remoteSent = true;
        //隐藏远程报告菜单
        RemoteDiagManager.getInstance().release();
        ToastUtils.showToast(mContext, R.string.report_send_report_success, Gravity.CENTER);
        try {
            //1.远程报告发送地址
            ReportItem remoteDiag = getDiagnoseSession().getRemoteDiagInfo();
            //2.创建消息内容
            ChatRoom chatRoom = new ChatRoom(remoteDiag.getOtherUseID(), remoteDiag.getOtherUseName(), ChatConstants.RoomType.single);
            // Builds a single-user chat message to the peer named in the remote-diagnosis info,
            // with the report URL and a localized title in a JSON extra.
            ChatMessage message = chatRoom.createMessage(1);
            message.setContent(getString(R.string.report_tip));
            JSONObject obj = new JSONObject();
            obj.put("url", sendUrl);
            obj.put("title_name", getString(R.string.fragment_title_reprot_remote));
            message.setExtra(obj);
            //发送消息发送给诊断工程师
            ChatManager.getInstance(mContext).sendMessage(message);
        } catch (NullPointerException e) {
            // A missing session or remote info ends up here; the switch to fragment 1 below still
            // runs.
            e.printStackTrace();
            Log.e("XEE", "RemoteReport SendMessage is NullPointerException!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDiagnoseSession().switchFragment(1);
        return;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // settings must be set before resetReportState or generateReport run.
        settings = PreferenceStore.getInstance(mContext);
        infoHelper = new CustomerNameHistory(mContext);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String valueFlag = bundle.getString("Flag");
            // Only the "ReportMerge" flag triggers parsing; initViews below reads reportData, so
            // it depends on this having built it.
            if (valueFlag != null && valueFlag.equalsIgnoreCase("ReportMerge")) {
                parseReportList();
            }
        }
        initViews();
        // Scaled after a 500 ms post; for example 50 percent gives 50 × 1.2 / 100 = 0.6.
        if (getWindowPercent() < 100) {
            mContentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    float scale = 1;
                    if (getWindowPercent() != 100) {
                        scale = (float) getWindowPercent() * 1.2f / 100;
                    }
                    AppUtils.scaleView(mContentView, scale);

                }
            }, 500);
        }

        if (isBottomMenuHidden()) {
            setBottomMenuVisibility(false);
        }

        // Registered on mContext and unregistered in onDestroyView.
        registerResultReceiver();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        layoutInflater = LayoutInflater.from(getActivity());
        // callback is set only for DiagnoseActivity hosts; initViews disables the Home and exit
        // buttons while it stays null.
        if (activity instanceof DiagnoseActivity) {
            try {
                callback = (DiagnoseSession) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement FragmentCallback.OnMenuOnClickListener");
            }
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The US report style uses its own layout, which holds the readiness and counter views
        // looked up later in initViews.
        int layout = GDApplication.isUsReportStyle() ? R.layout.fragment_report_show_new : R.layout.fragment_mergereportshow;
        View view = inflater.inflate(layout, container, false);
        return view;
    }

    public final void initViews() {
        // Without a DiagnoseActivity host, Home and exit are disabled; onDestroyView turns the
        // buttons back on through DiagnoseButtonUtils.
        if (callback == null) {
            DiagnoseButtonUtils.setButtonsEnabled(mContext, false);//屏蔽Home按钮, 屏蔽显示断开按钮
            resetRightEnable(HOME_BUTTON, false);
            resetRightEnable(EXIT_BUTTON, false);
        }
        logoImage = (ImageView) mContentView.findViewById(R.id.iv_x431_logo);
        // The logo shows only for report styles 0 and 2.
        if (AppUtils.getReportStyle(mContext) == 0 || AppUtils.getReportStyle(mContext) == 2) {
            logoImage.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.GONE);
        }

        // Most views are found through the activity rather than mContentView, so these ids must
        // resolve in the activity's view hierarchy.
        reportTypeImage = (ImageView) getActivity().findViewById(R.id.image_report_type);
        titleLayout = (LinearLayout) getActivity().findViewById(R.id.ll_report_title);
        area1Layout = (LinearLayout) getActivity().findViewById(R.id.layout_area1);
        area2Layout = (LinearLayout) getActivity().findViewById(R.id.layout_area2);
        area3Layout = (LinearLayout) getActivity().findViewById(R.id.layout_area3);
        line1Layout = (LinearLayout) getActivity().findViewById(R.id.ll_report_line1);
        line2LeftImage = (ImageView) getActivity().findViewById(R.id.iv_report_line2_left);
        line2RightImage = (ImageView) getActivity().findViewById(R.id.iv_report_line2_right);
        line3Layout = (LinearLayout) getActivity().findViewById(R.id.ll_report_line3);
        inspectionResultText = (TextView) getActivity().findViewById(R.id.report_inspection_result);
        diagnoseResultLayout = (LinearLayout) getActivity().findViewById(R.id.ll_diagnose_result);
        reportScrollView = (ScrollView) getActivity().findViewById(R.id.sv_report);
        line4Layout = (LinearLayout) getActivity().findViewById(R.id.ll_report_line4);

        notesLayout = (LinearLayout) getActivity().findViewById(R.id.ll_report_notes);
        symptomsLayout = (LinearLayout) getActivity().findViewById(R.id.ll_report_symptoms);
        symptomsItemContainer = (LinearLayout) getActivity().findViewById(R.id.ll_symptoms_item_container);
        titleWrapLayout = (LinearLayout) getActivity().findViewById(R.id.ll_report_title_wrap);
        // Car info lives in a separately inflated view, added to area2Layout below, so its text
        // views are looked up in that view.
        carInfoView = AppUtils.isAidStyle(mContext) || AppUtils.isAidProviderStyle(mContext) ? layoutInflater.inflate(R.layout.view_car_info_aid_reportmerge, null) : layoutInflater.inflate(R.layout.view_car_info_reportmerge, null);
        carNumberText = (TextView) carInfoView.findViewById(R.id.tv_report_carnumber);
        carBrandText = (TextView) carInfoView.findViewById(R.id.tv_report_carbrand);
        carYearText = (TextView) carInfoView.findViewById(R.id.tv_report_caryear);
        carTypeText = (TextView) carInfoView.findViewById(R.id.tv_report_cartype);
        carVinText = (TextView) carInfoView.findViewById(R.id.tv_report_carvin);
        odoText = (TextView) carInfoView.findViewById(R.id.tv_report_odo);

        engineSizeText = (TextView) carInfoView.findViewById(R.id.tv_report_engine_size);

        sealLayout = (LinearLayout) carInfoView.findViewById(R.id.ll_carinfo_report_seal);


        subtitleLayout = (LinearLayout) getActivity().findViewById(R.id.report_subtitle);
        contentLayout = (LinearLayout) getActivity().findViewById(R.id.linear_content);
        titleText = (TextView) getActivity().findViewById(R.id.tv_report_title);
        titleTableTypeText = (TextView) getActivity().findViewById(R.id.tv_report_title_table_type);
        if (AppUtils.isAidStyle(mContext) || AppUtils.isAidProviderStyle(mContext)) {
            logoImage.setImageResource(R.drawable.report_aid);
            logoImage.setPadding(55, 0, 0, 0);
            reportTypeImage.setImageResource(R.drawable.report_aid_provider);
        }

        //设置标题
        titleText.setText(mContext.getString(R.string.car_maintenance_comparison_report));
        titleTableTypeText.setText(reportData.getTitle());
        // The seal is hidden for styles 1, 2, 4, 5 and 9.
        if (AppUtils.getReportStyle(mContext) == 2 || AppUtils.getReportStyle(mContext) == 1 || AppUtils.getReportStyle(mContext) == 4 || AppUtils.getReportStyle(mContext) == 5 || AppUtils.getReportStyle(mContext) == 9) {
            sealLayout.setVisibility(View.GONE);
        }
        area2Layout.addView(carInfoView);


        // The subtitle is hidden for styles 1, 3, 4, 5 and 9, or when the app hides it; the
        // content area then gets a white background.
        if (AppUtils.getReportStyle(mContext) == 1 || AppUtils.getReportStyle(mContext) == 4 || AppUtils.getReportStyle(mContext) == 5 || AppUtils.getReportStyle(mContext) == 9 || AppUtils.getReportStyle(mContext) == 3 || GDApplication.hidesReportSubtitle()) {
            subtitleLayout.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(Color.WHITE);
        }

        if (AppUtils.showsRedReportLogo(mContext)) {
            ((ImageView) getActivity().findViewById(R.id.red_report_logo)).setVisibility(View.VISIBLE);
            if (GDApplication.useAlternateReportLogo()) {
                ((ImageView) getActivity().findViewById(R.id.red_report_logo)).setImageResource(R.drawable.audatexnew_report_logo);
            }
        }
        // The symptom style swaps the title bars and result area for notes and symptoms, and binds
        // engine size and test time from reportData.
        if (AppUtils.isSymptomReportStyle(mContext)) {
            titleLayout.setVisibility(View.GONE);
            line1Layout.setVisibility(View.GONE);
            line3Layout.setVisibility(View.GONE);
            subtitleLayout.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(Color.WHITE);
            inspectionResultText.setVisibility(View.GONE);
            diagnoseResultLayout.setVisibility(View.GONE);
            notesLayout.setVisibility(View.VISIBLE);
            symptomsLayout.setVisibility(View.VISIBLE);
            titleWrapLayout.setVisibility(View.VISIBLE);
            this.line2LeftImage.setVisibility(View.GONE);
            this.line2RightImage.setVisibility(View.GONE);
            engineSizeText = (TextView) carInfoView.findViewById(R.id.tv_report_engine_size);
            testTimeText = (TextView) carInfoView.findViewById(R.id.tv_report_test_time);
            systemNumbersText = (TextView) carInfoView.findViewById(R.id.tv_report_system_numbers);
            reportScrollView.setBackgroundColor(Color.WHITE);

            if (systemStatusList != null) {
                int faultCodeCount = 0;
                for (BasicSystemStatusBean systemStatusBean : systemStatusList) {
                    faultCodeCount += systemStatusBean.getSystemFaultCodeBean().size();

                }
            } else {
                systemNumbersText.setVisibility(View.GONE);
            }

            ReportFieldUtils.bindField(engineSizeText, getString(R.string.report_engine_size), reportData.getStrEngineSize(), true);
            ReportFieldUtils.bindField(testTimeText, getString(R.string.report_diagnose_time), reportData.getStrReportTime(), false);

        }
        // line1Layout is hidden in every style, not only in the symptom style.
        line1Layout.setVisibility(View.GONE);

        //照会番号
        if (AppUtils.showsCertificateNumber(mContext)) {
            // The certificate text is parsed from the stored "licensePlateNumberDiagnew"
            // preference and shown as HTML only when both the view and the parsed value exist.
            jpCertificateText = (TextView) carInfoView.findViewById(R.id.tv_report_jpcertificate);
            String licensePlateNumber = PreferenceStore.getInstance(getActivity()).getString("licensePlateNumberDiagnew");
            if (jpCertificateText != null && !TextUtils.isEmpty(licensePlateNumber)) {
                LicensePlateParser parser = new LicensePlateParser();
                parser.fillDataFromFile(licensePlateNumber);
                String certificate_number = parser.toStringWithoutlicensePlate(mContext);
                if (!TextUtils.isEmpty(certificate_number)) {
                    jpCertificateText.setVisibility(View.VISIBLE);
                    jpCertificateText.setText(Html.fromHtml(certificate_number));
                }
            }
        }

        //设置报告车辆信息
        ReportFieldUtils.bindField(carNumberText, getString(R.string.diagnose_report_plate_number), reportData.getDiagnoseReportPlatenumber(), true);
        TextView brandtextView;
        // In make-first layout the three views show make, model and year, and engine size is
        // hidden; otherwise the labels shift so the same views show year, make and model, and view
        // names no longer match their content.
        if (AppUtils.isMakeFirstLayout(mContext)) {
            if (AppUtils.isSymptomReportStyle(mContext)) {
                ReportFieldUtils.bindVehicleInfo(carBrandText, reportData, AppUtils.isBrandHidden(mContext));
            } else {
                ReportFieldUtils.bindCustomField(carBrandText, getString(R.string.Historical_records_make_txt), reportData.getStrcarType(), false, reportData.getMakeType() == 1);
            }
            ReportFieldUtils.bindCustomField(carTypeText, getString(R.string.Historical_records_model_txt), reportData.getStrCarMode(), true, reportData.getModelType() == 1);
            ReportFieldUtils.bindCustomField(carYearText, getString(R.string.Historical_records_year_txt), reportData.getStrCarYear(), true, reportData.getYearType() == 1);
            ReportFieldUtils.bindField(carVinText, getString(R.string.Historical_records_vin_txt), reportData.getStrCarVin(), true);
            brandtextView = engineSizeText;
            brandtextView.setVisibility(View.GONE);
        } else {
            if (AppUtils.isSymptomReportStyle(mContext)) {
                ReportFieldUtils.bindVehicleInfo(carBrandText, reportData, AppUtils.isBrandHidden(mContext));

            } else {
                ReportFieldUtils.bindCustomField(carBrandText, getString(R.string.Historical_records_year_txt), reportData.getStrCarYear(), true, reportData.getYearType() == 1);
            }
            ReportFieldUtils.bindCustomField(carTypeText, getString(R.string.Historical_records_make_txt), reportData.getStrcarType(), false, reportData.getMakeType() == 1);
            ReportFieldUtils.bindCustomField(carYearText, getString(R.string.Historical_records_model_txt), reportData.getStrCarMode(), true, reportData.getModelType() == 1);
            ReportFieldUtils.bindField(carVinText, getString(R.string.Historical_records_vin_txt), reportData.getStrCarVin(), true);
            ReportFieldUtils.bindField(engineSizeText, getString(R.string.report_engine_size), reportData.getStrEngineSize(), true);
            //隐藏品牌时不显示品牌和年款
            if (AppUtils.isBrandHidden(mContext)) {
                carBrandText.setVisibility(View.GONE);
                brandtextView = carTypeText;
                brandtextView.setVisibility(View.GONE);
            }
        }
        ReportFieldUtils.bindCustomField(odoText, getString(R.string.Historical_records_mileage_txt), reportData.getStrODO(), true, reportData.getMileageType() == 1);


        normalCodeTipText = (TextView) getActivity().findViewById(R.id.tv_normal_code_tip);
        errorListView = (NoScrollerListView) getActivity().findViewById(R.id.listview_error);
        normalListView = (NoScrollerListView) getActivity().findViewById(R.id.listview_normal);
        contentsListView = (NoScrollerListView) getActivity().findViewById(R.id.lv_contents_table_area);

        // The contents table needs status data, the contents-table or symptom style, and a type
        // other than 3; line4 shows only outside the symptom style.
        if (systemStatusList != null && (AppUtils.showsContentsTable(mContext) || AppUtils.isSymptomReportStyle(mContext)) && reportType != 3) {
            area3Layout.setVisibility(View.VISIBLE);
            if (!AppUtils.isSymptomReportStyle(mContext)) {
                line4Layout.setVisibility(View.VISIBLE);
            }

            contentsAdapter = new ErrorStatusAdapter(getActivity(), systemStatusList);
            contentsListView.setAdapter(contentsAdapter);

        }

        if (mergedItems != null && mergedItems.isEmpty() == false) {
            // Sorted by SnapshotItem's natural order, then blank-title items are removed back to
            // front so indices stay valid; parseReportList has already serialized the merged JSON,
            // so this shapes only the on-screen list.
            Collections.sort(mergedItems);
            for (int i = mergedItems.size() - 1; i >= 0; i--) {
                if (mergedItems.get(i).getTitle().trim().equals("")) {
                    mergedItems.remove(i);
                }
            }
            errorAdapter = new DiffReportAdapter(getActivity(), mergedItems, 1, olderReportSnapshot, newerReportSnapshot);
            errorListView.setAdapter(errorAdapter);
        } else {
            errorListView.setVisibility(View.GONE);
        }

        // The normal list and its tip show only when normal items exist.
        if (normalSystemStatusList != null && !normalSystemStatusList.isEmpty()) {
            normalListView.setVisibility(View.VISIBLE);
            normalCodeTipText.setVisibility(View.VISIBLE);
            normalAdapter = new SystemStatusAdapter(getActivity(), normalSystemStatusList, 2);
            normalListView.setAdapter(normalAdapter);
        } else {
            normalListView.setVisibility(View.GONE);
            normalCodeTipText.setVisibility(View.GONE);
        }
        //******美国样本bi*******//
        if (GDApplication.isUsReportStyle()) {
            sealLayout.setVisibility(View.GONE);
            imResultTitleLayout = (LinearLayout) getActivity().findViewById(R.id.ll_im_result_title);
            imMilLayout = (LinearLayout) getActivity().findViewById(R.id.ll_im_mil_item);
            imVoltageLayout = (LinearLayout) getActivity().findViewById(R.id.ll_im_voltage_item);
            imTitleLayout = (LinearLayout) getActivity().findViewById(R.id.ll_im_title);
            errorListLayout = (LinearLayout) getActivity().findViewById(R.id.ll_list_err);
            normalListLayout = (LinearLayout) getActivity().findViewById(R.id.ll_list_normal);
            imListTitleLayout = (LinearLayout) getActivity().findViewById(R.id.ll_im_list_title);
            faultErrCodeNumText = (TextView) getActivity().findViewById(R.id.tv_fault_err_code_num);
            normalCodeNumText = (TextView) getActivity().findViewById(R.id.tv_normal_code_num);
            imDtcValueText = (TextView) getActivity().findViewById(R.id.tv_im_dtc_value);
            milValueText = (TextView) getActivity().findViewById(R.id.tv_mil_value);
            voltageValueText = (TextView) getActivity().findViewById(R.id.tv_voltage_value);
            protocolValueText = (TextView) getActivity().findViewById(R.id.tv_protocol_value);
            reportTitleImage = (ImageView) getActivity().findViewById(R.id.iv_report_title);
            usReportTitleLayout = (LinearLayout) getActivity().findViewById(R.id.ll_us_report_title);
            if (GDApplication.isUsTitleMode()) {
                titleText.setVisibility(View.GONE);
                usReportTitleLayout.setVisibility(View.VISIBLE);
            }

            // For example three items give "(3)"; a null or empty list gives "(0)".
            if (normalSystemStatusList != null && !normalSystemStatusList.isEmpty()) {
                normalCodeNumText.setText("(" + normalSystemStatusList.size() + ")");
            } else {
                normalCodeNumText.setText("(0)");
            }
            if (errorSystemStatusList != null && !errorSystemStatusList.isEmpty()) {
                faultErrCodeNumText.setText("(" + errorSystemStatusList.size() + ")");
            } else {
                faultErrCodeNumText.setText("(0)");
            }

            logoImage.setVisibility(View.GONE);
            normalCodeTipText.setVisibility(View.GONE);

            // Type 3 switches to the readiness layout; the loop matches four localized system
            // names to the DTC, MIL, voltage and protocol fields, and shows the MIL and voltage
            // rows only when their names are found.
            if (reportType == 3) {
                if (GDApplication.isUsReportStyle()) {
                    reportTitleImage.setBackground(mContext.getResources().getDrawable(R.drawable.im_readiness_report));
                }
                imTitleLayout.setVisibility(View.VISIBLE);
                errorListLayout.setVisibility(View.GONE);
                normalListLayout.setVisibility(View.GONE);
                imListTitleLayout.setVisibility(View.VISIBLE);
                imResultTitleLayout.setVisibility(View.VISIBLE);
                if (systemStatusList.size() != 0 && systemStatusList != null) {
                    for (int i = 0; i < systemStatusList.size(); i++) {
                        if (systemStatusList.get(i).getSystemName().equals(getString(R.string.im_rediness_Title_1))) {
                            imDtcValueText.setText(systemStatusList.get(i).getSystemType());
                        } else if (systemStatusList.get(i).getSystemName().equals(getString(R.string.im_rediness_Title_2))) {
                            imMilLayout.setVisibility(View.VISIBLE);
                            milValueText.setText(systemStatusList.get(i).getSystemType());
                        } else if (systemStatusList.get(i).getSystemName().equals(getString(R.string.im_rediness_Title_18))) {
                            imVoltageLayout.setVisibility(View.VISIBLE);
                            voltageValueText.setText(systemStatusList.get(i).getSystemType());
                        } else if (systemStatusList.get(i).getSystemName().equals(getString(R.string.im_rediness_Title_19))) {
                            protocolValueText.setText(systemStatusList.get(i).getSystemType());
                        }
                    }
                }

            }
        }
        // Buttons 0 to 3 are delete, share, print/save and QR share; delete is hidden, share and
        // QR stay disabled until a save or upload succeeds, and print stays disabled until
        // updatePrintButton runs.
        initBottomView(new String[0], R.string.btn_del, R.string.btn_share, R.string.print_save_txt, R.string.report_qr_code_share);
        if (GDApplication.isEmailShareMode()) {
            resetBottomRightViewTextByStrId(getString(R.string.btn_share), getString(R.string.button_share_by_email));
        }
        resetRightEnable(PRINT_BUTTON, false);

        resetBottomRightVisibility(0, false);
        resetBottomRightEnable(1, false);
        resetBottomRightEnable(3, false);

        // For a directory /r, a localized name Merge and VIN V1 the path is
        // /r/Merge_V1_<stamp>.pdf, with the stamp in FILE_NAME_FORMAT, so each run of initViews
        // makes a new name.
        SimpleDateFormat sFormat = new SimpleDateFormat(DateConstants.FILE_NAME_FORMAT);
        String date = sFormat.format(new Date(Long.parseLong(String.valueOf(System.currentTimeMillis()))));
        String path = PathUtils.getReportDir();
        filePath = path + "/" + getResources().getString(R.string.report_consolidation) + "_" + reportData.getStrCarVin() + "_" + date + ".pdf";
        applyContentBackground();

        // In this mode, on the named fragment, the top-right menu gets home and exit-diagnosis
        // icons.
        if (GDApplication.isSyteVex() && DiagnoseController.getInstance().isCurrentFragment("SYTEVEX_DIAG")) {
            resetTitleRightMenu(R.drawable.select_right_top_btn_home, R.drawable.select_right_top_btn_exit_diag);
        }

    }

    public final void applyContentBackground() {
        // Runs last in initViews, so a custom background replaces the white set for some styles.
        if (BackgroundUtils.hasCustomBackground()) {
            contentLayout.setBackground(BackgroundUtils.getBackground(mContext));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        v.getId();
    }

    @Override
    public void onDestroyView() {
        DiagnoseButtonUtils.setButtonsEnabled(mContext, true);//恢复Home和断开按钮
        DiagnoseConstants.FAULTCODE_REFRESH = true;
        DiagnoseConstants.SPECIAFUNCTIONCODE_REFRESH = true;

        // Android throws when a receiver that isn't registered is unregistered; the catch absorbs
        // that.
        try {// 防止在未注册时出错
            getActivity().unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.toString();
        }
        super.onDestroyView();
        // Detaches the upload and menu listeners from the host activity.
        if (callback != null) {
            callback.setUploadListener(null);
            callback.setMenuClickListener(null);
        }
    }

    /**
     * 配置改变时
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Print is enabled again after a configuration change only if the PDF exists.
        if (new File(filePath).exists()) {
            updatePrintButton();
        }
    }

    @Override
    public void onMultiWindowChange(int percent, int scale) {
        super.onMultiWindowChange(percent, scale);
        float scales = 1;
        // Same rule as onActivityCreated: 100 percent keeps 1, and 75 gives 0.9.
        if (percent != 100) {
            scales = (float) percent * 1.2f / 100;
        }
        AppUtils.scaleView(mContentView, scales);
    }

    public final void updatePrintButton() {
        // Enables print except in restricted mode or remote diagnosis; this method never disables
        // it.
        if (!(DiagnoseController.getInstance().isCurrentFragment(
                DiagnoseReportManager.RESTRICTED_MODE)
                // 如果是远程诊断时不支持打印
                || DiagnoseController.getInstance().isCurrentFragment(
                "RemoteDiag"))) {
            resetRightEnable(PRINT_BUTTON, true);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Only the print request is handled here; it closes the progress dialog and shows the
        // failure toast.
        if (requestCode != 20013) {
            super.onFailure(requestCode, errorCode, result);
            return;
        }
        messageHandler.obtainMessage(0).sendToTarget();
        DialogUtils.dismissProgressDialog(mContext);
        ToastUtils.showToast(getActivity(), R.string.print_error_fail);
    }

    @Override
    public void onPrintClick() {
        // Printing needs the PDF written by the save flow; request(20013, false) leads to
        // doInBackground, onSuccess and onFailure for that id in this class.
        if (filePath == null || !new File(filePath).exists()) {
            ToastUtils.showToast(mContext, R.string.report_file_unexists);
            return;
        }
        DialogUtils.showProgressDialog(mContext, getString(R.string.printing_progress));
        request(20013, false);
    }

    public final void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvenix.report.action_result");
        // Pairs with the unregister call in onDestroyView.
        mContext.registerReceiver(resultReceiver, filter);
    }

    /**
     * 解析多个报告文件
     */
    public final void parseReportList() {
        // Marks the merged type; reportList comes from the activity intent's "reportList" extra.
        reportType = 11;

        //报告合并
        reportList = (List<ReportData>) getActivity().getIntent().getSerializableExtra("reportList");
        // Only exactly two reports are merged; with any other count reportData, the snapshots and
        // mergedItems stay unset.
        if (reportList.size() == 2) {
            // The report with the later parsed time counts as newer, and on a tie index 0 does;
            // the newer source report is the base passed to buildMergedReport.
            if (DateFormatter.parse(reportList.get(0).getStrTime()) >= DateFormatter.parse(reportList.get(1).getStrTime())) {

                olderReportData = new Gson().fromJson(reportList.get(1).getDataStrJson(), ReportSnapshot.class);
                newerReportData = new Gson().fromJson(reportList.get(0).getDataStrJson(), ReportSnapshot.class);
                olderReportSnapshot = new Gson().fromJson(reportList.get(1).getDataStrJson(), ReportSnapshot.class);
                newerReportSnapshot = new Gson().fromJson(reportList.get(0).getDataStrJson(), ReportSnapshot.class);
                reportData = buildMergedReport(reportList.get(0));

            } else {
                olderReportData = new Gson().fromJson(reportList.get(0).getDataStrJson(), ReportSnapshot.class);
                newerReportData = new Gson().fromJson(reportList.get(1).getDataStrJson(), ReportSnapshot.class);
                olderReportSnapshot = new Gson().fromJson(reportList.get(0).getDataStrJson(), ReportSnapshot.class);
                newerReportSnapshot = new Gson().fromJson(reportList.get(1).getDataStrJson(), ReportSnapshot.class);
                reportData = buildMergedReport(reportList.get(1));

            }
            // If either JSON decodes to null, the method returns with reportData built but no
            // items merged.
            if (olderReportData == null || newerReportData == null) {
                return;
            }
            //筛选两份报告的故障码内容

            List<ReportSnapshot.SnapshotItem> items1 = ReportDataUtils.filterItems(olderReportData.getItems(), ReportDataUtils.FAULT_FILTER);
            // items1 and items2 hold the older and newer items kept by FAULT_FILTER; errorItems1
            // and errorItems2 hold those kept by SYSTEM_FILTER.
            List<ReportSnapshot.SnapshotItem> items2 = ReportDataUtils.filterItems(newerReportData.getItems(), ReportDataUtils.FAULT_FILTER);
            List<ReportSnapshot.SnapshotItem> errorItems1 = ReportDataUtils.filterItems(olderReportData.getItems(), ReportDataUtils.SYSTEM_FILTER);
            List<ReportSnapshot.SnapshotItem> errorItems2 = ReportDataUtils.filterItems(newerReportData.getItems(), ReportDataUtils.SYSTEM_FILTER);

            // For each pair of same-named items, every newer entry whose code occurs in the older
            // item is removed; k1 runs backwards so a removal doesn't shift entries not yet
            // visited. For example, older P1, P2 and newer P2, P3 leave the newer item with only
            // P3.
            for (int i = 0; i < items1.size(); i++) {
                for (int j = 0; j < items2.size(); j++) {
                    if (items1.get(i).getName().equals(items2.get(j).getName())) {
                        for (int k = 0; k < items1.get(i).getEntries().size(); k++) {
                            for (int k1 = items2.get(j).getEntries().size() - 1; k1 >= 0; k1--) {
                                if (items1.get(i).getEntries().get(k).getCode().equals(items2.get(j).getEntries().get(k1).getCode())) {
                                    items2.get(j).getEntries().remove(k1);//去除重合部分
                                }
                            }
                        }
                    }
                }

            }
            // The older items and the trimmed newer items are joined; a newer item whose codes all
            // matched now has no entries and is dropped below.
            items1.addAll(items2);
            //去除重合对比后  子项为0的item
            for (int i = items1.size() - 1; i >= 0; i--) {
                if (items1.get(i).getEntries().size() == 0) {
                    items1.remove(i);
                }
            }

            mergedItems.addAll(items1);


            /**
             * 任意一方去除错误码后剩余的item。
             */
            Map<String, String> extraDic = new HashMap<String, String>();
            // Keyed by title, so a title present in both reports gives one placeholder; the newer
            // report's name wins because it is put last.
            for (int i = 0; i < errorItems1.size(); i++) {
                extraDic.put(errorItems1.get(i).getTitle(), errorItems1.get(i).getName());
            }
            for (int i = 0; i < errorItems2.size(); i++) {
                extraDic.put(errorItems2.get(i).getTitle(), errorItems2.get(i).getName());
            }

            Set<String> errorTitles = extraDic.keySet();
            for (String errorTitle : errorTitles) {
                String placeHolder = extraDic.get(errorTitle);
                ReportSnapshot.SnapshotItem item = new ReportSnapshot.SnapshotItem();
                item.setEntries(new ArrayList<>());
                item.setTitle(errorTitle);
                item.setName(placeHolder);
                item.setRemark("");
                extraItems.add(item);
            }
            // Placeholders whose title already belongs to a fault item are removed so that a
            // system is not listed twice.
            for (int i = 0; i < items1.size(); i++) {
                for (int j = 0; j < extraItems.size(); j++) {
                    if (items1.get(i).getTitle().equals(extraItems.get(j).getTitle())) {
                        extraItems.remove(j);//去除组名跟有错误项重合部分
                    }
                }
            }
            mergedItems.addAll(extraItems);
            List<MergedReportItem> mergedReportItems = new ArrayList<MergedReportItem>();
            // Each merged code is searched by code across all items of both separate snapshots,
            // whichever item holds it; for example P1 gives older 1 and newer 0, P2 gives 1 and 1,
            // P3 gives 0 and 1. Placeholders have no entries and get empty details.
            for (int i = 0; i < mergedItems.size(); i++) {
                MergedReportItem item = new MergedReportItem();
                item.setName(mergedItems.get(i).getName());
                item.setTitle(mergedItems.get(i).getTitle());
                item.setRemark(mergedItems.get(i).getRemark());
                List<MergedReportItem.Detail> details = new ArrayList<>();
                for (int j = 0; j < mergedItems.get(i).getEntries().size(); j++) {
                    MergedReportItem.Detail detail = new MergedReportItem.Detail();
                    detail.setDescription(mergedItems.get(i).getEntries().get(j).getDescription());
                    detail.setCode(mergedItems.get(i).getEntries().get(j).getCode());
                    detail.setInOlderReport(0);
                    detail.setInNewerReport(0);
                    for (int k = 0; k < olderReportSnapshot.getItems().size(); k++) {
                        for (int k1 = 0; k1 < olderReportSnapshot.getItems().get(k).getEntries().size(); k1++) {
                            if (mergedItems.get(i).getEntries().get(j).getCode().equals(olderReportSnapshot.getItems().get(k).getEntries().get(k1).getCode())) {
                                detail.setInOlderReport(1);//出现在较早的报告中
                            }
                        }
                    }
                    for (int k = 0; k < newerReportSnapshot.getItems().size(); k++) {
                        for (int k1 = 0; k1 < newerReportSnapshot.getItems().get(k).getEntries().size(); k1++) {
                            if (mergedItems.get(i).getEntries().get(j).getCode().equals(newerReportSnapshot.getItems().get(k).getEntries().get(k1).getCode())) {
                                detail.setInNewerReport(1);//出现在较新的报告中
                            }
                        }
                    }
                    details.add(detail);
                }
                item.setDetails(details);
                mergedReportItems.add(item);
            }
            // The merged list is stored as JSON on reportData and reaches the PDF service with it.
            String strjson = new Gson().toJson(mergedReportItems);
            reportData.setStrMergedJson(strjson);
            Logger.debug("report_dev", "json数据：" + strjson);
            Logger.debug("report_dev", "2 " + mergedItems.size());

        }
    }

    public ReportData buildMergedReport(ReportData report) {
        // Creates a fresh report of type and repair type 11; tester, customer, serial, VIN,
        // mileage, model and year come from the given source report, and shop details come from
        // AppUtils.getShopInfo.
        ReportData reportData = new ReportData();
        reportData.setType(11);//报告合并设置独立的类型值11
        reportData.setRepairType(11);
        reportData.setStrTester(report.getStrTester());
        reportData.setStrCustomer(report.getStrCustomer());
        reportData.setTitle(mContext.getString(R.string.car_maintenance_comparison_report));

        ShopInfo shopInfo = AppUtils.getShopInfo();

        reportData.setReportLogoPath(shopInfo.getShopPhoto());
        reportData.setStrShopName(shopInfo.getCompany_fullname());

        StringBuilder address = new StringBuilder();
        if (AppUtils.isChineseAddressFormat() && !AppUtils.isAddressLineStyle(mContext) && !GDApplication.isOverseasVersion() && !AppUtils.isSymptomReportStyle(mContext)) {
            address.append(shopInfo.getProvince());
            address.append(shopInfo.getCity());
            address.append(shopInfo.getDistrict());
            address.append(shopInfo.getCompany_address());
            reportData.setStrProvince(shopInfo.getProvince());
        } else {
            if (!TextUtils.isEmpty(shopInfo.getAddressline1())) {
                address.append(shopInfo.getAddressline1()).append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getAddressline2())) {
                address.append(shopInfo.getAddressline2()).append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getCity())) {
                address.append(shopInfo.getCity()).append(" ");
            }
            if (!TextUtils.isEmpty(shopInfo.getAddressProvince())) {
                address.append(shopInfo.getAddressProvince());
            }
            reportData.setStrProvince(shopInfo.getAddressProvince());
        }

        reportData.setStrAddr(address.toString());
        reportData.setStrZipCode(shopInfo.getZipcode());
        reportData.setStrEmail(shopInfo.getEmail());
        reportData.setStrFax(shopInfo.getFax());
        reportData.setStrPhone(shopInfo.getTelephone());
        reportData.setStrAddressLine1(shopInfo.getAddressline1());
        reportData.setStrAddressLine2(shopInfo.getAddressline2());
        reportData.setStrCity(shopInfo.getCity());
        // Both time fields are set again in generateReport at save time.
        reportData.setStrTime(DateFormatter.now(DateConstants.TIME_FORMAT));

        reportData.setStrReportTime(DateFormatter.reformat(DateFormatter.now(DateConstants.TIME_FORMAT), DateConstants.REPORT_TIME_FORMAT));
        reportData.setStrSerialNo(report.getStrSerialNo());
        reportData.setDiagnoseReportPlatenumber(StringUtils.isEmpty("") ? DiagnoseConstants.LICENSEPLATE : "");
        reportData.setStrCarVin(report.getStrCarVin());
        reportData.setStrODO(report.getStrODO());
        reportData.setStrcarType(StringUtils.isEmpty("") ? DiagnoseInfo.getInstance().getMake() : "");
        reportData.setStrCarMode(report.getStrCarMode());
        reportData.setStrCarYear(report.getStrCarYear());
        // Engine size and the make, model, year and mileage type flags come from the current
        // global diagnosis state, not from the source report.
        reportData.setStrEngineSize(DiagnoseConstants.RECORD_DISPLACEMENT);
        reportData.setMakeType(DiagnoseInfo.getInstance().getMakeType());
        reportData.setModelType(DiagnoseInfo.getInstance().getModelType());
        reportData.setYearType(DiagnoseInfo.getInstance().getYearType());
        reportData.setMileageType(DiagnoseInfo.getInstance().getMileageType());

        return reportData;
    }

    @Override
    public void speechSaveReport() {
        // Voice save goes through the same storage check as the save button.
        checkStorageAndSave();
    }

    @Override
    public boolean speechShareReport() {
        // Routes through share button 1 so the same mode checks apply; false tells the voice
        // caller that no successful generation has set reportSaved yet.
        if (reportSaved) { // pdf生成后才能分享
            rightBottomClickEvent(1, null);
            return true;
        } else {
            return false;
        }
    }
}
