/*
 * Runs the online certificate exchange for a diagnostic session and reports each outcome back
 * through GraphDSUtl.retJson2DiagnoseForOnLineCert. handleCert dispatches on the sub mode: it
 * either requests a hard certificate from the server through requestCert or stores a certificate
 * that was handed in. Network calls run on the RxJava io scheduler, and their results are handled
 * on the Android main thread. The state field is shared across calls: cancelling the
 * bind-other-device dialog sets it to 2, checkCanBind reads it through isRetryState, and every
 * hard-certificate response resets it to 1. showCertTip and checkCanBind return early while
 * isOnlineCertEnabled returns false.
 */
package app.cert.online;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.diagnosemodule.bean.BasicCertBean;
import com.renvenix.diagnosemodule.bean.DeviceCertBean;
import com.renvenix.diagnosemodule.bean.GraphDSUtl;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.lib.crypto.PasswordUtil;
import app.core.common.util.SignUtil;
import app.core.common.prefs.PreferenceStore;
import e.i.v.f.o0.certmodel.CertSignInfo;
import e.i.v.f.o0.certmodel.DeviceCertData;
import e.i.v.f.o0.certmodel.HardCertificateResponse;
import e.i.v.f.o0.certmodel.SoftCertificateResponse;
import e.i.v.f.o0.certrequest.CertRequestService;
import app.core.main.utils.EncodeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.CertInfoDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineCertLogic {
    /**
     * Sent to requestHardCertificate as its last argument, so the server sees whether a bind to
     * another device was already offered.
     */
    public int state = 1;//1:未尝试绑定其它设备 2:某种情况下已经尝试绑定其它设备
    public static OnlineCertLogic create(){
        return new OnlineCertLogic();
    }
    /**
     * 在线证书入口总开关
     */
    public static boolean isOnlineCertEnabled(){
        return false;
    }
    /**
     * True only after the cancel button of the bind dialog set state to 2 and no later
     * hard-certificate response has reset it.
     */
    public final boolean isRetryState(){
        return state == 2;
    }
    public final boolean isSkipped(){
        return false;
    }
    /**
     * Returns the instance's isSkipped result, which is one of the three conditions that pick the
     * bind dialog over the plain message dialog in requestCert.
     */
    public static boolean canProceed(OnlineCertLogic logic){
        return logic.isSkipped();
    }
    /**
     * Once the switch is on, the info dialog is shown whether or not certificate data or contact
     * fields are stored, because the contact checks do not change the outcome.
     */
    public void showCertTip(Context ctx){
        if (!isOnlineCertEnabled())return;
        DeviceCertData certData = CertDataUtils.loadCertData();
        if (certData != null){
            if (!TextUtils.isEmpty(certData.getPhone()) || !TextUtils.isEmpty(certData.getEmail())){
                TextUtils.isEmpty(certData.getAreaCode());
            }
        }
        new CertInfoDialog(ctx).show();
    }
    /**
     * Shows a progress dialog, then asks CertRequestService on the io scheduler for a hard
     * certificate, using the serial number, the bean's request data and the current state. The
     * response or error is handled on the main thread, where the progress dialog is dismissed
     * before any result is reported.
     */
    public void requestCert(final Context ctx, String serialNo, BasicCertBean certBean){
        DialogUtils.showProgressDialog(ctx);
        final String currentSerialNo = serialNo;
        Observable.create(new ObservableOnSubscribe<HardCertificateResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HardCertificateResponse> emitter) throws Exception {
                CertRequestService service = new CertRequestService(GDApplication.getAppContext());
                HardCertificateResponse hardCertificateResponse = service.requestHardCertificate(currentSerialNo, certBean.getReq_data(), "", state);
                // Emits a single onNext and never signals onComplete, so all handling happens in
                // onNext.
                emitter.onNext(hardCertificateResponse);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<HardCertificateResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(HardCertificateResponse response) {
                DialogUtils.dismissProgressDialog(ctx);
                // Each received response resets state to 1, so a retry flag set by an earlier
                // cancel applies to one request only.
                setState(1);
                // These empty defaults mean that a failed response, or one without data, reports
                // cip1, cip2 and sign as empty strings.
                String cip1 = "";
                String cip2 = "";
                String sign = "";
                if (response != null){
                    if (response.isSuccess()){
                        CertSignInfo certSignInfo = response.getData();
                        if (certSignInfo != null) {
                            cip1 = certSignInfo.getCip1();
                            cip2 = certSignInfo.getCip2();
                            sign = certSignInfo.getSign();
                        }
                    }else{
                        // Sub code 403-009 or 403-010, or canProceed returning true, offers to
                        // bind the certificate to another device. Any other failure shows the
                        // server's own message in a one-button dialog.
                        if ("403-009".equals(response.getSubCode()) || canProceed(OnlineCertLogic.this) || "403-010".equals(response.getSubCode())) {
                            new ConfirmDialog() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling sets the retry state and broadcasts
                                    // action_show_cert_empty so that receivers can react.
                                    // Confirming does nothing.
                                    OnlineCertLogic.this.setState(2);
                                    Intent intent = new Intent();
                                    intent.setAction("action_show_cert_empty");
                                    ctx.sendBroadcast(intent);
                                }
                            }.show(ctx, R.string.tip_txt
                                ,R.string.device_cert_bind_other_device
                                ,R.string.btn_confirm
                                ,R.string.btn_canlce,true);
                        } else {
                            BaseDialog confirmDialog = new ConfirmDialog3(ctx, ctx.getString(R.string.common_title_tips), response.getShowMessage(), false);
                            confirmDialog.applyButtonTheme(2);
                            confirmDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
                            confirmDialog.show();
                        }
                    }
                }
                // Runs for success and failure alike and passes the server's code and message
                // through unchanged.
                sendResultJson(certBean.getSub_mode(), response.getCode(), response.getMsg(), cip1, cip2, sign);
            }

            @Override
            public void onError(Throwable e) {
                DialogUtils.dismissProgressDialog(ctx);
                // Any exception from the request is reported with the fixed code 2401311, the
                // exception message and empty certificate fields.
                sendResultJson(certBean.getSub_mode(), 2401311, e.getMessage(), "", "", "");
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    /**
     * Sends only the sub mode and the code with a null payload. code_msg is not forwarded.
     */
    public void sendResultNoData(final String sub_mode, int code, String code_msg){
        GraphDSUtl.getInstance().retJson2DiagnoseForOnLineCert(sub_mode, code, null);
    }
    /**
     * Every key is present in the JSON, because null values are replaced with empty strings. If a
     * put throws, the partly filled object is still sent.
     */
    public void sendResultJson(final String sub_mode, int code, String code_msg, String cip1, String cip2, String sign){
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("code_msg", code_msg == null ? "" : code_msg);
            json.put("cip1", cip1 == null ? "" : cip1);
            json.put("cip2", cip2 == null ? "" : cip2);
            json.put("sign", sign == null ? "" : sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GraphDSUtl.getInstance().retJson2DiagnoseForOnLineCert(sub_mode, code, json);
    }
    /**
     * Matches the sub mode ignoring case. 0x01 starts the asynchronous hard-certificate request,
     * which reports its result later. 0x02 stores the certificate when bsType is 1 and reports
     * code 0 at once for any bsType. Any other sub mode sends nothing.
     */
    public void handleCert(Context context, String serialNo, BasicCertBean certModel) {
        if ("0x01".equalsIgnoreCase(certModel.getSub_mode())) {
            requestCert(context, serialNo, certModel);
        }else if ("0x02".equalsIgnoreCase(certModel.getSub_mode())) {
            if (1==certModel.getBsType()){
                CertDataUtils.saveCertificate(serialNo,certModel.getCert());
            }else if (2 == certModel.getBsType()){

            }
            sendResultNoData(certModel.getSub_mode(), 0, "success");
        }
    }
    public void setState(int state) {
        this.state = state;
    }
    /**
     * Returns true only when the switch is on, the serial is non-empty, the network is available,
     * and either no certificate data or bean is stored or the retry state is set. When stored data
     * exists without retry, it starts a background refresh through checkDeviceCert and returns
     * false. The do/while(false) lets each check break to the single return.
     */
    public boolean checkCanBind(Context context, String currentSerialNo) {
        if (!isOnlineCertEnabled())return false;
        boolean res = false;
        do {
            if (StringUtils.isEmpty(currentSerialNo))break;
            if (!NetworkUtils.isNetworkAvailable(context)){
                res = false;
                break;
            }
            DeviceCertData certData = CertDataUtils.loadCertData();
            if (certData == null || certData.getDeviceCertBean() == null || isRetryState()){
                res = true;
                break;
            }
            checkDeviceCert(currentSerialNo, certData);
        }while (false);
        return res;
    }
    /**
     * Returns a cold Observable, so nothing runs until something subscribes. On subscription it
     * builds the request JSON, encrypts it with a freshly generated 16-byte AES key, signs it with
     * SHA256withRSA using cepsk, and encrypts the AES key with the bean's cespk. It then sends
     * these values to requestSoftCertificate along with opType.
     */
    public Observable<SoftCertificateResponse> buildCertRequest(final String currentSerialNo, DeviceCertData certData,int opType) {
        return Observable.create(new ObservableOnSubscribe<SoftCertificateResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SoftCertificateResponse> emitter) throws Exception {
                final String sm2Pub = "";
                final String sm2Pri = "";
                String currentSm2Pub = "";
                String cepsk = "";
                // With sm2Pub and sm2Pri both empty, the else branch runs: it loads the device
                // public key and the stored cepsk preference and writes cepsk into certData before
                // the request JSON is built.
                if (!TextUtils.isEmpty(sm2Pub) && !TextUtils.isEmpty(sm2Pri)){
                    currentSm2Pub = sm2Pub;
                }else {
                    currentSm2Pub = CertDataUtils.getDevicePublicKey();
                    String t_priKey = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("online_device_certificate_cepsk");
                    cepsk = t_priKey;
                    certData.setCepsk(cepsk);
                }
                String ccAESKey = EncodeUtils.encode(AesEncryptor.generateKey(16));
                String certInfo = CertDataUtils.buildCertRequestJson(currentSerialNo, currentSm2Pub, certData);
                String reqSdk = "";
                String certID = "";
                String sign = "";
                String encryptK = "";
                DeviceCertBean certBean = certData.getDeviceCertBean();
                // Without a DeviceCertBean, or when a step inside the try throws, the request is
                // still sent, and every field not yet assigned stays an empty string.
                if (certBean != null){
                    try {
                        certID = certBean.getCertId();
                        String cespk = certBean.getCespk();
                        encryptK = AesEncryptor.encrypt(ccAESKey.getBytes(StandardCharsets.UTF_8),
                                                    "okmijnbhuygvcftr".getBytes(StandardCharsets.UTF_8), certInfo);
                        sign = PasswordUtil.sign(certInfo,cepsk,"SHA256withRSA");
                        reqSdk = PasswordUtil.encrypt(cespk,ccAESKey);
                    }catch (Exception e){
                        Log.e("OnlineCertificateLogic", Log.getStackTraceString(e));
                    }
                }
                CertRequestService service = new CertRequestService(GDApplication.getAppContext());
                SoftCertificateResponse softCertificateResponse = service.requestSoftCertificate(currentSerialNo, encryptK, certID, sign,reqSdk,opType);
                emitter.onNext(softCertificateResponse);
            }
        });
    }

    /**
     * Returns without work when the data or its bean is missing. Otherwise it logs the stored
     * device info signature next to a freshly computed SignUtil signature, then sends a
     * soft-certificate request with opType 1. Errors leave the stored data unchanged.
     */
    public void checkDeviceCert(String currentSerialNo, DeviceCertData certData) {
        if (certData == null)return;
        DeviceCertBean deviceCertBean = certData.getDeviceCertBean();
        if (deviceCertBean == null)return;
        boolean isSameSrial = certData.containSerialNo(currentSerialNo);
        if (isSameSrial) {
            boolean isExpired = deviceCertBean.isExpired();
        }
        String sign = deviceCertBean.getDeviceInfoSign();
        String deviceInfo = CertDataUtils.getSoftValueById(2) + CertDataUtils.getSoftValueById(2);
        String public_key_sm2 = SignUtil.sign(deviceInfo);
        Log.e("msp", "deviceInfoSign:" + sign + "  sign"+ public_key_sm2);
        boolean checkSignRes = public_key_sm2.equalsIgnoreCase(sign);
        final String finalCurrentSerialNo = currentSerialNo;
        final DeviceCertData finalCertData = certData;
        buildCertRequest(currentSerialNo, certData, 1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<SoftCertificateResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(SoftCertificateResponse softCertificateResponse) {
                if (softCertificateResponse != null){
                    if (softCertificateResponse.isSuccess()){
                        // Stored certificate data changes only for a non-null, successful
                        // response. It is updated with the serial number and the returned data.
                        CertDataUtils.updateCertData(finalCurrentSerialNo, finalCertData, softCertificateResponse.getData());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }
}
