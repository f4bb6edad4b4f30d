/*
 * Connects a diagnostic device to one of two remote after-sales servers: it binds an authorization
 * code, registers the device, requests flash files, reports download state and uploads flash
 * results, and it also keeps per-user registration drafts as local JSON files. Static fields hold
 * user and device state, which getInstance reloads from preferences on every call before returning
 * the shared instance. serviceType chooses the endpoint path, host prefix, request builder, date
 * format and whether some empty fields are sent as "" or left out. Each request method builds a
 * JSONObject; three of them wrap it in the getBaseParams envelope, and all of them POST it through
 * sendRequest, which returns the response body or "".
 */
package app.mas.action;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.diag.mas.device.flash.programming.http.HttpConfig;
import app.base.main.network.http.BaseService;
import app.diag.mas.service.data.bean.DtcItem;
import app.core.client.module.mas.model.FileRequestParam;
import app.core.client.module.mas.model.FlashReport;
import app.util.AppUtils;
import app.core.diag.util.DebugLog;
import app.util.StringUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.FileUtils;
import app.common.crypto.digest.HashUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MAS类 用来连接MAS服务器，上传数据等
 */

public class MasAction extends BaseService {
    /**
     * Static and replaced on each getInstance call; the constructor and every file, preference and
     * settings lookup read it.
     */
    public static Context context;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile MasAction instance;
    /**
     * Read from the "serialNo" preference; it also makes up the key of the token preference and is
     * sent as deviceid.
     */
    public static String serialNo;

    /**
     * 用户名
     */
    public static String userName;
    /**
     * 当前App版本
     */
    public static String appVersion;
    /**
     * 设备Token
     */
    public static String dpToken;
    /**
     * Android ID
     */
    public static String androidId;

    /**
     * FlashVersion
     */
    public static String flashVersion;///刷新版本

    /**
     * Filled by the same AreaCodes lookup as flashVersion, so after loadDeviceState both hold the
     * same value.
     */
    public static String softVersion;///软件版本
    /**
     * Per instance and false by default; when set, buildUrl uses the test host of the current
     * service type instead of the production host.
     */
    public boolean debug = false;
    /**
     * Values 1 and 2 select the two backends; for any other value, the endpoint methods leave the
     * path empty and buildUrl adds no host.
     */
    public static int serviceType;

    /**
     * Refreshes context, serviceType and all static device state on every call, even when the
     * instance already exists, so fields reflect the latest preferences; context must be set first
     * because the constructor passes the static context to BaseService.
     */
    public static MasAction getInstance(Context context) {
        MasAction.context = context;
        MasAction.serviceType = DeviceUtil.getServiceType(context);
        loadDeviceState();
        if (instance == null) {
            synchronized (MasAction.class) {
                if (instance == null) {
                    instance = new MasAction();
                }
            }
        }
        return instance;
    }

    /**
     * Missing preferences give empty strings. serialNo must be read before dpToken, because the
     * token key is built from it: serial "A1" reads key "mas_flash_token_A1".
     */
    public static void loadDeviceState() {
        userName = PreferenceStore.getInstance(context).getString("login_username", "");
        appVersion = AppUtils.getVersionName(context);
        serialNo = PreferenceStore.getInstance(context).getString("serialNo", "");
        dpToken = PreferenceStore.getInstance(context).getString("mas_flash_token_" + serialNo, "");
        androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        flashVersion = AreaCodes.getInstance(context).getVersion(serialNo, DeviceUtil.getDeviceType(context));
        softVersion = AreaCodes.getInstance(context).getVersion(serialNo, DeviceUtil.getDeviceType(context));
    }

    /**
     * Uses the static context, so it depends on getInstance having assigned context first.
     */
    public MasAction() {
        super(context);
    }

