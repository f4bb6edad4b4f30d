/*
 * Queries remote services for software versions, package lists, update info and configuration tied
 * to a device serial number, and maps the replies into result models. Most methods follow one
 * path: resolve an endpoint with getActionUrl, sometimes falling back to a fixed URL, fill a
 * SoapRequestParams, return a code -1 result at once when the serial number is empty, then call
 * with a 30-second timeout and map the envelope with parseResponse. Other methods send signed REST
 * GETs, a signed form POST or plain JSON GETs through OkHttp. Every method except getDsList blocks
 * on the calling thread, and the observe methods wrap some of them in RxJava Observables that emit
 * only code-0 results. Some calls also write results into PreferenceStore under keys built from
 * the serial number, and error handling differs by method: some return null, others throw
 * ServiceException.
 */
package velrevo.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.module.upgrade.model.RemindList;

import app.config.AppConfig;
import app.common.LanguageSettings;
import app.config.ApiUrls;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.main.home.picture.FuncPicture;
import app.core.main.home.picture.FuncPictureResult;
import app.listener.UserManager;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;

import app.core.diagnose.service.base.BaseResponse;
import app.base.main.network.http.BaseService;
import app.main.pro.diagnostic.webservice.SoapRequestParams;
import app.base.main.module.bill.action.HttpHelper;
import velrevo.model.CntUpdateInfo;
import velrevo.model.CommonlyUsedSoftResult;
import velrevo.model.VelreVoDoc;
import velrevo.model.VelreVoLatestInfo;
import velrevo.model.VelreVoPackResponse;
import velrevo.model.DsListResult;
import velrevo.model.HistoryVelreVoResult;
import velrevo.model.IncrementVelreVoPackage;
import velrevo.model.MaxVersionResult;
import lib.base.diag.net.soft.response.PadSoftResponse;
import app.core.pro.module.soft.model.PublicSoftLatestResponse;
import app.core.pro.module.soft.model.SoftListPage;
import base.common.app.network.diagsoft.model.SoftListResult;
import app.core.pro.module.soft.model.SoftUpdateResponse;
import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import velrevo.model.SpecifiedSoftResult;
import core.shared.pro.module.config.model.SysConfResult;
import app.core.pro.module.soft.model.SysFuncVnResponse;
import app.base.main.network.data.bean.UserInfo;

import app.util.AppUtils;
import app.core.diag.support.HttpClientFactory;
import app.util.NetworkUtils;
import app.util.StringUtils;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Uses context, httpClient, queryParams and the transport, envelope, header, parsing and signing
 * helpers from BaseService, so every method depends on the base class having set these up.
 */
public class VelreVoService extends BaseService {
    public final int timeoutMillis;

    public VelreVoService(Context context) {
        super(context);
        timeoutMillis = 30000;
    }

