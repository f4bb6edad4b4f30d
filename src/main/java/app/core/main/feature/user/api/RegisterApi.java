package app.core.main.feature.user.api;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.prefs.PreferenceStore;
import app.base.main.network.data.bean.UserInfo;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.diagnose.service.base.BaseResponse;
import app.base.main.module.activate.ActivateResponse;
import lib.common.app.network.user.model.CountryListResponse;
import lib.common.app.network.user.model.RegisterResponse;
import lib.common.app.network.user.model.UserInfoResponse;
import lib.core.app.api.register.model.ExistsResponse;
import lib.common.app.network.response.StatusResponse;
import lib.common.app.network.user.model.VerCodeInfo;
import lib.common.app.network.user.model.VerCodeResponse;

/**
 * The cloud's user service: registration (verify codes, name check, countries) and friends.
 */
public class RegisterApi extends BaseService {
    public static final String URL_KEY_ADD_FRIEND = "add_friend";
    public static final String URL_KEY_REGISTER = "register";
    public static final String URL_KEY_SEND_VERIFY_CODE = "send_verify_code";
    public static final String URL_KEY_CHECK_VERIFY_CODE = "check_verify_code";
    public static final String URL_KEY_CHECK_USERNAME = "check_username";
    public static final String URL_KEY_COUNTRY_LIST = "country_list";
    public static final String URL_KEY_GET_USER_INFO = "get_user_info";
    public static final String URL_KEY_UPDATE_SUB_USER = "update_sub_user";
    public static final String URL_KEY_ADD_SUB_USER = "add_sub_user";
    public static final String URL_KEY_COMPLETE_USER_INFO = "complete_user_info";
    public static final String URL_KEY_MODIFY_PASSWORD = "modify_password";

    public RegisterApi(Context context) {
        super(context);
    }

    /** Adds the user to the signed-in user's friends, under the remark. */
    public BaseResponse addFriend(String userId, String remark) throws ServiceException {
        String url = getActionUrl(URL_KEY_ADD_FRIEND);
        if (url.isEmpty()) {
            throw new ServiceException("no user server set (" + URL_KEY_ADD_FRIEND + ")");
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("friend_id", userId);
        params.put("remark", remark == null ? "" : remark);
        return fromJson(httpManager.post(url, params), BaseResponse.class);
    }

    private String requireUrl(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no user server set (" + key + ")");
        }
        return url;
    }

