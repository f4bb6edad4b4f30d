package e.i.v.a.t.subscribe;

import android.content.Context;

import e.i.g.d.PreferenceStore;
import e.i.g.d.i.JsonParser;
import e.i.g.g.Logger;
import e.i.i.e.HashUtils;
import e.i.v.a.h0.d.UrlParamBuilder;
import e.i.v.a.t.subscribe.model.DataSubscribeResponse;
import e.i.v.f.i.BaseService;
import e.i.v.h.JsonUtils2;
import e.i.v.h.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import m.b0;
import m.d0;
import m.u;

public class DataSubscribeAction extends BaseService {
    public DataSubscribeAction(Context c) {
        super(c);
    }

    public final u.a_2 buildSignedUrl(String paramValue, String url) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("golo_user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("", paramValue);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams("", params));

        u.a_2 builder = u.r(url).p();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.d(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public DataSubscribeResponse checkSubscribe(String paramValue) {
        u.a_2 builder = buildSignedUrl(paramValue, buildApiUrl("/api/thirds/x431/checkSubscribe"));
        String response = requestData(builder);
        if (!StringUtils.isEmpty(response)) {
            try {
                DataSubscribeResponse subscribeResp = JsonParser.getInstance().fromJson(response, DataSubscribeResponse.class);
                return subscribeResp;
            } catch (Exception e) {
                Logger.error("DataSubscribeAction", "getDataSubscribeRes exception:", e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    public final String signParams(String signPart, Map<String, String> params) {
        String paramString = UrlParamBuilder.join(params);
        String signString = paramString + signPart;
        return HashUtils.digest(signString);
    }

    public final String buildApiUrl(String apiPath) {
        return "https://" + "service.example" + apiPath;
    }

    public final String requestData(u.a_2 builder) {
        u url = builder.e();
        b0 request = new b0.a_2().m(url).e().b();
        String result = "";
        try{
            d0 response =  httpClient.a(request).execute();
            if(response!= null){
                if(response.p()){
                    String data = response.a().string();
                    String code = JsonUtils2.getString(data,"code");
                    String msg = JsonUtils2.getString(data,"msg");
                    if(code.equals("1")){
                        result = JsonUtils2.getString(data,"data");
                    }else{
                        Logger.error("DataSubscribeAction","getResponse code=",code, " msg=", msg);
                    }
                }else{
                    Logger.error("DataSubscribeAction","getResponse response=",response.toString());
                }
            }else{
                Logger.error("DataSubscribeAction","getResponse response is null");
            }
        }catch (Exception e){
            Logger.error("DataSubscribeAction","getResponse exception=",e.toString());
            e.printStackTrace();
        }
        return result;
    }

}
