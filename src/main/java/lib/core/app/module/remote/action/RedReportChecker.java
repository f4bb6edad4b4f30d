package lib.core.app.module.remote.action;

import android.content.Context;

import java.io.IOException;

import app.base.main.network.http.BaseService;
import lib.core.framework.network.exception.NetworkException;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Hands a report of the "red report" edition (a JSON summary of the inspection) to the
 * inspection server (setting "red_report_check_action"); the server's HTTP status tells whether it
 * took it ("201": stored).
 */
public class RedReportChecker extends BaseService {
    public static final String CHECK_ACTION = "red_report_check_action";

    public RedReportChecker(Context context) {
        super(context);
    }

    /** Posts the report JSON; the HTTP status as text. */
    public String checkStatus(String reportJson) throws NetworkException, IOException {
        String url = getActionUrl(CHECK_ACTION);
        if (url == null || url.isEmpty()) {
            throw new NetworkException("no address for " + CHECK_ACTION);
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reportJson)).build();
        try (Response response = httpClient.newCall(request).execute()) {
            return String.valueOf(response.code());
        }
    }
}
