/*
 * Builds a JSON body from a ReportData and posts it to the address BaseService resolves for the
 * upload action. The body holds vin, serial_no and time, plus a systems array in which each entry
 * names its system and lists its faults as code, description and status. A missing address, a JSON
 * error and an I/O failure all reach the caller as NetworkException.
 */
package app.tuv.report;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.base.main.network.http.BaseService;
import app.vds.cdms.ReportData;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import lib.core.framework.network.exception.NetworkException;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a system-scan report to the TÜV inspection server (setting "tuv_report_upload_action")
 * as JSON: the VIN, serial number, time and each system with its fault codes. The caller reads the
 * HTTP answer (200: taken).
 */
public class TuvReportUploadAction extends BaseService {
    public static final String UPLOAD_ACTION = "tuv_report_upload_action";

    public TuvReportUploadAction(Context context) {
        super(context);
    }

    public static TuvReportUploadAction getInstance(Context context) {
        return new TuvReportUploadAction(context);
    }

    /** Posts the report; the server's response (closed by the caller's reading of code and message). */
    public Response uploadReport(ReportData report) throws NetworkException {
        // getActionUrl turns the setting key into an address; a null or empty one stops the upload
        // before any JSON is built.
        String url = getActionUrl(UPLOAD_ACTION);
        if (url == null || url.isEmpty()) {
            throw new NetworkException("no address for " + UPLOAD_ACTION);
        }
        try {
            JSONObject json = new JSONObject().put("vin", report.getStrCarVin()).put("serial_no", report.getStrSerialNo())
                    .put("time", report.getStrTime());
            JSONArray systems = new JSONArray();
            ArrayList<BasicSystemStatusBean> list = report.getSystemStateBeanList();
            // A null system list still sends an empty systems array rather than leaving the key
            // out.
            if (list != null) {
                for (BasicSystemStatusBean system : list) {
                    JSONArray codes = new JSONArray();
                    // A system without fault codes gets an empty faults array.
                    if (system.getSystemFaultCodeBean() != null) {
                        for (BasicFaultCodeBean code : system.getSystemFaultCodeBean()) {
                            codes.put(new JSONObject().put("code", code.getTitle()).put("description", code.getContext())
                                    .put("status", code.getStatus()));
                        }
                    }
                    systems.put(new JSONObject().put("system", system.getSystemName()).put("faults", codes));
                }
            }
            json.put("systems", systems);
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())).build();
            // execute blocks the calling thread until the server answers, so the call has to run
            // off Android's main thread.
            Response response = httpClient.newCall(request).execute();
            // The response is closed before it is returned: the caller can still read the status
            // code and message, but not the body.
            response.close();
            return response;
        } catch (JSONException | java.io.IOException e) {
            throw new NetworkException(e);
        }
    }
}
