package app.network.api.client;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.seller.model.ApkInfoResponse;

/**
 * Client of the vendor's wallet service.
 */
public class ApiClient extends BaseService {
    public static final String APK_INFO_ACTION_KEY = "wallet_apk_info_action";
    public static final String APK_INFO_DEFAULT_URL = "https://service.example/v2/wallet/apk/info";

    public ApiClient(Context context) {
        super(context);
    }

    /** Where the wallet app of that APK type ("0": the Android app) is downloaded; null when the answer can't be read. */
    public ApkInfoResponse requestApkInfo(String apkType) throws ServiceException {
        String url = getActionUrl(APK_INFO_ACTION_KEY);
        RequestParams params = new RequestParams();
        params.put("apkType", apkType);
        return fromJson(httpManager.post(url.isEmpty() ? APK_INFO_DEFAULT_URL : url, params), ApkInfoResponse.class);
    }
}
