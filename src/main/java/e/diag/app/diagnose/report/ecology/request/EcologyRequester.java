package e.diag.app.diagnose.report.ecology.request;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.diagnose.report.form.RepairModel;
import app.util.NetworkUtils;

/**
 * Client of the workshop ("ecology") service of the vendor cloud.
 */
public class EcologyRequester extends BaseService {
    /**
     * Settings key of the upload URL; DEFAULT_UPLOAD_REMOTE_CONTROL_URL when it is not set.
     */
    public static final String KEY_UPLOAD_REMOTE_CONTROL = "ecology_upload_remote_control";
    public static final String DEFAULT_UPLOAD_REMOTE_CONTROL_URL = "https://service.example/ecology/uploadRemoteControl";

    public EcologyRequester(Context context) {
        super(context);
    }

    /**
     * Posts the repair solution for the signed-in user; true when the service answers code 0.
     */
    public boolean uploadRemoteControl(RepairModel model) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("serial_number", prefs.getString("serialNo"));
        params.put("description", model.getmDescription());
        params.put("fitting", model.getmFillting());
        params.put("solution", model.getmSolution());
        String url = NetworkUtils.getUrl(context, KEY_UPLOAD_REMOTE_CONTROL, DEFAULT_UPLOAD_REMOTE_CONTROL_URL);
        BaseResponse response = fromJson(httpManager.post(url, params), BaseResponse.class);
        return response != null && response.isSuccess();
    }
}
