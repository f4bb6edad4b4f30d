/*
 * Drives a remote authentication service for vehicle diagnostics: log in, refresh a session, then
 * initiate, request and execute an AD step, each sent as one asynchronous OkHttp POST. Public
 * methods on the outer class store their arguments and the AuthCallback in shared fields, then
 * call the inner AutoAuthApi, which builds the JSON body from those fields and posts results back
 * through mainHandler. Responses write tokens, sessionId, oemBuffer and errors back into the same
 * fields, so a later step sends what an earlier one received. Because callback is one field,
 * starting a new call replaces the callback a still-pending call will report to. queryBuyRecord is
 * separate, a GET that reports 0, -1 or -2 through an ActionCallback.
 */
package app.fca.auth;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;

import app.core.base.util.OnResultCallback;
import app.util.StringUtils;
import app.util.NetworkUtils;
import app.core.diag.feature.ui.callback.ActionCallback;
import app.core.client.feature.request.BaseRequestTask;
import app.base.main.network.http.BaseService;
import app.core.diag.support.HttpClientFactory;
import app.diagnose.session.DiagnoseController;
import app.core.common.util.Logger;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class FcaAuthClient extends BaseRequestTask {

    public final boolean debugMode = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the client; results posted here run on that thread.
     */
    public Handler mainHandler = new Handler();
    public String username;
    public String password;
    /**
     * Sent verbatim as the Authorization header on refresh, initiate, request and execute calls,
     * so login must succeed first.
     */
    public String idToken = "";
    public String refreshToken = "";
    /**
     * Set to -1 by handleTokenResponse when a token response has no ExpiresIn key.
     */
    public long expiresIn = 0;


    /**
     * Sent as oemID by initiateAd and requestAd; executeAd sends its own oemID argument instead.
     */
    public String oemId = "FCA";

    /**
     * Placeholder defaults that the outer initiateAd overwrites with its arguments before each
     * initiate request.
     */
    public String ecuPkiUuid = "1234567890123456";
    public String ecuSn = "txxccdddy123456";
    public String policyType = "string";
    public String vin = "1C4PJMDS1FW500057";

    /**
     * Tool identity sent with every AD call; loadConfig replaces both UUIDs and the constructor
     * replaces the serial.
     */
    public String toolMfgUuid = "1234567890123456";
    public String toolModelUuid = "1234567890123456";
    public String toolSerial = "12345";

    /**
     * Text built from the hex argument of requestAdChallenge and sent by requestAd.
     */
    public String ecuChallenge = "";
    /**
     * Written by both the initiate and the request responses; requestAd sends the value the
     * initiate step stored.
     */
    public String sessionId = "";
    public String oemBuffer = "";
    /**
     * Shared error state, written by handleFailure, the inline response callbacks and
     * ExecuteCallback, and read back when the posted Runnables run.
     */
    public int errorCode;
    public String errorDesc;
    /**
     * The AuthCallback of the most recent login, refresh, initiate or request call; executeAd does
     * not use it.
     */
    public AuthCallback callback;

    public String sgwChallengeResponse = "";

    /**
     * Defaults that loadConfig replaces when the matching configuration key is non-empty;
     * getRegistrationUrls and getEuropeUrls return them.
     */
    public String registrationUrl = "https://webapp.autoauth.com/";
    public String resetPasswordUrl = "https://webapp.autoauth.com/resetpassword";

    public String europeRegistrationUrl = "https://www.technicalinformation.fiat.com";
    public String europeResetPasswordUrl = "https://www.technicalinformation.fiat.com";

    public String defaultMfgUuid = "YOUR_TOOL_MFG_UUID";
    /**
     * Public values that loadConfig replaces from configuration when non-empty.
     */
    public String oemIdNissan = "1f1b1230-6a5e-11eb-b1de-271afd166de8";
    public String northAmericaRegionCode = "a1c6b530-33a8-11ed-a024-7987d8f2e2ad";
    public String europeRegionCode = "b4344480-33a8-11ed-9830-bf7ec39c2812";

    /**
     * Preference value under FCA_UUIDS_KEY, or empty; loadConfig uses it both as a configuration
     * key and as the model passed to authInfo.getUUIDinfoByModel.
     */
    public String uuidsCache;
    /**
     * One instance for the client's lifetime; each success passes this same object, so values from
     * earlier steps remain on it.
     */
    public AuthInfo authInfo;

    public AutoAuthApi autoAuthApi;
    /**
     * Turned on by loadConfig when uploadIpAutoAuth is non-empty; makes executeAd add
     * toolSourceIP.
     */
    public boolean uploadIpEnabled = false;


    public FcaAuthClient(Context context) {
        super(context);
        uuidsCache = PreferenceStore.getInstance(context).getString("FCA_UUIDS_KEY", "");
        // Replaces the default serial before AutoAuthApi is built, so every request body carries
        // the session's serial.
        toolSerial = DiagnoseController.getInstance().getOrCreateEcuSession().getSerialNo();
        authInfo = new AuthInfo();
        // Must come after uuidsCache and authInfo are set, because the AutoAuthApi constructor
        // runs loadConfig, which reads uuidsCache and calls authInfo; moving it earlier would
        // dereference a null authInfo.
        autoAuthApi = new AutoAuthApi(context);
        Logger.info("jdoe", "FCA_UUIDS_KEY:" + uuidsCache + " sn:" + toolSerial);
    }

    // Accessors used by the execute callback classes
    public static Handler getHandler(FcaAuthClient client) {
        return client.mainHandler;
    }

    public static int getErrorCode(FcaAuthClient client) {
        return client.errorCode;
    }

    /**
     * Returns the stored value so callers can use the assignment inline.
     */
    public static int setErrorCode(FcaAuthClient client, int errorCode) {
        client.errorCode = errorCode;
        return errorCode;
    }

    public static String getErrorDesc(FcaAuthClient client) {
        return client.errorDesc;
    }

    public static String setErrorDesc(FcaAuthClient client, String errorDesc) {
        client.errorDesc = errorDesc;
        return errorDesc;
    }


    /**
     * Outcome of login, refresh, initiate and request; onSuccess receives the shared authInfo
     * rather than a copy per call.
     */
    public interface AuthCallback {
        void onSuccess(AuthInfo authInfo);

        void onError(int errorCode, String errorDesc);

    }

    public String[] getRegistrationUrls() {
        // Builds a new two-element array each call, registration address first and reset-password
        // address second.
        String[] arrayUrl = {registrationUrl, resetPasswordUrl};
        return arrayUrl;

    }

    public String[] getEuropeUrls() {
        String[] arrayUrl = {europeRegistrationUrl, europeResetPasswordUrl};
        return arrayUrl;

    }

    public String getToolSerial() {
        return toolSerial;
    }


    /**
     * Updates only the fields the next requests read; authInfo is left as it was.
     */
    public void saveTokens(String idToken, long expiresIn, String refreshToken) {
        this.idToken = idToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
    }


    /**
     * Calls the AutoAuth endpoints; URLs can be overridden by the downloaded configuration.
     */
    public class AutoAuthApi extends BaseService {

        /**
         * Defaults that loadConfig may replace; in the constructor the debug switch then replaces
         * all six with staging endpoints, so the switch wins over configuration.
         */
        public String loginUrl = "https://api.autoauth.com/autoauth/login/";
        public String logoutUrl = "https://api.autoauth.com/autoauth/logout/";
        public String refreshUrl = "https://api.autoauth.com/autoauth/refresh/";
        public String adInitiateUrl = "https://api.autoauth.com/autoauth/ADinitiate/";
        public String adRequestUrl = "https://api.autoauth.com/autoauth/ADrequest/";
        public String adExecuteUrl = "https://api.autoauth.com/autoauth/ADexecute/";


        public AutoAuthApi(Context context) {
            super(context);
            // Runs before the debug override, so configured URLs never replace the staging ones
            // when the switch is on.
            loadConfig();

            if (StringUtils.isDebugSwitchOn("FCA")) {
                loginUrl = "https://api.staging.autoauth.com:443/autoauth/login/";
                logoutUrl = "https://api.staging.autoauth.com:443/autoauth/logout/";
                refreshUrl = "https://api.staging.autoauth.com:443/autoauth/refresh/";
                adInitiateUrl = "https://api.staging.autoauth.com:443/autoauth/ADinitiate/";
                adRequestUrl = "https://api.staging.autoauth.com:443/autoauth/ADrequest/";
                adExecuteUrl = "https://api.staging.autoauth.com:443/autoauth/ADexecute/";
            }

        }

        public FcaAuthClient getClient() {
            // Returns the enclosing client, giving ExecuteCallback access to its handler and error
            // fields.
            return FcaAuthClient.this;
        }


        /**
         * Reads each key with getConfigValue and replaces the matching field only when the value
         * is non-empty, so absent keys keep their defaults. Everything sits in one try, so a
         * ServiceException on one key skips all keys after it and they keep their defaults. It
         * writes both this class's endpoint fields and the outer client's fields.
         */
        public final void loadConfig() {
            try {
                String url = getConfigValue("FCA_LOGIN_URL");
                if (!TextUtils.isEmpty(url)) {
                    loginUrl = url;
                }
                url = getConfigValue("FCA_LOGIN_OUT_URL");
                if (!TextUtils.isEmpty(url)) {
                    logoutUrl = url;
                }
                url = getConfigValue("FCA_REFRESH_TOKEN_URL");
                if (!TextUtils.isEmpty(url))
                    refreshUrl = url;

                url = getConfigValue("FCA_AD_INITIATE_URL");
                if (!TextUtils.isEmpty(url))
                    adInitiateUrl = url;

                url = getConfigValue("FCA_AD_REQUEST_URL");
                if (!TextUtils.isEmpty(url))
                    adRequestUrl = url;

                url = getConfigValue("FCA_ADexecute_URL");
                if (!TextUtils.isEmpty(url))
                    adExecuteUrl = url;

                url = getConfigValue("oemID_Nissan");
                if (!TextUtils.isEmpty(url))
                    oemIdNissan = url;

                url = getConfigValue("oemRegionCode_North_America");
                if (!TextUtils.isEmpty(url))
                    northAmericaRegionCode = url;

                url = getConfigValue("oemRegionCode_Europe");
                if (!TextUtils.isEmpty(url))
                    europeRegionCode = url;

                url = getConfigValue("uploadIpAutoAuth");
                // Any non-empty value enables IP upload; the value itself is not examined.
                if (!TextUtils.isEmpty(url))
                    uploadIpEnabled = true;

                //注册url
                url = getConfigValue("FCA_REGISTRATION_URL");
                if (!TextUtils.isEmpty(url))
                    registrationUrl = url;

                //重置密码
                url = getConfigValue("FCA_REGISTRATION_RESET_PASSWORD_URL");
                if (!TextUtils.isEmpty(url))
                    resetPasswordUrl = url;

                //欧洲版本注册url
                url = getConfigValue("FCA_REGISTRATION_EUROPE_URL");
                if (!TextUtils.isEmpty(url))
                    europeRegistrationUrl = url;

                //欧洲版本重置密码
                url = getConfigValue("FCA_REGISTRATION_EUROPE_RESET_PASSWORD_URL");
                if (!TextUtils.isEmpty(url))
                    europeResetPasswordUrl = url;


                //加载FCA_UUIDS_KEY中的uuid信息
                url = getConfigValue(uuidsCache);
                if (!TextUtils.isEmpty(url) && url.contains(",")) {
                    String[] uuids = url.split(",");
                    toolMfgUuid = uuids[0];
                    toolModelUuid = uuids[1];
                    Logger.info("jdoe", "----FCA 配置下发返回的信息---mfgUUID：" + url);
                } else {
                    toolMfgUuid = authInfo.getUUIDinfoByModel(uuidsCache, 0);
                    toolModelUuid = authInfo.getUUIDinfoByModel(uuidsCache, 1);
                }
                Logger.info("jdoe", "toolMfgUUID:" + toolMfgUuid +
                        " toolModelUUID:" + toolModelUuid);

            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }


        /**
         * login
         */
        public void login() {
            Logger.error("jdoe", "**********FCALoginByOkHttp*****登陆*************");

            JSONObject obj;
            String jsonParams = null;
            try {
                obj = new JSONObject();
                // Credentials come from the fields the outer login set just before calling this.
                obj.put("username", username);
                obj.put("password", password);
                jsonParams = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //创建一个Request
            Logger.error("jdoe", "URL:" + loginUrl);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);

            // A new OkHttpClient with default timeouts is created for every call, unlike the
            // 20-second timeouts in queryBuyRecord.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(loginUrl)
                    .post(body)
                    .build();


            // OkHttp runs these callbacks on its own worker thread, so results are posted to
            // mainHandler before the AuthCallback sees them.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.error("jdoe", "FCALoginByOkHttp onFailure---" + e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FcaAuthClient.this.callback.onError(-1, e.toString());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) {
                    Logger.info("jdoe", "FCALoginByOkHttp onResponse---" + response.code());
                    try {
                        String body = response.body().string();
                        // Non-2xx responses go to handleFailure with the status as fallback code;
                        // 2xx bodies are parsed for new tokens.
                        if (!response.isSuccessful()) {
                            handleFailure(body, response.code());
                            return;
                        }
                        handleTokenResponse(body);
                    } catch (final Exception e) {
                        // Any exception while reading or handling the body is stored as -1 with
                        // its text and reported through onError.
                        FcaAuthClient.this.errorCode = -1;
                        FcaAuthClient.this.errorDesc = e.toString();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FcaAuthClient.this.callback.onError(FcaAuthClient.this.errorCode, FcaAuthClient.this.errorDesc);
                            }
                        });

                    }
                }
            });

        }

        /**
         * refreshSession
         */
        public void refreshSession() {
            Logger.error("jdoe", "**********FCAAutoAuthRefreshByOkHttp*****刷新*************");

            JSONObject obj;
            String jsonParams = null;
            try {
                obj = new JSONObject();
                // Uses the capitalised RefreshToken key, the same key handleTokenResponse reads
                // from token responses.
                obj.put("RefreshToken", refreshToken);
                jsonParams = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //创建一个Request
            Logger.error("jdoe", "URL:" + refreshUrl);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);

            OkHttpClient okHttpClient = new OkHttpClient();
            // Authorization carries the current id token as is, with no scheme prefix.
            Request request = new Request.Builder()
                    .url(refreshUrl)
                    .post(body)
                    .addHeader("Authorization", idToken)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.error("jdoe", "FCA FCAAutoAuthRefreshByOkHttp onFailure---" + e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FcaAuthClient.this.callback.onError(-1, e.toString());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) {
                    Logger.info("jdoe", "FCAAutoAuthRefreshByOkHttp  onResponse---" + response.code());
                    // Keeps the HTTP status in errorCode, though handleFailure may overwrite it
                    // from the body.
                    errorCode = response.code();
                    try {
                        String body = response.body().string();
                        if (!response.isSuccessful()) {
                            handleFailure(body, response.code());
                            return;
                        }
                        // A successful refresh replaces all three tokens, and a key missing from
                        // the response blanks that token.
                        handleTokenResponse(body);
                    } catch (final Exception e) {
                        // Reports -1 with the exception text but leaves errorCode and errorDesc as
                        // they were.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FcaAuthClient.this.callback.onError(-1, e.toString());
                            }
                        });

                    }
                }
            });

        }

        /**
         * FCAADInitiate
         */
        public void initiateAd() {
            Logger.error("jdoe", "**********FCAADInitiateByOkHttp******************");
            JSONObject obj;
            String jsonParams = null;
            try {
                // Combines the vehicle and ECU values the outer initiateAd just stored with the
                // tool identity from the constructor and loadConfig.
                obj = new JSONObject();
                obj.put("oemID", oemId);
                obj.put("ecuPKIUUID", ecuPkiUuid);
                obj.put("ecuSN", ecuSn);
                obj.put("policyType", policyType);
                obj.put("vin", vin);
                obj.put("toolMfgUUID", toolMfgUuid);
                obj.put("toolModelUUID", toolModelUuid);
                obj.put("toolSerial", toolSerial);
                jsonParams = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //创建一个Request
            Logger.error("jdoe", "URL:" + adInitiateUrl + " json params:" + jsonParams);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(adInitiateUrl)
                    .post(body)
                    .addHeader("Authorization", idToken)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.error("jdoe", "FCA FCAADInitiateByOkHttp onFailure---" + e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FcaAuthClient.this.callback.onError(-1, e.toString());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) {
                    Logger.info("jdoe", "FCAADInitiateByOkHttp  onResponse---" + response.code());
                    // Stores the status first, so errorCode reflects the latest response even when
                    // parsing later succeeds.
                    errorCode = response.code();

                    try {
                        String body = response.body().string();
                        Logger.info("jdoe", "FCAADInitiateByOkHttp body---" + body);
                        if (!response.isSuccessful()) {
                            handleFailure(body, response.code());
                            return;
                        }
                        // Stores oemBuffer and the sessionId that the following requestAd sends.
                        handleAdInitiate(body);
                    } catch (final Exception exception) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FcaAuthClient.this.callback.onError(-1, exception.toString());
                            }
                        });
                    }
                }
            });

        }

        /**
         * AutoAuthADRequest
         */
        public void requestAd() {
            Logger.error("jdoe", "**********FCAAutoAuthADRequestByOkHttp******************");
            JSONObject obj;
            String jsonParams = null;
            try {
                obj = new JSONObject();
                obj.put("oemID", oemId);
                // ecuChallenge comes from requestAdChallenge and sessionID from the preceding
                // initiate response, so initiate must finish before this call.
                obj.put("ecuChallenge", ecuChallenge);
                obj.put("sessionID", sessionId);
                obj.put("toolMfgUUID", toolMfgUuid);
                obj.put("toolModelUUID", toolModelUuid);
                obj.put("toolSerial", toolSerial);
                jsonParams = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //创建一个Request
            Logger.error("jdoe", "URL:" + adRequestUrl + " json params:" + jsonParams);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(adRequestUrl)
                    .post(body)
                    .addHeader("Authorization", idToken)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.error("jdoe", "FCA FCAAutoAuthADRequestByOkHttp onFailure---" + e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FcaAuthClient.this.callback.onError(-1, e.toString());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) {
                    Logger.info("jdoe", "FCAAutoAuthADRequestByOkHttp  onResponse---" + response.code());
                    errorCode = response.code();

                    try {
                        String body = response.body().string();
                        Logger.info("jdoe", "FCAAutoAuthADRequestByOkHttp body---" + body);
                        if (!response.isSuccessful()) {
                            handleFailure(body, response.code());
                            return;
                        }
                        // Stores sgwChallengeResponse and replaces sessionId with the one from
                        // this response.
                        handleAdRequest(body);
                    } catch (final Exception exception) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FcaAuthClient.this.callback.onError(-1, exception.toString());
                            }
                        });
                    }
                }
            });

        }


        /**
         * AutoAuthADexecute
         */
        public void executeAd(int oemStepNumber, String oemID, String oemRegionCode, JSONObject oemParams, final OnResultCallback callback) {
            // Unlike the other calls, oemID and region arrive as arguments, and results go to the
            // given OnResultCallback through ExecuteCallback instead of the shared AuthCallback.
            Logger.error("jdoe", "**********AutoAuthADexecuteByOkHttp******************");
            JSONObject obj;
            String jsonParams = null;
            try {
                obj = new JSONObject();
                obj.put("oemID", oemID);
                obj.put("oemStepNumber", oemStepNumber);
                obj.put("oemRegionCode", oemRegionCode);
                obj.put("oemParams", oemParams);
                // vin is the value the outer executeAd stored just before calling this.
                obj.put("vin", vin);
                obj.put("toolMfgUUID", toolMfgUuid);
                obj.put("toolModelUUID", toolModelUuid);
                obj.put("toolSerial", toolSerial);
                // toolSourceIP is sent only when configuration enabled uploadIpEnabled.
                if (uploadIpEnabled) {
                    obj.put("toolSourceIP", NetworkUtils.getIpAddress());
                }
                jsonParams = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //创建一个Request
            Logger.error("jdoe", "URL:" + adExecuteUrl + " json params:" + jsonParams);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(adExecuteUrl)
                    .post(body)
                    .addHeader("Authorization", idToken)
                    .build();
            // ExecuteCallback maps the result to code 0 with the body, -1 with exception text, or
            // the stored error code and description.
            okHttpClient.newCall(request).enqueue(new ExecuteCallback(this, callback));
        }

        /**
         * Missing keys become "" for the tokens and -1 for ExpiresIn. Fields are updated even with
         * no callback, but authInfo only with one. A body that fails to parse is printed and, with
         * a callback, reported through onError with -1.
         */
        public final void handleTokenResponse(String body) {
            try {
                JSONObject object = new JSONObject(body);
                FcaAuthClient.this.idToken = object.has("IdToken") ? object.getString("IdToken") : "";
                FcaAuthClient.this.expiresIn = object.has("ExpiresIn") ? object.getInt("ExpiresIn") : -1;
                FcaAuthClient.this.refreshToken = object.has("RefreshToken") ? object.getString("RefreshToken") : "";
                Logger.info("jdoe", "ExpiresIn:" + expiresIn);
                // authInfo is filled only in this branch, so without a callback the fields change
                // but authInfo keeps older tokens.
                if (callback != null) {
                    authInfo.setIdToken(idToken);
                    authInfo.setExpiresIn(expiresIn);
                    authInfo.setRefreshToken(refreshToken);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(authInfo);
                        }
                    });

                }
            } catch (final JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, e.toString());
                        }
                    });
                }
            }
        }

        /**
         * Does nothing at all without a callback, leaving errorCode and errorDesc untouched. It
         * starts from the status and raw body, then JSON keys override: errorCode replaces the
         * status, errorDesc the body, and message wins over both descriptions. E.g. status 401
         * with {"message":"expired"} reports 401 and "expired"; a body that is not JSON keeps 401
         * and the body text.
         */
        public final void handleFailure(String body, int responseCode) {
            if (callback != null) {
                errorCode = responseCode;
                errorDesc = body;

                try {
                    JSONObject obj = new JSONObject(body);
                    errorCode = obj.has("errorCode") ? obj.getInt("errorCode") : responseCode;
                    errorDesc = obj.has("errorDesc") ? obj.getString("errorDesc") : body;
                    errorDesc = obj.has("message") ? obj.getString("message") : errorDesc;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.error("jdoe", "请求失败errorCode:" + errorCode + " errorDesc:" + errorDesc);

                // The Runnable reads errorCode and errorDesc when it runs, so another response
                // written to those fields before it runs changes what is reported.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorCode, errorDesc);
                    }
                });

            }
        }

        /**
         * Missing keys become empty strings, and nothing is stored or reported when there is no
         * callback.
         */
        public final void handleAdRequest(String body) {
            if (callback != null) {
                try {
                    JSONObject object = new JSONObject(body);

                    FcaAuthClient.this.sgwChallengeResponse = object.has("sgwChallengeResponse") ? object.getString("sgwChallengeResponse") : "";
                    FcaAuthClient.this.sessionId = object.has("sessionID") ? object.getString("sessionID") : "";
                    Logger.info("jdoe", "sgwChallengeResponse:" + sgwChallengeResponse);
                    Logger.info("jdoe", "sessionID:" + sessionId);
                    // Writes into the shared authInfo, so oemBuffer from the initiate step is
                    // still present on it.
                    authInfo.setSgwChallengeResponse(sgwChallengeResponse);
                    authInfo.setSessionID(sessionId);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(authInfo);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(-1, e.toString());
                }

            }
        }

        /**
         * Missing keys become empty strings; the stored oemBuffer and sessionId feed the next
         * requestAd.
         */
        public final void handleAdInitiate(String body) {
            if (callback != null) {
                try {
                    JSONObject object = new JSONObject(body);
                    FcaAuthClient.this.oemBuffer = object.has("oemBuffer") ? object.getString("oemBuffer") : "";
                    FcaAuthClient.this.sessionId = object.has("sessionID") ? object.getString("sessionID") : "";
                    Logger.info("jdoe", "oemBuffer:" + oemBuffer);
                    Logger.info("jdoe", "sessionID:" + sessionId);
                    authInfo.setOemBuffer(oemBuffer);
                    authInfo.setSessionID(sessionId);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(authInfo);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(-1, e.toString());
                }
            }
        }

    }

    /**
     * init
     */
    public void initiateAd(String vin, String ecuPkiUuid, String policyType, String ecuSn,
                           AuthCallback callback) {
        // Stores the arguments in the fields the request body reads, then returns before any
        // response arrives. Note the parameter order (vin, ecuPkiUuid, policyType, ecuSn) differs
        // from the JSON order.
        this.callback = callback;
        this.vin = vin;
        this.ecuPkiUuid = ecuPkiUuid;
        this.policyType = policyType;
        this.ecuSn = ecuSn;
        autoAuthApi.initiateAd();

    }

    public void requestAdChallenge(String ecuChallengeResponse, AuthCallback callback) {
        this.callback = callback;
        // The bytes ByteHexHelper.hexStringToBytes returns are turned into a String with the
        // platform default charset, and requestAd sends that text.
        this.ecuChallenge = new String(ByteHexHelper.hexStringToBytes(ecuChallengeResponse));
        autoAuthApi.requestAd();
    }

    public void executeAd(int oemStepNumber, String vin, String oemID, String oemRegionCode, final JSONObject oemParams, final OnResultCallback callback) {
        // Only vin is stored in the client; oemID and region go straight to the request.
        this.vin = vin;

        // The wrapper forwards code and message unchanged to the caller's callback.
        autoAuthApi.executeAd(oemStepNumber, oemID, oemRegionCode, oemParams, new OnResultCallback() {
            @Override
            public void onResult(final int code, final Object msg) {
                callback.onResult(code, msg);
            }
        });

    }


    public void login(String username, String password, AuthCallback callback) {
        this.callback = callback;
        // Credentials stay in the fields after the call.
        this.username = username;
        this.password = password;
        autoAuthApi.login();
    }

    public void refreshSession(String refreshToken, AuthCallback callback) {
        this.callback = callback;
        // The passed token replaces the stored one before refreshSession reads it.
        this.refreshToken = refreshToken;
        autoAuthApi.refreshSession();
    }

    /**
     * 查询购买记录
     */
    public void queryBuyRecord(final ActionCallback actionCallback) {
        // The base URL comes from NetworkUtils.getUrl under the key getFCABuyRecord, with a
        // default address passed along.
        String baseUrl = NetworkUtils.getUrl(context, "getFCABuyRecord", "https://store.example/api/partner/Home/getFacBuyRecord?");
        // The parameters are appended with no separator, so the base URL must already end in '?'
        // or '&', e.g. "...?" plus "serialNo=S&token=T".
        String params = "serialNo=" + DiagnoseController.getInstance().getOrCreateEcuSession().getSerialNo() + "&token=" + PreferenceStore.getInstance(context).getString("token");
        String url = baseUrl + params;
        Logger.error("jdoe", "getFacBuyRecord_url:" + baseUrl);
        Request request = new Request.Builder().url(url).build();

        // Built per call with 20-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("jdoe", "getFCABuyRecord onFailure---" + e.getMessage());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure reports -2, which is what separates it from every
                        // other failure, all reported as -1.
                        actionCallback.onResult(-2);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    Logger.info("jdoe", "getFCABuyRecord body---" + body);
                    JSONObject object = new JSONObject(body);
                    // Success is judged by the JSON code field, not the HTTP status: code 200
                    // gives 0 and any other code gives -1. A body without a code key throws
                    // JSONException and also gives -1.
                    int resultCode = object.getInt("code");
                    if (resultCode == 200) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                actionCallback.onResult(0);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                actionCallback.onResult(-1);
                            }
                        });

                    }
                } catch (IOException e) {
                    Logger.error("jdoe", "getFCABuyRecord 失败1:" + e.toString());
                    e.printStackTrace();
                    // Failing to read the body reports -1, the same as an unusable JSON body.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            actionCallback.onResult(-1);
                        }
                    });

                } catch (JSONException e) {
                    Logger.error("jdoe", "getFCABuyRecord 失败2:" + e.toString());
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            actionCallback.onResult(-1);
                        }
                    });
                }
            }
        });

    }

}
