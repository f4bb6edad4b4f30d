package app.core.pro.module.remote.task;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.pro.network.remote.model.RemoteCountResponse;

/**
 * The cloud's remote-diagnosis services of a device: how often it used remote diagnosis, and
 * whether its serial number holds the remote-diagnosis licence.
 */
public class RemoteDiagTask extends BaseService {
    public static final String URL_KEY_REMOTE_COUNT = "remote_count";
    public static final String URL_KEY_REMOTE_LICENSE = "remote_diag_license";

    public RemoteDiagTask(Context context) {
        super(context);
    }

    /** The device's remote-use counts; the answer's code tells whether the query went through. */
    public RemoteCountResponse queryRemoteCount(String serialNo) throws ServiceException {
        String url = getActionUrl(URL_KEY_REMOTE_COUNT);
        if (url.isEmpty()) {
            throw new ServiceException("no remote diagnosis server set (" + URL_KEY_REMOTE_COUNT + ")");
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo == null ? "" : serialNo);
        RemoteCountResponse response = fromJson(httpManager.post(url, params), RemoteCountResponse.class);
        return response == null ? new RemoteCountResponse() : response;
    }

    /** True when the serial number holds the remote-diagnosis licence (the answer's code is 0). */
    public Boolean queryBySerial(String serialNo) throws ServiceException {
        String url = getActionUrl(URL_KEY_REMOTE_LICENSE);
        if (url.isEmpty()) {
            throw new ServiceException("no remote diagnosis server set (" + URL_KEY_REMOTE_LICENSE + ")");
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo == null ? "" : serialNo);
        RemoteCountResponse response = fromJson(httpManager.post(url, params), RemoteCountResponse.class);
        return response != null && response.isSuccess();
    }
}
