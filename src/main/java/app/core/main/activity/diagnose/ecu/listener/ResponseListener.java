package app.core.main.activity.diagnose.ecu.listener;

import app.core.main.network.online.bean.ConfigResponse;
import app.core.main.network.online.bean.DirVersionResponse;
import app.core.main.network.online.bean.FileInfoResponse;
import app.core.main.network.online.bean.FlashRecordResult;
import app.core.main.network.online.bean.GuardConfigInfoResult;
import app.core.main.network.online.bean.PzzConfigInfoResult;
import app.core.main.network.online.bean.TreeResponse;

/**
 * The OEM ECU server's answers (catalogue version and tree, file information, configurations,
 * records), on the main thread; null when it could not be reached.
 */
public interface ResponseListener {
    void onMessageRecord(FlashRecordResult result);

    void onDirVersionResult(DirVersionResponse result);

    void onTreeCheckResult(TreeResponse result);

    void onFileInfoResult(FileInfoResponse result);

    void onConfigResult(ConfigResponse result);

    void onPzzConfigResult(PzzConfigInfoResult result);

    void onSimpleResult(GuardConfigInfoResult result);
}
