/*
 * Builds and sends signed requests to the remote ECU-data endpoints: modify, upload, record a
 * download, query and delete. It also derives local file paths under one shared directory on
 * external storage. Each request method reads the user id and token from PreferenceStore and
 * starts its parameter set with putParam(..., true). It then adds its own fields, adds app_id and
 * a sign computed from the token, and hands everything to the inherited sendRequest. Replies
 * arrive in onResponse and are forwarded to the callback tagged with the caller's request_id.
 */
package app.data.transfer;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;

import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.base.ApiBase;

import java.io.File;

/**
 * 调用ECU接口工具类
 */
public class EcuDataService extends ApiBase {

    /**
     * Prefix put in front of file names by getRecordFilePath and getFilePathWithType, but not by
     * getFilePath.
     */
    public final String dirPrefix="ECU";
    public EcuDataCallback callback;
    /**
     * The path ends with a separator, so the helpers can append file names directly. It is
     * computed once, when the class loads.
     */
    public static final String ecuDataDir =Environment.getExternalStorageDirectory()+ File.separator +"HD_ECU_DATA"+File.separator;

    public interface EcuDataCallback{
        /**
         * The first argument, named account, receives the request_id given to the request method,
         * so one callback can tell several outstanding calls apart.
         */
        void onResult(int account,boolean succ,String msg);
    }

    public EcuDataService(Context context,EcuDataCallback callback) {
        super(context);
        this.callback=callback;
        // The directory is created when the service is constructed, so path helpers used later
        // point into an existing folder; the result of mkdirs is not checked.
        File ecuDir = new File(ecuDataDir);
        if (!ecuDir.exists()){
            ecuDir.mkdirs();
        }
    }

    /**
     * 返回取到ECU数据的存储目录，需要传入一个文件
     */
    public String getFilePath(String filename){
        // The name is appended as is, with no prefix, so it must already be a bare file name.
        String filePath=ecuDataDir+filename;
        return filePath;
    }

    public String getRecordFilePath(DiagnoseDataItem diagnoseDataItem){
        // Example: id "12" and data_info "a.bin" give ecuDataDir + "ECU12_a.bin".
        String filePath=ecuDataDir+dirPrefix+diagnoseDataItem.getId()+"_"+diagnoseDataItem.getData_info();
        return filePath;
    }

    public String getFilePathWithType(String type,String filename){
        // Example: type "3" and filename "log.txt" give ecuDataDir + "ECU3_log.txt".
        String filePath=ecuDataDir+dirPrefix+type+"_"+filename;
        return filePath;
    }

    /**
     * 修改诊断记录
     * @param id 诊断记录id
     * @param date_info 诊断记录的文件名
     * @param remark 诊断记录备注名
     */
    public void modifyEcuDataRecord(String id,String date_info,String remark,int request_id){
        // The endpoint is looked up by its action key, with a default address passed alongside.
        String request_url=getServiceUrl("editUserEcuData","https://portal.example/Home/HttApi/editUserEcuData");
        Logger.info("ecu_log","modifyEcuDataRecord 修改记录 serviceUrl:"+request_url);
        // The user id and token are read fresh on every call, so a re-login takes effect on the
        // next request.
        String user_id= PreferenceStore.getInstance(context).getString("user_id");
        String token= PreferenceStore.getInstance(context).getString("token");

        putParam("action", "editUserEcuData",true);
        addParam("id", id);
        addParam("data_info", date_info);

        // An empty or null remark is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(remark))
            addParam("remark", remark);

        addParam("user_id", user_id);
        addParam("app_id", AppConfig.appId);
        // The sign goes in last, after the other fields, so the parameter set is complete when
        // buildSignText runs; keep new fields above this line.
        addParam("sign", SignUtil.sign(buildSignText(token)));
        sendRequest(request_url, getParams(),request_id);
    }

