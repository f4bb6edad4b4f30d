/*
 * Uploads one RepairModel record in the background through EcologyRequester, skipping records
 * already marked as uploaded. upload stores the record and the caller's listener in tipsDialog,
 * then either starts the request task or reports failure code 1 at once when there is no network.
 * A false result from the server is retried after a five-second pause until retriesLeft runs out.
 * A true result marks the record as uploaded and calls onSuccess with a null bundle.
 */
package app.diagnose.report.form;

import android.content.Context;

import e.diag.app.diagnose.report.ecology.request.EcologyRequester;
import e.diag.app.task.request.ActivateTaskListener;
import app.core.client.feature.request.BaseRequestTask;
import app.util.NetworkUtils;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;

public class RemoteControlUploader extends BaseRequestTask {
    public final int TASK_ID = 37394;
    public final int MAX_RETRIES = 3;
    /**
     * Counts down across results and is not reset by upload, giving three attempts in total: one
     * first request and two retries.
     */
    public int retriesLeft = 3;
    public RepairModel remoteControl;
    public Context context;

    public RemoteControlUploader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Object doInBackground(int taskId) throws ServiceException {
        switch (taskId) {
            case TASK_ID:
                return new EcologyRequester(context)
                        .uploadRemoteControl(remoteControl);
            default:
                return true;
        }
    }

    public void upload(RepairModel remoteControl, ActivateTaskListener activateListener) {
        tipsDialog = activateListener;
        this.remoteControl = remoteControl;
        Logger.info("ecology", "开始上传电控信息:" + this.remoteControl.toString());
        // Already-uploaded records return early without calling the listener at all.
        if (this.remoteControl.isUpload()) {
            Logger.info("ecology", "电控信息已经上传过了，不需要再上传");
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context))
            request(TASK_ID, true);
        else
            tipsDialog.onFailure(1);
    }

    @Override
    public void onFailure(int requestTaskId, int errorCode, Object taskResult) {
        switch (requestTaskId) {
            case TASK_ID:
                if (tipsDialog != null)
                    tipsDialog.onFailure(1);
                break;
        }
    }

    @Override
    public void onSuccess(int taskId, Object taskResult) {
        switch (taskId) {
            case TASK_ID:
                if ((boolean) taskResult) {
                    remoteControl.setUpload(true);
                    Logger.info("ecology", "*********电控数据上传成功********");
                    tipsDialog.onSuccess(null);
                } else {
                    if (--retriesLeft <= 0) {
                        Logger.error("ecology", "*********电控数据上传失败********");
                        tipsDialog.onFailure(1);
                    } else
                        try {
                            Thread.sleep(5000);
                            request(TASK_ID, true);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }
        }
    }
}
