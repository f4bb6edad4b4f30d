package app.home.plate;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.util.AppUtils;
import app.util.NetworkUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the photo of a number plate and the plate read from it to the vendor cloud (setting
 * plate_upload_url), in the background; nothing is sent when no address is set.
 */
public class PlateImageUploader {
    private final Activity activity;

    public PlateImageUploader(Activity activity) {
        this.activity = activity;
    }

    public void upload(final String imagePath, final String plate) {
        final String url = NetworkUtils.getUrl(activity, "plate_upload_url", "");
        final File image = new File(imagePath);
        if (TextUtils.isEmpty(url) || !image.isFile()) {
            return;
        }
        final String serialNo = AppUtils.getSerialNumber(activity);
        final String userId = PreferenceStore.getInstance(activity).getString("user_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("serialNo", serialNo)
                        .addFormDataPart("user_id", userId)
                        .addFormDataPart("plate", plate)
                        .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                        .build();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                    Logger.debug("PlateImageUploader", "plate upload ", response.code());
                } catch (IOException e) {
                    Logger.error("PlateImageUploader", e);
                }
            }
        }, "plate-upload").start();
    }
}
