package app.flash.ecuupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.module.vds.cdms.PinResponse;
import app.core.module.vds.cdms.ReportResult;
import app.core.module.vds.cdms.SoftUpdateTaskResponse;
import app.diag.vehicle.service.report.AuthenticationRequest;
import app.diag.vehicle.service.report.AuthenticationResponse;
import app.diag.vehicle.service.report.ReportService;
import app.util.AppUtils;
import app.vds.cdms.BaseResponse;
import app.vds.cdms.ErpUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Chery VDS/CDMS requests of the flash-report dialog, each made off the main thread through
 * ReportService, whose answer goes to the callback (set with setCallback) on the main thread:
 * <ul>
 * <li>factory configuration: requestXmlAddress (xmlApplies), downloadXml, uploadEcuInfo
 * (controllerReports), requestUpgradeTask (taskAcquisitions), queryHistoryFlashVersion (history);</li>
 * <li>vehicle: requestReportData (getPIN), requestEcuInfo (getVehicleMileage),
 * requestServerData (setVehicleMileage), requestFlashConfig (getInstMilPin), requestCustomTask
 * (getMaterialCode), requestUpgradeInfo (getTvvConfig);</li>
 * <li>R156: requestVdsCertificate (authentication), requestVdsAuth (getSignFile),
 * requestVdsSubmit (vsocLogReport);</li>
 * <li>results: requestFlashTask and sendReportResult (upgradeResultReports), submitDealerInfo
 * (the dealer's registration).</li>
 * </ul>
 */
public class FcaEcuClient extends DownloadTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final ReportService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FcaEcuClient(Context context) {
        super(context);
        service = new ReportService(context);
    }

    private interface Request<T> {
        T run();
    }

    private interface Answer<T> {
        void deliver(FcaTokenResult callback, T result);
    }

    private <T> void run(final Request<T> request, final Answer<T> answer) {
        EXECUTOR.execute(() -> {
            T result = null;
            try {
                result = request.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            final T delivered = result;
            mainHandler.post(() -> {
                if (callback != null) {
                    answer.deliver(callback, delivered);
                }
            });
        });
    }

    private static boolean done(BaseResponse response) {
        return response != null && "1".equals(response.getCode());
    }

    public void requestXmlAddress(String vin) {
        run(() -> service.getXmlAppliesAddress(vin), (c, r) -> c.onXmlAddressResult(r, 100));
    }

    /** Saves the factory configuration file as files/factory_profile.xml. */
    public void downloadXml(String xmlAddress) {
        run(() -> service.downloadFactoryXml(xmlAddress, new File(AppUtils.getFilePath(context, "factory_profile.xml"))),
                (c, r) -> c.onDownloadFinished(101, r == null ? 2 : r));
    }

    public void uploadEcuInfo(String ecuInfoJson) {
        run(() -> service.uploadEcuInfo(ecuInfoJson), (c, r) -> {
            ReportResult result = null;
            if (r != null) {
                result = new ReportResult();
                result.setCode(r.getCode());
                result.setMsg(r.getMsg());
            }
            c.onUploadEcuInfoResult(result);
        });
    }

    public void requestUpgradeTask(String vin, String partNumbers) {
        run(() -> service.getSoftUpdateTask(vin, partNumbers), FcaTokenResult::onSoftUpdateTaskResult);
    }

    public void queryHistoryFlashVersion(String params) {
        run(() -> service.getHistorySoftVersion(params), FcaTokenResult::onHistoryVersionResult);
    }

    public void requestReportData(String params) {
        run(() -> service.getPinCode(params), FcaTokenResult::onPinCodeResult);
    }

    public void requestEcuInfo(String params) {
        run(() -> service.getVehicleMile(params), FcaTokenResult::onTextResult);
    }

    public void requestServerData(String mileage) {
        run(() -> service.setVehicleMile(mileage), (c, r) -> c.onSetMileageResult(done(r)));
    }

    public void requestFlashConfig(String params) {
        run(() -> service.getVehicleMilePin(params), FcaTokenResult::onQueryResult);
    }

    public void requestCustomTask(String params) {
        run(() -> service.getMaterialCode(params), FcaTokenResult::onDataResult);
    }

    public void requestUpgradeInfo(String params) {
        run(() -> service.getTvvConfigCode(params), FcaTokenResult::sendResponse);
    }

    /** The R156 certificate: the tool authenticates itself with the VDS. */
    public void requestVdsCertificate(String params) {
        run(() -> service.authenticate(new AuthenticationRequest()), (c, r) -> c.onCertificateResult(done(r)));
    }

    public void requestVdsAuth(String params) {
        run(() -> service.getSignatureVccBdm(params), FcaTokenResult::sendStringResult);
    }

    public void requestVdsSubmit(String params) {
        run(() -> service.uploadVsocLog(params), (c, r) -> c.onVdsSubmitResult(Boolean.TRUE.equals(r)));
    }

    public void requestFlashTask(String result) {
        run(() -> service.uploadUpgradeResultDirect(result), (c, r) -> c.onUploadResult(done(r)));
    }

    /** The dealer's registration: the serial and dealer codes of the JSON. */
    public void submitDealerInfo(String json) {
        run(() -> service.registerToVds(ErpUtils.getJsonString(json, "serialCode"), ErpUtils.getJsonString(json, "dealerCode")),
                (c, r) -> c.onUploadResult(done(r)));
    }

    /** Reports the upgrade result, with the report file when there is one. */
    public void sendReportResult(String result, String reportPath) {
        run(() -> service.uploadUpgradeResult(result, reportPath), (c, r) -> { });
    }
}
