package base.core.app.feature.diag;

import android.app.Activity;
import android.content.Context;

import app.base.pro.module.assist.model.FcaEcuClient;
import base.core.app.feature.remote.CollectPermissionClient;

/**
 * The data-collection diagnosis (mode 13): before the vehicle's data is collected the cloud is
 * asked whether this device may collect it (CollectPermissionClient, type 13). The callback hears
 * 0 when it may, -1 when it may not or the cloud can not be reached (the diagnosis is then left).
 */
public class CollectHelper {
    public static final int TYPE_COLLECT = 13;
    private final Context context;

    public interface ResultCallback {
        void onResult(int action);
    }

    private CollectHelper(Context context) {
        this.context = context;
    }

    public static CollectHelper getInstance(Context context) {
        return new CollectHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void check(Activity activity, String vin, String softPackageId, final ResultCallback callback) {
        new CollectPermissionClient(context).request(softPackageId, "", "", "", TYPE_COLLECT, new CollectPermissionClient.Listener() {
            @Override
            public void onSuccess(FcaEcuClient response) {
                callback.onResult(response.getCode() == 10000 ? 0 : -1);
            }

            @Override
            public void onFailed() {
                callback.onResult(-1);
            }
        });
    }
}
