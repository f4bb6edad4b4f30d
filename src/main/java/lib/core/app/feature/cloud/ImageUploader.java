package lib.core.app.feature.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.base.util.OnResultCallback;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;

/**
 * Uploads the photos of a report to the vendor cloud (setting "report_image_upload_action"), one
 * after another, off the caller's thread; the callback gets the addresses the cloud gave them.
 */
public class ImageUploader extends BaseService {
    public static final String UPLOAD_ACTION = "report_image_upload_action";

    public ImageUploader(Context context) {
        super(context);
    }

    /** The callback gets 0 and the list of uploaded photos' addresses (those that failed left out). */
    public void uploadImages(final List<String> paths, final OnResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<>();
                for (String path : paths) {
                    String url = upload(path);
                    if (url != null && !url.isEmpty()) {
                        urls.add(url);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0, urls);
                    }
                });
            }
        }).start();
    }

    /** Posts one photo (base64); the address the cloud answers, null on failure. */
    public String upload(String path) {
        try {
            byte[] bytes = FileUtils.readBytes(path);
            if (bytes == null) {
                return null;
            }
            RequestParams params = new RequestParams();
            params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
            params.put("file_name", new File(path).getName());
            params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
            JSONObject answer = new JSONObject(httpManager.post(getActionUrl(UPLOAD_ACTION), params));
            JSONObject data = answer.optJSONObject("data");
            return data != null ? data.optString("url", null) : answer.optString("url", null);
        } catch (Exception e) {
            return null;
        }
    }
}
