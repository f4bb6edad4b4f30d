package app.core.diag.model.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.base.main.network.http.BaseService;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;

/**
 * Asks the cloud whether the smart (AI) diagnosis was bought for the serial number in use; a
 * purchase found is recorded on the device (the record PurchaseRecord reads), and the caller is
 * told on the main thread.
 */
public class PurchaseRecordQuery extends BaseService {
    public static final String URL_KEY = "smart_diag_purchase";

    public interface QueryCallback {
        /** found: the cloud has the purchase (false also when the query failed). */
        void onQueryFinished(boolean found);
    }

    public PurchaseRecordQuery(Context context) {
        super(context);
    }

    public void queryConnection(final QueryCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean found = query(serialNo);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onQueryFinished(found);
                        }
                    }
                });
            }
        }, "purchase-record-query").start();
    }

    /** The query itself (off the main thread); records a purchase found. */
    public boolean query(String serialNo) {
        try {
            String url = getActionUrl(URL_KEY);
            if (url.isEmpty()) {
                return false;
            }
            RequestParams params = new RequestParams();
            params.put("serial_no", serialNo == null ? "" : serialNo);
            Answer answer = fromJson(httpManager.post(url, params), Answer.class);
            boolean found = answer != null && answer.code == 0 && answer.data != null && answer.data.purchased;
            if (found) {
                PreferenceStore.getInstance(context).putBoolean("purchase_record_" + serialNo, true);
            }
            return found;
        } catch (Exception e) {
            return false;
        }
    }

    /** The cloud's answer: {"code":0,"data":{"purchased":true|false}}. */
    public static class Answer {
        public int code = -1;
        public Data data;

        public static class Data {
            public boolean purchased;
        }
    }
}
