package app.core.diag.module.remote.download.listener;

import app.core.diag.data.online.bean.AbmConfigResponse;
import app.core.diag.data.online.bean.AntitheftResponse;
import app.core.diag.data.online.bean.DiagnosticInfoResponse;
import app.core.diag.data.online.bean.DtcResponse;
import app.core.diag.data.online.bean.EcuVersionResponse;
import app.core.diag.data.online.bean.EmptyResponse;

/**
 * The answers of the online ECU service (ECU versions, fault codes, anti-theft code, head-unit
 * version, ABM configuration, uploads), on the main thread; null when it could not be reached.
 */
public interface OnServerResultListener {
    void onEcuVersionResult(EcuVersionResponse response);

    void onVoidResult(EmptyResponse response);

    void onDtcResult(DtcResponse response);

    void onAntitheftResult(AntitheftResponse response);

    void onHutVersionResult(DiagnosticInfoResponse response);

    void onAbmResult(AbmConfigResponse response);

    void onDismissResult(EmptyResponse response);
}
