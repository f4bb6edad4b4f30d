package app.data.transfer;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.base.ApiBase;
import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.SignUtil;

/**
 * The ECU data shared at the vendor portal by every user of a diagnostic software: upload a saved
 * record (with its file), query a page of the package's records under conditions, and fetch a
 * record's file. Answers reach the callbacks on the main thread.
 */
public class OnlineDataRepository extends ApiBase {
    private static final int QUERY = 1;
    private static final int UPLOAD = 2;

    public interface OnQueryCallback {
        /** The page found; null when the portal could not be asked. */
        void onQueryResult(ResultBean result);
    }

    public interface OnDownloadCallback {
        /** Where the file was written; "" when it could not be fetched. */
        void onDownloaded(String targetPath);
    }

    public interface OnUploadCallback {
        void onUploaded(boolean success);
    }

    private OnQueryCallback queryCallback;
    private OnUploadCallback uploadCallback;

    public OnlineDataRepository(Context context) {
        super(context);
    }

    private void putUser(String action) {
        putParam("action", action, true);
        addParam("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        addParam("serial_number", PreferenceStore.getInstance(context).getString("serialNo"));
    }

    private void send(String key, int requestId) {
        addParam("app_id", AppConfig.appId);
        addParam("sign", SignUtil.sign(buildSignText(PreferenceStore.getInstance(context).getString("token"))));
        sendRequest(getServiceUrl(key, "https://portal.example/Home/HttApi/" + key), getParams(), requestId);
    }

    /** Asks for a page of the package's records of that function whose conditions hold the texts. */
    public void queryOnline(Activity activity, String packageId, int functionType, int page, int size,
                            List<EcuDataItem> conditions, OnQueryCallback callback) {
        queryCallback = callback;
        putUser("queryEcuData");
        addParam("package_id", packageId);
        addParam("function_type", String.valueOf(functionType));
        addParam("page", String.valueOf(page));
        addParam("size", String.valueOf(size));
        addParam("conditions", new Gson().toJson(conditions));
        send("queryEcuData", QUERY);
    }

    /** Shares the record, and its file when it is file data. */
    public void uploadData(DiagnoseDataItem item, OnUploadCallback callback) {
        uploadCallback = callback;
        putUser("uploadEcuData");
        addParam("data", new Gson().toJson(item));
        if (item.isCmdFile()) {
            try {
                byte[] bytes = Files.readAllBytes(new File(item.getDataInfoFilePath(true)).toPath());
                addParam("file_data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            } catch (IOException e) {
                callback.onUploaded(false);
                return;
            }
        }
        send("uploadEcuData", UPLOAD);
    }

    @Override
    public void onResponse(boolean success, String response, int requestId) {
        ResultBean result = null;
        if (success) {
            try {
                result = new Gson().fromJson(response, ResultBean.class);
            } catch (JsonSyntaxException e) {
                result = null;
            }
        }
        if (requestId == QUERY && queryCallback != null) {
            queryCallback.onQueryResult(result);
        } else if (requestId == UPLOAD && uploadCallback != null) {
            uploadCallback.onUploaded(result != null && result.getCode() == 0);
        }
    }

    /** Fetches the file into the download folder under its name. */
    public void downloadFile(String url, String name, final OnDownloadCallback callback) {
        File target = new File(DataStoreManager.getDirPath("download", true), name);
        download(url, target.getPath(), (code, data) -> callback.onDownloaded(code == 0 ? (String) data : ""));
    }
}
