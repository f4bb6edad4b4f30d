/*
 * Builds signed GET URLs for a license server from a serial number and related values, sends them
 * through BaseService's httpClient and turns the JSON replies into response objects. Requests come
 * in three shapes: blocking methods that return the parsed object or null, Observable methods that
 * build the URL at call time but run the request on each subscription, and async methods that run
 * on an FcaCloudClient executor and report through a ResultCallback or EventBus. All of them read
 * the static PublicUrls fields, which the constructor may rewrite, and tokens stored in
 * PreferenceStore. Several blocking methods answer an invalid serial number with a status -1
 * object instead of a request.
 */
package velrevo.service;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;
import app.core.base.config.PublicUrls;
import app.core.common.util.Logger;
import app.core.common.net.exception.ServiceException;
import app.base.main.network.http.BaseService;
import velrevo.core.diagnose.service.license.model.DeviceLicenseResponse;
import app.core.pro.module.soft.response.LicenseResponse;
import velrevo.core.diagnose.service.license.model.MenuInfoResponse;
import velrevo.core.diagnose.service.license.model.PasswordResponse;
import app.core.pro.module.soft.response.PublicSoftListResponse;
import app.core.pro.module.soft.response.SmartStatusResponse;
import app.core.client.service.license.response.StatusResponse;
import velrevo.core.diagnose.service.license.model.SubVelreVoResponse;
import lib.common.app.backup.SerialConstants;
import app.util.StringUtils;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import velrevo.core.event.model.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.executor.FcaCloudClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseService for httpClient, context, fromJson and the buildSignedUrl /
 * buildSignedUrlWithLists helpers; the URL builders are declared to throw ServiceException, which
 * is why most public methods declare it too.
 */
public class LicenseClient extends BaseService {

    /**
     * When the alternate-server flag is set, the base URL and two paths in PublicUrls are
     * overwritten with their alternate values.
     */
    public LicenseClient(Context context) {
        super(context);

        if (GDApplication.useAltServer()) {
            // These are static fields, so the change is seen by every later reader of PublicUrls
            // in the process, not only by this instance.
            PublicUrls.baseUrl = PublicUrls.altBaseUrl;
            PublicUrls.pathOne = PublicUrls.altPathOne;
            PublicUrls.pathTwo = PublicUrls.altPathTwo;
        }

    }

    /**
     * Check the status of device.
     *
     * @return the status response, or null if the request failed
     * @throws ServiceException
     */
    public SmartStatusResponse checkLicenseStatus(String serialNo) throws ServiceException {
        // Blocking call: execute() runs on the caller's thread, so use a background thread. An
        // invalid serial gives a status -1 object, while any network, HTTP or parse failure gives
        // null, so callers can tell the two apart.
        String baseUrlTemp = PublicUrls.baseUrl;

        String reqData;
        List<String> signArgs = new ArrayList<>();
        List<String> reqArgs = new ArrayList<>();

        // reqArgs carries the serial and a value read from PreferenceStore; signArgs carries only
        // the serial. The builder receives the two lists separately, so editing either list
        // changes what it receives.
        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(serialNo);

        // Checked before any token is read or URL built, so an invalid serial never reaches the
        // network; the message comes from the app's string resources.
        if (StringUtils.isInvalid(serialNo)){
            SmartStatusResponse smartStatusResponse = new SmartStatusResponse();
            smartStatusResponse.setStatus(-1);
            smartStatusResponse.setMessage(GDApplication.getAppContext().getString(R.string.cy_error_code_tips_658));
            return smartStatusResponse;
        }

        // The stored LALSTOKEN preference is passed as the builder's token argument, separate from
        // the request values.
        String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");

        // Re-reads the flag at call time, so the alternate base is used even if the flag changed
        // after the constructor ran.
        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }

        // Not inside the try block, so a ServiceException from the builder reaches the caller
        // instead of turning into null.
        reqData = buildSignedUrlWithLists(baseUrlTemp, lalsToken, PublicUrls.statusPath, reqArgs, signArgs);