    /**
     * 上传用户ECU数据
     */
    public void uploadEcuData(String down_load_url,String data_info,int request_id){
        String request_url=getServiceUrl("uploadUserEcuData","https://portal.example/Home/HttApi/uploadUserEcuData");
        Logger.info("ecu_log","uploadEcuData 上传用户ECU数据 serviceUrl:"+request_url);
        String user_id=PreferenceStore.getInstance(context).getString("user_id");
        String token=PreferenceStore.getInstance(context).getString("token");
        String login_username=PreferenceStore.getInstance(context).getString("login_username");
        String serialNo=PreferenceStore.getInstance(context).getString("serialNo");

        putParam("action", "uploadUserEcuData",true);
        addParam("account", login_username);
        addParam("serial_number", serialNo);
        addParam("origin_type", "1");
        addParam("function_type", "1");
        // The remark is a localized prefix followed directly by the login username, with no
        // separator.
        addParam("remark", context.getString(R.string.record_upload)+login_username);
        addParam("data_type", "2");
        addParam("data_info", data_info);
        addParam("down_load_url", down_load_url);
        addParam("user_id", user_id);
        addParam("app_id", AppConfig.appId);
        addParam("sign", SignUtil.sign(buildSignText(token)));
        sendRequest(request_url, getParams(),request_id);
    }

    /**
     * 上传ECU诊断数据下载记录
     */
    public void uploadEcuDataDownloadRecord(String id,long download_time,int request_id){
        String request_url=getServiceUrl("uploadEcuDataDownloadRecord","https://portal.example/Home/HttApi/uploadEcuDataDownloadRecord");
        Logger.info("ecu_log","getCustomizeECUData 上传ECU数据下载记录 serviceUrl:"+request_url);
        String user_id=PreferenceStore.getInstance(context).getString("user_id");
        String token=PreferenceStore.getInstance(context).getString("token");

        putParam("action", "uploadEcuDataDownloadRecord",true);
        addParam("id", id);
        // The long is sent as its decimal string, for example 1500 becomes "1500".
        addParam("download_time", String.valueOf(download_time));
        addParam("user_id", user_id);
        addParam("app_id", AppConfig.appId);
        addParam("sign", SignUtil.sign(buildSignText(token)));
        sendRequest(request_url, getParams(),request_id);
    }

    /**
     * 查询我的数据
     */
    public void queryEcuData(String account_login_time,String record_id,int page,int size,int request_id){
        String request_url=getServiceUrl("getUserEcuData","https://portal.example/Home/HttApi/getUserEcuData");
        Logger.info("ecu_log","getCustomizeECUData 查询我的数据 serviceUrl:"+request_url);
        String user_id=PreferenceStore.getInstance(context).getString("user_id");
        String token=PreferenceStore.getInstance(context).getString("token");
        String login_username=PreferenceStore.getInstance(context).getString("login_username");
        String serialNo=PreferenceStore.getInstance(context).getString("serialNo");

        putParam("action", "getUserEcuData",true);
        addParam("serial_number", serialNo);
        // Both filters are optional; an empty value leaves them out, and record_id is sent under
        // the key package_id.
        if (!TextUtils.isEmpty(account_login_time))
            addParam("account_login_time", account_login_time);

        if (!TextUtils.isEmpty(record_id))
            addParam("package_id", record_id);

        // page and size are sent as given, with no range checks.
        addParam("page", String.valueOf(page));
        addParam("size", String.valueOf(size));
        addParam("user_id", user_id);
        addParam("app_id", AppConfig.appId);
        addParam("sign", SignUtil.sign(buildSignText(token)));
        sendRequest(request_url, getParams(),request_id);
    }

    /**
     * 删除记录
     */
    public void deleteEcuDataRecord(String id,int request_id){
        String request_url=getServiceUrl("deleteUserEcuData","https://portal.example/Home/HttApi/deleteUserEcuData");
        Logger.info("ecu_log","deletEcuDataRecord 删除记录 serviceUrl:"+request_url);
        String user_id=PreferenceStore.getInstance(context).getString("user_id");
        String token=PreferenceStore.getInstance(context).getString("token");

        putParam("action", "deleteUserEcuData",true);
        addParam("id", id);
        addParam("user_id", user_id);
        addParam("app_id", AppConfig.appId);
        addParam("sign", SignUtil.sign(buildSignText(token)));
        sendRequest(request_url, getParams(),request_id);
    }


    @Override
    public void onResponse(boolean b, String response, int request_id) {
        Logger.info("ecu_log","isSuccess:"+b+" json:"+response+" request_id:"+request_id);
        // With no callback the reply is only logged; request_id is passed through so the caller
        // can match it.
        if(callback!=null)
            callback.onResult(request_id,b,response);
    }
}
