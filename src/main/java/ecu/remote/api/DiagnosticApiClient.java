/*
 * Builds and sends HTTP requests for a set of server endpoints and turns the JSON replies into
 * response beans via fromJson. Two server families are used: the JSON family gets an OkHttp POST
 * with a JSON body, mostly through postJson, with fields usually read out of a caller-supplied
 * JSON string. The form family gets an Apache HttpClient POST (or GET for logOut) with URL-encoded
 * fields and, in most calls, a checkCode computed by SignUtil.sign over concatenated fields. The
 * static useTestServer flag is read on every call to choose the test or release host for both
 * families. downloadSoftFile and getTree also write into the app's files directory, and every call
 * is synchronous, blocking the calling thread until the reply or a timeout.
 */
package ecu.remote.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ecu.app.common.util.CryptoUtil;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.base.main.network.http.BaseService;
import app.core.diag.data.convert.ResultFormatter;
import app.core.diag.data.online.bean.AbmConfigResponse;
import app.core.diag.data.online.bean.AntitheftResponse;
import app.util.AppUtils;
import ecu.app.diag.service.remote.model.ConfWordResponse;
import ecu.app.diag.service.remote.model.ConfigEntry;
import app.core.main.network.online.bean.ConfigResponse;
import ecu.app.diag.service.remote.model.ConfigWordItem;
import app.core.main.network.online.bean.DirVersionResponse;
import app.core.diag.data.online.bean.DiagnosticInfoResponse;
import app.core.diag.data.online.bean.DtcInfo;
import app.core.diag.data.online.bean.DtcResponse;
import app.core.diag.data.online.bean.EcuVersionResponse;
import app.core.diag.data.online.bean.EmptyResponse;
import ecu.app.diag.service.remote.model.FaultCodeResponse;
import app.core.main.network.online.bean.FileInfoResponse;
import app.core.main.network.online.bean.FlashRecordResult;
import app.core.main.network.online.bean.GuardConfigInfoResult;
import ecu.app.diag.service.remote.model.GuardFlashParams;
import ecu.app.diag.service.remote.model.LoginResponse;
import app.core.main.network.online.bean.PzzConfigInfoResult;
import ecu.app.diag.service.remote.model.PzzConfigRequest;
import ecu.app.diag.service.remote.model.PzzFlashParams;
import ecu.app.diag.service.remote.model.PzzFlashResult;
import app.core.main.network.online.bean.TreeResponse;
import ecu.app.diag.service.remote.model.UpdatePasswordRequest;
import app.core.diag.util.DebugLog;
import app.core.main.util.FileUtils;
import app.core.main.helper.tools.UnzipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticApiClient extends BaseService implements ResultFormatter {
    /**
     * Global switch shared by every instance, read inside each method at call time, so flipping it
     * affects the next request. Defaults to the test hosts.
     */
    public static boolean useTestServer = true;

    /**
     * Log tag used by the JSON-family methods; the form-family methods log under per-endpoint tags
     * instead.
     */
    public String tag = "BSM_" + DiagnosticApiClient.class.getSimpleName();
    public DiagnosticApiClient(Context context) {
        super(context);
    }

    /**
     * Builds a JSON object string from alternating key/value arguments, keeping values as their
     * own types, so a JSONArray stays a nested array rather than becoming text.
     */
    public static String buildJson(Object...keyValues) {
        JSONObject jsonObject = new JSONObject();
        // length / 2 rounds down, so an odd trailing argument is ignored: with 5 arguments the
        // loop runs for i = 0 and 1, reading indexes 0..3, and index 4 is dropped.
        for (int i = 0; i < keyValues.length / 2; i++) {
            try {
                // A key that is not a String throws ClassCastException here; the catch logs it and
                // skips only that pair. A repeated key overwrites the earlier value, because put
                // replaces.
                jsonObject.put((String) keyValues[i * 2], keyValues[i * 2 + 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * String-only version of buildJson used for flat request bodies. Pairing and odd-length
     * handling are the same: ("a","1","b") yields {"a":"1"}.
     */
    public static String buildJsonStrings(String...keyValues) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keyValues.length / 2; i++) {
            try {
                // Per org.json, a null value removes the key instead of storing it, so a field
                // missing from the caller's JSON is absent from the body rather than sent as null.
                jsonObject.put(keyValues[i * 2], keyValues[i * 2 + 1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }


    /**
     * Shared JSON-family POST: sends para as the body to url and parses the reply into cls.
     * Returns null when the status is not 2xx or when anything throws (connect failure, timeout,
     * parse error), so callers must treat null as a failure.
     */
    public final Object postJson(String url, String para, Class cls) {
        Object responseData = null;
        // A new client is built on every call, so the timeouts apply per request and nothing is
        // pooled between calls.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 60-second timeouts
        builder.callTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        OkHttpClient ocHttpClient = builder.build();

        // The content type declares UTF-8, matching how OkHttp encodes the String body.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        DebugLog.log(tag, "getPostResponse..params=" + para+",,,url="+url);
        RequestBody body = RequestBody.create(JSON, para);

        Request request = new Request.Builder()
                .url(url).post(body)
                .build();
        Call newCall = ocHttpClient.newCall(request);
        Response response;
        try {
            response = newCall.execute();
            // The body is read before the status check so that error replies are also logged
            // below; the string can be read only once.
            String jsonBody = response.body().string();

            // Only a 2xx reply is parsed; any other status leaves responseData as null.
            if (response.isSuccessful()) {
                responseData = fromJson(jsonBody, cls);
            }
            DebugLog.log(tag, "getPostResponse..response.."+response.isSuccessful()+"---"+jsonBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData;
    }


    /**
     * Asks the JSON server for ABM data for the vehicle whose vin is in jsonParams. sn and
     * checkCode are passed through unchanged, not computed here.
     */
    public AbmConfigResponse queryAbmConfig(String sn, String checkCode, String jsonParams) {
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode);

        String url;
        // Every JSON-family endpoint uses this same test/release pattern; only the host port
        // differs between the two branches.
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/queryDiagnosisEquipment/getABMRebackInfo";
        } else {
            url = "http://www.diag-server.example:6185/queryDiagnosisEquipment/getABMRebackInfo";
        }
        Log.d(tag, "abmGetConfigInfo---params=" + params + "---url="+url);

        return (AbmConfigResponse) postJson(url, params, AbmConfigResponse.class);
    }

    /**
     * Uploads an ABM result for a vehicle. vin, result and abmRebackValue are copied from
     * jsonParams under the same key names.
     */
    public EmptyResponse uploadAbmConfig(String sn, String checkCode, String jsonParams) {
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String result = AppUtils.getStringValue(jsonParams, "result");
        String abmRebackValue = AppUtils.getStringValue(jsonParams, "abmRebackValue");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode,
                "result", result,
                "abmRebackValue", abmRebackValue);
        Log.d(tag, "abmUploadGonfigInfo---params=" + params);
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/ABMRebackInfoAfterSale/saveABMRebackInfo";
        } else {
            url = "http://www.diag-server.example:6185/ABMRebackInfoAfterSale/saveABMRebackInfo";
        }
        return (EmptyResponse) postJson(url, params, EmptyResponse.class);
    }

    /**
     * Requests the package for the softno in jsonParams, writes the body to <softno>.zip, then
     * unpacks it into files/unzip/. The returned EmptyResponse carries the unzip outcome, or
     * success false on a non-2xx reply or an I/O error.
     */
    public EmptyResponse downloadSoftFile(String sn, String checkCode, String jsonParams) {

        String softNo = AppUtils.getStringValue(jsonParams, "softno");
        String params = buildJsonStrings("sn", sn, "softno", softNo, "checkCode", checkCode);

        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/diagnosisequipmentdownload/downloadsoftbag";
        } else {
            url = "http://www.diag-server.example:6185/diagnosisequipmentdownload/downloadsoftbag";
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 60-second timeouts
        builder.callTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        OkHttpClient ocHttpClient = builder.build();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Log.d(tag, "downloadEcuFile..params=" + params);
        RequestBody body = RequestBody.create(JSON, params);

        Request request = new Request.Builder()
                .url(url).post(body)
                .build();
        Call newCall = ocHttpClient.newCall(request);
        // Declared final so the anonymous UnzipListener below can write the outcome into the same
        // object that this method returns.
        final EmptyResponse result = new EmptyResponse();
        Response response = null;
        InputStream is = null;
        // Copy buffer of 10240 bytes; the download is streamed in chunks of at most this size
        // rather than held in memory whole.
        byte[] buf = new byte[10240];
        int len = 0;
        FileOutputStream fos = null;
        try {
            response = newCall.execute();

            if (response.isSuccessful()) {
                // Any zip left by an earlier download of the same softno is deleted first, so the
                // new content never appends to old bytes.
                File temp = new File(AppUtils.getFilePath(context, softNo+".zip"));
                if (temp.exists()) {
                    temp.delete();
                }
                temp.createNewFile();
                is = response.body().byteStream();
                fos = new FileOutputStream(temp);
                // read returns -1 at end of stream; each pass writes only the len bytes just read,
                // so a short last chunk of, say, 3000 bytes writes 3000 and not 10240.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                // Streams are closed before unpacking so the zip is complete on disk when
                // FileUtils.unzip opens it.
                is.close();
                fos.flush();
                fos.close();

                String dir = context.getFilesDir().getPath() + "/unzip/";

                File toUnzip = new File(dir);
                // mkdirs creates the directory if needed and clearDirectory then empties it, so
                // files from an earlier package do not mix with the new one.
                toUnzip.mkdirs();
                AppUtils.clearDirectory(dir);
                // the result is set once unzipping completes
                FileUtils.unzip(temp.getAbsolutePath(), dir, false, new UnzipListener() {
                    // Starts true and is flipped to false by any onError call; onComplete copies
                    // whatever value it holds into the result.
                    public boolean success = true;

                    @Override
                    public void onError(int code, Throwable throwable) {
                        success = false;
                    }

                    @Override
                    public void onProgress(int percent, int speed) {

                    }

                    @Override
                    public void onComplete() {
                        result.setSuccess(success);
                    }

                    @Override
                    public void start() {

                    }
                });
                // Returning from inside try still runs the finally block, which closes the streams
                // again and closes the OkHttp response.
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; the null checks cover failures before the streams or the
            // response were assigned.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
                if (response != null)
                    response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the reply was not 2xx or an IOException was caught; the success path
        // returned earlier.
        result.setSuccess(false);
        return result;
    }

    /**
     * Uploads a flash record. The caller's ecuCode is sent under the key ecuType, and
     * targetVersion is sent as softNoTarget while softNoBack comes from jsonParams.
     */
    public EmptyResponse uploadEcuFlashRecord(String sn, String checkCode, String jsonParams,String targetVersion) {
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String result = AppUtils.getStringValue(jsonParams, "result");
        String softNoBack = AppUtils.getStringValue(jsonParams, "softNoBack");
        String ecuType = AppUtils.getStringValue(jsonParams, "ecuCode");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode,
                "result", result,
                "softNoBack", softNoBack,
                "ecuType", ecuType,
                "softNoTarget", targetVersion);
        Log.d(tag, "ecuUploadFlashRecord---params=" + params);
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/afterSalesProduceRecord/saveSoftBag";
        } else {
            url = "http://www.diag-server.example:6185/afterSalesProduceRecord/saveSoftBag";
        }

        return (EmptyResponse) postJson(url, params, EmptyResponse.class);
    }

    /**
     * Asks for package version data for the vin and ecuCode in jsonParams; returns null on any
     * failure, as postJson does.
     */
    public EcuVersionResponse getEcuVersionInfo(String sn, String checkCode, String jsonParams) {
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String ecuCode = AppUtils.getStringValue(jsonParams, "ecuCode");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode,
                "ecuCode", ecuCode);
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/queryDiagnosisEquipment/getSoftBag";
        } else {
            url = "http://www.diag-server.example:6185/queryDiagnosisEquipment/getSoftBag";
        }
        Log.d(tag, "ecuVersionInfo..url="+url +"---params=" + params);
        return (EcuVersionResponse) postJson(url, params, EcuVersionResponse.class);
    }

    /**
     * Form-family flash record upload. Returns the parsed reply on HTTP 200, null on any other
     * status, and throws RuntimeException when the request or parsing fails.
     */
    public FlashRecordResult uploadFlashRecord(String token, String msg, String fileID, String vin,
                                               String version, String carType){
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/flashRecord";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/flashRecord";
        }
        // The signed string is token, msg, fileID, vin and version joined with no separator in
        // that order; carType is sent but not signed. A null argument contributes the text "null"
        // to the signed string.
        String checkCode = SignUtil.sign(token + msg + fileID + vin + version);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("msg", msg));
        parameters.add(new BasicNameValuePair("fileID", fileID));

        parameters.add(new BasicNameValuePair("vin", vin));
        parameters.add(new BasicNameValuePair("version", version));
        parameters.add(new BasicNameValuePair("carType", carType));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        DebugLog.log("flashRecord", "token=" + token + ", msg=" + msg +
                ", fileID=" + fileID + ", vin=" + vin + ", version=" + version +
                ", carType=" + carType + ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        FlashRecordResult flashRecordResult = null;
        // Every form-family method calls initClient before getClient on each request.
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            // Fields are form-encoded as UTF-8 so that non-ASCII values are sent intact.
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            // Only exactly 200 is parsed; other 2xx codes are treated like failures and yield
            // null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("flashRecord response", jsonResult);
                flashRecordResult = fromJson(jsonResult, FlashRecordResult.class);

            }
            // Consuming the entity drains and closes its content stream, which lets the underlying
            // connection be released whatever the status was.
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            // Failures surface as an unchecked exception rather than a null return, so callers see
            // null only for a non-200 reply.
            throw new RuntimeException(e);
        }
        return flashRecordResult;
    }

    /**
     * Asks for anti-theft data for the vin in jsonParams. The log line reuses the ABM label, so
     * log searches by label match both calls.
     */
    public AntitheftResponse queryAntitheft(String sn, String checkCode, String jsonParams) {
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode);

        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/queryDiagnosisEquipment/getAntitheft";
        } else {
            url = "http://www.diag-server.example:6185/queryDiagnosisEquipment/getAntitheft";
        }
        Log.d(tag, "abmGetConfigInfo---params=" + params);

        return (AntitheftResponse) postJson(url, params, AntitheftResponse.class);
    }

    /**
     * Sends only the token, with no checkCode, and returns the parsed directory version reply on
     * 200.
     */
    public DirVersionResponse getDirVersion(String token) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/getDirVerson";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/getDirVerson";
        }

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));

        DebugLog.log("getDirVerson", "token=" + token);

        // 将请求参数对象添加到http请求对象中
        DirVersionResponse dirVersionResponse = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("getDirVerson response", jsonResult);
                dirVersionResponse = fromJson(jsonResult, DirVersionResponse.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return dirVersionResponse;
    }

    /**
     * Looks up every DTC listed in jsonParams "data", one request per entry, and gathers the
     * returned DtcInfo objects into one DtcResponse.
     */
    public DtcResponse getFaultCodes(String sn, String checkCode, String jsonParams) {
        DtcResponse finalResult = new DtcResponse();
        List<DtcInfo> listDtc = new ArrayList<>();

        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String ecuType = AppUtils.getStringValue(jsonParams, "ecuType");
        String ecuPartition = AppUtils.getStringValue(jsonParams, "ecuPartition");
        JSONArray jsonArray = AppUtils.getJsonArray(jsonParams, "data");
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/queryDiagnosisEquipment/getDtc";
        } else {
            url = "http://www.diag-server.example:6185/queryDiagnosisEquipment/getDtc";
        }

        // A missing or empty data array returns null without any request being sent.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        // Requests run one after another; the first failure stops the loop, so later DTCs are
        // never sent.
        for (int js = 0; js < jsonArray.length(); js++) {
            JSONObject jsonObject = AppUtils.getJsonObject(jsonArray, js);
            String dtcHex = AppUtils.getObjectString(jsonObject, "dtcHex");
            String dtcStatus = AppUtils.getObjectString(jsonObject, "dtcStatus");

            // Each request repeats the shared vin, ecuType and ecuPartition with this entry's
            // dtcHex and dtcStatus.
            String params = buildJsonStrings("sn", sn, "checkCode", checkCode,
                    "vin", vin, "ecuType", ecuType, "ecuPartition",
                    ecuPartition, "dtcHex", dtcHex, "dtcStatus", dtcStatus);
            Log.d(tag, "getFaultCode..params=" + params);
            FaultCodeResponse faultCodeResponse = (FaultCodeResponse) postJson(url, params, FaultCodeResponse.class);
            // A null reply (network or HTTP failure) makes the whole call return null; a reply
            // with success false returns finalResult carrying that message. With three DTCs where
            // the second reply has success false, the first DtcInfo is discarded and the result
            // holds only success false and the message.
            if (faultCodeResponse==null || !faultCodeResponse.isSuccess()) {
                if(faultCodeResponse==null)
					return null;
				finalResult.setSuccess(faultCodeResponse.isSuccess());
				finalResult.setMsg(faultCodeResponse.getMsg());
                return finalResult;
            }
			// Marked successful after each good reply, so when the loop ends normally the flag is
			// true.
			finalResult.setSuccess(true);
			DtcInfo dtcInfo = faultCodeResponse.getData();
			// A successful reply without data adds nothing, so the final list can be shorter than
			// the input array.
			if(dtcInfo!=null)
				listDtc.add(dtcInfo);
        }
        if (!finalResult.isSuccess()) {
            return null;
        }
		// The list is attached only after every entry succeeded, so callers never see a partial
		// list.
		finalResult.setData(listDtc);
        return finalResult;
    }


    /**
     * Fetches file data for a tree node. Unlike most form calls, the checkCode covers only treeID,
     * not the token.
     */
    public FileInfoResponse getFileInfo(String token, String treeID) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/getFileInfo";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/getFileInfo";
        }
        String checkCode = SignUtil.sign(treeID);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("treeID", treeID));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        DebugLog.log("getFileInfo", "token=" + token + ", treeID=" + treeID +
                ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        FileInfoResponse fileInfoResponse = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("getFileInfo response", jsonResult);
                fileInfoResponse = fromJson(jsonResult, FileInfoResponse.class);
            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return fileInfoResponse;
    }

    /**
     * Asks for diagnostic data for a vin and the softNoList array taken from jsonParams.
     */
    public DiagnosticInfoResponse getDiagnosticInfo(String sn, String checkCode, String jsonParams) {
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        JSONArray softNoList = AppUtils.getJsonArray(jsonParams, "softNoList");
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/vehicleVersion/diagnostic/info";
        } else {
            url = "http://www.diag-server.example:6185/vehicleVersion/diagnostic/info";
        }
        // buildJson is used because softNoList is a JSONArray and must stay a nested array in the
        // body; a missing array is left out of the JSON.
        String params = buildJson("sn", sn,"vin", vin, "checkCode", checkCode, "softNoList", softNoList);
        return (DiagnosticInfoResponse) postJson(url, params, DiagnosticInfoResponse.class);
    }

    /**
     * Fetches the tree for a language and, when the reply's return code is 10, caches the raw JSON
     * reply at files/tree/tree.txt.
     */
    public TreeResponse getTree(String token, String language) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/getTree";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/getTree";
        }
        Logger.info("alice","getTree   language:"+language);
        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("language", language));

        DebugLog.log("getTree", "token=" + token + ", language=" + language);

        // 将请求参数对象添加到http请求对象中
        TreeResponse treeResponse = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("getTree response", jsonResult);
                Logger.info("alice","getTree    language:"+language+"     json:"+jsonResult);
                treeResponse = fromJson(jsonResult, TreeResponse.class);
                // fromJson's result is used directly here, so the caching step depends on the
                // reply having parsed into an object.
                if (treeResponse.getReturnCode() == 10) {
                    String dir = context.getFilesDir().getPath() + "/tree/";
                    String filePath = dir +"tree.txt";
                    Logger.info("alice","getTree   filePath:"+filePath);
                    // Creates files/tree/ on first use so the file can be written.
                    if(!new File(dir).exists()){
                        new File(dir).mkdirs();
                    }
                    File temp = new File(filePath);
                    // The old cache is deleted first so a failed write cannot leave stale content
                    // behind.
                    if (temp.exists()) {
                        temp.delete();
                    }
                    temp.createNewFile();

                    // The raw reply text is saved rather than the parsed bean, so a reader can
                    // parse it again as a TreeResponse.
                    boolean isSavaSuccess = FileUtils.writeFile(jsonResult, filePath);
                    // A failed save removes the partial file and is only logged; the parsed reply
                    // is still returned.
                    if (!isSavaSuccess) {
                        if (temp.exists()) {
                            temp.delete();
                        }
                        DebugLog.log("getTree response", "save failed.......");
                    }
                }
            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return treeResponse;
    }

    /**
     * Form-family upload of the guard values in guardFlashParams. Returns the parsed reply on 200,
     * null otherwise, and throws RuntimeException on request failure.
     */
    public FlashRecordResult guardFlashRecord(GuardFlashParams guardFlashParams) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/guardFlashRecord";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/guardFlashRecord";
        }
        // The signed string is every form field except msg and checkCode, joined in the same order
        // as the form fields below with no separators; reordering either list changes the string
        // that is signed.
        String checkCode = SignUtil.sign(guardFlashParams.getToken() + guardFlashParams.getVin() +
                guardFlashParams.getKsdKSk()  + guardFlashParams.getKsdCarkey() +
                guardFlashParams.getKsdBSk() + guardFlashParams.getKsdCarId() +
                guardFlashParams.getKsdPinEscl() + guardFlashParams.getKsdPinEcm() +
                guardFlashParams.getKsdPinTcu() + guardFlashParams.getKsdPinTBox() +
                guardFlashParams.getKsdPinVcu() + guardFlashParams.getKsdSkEscl() +
                guardFlashParams.getKsdSkEcm() + guardFlashParams.getKsdSkTcu() +
                guardFlashParams.getKsdSkTBox() + guardFlashParams.getKsdSkVcu() +
                guardFlashParams.getHlPin() + guardFlashParams.getHlSk() +
                guardFlashParams.getLdPin());

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", guardFlashParams.getToken()));
        parameters.add(new BasicNameValuePair("msg", guardFlashParams.getMsg()));

        parameters.add(new BasicNameValuePair("vin", guardFlashParams.getVin()));
        parameters.add(new BasicNameValuePair("ksdKSk", guardFlashParams.getKsdKSk()));
        parameters.add(new BasicNameValuePair("ksdCarkey", guardFlashParams.getKsdCarkey()));
        parameters.add(new BasicNameValuePair("ksdBSk", guardFlashParams.getKsdBSk()));
        parameters.add(new BasicNameValuePair("ksdCarId", guardFlashParams.getKsdCarId()));
        parameters.add(new BasicNameValuePair("ksdPinEscl", guardFlashParams.getKsdPinEscl()));
        parameters.add(new BasicNameValuePair("ksdPinEcm", guardFlashParams.getKsdPinEcm()));
        parameters.add(new BasicNameValuePair("ksdPinTcu", guardFlashParams.getKsdPinTcu()));
        parameters.add(new BasicNameValuePair("ksdPinTBox", guardFlashParams.getKsdPinTBox()));
        parameters.add(new BasicNameValuePair("ksdPinVcu", guardFlashParams.getKsdPinVcu()));
        parameters.add(new BasicNameValuePair("ksdSkEscl", guardFlashParams.getKsdSkEscl()));
        parameters.add(new BasicNameValuePair("ksdSkEcm", guardFlashParams.getKsdSkEcm()));
        parameters.add(new BasicNameValuePair("ksdSkTcu", guardFlashParams.getKsdSkTcu()));
        parameters.add(new BasicNameValuePair("ksdSkTBox", guardFlashParams.getKsdSkTBox()));
        parameters.add(new BasicNameValuePair("ksdSkVcu", guardFlashParams.getKsdSkVcu()));
        parameters.add(new BasicNameValuePair("hlPin", guardFlashParams.getHlPin()));
        parameters.add(new BasicNameValuePair("hlSk", guardFlashParams.getHlSk()));
        parameters.add(new BasicNameValuePair("ldPin", guardFlashParams.getLdPin()));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        // Only msg and vin are logged; the other guard values are sent but kept out of the log.
        DebugLog.log("guardFlashRecord", "msg=" + guardFlashParams.getMsg() +
                ", vin=" + guardFlashParams.getVin());

        // 将请求参数对象添加到http请求对象中
        FlashRecordResult flashRecordResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("guardFlashRecord response", jsonResult);
                flashRecordResult = fromJson(jsonResult, FlashRecordResult.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return flashRecordResult;
    }

    /**
     * Fetches guard configuration for a vin; the checkCode covers token followed by vin.
     */
    public GuardConfigInfoResult guardGetConfigInfo(String token, String vin) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/guardGetConfigInfo";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/guardGetConfigInfo";
        }
        // With token "t" and vin "V1", the signed string is "tV1".
        String checkCode = SignUtil.sign(token + vin);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("vin", vin));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        DebugLog.log("guardGetConfigInfo", "token=" + token + ", vin=" + vin + ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        GuardConfigInfoResult guardConfigInfoResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("guardGetConfigInfo response", jsonResult);
                guardConfigInfoResult = fromJson(jsonResult, GuardConfigInfoResult.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return guardConfigInfoResult;
    }

    /**
     * Logs out the device identified by sn. This is the only call that uses GET, with sn sent in
     * the URL query string.
     */
    public FlashRecordResult logOut(String sn) {
        // sn is appended without URL-encoding, so it must already be a value that is valid in a
        // query string.
        String testUrl = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/logOut?sn=" + sn;
        String releaseUrl = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/logOut?sn=" + sn;
        String url;
        if (useTestServer) {
            url = testUrl;
        } else {
            url = releaseUrl;
        }

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("sn", sn));
        DebugLog.log("logOut", "sn=" + sn);

        FlashRecordResult flashRecordResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        // The GET carries no body; the server reads sn only from the query string.
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("logOut response", jsonResult);
                flashRecordResult = fromJson(jsonResult, FlashRecordResult.class);
            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return flashRecordResult;
    }

    /**
     * Logs in with sn and pwd and returns the parsed reply on 200, null on other statuses, or
     * throws RuntimeException on failure.
     */
    public LoginResponse login(String sn,String pwd){
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/login";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/login";
        }
        // The checkCode is computed over sn followed by the plain pwd, and pwd itself is also sent
        // as a form field.
        String checkCode = SignUtil.sign(sn + pwd);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("sn", sn));
        parameters.add(new BasicNameValuePair("pwd", pwd));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        // The password is masked in this log line; the raw reply is still logged in full below.
        DebugLog.log("login", "sn=" + sn + ", pwd=***" + ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        LoginResponse loginResponse = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("login response", jsonResult);
                Logger.info("alice","login   json:"+jsonResult);
                loginResponse = fromJson(jsonResult, LoginResponse.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return loginResponse;
    }

    /**
     * Records a message; the checkCode covers token, msg and fileID in that order, while carType
     * is sent but not signed.
     */
    public FlashRecordResult messageRecord(String token, String msg, String fileID, String carType) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/messageRecord";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/messageRecord";
        }
        String checkCode = SignUtil.sign(token + msg + fileID);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("msg", msg));
        parameters.add(new BasicNameValuePair("fileID", fileID));
        parameters.add(new BasicNameValuePair("carType", carType));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        DebugLog.log("messageRecord", "token=" + token + ", msg=" + msg +
                ", fileID=" + fileID + ", carType=" + carType +
                ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        FlashRecordResult flashRecordResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("messageRecord response", jsonResult);
                flashRecordResult = fromJson(jsonResult, FlashRecordResult.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return flashRecordResult;
    }

    /**
     * Records a model flash; the checkCode covers token, vin and wholeVehicleModelNum, and msg is
     * sent but not signed.
     */
    public FlashRecordResult modelFlashRecord(String token, String msg, String vin, String wholeVehicleModelNum) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/modelFlashRecord";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/modelFlashRecord";
        }
        String checkCode = SignUtil.sign(token + vin + wholeVehicleModelNum);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("msg", msg));
        parameters.add(new BasicNameValuePair("vin", vin));
        parameters.add(new BasicNameValuePair("wholeVehicleModelNum", wholeVehicleModelNum));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        DebugLog.log("modelFlashRecord", "token=" + token + ", msg=" + msg +
                ", vin=" + vin + ", wholeVehicleModelNum=" + wholeVehicleModelNum +
                ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        FlashRecordResult flashRecordResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("modelFlashRecord response", jsonResult);
                flashRecordResult = fromJson(jsonResult, FlashRecordResult.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return flashRecordResult;
    }

    /**
     * Fetches model configuration for a vin; same signing as guardGetConfigInfo (token then vin)
     * against a different endpoint and reply type.
     */
    public ConfigResponse modelGetConfigInfo(String token, String vin) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/modelGetConfigInfo";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/modelGetConfigInfo";
        }
        String checkCode = SignUtil.sign(token + vin);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("vin", vin));
        parameters.add(new BasicNameValuePair("checkCode", checkCode));

        DebugLog.log("modelGetConfigInfo", "token=" + token + ", vin=" + vin + ", checkCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        ConfigResponse configResponse = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("modelGetConfigInfo response", jsonResult);
                configResponse = fromJson(jsonResult, ConfigResponse.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return configResponse;
    }

    /**
     * Form-family pzz flash record. The checkCode covers token, vin, ecuCode, eigenvalueCode and
     * configInfo; msg is sent but not signed.
     */
    public PzzFlashResult pzzFlashRecord(String token, String msg, String vin,
                                         String ecuCode, String eigenvalueCode, String configInfo) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/pzzFlashRecord";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/pzzFlashRecord";
        }
        String checkCode = SignUtil.sign(token + vin + ecuCode + eigenvalueCode + configInfo);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // Every field name on this endpoint carries the pzz prefix, including the checkCode field.
        parameters.add(new BasicNameValuePair("pzztoken", token));
        parameters.add(new BasicNameValuePair("pzzmsg", msg));
        parameters.add(new BasicNameValuePair("pzzvin", vin));
        parameters.add(new BasicNameValuePair("pzzecuCode", ecuCode));
        parameters.add(new BasicNameValuePair("pzzeigenvalueCode", eigenvalueCode));
        parameters.add(new BasicNameValuePair("pzzconfigInfo", configInfo));
        parameters.add(new BasicNameValuePair("pzzcheckCode", checkCode));

        DebugLog.log("pzzFlashRecord", "pzztoken=" + token + ", pzzmsg=" + msg +
                ", pzzvin=" + vin + ", pzzecuCode=" + ecuCode +
                ", pzzeigenvalueCode=" + eigenvalueCode + ", pzzconfigInfo=" + configInfo +
                ", pzzcheckCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        PzzFlashResult pzzFlashResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("pzzFlashRecord response", jsonResult);
                pzzFlashResult = fromJson(jsonResult, PzzFlashResult.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return pzzFlashResult;
    }

    /**
     * Saves a configuration word through the JSON server and maps the ConfWordResponse onto a
     * PzzFlashResult. Returns null on a non-2xx reply or an empty parse, and a result with return
     * code 44 when anything throws.
     */
    public PzzFlashResult saveConfWord(String msg, String vin,String token, String sn,
                                          String ecuCode, String configInfo, boolean isUpdate) {
        // The constructor takes vin, token, msg, ecuCode, sn, configInfo in this order, which
        // differs from this method's parameter order.
        PzzFlashParams pzzFlashParams = new PzzFlashParams(vin,token,msg,ecuCode,sn,configInfo);
        PzzFlashResult pzzFlashResult  = null;
        try {
            String json = toJson(pzzFlashParams);
            Logger.debug(tag,"pzzFlashRecord---jsonParams:"+json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            String url;
            if (useTestServer) {
                url = "http://www.diag-server.example:6184/afterSalesConfWordInfo/saveAfterSalesConfWordInfo";
            } else {
                url = "http://www.diag-server.example:6185/afterSalesConfWordInfo/saveAfterSalesConfWordInfo";
            }
            Request request = new Request.Builder()
                    .url(url).post(body)
                    .build();
            // A default OkHttpClient is used here, so the 60-second timeouts set in postJson do
            // not apply.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            Response response = call.execute();
            // execute does not return null, so the null test never fails; a non-2xx reply goes to
            // the else branch and is closed without parsing.
            if (response != null && response.isSuccessful()) {
                String jsonBodyConf = response.body().string();
                ConfWordResponse wordResponse = fromJson(jsonBodyConf, ConfWordResponse.class);
                if (wordResponse!=null){
                    pzzFlashResult = new PzzFlashResult();
                    pzzFlashResult.setPzzmessage(wordResponse.getMsg());
                    // Return code 10 is set only on success; on failure the return code keeps
                    // whatever default PzzFlashResult has, and pzzsuccess carries false.
                    if (wordResponse.isSuccess())
                        pzzFlashResult.setPzzreturnCode(10);
                    pzzFlashResult.setPzzsuccess(wordResponse.isSuccess());
                }
                Logger.debug(tag,"pzzFlashRecord---jsonBodyConf:"+jsonBodyConf);
            }else {
                // The non-2xx response is closed after logging so its connection is released.
                Logger.debug("bobsmith","pzzFlashRecord..jsonBodyConf.."+response);
                if (response != null) response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed toJson, yields a fresh result with return code 44
            // and nothing else set.
            pzzFlashResult = new PzzFlashResult();
            pzzFlashResult.setPzzreturnCode(44);
        }
        return pzzFlashResult;
    }

    /**
     * Form-family pzz configuration lookup for a vin and an optional ecuCode.
     */
    public PzzConfigInfoResult pzzGetConfigInfo(String token, String vin, String ecuCode) {
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:4270/oem_ecu/rest/interfaceRestFul/pzzGetConfigInfo";
        } else {
            url = "http://www.diag-server.example:4540/oem_ecu/rest/interfaceRestFul/pzzGetConfigInfo";
        }
        // A null ecuCode becomes "", so the signed string for token "t" and vin "V1" is "tV1"
        // rather than "tV1null", and the form field is sent empty instead of null.
        if (TextUtils.isEmpty(ecuCode)) {
            ecuCode = "";
        }
        // Signed string is token, vin, ecuCode joined without separators.
        String checkCode = SignUtil.sign(token + vin + ecuCode);

        // 创建参数队列
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("pzztoken", token));
        parameters.add(new BasicNameValuePair("pzzvin", vin));
        parameters.add(new BasicNameValuePair("pzzecuCode", ecuCode));
        parameters.add(new BasicNameValuePair("pzzcheckCode", checkCode));

        DebugLog.log("pzzGetConfigInfo", "pzztoken=" + token + ", pzzvin=" + vin +
                ", pzzecuCode=" + ecuCode + ", pzzcheckCode=" + checkCode);

        // 将请求参数对象添加到http请求对象中
        PzzConfigInfoResult pzzConfigInfoResult = null;
        HttpClientFactory.initClient();
        HttpClient httpClient = HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            // 发送post请求
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // 获得响应的字符串
                String jsonResult = EntityUtils.toString(response.getEntity());
                DebugLog.log("pzzGetConfigInfo response", jsonResult);
                pzzConfigInfoResult = fromJson(jsonResult, PzzConfigInfoResult.class);

            }
            EntityUtils.consumeQuietly(response.getEntity());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return pzzConfigInfoResult;
    }

    /**
     * Fetches configuration words from the JSON server and converts the ConfWordResponse into a
     * PzzConfigInfoResult, including a return code derived from success and the server message.
     */
    public PzzConfigInfoResult getPzzConfigInfo(String token, String sn, String ecuCode, String vin) {
        String url;

        // The request bean is built from token, sn, ecuCode, vin in that order and serialised with
        // toJson.
        PzzConfigRequest pzzConfigRequest = new PzzConfigRequest(token,sn,ecuCode,vin);
        PzzConfigInfoResult  finalResult = null;
        try {
            String json = toJson(pzzConfigRequest);
            Logger.debug(tag,"pzzGetConfigInfo---jsonParams:"+json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            if (useTestServer) {
                url = "http://www.diag-server.example:6184/queryDiagnosisEquipment/getConfWord";
            } else {
                url = "http://www.diag-server.example:6185/queryDiagnosisEquipment/getConfWord";
            }
            Request request = new Request.Builder()
                    .url(url).post(body)
                    .build();
            // A default client is used, so the request has OkHttp's default timeouts rather than
            // postJson's 60 seconds.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            Response response = call.execute();
            // Only a 2xx reply is parsed; otherwise finalResult stays null and the response is
            // closed.
            if (response != null && response.isSuccessful()) {
                String jsonBodyConf = response.body().string();
                Logger.debug(tag,"pzzGetConfigInfo---jsonBodyConf:"+jsonBodyConf);
                ConfWordResponse wordResponse = fromJson(jsonBodyConf, ConfWordResponse.class);
                if (wordResponse!=null){
                    Logger.debug(tag,"pzzGetConfigInfo---wordResponse!=null:");
                    finalResult = new PzzConfigInfoResult();
                    finalResult.setPzzmessage(wordResponse.getMsg());
                    finalResult.setPzzsuccess(wordResponse.isSuccess());
                    // Return code is picked from the reply: success gives 10, one exact server
                    // message gives 70, either of two other exact messages gives 80, and anything
                    // else gives -1. The match is on the full message text, so any wording change
                    // on the server falls into -1.
                    if (wordResponse.isSuccess()) {
                        finalResult.setPzzreturnCode(10);
                    }else if ("该用户没有此权限，请联系管理员".equals(wordResponse.getMsg())) {
                        finalResult.setPzzreturnCode(70);
                    } else if ("密码输入错误，请输入正确的密码".equals(wordResponse.getMsg())||
                            "sn信息不正确，请输入正确的sn信息".equals(wordResponse.getMsg())) {
                        finalResult.setPzzreturnCode(80);
                    }else {
                        finalResult.setPzzreturnCode(-1);
                    }
                    // Data is copied whether or not the reply was successful; each ConfigWordItem
                    // becomes a ConfigEntry with the same ecuCode, configInfo and eigenvalueCode.
                    List<ConfigWordItem> list = wordResponse.getData();
                    ArrayList<ConfigEntry> listConfigInfo = new ArrayList<>();
                    // For a null or empty data list, pzzconfigInfo is not set and keeps the
                    // default of PzzConfigInfoResult.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ConfigEntry configEntry = new ConfigEntry();
                            configEntry.setEcuCode(list.get(i).getEcuCode());
                            configEntry.setConfigInfo(list.get(i).getConfigInfo());
                            configEntry.setEigenvalueCode(list.get(i).getEigenvalueCode());
                            listConfigInfo.add(configEntry);
                        }
                        // Items keep the server's order; two items in data yield a two-entry list.
                        finalResult.setPzzconfigInfo(listConfigInfo);
                    }
                }
            }else  {
                Log.d("bobsmith","responsetConf.."+response);
                if (response != null) response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions yield return code 44, separate from the -1 used for an unrecognised
            // server message.
            finalResult = new PzzConfigInfoResult();
            finalResult.setPzzreturnCode(44);
        }
        return finalResult;
    }

    /**
     * Sends a password change to the JSON server. Returns the parsed EmptyResponse on a 2xx reply,
     * or null on a non-2xx reply or any exception.
     */
    public final EmptyResponse updatePasswordDdm(String sn, String currentPassword, String newPassword, String account) {
        EmptyResponse response = null;
        try {
            // The checkCode is computed over sn followed by the current password in plain form,
            // before either password is encrypted.
            String checkCode = SignUtil.sign(sn + currentPassword);
            // Both passwords go through CryptoUtil.encrypt with the same key string, and only the
            // encrypted forms are put into the request.
            String password = CryptoUtil.encrypt(currentPassword,"PLACEHOLDER_KEY_");
            String pwdNew = CryptoUtil.encrypt(newPassword,"PLACEHOLDER_KEY_");
            UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(sn,checkCode,password,pwdNew,account);
            String json = toJson(updatePasswordRequest);
            Logger.debug(tag,"updatePasswordDdm---jsonParams:"+json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            String url;
            if (useTestServer) {
                url = "http://www.diag-server.example:6184/queryDiagnosisEquipment/updatePassword";
            } else {
                url = "http://www.diag-server.example:6185/queryDiagnosisEquipment/updatePassword";
            }
            Request request = new Request.Builder()
                    .url(url).post(body)
                    .build();
            // A default client is used, as in the other direct OkHttp calls.
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            Response httpResponse = call.execute();
            if (httpResponse != null && httpResponse.isSuccessful()) {
                String jsonBodyPwd = httpResponse.body().string();
                Logger.debug(tag,"updatePasswordDdm---jsonBodyPwd:"+jsonBodyPwd);
                response = fromJson(jsonBodyPwd, EmptyResponse.class);
                // The reply is returned whether success is true or false; this branch only adds a
                // log line.
                if (response != null && response.isSuccess())
                    Logger.debug(tag,"updatePasswordDdm---dDMresponse!=null");
            } else if (httpResponse != null) {
                httpResponse.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means no usable reply; updatePassword maps that to return code 44.
        return response;
    }

    /**
     * Wraps updatePasswordDdm and maps its outcome to a FlashRecordResult return code; it never
     * returns null.
     */
    public FlashRecordResult updatePassword(String sn, String currentPassword, String newPassword,String account){
        FlashRecordResult finalResult;

        EmptyResponse response = updatePasswordDdm(sn,currentPassword,newPassword,account);
        // Success gives return code 10 and success true; no other branch sets success.
        if (response!= null &&response.isSuccess()) {
            finalResult = new FlashRecordResult();
            finalResult.setReturnCode(10);
            finalResult.setSuccess(true);
        } else if (response!= null) {
            finalResult = new FlashRecordResult();
            // Same exact-message matching as getPzzConfigInfo: one message gives 70, either of two
            // others gives 80; any other failure message gives 44 here, where getPzzConfigInfo
            // uses -1.
            if ("该用户没有此权限，请联系管理员".equals(response.getMsg())) {
                finalResult.setReturnCode(70);
            } else if ("密码输入错误，请输入正确的密码".equals(response.getMsg())||
                    "sn信息不正确，请输入正确的sn信息".equals(response.getMsg())) {
                finalResult.setReturnCode(80);
            }else {
                finalResult.setReturnCode(44);
            }
        }else {
            // Null from updatePasswordDdm (network failure, non-2xx reply or exception) also
            // yields 44, so callers cannot tell it apart from an unmatched message.
            finalResult = new FlashRecordResult();
            finalResult.setReturnCode(44);
        }
        return finalResult;
    }

    // 防盗上传数据
    public EmptyResponse uploadAntiTheftResult(String sn, String checkCode, String jsonParams) {
        // Fields are read from jsonParams by key; a key missing there is left out of the request
        // body, since the value is null.
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String result = AppUtils.getStringValue(jsonParams, "result");
        String antitheftField = AppUtils.getStringValue(jsonParams, "antitheftField");
        String antitheftValue = AppUtils.getStringValue(jsonParams, "antitheftValue");
        // The value read from operationType is sent back under the same key.
        String item = AppUtils.getStringValue(jsonParams, "operationType");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode,
                "result", result,
                "antitheftField", antitheftField,
                "antitheftValue", antitheftValue,
                "operationType", item);
        Log.d(tag, "uploadAntiTheftResult---params=" + params);
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/afterSalesAntitheftInfo/saveAfterSalesAntitheftInfo";
        } else {
            url = "http://www.diag-server.example:6185/afterSalesAntitheftInfo/saveAfterSalesAntitheftInfo";
        }

        return (EmptyResponse) postJson(url, params, EmptyResponse.class);
    }

    // 车辆版本信息上传
    public EmptyResponse uploadVehicleVersion(String sn, String checkCode, String jsonParams) {
        // Uploads vehicle version data: terminalVersion, writeTime and writeType are copied from
        // jsonParams together with vin.
        String vin = AppUtils.getStringValue(jsonParams, "vin");
        String terminalVersion = AppUtils.getStringValue(jsonParams, "terminalVersion");
        String writeTime = AppUtils.getStringValue(jsonParams, "writeTime");
        String writeType = AppUtils.getStringValue(jsonParams, "writeType");
        String params = buildJsonStrings("sn", sn,
                "vin", vin,
                "checkCode", checkCode,
                "terminalVersion", terminalVersion,
                "writeTime", writeTime,
                "writeType", writeType);
        String url;
        if (useTestServer) {
            url = "http://www.diag-server.example:6184/vehicleVersion/diagnostic";
        } else {
            url = "http://www.diag-server.example:6185/vehicleVersion/diagnostic";
        }

        // Uses postJson, so a failed or non-2xx upload returns null rather than an EmptyResponse
        // with success false.
        return (EmptyResponse) postJson(url, params, EmptyResponse.class);
    }
}
