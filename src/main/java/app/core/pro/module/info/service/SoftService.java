/*
 * Reads the server address stored under the soft_list key, posts the serial number, VCI mode and
 * product type to it, and parses the JSON reply into an X431PadSoftResponse, whose x431PadSoftList
 * holds the packages.
 */
package app.core.pro.module.info.service;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.pro.module.soft.model.X431PadSoftResponse;

/**
 * The cloud's list of the softwares a serial number has, for its VCI link mode and product type.
 */
public class SoftService extends BaseService {
    public static final String URL_KEY_SOFT_LIST = "soft_list";

    public SoftService(Context context) {
        super(context);
    }

    public X431PadSoftResponse querySoftList(String serialNo, String vciMode, String productType) throws ServiceException {
        String url = getActionUrl(URL_KEY_SOFT_LIST);
        // An unset address stops the call here with a ServiceException that names the key, so no
        // request is sent and the caller gets no response object.
        if (url.isEmpty()) {
            throw new ServiceException("no software server set (" + URL_KEY_SOFT_LIST + ")");
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo);
        params.put("vci_mode", vciMode);
        params.put("pdt_type", productType);
        return fromJson(httpManager.post(url, params), X431PadSoftResponse.class);
    }
}
