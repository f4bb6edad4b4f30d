package app.report.pdf;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.module.ait.model.AitSerialResponse;
import app.module.report.model.HistoryResponse;

/**
 * The diagnostic reports the vendor cloud keeps: a device's report list, page by page, and the
 * AIT devices whose reports the user may read. The addresses are the settings
 * "query_report_list_action" and "search_ait_serial_action".
 */
public class ReportApi extends BaseService {
    public static final String QUERY_REPORT_LIST = "query_report_list_action";
    public static final String SEARCH_AIT_SERIAL = "search_ait_serial_action";

    public ReportApi(Context context) {
        super(context);
    }

    /**
     * One page of the reports of the device serialNo, newest first, narrowed by VIN, package,
     * plate and system when those are given, and by the time range (seconds; 0: open).
     */
    public HistoryResponse queryReportList(String vin, String softPackageId, String plate, String serialNo, String systemId,
                                           int page, int pageSize, long startTime, long endTime) throws ServiceException {
        RequestParams params = userParams();
        params.put("vin", vin);
        params.put("soft_package_id", softPackageId);
        params.put("plate", plate);
        params.put("serial_no", serialNo);
        params.put("system_id", systemId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("start_time", String.valueOf(startTime));
        params.put("end_time", String.valueOf(endTime));
        return fromJson(httpManager.post(getActionUrl(QUERY_REPORT_LIST), params), HistoryResponse.class);
    }

    /** The AIT devices of the user whose serial number contains the text ("" for all). */
    public AitSerialResponse searchAitSerials(String search) throws ServiceException {
        RequestParams params = userParams();
        params.put("keyword", search);
        return fromJson(httpManager.post(getActionUrl(SEARCH_AIT_SERIAL), params), AitSerialResponse.class);
    }

    private RequestParams userParams() {
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("token", PreferenceStore.getInstance(context).getString("token"));
        return params;
    }
}