    /**
     * Wraps the blocking queryPubSoftLatesFourVnsExplain in an Observable, so the SOAP call runs
     * on whatever scheduler the caller subscribes on.
     */
    public Observable observePubSoftFourVersions(final String serialNo, final String pubSoftName, final int lanId,
            final int defaultLanId) throws ServiceException {
        return Observable.create(new ObservableOnSubscribe<SoftListResult>() {
            @Override
            public void subscribe(ObservableEmitter<SoftListResult> sE) {
                try {
                    // The result is held as BaseResponse, so only the code check below is needed
                    // to pick between emitting and dismissing the dialog.
                    BaseResponse result = queryPubSoftLatesFourVnsExplain(serialNo, pubSoftName, lanId, defaultLanId);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            ((Emitter) sE).onNext(result);
                            return;
                        }
                        // For a non-zero code or a null result the progress dialog is dismissed
                        // and the subscriber gets no value and no error; no branch calls
                        // onComplete.
                        ProgressLoadingDialog.dismissDialog(context);
                        return;
                    }
                    ProgressLoadingDialog.dismissDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A throw from the query, such as a ServiceException, reaches the subscriber
                    // through onError.
                    sE.onError(e);
                }
            }
        });
    }

    /**
     * Requests the sub-package list of one software package for a serial number, adding the
     * account type from UserManager to every request.
     */
    public VelreVoPackResponse queryVelreVoDivisions(String serialNo, String softPackageId, String lanId,
            String defaultLanId) throws ServiceException {
        VelreVoPackResponse response = null;
        Logger.debug("zqw", "queryTheSoftDivisions enter, softPackageId=" + softPackageId + ",serialNo=" + serialNo
                + "lanId=" + lanId);
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        Logger.debug("zqw", "queryTheSoftDivisions enter, serviceUrl=" + url);
        SoapRequestParams params = createRequestParams("queryVelreVoSubPackOneSoft");
        params.put("serialNo", serialNo);
        params.put("softPackageId", softPackageId);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        // The params are filled before this check, but an empty or null serial number returns the
        // localized code -1 message without any network call.
        if (StringUtils.isEmpty(serialNo)) {
            response = new VelreVoPackResponse();
            response.setCode(-1);
            response.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return response;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"velreVoSubPackList"};
                response = parseResponse(VelreVoPackResponse.class, envelope);
            }
        } catch (Exception e) {
            // This method logs any failure and rethrows it as ServiceException, so callers must
            // catch it instead of testing for null.
            Logger.logException(e);
            throw new ServiceException(e);
        }
        Logger.debug("zqw", "queryTheSoftDivisions response=" + response);
        return response;
    }

    /**
     * Fetches the product's selectable-software configuration and records in PreferenceStore
     * whether the user still has to choose software.
     */
    public SysConfResult checkProductSysConf(String serialNo, String displayLan, String apiVersion, String apkType,
            String apkBit) throws ServiceException {
        SysConfResult result = null;
        String url = getActionUrl(ApiUrls.DIAG_SOFT_SERVICE);
        // When no endpoint is configured, AppUtils.useApiServer picks which of two fixed service
        // URLs is used.
        if (TextUtils.isEmpty(url)) {
            url = AppUtils.useApiServer() ? "http://primary.example/services/velreVoService?wsdl"
                    : "http://secondary.example/services/velreVoService?wsdl";
        }
        SoapRequestParams params = createRequestParams("checkProductSysConf");
        params.put("serialNo", serialNo);
        params.put("displayLan", displayLan);
        params.put("apiVersion", apiVersion);
        params.put("apkType", apkType);
        params.put("apkBit", apkBit);
        params.put("accountType", UserManager.getInstance().getAccountType());
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] strArr = new String[]{"velreVoVersionDetailLanDTOList"};
                result = parseResponse(SysConfResult.class, envelope);
                // The flag key is the fixed prefix plus the serial number, for example serial
                // "123" gives "is_need_choose_config_soft123". It is stored false for a null,
                // failed or zero-selection result and true only when the result succeeds with at
                // least one selectable software.
                if (result == null || !result.isSuccess() || result.getAllowSelectSoftSize() <= 0) {
                    PreferenceStore store = PreferenceStore.getInstance(context);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("is_need_choose_config_soft");
                    stringBuilder.append(serialNo);
                    store.putBoolean(stringBuilder.toString(), false);
                    return result;
                }
                PreferenceStore store = PreferenceStore.getInstance(context);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("is_need_choose_config_soft");
                stringBuilder.append(serialNo);
                store.putBoolean(stringBuilder.toString(), true);
                return result;
            }
        } catch (Exception e) {
            // Failures are only printed, so a failed call returns null and leaves the stored flag
            // unchanged.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the chosen software ids for a serial number, with the same endpoint fallback as
     * checkProductSysConf; softIds go to the server as one string, unchanged.
     */
    public BaseResponse chooseSysConfSoft(String serialNo, String softIds, String apkType, String apkBit)
            throws ServiceException {
        BaseResponse tResponse = null;
        String url = getActionUrl(ApiUrls.DIAG_SOFT_SERVICE);
        if (TextUtils.isEmpty(url)) {
            url = AppUtils.useApiServer() ? "http://primary.example/services/velreVoService?wsdl"
                    : "http://secondary.example/services/velreVoService?wsdl";
        }
        SoapRequestParams params = createRequestParams("chooseSysConfsoft");
        params.put("serialNo", serialNo);
        params.put("softIds", softIds);
        params.put("apkType", apkType);
        params.put("apkBit", apkBit);
        params.put("accountType", UserManager.getInstance().getAccountType());
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                tResponse = parseResponse(BaseResponse.class, envelope);
            }
        } catch (Exception e) {
            // Any failure is printed and null is returned, so callers cannot tell a transport
            // error from a missing response.
            e.printStackTrace();
        }
        return tResponse;
    }

    /**
     * Fetches content update info for a vehicle code and version; the endpoint is fixed in code,
     * not looked up with getActionUrl.
     */
    public CntUpdateInfo getCntUpdateInfo(String autoCode, String versionNo, int lanId) throws ServiceException {
        CntUpdateInfo result = null;
        // The "isRelease" preference defaults to true, so the release URL is used until the
        // preference is explicitly set false.
        String url = PreferenceStore.getInstance(context).getBoolean("isRelease", true)
                ? "http://portal.example/services/cntNewsService?wsdl"
                : "http://staging.example:8000/services/cntNewsService?wsdl";
        SoapRequestParams params = createRequestParams("getCntUpdateInfo");
        params.put("autoCode", autoCode);
        params.put("versionNo", versionNo);
        params.put("lanId", lanId);
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] strArr = new String[]{"cntSynUpdateInfoDTO"};
                result = parseResponse(CntUpdateInfo.class, envelope);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            throw new ServiceException(e);
        }
        return result;
    }

    /**
     * Fetches the document of one version detail, with the same endpoint fallback as the
     * configuration calls.
     */
    public VelreVoDoc getVelreVoDoc(String versionDetailId, String defaultLanId) throws ServiceException {
        VelreVoDoc result = null;
        String url = getActionUrl(ApiUrls.DIAG_SOFT_SERVICE);
        if (TextUtils.isEmpty(url)) {
            url = AppUtils.useApiServer() ? "http://primary.example/services/velreVoService?wsdl"
                    : "http://secondary.example/services/velreVoService?wsdl";
        }
        SoapRequestParams params = createRequestParams("getVelreVoDoc");
        params.put("versionDetailId", versionDetailId);
        params.put("defaultLanId", defaultLanId);
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                result = parseResponse(VelreVoDoc.class, envelope);
            }
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (XmlPullParserException e) {
            throw new ServiceException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The newest version of the vehicle software (softName) for the serial number, in the form the
     * feedback page reads: code -1 when the server was not reached, else the server's code and,
     * with code 0, the newest version.
     */
    public lib.base.diag.net.soft.model.DiagSoftLatestInfo queryLatestVersion(String serialNo, String softName, String lanId,
                                                                              String defaultLanId) throws ServiceException {
        // info is null when the underlying SOAP call failed, since that method swallows
        // exceptions; an empty serial number gives a non-null info with code -1 and the localized
        // message, which is copied through.
        VelreVoLatestInfo info = getVelreVoLatestInfoBySoftName(serialNo, softName, lanId, defaultLanId);
        lib.base.diag.net.soft.model.DiagSoftLatestInfo latest = new lib.base.diag.net.soft.model.DiagSoftLatestInfo();
        latest.setCode(info == null ? -1 : info.getCode());
        latest.setMsg(info == null ? "" : info.getMsg());
        // A non-zero code or a missing latestInfo leaves softMaxVersionByName unset even when the
        // code is copied.
        if (info != null && info.getCode() == 0 && info.getLatestInfo() != null) {
            lib.base.diag.net.soft.model.DiagSoftLatestInfo.SoftVersion version = new lib.base.diag.net.soft.model.DiagSoftLatestInfo.SoftVersion();
            version.setVersionNo(info.getLatestInfo().getVersionNo());
            latest.setSoftMaxVersionByName(version);
        }
        return latest;
    }

    /**
     * Looks up the newest version of a named software for a serial number; queryLatestVersion
     * relies on its null-on-failure behaviour.
     */
    public VelreVoLatestInfo getVelreVoLatestInfoBySoftName(String serialNo, String softName, String lanId, String defaultLanId) throws ServiceException {
        VelreVoLatestInfo result = null;
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        Logger.debug("lnt", "getVelreVoLatestInfoBySoftName--Url:" + url);
        SoapRequestParams params = createRequestParams("getVelreVoLatestInfoBySoftName");
        params.put("serialNo", serialNo);
        params.put("softName", softName);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        
        Logger.debug("lnt", "getVelreVoLatestInfoBySoftName, requestParams: " + params.toString());

        // The params are built and logged first, but an empty serial number ends here with code -1
        // and no request.
        if (StringUtils.isEmpty(serialNo)) {
            result = new VelreVoLatestInfo();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                result = parseResponse(VelreVoLatestInfo.class, envelope);
            }
        } catch (Exception e) {
            // Every failure, including a parse error, is printed and gives null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks a REST endpoint for the price of one shopping-cart item and returns a cold Observable
     * that performs the signed POST when subscribed.
     */
    public Observable getDsList(String serialNo, String shopCarId) {
        Observable observe;
        String url = null;
        try {
            // A RuntimeException from the endpoint lookup is ignored, and the fixed REST URL is
            // used whenever the lookup gives an empty value.
            url = getActionUrl("getDsList");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(url))
        {
            url = "https://portal.example/rest/ds/getDsList";
        }
        final String userId = PreferenceStore.getInstance(context).getString("user_id");

        final String lanId = LanguageSettings.getLanId();
        final String token = PreferenceStore.getInstance(context).getString("token");
        // Returns null instead of an Observable when no token is stored, so callers must check for
        // null before subscribing.
        if (StringUtils.isEmpty(token)) {
            return null;
        }
        // LinkedHashMap keeps insertion order, which fixes the signed string as lanId first, then
        // serialNo.
        final Map<String, String> params = new LinkedHashMap();
        params.put("lanId", lanId);
        params.put("serialNo", serialNo);
        final String finalUrl = url;
        observe = Observable.create(new ObservableOnSubscribe<DsListResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DsListResult> sE) {
                try {
                    // sign source: the params as key=value pairs joined by '&', followed by the token
                    StringBuffer encryp = new StringBuffer();
                    if (params.size() > 0) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            encryp.append(key);
                            encryp.append("=");
                            encryp.append(value);
                            encryp.append("&");
                        }
                        // Removes the trailing '&' before the token is appended; with lanId "1",
                        // serialNo "S9" and token "tk" the signed source is
                        // "lanId=1&serialNo=S9tk".
                        encryp.deleteCharAt(encryp.length() - 1);
                        if (token != null) {
                            encryp.append(token);
                        }
                    }
                    // The form sends cc, the type, shopCarId and freeMonth fields, but the
                    // signature covers only lanId, serialNo and the token.
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("cc", userId);
                    form.add("lanId", lanId);
                    form.add("serialNo", serialNo);
                    form.add("softList[0].type", "3");
                    form.add("softList[0].shopCarId", shopCarId);
                    form.add("softList[0].freeMonth", "12");
                    form.add("sign", SignUtil.sign(encryp.toString()));
                    // enqueue returns at once, so subscribe completes before the reply and the
                    // callback emits on the OkHttp dispatcher thread, not the subscribing thread.
                    httpClient.newCall(new Request.Builder().url(finalUrl).post(form.build()).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            // The original failure is printed, and the subscriber gets a new
                            // IOException without its message or cause.
                            sE.onError(new IOException());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read before the status check, and OkHttp allows it to be
                            // read only once.
                            String body = response.body().string();
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject json = new JSONObject(body);
                                    // A body is emitted only if it parses as JSON and has a "code"
                                    // key. JSON errors are printed and passed to onError, and a
                                    // non-success response is logged and passed to onError.
                                    if (json.has("code")) {
                                        DsListResult model = new DsListResult();
                                        model.setCode(json.getInt("code"));
                                        if (json.has("message")) {
                                            model.setMsg(json.getString("message"));
                                        }
                                        // Prices are read only for code 0, and each priceList
                                        // entry overwrites the previous one, so the last match
                                        // wins; data
                                        // [{priceList:[{oPrice:"10",price:"8"},{price:"7"}]}]
                                        // gives oPrice "10" and price "7".
                                        if (json.getInt("code") == 0 && json.has("data")) {
                                            JSONArray array = json.getJSONArray("data");
                                            if (array != null && array.length() > 0) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject jobject = array.getJSONObject(i);
                                                    if (jobject.has("priceList")) {
                                                        JSONArray priceArray = jobject.optJSONArray("priceList");
                                                        if (priceArray != null) {
                                                            for (int j = 0; j < priceArray.length(); j++) {
                                                                JSONObject sjobject = priceArray.getJSONObject(j);
                                                                if (!(sjobject == null || !sjobject.has("oPrice") || sjobject.getString("oPrice") == null)) {
                                                                    model.setoPrice(sjobject.getString("oPrice"));
                                                                }
                                                                if (!(sjobject == null || !sjobject.has("price") || sjobject.getString("price") == null)) {
                                                                    model.setPrice(sjobject.getString("price"));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // onNext is the only signal on success; no branch calls
                                        // onComplete, so subscribers must act on the value rather
                                        // than wait for completion.
                                        sE.onNext(model);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    sE.onError(e);
                                }
                            } else {
                                // A non-2xx status is logged with its message and code and reaches
                                // the subscriber as a bare IOException.
                                Logger.debug("getDsList-------fail", response.message() + "-" + response.code());
                                sE.onError(new IOException());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    sE.onError(e);
                }
            }
        });
        return observe;
    }

    /**
     * Fetches the incremental package between two versions of a named software through a signed
     * REST GET, with a fixed URL when no endpoint is configured.
     */
    public IncrementVelreVoPackage getIncrementVelreVoPackage(String serialNo, String softName, String versionFrom, String versionTo,
            String lan, String defaultLan) throws ServiceException {
        String str;
        Request request;
        Response response;
        String url = null;
        try {
            url = getActionUrl("getIncrementBySoft");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(url))
        {
            url =  "https://portal.example/rest/syscode/getIncrementBySoft.json";
        }
        Logger.debug("zqw", "getIncrementVelreVoPackage--Url:" + url);
        Map<String, String> params = new HashMap();
        params.put("serialNo", serialNo);
        params.put("softName", softName);

		// ssid is added for every connection type other than 1, as returned by
		// NetworkUtils.getConnectionType.
		int NETWORK_TYPE = 1;
		if(NetworkUtils.getConnectionType(context) != NETWORK_TYPE)
        {
            params.put("ssid", AppUtils.getSsid(context));
        }
        // Empty version bounds are left out both here and from the signature list, so the server
        // receives only the bounds that were given.
        if (!TextUtils.isEmpty(versionFrom)) {
            params.put("versionFrom", versionFrom);
        }
        if (!TextUtils.isEmpty(versionTo)) {
            params.put("versionTo", versionTo);
        }
        params.put("lan", lan);
        params.put("defaultLan", defaultLan);
        // cc is the user id of the UserInfo stored in PreferenceStore, so a stored user is
        // expected before this call.
        params.put("cc", PreferenceStore.getInstance(context).getObject(UserInfo.class).getUser_id());
        // The signature values are collected in a fixed order, skipping null or empty ones; lan
        // "en", serial "S9", softName "X" and only versionTo "2" give [en, S9, X, 2].
        List<String> fa = new ArrayList<>();
        if (lan != null) {
            fa.add(lan);
        }
        if (serialNo != null) {
            fa.add(serialNo);
        }
        if (softName != null) {
            fa.add(softName);
        }
        if (!TextUtils.isEmpty(versionFrom)) {
            fa.add(versionFrom);
        }
        if (!TextUtils.isEmpty(versionTo)) {
            fa.add(versionTo);
        }
        // buildSignedUrl receives the stored token, an empty string, the query params and the
        // ordered signature values, and returns the full request URL.
        String signedUrl = buildSignedUrl(url, PreferenceStore.getInstance(context).getString("token"), "", params, fa);
        Logger.debug("zqw", "getIncrementVelreVoPackage.str=" + signedUrl);
        IncrementVelreVoPackage iVelreVoPackage = null;
        // The empty serial number check comes after the signed URL is built, but still returns
        // code -1 without sending anything.
        if (StringUtils.isEmpty(serialNo)) {
            IncrementVelreVoPackage incrementVelreVoPackage = new IncrementVelreVoPackage();
            incrementVelreVoPackage.setCode(-1);
            incrementVelreVoPackage.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return incrementVelreVoPackage;
        }
        try {
            request = new Request.Builder().url(signedUrl).build();
            // execute blocks until the reply arrives, so this method must run off the main thread.
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                str = response.body().string();
                Logger.debug("zqw", "getIncrementVelreVoPackage, json: " + str);
                // Only a 2xx body is parsed; any other status leaves the result null.
                iVelreVoPackage = fromJson(str, IncrementVelreVoPackage.class);
            }
            response.close();
            Logger.debug("zqw", "getIncrementVelreVoPackage.response=" + iVelreVoPackage);
        } catch (Exception e) {
            // Failures are logged through Logger.logException and null is returned; no
            // ServiceException is thrown.
            Logger.logException(e);
        }
        return iVelreVoPackage;
    }

    /**
     * Asks the public software service for the newest version of an app, sending the installed app
     * version, network and location details when available.
     */
    public MaxVersionResult getMaxVersionForMobileAppCdn(String softName, String lanId, String serialNo, String lon, String lat, final String imei) throws ServiceException {
        String url = getActionUrl(ApiUrls.PUBLIC_SOFT_SERVICE);
        MaxVersionResult result = null;
        if (TextUtils.isEmpty(url)) {
        	url ="https://portal.example/services/publicSoftService?wsdl";
        }
        SoapRequestParams params = createRequestParams("getMaxVersionForMobileAppCDN");
        params.put("softName", softName);
        params.put("lanId", lanId);

        try {
            // The app version is the versionName of the installed package; if the lookup fails,
            // the apkVersion param is left out.
            String apkVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            params.put("apkVersion", apkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (NetworkUtils.getConnectionType(context) != 1) {
            params.put("ssid", AppUtils.getSsid(this.context));
        }
        // imei is sent only when non-empty, and lon and lat only when non-null, so the server must
        // accept their absence.
        if (!TextUtils.isEmpty(imei)){
            params.put("imei", imei);
		}
        params.put("serialNo", serialNo);
        if (lon != null) {
            params.put("lon", lon);
        }
        if (lat != null) {
            params.put("lat", lat);
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            // The envelope is built without a header here, unlike the serial-number calls that
            // pass buildHeader(params).
            SoapSerializationEnvelope envelope = buildEnvelope(null, params);
            ht.call("", envelope);
            if (envelope != null) {
                result = parseResponse(MaxVersionResult.class, envelope);
            }
        } catch (Exception e) {
            // Any failure is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a device's frequently used software and returns it as maps keyed by software id; the
     * result is never null.
     */
    public CommonlyUsedSoftResult getCommonlyUsedSoftware(String serialNo, String type) throws ServiceException {
        CommonlyUsedSoftResult commonlyUsedSoftResult;
        String url;
        String newUrl = null;
        try {
            // A RuntimeException from the lookup is ignored; the fixed base URL is used when the
            // lookup is empty, and the path below is appended to it.
            newUrl = getActionUrl("ait_golo365");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(newUrl))
        {
            newUrl = "http://insight.example/";
        }
        url = newUrl + "Home/IntelligentDiagnose/getCommonlyUsedSoftware";
        // queryParams is an inherited instance field that each call replaces, so it always holds
        // the last call's params.
        this.queryParams = newQueryParams();
        this.queryParams.put("serial_number", serialNo);
        this.queryParams.put("type", type);
        url = buildQueryUrl(url, this.queryParams);
        Request httpRequest = new Request.Builder().url(url).build();
        commonlyUsedSoftResult = new CommonlyUsedSoftResult();
        try {
            String bodyString;
            Response resp = httpClient.newCall(httpRequest).execute();
            if (resp.isSuccessful()) {
                bodyString = resp.body().string();
                JSONObject bodyJson = new JSONObject(bodyString);
                // Code and msg are set only when the body has "code"; a body with code but no msg
                // throws inside the try and returns the result with only the code set.
                if (bodyJson.has("code")) {
                    commonlyUsedSoftResult.setCode(bodyJson.getInt("code"));
                    commonlyUsedSoftResult.setMsg(bodyJson.getString("msg"));
                    if (bodyJson.getInt("code") == 0) {
                        Map<String, SoftwareVersionInfo> map = new HashMap();
                        Map<String, String> keyMap = new HashMap();
                        // Each data entry becomes a SoftwareVersionInfo keyed by soft_id; an entry
                        // with soft_id "A" and rate 5 maps "A" to an info with that package id and
                        // frequency 5, and a repeated id keeps the later entry.
                        JSONArray dataArray = bodyJson.getJSONArray("data");
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataJson = dataArray.getJSONObject(i);
                                SoftwareVersionInfo info = new SoftwareVersionInfo();
                                info.setSoftPackageId(dataJson.getString("soft_id"));
                                info.setFrequency(dataJson.getInt("rate"));
                                map.put(dataJson.getString("soft_id"), info);
                                keyMap.put(dataJson.getString("soft_id"), dataJson.getString("soft_id"));
                            }
                            commonlyUsedSoftResult.setSmartSelections(map);
                            commonlyUsedSoftResult.setSmartKey(keyMap);
                        }
                    }
                }
            }
            // A non-2xx reply leaves the result empty but still returns it, so callers cannot tell
            // it apart from a reply without "code".
            resp.close();
            return commonlyUsedSoftResult;
        } catch (Exception e) {
            Logger.logException(e);
            return commonlyUsedSoftResult;
        }
    }

    /**
     * Fetches update information for a serial number through a signed REST GET and caches the raw
     * reply when a vehicle code is given.
     */
    public SoftUpdateResponse getSoftUpdateInfo(String serialNo, String lanId, String defaultLanId, String autoCode) throws ServiceException {
        SoftUpdateResponse errorResponse;
        String url = null;
        try {
            url = getActionUrl("getSoftUpdateInfo");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(url))
        {
            url = "https://portal.example//rest/syscode/getSoftUpdateInfo.json";
        }
        Map<String, String> params = new HashMap();
        // autoCode is optional in the request, but only calls that pass it reorder the remind list
        // and write the cache below.
        if(autoCode != null)
      	  params.put("autoCode", autoCode);
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("cc", PreferenceStore.getInstance(this.context).getObject(UserInfo.class).getUser_id());
        // Signature values are taken in the order defaultLanId, lanId, serialNo, skipping nulls.
        List<String> fa = new ArrayList();
        if (defaultLanId != null) {
            fa.add(defaultLanId);
        }
        if (lanId != null) {
            fa.add(lanId);
        }
        if (serialNo != null) {
            fa.add(serialNo);
        }
        String signedUrl = buildSignedUrl(url, PreferenceStore.getInstance(this.context).getString("token"), "", params, fa);
        SoftUpdateResponse response = null;
        // An empty serial number returns code -1 after the URL has been signed but before any
        // request is sent.
        if (StringUtils.isEmpty(serialNo)) {
            errorResponse = new SoftUpdateResponse();
            errorResponse.setCode(-1);
            errorResponse.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return errorResponse;
        }
        try {
            Request request = new Request.Builder().url(signedUrl).build();
            String bodyString;
            Response resp = httpClient.newCall(request).execute();
            // A non-2xx reply returns null because the response is only parsed on success.
            if (resp.isSuccessful()) {
                bodyString = resp.body().string();
                response = fromJson(bodyString, SoftUpdateResponse.class);
                // Only the first update info's remind list is reordered, and only when autoCode
                // was given and the list of update infos is non-empty.
                if (autoCode != null && response.getUpdateInfos() != null && response.getUpdateInfos().size() > 0) {
                    List list = response.getUpdateInfos().get(0).getRemindList();
                    // move the entry of the current version to the front
                    if (list.size() >= 2 && ((RemindList) list.get(list.size() - 1)).getVersionNo().equals(response.getUpdateInfos().get(0).getCurrentVersionNo())) {
                        // Moves the last entry to the front when it matches the current version;
                        // [v3, v2, v1] with current v1 becomes [v1, v3, v2]. Lists with fewer than
                        // two entries are left as they are.
                        list.add(0, list.get(list.size() - 1));
                        list.remove(list.size() - 1);
                    }
                    // The cache key is SOFT_UPDATE_INFO_PREFIX followed by serialNo and autoCode.
                    // The raw body is stored, so the cached JSON keeps the server's order, not the
                    // reordered list.
                    PreferenceStore store = PreferenceStore.getInstance(this.context);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(AppConfig.SOFT_UPDATE_INFO_PREFIX);
                    stringBuilder.append(serialNo);
                    stringBuilder.append(autoCode);
                    store.putString(stringBuilder.toString(), bodyString);
                }
            }
            resp.close();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        }
    }

    /**
     * Asks for the newest version of one specified software for a serial number, logging the
     * endpoint, params and envelope.
     */
    public SpecifiedSoftResult getSpecifiedVelreVoLatestInfo(String serialNo, String velreVoId, String lanId, String defaultLanId) throws ServiceException {
        SpecifiedSoftResult result = null;
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        Logger.debug("lnt", "getSpecifiedVelreVoLatestInfo, serviceUrl: " + url);
        SoapRequestParams params = createRequestParams("getSpecifiedVelreVoLatestInfo");
        params.put("serialNo", serialNo);
        params.put("velreVoId", velreVoId);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        Logger.debug("lnt", "getSpecifiedVelreVoLatestInfo, requestParams: " + params.toString());

        // An empty serial number returns code -1 without a request, even though the params were
        // already built and logged.
        if (StringUtils.isEmpty(serialNo)) {
            result = new SpecifiedSoftResult();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            Logger.debug("lnt", "getSpecifiedVelreVoLatestInfo, serviceUrl: " + url);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                Logger.debug("lnt", "getSpecifiedVelreVoLatestInfo, envelope: " + envelope.toString());
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(SpecifiedSoftResult.class, envelope);
            }
        } catch (Exception e) {
            // Every failure is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one configuration value for a serial number from a REST endpoint, keyed by the app
     * identifier stored under "apk_soft_name".
     */
    public String getSysSoftConf(String serialNo) {
        List<BasicNameValuePair> paramNameValuePairs = new LinkedList();
        paramNameValuePairs.add(new BasicNameValuePair("APP_ID", PreferenceStore.getInstance(this.context).getString("apk_soft_name")));
        paramNameValuePairs.add(new BasicNameValuePair("serialNo", serialNo));
        // NetworkUtils.getUrl resolves the endpoint by key and falls back to the fixed URL passed
        // with it.
        String url = NetworkUtils.getUrl(this.context, "getAppZYSoftByKey", "http://portal.example/rest/syscode/getAppZYSoftByKey.json");
        try {
            // Uses the client from HttpClientFactory instead of the inherited httpClient, blocks
            // the calling thread, and parses the body without checking the HTTP status.
            String bodyString = HttpClientFactory.getInstance().getClient().newCall(new Request.Builder().url(HttpHelper.buildGetUrl(url, paramNameValuePairs)).get().build()).execute().body().string();
            Logger.debug(VelreVoService.class.getSimpleName(), "getSysSoftConf bodyString=" + bodyString);
            JSONObject jobject = new JSONObject(bodyString);
            String sysInfo = null;
            // Returns the "erpCode" value, or null when the key is absent.
            if (jobject.has("erpCode")) {
                sysInfo = jobject.optString("erpCode");
            }
            return sysInfo;
        } catch (Exception e) {
            // Any failure, including a non-JSON body from an error status, ends in null without
            // logging.
            return null;
        }
    }

    /**
     * Lists system-function versions for a serial number, optionally narrowed by package id,
     * function name and function type.
     */
    public SysFuncVnResponse queryDsSystemFuncVns(String serialNo, String softPackageId, String sysFuncNameEn, String sysFuncType, String lanId) throws ServiceException {
        SysFuncVnResponse result = null;
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryDsSystemFuncVns");
        params.put("serialNo", serialNo);
        // Empty filters are left out of the request instead of being sent as empty values.
        if (!StringUtils.isEmpty(softPackageId)) {
            params.put("softPackageId", softPackageId);
        }
        if (!StringUtils.isEmpty(sysFuncNameEn)) {
            params.put("sysFuncNameEn", sysFuncNameEn);
        }
        if (!StringUtils.isEmpty(sysFuncType)) {
            params.put("sysFuncType", sysFuncType);
        }
        params.put("lanId", lanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        // The empty serial check comes after the params are built, but still returns code -1
        // without sending anything.
        if (StringUtils.isEmpty(serialNo)) {
            result = new SysFuncVnResponse();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"dsSysFuncVnDetails"};
                result = parseResponse(SysFuncVnResponse.class, envelope);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists historic diagnostic software versions for one software id; unlike most sibling calls
     * it sends no account type.
     */
    public HistoryVelreVoResult queryHistoryDiagSofts(String serialNo, String softId, String lanId, String defaultLanId) throws ServiceException {
        HistoryVelreVoResult result = null;
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryHistoryDiagSofts");
        params.put("serialNo", serialNo);
        params.put("softId", softId);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        if (StringUtils.isEmpty(serialNo)) {
            result = new HistoryVelreVoResult();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(HistoryVelreVoResult.class, envelope);
                return result;
            }
            return result;
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (XmlPullParserException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches the list of function pictures for the current locale and device, caches the raw
     * JSON, then builds FuncPictureResult from it.
     */
    public FuncPictureResult queryFuncPictures() throws ServiceException {
        FuncPictureResult result = null;
        String url = getActionUrl("sysAppMessagePushService");
        if (StringUtils.isEmpty(url)) {
            url = "https://sandbox.example/services/sysAppMessagePushService?wsdl";
        }
        // Chinese locales get a regional code: country TW gives ZH_TW, HK or MO gives ZH_HK, and
        // any other country gives ZH_CN; other languages pass through unchanged.
        String lanId = LocaleUtils.getLanguage();
        if (lanId.equalsIgnoreCase("zh")) {
            String country = LocaleUtils.getCountry();
            if (country.equalsIgnoreCase("TW")) {
                lanId = LocaleCodes.ZH_TW;
            } else if (country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("MO")) {
                lanId = LocaleCodes.ZH_HK;
            } else {
                lanId = LocaleCodes.ZH_CN;
            }
        }
        // LocaleUtils.getLanguageId turns the language code into the id sent as lanId.
        final String fLanId = LocaleUtils.getLanguageId(lanId);
        SoapRequestParams params = createRequestParams("queryFuncPictures");
        params.put("lanId", fLanId);
        try {
            params.put("appVersion", this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Devices with a stored serial number send serialNo; otherwise the stored product type is
        // sent as pdtType.
        String sno = PreferenceStore.getInstance(this.context).getString("serialNo");
        if (StringUtils.isEmpty(sno)) {
            params.put("pdtType", PreferenceStore.getInstance(context.getApplicationContext()).getString("seria_no_product_type"));
        } else {
            params.put("serialNo", sno);
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            // The envelope is built without a header, as in getMaxVersionForMobileAppCdn.
            SoapSerializationEnvelope envelope = buildEnvelope(null, params);
            ht.call("", envelope);
            if (envelope != null) {
                result = new FuncPictureResult();
                String[] attrNames = new String[]{"funcPictures"};
                // parseResultJson returns the reply as a JSON string, keeping "funcPictures" as a
                // list, and the parsing below reads that string.
                String resultJson = parseResultJson(FuncPictureResult.class, envelope, attrNames);
                // The key is FUNC_PICTURES_PREFIX alone, or with the serial number appended. The
                // JSON is cached before parsing, so a later parse failure still leaves it stored.
                PreferenceStore store = PreferenceStore.getInstance(this.context);
                String bKey;
                if (StringUtils.isEmpty(sno)) {
                    bKey = AppConfig.FUNC_PICTURES_PREFIX;
                } else {
                    bKey = AppConfig.FUNC_PICTURES_PREFIX + sno;
                }
                store.putString(bKey, resultJson);
                JSONObject jsonObject = new JSONObject(resultJson);
                // The code is set only when present, so a reply without it keeps the model's
                // default code.
                if (jsonObject.has("code")) {
                    result.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("funcPictures")) {
                    JSONArray picArray = jsonObject.getJSONArray("funcPictures");
                    if (picArray != null) {
                        List<FuncPicture> plist = new ArrayList();
                        // Each picture object is added even when some fields are missing, and
                        // absent fields stay unset.
                        for (int i = 0; i < picArray.length(); i++) {
                            JSONObject picObj = picArray.getJSONObject(i);
                            if (picObj != null) {
                                FuncPicture picture = new FuncPicture();
                                if (picObj.has("funcName")) {
                                    picture.setFuncName(picObj.getString("funcName"));
                                }
                                if (picObj.has("funcDesc")) {
                                    picture.setFuncDesc(picObj.getString("funcDesc"));
                                }
                                if (picObj.has("picTitle")) {
                                    picture.setPicTitle(picObj.getString("picTitle"));
                                }
                                if (picObj.has("picUrl")) {
                                    picture.setPicUrl(picObj.getString("picUrl"));
                                }
                                if (picObj.has("linkUrl")) {
                                    picture.setLinkUrl(picObj.getString("linkUrl"));
                                }
                                plist.add(picture);
                            }
                        }
                        result.setSysHotPictureDtoList(plist);
                    }
                }
            }
        } catch (Exception e) {
            // A failure after the result was created returns that partial result, and a failure
            // before it returns null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Wraps queryFuncPictures in an Observable: a code-0 result is emitted, a null or non-zero
     * result only dismisses the progress dialog, and an exception goes to onError.
     */
    public Observable observeFuncPictures() {
        return Observable.create(new ObservableOnSubscribe<FuncPictureResult>() {
            @Override
            public void subscribe(ObservableEmitter<FuncPictureResult> sE) {
                try {
                    BaseResponse result = queryFuncPictures();
                    if (result != null) {
                        if (result.getCode() == 0) {
                            ((Emitter) sE).onNext(result);
                            return;
                        }
                        ProgressLoadingDialog.dismissDialog(context);
                        return;
                    }
                    ProgressLoadingDialog.dismissDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    sE.onError(e);
                }
            }
        });
    }

    /**
     * Lists the latest four versions of a software package with their descriptions, choosing the
     * SOAP method by serial number type.
     */
    public SoftListResult queryLatestFourVersionsExplain(String serialNo, String softPackageId, int lanId, int defaultLanId,
            String clientType, String apiVersion, String newOldApk, String apkType, String apkBit, boolean needBase) throws ServiceException {
        if (!StringUtils.isEmpty(serialNo)) {
            SoftListResult result = null;
            String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
            // Serial numbers that NetworkUtils.isAllFuncSerialNo accepts use the all-function
            // method; all others use the standard one.
            String methodName = NetworkUtils.isAllFuncSerialNo(serialNo) ? "queryLatesDiagSoftsFourVnBaseAllFunc"
                    : "queryLatesFourVersionsExplain";
            SoapRequestParams params = createRequestParams(methodName);
            params.put("serialNo", serialNo);
            params.put("softPackageId", softPackageId);
            params.put("lanId", lanId);
            params.put("defaultLanId", defaultLanId);
            params.put("apiVersion", apiVersion);
            // clientType, newOldApk and apkType go only to the standard method; both methods
            // receive apkBit and apiVersion.
            if (!NetworkUtils.isAllFuncSerialNo(serialNo)) {
                params.put("clientType", clientType);
                params.put("newOldApk", newOldApk);
                params.put("apkType", apkType);
            }
            params.put("apkBit", apkBit);
            params.put("accountType", UserManager.getInstance().getAccountType());
            try {
                HttpTransportSE ht = createTransport(url, 30000);
                SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
                ht.call("", envelope);
                if (envelope != null) {
                    String[] attrNames = new String[]{"x431PadSoftList"};
                    result = parseResponse(SoftListResult.class, envelope);
                }
            } catch (Exception e) {
                // Any failure is printed and null is returned.
                e.printStackTrace();
            }
            return result;
        }
        // Reached only for an empty or null serial number, returning code -1 with the localized
        // message.
        SoftListResult result = new SoftListResult();
        result.setCode(-1);
        result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
        return result;
    }

    /**
     * Wraps queryLatestFourVersionsExplain in an Observable with the same rule: emit only code 0,
     * otherwise dismiss the dialog, and report exceptions through onError.
     */
    public Observable observeLatestFourVersionsExplain(final String serialNo, final String softPackageId, final int lanId,
            final int defaultLanId, final String clientType, final String apiVersion, final String newOldApk, final String apkType, final String apkBit, final boolean needBase) throws ServiceException {
        return Observable.create(new ObservableOnSubscribe<SoftListResult>() {
            @Override
            public void subscribe(ObservableEmitter<SoftListResult> sE) {
                try {
                    BaseResponse result = queryLatestFourVersionsExplain(serialNo, softPackageId, lanId, defaultLanId, clientType,
                            apiVersion, newOldApk, apkType, apkBit, needBase);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            ((Emitter) sE).onNext(result);
                            return;
                        }
                        ProgressLoadingDialog.dismissDialog(context);
                        return;
                    }
                    ProgressLoadingDialog.dismissDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    sE.onError(e);
                }
            }
        });
    }

    /**
     * Wraps queryLatestFourVnsForUniversalTool in an Observable that emits only code-0 results and
     * dismisses the progress dialog otherwise.
     */
    public Observable observeLatestFourVnsForUniversalTool(final String serialNo, final String softName, final int lanId)
            throws ServiceException {
        return Observable.create(new ObservableOnSubscribe<SoftListResult>() {
            @Override
            public void subscribe(ObservableEmitter<SoftListResult> sE) {
                try {
                    BaseResponse result = queryLatestFourVnsForUniversalTool(serialNo, softName, lanId);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            ((Emitter) sE).onNext(result);
                            return;
                        }
                        ProgressLoadingDialog.dismissDialog(context);
                        return;
                    }
                    ProgressLoadingDialog.dismissDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    sE.onError(e);
                }
            }
        });
    }

    /**
     * Lists the latest diagnostic software for a serial number, choosing the SOAP method and
     * version fields by serial number type.
     */
    public SpecifiedSoftResult queryLatestDiagSofts(String cc, String serialNo, String lanId, String defaultLanId)
            throws ServiceException {
        SpecifiedSoftResult result = null;
        // This method checks the serial number before resolving the endpoint, so an empty one
        // costs no lookup.
        if (StringUtils.isEmpty(serialNo)) {
            result = new SpecifiedSoftResult();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        String methodName = NetworkUtils.isAllFuncSerialNo(serialNo) ? "queryLatestDiagSoftsBaseAllFunc" : "queryLatestDiagSofts";
        SoapRequestParams params = createRequestParams(methodName);
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        String str = "newApk";
        String brand;
        String newOrOldApk;
        // Exactly one key and value pair is chosen: all-function serials send apkBit "32" with
        // apiVersion "v1", and others send newOldApk "newApk" with cc.
        if (NetworkUtils.isAllFuncSerialNo(serialNo)) {
            params.put("apiVersion", "v1");
            brand = "apkBit";
            newOrOldApk = "32";
        } else {
        	brand = "newOldApk";
            newOrOldApk = str;
            params.put("cc", cc);
        }
        params.put(brand, newOrOldApk);
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(SpecifiedSoftResult.class, envelope);
            }
        } catch (Exception e) {
            // Any failure is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Lists all software with incremental packages for a serial number, sending network and
	 * location details, with a fixed URL when no endpoint is configured.
	 */
	public SoftListPage getAllIncreSoftsOfSerialNo(String cc, String serialNo, String lanId, String defaultLanId, String lon, String lat) throws ServiceException {
        if (StringUtils.isEmpty(serialNo)) {
            SoftListPage softListPage = new SoftListPage();
            softListPage.setCode(-1);
            softListPage.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return softListPage;
        }
        String serviceUrl = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "http://portal.example/services/x431PadVelreVoService?wsdl";
        }
        String methodName = NetworkUtils.isAllFuncSerialNo(serialNo) ? "queryLatestDiagSoftsIncrCdnAllFunc" : "queryLatestDiagSoftsIncrCdn";
        Logger.debug("zqw", "getAllIncreSoftsOfSerialNo.serviceUrl=" + serviceUrl);
        SoapRequestParams params = createRequestParams(methodName);
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        // isSoftHiden is always "Y" for this request.
        params.put("isSoftHiden", "Y");
        params.put("defaultLanId", defaultLanId);
        if (NetworkUtils.getConnectionType(context) != 1) {
            params.put("ssid", AppUtils.getSsid(context));
        }
        // All-function serials send apiVersion "v1" and apkBit "32"; others send newOldApk
        // "newApk" and cc.
        if (NetworkUtils.isAllFuncSerialNo(serialNo)) {
            params.put("apiVersion", "v1");
            params.put("apkBit", "32");
        } else {
            params.put("newOldApk", "newApk");
            params.put("cc", cc);
        }
        if (lon != null) {
            params.put("lon", lon);
        }
        if (lat != null) {
            params.put("lat", lat);
        }
        params.put("accountType", UserManager.getInstance().getAccountType());
        SoftListPage result = null;
        try {
            HttpTransportSE ht = createTransport(serviceUrl, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                result = parseResponse(SoftListPage.class, envelope);
            }
        } catch (Exception e) {
            // Any failure is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists the sub-packages of a product for a serial number through the same SOAP method as
     * queryPdtVelreVoSubPackLocated, without location.
     */
    public VelreVoPackResponse queryLatestDivisionSofts(String serialNo, String lanId, String defaultLanId) throws ServiceException {
        VelreVoPackResponse response = null;
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryPDTVelreVoSubPack");
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        if (StringUtils.isEmpty(serialNo)) {
            response = new VelreVoPackResponse();
            response.setCode(-1);
            response.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return response;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"velreVoSubPackList"};
                response = parseResponse(VelreVoPackResponse.class, envelope);
            }
        } catch (Exception e) {
            // Any failure is printed, and the null response is still logged and returned.
            e.printStackTrace();
        }
        Logger.debug("zqw", "queryLatestDivisionSofts response=" + response);
        return response;
    }

    
    /**
     * Same SOAP method as queryLatestDivisionSofts, with location and, for connection types other
     * than 1, ssid.
     */
    public VelreVoPackResponse queryPdtVelreVoSubPackLocated(String serialNo, String lanId, String defaultLanId, String lon, String lat) throws ServiceException {
        VelreVoPackResponse response = null;
        String url = getActionUrl(ApiUrls.PAD_DIAG_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryPDTVelreVoSubPack");
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("accountType", UserManager.getInstance().getAccountType());
        // lon and lat are put even when null, unlike the location-aware calls that skip null
        // values.
        params.put("lon", lon);
        params.put("lat", lat);
        if (NetworkUtils.getConnectionType(context) != 1) {
            params.put("ssid", AppUtils.getSsid(context));
        }
        if (StringUtils.isEmpty(serialNo)) {
            response = new VelreVoPackResponse();
            response.setCode(-1);
            response.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return response;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"velreVoSubPackList"};
                response = parseResponse(VelreVoPackResponse.class, envelope);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Lists the latest public software for a serial number; IO and XML failures surface as
     * ServiceException.
     */
    public PadSoftResponse queryLatestPublicSofts(String serialNo, String lanId, String defaultLanId) throws ServiceException {
        PadSoftResponse result = null;
        String url = getActionUrl(ApiUrls.PAD_PUBLIC_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryLatestPublicSofts");
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        if (StringUtils.isEmpty(serialNo)) {
            result = new PadSoftResponse();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(PadSoftResponse.class, envelope);
                return result;
            }
            return result;
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (XmlPullParserException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Location-aware variant of queryLatestPublicSofts that puts lon and lat even when null and
     * adds ssid for connection types other than 1.
     */
    public PadSoftResponse queryLatestPublicSoftsLocated(String serialNo, String lanId, String defaultLanId, String lon, String lat) throws ServiceException {
        PadSoftResponse result = null;
        String url = getActionUrl(ApiUrls.PAD_PUBLIC_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryLatestPublicSofts");
        params.put("serialNo", serialNo);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        params.put("lon", lon);
        params.put("lat", lat);
        if (NetworkUtils.getConnectionType(context) != 1) {
            params.put("ssid", AppUtils.getSsid(context));
        }
        if (StringUtils.isEmpty(serialNo)) {
            result = new PadSoftResponse();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(PadSoftResponse.class, envelope);
                return result;
            }
            return result;
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (XmlPullParserException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches the newest version info of one software for a product type.
     */
    public PublicSoftLatestResponse queryLatestSoftVersionInfoForUniversalTool(Integer lanId, String pdtType, String softName, String serialNo) throws ServiceException {
        PublicSoftLatestResponse result = null;
        String url = getActionUrl(ApiUrls.PAD_PUBLIC_SOFT_SERVICE);
		// In the test environment a fixed staging endpoint replaces the looked-up one.
		if (GDApplication.isTestEnvironment()) {
			url = "http://staging.example:8000/services/x431PadPublicSoftService?wsdl";
		}
        SoapRequestParams params = createRequestParams("queryLatestSoftVersionInfoForUniversalTool");
        params.put("lanId", lanId);
        params.put("pdtType", pdtType);
        params.put("softName", softName);
        params.put("serialNo", serialNo);
        if (StringUtils.isEmpty(serialNo)) {
            result = new PublicSoftLatestResponse();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        Logger.debug("jdoe", "lanId : " + lanId + "lanId : " + lanId + "  pdtType : " + pdtType + " softName  : " + softName + " serialNo  : " + serialNo);
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                result = parseResponse(PublicSoftLatestResponse.class, envelope);
                return result;
            }
            return result;
        } catch (Exception e) {
            // Any failure, not only IO or parse errors, is rethrown as ServiceException.
            throw new ServiceException(e);
        }
    }

    /**
     * Lists the latest four versions of a software for the fixed product type "Universal Tool";
     * observeLatestFourVnsForUniversalTool drives it.
     */
    public SoftListResult queryLatestFourVnsForUniversalTool(String serialNo, String softName, int lanId) throws ServiceException {
        SoftListResult result = null;
        String url = getActionUrl(ApiUrls.PAD_PUBLIC_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryLatesFourVnsExplainForUniversalTool");
        params.put("lanId", lanId);
        params.put("pdtType", "Universal Tool");
        params.put("softName", softName);
        params.put("serialNo", serialNo);
        if (StringUtils.isEmpty(serialNo)) {
            result = new SoftListResult();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(SoftListResult.class, envelope);
            }
        } catch (Exception e) {
            // Any failure is printed and null is returned, which the observing wrapper treats like
            // a failed reply.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists the latest four versions of a named public software for a serial number;
     * observePubSoftFourVersions drives it.
     */
    public SoftListResult queryPubSoftLatesFourVnsExplain(String serialNo, String pubSoftName, int lanId, int defaultLanId) throws ServiceException {
        SoftListResult result = null;
        String url = getActionUrl(ApiUrls.PAD_PUBLIC_SOFT_SERVICE);
        SoapRequestParams params = createRequestParams("queryPubSoftLatesFourVnsExplain");
        params.put("serialNo", serialNo);
        params.put("pubSoftName", pubSoftName);
        params.put("lanId", lanId);
        params.put("defaultLanId", defaultLanId);
        // An empty serial number returns code -1, which the observing wrapper treats as a non-zero
        // result and does not emit.
        if (StringUtils.isEmpty(serialNo)) {
            result = new SoftListResult();
            result.setCode(-1);
            result.setMsg(GDApplication.getInstance().getString(R.string.cy_error_code_tips_658));
            return result;
        }
        try {
            HttpTransportSE ht = createTransport(url, 30000);
            SoapSerializationEnvelope envelope = buildEnvelope(buildHeader(params), params);
            ht.call("", envelope);
            if (envelope != null) {
                String[] attrNames = new String[]{"x431PadSoftList"};
                result = parseResponse(SoftListResult.class, envelope);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
}
