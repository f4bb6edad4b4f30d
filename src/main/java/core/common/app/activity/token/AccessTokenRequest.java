package core.common.app.activity.token;

import android.content.Context;
import android.os.Handler;

import app.core.common.prefs.PreferenceStore;
import io.reactivex.Observable;
import app.core.client.service.license.response.StatusResponse;
import velrevo.service.LicenseClient;

/**
 * Asks the licence platform for the subscription of the device (the serial number saved as
 * "tokenseriralno") with its access code and password. When the platform grants it, the serial
 * number joins "tokenseriralno_all"; either way the handler then hears message 123, and the screen
 * fetches the licences of the serial numbers granted. [licence: the platform decides]
 */
public class AccessTokenRequest {
    public static final int MSG_TOKEN_DONE = 123;
    private final Context context;
    private Handler handler;

    public AccessTokenRequest(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void requestToken(final String accessCode, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceStore prefs = PreferenceStore.getInstance(context);
                String serialNo = prefs.getString("tokenseriralno");
                try {
                    Observable<StatusResponse> subscription = new LicenseClient(context).fetchLicenseObservable(serialNo, accessCode, password);
                    StatusResponse granted = subscription.blockingFirst();
                    if (granted != null && granted.getStatus() == 0) {
                        String all = prefs.getString("tokenseriralno_all");
                        if (!("," + all + ",").contains("," + serialNo + ",")) {
                            prefs.putString("tokenseriralno_all", all.isEmpty() ? serialNo : all + "," + serialNo);
                        }
                    }
                } catch (Exception refused) {
                    // not granted: no serial number is added
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_TOKEN_DONE);
                }
            }
        }).start();
    }
}
