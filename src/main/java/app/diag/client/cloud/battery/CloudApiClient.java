package app.diag.client.cloud.battery;

import android.content.Context;
import android.text.TextUtils;

import app.diag.client.cloud.base.BaseService;
import app.diag.client.util.DebugLog;
import app.diag.client.util.FileUtils;
import app.diag.client.util.HttpClientFactory;
import app.diag.client.util.io.PropertiesUtils;
import app.diag.framework.net.http.RequestParams;
import app.diag.framework.net.http.ServiceException;
import app.diag.framework.util.SignUtil;

import java.io.File;

import m.b0;
import m.c0;
import m.d0;
import m.e_2;
import m.t;
import m.w;
import m.y;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudApiClient extends BaseService {
    public static final String LOG_TAG = "HZS_" + CloudApiClient.class.getSimpleName();
    
    public boolean useProduction = true;
	
	public CloudApiClient(Context context) {
		super(context);
		// 存在调试配置文件时使用测试服务器
		useProduction = !new File(FileUtils.getRootPath()+"/customDebug.ini").exists();
	}

	public final Object  postJsonForResult(String url, String params, Class clazz) {

        y client2 = HttpClientFactory.getInstance().getClient();

        w JSON = w.d("application/json; charset=utf-8");
        DebugLog.d(LOG_TAG, "getPostResponse..params=" + params + "---url=" + url);

        c0 body = null;
        body = c0.create(JSON, params);

        b0 request = new b0.a_2().l(url).j(body).b();

        String response2;
        d0 response = null;
        // 最多请求3次
        for(int i=0; i<3; i++) {
            e_2 okCall = client2.a(request);

            try {
                response = okCall.execute();
                response2 = response.a().string();
                DebugLog.d(LOG_TAG, "getPostResponse..response.." + response.p() + "--body=" + response2);
                if (response.p()) {
                    return parseJson(response2, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.d(LOG_TAG, e.getMessage());
            }
        }

        return null;
    }
	
	public final Object  postJsonWithHeaders(String url, String params, Class clazz, t headers) {

        y client2 = HttpClientFactory.getInstance().getClient();

        w JSON = w.d("application/json; charset=utf-8");
        DebugLog.d(LOG_TAG, "getPostResponse..params=" + params + "---url=" + url);

        c0 body = null;
        body = c0.create(JSON, params);

        b0 request = new b0.a_2().h(headers).l(url).j(body).b();

        // 最多请求3次
        for(int i=0; i<3; i++) {
            String response2;
            d0 response = null;
            e_2 okCall = client2.a(request);

            try {
                response = okCall.execute();
                response2 = response.a().string();
                DebugLog.d(LOG_TAG, "getPostResponse..response.." + response.p() + "--body=" + response2);
                if (response.p()) {
                    return parseJson(response2, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.d(LOG_TAG, e.getMessage());
            }
        }

        return null;
    }
	
	public final Object postFormForResult(String url, String[] paras, Class clazz) {
        Object data = null;
        try {
            DebugLog.d(LOG_TAG, "getPostResponse..params=" + paras + "---url=" + url);
            RequestParams params = new RequestParams();
            // 参数数组按 key、value 依次排列
            for(int i=0; i<paras.length/2; i++) {
                params.put(paras[i*2], paras[i*2+1]);
                DebugLog.trace(LOG_TAG, "uploadFykcDataStream..key=" + paras[i*2] + "---value=" + paras[i*2+1]);
            }

            String response = httpManager.post(url, params);
            DebugLog.d(LOG_TAG, "getPostResponse..response=" + response);
            data = parseJson(response, clazz);
        } catch (ServiceException e) {
            e.printStackTrace();
            DebugLog.d(LOG_TAG, "getPostResponse..HttpException=" + e);
        }
        return data;
    }	
	
	public UdsResult submitUdsDiagnosis(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String vin = "";
        String time = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            vin = jsonObject.getString("vin");
            time = jsonObject.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String part1 = vin + time + "YOUR_SIGN_SALT";

        String sign = SignUtil.sign(part1);
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        t headers = new t.a_2().a("sign", sign).d();
        UdsResult result = (UdsResult)postJsonWithHeaders( useProduction? "https://battery-cloud.example:9878/cbsapi/udsDiagnosis":"http://203.0.113.56:9306/cbsapi/udsDiagnosis", json, UdsResult.class, headers);
        if (result != null && result.getCode() == 0) {
            // 记录联网记录
        	PropertiesUtils.save(FileUtils.getDataPath()+ "/launch_data.properties", time);
        }
        return result;
    }
	
	public PartnerResult transferPartnerData(String json) {
	    return (PartnerResult)postJsonForResult(useProduction? "https://diag-cloud.example/Home/Open/transferPartnerData":
            "http://diag-cloud-test.example:8000/Home/Open/transferPartnerData", json, PartnerResult.class);
	}
	
	public DiagnoseResult uploadBaseData(String[] paras) {
	    return (DiagnoseResult) postFormForResult((useProduction? "https://diag-cloud.example/Home/MaintainStation/uploadDiagnoseBaseData":
            "http://diag-cloud-test.example/Home/MaintainStation/uploadDiagnoseBaseData"), paras, DiagnoseResult.class);
	}
	
	public DiagnoseResult uploadRealTimeData(String[] paras) {
	    RequestParams params = new RequestParams();
        for(int i=0; i<paras.length/2; i++) {
            params.put(paras[i*2], paras[i*2+1]);
        }
        
	    try {
            String response = httpManager.post(useProduction? "https://diag-cloud.example/Home/MaintainStation/uploadDiagnoseRealTimeData":
	        "http://diag-cloud-test.example/Home/MaintainStation/uploadDiagnoseRealTimeData", params);
	        DebugLog.d(LOG_TAG, "uploadFykcDataStream..response=" + response);
	        return parseJson(response, DiagnoseResult.class);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
	}
	
}
