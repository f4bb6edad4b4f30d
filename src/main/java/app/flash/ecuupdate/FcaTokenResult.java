package app.flash.ecuupdate;

import app.core.module.vds.cdms.PinResponse;
import app.core.module.vds.cdms.ReportResult;
import app.core.module.vds.cdms.SoftUpdateTaskResponse;
import app.diag.client.cloud.base.BaseModel;

/**
 * The answers of the Chery VDS/CDMS requests (FcaEcuClient), on the main thread; a response is
 * null and a text "" when the server could not be reached or refused.
 */
public interface FcaTokenResult {
    /** The R156 certificate the tool asked for: true when the service authenticated it. */
    void onCertificateCheck(boolean result);

    void onCertificateResult(boolean result);

    void onVdsSubmitResult(boolean result);

    void sendStringResult(String result);

    void sendResponse(String json);

    void onUploadResult(boolean result);

    void onTextResult(String result);

    void onDataResult(String result);

    void onQueryResult(String result);

    void onSetMileageResult(boolean result);

    void onPinCodeResult(PinResponse response);

    /** A request could not be sent: its code and the message to show. */
    void onNetworkError(int requestCode, int messageId);

    /** The factory configuration file's address; progress 100 when the request is done. */
    void onXmlAddressResult(BaseModel response, int progress);

    void onSoftUpdateTaskResult(SoftUpdateTaskResponse response);

    void onUploadEcuInfoResult(ReportResult response);

    void onHistoryVersionResult(String result);

    /** The factory configuration file's download: progress 101 when done, result 1 when it was saved. */
    void onDownloadFinished(int progress, int result);
}
