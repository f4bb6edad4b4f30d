/*
 * Each upload call starts its own thread. That thread reads the local file, Base64-encodes it,
 * posts it with the remote path to the URL that BaseService resolves for UPLOAD_ACTION, and parses
 * the JSON answer. The outcome is then handed to the main looper, so the callback, fixed at
 * construction and allowed to be null, runs on the UI thread.
 */
package app.core.pro.module.upload;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.renvenix.x431pro.activity.GDApplication;

import org.json.JSONObject;

import app.base.main.network.http.BaseService;
import app.core.common.network.http.RequestParams;
import app.core.main.util.FileUtils;

/**
 * Uploads the workshop's photo (the report's logo) to the vendor cloud (setting
 * "shop_photo_upload_action") under its remote path, off the caller's thread; the callback hears
 * 0 and the photo's address, or -1 and why it failed.
 */
public class ShopPhotoUploader extends BaseService {
    public static final String UPLOAD_ACTION = "shop_photo_upload_action";

    public interface UploadCallback {
        void onResult(int code, String result);
    }

    private final UploadCallback callback;

    public ShopPhotoUploader(UploadCallback callback) {
        super(GDApplication.getAppContext());
        this.callback = callback;
    }

    public void upload(final String remotePath, final String localPath) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as failure, so an exception anywhere in the try leaves -1.
                int code = -1;
                String result;
                try {
                    RequestParams params = new RequestParams();
                    params.put("path", remotePath);
                    // NO_WRAP keeps the encoded file on one line, with no line breaks inside the
                    // form value.
                    params.put("image", Base64.encodeToString(FileUtils.readBytes(localPath), Base64.NO_WRAP));
                    JSONObject answer = new JSONObject(httpManager.post(getActionUrl(UPLOAD_ACTION), params));
                    // A missing code and any nonzero code both map to -1. For example, code 3
                    // yields -1 with the answer's msg as the text.
                    code = answer.optInt("code", -1) == 0 ? 0 : -1;
                    result = code == 0 ? answer.optJSONObject("data").optString("url") : answer.optString("msg");
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null on.
                    result = String.valueOf(e.getMessage());
                }
                // Copies into finals so the main-thread Runnable can capture them.
                final int answerCode = code;
                final String answerText = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(answerCode, answerText);
                        }
                    }
                });
            }
        }).start();
    }
}
