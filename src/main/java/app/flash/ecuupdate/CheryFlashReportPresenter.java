/*
 * Bridges a device flashing session between the command channel held in downloadTask and an
 * FcaEcuClient network client. Each request method shows a progress dialog and forwards its
 * parameter to the client. Each callback from the client does three things: it dismisses the
 * dialog, records the step outcome on ProcessRegistry.currentSerialNo, and answers downloadTask
 * with command "82", either empty or carrying a length-prefixed payload. The main chain runs
 * startFlashReport → onXmlAddressResult → onDownloadFinished, and onEcuInfoResult →
 * onUploadEcuInfoResult → onSoftUpdateTaskResult. Along the way it shares softUpdateTasks,
 * ecuTaskMap, ecuInfoJson and the inherited message, progress, status and hint fields. Offline
 * report saving needs registerResultReceiver before saveOfflinePdf, and the receiver unregisters
 * itself once the matching report result arrives.
 */
package app.flash.ecuupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;

import app.diag.vehicle.service.report.ReportService;
import app.core.module.vds.cdms.DetailCache;
import app.vds.cdms.DetailItem;
import app.vds.cdms.ErpUtils;
import app.util.AppUtils;
import app.core.common.util.Logger;
import app.core.module.vds.cdms.PinResponse;
import app.core.main.util.ProcessRegistry;
import app.vds.cdms.ServerConfig;
import app.core.main.util.SerialCheckHelper;
import app.core.module.vds.cdms.ReportResult;
import app.core.module.vds.cdms.SoftUpdateTaskResponse;
import app.vds.cdms.SoftwareInfo;
import app.core.module.vds.cdms.XmlAddressResponse;
import app.ui.dialog.DialogUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.diag.client.cloud.base.BaseModel;
import app.core.diag.data.convert.ResultFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子零件号刷写报告相关
 * 相关操作
 */

public class CheryFlashReportPresenter extends DownloadEcuDialog implements FcaTokenResult {
    public static final String TAG = CheryFlashReportPresenter.class.getSimpleName();

    /**
     * Holds two kinds of entries in one map, which is why the values are Object. After
     * onSoftUpdateTaskResult, a task code maps to a DetailItem, while an ECU name maps to an
     * index-to-DetailItem map. After onHistoryVersionResult, every entry is task code to
     * DetailItem. startFlashReport clears it, and onHistoryVersionResult replaces it with a new
     * instance.
     */
    public Map<String, Object> softUpdateTasks;
    /**
     * Only stored and returned by its accessors; nothing else in this class reads it.
     */
    public String reportPath;
    /**
     * Last address returned by onXmlAddressResult, kept even when the response code marks a
     * failure.
     */
    public String xmlAddress;
    /**
     * Raw ECU info set by onEcuInfoResult; onUploadEcuInfoResult extracts part numbers from it, so
     * onEcuInfoResult must run first in a session.
     */
    public String ecuInfoJson;
    /**
     * ECU name to its history software entries; stays null until queryHistoryFlashVersion or
     * onHistoryVersionResult creates it.
     */
    public Map<String, List<SoftwareInfo>> ecuTaskMap;

    /**
     * 构造函数
     *
     * @param mContext
     */
    public CheryFlashReportPresenter(Context mContext) {
        super(mContext);
        // Every request method below casts downloader to FcaEcuClient, so this assignment must
        // happen before any of them is called.
        downloader = new FcaEcuClient(context);
        // Routes the client's results back to this object's FcaTokenResult callbacks.
        downloader.setCallback(this);
        softUpdateTasks = new HashMap<String, Object>();
    }