    /**
     * Creates the inherited client lazily on first use and returns the same one afterwards.
     */
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            initHttpClient();
        }
        return httpClient;
    }

    /**
     * For types 1 and 2 the builder is a static object from HttpConfig, so whatever is set on it
     * carries into each request built from it; other types get a fresh builder with nothing
     * preset.
     */
    public final Request.Builder getRequestBuilder() {
        Request.Builder requestBuilder;
        if (serviceType == 1) {
            requestBuilder = HttpConfig.heavydutySerialNo;
        } else if (serviceType == 2) {
            requestBuilder = HttpConfig.SignedRequestBuilder;
        } else {
            requestBuilder = new Request.Builder();
        }
        return requestBuilder;
    }

    /**
     * 授权码绑定
     *
     * @param authCode string
     * @return strings
     */
    public String bindAuthorization(String authCode) {
        // The body is not wrapped by getBaseParams, so it carries no dptokens; its sign field is
        // computed by createSign from the same userid, authcode, androidid and deviceid values.
        Logger.debug("MasAction", "bindAuthorizationCode start");
        JSONObject root = new JSONObject();
        try {
            root.put("jsonver", "V1.00.001");
            root.put("taskID", String.valueOf(System.currentTimeMillis()));
            root.put("taskTime", getTaskTime());
            JSONObject params = new JSONObject();
            params.put("userid", userName);
            // authcode is added only for type 1, which matches createSign, so the body and the
            // signed string hold the same fields.
            if (serviceType == 1) {
                params.put("authcode", authCode);
            }
            params.put("androidid", androidId);
            params.put("deviceid", serialNo);
            root.put("params", params);
            root.put("sign", createSign(authCode));
        } catch (JSONException e) {
            Logger.error("MasAction", "bindAuthorizationCode JSONException=", e.toString());
            e.printStackTrace();
        }
        // If a JSONException occurs, whatever was put into root before it is still sent.
        String requestParams = root.toString();
        String url = "";
        if (serviceType == 1) {
            url = "/MAS/MAS/api/AfterDiagnosticInstrument/Login";
        } else if (serviceType == 2) {
            url = "/api/app/after-sale/login";
        }
        // Returns the server body, or "" when the request fails or does not succeed.
        return sendRequest(requestParams, buildUrl(url));
    }

    /**
     * Joins the host chosen by serviceType and debug with the path. For type 1 with debug off,
     * "/MAS/MAS/api/AfterDiagnosticInstrument/Login" is appended to the production host of type 1;
     * for other types the path is returned unchanged.
     */
    public final String buildUrl(String url) {
        Logger.debug("MasAction", "isDebug:", debug);
        String preUrl = "";
        if (serviceType == 1) {
            preUrl = debug ? "http://203.0.113.10:8100" : "http://api.service-one.example:8000";
        } else if (serviceType == 2) {
            preUrl = debug ? "https://api-test.service-two.example/DNA_Mas" : "https://api.service-two.example/DNA_MAS";
        }
        return preUrl + url;
    }

    /**
     * 检查是否存在未注册信息
     *
     * @param serialNo
     * @return true: 存在 false: 不存在
     */
    public boolean hasUnregisteredInfo(String serialNo) {
        // Drafts live at filesDir/masUnregisterInfo/<userName>/<serialNo>.txt; the folder comes
        // from the static logged-in userName, not from a parameter.
        if (StringUtils.isEmpty(serialNo)) {
            return false;
        }
        String dirPath = context.getFilesDir() + "/masUnregisterInfo" + "/" + userName + "/";
        String fileName = serialNo + ".txt";
        return FileUtils.exists(dirPath + fileName);
    }

    /**
     * 获取未注册信息
     *
     * @param serialNo
     */
    public String getUnregisteredInfo(String serialNo) {
        if (StringUtils.isEmpty(serialNo)) {
            return null;
        }
        // Uses the same per-user folder as saveUnregisteredInfo; a missing folder means no draft
        // and gives null.
        String path = context.getFilesDir() + "/masUnregisterInfo" + "/" + userName;
        File rootDir = new File(path);
        if (!rootDir.exists()) {
            return null;
        }
        File[] list = rootDir.listFiles();
        String fileName;
        for (File file : list) {
            fileName = file.getName();
            // Compares the part of the name before the last dot, so "ABC.txt" matches serial
            // "ABC"; the first match is read and returned.
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            if (fileName.equals(serialNo)) {
                Logger.debug("MasAction", "getUnregisteredInfo serialNo:" + fileName);
                return FileUtils.readFile(file.getAbsolutePath());
            }
        }
        return null;
    }

    /**
     * 保存未注册信息
     *
     * @param deviceId     deviceId
     * @param username     username
     * @param emails       emails
     * @param phones       phones
     * @param addressIndex addressIndex
     */
    public void saveUnregisteredInfo(String deviceId,
                              String username, String emails,
                              String phones, String addressIndex) {
        // The file is named after deviceId and overwritten on each save, because writeFile is
        // called with append set to false.
        String dirPath = context.getFilesDir() + "/masUnregisterInfo" + "/" + userName + "/";
        String fileName = deviceId + ".txt";
        Logger.debug("MasAction", "saveUnregisteredInfo dirPath=" + dirPath + " fileName:" + fileName);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        JSONObject root = new JSONObject();
        // devicename comes from the "productType" preference, not from a parameter; userid is the
        // static logged-in user, while username is the value passed in.
        String devicename = PreferenceStore.getInstance(context).getString("productType", "");
        try {
            root.put("deviceid", deviceId);
            root.put("devicename", devicename);
            root.put("userid", userName);
            root.put("username", username);
            root.put("email", emails);
            root.put("country", addressIndex);
            root.put("phone", phones);
        } catch (JSONException e) {
            Logger.error("MasAction", "saveRegisterInfo..JSONException", e.toString());
            e.printStackTrace();
        }
        String requestParams = root.toString();
        Logger.debug("MasAction", "saveUnregisteredInfo requestParams=" + requestParams);
        // The write result is only logged; callers are not told whether it failed.
        Logger.debug("MasAction", "saveUnregisteredInfo isSave=" + FileUtils.writeFile(requestParams, dirPath + fileName, false));
    }

    /**
     * 注册设备
     *
     * @param deviceId     deviceId
     * @param username     username
     * @param emails       emails
     * @param phones       phones
     * @param addressIndex addressIndex
     * @return strings
     */
    public String registerDevice(String deviceId, String username,
                                 String emails, String phones, String addressIndex) {
        Logger.debug("MasAction", "registerDFMasDiagnosisEquipment start");
        JSONObject root = new JSONObject();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        String devicename = preferenceStore.getString("productType", "");
        // Type 1 sends empty startTime and endTime. For type 2, putting null into a JSONObject
        // removes the key, so both fields are left out of the body.
        String startTime = "";
        String endTime = "";
        if (serviceType == 2) {
            startTime = null;
            endTime = null;
        }
        try {
            root.put("deviceid", deviceId);
            root.put("devicename", devicename);
            root.put("startTime", startTime);
            root.put("endTime", endTime);
            root.put("userid", userName);
            root.put("username", username);
            root.put("email", emails);
            root.put("country", addressIndex);
            root.put("phone", phones);
        } catch (JSONException e) {
            Logger.error("MasAction", "registerDFMasDiagnosisEquipment..JSONException", e.toString());
            e.printStackTrace();
        }
        // Like bindAuthorization, the body is sent without the getBaseParams envelope.
        String requestParams = root.toString();
        String url = "";
        if (serviceType == 1) {
            url = "/MAS/MAS/api/AfterDiagnosticInstrument/Register";
        } else if (serviceType == 2) {
            url = "/api/app/after-sale/register";
        }
        return sendRequest(requestParams, buildUrl(url));
    }

    /**
     * 请求文件或配置数据
     *
     * @param fileRequestParam fileRequestParam
     * @return 服务器响应
     */
    public String requestFile(FileRequestParam fileRequestParam) {
        Logger.debug("MasAction", "requestFileOrConfigureData start");
        // A null argument returns null, unlike sendRequest, which returns "" on failure.
        if (fileRequestParam == null) {
            Logger.error("MasAction", "requestFileOrConfigureData fileRequestParam is null");
            return null;
        }

        // Writes the current version and user values into the caller's object, so getUserid below
        // returns the static userName.
        fillCommonFields(fileRequestParam);
        JSONObject root = new JSONObject();
        try {
            root.put("userid", fileRequestParam.getUserid());
            root.put("vin", fileRequestParam.getVin());
            // updateflag 3 blanks the part, software, hardware and vendor fields to "", while vin
            // and sysname are always sent.
            int updateflag = fileRequestParam.getUpdateflag();
            root.put("partnum", updateflag == 3 ? "" : fileRequestParam.getPartnum());
            root.put("softnum", updateflag == 3 ? "" : fileRequestParam.getSoftnum());
            root.put("hardnum", updateflag == 3 ? "" : fileRequestParam.getHardnum());
            root.put("sysname", fileRequestParam.getSysname());
            root.put("softver_sys", updateflag == 3 ? "" : fileRequestParam.getSoftver_sys());
            root.put("hardver_sys", updateflag == 3 ? "" : fileRequestParam.getHardver_sys());
            root.put("softver_oem", updateflag == 3 ? "" : fileRequestParam.getSoftver_oem());
            root.put("hardver_oem", updateflag == 3 ? "" : fileRequestParam.getHardver_oem());
            String prodate = fileRequestParam.getProdate();
            // For type 2, an empty production date becomes null, which leaves the key out of the
            // JSON.
            if (serviceType == 2 && StringUtils.isEmpty(prodate)) {
                prodate = null;
            }
            // With updateflag 3, type 2 leaves prodate out and other types send "". Otherwise the
            // adjusted prodate is used: type 2 with prodate "" leaves the key out, and type 1 with
            // "" sends "".
            root.put("prodate", updateflag == 3 ? (serviceType == 2 ? null : "") : prodate);
            root.put("vendorcode", updateflag == 3 ? "" : fileRequestParam.getVendorcode());
            root.put("updateflag", fileRequestParam.getUpdateflag());
            root.put("softversion", softVersion);
            root.put("flashversion", flashVersion);
            root.put("appversion", appVersion);
        } catch (JSONException e) {
            Logger.error("MasAction", "requestFileOrConfigureData JSONException:", e.toString());
        }
        // Wrapped so that the server gets dptokens, jsonver, taskID and taskTime next to params.
        String requestParams = getBaseParams(root);
        String url = "";
        if (serviceType == 1) {
            url = "/MAS/MAS/api/AfterDiagnosticInstrument/RequestFile";
        } else if (serviceType == 2) {
            url = "/api/app/after-sale/request-file";
        }
        return sendRequest(requestParams, buildUrl(url));
    }

    /**
     * Copies the static app, software and flash versions and the user into the request object,
     * overwriting whatever the caller set there.
     */
    public final void fillCommonFields(FileRequestParam fileRequestParam) {
        fileRequestParam.setApkversion(appVersion);
        fileRequestParam.setSoftversion(softVersion);
        fileRequestParam.setFlashversion(flashVersion);
        fileRequestParam.setUserid(userName);
    }

    /**
     * 上传刷新结果
     *
     * @param report   report
     * @param fileName 伪参数 传Id以区分大小车
     * @return String
     */
    public String uploadFlashResult(FlashReport report, String... fileName) {
        // The optional fileName argument carries an identifier rather than a file name. When
        // present, its first element picks the endpoint path and the prodate rule; when absent,
        // serviceType picks both.
        Logger.error("MasAction", "uploadFlashResult start fileName=" + fileName);
        if (report == null) {
            Logger.error("MasAction", "uploadFlashResult reportContent is null");
            return null;
        }
        JSONObject root = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", userName);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vin", report.getVin());
            jsonObject.put("partnum", report.getPartnum());
            jsonObject.put("softnum", report.getSoftnum());
            jsonObject.put("hardnum", report.getHardnum());
            jsonObject.put("sysname", report.getSysname());
            jsonObject.put("softver_sys", report.getSoftver_sys());
            jsonObject.put("hardver_sys", report.getHardver_sys());
            jsonObject.put("softver_oem", report.getSoftver_oem());
            jsonObject.put("hardver_oem", report.getHardver_oem());
            jsonObject.put("vendorcode", report.getVendorcode());
            String prodate = report.getProdate();
            // With an argument, prodate is left out only when fileName[0] contains "DNAEVZY" and
            // prodate is empty; without one, only when serviceType is 2 and prodate is empty.
            if ((fileName != null && fileName.length != 0) ?
                    (!TextUtils.isEmpty(fileName[0]) && fileName[0].contains("DNAEVZY")
                            && StringUtils.isEmpty(prodate)) :
                    (serviceType == 2 && StringUtils.isEmpty(prodate))) {
                prodate = null;
            }
            jsonObject.put("prodate", prodate);

            jsonObject.put("vehicletype", report.getVehicletype());
            jsonObject.put("beforechecktime", report.getBeforechecktime());
            jsonObject.put("afterchecktime", report.getAfterchecktime());
            jsonObject.put("deviceid", report.getDeviceid());
            jsonObject.put("androidid", report.getAndroidid());
            jsonObject.put("fileid", report.getFileid());
            jsonObject.put("result", report.getResult());
            jsonObject.put("starttime", report.getStarttime());
            jsonObject.put("endtime", report.getEndtime());
            jsonObject.put("totalmileage", report.getTotalmileage());
            jsonObject.put("beforeDTCcount", report.getBeforeDTCcount());
            JSONArray jsonArr = new JSONArray();
            JSONObject json;
            // Each DtcItem becomes an object with dtc, dtcdesc and state, in list order; the count
            // fields are taken from the report as they are, not from the list sizes.
            for (DtcItem dtcItem : report.getBeforeDTClist()) {
                json = new JSONObject();
                json.put("dtc", dtcItem.getDtc());
                json.put("dtcdesc", dtcItem.getDtcdesc());
                json.put("state", dtcItem.getState());
                jsonArr.put(json);
            }
            jsonObject.put("beforeDTClist", jsonArr);
            jsonObject.put("afterDTCcount", report.getAfterDTCcount());
            JSONArray afterArr = new JSONArray();
            JSONObject afterJson;
            for (DtcItem dtcItem : report.getAfterDTClist()) {
                afterJson = new JSONObject();
                afterJson.put("dtc", dtcItem.getDtc());
                afterJson.put("dtcdesc", dtcItem.getDtcdesc());
                afterJson.put("state", dtcItem.getState());
                afterArr.put(afterJson);
            }
            jsonObject.put("afterDTClist", afterArr);
            // The one report is sent as a one-element data array under params.
            jsonArray.put(jsonObject);
            obj.put("data", jsonArray);
            root.put("params", obj);
        } catch (JSONException e) {
            Logger.debug("MasAction", "UploadFlashResult..JSONException=", e.toString());
            e.printStackTrace();
        }
        // The envelope's params is obj, holding userid and the data array.
        String requestParams = getBaseParams(obj);

        String url = "";
        // With an argument, "DNAEVZY" selects the type-2 path and "MOBDECU" selects the type-1
        // path, while the host still comes from serviceType in buildUrl; any other value leaves
        // the path empty.
        if (fileName != null && fileName.length > 0) {
            if (!TextUtils.isEmpty(fileName[0]) && fileName[0].contains("DNAEVZY")) {
                url = "/api/app/after-sale/upload-report";
            } else if (!TextUtils.isEmpty(fileName[0]) && fileName[0].contains("MOBDECU")) {
                url = "/MAS/MAS/api/AfterDiagnosticInstrument/UploadReport";
            }
        } else {
            if (serviceType == 1) {
                url = "/MAS/MAS/api/AfterDiagnosticInstrument/UploadReport";
            } else if (serviceType == 2) {
                url = "/api/app/after-sale/upload-report";
            }
        }
        return sendRequest(requestParams, buildUrl(url));
    }

    /**
     * 下载状态监控
     *
     * @param downflag 下载标志
     * @return string
     */
    public String downloadMonitor(String fileId, int downflag, String md5checkflag, long monitortime, FileRequestParam fileRequestParam) {
        // Reports the download progress of one file: fileId names the file, downflag and
        // md5checkflag carry the state and check result, and monitortime is sent unchanged.
        Logger.debug("MasAction", "downloadMonitor start");
        JSONObject root = new JSONObject();
        try {
            root.put("userid", userName);
            root.put("fileid", fileId);
            root.put("deviceid", serialNo);
            root.put("downflag", downflag);
            root.put("md5checkflag", md5checkflag);
            root.put("monitortime", monitortime);
            // vin, partnum and sysname are added only for type 1 and only when a request object is
            // given; type 2 never sends them.
            if (fileRequestParam != null && serviceType == 1) {
                root.put("vin", fileRequestParam.getVin());
                root.put("partnum", fileRequestParam.getPartnum());
                root.put("sysname", fileRequestParam.getSysname());
            }
        } catch (JSONException e) {
            Logger.error("MasAction", "downloadMonitor...JSONException=", e.toString());
            e.printStackTrace();
        }
        String requestParams = getBaseParams(root);
        String url = "";
        if (serviceType == 1) {
            url = "/MAS/MAS/api/AfterDiagnosticInstrument/NotifyState";
        } else if (serviceType == 2) {
            url = "/api/app/after-sale/notify-state";
        }
        return sendRequest(requestParams, buildUrl(url));
    }

    /**
     * Wraps any payload in the common envelope: the device token loaded from preferences, a fixed
     * jsonver, a millisecond taskID and a formatted taskTime.
     */
    public final String getBaseParams(Object object) {
        JSONObject root = new JSONObject();
        try {
            root.put("params", object);
            root.put("dptokens", dpToken);
            root.put("jsonver", "V1.00.001");
            root.put("taskID", String.valueOf(System.currentTimeMillis()));
            root.put("taskTime", getTaskTime());
        } catch (JSONException e) {
            Logger.error("MasAction", "getBaseParams...JSONException=", e.toString());
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Type 2 uses dash-separated dates and other types use slash-separated ones; the current time
     * is formatted in the device's default time zone.
     */
    public final String getTaskTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if (serviceType == 2) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * Sends a blocking POST with a JSON body, so it must not run on the Android main thread. It
     * reads the httpClient field directly, not through getHttpClient.
     */
    public final String sendRequest(String requestParams, String url) {
        Logger.debug("MasAction", "getResponse..url=" + url);

        Request request;
        String resultstr = "";
        try {
            RequestBody requestBody = RequestBody.create(HttpConfig.jsonMediaType, requestParams);
            request = getRequestBuilder().url(url).post(requestBody).build();
            Response response = httpClient.newCall(request).execute();
            // A 2xx response returns its body. A non-2xx response is closed and "" is returned,
            // and any exception also gives "", so callers cannot tell these cases apart.
            if (response.isSuccessful()) {
                resultstr = response.body().string();
            } else {
                Logger.debug("MasAction", "request not success");
                response.close();
            }
            Logger.debug("MasAction", "getResponse..responseStr=", resultstr);
            DebugLog.log("MasAction", resultstr);
        } catch (Exception e) {
            Logger.error("MasAction", "getResponse exception=", e.toString());
            DebugLog.log("MasAction", e.toString());
            e.printStackTrace();
        }
        return resultstr;
    }


    /**
     * Joins the pairs as name=value with "&", in list order and with no URL encoding; a null or
     * empty list gives "". For example [userid=u, deviceid=d] becomes "userid=u&deviceid=d".
     */
    public final String toQueryString(List<BasicNameValuePair> pairs) {
        StringBuilder stringBuilder = new StringBuilder();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {

                if (stringBuilder.length() > 0) {
                    stringBuilder.append("&");
                }
                stringBuilder.append(pair.getName())
                        .append("=")
                        .append(pair.getValue());

            }
        }
        return stringBuilder.toString();
    }

    /**
     * 生成sign
     *
     * @return sign
     */
    public final String createSign(String authCode) {
        // The field order must match the order the server uses to check the sign: userid, then
        // authcode for type 1 only, then androidid and deviceid. For type 2 the hashed string is
        // "userid=u&androidid=a&deviceid=d".
        List<BasicNameValuePair> nvps = new LinkedList<>();
        try {
            nvps.add(new BasicNameValuePair("userid", userName));
            if (serviceType == 1) {
                nvps.add(new BasicNameValuePair("authcode", authCode));
            }
            nvps.add(new BasicNameValuePair("androidid", androidId));
            nvps.add(new BasicNameValuePair("deviceid", serialNo));
        } catch (Exception e) {
            Logger.error("MasAction", "bindAuthorizationCode exception1=", e.toString());
            e.printStackTrace();
        }
        // A null value is appended as the text "null" by StringBuilder, and that text is then
        // hashed by HashUtils.digest.
        String paramString = toQueryString(nvps);
        return HashUtils.digest(paramString);
    }
}
