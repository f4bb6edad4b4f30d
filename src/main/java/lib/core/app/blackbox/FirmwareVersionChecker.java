package lib.core.app.blackbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;

/**
 * Asks the vendor's cloud for the newest MaxDrive dongle firmware: its version and where it is
 * downloaded.
 */
public class FirmwareVersionChecker extends BaseService {
    public static final String ACTION_KEY = "maxdrive_firmware_action";
    public static final String DEFAULT_URL = "https://service.example/v2/maxdrive/firmware/latest";

    public interface VersionCallback {
        void onVersion(String onlineVersion);
    }

    /** The answer: code 0 with the firmware's version and download URL. */
    public static class FirmwareResponse extends BaseResponse {
        public FirmwareInfo data;
    }

    public static class FirmwareInfo {
        public String version;
        public String url;
    }

    public FirmwareVersionChecker(Context context) {
        super(context);
    }

    /** The newest firmware, or null when the cloud gives none. */
    public FirmwareInfo queryLatest() throws ServiceException {
        String url = getActionUrl(ACTION_KEY);
        RequestParams params = new RequestParams();
        params.put("serialNo", PreferenceStore.getInstance(context).getString("serialNo", ""));
        FirmwareResponse response = fromJson(httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params),
                FirmwareResponse.class);
        return response != null && response.isSuccess() ? response.data : null;
    }

    /** The newest version ("" when it can't be had), on the UI thread. */
    public void checkVersion(final VersionCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String version = "";
                try {
                    FirmwareInfo info = queryLatest();
                    if (info != null && info.version != null) {
                        version = info.version;
                    }
                } catch (ServiceException e) {
                    version = "";
                }
                final String result = version;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVersion(result);
                    }
                });
            }
        }).start();
    }
}
