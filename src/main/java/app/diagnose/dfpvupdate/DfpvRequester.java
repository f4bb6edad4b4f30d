package app.diagnose.dfpvupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.base.main.network.http.BaseService;
import app.core.client.module.mas.model.FileRequestParam;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.main.activity.diagnose.dfpvupdate.listener.DialogListener;
import app.core.main.model.ecu.bean.ApiResponse;
import app.core.main.model.ecu.bean.BecInfoResponse;
import app.core.main.model.ecu.bean.SoftwareListResponse;

/**
 * The requests of the DFPV ECU update to the vehicle maker's service, under the service's user id
 * and token (UpdateCheckTask signs in): the programming files for the vehicle's ECU, the ECU's
 * configuration code (BEC), and the state of a download. Each runs on its own thread; the answer
 * reaches the listener on the main thread (null when the service could not be reached).
 */
public class DfpvRequester extends BaseService {
    public static final String SOFTWARE_INFO_ACTION_KEY = "dfpv_software_info_action";
    public static final String BECINFO_ACTION_KEY = "dfpv_becinfo_action";
    public static final String DOWNLOAD_STATUS_ACTION_KEY = "dfpv_download_status_action";

    private final DialogListener listener;
    private final String softPackageId;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DfpvRequester(Context context, DialogListener listener, DiagnoseActivity activity, String softPackageId) {
        super(context);
        this.listener = listener;
        this.softPackageId = softPackageId;
    }

    /** Asks for the programming files of the ECU the core described; heard by onSoftwareInfoResponse. */
    public void requestSoftwareInfo(String userId, String token, FileRequestParam vehicleInfo) {
        final RequestParams params = vehicleParams(userId, token, vehicleInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SoftwareListResponse response = post(SOFTWARE_INFO_ACTION_KEY, params, SoftwareListResponse.class);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSoftwareInfoResponse(response);
                    }
                });
            }
        }).start();
    }

    /** Asks for the ECU's configuration code; heard by onBecInfoResponse. */
    public void requestBecInfo(String userId, String token, FileRequestParam vehicleInfo) {
        final RequestParams params = vehicleParams(userId, token, vehicleInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BecInfoResponse response = post(BECINFO_ACTION_KEY, params, BecInfoResponse.class);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBecInfoResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Tells the service how the download of the file goes: step 1 started, 2 checked, with the
     * result of the check (0 none yet, 1 the MD5 matched, 2 it did not).
     */
    public void reportDownloadStatus(String userId, String token, String fileId, int step, int result, long time, String serialNo) {
        final RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("fileid", fileId);
        params.put("step", String.valueOf(step));
        params.put("result", String.valueOf(result));
        params.put("time", String.valueOf(time));
        params.put("serialNo", serialNo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = post(DOWNLOAD_STATUS_ACTION_KEY, params, ApiResponse.class);
                if (response == null || response.getCode() != ApiResponse.CODE_SUCCESS) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestError(response);
                        }
                    });
                }
            }
        }).start();
    }

    private RequestParams vehicleParams(String userId, String token, FileRequestParam vehicleInfo) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("softPackageId", softPackageId);
        params.put("vehicle", new Gson().toJson(vehicleInfo));
        return params;
    }

    private <T> T post(String actionKey, RequestParams params, Class<T> type) {
        String url = getActionUrl(actionKey);
        if (url.isEmpty()) {
            return null;
        }
        try {
            return fromJson(httpManager.post(url, params), type);
        } catch (ServiceException | RuntimeException e) {
            return null;
        }
    }
}