        Request request = new Request.Builder().url(reqData).build();
        SmartStatusResponse response = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            // A non-2xx status leaves response null, as does an empty body in the next check.
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                if (!TextUtils.isEmpty(result)) {
                    response = fromJson(result, SmartStatusResponse.class);
                }
            }
        } catch (Exception e) {
            // IO and JSON parse errors are logged and swallowed, so null is the only failure
            // signal returned.
            Logger.logException(e);
        }

        return response;
    }

    /**
     * Fetch the data for license info from server
     *
     * @return {@link Observable} emitting the license status
     * @throws ServiceException
     */
    public Observable<StatusResponse> fetchLicenseObservable(final String serialNo, String sn, String password) throws ServiceException {

        // The URL, including both preference reads and any ServiceException from the builder, is
        // produced when this method is called. The HTTP request runs only when the Observable is
        // subscribed, and again for every further subscription.
        String baseUrlTemp = PublicUrls.baseUrl;
        final String url;
        List<String> signTemp = new ArrayList<>();
        List<String> reqParamsTemp = new ArrayList<>();
        reqParamsTemp.add(serialNo);
        reqParamsTemp.add(sn);
        reqParamsTemp.add(password);
        // Request values are serial, sn, password and a PreferenceStore value; the signing list
        // uses the order password, serial, sn.
        reqParamsTemp.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));
        signTemp.add(password);
        signTemp.add(serialNo);
        signTemp.add(sn);

        String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");

        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        url = buildSignedUrlWithLists(baseUrlTemp, lalsToken, PublicUrls.subscribePath, reqParamsTemp, signTemp);

        return Observable.create(new ObservableOnSubscribe<StatusResponse>() {
            @Override
            public void subscribe(ObservableEmitter<StatusResponse> emitter) {
                Request request = new Request.Builder().url(url).build();
                try {
                    Response response = httpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        // The reply is parsed as DeviceLicenseResponse but held as StatusResponse,
                        // so subscribers receive a DeviceLicenseResponse at runtime.
                        StatusResponse deviceActiveInfo = fromJson(result, DeviceLicenseResponse.class);
                        // Only status 0 is emitted; any other status becomes an IOException
                        // without a message. If fromJson yields null, the resulting
                        // NullPointerException is caught below and also reaches onError.
                        if (deviceActiveInfo.getStatus() == 0) {
                            emitter.onNext(deviceActiveInfo);
                        } else {
                            emitter.onError(new IOException());
                        }
                    } else {
                        emitter.onError(new IOException());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception from the call or the parsing is forwarded to the subscriber
                    // instead of being rethrown.
                    emitter.onError(e);
                }

            }
        }) ;
    }


    /**
     * Download the menu info via cloud on a background thread.
     */
    public void downloadLicenseInfoAsync(final int requestId, final String serialNumber,
                                         final String appId,
                                         final String deviceSn,
                                         final String menuInfoKey,
                                         final ResultCallback<PasswordResponse> callback) {

        // The work runs on the executor FcaCloudClient returns for this class name, and the method
        // itself returns at once. Results reach the caller through the callback, or through
        // EventBus when the callback is null.
        FcaCloudClient.getInstance(LicenseClient.class.getName()).execute(new Runnable() {
            @Override
            public void run() {
                List<String> paramsTemp = new ArrayList<>();
                // Reads PublicUrls.baseUrl directly, so the alternate base applies here only
                // through the constructor's overwrite.
                String baseUrlTemp = PublicUrls.baseUrl;

                paramsTemp.add(serialNumber);
                paramsTemp.add(appId);

                Request request;
                try {
                    // The token comes from a preference key built by appending the serial number,
                    // so each serial has its own stored entry.
                    String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_LICENSE" + serialNumber);
                    // Uses the single-list builder, so no separate signing list is passed.
                    final String url = buildSignedUrl(baseUrlTemp, lalsToken, PublicUrls.downloadPath, paramsTemp);
                    request = new Request.Builder().url(url).build();
                } catch (ServiceException e) {
                    // Result code 3 with status -1 tells the callback that the URL could not be
                    // built and no request was sent.
                    if (callback != null) {
                        callback.onResult(3, requestId, -1, null, null);
                    }
                    e.printStackTrace();
                    return;
                }

                MenuInfoResponse response = null;
                try {
                    // The serial is checked only after the URL is built; an invalid serial returns
                    // without calling the callback or posting any event.
                    if (StringUtils.isInvalid(serialNumber)){
                        return;
                    }
                    Response originResponse = httpClient.newCall(request).execute();
                    if (originResponse.isSuccessful()) {
                        String result = originResponse.body().string();
                        // Result code 5 stands for "request done, nothing accepted" and is
                        // replaced by 4 only when the server status is accepted.
                        int resultCode = 5;
                        if (!TextUtils.isEmpty(result)) {
                            response = fromJson(result, MenuInfoResponse.class);

                            // Statuses 0 and 405 both count as success; both save the menu info
                            // and set result code 4.
                            if ((response != null && response.getStatus() == 0)
                                    || (response != null && response.getStatus() == 405)) {
                                resultCode = 4;
                                // The menu info text is stored with the caller's menuInfoKey
                                // together with PublicUrls.menuInfoKey.
                                SerialConstants.saveMenuInfo(response.getMenuInfo(), menuInfoKey, PublicUrls.menuInfoKey);
                                if (callback == null) {
                                    // Without a callback the result is broadcast as an event.
                                    EventBus.getInstance(ActivityEvent.class).post(629140);
                                }
                                // The second event is posted only for status 0, not 405, and only
                                // when deviceSn and the timeout value are both present. For
                                // example, a 405 reply saves the menu info but posts no timeout
                                // event.
                                if (deviceSn != null && response.getStatus() != 405
                                        && response.getIsTimeOut() != null){
                                    EventBus.getInstance(ActivityEvent.class).post(629144, deviceSn, response.getIsTimeOut());
                                }
                            }
                        }
                        // Reached only when the HTTP status was 2xx. A parse result of null
                        // reports status -1 and a null message, and an empty body reports code 5
                        // the same way.
                        if (callback != null) {
                            callback.onResult(resultCode, requestId,
                                    response != null ? response.getStatus() : -1,
                                    response != null ? response.getMessage() : null, null);
                        }
                    }
                }catch (Exception e){
                    // An exception here skips the callback above, so the caller gets no result on
                    // network failures.
                    Logger.logException(e);
                }
            }
        });
    }


    /**
     * Fetch the menu info from the cloud on a background thread and store it locally.
     */
    public void saveMenuInfoAsync(final int requestId, final String serialNo,
                                  final String appId,
                                  final String menuInfoKey,
                                  final ResultCallback<PasswordResponse> callback) {
        // Works like downloadLicenseInfoAsync, but signs with a separate argument list, uses the
        // stored LALSTOKEN and the upload path, accepts only status 0, and notifies the callback
        // from a finally block.
        FcaCloudClient.getInstance(LicenseClient.class.getName()).execute(new Runnable() {
            @Override
            public void run() {
                List<String> args = new ArrayList<>();
                List<String> paramsTemp = new ArrayList<>();
                String baseUrlTemp = PublicUrls.baseUrl;

                // Request values are serial, appId and a PreferenceStore value; only serial and
                // appId go into the signing list.
                paramsTemp.add(serialNo);
                paramsTemp.add(appId);
                paramsTemp.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

                args.add(serialNo);
                args.add(appId);

                // An invalid serial returns before the try/finally below, so the callback is not
                // invoked on this path.
                if (StringUtils.isInvalid(serialNo)){
                    return;
                }

                Request request;
                try {
                    String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");
                    final String url = buildSignedUrlWithLists(baseUrlTemp, lalsToken, PublicUrls.uploadPath, paramsTemp, args);
                    request = new Request.Builder().url(url).build();
                } catch (ServiceException e) {
                    // Result code 3 with status -1 marks a URL-building failure; no request is
                    // sent.
                    if (callback != null) {
                        callback.onResult(3, requestId, -1, null, null);
                    }
                    e.printStackTrace();
                    return;
                }

                MenuInfoResponse response = null;
                // Declared outside the try so the finally block can report it; it stays 5 unless a
                // status 0 reply is stored.
                int resultCode = 5;
                try {
                    Response originresponse = httpClient.newCall(request).execute();
                    if (originresponse.isSuccessful()) {
                        String result = originresponse.body().string();
                        if (!TextUtils.isEmpty(result)) {
                            response = fromJson(result, MenuInfoResponse.class);
                            if (response != null && response.getStatus() == 0) {
                                resultCode = 4;
                                // Unlike the download path, the menu info text is converted by
                                // ByteHexHelper.hexStringToBytes and stored as bytes.
                                SerialConstants.saveMenuInfoBytes(ByteHexHelper.hexStringToBytes(response.getMenuInfo()), menuInfoKey, PublicUrls.menuInfoKey);
                                if(callback == null){
                                    // Without a callback the result is broadcast as an event.
                                    EventBus.getInstance(ActivityEvent.class).post(629140);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Logger.logException(e);
                }finally {
                    // Because this sits in finally, any callback is notified after every request
                    // attempt, including non-2xx replies and exceptions; in those cases it gets
                    // code 5, status -1 and a null message.
                    if (callback != null) {
                        callback.onResult(resultCode, requestId,
                                response != null ? response.getStatus() : -1,
                                response != null ? response.getMessage() : null, null);
                    }
                }
            }
        });
    }


    /**
     * Get the password info from cloud. This function blocks the caller's thread.
     */
    public PasswordResponse queryPasswordInfo(String serialNo) throws ServiceException {
        // Blocking call that parses the reply by hand rather than with fromJson, so only "cc" and
        // "password" are copied into the result; status and message are set only on the
        // invalid-serial path.
        String baseUrlTemp = PublicUrls.baseUrl;

        String reqData;
        List<String> signArgs = new ArrayList<>();
        List<String> reqArgs = new ArrayList<>();

        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(serialNo);

        String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");


        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        // Checked after the token is read but before the URL is built, so an invalid serial costs
        // no request.
        if (StringUtils.isInvalid(serialNo)){
            PasswordResponse response1 = new PasswordResponse();
            response1.setStatus(-1);
            response1.setMessage(GDApplication.getAppContext().getString(R.string.cy_error_code_tips_658));
            return response1;
        }
        reqData = buildSignedUrlWithLists(baseUrlTemp, lalsToken, PublicUrls.passwordPath, reqArgs, signArgs);
        Request request = new Request.Builder().url(reqData).build();
        PasswordResponse response = null;

        try {
            Response httpResponse = httpClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                // An empty body returns null, the same as a non-2xx status or a network exception.
                if (TextUtils.isEmpty(result)) {
                    return response;
                } else {
                    try {
                        // The object is created before parsing, so a body that is not valid JSON
                        // returns an empty PasswordResponse rather than null.
                        response = new PasswordResponse();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("cc")) {
                            // "cc" is read as text and parsed as an int. A non-numeric value
                            // throws NumberFormatException, caught below, and because it comes
                            // first the password is then left unset.
                            response.setCc(Integer.parseInt(jsonObject.getString("cc")));
                        }
                        if (jsonObject.has("password")) {
                            response.setPassword(jsonObject.getString("password"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }

        return response;
    }


    /**
     *
     * Observer the password from cloud.
     * @param serialNo
     * @throws ServiceException
     */
    public Observable<PasswordResponse> observePasswordInfo(final String serialNo) throws ServiceException {

        // The URL is built eagerly from the same path and lists as queryPasswordInfo, so builder
        // failures are thrown by this method and not delivered to the subscriber.
        String baseUrlTemp = PublicUrls.baseUrl;
        List<String> signArgs = new ArrayList<>();

        List<String> reqArgs = new ArrayList<>();

        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(serialNo);

        String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");
        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        final String url = buildSignedUrlWithLists(baseUrlTemp, lalsToken, PublicUrls.passwordPath, reqArgs, signArgs);

        return Observable.create(new ObservableOnSubscribe<PasswordResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PasswordResponse> emitter) {
                Request request = new Request.Builder().url(url).build();
                try {
                    // An invalid serial returns from subscribe without emitting anything.
                    if (StringUtils.isInvalid(serialNo)){
                        return;
                    }
                    Response httpResponse = httpClient.newCall(request).execute();
                    if (httpResponse.isSuccessful()) {
                        String result = httpResponse.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        PasswordResponse passwordResponse = new PasswordResponse();
                        // Emits only when a "status" key exists and reads as "0". Android's
                        // getString coerces non-string values to text, so a numeric 0 matches as
                        // well as the string "0".
                        if (jsonObject.has("status")) {
                            String reqStatusInfo = jsonObject.getString("status");

                            if ("0".equals(reqStatusInfo)) {
                                if (jsonObject.has("cc")) {
                                    // A non-numeric "cc" throws NumberFormatException, which
                                    // neither catch clause below handles; RxJava's
                                    // Observable.create catches it and delivers it through
                                    // onError.
                                    passwordResponse.setCc(Integer.parseInt(jsonObject.getString("cc")));
                                }
                                if (jsonObject.has("password")) {
                                    String passwordStatusInfo = jsonObject.getString("password");
                                    passwordResponse.setPassword(passwordStatusInfo);
                                }
                                // The early return keeps the fall-through onError below from
                                // firing after a successful emission.
                                emitter.onNext(passwordResponse);
                                return;
                            }
                        }
                    }
                    // Reached for a non-2xx reply, a missing "status" key or any status other than
                    // "0"; each of these gives a bare IOException.
                    emitter.onError(new IOException());
                } catch (IOException e) {
                    emitter.onError(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Queries the License info data related to the serial number and the token info. This function blocks the
     * caller's thread.
     */
    public LicenseResponse queryTokenInfo(String serialNo, String tkInfo) throws ServiceException {
        // Blocking call with the same request values as checkLicenseStatus, but the builder's
        // token is the caller's tkInfo followed by the stored "token" preference, not LALSTOKEN.
        String baseUrlTemp = PublicUrls.baseUrl;

        String reqData;
        List<String> signArgs = new ArrayList<>();
        List<String> reqArgs = new ArrayList<>();

        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(serialNo);

        if (StringUtils.isInvalid(serialNo)){
            LicenseResponse licenseResponse = new LicenseResponse();
            licenseResponse.setStatus(-1);
            licenseResponse.setMessage(GDApplication.getAppContext().getString(R.string.cy_error_code_tips_658));
            return licenseResponse;
        }
        // Read through BaseService's context field rather than the application context used
        // elsewhere.
        String token = PreferenceStore.getInstance(context).getString("token");
        // The stored value is appended, not prepended: for tkInfo "abc" and a stored "xyz" the
        // token passed on is "abcxyz".
        tkInfo = tkInfo+token;

        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        reqData = buildSignedUrlWithLists(baseUrlTemp, tkInfo, PublicUrls.tokenPath, reqArgs, signArgs);

        Request request = new Request.Builder().url(reqData).build();
        LicenseResponse response = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                if (!TextUtils.isEmpty(result)) {
                    response = fromJson(result, LicenseResponse.class);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return response;
    }

    /**
     *
     * Observer the token from cloud.
     * @param serialNo
     * @throws ServiceException
     */
    public Observable<LicenseResponse> observeTokenInfo(final String serialNo, String tkInfo) throws ServiceException {

        // Observable form of queryTokenInfo with the same URL; the URL and the token concatenation
        // are done at call time, the request on subscription.
        String baseUrlTemp = PublicUrls.baseUrl;
        List<String> signArgs = new ArrayList<>();

        List<String> reqArgs = new ArrayList<>();

        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(serialNo);

        String token = PreferenceStore.getInstance(context).getString("token");
        tkInfo = tkInfo+token;
        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        final String url = buildSignedUrlWithLists(baseUrlTemp, tkInfo, PublicUrls.tokenPath, reqArgs, signArgs);

        return Observable.create(new ObservableOnSubscribe<LicenseResponse>() {
            @Override
            public void subscribe(ObservableEmitter<LicenseResponse> emitter) {
                Request request = new Request.Builder().url(url).build();
                try {
                    // An invalid serial returns without emitting, so the subscriber receives
                    // neither a value nor an error.
                    if (StringUtils.isInvalid(serialNo)){
                        return;
                    }
                    Response httpResponse = httpClient.newCall(request).execute();
                    if (httpResponse.isSuccessful()) {
                        String result = httpResponse.body().string();
                        LicenseResponse passwordResponse = fromJson(result, LicenseResponse.class);
                        // Only status 0 is emitted; other statuses and non-2xx replies become bare
                        // IOExceptions, and a null parse result ends in onError through the catch
                        // below.
                        if (passwordResponse.getStatus() == 0) {
                            emitter.onNext(passwordResponse);
                        } else {
                            emitter.onError(new IOException());
                        }
                    } else {
                        emitter.onError(new IOException());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }

            }
        }) ;
    }

    /**
     * Queries the device license info. This function blocks the caller's thread.
     *
     * @param lalsToken
     * @param serialNo
     * @param componentInfo
     * @param deviceModelId
     * @throws ServiceException
     */
    public DeviceLicenseResponse queryDeviceLicense(String lalsToken, String serialNo, String componentInfo,String deviceModelId) throws ServiceException {
        // The lalsToken parameter is sent only as a request and signing value; the builder's token
        // is the separately stored LALSTOKEN read into lalsToken1.
        String baseUrlTemp = PublicUrls.baseUrl;

        String reqData;
        List<String> signArgs = new ArrayList<>();
        List<String> reqArgs = new ArrayList<>();

        // Request order is serial, lalsToken, deviceModelId, componentInfo, then a PreferenceStore
        // value. Signing order is componentInfo, lalsToken, deviceModelId, serial, and the
        // PreferenceStore value is not signed.
        reqArgs.add(serialNo);
        reqArgs.add(lalsToken);
        reqArgs.add(deviceModelId);
        reqArgs.add(componentInfo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(componentInfo);
        signArgs.add(lalsToken);
        signArgs.add(deviceModelId);
        signArgs.add(serialNo);

        // Returns a status -1 object without a request; null still means a network, HTTP or parse
        // failure.
        if (StringUtils.isInvalid(serialNo)){
            DeviceLicenseResponse versionResponse = new DeviceLicenseResponse();
            versionResponse.setStatus(-1);
            versionResponse.setMessage(GDApplication.getAppContext().getString(R.string.cy_error_code_tips_658));
            return versionResponse;
        }

        String lalsToken1 = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");

        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        reqData = buildSignedUrlWithLists(baseUrlTemp, lalsToken1, PublicUrls.deviceLicensePath, reqArgs, signArgs);

        Request request = new Request.Builder().url(reqData).build();
        DeviceLicenseResponse response = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                if (!TextUtils.isEmpty(result)) {
                    response = fromJson(result, DeviceLicenseResponse.class);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return response;
    }

    /**
     *
     * Observer the DeviceLicenseResponse from cloud.
     * @param serialNo
     * @throws ServiceException
     */
    public Observable<DeviceLicenseResponse> observeDeviceLicense(final String lalsToken, final String serialNo, String componentInfo,String deviceModelId) throws ServiceException {

        // Uses the same lists, token and path as queryDeviceLicense, but the URL is built at call
        // time and the request is sent on each subscription.
        String baseUrlTemp = PublicUrls.baseUrl;
        List<String> signArgs = new ArrayList<>();

        List<String> reqArgs = new ArrayList<>();

        reqArgs.add(serialNo);
        reqArgs.add(lalsToken);
        reqArgs.add(deviceModelId);
        reqArgs.add(componentInfo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        signArgs.add(componentInfo);
        signArgs.add(lalsToken);
        signArgs.add(deviceModelId);
        signArgs.add(serialNo);

        String lalsToken1 = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");

        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        final String url = buildSignedUrlWithLists(baseUrlTemp, lalsToken1, PublicUrls.deviceLicensePath, reqArgs, signArgs);

        return Observable.create(new ObservableOnSubscribe<DeviceLicenseResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceLicenseResponse> emitter) {
                Request request = new Request.Builder().url(url).build();
                try {
                    // An invalid serial returns from subscribe without emitting anything.
                    if (StringUtils.isInvalid(serialNo)){
                        return;
                    }
                    Response httpResponse = httpClient.newCall(request).execute();
                    if (httpResponse.isSuccessful()) {
                        String result = httpResponse.body().string();
                        DeviceLicenseResponse restResponse = fromJson(result, DeviceLicenseResponse.class);
                        // Status 0 is emitted; any other status, a non-2xx reply or an exception
                        // (including a null parse result) reaches onError.
                        if (restResponse.getStatus() == 0) {
                            emitter.onNext(restResponse);
                        } else {
                            emitter.onError(new IOException());
                        }
                    } else {
                        emitter.onError(new IOException());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }) ;
    }

    /**
     *
     * Queries the PublicSoftListResponse from cloud. This function blocks the caller's thread.
     * @param serialNo, lalsToken, deviceModelId, componentInfo, detailToken
     * @throws ServiceException
     */
    public PublicSoftListResponse queryLicenseRecord(String serialNo, String lalsToken, String deviceModelId,String componentInfo,String detailToken) throws ServiceException {
        // Blocking call with five caller values plus a PreferenceStore value; detailToken goes
        // into both lists, at different positions.
        String baseUrlTemp = PublicUrls.baseUrl;

        String reqData;
        List<String> signArgs = new ArrayList<>();
        List<String> reqArgs = new ArrayList<>();

        reqArgs.add(serialNo);
        reqArgs.add(lalsToken);
        reqArgs.add(deviceModelId);
        reqArgs.add(detailToken);
        reqArgs.add(componentInfo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));

        // Signing order is componentInfo, deviceModelId, lalsToken, detailToken, serial, which is
        // not the request order.
        signArgs.add(componentInfo);
        signArgs.add(deviceModelId);
        signArgs.add(lalsToken);
        signArgs.add(detailToken);
        signArgs.add(serialNo);

        // An invalid serial gives a status -1 object and no request; null means the request or
        // parsing failed.
        if (StringUtils.isInvalid(serialNo)){
            PublicSoftListResponse publicSoftListResponse = new PublicSoftListResponse();
            publicSoftListResponse.setStatus(-1);
            publicSoftListResponse.setMessage(GDApplication.getAppContext().getString(R.string.cy_error_code_tips_658));
            return publicSoftListResponse;
        }

        String lalsToken1 = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");

        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        reqData = buildSignedUrlWithLists(baseUrlTemp, lalsToken1, PublicUrls.recordPath, reqArgs, signArgs);

        Request request = new Request.Builder().url(reqData).build();
        PublicSoftListResponse response = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                if (!TextUtils.isEmpty(result)) {
                    response = fromJson(result, PublicSoftListResponse.class);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return response;
    }

    /**
     * @param serialNo, lalsToken, deviceModelId, componentInfo, detailToken
     * @throws ServiceException
     */
    public SubVelreVoResponse queryLicenseDetail(String serialNo, String lalsToken, String deviceModelId,String componentInfo,String detailToken) throws ServiceException {
        // Blocking call for the detail path that returns null on any network, HTTP or parse
        // failure. Unlike queryLicenseRecord, the request list has no PreferenceStore value and
        // detailToken is not signed.
        String baseUrlTemp = PublicUrls.baseUrl;

        String reqData;
        List<String> signArgs = new ArrayList<>();
        List<String> reqArgs = new ArrayList<>();
        // Construct parameters
        reqArgs.add(serialNo);
        reqArgs.add(lalsToken);
        reqArgs.add(deviceModelId);
        reqArgs.add(componentInfo);
        reqArgs.add(detailToken);

        signArgs.add(componentInfo);
        signArgs.add(lalsToken);
        signArgs.add(deviceModelId);
        signArgs.add(serialNo);

        String lalsToken1 = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");
        if (GDApplication.useAltServer()) {
            baseUrlTemp = PublicUrls.altBaseUrl;
        }
        // The builder's token is the stored LALSTOKEN; the lalsToken parameter only appears inside
        // the two lists.
        reqData = buildSignedUrlWithLists(baseUrlTemp, lalsToken1, PublicUrls.detailPath, reqArgs, signArgs);
        Request request = new Request.Builder().url(reqData).build();
        SubVelreVoResponse response = null;
        try {
            Response httpResponse = httpClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                if (!TextUtils.isEmpty(result)) {
                    response = fromJson(result, SubVelreVoResponse.class);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return response;
    }


    /**
     * The access code and password of the device, to ask for its subscription token with
     * (AccessTokenRequest); null when the platform does not answer.
     */
    public core.common.app.remote.license.model.AccessCodeResponse requestPassword(String serialNo) throws ServiceException {
        // Builds the same URL as queryPasswordInfo, then lets getAnswer map the whole body onto
        // AccessCodeResponse with fromJson instead of copying selected fields.
        List<String> reqArgs = new ArrayList<>();
        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));
        List<String> signArgs = new ArrayList<>();
        signArgs.add(serialNo);
        String lalsToken = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("LALSTOKEN");
        // The base is chosen inline from the flag at call time, as the other methods do with
        // baseUrlTemp.
        String url = buildSignedUrlWithLists(GDApplication.useAltServer() ? PublicUrls.altBaseUrl : PublicUrls.baseUrl,
                lalsToken, PublicUrls.passwordPath, reqArgs, signArgs);
        return getAnswer(url, core.common.app.remote.license.model.AccessCodeResponse.class);
    }

    /**
     * The licence of the device for its subscription token, as observeTokenInfo asks for it;
     * null when the platform does not answer. [licence: the platform decides]
     */
    public LicenseResponse requestLicense(String serialNo, String subscribeToken) throws ServiceException {
        // Builds the same URL as queryTokenInfo, with subscribeToken playing the role of tkInfo,
        // and reads the reply through getAnswer.
        List<String> reqArgs = new ArrayList<>();
        reqArgs.add(serialNo);
        reqArgs.add(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("MATCO_APPID"));
        List<String> signArgs = new ArrayList<>();
        signArgs.add(serialNo);
        // The token is subscribeToken followed by the stored "token" preference, in that order.
        String tkInfo = subscribeToken + PreferenceStore.getInstance(context).getString("token");
        String url = buildSignedUrlWithLists(GDApplication.useAltServer() ? PublicUrls.altBaseUrl : PublicUrls.baseUrl,
                tkInfo, PublicUrls.tokenPath, reqArgs, signArgs);
        return getAnswer(url, LicenseResponse.class);
    }

    /**
     * Shared blocking GET and parse for any reply type: it returns null for a non-2xx status, an
     * empty body or any exception, which is logged, so callers receive either a parsed object or
     * null.
     */
    private <T> T getAnswer(String url, Class<T> type) {
        try {
            Response httpResponse = httpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                return TextUtils.isEmpty(result) ? null : fromJson(result, type);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