    /**
     * Returns null, so the base dialog receives no custom content view from this class.
     */
    @Override
    public View createCustomView() {
        return null;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public String getReportPath() {
        return reportPath;
    }

    public void requestEcuInfo(String tokenStr) {
        // An empty token makes no network call; an empty "82" reply is sent instead so the waiting
        // task is not left without an answer.
        if (TextUtils.isEmpty(tokenStr)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestEcuInfo(tokenStr);
    }




    /**
     * Same guard pattern as requestEcuInfo: empty input gets an empty reply, otherwise the dialog
     * is shown and the JSON is forwarded.
     */
    public void requestUpgradeInfo(String ecuJsonInfo) {
        if (TextUtils.isEmpty(ecuJsonInfo)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestUpgradeInfo(ecuJsonInfo);
    }

    /**
     * Has no empty check, unlike most request methods, so an empty string is still sent to the
     * client; the dialog shows the certificate-request text.
     */
    public void requestVdsAuth(String vdsStr) {
        DialogUtils.showProgressDialog(context, context.getString(R.string.chery_vds_r156_request_certificate));
        ((FcaEcuClient) downloader).requestVdsAuth(vdsStr);
    }

    /**
     * @param submitParams
     */
    public void requestVdsSubmit(String submitParams) {
        // Also forwards without an empty check and reuses the certificate-request progress text.
        DialogUtils.showProgressDialog(context, context.getString(R.string.chery_vds_r156_request_certificate));
        ((FcaEcuClient) downloader).requestVdsSubmit(submitParams);
    }

    /**
     * An empty mileage string is answered at once with an empty reply instead of a server call.
     */
    public void requestServerData(String mileage) {
        if (TextUtils.isEmpty(mileage)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestServerData(mileage);
    }

    /**
     * @param pinCode
     */
    public void requestReportData(String pinCode) {
        // An empty PIN code short-circuits with an empty reply.
        if (TextUtils.isEmpty(pinCode)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestReportData(pinCode);
    }

    /**
     * @param customTaskParams
     */
    public void requestCustomTask(String customTaskParams) {
        // Empty parameters short-circuit with an empty reply; otherwise the custom-task request
        // goes to the client.
        if (TextUtils.isEmpty(customTaskParams)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestCustomTask(customTaskParams);
    }

    /**
     * @param reportStr
     */
    public void requestFlashTask(String reportStr) {
        // Empty report text short-circuits with an empty reply before any dialog is shown.
        if (TextUtils.isEmpty(reportStr)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestFlashTask(reportStr);
    }

    /**
     * Empty save parameters short-circuit with an empty reply.
     */
    public void requestFlashConfig(String saveParams) {
        if (TextUtils.isEmpty(saveParams)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            return;
        }
        DialogUtils.showProgressDialog(context);
        ((FcaEcuClient) downloader).requestFlashConfig(saveParams);
    }

    /**
     * 请求证书
     */
    public void requestVdsCertificate(String saveParams) {
        // Forwards without an empty check; the outcome is later reported as a one-byte status
        // frame.
        DialogUtils.showProgressDialog(context, context.getString(R.string.chery_vds_r156_request_certificate));
        ((FcaEcuClient) downloader).requestVdsCertificate(saveParams);
    }

    @Override
    public void onCertificateCheck(boolean result) {
        // The dialog is closed before the reply so the UI does not hang on a finished request.
        DialogUtils.dismissProgressDialog(context);
        NToast.shortToast(context, result ? R.string.chery_vds_r156_request_certificate_success : R.string.chery_vds_r156_request_certificate_failed);
        // Status byte is 0 on success and 2 on failure.
        int status = result ? 0 : 2;
        // Frame layout is a 0x00 lead byte, a two-byte length of 1, then the status byte, for
        // example {0, 0, 1, 2} on failure. downloadTask is used without a null check here, so it
        // must already be set.
        downloadTask.sendCommand("82", new byte[]{0, 0, 1, (byte) status});
    }

    /**
     * 返回鉴权结果
     */
    @Override
    public void onCertificateResult(boolean result) {
        // Same reply as onCertificateCheck: toast, then a four-byte status frame with 0 for
        // success or 2 for failure.
        DialogUtils.dismissProgressDialog(context);
        NToast.shortToast(context, result ? R.string.chery_vds_r156_request_certificate_success : R.string.chery_vds_r156_request_certificate_failed);
        int status = result ? 0 : 2;
        downloadTask.sendCommand("82", new byte[]{0, 0, 1, (byte) status});
    }

    @Override
    public void onVdsSubmitResult(boolean result) {
        // Mirrors the certificate callbacks: the submit outcome becomes a one-byte status frame.
        DialogUtils.dismissProgressDialog(context);
        NToast.shortToast(context, result ? R.string.chery_vds_r156_request_certificate_success : R.string.chery_vds_r156_request_certificate_failed);
        int status = result ? 0 : 2;
        downloadTask.sendCommand("82", new byte[]{0, 0, 1, (byte) status});
    }

    /**
     * 通过传入的普通字符串返回SDK的数据
     */
    @Override
    public void sendStringResult(String result) {
        DialogUtils.dismissProgressDialog(context);
        // A null or empty result gets an empty reply; otherwise the text is framed.
        if (!TextUtils.isEmpty(result)) {
            // getBytes uses the platform default charset, so the length below counts encoded
            // bytes, not characters.
            byte[] tempByte = result.getBytes();
            // Three header bytes come before the payload: a 0x00 lead byte followed by a
            // big-endian 16-bit length.
            byte[] dataReturn = new byte[tempByte.length + 3];
            dataReturn[0] = 0x00;
            // High length byte; for a 300-byte payload this is 0x01 and the next byte is 0x2C.
            // Only the low 16 bits are kept, so lengths above 65535 wrap.
            dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
            dataReturn[2] = (byte) (tempByte.length & 0xFF);
            System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
            if (downloadTask != null)
                downloadTask.sendCommand("82",dataReturn);
        } else {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        }
    }

    /**
     * 通过传入的字符串返回SDK的数据
     */
    @Override
    public void sendResponse(String json) {
        DialogUtils.dismissProgressDialog(context);
        // Same framing as sendStringResult, with the empty check written the other way round.
        if (TextUtils.isEmpty(json)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        } else {
            byte[] tempByte = json.getBytes();
            byte[] dataReturn = new byte[tempByte.length + 3];
            dataReturn[0] = 0x00;
            dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
            dataReturn[2] = (byte) (tempByte.length & 0xFF);
            System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
            if (downloadTask != null)
                downloadTask.sendCommand("82", dataReturn);
        }
    }

    @Override
    public void onUploadResult(boolean result) {
        // The boolean result is not inspected; the task always receives an empty reply.
        DialogUtils.dismissProgressDialog(context);
        if (downloadTask != null) {
            downloadTask.sendCommand("82", new byte[]{});
        }
    }

    @Override
    public void onTextResult(String result) {
        DialogUtils.dismissProgressDialog(context);
        // Empty text yields an empty reply, and anything else is framed as 0x00, length high,
        // length low, bytes.
        if (TextUtils.isEmpty(result)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        } else {
            byte[] tempByte = result.getBytes();
            byte[] dataReturn = new byte[tempByte.length + 3];
            dataReturn[0] = 0x00;
            dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
            dataReturn[2] = (byte) (tempByte.length & 0xFF);
            System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", dataReturn);
            }
        }
    }

    /**
     * 将传入的字符串数据返回
     */
    @Override
    public void onDataResult(String result) {
        DialogUtils.dismissProgressDialog(context);
        // Returns the data string to the task in the standard length-prefixed frame, or an empty
        // reply when there is none.
        if (TextUtils.isEmpty(result)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        } else {
            byte[] tempByte = result.getBytes();
            byte[] dataReturn = new byte[tempByte.length + 3];
            dataReturn[0] = 0x00;
            dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
            dataReturn[2] = (byte) (tempByte.length & 0xFF);
            System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", dataReturn);
            }
        }
    }

    @Override
    public void onQueryResult(String result) {
        DialogUtils.dismissProgressDialog(context);
        // Query results use the same frame; a null result counts as empty.
        if (TextUtils.isEmpty(result)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        } else {
            byte[] tempByte = result.getBytes();
            byte[] dataReturn = new byte[tempByte.length + 3];
            dataReturn[0] = 0x00;
            dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
            dataReturn[2] = (byte) (tempByte.length & 0xFF);
            System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", dataReturn);
            }
        }
    }

    @Override
    public void onSetMileageResult(boolean result) {
        // The outcome is recorded as Chinese description text on the mileage process step before
        // the status frame is sent.
        DialogUtils.dismissProgressDialog(context);
        //设置进度
        String mDescription = result ? "上传车辆里程成功" : "上传车辆里程失败";
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("SET_VEHICLE_MILE").setRequestResult(mDescription);
        int status = result ? 0 : 2;
        // Status frame is {0, 0, 1, 0} on success or {0, 0, 1, 2} on failure; downloadTask must be
        // non-null here.
        downloadTask.sendCommand("82", new byte[]{0, 0, 1, (byte) status});

    }

    @Override
    public void onPinCodeResult(PinResponse reportResult) {
        // Success needs a non-null response whose code is not "2" and whose PIN is non-empty;
        // anything else takes the failure branch.
        if (reportResult != null && !"2".equals(reportResult.getCode()) && !TextUtils.isEmpty(reportResult.getPin())) {
            Logger.getInstance(context).log(TAG, "onGetPinCode..true", false);
            ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_PIN_CODE").setRequestResult(context.getString(R.string.chery_report_process_success));
            //数据都获取完成
            DialogUtils.dismissProgressDialog(context);
            // Clears the status message and sets status 8 before the PIN is returned.
            message = "";
            setStatus(8);
            //有pin码则返回pin给控制器
            String pin = reportResult.getPin();
            // The PIN is wrapped into a JSON string under the key "pin" by ErpUtils before
            // framing.
            String pinStr = ErpUtils.buildJson("pin", pin);
            byte[] tempByte = pinStr.getBytes();
            byte[] dataReturn = new byte[tempByte.length + 3];
            dataReturn[0] = 0x00;
            dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
            dataReturn[2] = (byte) (tempByte.length & 0xFF);
            System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", dataReturn);
            }
        } else {
            // On failure an empty reply is sent, and only then is the PIN step marked failed.
            Logger.getInstance(context).log(TAG, "onGetPinCode..false", false);
            DialogUtils.dismissProgressDialog(context);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_PIN_CODE").setRequestResult(context.getString(R.string.chery_report_process_failed));
        }

    }


    @Override
    public void onNetworkError(int requestCode, int messageId) {
        // The dialog is closed for every request code, including ones the switch ignores.
        DialogUtils.dismissProgressDialog(context);
        // Codes 1 to 4 and 8 each set a message and status 8 and send an empty reply. Codes 1 and
        // 8 log and return inside their case, while 2, 3 and 4 break to the shared log call below.
        // Any other code sends no reply at all.
        switch (requestCode) {
            case 1:
                message = "网络异常，获取出厂配置文件失败";
                setStatus(8);
                Logger.getInstance(context).log(TAG, message, false);
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
                return;
            case 2:
                message = "网络异常，获取出厂配置文件失败，正在扫描已有控制器信息";
                setStatus(8);
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
                break;
            case 3:
                // Code 3 clears the message, so the shared log call records an empty string.
                message = "";
                setStatus(8);
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
                break;
            case 4:
                message = "网络异常自定义任务获取失败，正在解析出厂升级任务";
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
                setStatus(8);
                break;
            case 8:
                message = "";
                setStatus(8);
                Logger.getInstance(context).log(TAG, message, false);
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
                return;
            default:
                return;
        }
        // Reached only by the break cases 2, 3 and 4.
        Logger.getInstance(context).log(TAG, message, false);
    }

    @Override
    public void setStatus(int status) {
        // Only delegates to the base dialog; kept as an override point.
        super.setStatus(status);
    }

    /**
     * 获取出厂配置文件地址的回调
     */
    @Override
    public void onXmlAddressResult(BaseModel reportResult, int progressa) {
        // Progress is stored on every call, but the method only acts once it reaches 100; earlier
        // calls just update the progress value.
        this.progress = progressa;
        if (progressa == 100) {
            if (reportResult != null) {
                // The cast assumes the client always passes an XmlAddressResponse here.
                XmlAddressResponse response = (XmlAddressResponse) reportResult;
                xmlAddress = response.getXmlAddress();
                // Success requires code "1" and a non-empty address; otherwise the server message
                // is recorded on the step.
                if (!"1".equals(response.getCode()) || TextUtils.isEmpty(xmlAddress)) {
                    message = response.getMsg();
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_XML_ADDRESS").setRequestResult(context.getResources().getString(R.string.chery_report_process_failed) + response.getMsg());
                } else {
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_XML_ADDRESS").setRequestResult(context.getResources().getString(R.string.chery_report_process_success));
                    //下载出厂配置文件
                    Logger.getInstance(context).log(TAG, "正在下载出厂配置文件", false);
                    ((FcaEcuClient) downloader).downloadXml(xmlAddress);
                    return;
                }
            } else {
                message = "服务器异常，获取出厂配置文件失败";
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_XML_ADDRESS").setRequestResult(context.getResources().getString(R.string.chery_report_process_failed) + context.getResources().getString(R.string.chery_vds_server_error));
            }
            // Overwrites whichever failure message was set above, so every failure path ends with
            // the same fallback text and an empty reply.
            message = "获取出厂配置文件失败，正在扫描已有控制器信息";
            setStatus(8);
            Logger.getInstance(context).log(TAG, message, false);
            if (downloadTask != null) {
                downloadTask.sendCommand("82",new byte[]{});
            }
            DialogUtils.dismissProgressDialog(context);
        }
    }

    public Map<String, Object> getSoftUpdateTasks() {
        // Returns the live map, not a copy, and onHistoryVersionResult later swaps in a new
        // instance that a previously returned reference will not see.
        return softUpdateTasks;
    }

    /**
     * 获取自定义任务
     *
     * @param reportResult
     */
    @Override
    public void onSoftUpdateTaskResult(SoftUpdateTaskResponse reportResult) {
        DialogUtils.dismissProgressDialog(context);
        // Status is 8 on every path through this method.
        int status = 8;
        if (reportResult != null) {
            if ("1".equals(reportResult.getCode())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(context.getResources().getString(R.string.chery_report_process_success));
                //刷新自定义任务信息
                List<DetailItem> list = reportResult.getDetail();
                // A null or empty detail list is treated as having no custom task.
                if (list != null && list.size() > 0) {
                    List<DetailItem> itemList = new ArrayList<>();
                    Map<String, DetailItem> isWholePackageTaskMap = new HashMap<>();
                    //标记index是否 被覆盖，多个版本index过滤后只留一个版本
                    Map<String, Map<String, DetailItem>> ecuTypeMap = new HashMap<>();
                    for (int i = 0; i < list.size(); i++) {
                        DetailItem item = list.get(i);
                        String ecu = list.get(i).getEcu();
                        // Items with a non-empty whole-package flag other than "2" are grouped by
                        // ECU and index. Items with an empty flag or "2" are keyed by their code.
                        // An item with an empty code is dropped, and a later item with the same
                        // code replaces an earlier one.
                        if (!TextUtils.isEmpty(item.getIsWholePackage()) && !item.getIsWholePackage().equals("2")) {
                            String indexTask = item.getIndex();
                            Map<String, DetailItem> indexTaskMap = ecuTypeMap.get(ecu);
                            if (indexTaskMap == null) {
                                indexTaskMap = new HashMap<>();
                                indexTaskMap.put(indexTask, item);
                                ecuTypeMap.put(ecu, indexTaskMap);
                            } else {
                                DetailItem last = indexTaskMap.get(indexTask);
                                if (last == null) {
                                    indexTaskMap.put(indexTask, item);
                                } else {
                                    // When the same ECU and index appear twice, the newer item
                                    // replaces the kept one whenever ErpUtils.compareTime(kept,
                                    // new) is negative. For example, two ECU "A" index "1" entries
                                    // whose comparison returns -1 leave only the second in the
                                    // map.
                                    int compareResult = ErpUtils.compareTime(last.getCreateTime(), item.getCreateTime());
                                    if (compareResult < 0) {
                                        indexTaskMap.put(indexTask, item);
                                    }
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(list.get(i).getCode())) {
                                continue;
                            }
                            isWholePackageTaskMap.put(list.get(i).getCode(), item);
                        }
                    }
                    // Whole-package items go first in the output list, followed by one item per
                    // ECU and index.
                    itemList.addAll(isWholePackageTaskMap.values());
                    softUpdateTasks.putAll(isWholePackageTaskMap);
                    // Both maps are merged into softUpdateTasks, so it mixes DetailItem values
                    // with nested maps.
                    softUpdateTasks.putAll(ecuTypeMap);
                    //将每一组数据中版本最新的数据过滤出来。
                    for (Map.Entry<String, Map<String, DetailItem>> entry : ecuTypeMap.entrySet()) {
                        itemList.addAll(entry.getValue().values());
                    }
                    // Replaces the response's detail list with the filtered one before
                    // serializing.
                    reportResult.setDetail(itemList);
                    ResultFormatter mService = new ReportService(context);
                    try {
                        String key = "detail";
                        String jsonData = mService.toJson(reportResult);
                        // Takes only the "detail" member of the serialized response and prefixes
                        // the key name, so the payload reads "detail": followed by the array text.
                        jsonData = ErpUtils.getJsonString(jsonData, key);
                        jsonData = "\"detail\":" + jsonData;
                        Logger.getInstance(context).log(TAG, "onGetSoftUpdateTask..jsonData=" + jsonData, false);
                        byte[] tempByte = (jsonData + "").getBytes();
                        byte[] dataReturn = new byte[tempByte.length + 3];
                        dataReturn[0] = 0x00;
                        dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
                        dataReturn[2] = (byte) (tempByte.length & 0xFF);
                        System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
                        status = 8;
                        message = "正在解析升级任务";
                        setStatus(status);
                        if (downloadTask != null) {
                            downloadTask.sendCommand("82", dataReturn);
                        }
                        Logger.getInstance(context).log(TAG, message, false);
                        // Returns here so the empty reply at the end is not also sent after the
                        // filled one.
                        return;
                    } catch (Exception e) {
                        // A serialization failure falls through to the shared tail below, which
                        // logs the message, sends an empty reply and sets status 8.
                        status = 8;
                        message = "自定义任务解析失败，正在解析出厂升级任务";
                        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(context.getResources().getString(R.string.chery_report_process_get_custom_task_no_task));
                        e.printStackTrace();
                    }
                } else {
                    status = 8;
                    message = "无自定义任务，正在解析出厂升级任务";
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(context.getResources().getString(R.string.chery_report_process_get_custom_task_no_task));
                }
            } else {
                status = 8;
                message = "无自定义任务，正在解析出厂升级任务";
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(context.getResources().getString(R.string.chery_report_process_failed) + reportResult.getMsg());
            }
        } else {
            status = 8;
            message = "自定义任务获取失败，正在解析出厂升级任务";
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(context.getResources().getString(R.string.chery_report_process_failed) + context.getResources().getString(R.string.chery_vds_server_error));
        }
        // Shared tail for every path that has no task payload.
        Logger.getInstance(context).log(TAG, message, false);
        if (downloadTask != null) {
            downloadTask.sendCommand("82", new byte[]{});
        }
        setStatus(status);
    }

    public void onEcuInfoResult(String xmlResult) {
        // A null or empty ECU info ends the flow: dismiss the dialog, toast, empty reply, close
        // the progress dialog.
        if (TextUtils.isEmpty(xmlResult)) {
            dismiss();
            //没有信息，中断对接
            NToast.shortToast(context, R.string.chery_ecu_info_failed_note);
            Logger.getInstance(context).log(TAG, "获取控制器信息失败，无法进行在线刷写业务", false);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            //关闭
            DialogUtils.dismissProgressDialog(context);
            return;
        }
        //有信息，直接返回，上传信息
        DialogUtils.showProgressDialog(context, context.getString(R.string.waiting));
        // Stored so onUploadEcuInfoResult can later extract part numbers from the same text.
        this.ecuInfoJson = xmlResult;
        // Caches the "Detail" member of the ECU info for other readers of DetailCache.
        DetailCache.getInstance().setDetail(ErpUtils.getJsonString(xmlResult, "Detail"));
        //开始上传ecu信息
        setMessage("解析成功，正在上传控制器信息...");
        // Status 8 with the upload message is shown while the client uploads the ECU info.
        setStatus(8);
        ((FcaEcuClient) downloader).uploadEcuInfo(xmlResult);
    }

    @Override
    public void onUploadEcuInfoResult(ReportResult reportResult) {
        // The upload outcome is only recorded; the flow continues to the upgrade-task request
        // whether the upload succeeded or not.
        int status = 8;
        if (reportResult != null) {
            if ("1".equals(reportResult.getCode())) {
                message = "控制器信息上传成功，正在获取升级任务";
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setRequestResult(context.getResources().getString(R.string.chery_report_process_upload_ecu_info_request_success));
            } else {
                message = "";
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setRequestResult(context.getResources().getString(R.string.chery_report_process_upload_ecu_info_request_failed) + reportResult.getMsg());
            }
        } else {
            message = "";
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setRequestResult(context.getResources().getString(R.string.chery_report_process_upload_ecu_info_request_failed) + context.getResources().getString(R.string.chery_vds_server_error));
        }
        // Part numbers are extracted from the ECU info stored earlier by onEcuInfoResult.
        String json = ErpUtils.getPartNumbers(ecuInfoJson);
        // Without part numbers no task query is made: the upgrade-task step title is set, its
        // result is cleared, and an empty reply is sent.
        if (TextUtils.isEmpty(json)) {
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setProcessTitle(context.getResources().getString(R.string.chery_report_process_request_upgrade_task));
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult("");
            status = 8;
            message = "零件号缺失，无法查询自定义任务，正在解析出厂升级任务";
            setStatus(status);
            Logger.getInstance(context).log(TAG, message, false);
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
            DialogUtils.dismissProgressDialog(context);
            return;
        }
        // hint carries the VIN set by startFlashReport, and it is sent with the part numbers to
        // request the upgrade tasks.
        setStatus(status);
        Logger.getInstance(context).log(TAG, message, false);
        ((FcaEcuClient) downloader).requestUpgradeTask(hint, json);
    }

    public Map<String, List<SoftwareInfo>> getEcuTaskMap() {
        // Null until queryHistoryFlashVersion or onHistoryVersionResult has run.
        return ecuTaskMap;
    }

    /**
     * 获取历史版本信息
     */
    @Override
    public void onHistoryVersionResult(String historyResult) {
        // An empty result sends an empty reply and leaves both maps untouched.
        if (TextUtils.isEmpty(historyResult)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        } else {
            // Both maps are replaced by new instances here, so results from earlier calls are
            // discarded.
            ecuTaskMap = new HashMap<>();
            softUpdateTasks = new HashMap<String, Object>();
            JSONArray array = ErpUtils.parseJsonArray(historyResult);
            JSONArray realCanParseArray = new JSONArray();
            if (array != null && array.length() > 0) {
                ResultFormatter mServiceForDb = new ReportService(context);
                for (int i = 0; i < array.length(); i++) {
                    try {
                        SoftwareInfo softwareInfo;
                        // Each array element is parsed separately, and an element that fails
                        // parsing is skipped through the catch blocks below without stopping the
                        // loop.
                        softwareInfo = mServiceForDb.fromJson(array.getString(i), SoftwareInfo.class);
                        if (TextUtils.isEmpty(softwareInfo.getTaskCode()) || softwareInfo.getTaskCode().contains("") || softwareInfo.getTaskCode().contains("Brush back to the old version")) {
                            continue;
                        }
                        // Only elements that pass the filter are collected and sent back to the
                        // task.
                        realCanParseArray.put(array.get(i));
                        if (ecuTaskMap.get(softwareInfo.getEcu()) == null) {
                            List<SoftwareInfo> softwareInfoList = new ArrayList<>();
                            ecuTaskMap.put(softwareInfo.getEcu(), softwareInfoList);
                        }
                        // Groups history entries by ECU name, creating the list the first time an
                        // ECU is seen.
                        ecuTaskMap.get(softwareInfo.getEcu()).add(softwareInfo);
                        DetailItem detailItem = new DetailItem();
                        detailItem.setEcu(softwareInfo.getEcu());
                        detailItem.setCode(softwareInfo.getTaskCode());
                        // Each history entry becomes a task marked not forced, whole package "2"
                        // and index "1", keyed by task code; a duplicate code keeps the last one.
                        detailItem.setIsForceUpdate("2");
                        detailItem.setIsWholePackage("2");
                        detailItem.setIndex("1");
                        detailItem.setAppSoftWareVer(softwareInfo.getAppSoftWareVer());
                        detailItem.setCalSoftWareVer(softwareInfo.getCalSoftWareVer());
                        softUpdateTasks.put(softwareInfo.getTaskCode(), detailItem);
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // If no element was kept, or the parsed array is null or empty, the task gets an
                // empty reply.
                if (realCanParseArray.length() > 0) {
                    Log.d("", "onGetHistoryFlashVersion =" + realCanParseArray.toString());
                    // Framed like the other replies, 0x00 followed by a two-byte length, with the
                    // kept elements re-serialized as one JSON array.
                    byte[] tempByte = realCanParseArray.toString().getBytes();
                    byte[] dataReturn = new byte[tempByte.length + 3];
                    dataReturn[0] = 0x00;
                    dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
                    dataReturn[2] = (byte) (tempByte.length & 0xFF);
                    System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
                    if (downloadTask != null) {
                        downloadTask.sendCommand("82", dataReturn);
                    }
                } else {
                    if (downloadTask != null) {
                        downloadTask.sendCommand("82", new byte[]{});
                    }
                }
            } else {
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
            }
        }

    }

    /**
     * 获取历史版本信息
     */
    public void queryHistoryFlashVersion(String params) {
        // The ECU map is reset before the request so history from a previous query is not mixed
        // in.
        ecuTaskMap = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
                return;
            }
        }
        // The progress message is set before the history request is forwarded.
        setMessage("正在查询历史刷写版本...");
        ((FcaEcuClient) downloader).queryHistoryFlashVersion(params);
    }

    /**
     * 出厂配置文件下载完成的回调
     */
    @Override
    public void onDownloadFinished(int progress, int result) {
        // Progress is stored first, and the method acts only when it equals 101; other values are
        // ignored apart from closing the dialog.
        this.progress = progress;
        DialogUtils.dismissProgressDialog(context);
        if (progress == 101) {
            String content;
            // A result of 1 means the download succeeded; any other value is a failure and gets an
            // empty reply.
            if (result == 1) {//下载成功
                message = "获取出厂配置文件成功，正在解析";
                setStatus(8);
                this.progress = progress;
                // The payload is the local path of factory_profile.xml, framed with the usual
                // three-byte header so the task can read the file itself.
                String path = AppUtils.getFilePath(context, "factory_profile.xml");
                Logger.getInstance(context).log(TAG, "onDownLoadFinished..path=" + path, false);
                content = path + "";
                byte[] tempByte = content.getBytes();
                byte[] dataReturn = new byte[tempByte.length + 3];
                dataReturn[0] = 0x00;
                dataReturn[1] = (byte) (tempByte.length >> 8 & 0xFF);
                dataReturn[2] = (byte) (tempByte.length & 0xFF);
                System.arraycopy(tempByte, 0, dataReturn, 3, tempByte.length);
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", dataReturn);
                }
            } else {
                message = "获取出厂配置文件失败，正在扫描已有控制器信息";
                setStatus(8);
                if (downloadTask != null) {
                    downloadTask.sendCommand("82", new byte[]{});
                }
            }
            Logger.getInstance(context).log(TAG, message, false);
        }
    }

    /**
     * 提交用户信息
     */
    public void submitDealerInfo(String userInfo) {
        // Empty input gets an empty reply before any status change.
        if (TextUtils.isEmpty(userInfo)) {
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
                return;
            }
        }
        setMessage("");
        // Status 2 with an empty message is shown while the dealer info is submitted.
        setStatus(2);
        try {
            JSONObject mJson = new JSONObject(userInfo);
            // The device serial number from preferences, plus the dealer code cached for that
            // serial, are added to the caller's JSON.
            mJson.put("serialCode", PreferenceStore.getInstance(context).getString("serialNo"));
            mJson.put("dealerCode", SerialCheckHelper.getCachedErpCode(PreferenceStore.getInstance(context).getString("serialNo")));
            ((FcaEcuClient) downloader).submitDealerInfo(mJson.toString());
            DialogUtils.showProgressDialog(context, context.getString(R.string.waiting));
        } catch (JSONException e) {
            e.printStackTrace();
            if (downloadTask != null) {
                downloadTask.sendCommand("82", new byte[]{});
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Reacts only while progress is 100, the value onXmlAddressResult stores just before the
        // factory file download starts, and then switches to status 6 with the downloading
        // message.
        if (id == R.id.buttona && progress == 100) {
            message = "出厂配置文件下载中";
            setStatus(6);
        }

    }

    public void startFlashReport(String vin) {
        // Entry point of the flash report chain, and where hint is set to the VIN.
        DialogUtils.showProgressDialog(context, context.getString(R.string.waiting));
        ProcessRegistry.currentSerialNo.setReportVin(vin);
        // Clears tasks from a previous vehicle before the new requests start.
        softUpdateTasks.clear();
        hint = vin;
        //开始请求出厂配置文件
        setMessage("正在获取出厂配置文件...");
        setStatus(2);
        ((FcaEcuClient) downloader).requestXmlAddress(vin);
    }

    /**
     * 接收报告保存结果的广播
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // The filter also accepts a second action, but this method handles only this one.
            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                String tag = intent.getStringExtra("reprot_type");
                // Only the report type created by saveOfflinePdf is handled; other report results
                // are ignored and the receiver stays registered.
                if ("chery_flash_offline_pdf".equals(tag)) {
                    // 关闭对话框
                    DialogUtils.dismissProgressDialog(CheryFlashReportPresenter.this.context);
                    // 取消注册接收器
                    unregisterResultReceiver();
                    // SDK报告结果
                    FcaEcuClient fcaEcuClient = new FcaEcuClient(CheryFlashReportPresenter.this.context);
                    String resultStr;
                    String reportStr;
                    // Brand types 1 and 3 send the saved report file path with the upgrade result;
                    // every other brand type sends an empty path.
                    if (ServerConfig.brandType == 1 || ServerConfig.brandType == 3) {
                        resultStr = ProcessRegistry.currentSerialNo.getUpgradeReuslt();
                        reportStr = ProcessRegistry.currentSerialNo.getReportFilePath();
                    } else {
                        resultStr = ProcessRegistry.currentSerialNo.getUpgradeReuslt();
                        reportStr = "";
                    }
                    fcaEcuClient.sendReportResult(resultStr, reportStr);
                    // The toast reflects the save_result extra, which defaults to false when it is
                    // missing.
                    if (intent.getBooleanExtra("save_result", false)) {
                        NToast.shortToast(CheryFlashReportPresenter.this.context, R.string.diagnose_report_saved_success);
                    } else {
                        NToast.shortToast(CheryFlashReportPresenter.this.context, R.string.diagnose_report_create_pdf_file_err);
                    }
                    // 脱离此对话框，等待SDK响应
                    if (downloadTask != null) {
                        // The empty reply releases the task, which then continues with its own
                        // handling.
                        downloadTask.sendCommand("82", new byte[]{});
                    }
                }
            }
        }
    };

    /**
     * 保存离线PDF报告
     */
    public void saveOfflinePdf() {
        // The progress dialog stays up until resultReceiver sees the matching result, so
        // registerResultReceiver must have been called first.
        DialogUtils.showProgressDialog(context, context.getString(R.string.save_pdf_report), true);
        // Report type tag matching the one checked in resultReceiver.
        ProcessRegistry.createReport(context, "chery_flash_offline_pdf", ProcessRegistry.currentSerialNo);
    }

    /**
     * 注册广播接收者
     */
    public void registerResultReceiver() {
        // The filter accepts both report result actions, but resultReceiver acts only on the
        // first.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvenix.report.action_result");
        filter.addAction("com.renvenix.cloudreport.action.result");
        Intent intent = new Intent();
        intent.setAction("com.renvenix.report.action_result");
        // Must be paired with one unregister; resultReceiver already unregisters itself after a
        // matching result.
        context.registerReceiver(resultReceiver, filter);
    }


    /**
     * 注销广播接收者
     */
    public void unregisterResultReceiver() {
        // Android throws IllegalArgumentException if the receiver is not currently registered, for
        // example after resultReceiver has already unregistered itself.
        context.unregisterReceiver(resultReceiver);
    }

}
