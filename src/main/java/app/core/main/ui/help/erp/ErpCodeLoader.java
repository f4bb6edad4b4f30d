package app.core.main.ui.help.erp;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;

/**
 * Asks the vendor cloud (setting "query_erp_code_action") for the ERP code of a device: the code
 * the product's documents are filed under. Runs on the caller's thread.
 */
public class ErpCodeLoader extends BaseService {
    public static final String QUERY_ERP_CODE = "query_erp_code_action";

    public ErpCodeLoader(Context context) {
        super(context);
    }

    /** The ERP code, or "" when the cloud has none. */
    public String loadErpCode(String serialNo) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo);
        try {
            JSONObject answer = new JSONObject(httpManager.post(getActionUrl(QUERY_ERP_CODE), params));
            JSONObject data = answer.optJSONObject("data");
            return answer.optInt("code", -1) == 0 && data != null ? data.optString("erp_code", "") : "";
        } catch (JSONException e) {
            return "";
        }
    }
}
