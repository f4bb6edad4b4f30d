package lib.diag.module.feedback.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.renvenix.x431pro.utils.db.FeedbackRecordDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.utils.db.manager.DaoManager;
import lib.diag.model.feedback.entity.FeedbackRecord;

/**
 * The feedback history of a device (one-key feedback): read from the vendor cloud (address of the
 * setting "feedback_history_action") and kept in the app database, where the state the user last
 * saw of each record stays. The registered FeedbackCallbacks hear the outcome on the main thread.
 */
public class FeedbackManager {
    public static final String HISTORY_ACTION_KEY = "feedback_history_action";
    /** Setting: how many records were answered since the user last looked. */
    public static final String PENDING_KEY = "feedback_pending_count";
    /** onFeedbackFailed code: the cloud gave no answer. */
    public static final int CODE_NO_ANSWER = -100;

    private static FeedbackManager instance;

    private final Context context;
    private final List<FeedbackCallback> listeners = new CopyOnWriteArrayList<FeedbackCallback>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean syncRequested = true;

    private FeedbackManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FeedbackManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackManager(context);
        }
        return instance;
    }

    public void addListener(FeedbackCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FeedbackCallback listener) {
        listeners.remove(listener);
    }

    /** The next history request reads the cloud again (force), not only the records kept here. */
    public void requestSync(boolean force) {
        if (force) {
            syncRequested = true;
        }
    }

    /** The answered records are seen: the pending count goes back to 0. */
    public void clearPending() {
        PreferenceStore.getInstance(context).putInt(PENDING_KEY, 0);
    }

    /** Loads the feedback history of the serial number on a worker thread. */
    public void requestSerialHistory(final String serialNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackRecordDao dao = DaoManager.getInstance(context).getDaoSession().getFeedbackRecordDao();
                if (syncRequested || local(dao, serialNo).isEmpty()) {
                    HistoryResponse response = fetch(serialNo);
                    if (response == null || !response.isSuccess()) {
                        final int code = response == null ? CODE_NO_ANSWER : response.getCode();
                        final String msg = response == null ? "" : response.getMsg();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                for (FeedbackCallback listener : listeners) {
                                    listener.onFeedbackFailed(code, 0, msg);
                                }
                            }
                        });
                        return;
                    }
                    merge(dao, serialNo, response.data);
                    syncRequested = false;
                }
                final List<FeedbackRecord> records = local(dao, serialNo);
                int pending = 0;
                for (FeedbackRecord record : records) {
                    if (record.getReaded() < record.getCurrentState()) {
                        pending++;
                    }
                }
                PreferenceStore.getInstance(context).putInt(PENDING_KEY, pending);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (FeedbackCallback listener : listeners) {
                            listener.onFeedbackLoaded(records);
                        }
                    }
                });
            }
        }).start();
    }

    private HistoryResponse fetch(String serialNo) {
        BaseService service = new BaseService(context);
        String url = service.getActionUrl(HISTORY_ACTION_KEY);
        if (url.isEmpty()) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo);
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
        try {
            return service.fromJson(service.httpManager.post(url, params), HistoryResponse.class);
        } catch (ServiceException | RuntimeException e) {
            return null;
        }
    }

    /** The cloud's records replace the kept ones of the serial number; the state each was last seen in stays. */
    private static void merge(FeedbackRecordDao dao, String serialNo, List<FeedbackRecord> fromCloud) {
        List<FeedbackRecord> kept = local(dao, serialNo);
        for (FeedbackRecord record : fromCloud == null ? new ArrayList<FeedbackRecord>() : fromCloud) {
            record.setSerialNo(serialNo);
            for (FeedbackRecord old : kept) {
                if (old.getFeedbackId() != null && old.getFeedbackId().equals(record.getFeedbackId())) {
                    record.setId(old.getId());
                    record.setReaded(old.getReaded());
                }
            }
            dao.insertOrReplace(record);
        }
    }

    private static List<FeedbackRecord> local(FeedbackRecordDao dao, String serialNo) {
        return dao.queryBuilder().where(FeedbackRecordDao.Properties.serialNo.eq(serialNo))
                .orderDesc(FeedbackRecordDao.Properties.time).list();
    }

    /** The cloud's answer: code and message, and the records. */
    static class HistoryResponse extends BaseResponse {
        @SerializedName("data")
        List<FeedbackRecord> data;
    }
}
