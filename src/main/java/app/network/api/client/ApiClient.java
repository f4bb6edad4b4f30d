package app.network.api.client;

import android.content.Context;

import lib.core.app.module.wallet.model.WalletResponse;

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

    public static final String URL_KEY_CREATE_WALLET = "wallet_create";

    /** Opens a wallet for the user, known by the mobile number, with the payment password. */
    public WalletResponse createWalletByPhone(String phone, String paymentPassword) throws ServiceException {
        return createWallet("", phone, paymentPassword);
    }

    /** Opens a wallet for the user, known by the e-mail and mobile number, with the payment password. */
    public WalletResponse createWallet(String email, String phone, String paymentPassword) throws ServiceException {
        String url = getActionUrl(URL_KEY_CREATE_WALLET);
        if (url.isEmpty()) {
            throw new ServiceException("no wallet server set (" + URL_KEY_CREATE_WALLET + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", app.core.common.prefs.PreferenceStore.getInstance(context).getString("user_id"));
        params.put("email", email);
        params.put("phone", phone);
        params.put("pay_password", paymentPassword);
        return fromJson(httpManager.post(url, params), WalletResponse.class);
    }
}
