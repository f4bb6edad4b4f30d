package app.diagnose.report.form;

import android.content.Context;

import app.core.client.feature.request.BaseRequestTask;
import app.core.common.net.exception.ServiceException;
import app.util.NetworkUtils;
import e.diag.app.diagnose.report.ecology.request.EcologyRequester;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Uploads one inspection record (a check item of the work order, with its photo when one was
 * taken) through EcologyRequester; the listener hears onSuccess(null), or onFailure(1) without a
 * network or when the service refuses it.
 */
public class FaultRecordUploader extends BaseRequestTask {
    public static final int TASK_ID = 37396;
    private FcaEcuClient record;

    public FaultRecordUploader(Context context) {
        super(context);
    }

    public void upload(FcaEcuClient record, ActivateTaskListener listener) {
        this.record = record;
        tipsDialog = listener;
        if (NetworkUtils.isNetworkAvailable(context)) {
            request(TASK_ID, true);
        } else {
            listener.onFailure(1);
        }
    }

    @Override
    public Object doInBackground(int taskId) throws ServiceException {
        return new EcologyRequester(context).uploadCheckRecord(record);
    }

    @Override
    public void onSuccess(int taskId, Object result) {
        if (Boolean.TRUE.equals(result)) {
            tipsDialog.onSuccess(null);
        } else {
            tipsDialog.onFailure(1);
        }
    }

    @Override
    public void onFailure(int taskId, int errorCode, Object result) {
        tipsDialog.onFailure(1);
    }
}