    /**
     * Registers a user: by user name (with the captcha code) or by mobile or e-mail (with the code
     * sent there), with the password, the country and the shop details the edition asks for.
     */
    public RegisterResponse register(String countryCode, String userName, String mobileUserName, String mobile,
                                     String mobileEmail, String verifyCode, String password, String productType,
                                     String token, String email, int appType, String zipcode, String company,
                                     String address, String contact, String phone, String jpPhone,
                                     String serviceStation, String erpCode) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("country", countryCode);
        params.put("user_name", userName);
        params.put("mobile_user_name", mobileUserName);
        params.put("mobile", mobile);
        params.put("mobile_email", mobileEmail);
        params.put("verify_code", verifyCode);
        params.put("password", password);
        params.put("product_type", productType);
        params.put("token", token);
        params.put("email", email);
        params.put("app_type", String.valueOf(appType));
        params.put("zipcode", zipcode);
        params.put("company", company);
        params.put("address", address);
        params.put("contact", contact);
        params.put("phone", phone);
        params.put("jp_phone", jpPhone);
        params.put("service_station", serviceStation);
        params.put("erp_code", erpCode);
        return fromJson(httpManager.post(requireUrl(URL_KEY_REGISTER), params), RegisterResponse.class);
    }

    /**
     * Asks for a verify code for the account (type "2": a captcha image whose address comes back
     * in data; "3": a code sent to the mobile or e-mail), in the language.
     */
    public ActivateResponse sendVerifyCode(String account, String language, String type) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("language", language);
        params.put("type", type);
        return fromJson(httpManager.post(requireUrl(URL_KEY_SEND_VERIFY_CODE), params), ActivateResponse.class);
    }

    /**
     * Adds the mobile and email to the signed-in user's account; the verify code proves the one
     * that is new (code 0 when they are kept).
     */
    public ActivateResponse completeUserInfo(app.network.account.model.ReportConfig info) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("mobile", info.getMobile());
        params.put("email", info.getEmail());
        params.put("verify_code", info.getVcode());
        return fromJson(httpManager.post(requireUrl(URL_KEY_COMPLETE_USER_INFO), params), ActivateResponse.class);
    }

    /** Whether the code is the one the account was sent (code 0). */
    public ActivateResponse checkVerifyCode(String account, String verifyCode) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("verify_code", verifyCode);
        return fromJson(httpManager.post(requireUrl(URL_KEY_CHECK_VERIFY_CODE), params), ActivateResponse.class);
    }

    /** Whether the user name is taken (data.is_exists 1). */
    public ExistsResponse checkUsername(String userName) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("user_name", userName);
        return fromJson(httpManager.post(requireUrl(URL_KEY_CHECK_USERNAME), params), ExistsResponse.class);
    }

    /** The countries a user can register in, named in the language. */
    public CountryListResponse getCountryList(String language) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("language", language);
        return fromJson(httpManager.post(requireUrl(URL_KEY_COUNTRY_LIST), params), CountryListResponse.class);
    }

    // ---- the older sign-up screen: user name, password and e-mail, with a captcha drawn on the tablet

    public static final String URL_KEY_VER_CODE = "register_ver_code";
    public static final String URL_KEY_CHECK_VER_CODE = "register_check_ver_code";

    /** Registers the user with the captcha the user typed. */
    public RegisterResponse register(String userName, String password, String email, VerCodeInfo verCode) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("user_name", userName);
        params.put("password", password);
        params.put("email", email);
        params.put("ver_code_id", verCode == null || verCode.getVerCodeId() == null ? "" : verCode.getVerCodeId());
        params.put("verify_code", verCode == null || verCode.getVerCode() == null ? "" : verCode.getVerCode());
        return fromJson(httpManager.post(requireUrl(URL_KEY_REGISTER), params), RegisterResponse.class);
    }

    /** A new captcha: its id and code. */
    public VerCodeResponse getVerCode() throws ServiceException {
        return fromJson(httpManager.post(requireUrl(URL_KEY_VER_CODE), new RequestParams()), VerCodeResponse.class);
    }

    /** Whether the code typed (in verCode) is the captcha's (code 0). */
    public StatusResponse checkVerCode(VerCodeInfo verCode) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("ver_code_id", verCode.getVerCodeId() == null ? "" : verCode.getVerCodeId());
        params.put("verify_code", verCode.getVerCode() == null ? "" : verCode.getVerCode());
        return fromJson(httpManager.post(requireUrl(URL_KEY_CHECK_VER_CODE), params), StatusResponse.class);
    }

    /**
     * The details of a user (the signed-in one when userId is null), in the language given.
     */
    public UserInfoResponse getUserInfo(String language, String userId) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("lan", language);
        if (userId != null) {
            params.put("target_id", userId);
        }
        return fromJson(httpManager.post(requireUrl(URL_KEY_GET_USER_INFO), params), UserInfoResponse.class);
    }

    /** Changes a sub user of the signed-in user: its end time and the remark given it. */
    public BaseResponse updateSubUser(String subCc, long endTime, String id, String remark) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("sub_cc", subCc);
        params.put("end_time", String.valueOf(endTime));
        params.put("id", id);
        params.put("main_name", remark == null ? "" : remark);
        return fromJson(httpManager.post(requireUrl(URL_KEY_UPDATE_SUB_USER), params), BaseResponse.class);
    }

    /**
     * Adds a sub user under the main user: a new one (type 1) with its name and password, or an
     * existing user (type 0) signed in with its name and password; the remark goes with it.
     */
    public BaseResponse addSubUser(String mainUserId, UserInfo subUser) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("user_id", mainUserId);
        params.put("token", PreferenceStore.getInstance(context).getString("token"));
        params.put("type", String.valueOf(subUser.getType()));
        params.put("user_name", subUser.getUser_name());
        params.put("password", subUser.getPassword());
        params.put("main_name", subUser.getMainName() == null ? "" : subUser.getMainName());
        return fromJson(httpManager.post(requireUrl(URL_KEY_ADD_SUB_USER), params), BaseResponse.class);
    }

    /** Changes the signed-in user's password: the present one proves it (code 0 when changed). */
    public BaseResponse modifyPassword(String oldPassword, String newPassword) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        return fromJson(httpManager.post(requireUrl(URL_KEY_MODIFY_PASSWORD), params), BaseResponse.class);
    }
}
