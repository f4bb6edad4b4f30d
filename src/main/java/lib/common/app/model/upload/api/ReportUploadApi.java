package lib.common.app.model.upload.api;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.diagnose.service.base.BaseResponse;

/**
 * Sends a diagnosis report (PDF) to the vehicle maker's ECU update service (DFPV, address of the
 * setting "dfpv_report_upload_action") under the service's user id and token, with the vehicle's
 * VIN and the time of the test.
 */
public class ReportUploadApi extends BaseService {
    public static final String UPLOAD_ACTION_KEY = "dfpv_report_upload_action";

    public ReportUploadApi(Context context) {
        super(context);
    }

    /** The service's answer (code 600: taken); IOException when it cannot be sent. */
    public BaseResponse uploadReport(String userId, String token, String vin, String time, String pdfPath) throws IOException {
        String url = getActionUrl(UPLOAD_ACTION_KEY);
        File file = new File(pdfPath);
        if (url.isEmpty() || !file.isFile()) {
            throw new IOException(url.isEmpty() ? "no address for " + UPLOAD_ACTION_KEY : "no file " + pdfPath);
        }
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("vin", vin);
        params.put("test_time", time);
        params.putFile("file", file);
        try {
            return fromJson(httpManager.post(url, params), BaseResponse.class);
        } catch (ServiceException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
