/*
 * Builds and sends battery (BMS) text reports, and sends cached report files. buildTxtReport
 * passes one StringBuilder through the helpers line, groups, cells and checks; each appends
 * labelled lines and skips what is absent. uploadTxtReport posts that text on the calling thread.
 * loadCacheReports lists the cache folder's files as CacheReport rows. uploadReports posts the
 * given files one at a time on a new thread, deletes each once the server accepts it, and calls
 * the listener back through the main looper.
 */
package app.core.pro.logic.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.model.report.bean.CacheReport;
import app.core.pro.util.PathUtils;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Diagnose reports kept on the device until they reach the server: lists them and uploads them.
 * An uploaded report is removed from the device.
 */
public class ReportManager {

    /**
     * Name of the setting read through BaseService.getActionUrl for the cached-report upload
     * address; an empty answer falls back to DEFAULT_URL.
     */
    public static final String ACTION_KEY = "upload_report_action";
    public static final String DEFAULT_URL = "https://service.example/v2/report/upload";
    /** onFailure code: the server refused a report or could not be reached. */
    public static final int ERROR_UPLOAD = -1;
    /** The setting that holds the address battery (BMS) text reports are uploaded to. */
    public static final String BMS_UPLOAD_ACTION_KEY = "bms_report_upload_action";

    /**
     * Read only by uploadTxtReport. uploadReports uses its own context argument, and the
     * no-argument constructor leaves this null.
     */
    private Context context;

    public ReportManager() {
    }

    public ReportManager(Context context) {
        this.context = context;
    }

    /**
     * The battery (BMS) report as text: workshop and test, vehicle (mileage in km when metric,
     * else miles), battery system, groups, cells, pack sensors and fault codes, one item a line.
     */
    public String buildTxtReport(e.core.pro.module.bms.bean.BmsReportInfo report, app.core.data.model.VehicleInfo2 vehicle, boolean metric) {
        StringBuilder text = new StringBuilder();
        line(text, "Shop", report.getStrShopName());
        line(text, "Address", report.getStrAddr());
        line(text, "Phone", report.getStrPhone());
        line(text, "Customer", report.getStrCustomer());
        line(text, "Tester", report.getStrTester());
        line(text, "Serial No", report.getStrSerialNo());
        line(text, "Time", report.getStrTime());
        line(text, "Order No", report.getOrderNo());
        line(text, "Remark", report.getStrRemark());
        line(text, "Software version", report.getStrSoftVer());
        if (vehicle != null) {
            line(text, "Make", vehicle.getCar_series());
            line(text, "Model", vehicle.getModel());
            line(text, "Year", vehicle.getYear());
            String mileage = vehicle.getMileage();
            // The unit is added only to a non-empty mileage. "12000" with metric true gives
            // "Mileage: 12000 km", and with false gives "Mileage: 12000 miles". An empty or null
            // mileage is passed unchanged, so line writes nothing.
            line(text, "Mileage", mileage == null || mileage.isEmpty() ? mileage : mileage + (metric ? " km" : " miles"));
            line(text, "VIN", vehicle.getVin());
            line(text, "Plate", vehicle.getPlate());
        }
        e.core.pro.module.bms.bean.BmsBatteryInfo battery = report.getBmsBatteryInfo();
        if (battery != null) {
            line(text, "Battery brand", battery.getBatteryBrand());
            line(text, "System", battery.getSystemName());
            if (battery.getFunctionInfoList() != null) {
                for (com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean item : battery.getFunctionInfoList()) {
                    // Value and unit are joined with no space: value "3.7" and unit "V" give
                    // "3.7V".
                    line(text, item.getName(), item.getValue() + item.getUnit());
                }
            }
        }
        // The flag picks the voltage getters for the first list and the temperature getters for
        // the second.
        groups(text, report.getBmsBatteryVolInfoList(), true);
        groups(text, report.getBmsBatteryTempInfoList(), false);
        cells(text, "Cell voltages", report.getBmsBatteryVoltageInfoList());
        cells(text, "Cell temperatures", report.getBmsBatteryTemperatureInfoList());
        e.core.pro.module.bms.bean.CheckResultInfo check = report.getBmsCheckResultInfo();
        if (check != null) {
            checks(text, "Pack sensors out of range", check.getExceptionCheckInfoList());
            checks(text, "Pack sensors within range", check.getNormalCheckInfoList());
        }
        if (report.getBmsFaultcodeList() != null && !report.getBmsFaultcodeList().isEmpty()) {
            text.append("[Fault codes]\n");
            for (com.renvenix.diagnosemodule.bean.BasicFaultCodeBean fault : report.getBmsFaultcodeList()) {
                // Each fault gives one line: its title as the label, then its context and status
                // separated by a space.
                line(text, fault.getTitle(), fault.getContext() + " " + fault.getStatus());
            }
        }
        return text.toString();
    }

    /**
     * Drops the whole line when the value is null or empty, so absent fields leave no bare label.
     */
    private static void line(StringBuilder text, String label, String value) {
        if (value != null && !value.isEmpty()) {
            text.append(label).append(": ").append(value).append('\n');
        }
    }

