package modules.app.pro.service.help.request;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;

/**
 * Help requests for a VCI serial: the user's problem goes to the vendor's support by mail.
 */
public class SerialRequest extends BaseService {

    public static final String ACTION_KEY = "send_help_request_action";
    public static final String DEFAULT_URL = "https://service.example/v2/help/sos/send";

    public SerialRequest(Context context) {
        super(context);
    }

    /**
     * Sends the problem text for the serial; the answer's code is 0 on success. Null when the
     * answer can not be read.
     */
    public BaseResponse sendHelpRequest(String serialNo, String problem) throws ServiceException {
        String url = getActionUrl(ACTION_KEY);
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo == null ? "" : serialNo);
        params.put("content", problem);
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        return fromJson(httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params), BaseResponse.class);
    }
}
