/*
 * Sends diagnostic and battery data to remote services over HTTP and turns the replies into result
 * models. The constructor picks production or test endpoints once, from whether a debug file
 * exists, and each upload method reads that choice. JSON posts go through an OkHttp client with up
 * to three attempts, while form posts make one attempt through the inherited httpManager. Replies
 * are parsed into the caller's class by the inherited fromJson and cast by each public wrapper.
 */
package app.diag.client.cloud.battery;

import android.content.Context;
import android.text.TextUtils;

import app.base.main.network.http.BaseService;
import app.core.diag.util.DebugLog;
import app.core.main.util.FileUtils;
import app.core.diag.support.HttpClientFactory;
import app.diag.client.util.io.PropertiesUtils;
import app.core.common.network.http.RequestParams;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.SignUtil;

import java.io.File;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudApiClient extends BaseService {
    public static final String LOG_TAG = "HZS_" + CloudApiClient.class.getSimpleName();
    
    /**
     * Public and mutable, so callers can switch endpoints after construction; the constructor
     * always overwrites this initial value.
     */
    public boolean useProduction = true;
	
	public CloudApiClient(Context context) {
		super(context);
		// 存在调试配置文件时使用测试服务器
		useProduction = !new File(FileUtils.getRootPath()+"/customDebug.ini").exists();
	}

	/**
	 * Posts params as a UTF-8 JSON body and returns the reply parsed into clazz, or null. The same
	 * Request is reused on each attempt through a new Call, because an OkHttp Call can be executed
	 * only once.
	 */
	public final Object  postJsonForResult(String url, String params, Class clazz) {

        OkHttpClient client = HttpClientFactory.getInstance().getClient();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        DebugLog.log(LOG_TAG, "getPostResponse..params=" + params + "---url=" + url);

        RequestBody body = null;
        body = RequestBody.create(JSON, params);

        Request request = new Request.Builder().url(url).post(body).build();

        String responseText;
        Response response = null;
        // 最多请求3次
        for(int i=0; i<3; i++) {
            Call okCall = client.newCall(request);

            try {
                response = okCall.execute();
                responseText = response.body().string();
                DebugLog.log(LOG_TAG, "getPostResponse..response.." + response.isSuccessful() + "--body=" + responseText);
                if (response.isSuccessful()) {
                    return fromJson(responseText, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log(LOG_TAG, e.getMessage());
            }
        }

        return null;
    }
	
	/**
	 * Same flow as postJsonForResult, but the given headers are set on the request before url and
	 * body are applied.
	 */
	public final Object  postJsonWithHeaders(String url, String params, Class clazz, Headers headers) {

        OkHttpClient client = HttpClientFactory.getInstance().getClient();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        DebugLog.log(LOG_TAG, "getPostResponse..params=" + params + "---url=" + url);

        RequestBody body = null;
        body = RequestBody.create(JSON, params);

        Request request = new Request.Builder().headers(headers).url(url).post(body).build();

        // 最多请求3次
        for(int i=0; i<3; i++) {
            String responseText;
            Response response = null;
            Call okCall = client.newCall(request);

            try {
                response = okCall.execute();
                responseText = response.body().string();
                DebugLog.log(LOG_TAG, "getPostResponse..response.." + response.isSuccessful() + "--body=" + responseText);
                if (response.isSuccessful()) {
                    return fromJson(responseText, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log(LOG_TAG, e.getMessage());
            }
        }

        return null;
    }
	
	/**
	 * Sends a form post in a single attempt; a ServiceException is logged and yields null,
	 * otherwise the result of fromJson is returned.
	 */
	public final Object postFormForResult(String url, String[] paras, Class clazz) {
        Object data = null;
        try {
            DebugLog.log(LOG_TAG, "getPostResponse..params=" + paras + "---url=" + url);
            RequestParams params = new RequestParams();
            // 参数数组按 key、value 依次排列
            for(int i=0; i<paras.length/2; i++) {
                params.put(paras[i*2], paras[i*2+1]);
                DebugLog.log(LOG_TAG, "uploadFykcDataStream..key=" + paras[i*2] + "---value=" + paras[i*2+1]);
            }

            String response = httpManager.post(url, params);
            DebugLog.log(LOG_TAG, "getPostResponse..response=" + response);
            data = fromJson(response, clazz);
        } catch (ServiceException e) {
            e.printStackTrace();
            DebugLog.log(LOG_TAG, "getPostResponse..HttpException=" + e);
        }
        return data;
    }	
	
	/**
	 * Signs the request from the vin and time inside the JSON and sends the signature as a sign
	 * header. Empty input or an empty signature returns null without any network call.
	 */
	public UdsResult submitUdsDiagnosis(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String vin = "";
        String time = "";
        // If parsing fails or a key is missing, getString throws, and any value not yet read keeps
        // its empty initial value, so signing still goes ahead.
        try {
            JSONObject jsonObject = new JSONObject(json);
            vin = jsonObject.getString("vin");
            time = jsonObject.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature input is the vin, then the time, then a fixed suffix, joined with no
        // separator.
        String part1 = vin + time + "YOUR_SIGN_SALT";

        String sign = SignUtil.sign(part1);
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        Headers headers = new Headers.Builder().add("sign", sign).build();
        UdsResult result = (UdsResult)postJsonWithHeaders( useProduction? "https://battery-cloud.example:9878/cbsapi/udsDiagnosis":"http://203.0.113.56:9306/cbsapi/udsDiagnosis", json, UdsResult.class, headers);
        // Only a result whose code is 0 causes the time to be saved; null or any other code skips
        // the save.
        if (result != null && result.getCode() == 0) {
            // 记录联网记录
        	PropertiesUtils.save(FileUtils.getDataPath()+ "/launch_data.properties", time);
        }
        return result;
    }
	
	/**
	 * Posts the JSON without a signature or extra headers; null means all three attempts failed.
	 */
	public PartnerResult transferPartnerData(String json) {
	    return (PartnerResult)postJsonForResult(useProduction? "https://diag-cloud.example/Home/Open/transferPartnerData":
            "http://diag-cloud-test.example:8000/Home/Open/transferPartnerData", json, PartnerResult.class);
	}
	
	public DiagnoseResult uploadBaseData(String[] paras) {
	    return (DiagnoseResult) postFormForResult((useProduction? "https://diag-cloud.example/Home/MaintainStation/uploadDiagnoseBaseData":
            "http://diag-cloud-test.example/Home/MaintainStation/uploadDiagnoseBaseData"), paras, DiagnoseResult.class);
	}
	
	/**
	 * Builds the same key/value form as postFormForResult but posts directly, without logging each
	 * pair; a ServiceException returns null.
	 */
	public DiagnoseResult uploadRealTimeData(String[] paras) {
	    RequestParams params = new RequestParams();
        for(int i=0; i<paras.length/2; i++) {
            params.put(paras[i*2], paras[i*2+1]);
        }
        
	    try {
            String response = httpManager.post(useProduction? "https://diag-cloud.example/Home/MaintainStation/uploadDiagnoseRealTimeData":
	        "http://diag-cloud-test.example/Home/MaintainStation/uploadDiagnoseRealTimeData", params);
	        DebugLog.log(LOG_TAG, "uploadFykcDataStream..response=" + response);
	        return fromJson(response, DiagnoseResult.class);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
	}
	
}