    /**
     * Writes one section per group: the group name in brackets, its highest, lowest and spread
     * values, then each cell of the group. Unlike cells and checks, a group's heading is written
     * even when those values are all empty.
     */
    private static void groups(StringBuilder text, List<e.core.pro.module.bms.bean.BatteryGroupInfo> groups, boolean voltage) {
        if (groups == null) {
            return;
        }
        for (e.core.pro.module.bms.bean.BatteryGroupInfo group : groups) {
            text.append('[').append(group.getGroupName()).append("]\n");
            line(text, "Highest", voltage ? group.getMaxVoltage() : group.getMaxTemp());
            line(text, "Lowest", voltage ? group.getMinVoltage() : group.getMinTemp());
            line(text, "Spread", voltage ? group.getDiffPress() : group.getDiffTemp());
            for (e.core.pro.module.bms.bean.BatteryCellInfo cell : group.getBatteryInfoList()) {
                // A non-zero rang_sta adds " !" after the value and unit, so "4.21" with "V"
                // becomes "4.21V !"; zero adds nothing.
                line(text, cell.getBatteryName(), cell.getValue() + cell.getUnit() + (cell.getRang_sta() == 0 ? "" : " !"));
            }
        }
    }

    private static void cells(StringBuilder text, String title, List<com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean> cells) {
        // A null or empty list writes neither a heading nor any lines.
        if (cells == null || cells.isEmpty()) {
            return;
        }
        text.append('[').append(title).append("]\n");
        for (com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean cell : cells) {
            line(text, cell.getName(), cell.getValue() + cell.getUnit() + (cell.getRang_sta() == 0 ? "" : " !"));
        }
    }

    private static void checks(StringBuilder text, String title, List<e.core.pro.module.bms.bean.CheckItemInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        text.append('[').append(title).append("]\n");
        for (e.core.pro.module.bms.bean.CheckItemInfo item : items) {
            line(text, item.getName(), item.getValue() + item.getUnit());
        }
    }

    /**
     * Uploads a battery (BMS) text report with the device's serial number and the vehicle's VIN to
     * the address of the setting bms_report_upload_action; null when no such address is set. The
     * answer holds the address of the stored report.
     */
    public e.core.pro.module.bms.bean.UploadReportResponse uploadTxtReport(String content, app.core.data.model.VehicleInfo2 vehicle)
            throws ServiceException {
        // A new BaseService is made on each call. The address comes only from the setting, with no
        // DEFAULT_URL fallback here.
        BaseService service = new BaseService(context);
        String url = service.getActionUrl(BMS_UPLOAD_ACTION_KEY);
        if (url == null || url.isEmpty()) {
            return null;
        }
        RequestParams params = new RequestParams();
        // An unset serial number is sent as an empty string, and so is the VIN when there is no
        // vehicle or it has none.
        params.put("serialNo", PreferenceStore.getInstance(context).getString("serialNo", ""));
        params.put("vin", vehicle == null || vehicle.getVin() == null ? "" : vehicle.getVin());
        params.put("content", content);
        // The post returns the body before it is parsed, so this call holds the calling thread for
        // the whole request. ServiceException is not caught here and reaches the caller.
        return service.fromJson(service.httpManager.post(url, params), e.core.pro.module.bms.bean.UploadReportResponse.class);
    }

    /**
     * The cached reports, newest first.
     */
    public static List<CacheReport> loadCacheReports() {
        List<CacheReport> reports = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be listed; that case yields an
        // empty list.
        File[] files = new File(PathUtils.getCacheReportPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped. Each plain file becomes one unticked CacheReport named
                // after its file name.
                if (file.isFile()) {
                    reports.add(new CacheReport(file.getName(), file.getAbsolutePath(), file.lastModified()));
                }
            }
        }
        Collections.sort(reports, new Comparator<CacheReport>() {
            @Override
            public int compare(CacheReport a, CacheReport b) {
                // The arguments are reversed to sort by descending time: files modified at 200 and
                // 100 come out as 200, then 100.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return reports;
    }

    /**
     * Uploads the reports one by one on a worker thread and reports on the main thread: success
     * once all are sent (the bundle's "count"), failure at the first one that is not.
     */
    public void uploadReports(final Context context, final List<File> files, final ActivateTaskListener listener) {
        // Built on the calling thread but bound to the main looper, so the listener is called on
        // the main thread whichever thread starts the upload.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseService service = new BaseService(context);
                String url = service.getActionUrl(ACTION_KEY);
                String serialNo = PreferenceStore.getInstance(context).getString("serialNo", "");
                int sent = 0;
                for (File file : files) {
                    RequestParams params = new RequestParams();
                    params.put("serialNo", serialNo);
                    params.putFile("file", file);
                    BaseResponse response = null;
                    try {
                        // An empty upload setting falls back to DEFAULT_URL. A ServiceException
                        // leaves response null and is treated like a refused upload.
                        response = service.fromJson(service.httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params), BaseResponse.class);
                    } catch (ServiceException ignored) {
                    }
                    if (response == null || !response.isSuccess()) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(ERROR_UPLOAD);
                            }
                        });
                        // Stops at the first failure. Files already sent stay deleted, the failing
                        // file and all files after it stay on the device, and onSuccess is not
                        // called.
                        return;
                    }
                    // A file is deleted only after the server accepts it, so a later run does not
                    // send it again.
                    file.delete();
                    sent++;
                }
                final Bundle result = new Bundle();
                // Reached only when every file was accepted, so count equals the number of files;
                // an empty list succeeds with count 0.
                result.putInt("count", sent);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        }).start();
    }
}
