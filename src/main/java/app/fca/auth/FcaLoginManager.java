/*
 * Runs the account sign-in and security-access exchange for a diagnose session and relays the
 * results back to the diagnostic side as byte packets sent with command "82" over ecuChannel. A
 * typical entry goes checkLoginAndEnter, then checkServerAccess (purchase check), then
 * loginIfNeeded, which either reuses or refreshes cached tokens or opens the region login dialog,
 * and finally reports through sendLoginStatus. Later steps (frames, command signing, certificates,
 * challenges, track) call a remote or ECU client and wrap the reply in a length-prefixed packet.
 * Tokens and credentials are kept both in fields and in PreferenceStore, and alertDialog is shared
 * by every dialog path, each new alert replacing the previous one. setEcuChannel must run before
 * any method that sends, because each send goes through ecuChannel.sendCommand.
 */
package app.fca.auth;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.diagnosemodule.BasicFCADataBean;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.core.common.prefs.PreferenceStore;
import app.analytics.EventTracker;
import app.core.diag.fca.auth.frame.EcuFrame;
import app.util.NetworkUtils;
import app.core.diag.common.MessageDialog;
import app.util.AppUtils;
import app.ui.dialog.FcaLoginDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.listener.UserManager;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.remote.RemoteCommandManager;
import app.core.base.util.OnResultCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.diagnose.session.DiagnoseController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FcaLoginManager {

    /**
     * Chosen login mode taken from the dialog: 0 none, 1 USA, 2 Europe, as tested by isNoRegion,
     * isUsaRegion and isEuropeRegion. It stays 0 until showLoginDialog assigns it, and it is sent
     * as the region byte in sendLoginStatus.
     */
    public int region = 0;
    public String userNameUsa;
    public String passwordUsa;
    public String idToken;
    /**
     * Token lifetime in seconds, as compared by isLoginExpired against the seconds elapsed since
     * timestampKey; -1 until read from preferences or set by saveTokens.
     */
    public long expiresIn = -1;
    public String refreshToken;
    /**
     * Preference keys; the timestamp and expiry values are stored as decimal strings and parsed
     * back with Long.valueOf.
     */
    public final String timestampKey = "FCA_LOGIN_TIMESTAMP_KEY";
    public final String expiresKey = "FCA_LOGIN_EXPIRES_KEY";
    public final String usernameUsaKey = "FCA_LOGIN_USERNAME_USA";
    public final String passwordUsaKey = "FCA_LOGIN_PASSWORD_USA";
    public final String idTokenKey = "FCA_LOGIN_IDTOKEN";
    public final String refreshTokenKey = "FCA_LOGIN_REFRESH_TOKEN";

    public String userNameEurope;
    public String passwordEurope;
    public final String usernameEuropeKey = "FCA_LOGIN_USERNAME_Europe";
    public final String passwordEuropeKey = "FCA_LOGIN_PASSWORD_Europe";
    /**
     * Language tag passed to fetchFrames; rebuilt from DiagnoseConstants.LOCAL_LANGUAGE in the
     * same language-COUNTRY form on each sendFrameResponses call.
     */
    public String languageTag = "it-IT";
    public String europeMailTo = "sales@vendor.example";

    /**
     * Read from the "FCA_EAWEB" preference in the constructor; when true, Europe login and the
     * free-login check go through cloudClient instead of ecuClient.
     */
    public boolean eawebEnabled;

    /**
     * Channel every result packet is written to; set through setEcuChannel and never created here.
     */
    public DiagnoseSession ecuChannel;
    public FcaAuthClient remoteClient;
    public FcaEcuClient ecuClient;

    /**
     * Dialog references are kept so a later step can dismiss or replace them; each is nulled after
     * dismissal so a stale reference is not reused.
     */
    public FcaLoginDialog loginDialog;
    public MessageDialog purchaseDialog;
    public ConfirmDialog3 alertDialog;
    public Context context;
    /**
     * Despite its name this holds the tool serial from remoteClient; it is used to build
     * cloudClient, the shop URL, the error 7 text and the login dialog defaults.
     */
    public String accessToken;

    /**
     * State strings sent through sendRemoteMessage and matched in remoteMessageListener: "0" shows
     * the waiting tip, "-1" shows the error tip, and anything else, including "1", only closes the
     * tip.
     */
    public final String stateIdle = "0";
    public final String stateLoggedIn = "1";
    public final String stateError = "-1";

    /**
     * Issued-at, expiry and not-before values copied from each level-3 and track response and
     * passed on to the next requestLevel3SignedChallenge or requestWebTrack call; a response
     * without them resets them to 0.
     */
    public long tokenIssuedAt = 1655782331;
    public long tokenExpiresAt = 1655785920;
    public long tokenNotBefore = 1655782331;
    /**
     * Created lazily, on first use in checkFreeLoginSupport or the Europe branch of
     * showLoginDialog, with context and accessToken; it is used without a null check in
     * feedBackLevel3AuthDiagCert, feedBackLevel3SignedChallenge and feedBackWebTrack.
     */
    public ApiConstants cloudClient;

	/**
	 * Receives remote commands once registerListener has added it; it mirrors on this device the
	 * login state another peer broadcasts through sendRemoteMessage.
	 */
	public RemoteCommandManager.CommandListener remoteMessageListener = new RemoteCommandManager.CommandListener() {
        @Override
        public void onCommand(String key, Object object) {
            // The payload is cast straight to String, so this key must always carry a String
            // state.
            if ("remote_fca_message".equalsIgnoreCase(key)) {
                String state = (String) object;
                // Waiting tip: cancelable, with no button listener set here.
                if (state.equals(stateIdle)) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    alertDialog = new ConfirmDialog3(context, R.string.dialog_title_default, R.string.fca_remote_tip, true);
                    alertDialog.setTitleIcon(R.drawable.dialog_icon_indicator_info);
                    alertDialog.setCancelable(true);
                } else if (state.equals(stateError)) {//出错
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    alertDialog = new ConfirmDialog3(context, R.string.dialog_title_default, R.string.fca_remote_tip2, true);
                    alertDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    });
                    alertDialog.setCancelable(false);
                } else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    return;
                }
                // Shared by the idle and error branches, which both leave a new alertDialog to
                // display.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    };

    /**
     * Two-button outcome used by showAlertDialog; onCancel is only reachable when the dialog is
     * built with isShowDown true.
     */
    public interface ActionCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Loads saved credentials and tokens from PreferenceStore so that needsRelogin and
     * loginIfNeeded can reuse a previous login without prompting. expiresIn and region are not
     * loaded here; isLoginExpired reads the expiry itself.
     */
    public FcaLoginManager(Context context) {
        this.context = context;
        remoteClient = new FcaAuthClient(context);
        ecuClient = new FcaEcuClient(context);
        userNameUsa = PreferenceStore.getInstance(context).getString(usernameUsaKey, "");
        passwordUsa = PreferenceStore.getInstance(context).getString(passwordUsaKey, "");
        idToken = PreferenceStore.getInstance(context).getString(idTokenKey, "");
        refreshToken = PreferenceStore.getInstance(context).getString(refreshTokenKey, "");
        Logger.info("fcadev", " FCALogicUtils  userNameUSA: " + userNameUsa);
        userNameEurope = PreferenceStore.getInstance(context).getString(usernameEuropeKey, "");
        passwordEurope = PreferenceStore.getInstance(context).getString(passwordEuropeKey, "");
        eawebEnabled = PreferenceStore.getInstance(context).getBoolean("FCA_EAWEB", false);
        Logger.info("fcadev", " FCALogicUtils  userNameEurope: " + userNameEurope);
        // Requires remoteClient, created two lines above, to be in place first.
        accessToken = remoteClient.getToolSerial();
        // The field default is passed in as the fallback for the "fcaEuropMailTo" URL lookup.
        europeMailTo = NetworkUtils.getUrl(context, "fcaEuropMailTo", europeMailTo);
    }

    /**
     * FCA服务支持免登录
     */
    public void checkFreeLoginSupport() {
        // With the eaweb option off, this goes straight to the normal login path and shows no
        // progress dialog.
        if (eawebEnabled) {
            DialogUtils.showProgressDialog(context);
            // Reused across calls; logout closes it but keeps the reference.
            if (cloudClient == null) {
                cloudClient = new ApiConstants(context, accessToken);
            }
            cloudClient.checkFreeLogin(new OnResultCallback() {
                @Override
                public void onResult(int code, Object result) {
                    // 0 means free login is available: it reports cmd 1 with region 2 directly,
                    // with no dialog or token check.
                    if (code == 0) {
                        Logger.info("fcadev", "-------支持免登录 功能正常------");
                        // 支持免登录
                        sendLoginStatus(1, 2);
                    } else if (code == 3014) {
                        // Service 3014 (free login expired): only a confirm button is shown
                        // (isShowDown false), which reports cmd 2 with the current region.
                        showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip,
                                context.getString(R.string.fca_server_login_tip), false, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                logMessage("******支持免登录 功能已经到期**********");
                                // 弹窗提示支持免登录功能到期,跳过
                                sendLoginStatus(2, region);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Any other code falls back to the regular token or dialog login.
                        loginIfNeeded();
                    }
                    // Runs after every branch, including the one that opened an alert, so the
                    // progress spinner never outlives the callback.
                    DialogUtils.dismissProgressDialog(context);
                }
            });
        } else {
            loginIfNeeded();
        }
    }

    /**
     * Closes any open login or alert dialog, closes cloudClient, forgets the tokens both in memory
     * and in preferences, and releases ecuClient. Saved usernames and passwords are left in place,
     * so the next login dialog is still prefilled.
     */
    public void logout() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (cloudClient != null) {
            cloudClient.close();
        }
        // 清除缓存信息
        PreferenceStore.getInstance(context).putString(expiresKey, "0");
        // Setting the expiry to "0" makes isLoginExpired true for any elapsed time, and the empty
        // id token makes needsRelogin true.
        PreferenceStore.getInstance(context).putString(idTokenKey, "");
        PreferenceStore.getInstance(context).putString(refreshTokenKey, "");
        idToken = "";
        refreshToken = "";
        // ecuClient is released but the reference is kept, so later calls still reach the same
        // object.
        releaseEcuClient();
    }

    /**
     * 判断是否已经登录
     */
    public void checkLoginAndEnter() {
        // "1" in login_state marks the app user as signed in; anything else first goes through the
        // activity's login flow.
        String loginState = PreferenceStore.getInstance(context).getString("login_state");
        if (!loginState.equalsIgnoreCase("1")) {
            /* 未登录，重新登录 */
            ((DiagnoseActivity) context).checkUserLogin(context, new DiagnoseActivity.LoginCallback() {
                @Override
                public void onLoginSuccess(Object obj) {
                    // 继续登录流程
                    checkServerAccess();
                }

                @Override
                public void onLoginSkip(Object obj) {
                    sendLoginStatus(1, 0);
                    sendRemoteMessage(stateLoggedIn);
                }
            });
            // context must be a DiagnoseActivity here, since it is cast to call checkUserLogin. A
            // skipped app login reports cmd 1 with region 0 and the logged-in remote state without
            // contacting the server.
            return ;
        }
        checkServerAccess();
    }

    /**
     * 获取 EcuFrames反馈结果给 诊断界面
     */
    public void sendFrameResponses(String hex) {
        // Builds a tag such as "en-US": lower-case language, a dash, upper-case country.
        languageTag = DiagnoseConstants.LOCAL_LANGUAGE.getLanguage().toLowerCase() + "-" + DiagnoseConstants.LOCAL_LANGUAGE.getCountry().toUpperCase();
        DialogUtils.showProgressDialog(context);
        // 根据ECU返回的数据，获取 EcuFrames
        ecuClient.fetchFrames(hex, languageTag, new FcaEcuClient.EcuFramesCallback() {
            @Override
            public void onFrames(EcuFrame[] frames) {
                DialogUtils.dismissProgressDialog(context);
                // A null or empty frame list is reported as failure through sendStatusCode(2).
                if (frames != null && frames.length > 0) {
                    EcuFrame frame = null;
                    int totalLength = 0;
                    for (int i = 0; i < frames.length; i++) {
                        frame = frames[i];
                        logMessage("子模式4 请求服务器返回的 frames[" + i + "]:" + ByteHexHelper.bytesToHexString(frame.data));
                        // Each frame adds its data plus 2 bytes: one index byte and one length
                        // byte.
                        totalLength = totalLength + frame.data.length + 2;
                    }
                    // 5 header bytes are added: zero byte, 2-byte length, 0x01 marker and frame
                    // count. The length field excludes its first 3 bytes. For example, frames of 3
                    // and 5 bytes give 12, then 17 in total, len 14, and a header of 00 00 0E 01
                    // 02.
                    totalLength = 1 + 4 + totalLength;
                    int len = totalLength - 3;
                    byte[] data = new byte[totalLength];
                    // (0 << 8) & 0xFF is simply 0; every packet built here starts with a zero
                    // byte.
                    data[0] = (byte) ((0 << 8) & 0xFF);
                    data[1] = (byte) ((len >> 8) & 0xFF);
                    data[2] = (byte) (len & 0xFF);
                    data[3] = (byte) 0x01;
                    data[4] = (byte) frames.length;
                    int index = 5;
                    int frameIndex = 0;
                    // Body is, per frame in order, the position i, the data length, then the data;
                    // both values are cut to one byte by the casts.
                    for (int i = 0; i < frames.length; i++) {
                        frameIndex = frames[i].data.length;
                        data[index++] = (byte) (i);
                        data[index++] = (byte) (frameIndex);
                        System.arraycopy(frames[i].data, 0, data, index, frameIndex);
                        index += frameIndex;
                    }
                    logMessage("******子模式4欧洲FCA反馈给诊断的命令数据**********:" + ByteHexHelper.bytesToHexString(data) + " len:" + totalLength);
                    // "82" is the command used for every packet this class sends to the diagnose
                    // session.
                    ecuChannel.sendCommand("82", data);
                } else {
                    sendStatusCode(2);
                }
            }
        });
    }

    /**
     * Sends the challenge string from the ECU to the remote service; the returned gateway
     * challenge response is framed by sendStringAsBytes, and the remote peer is told the login
     * finished.
     */
    public void loginWithChallenge(String response) {
        DialogUtils.showProgressDialog(context);
        remoteClient.requestAdChallenge(response, new FcaAuthClient.AuthCallback() {
            @Override
            public void onSuccess(AuthInfo data) {
                DialogUtils.dismissProgressDialog(context);
                sendStringAsBytes(data.getSgwChallengeResponse());
                sendRemoteMessage(stateLoggedIn);
            }

            @Override
            public void onError(int code, String description) {
                DialogUtils.dismissProgressDialog(context);
                // Failure shows only a confirm button; confirming clears the stored tokens and
                // reports status 2 to the diagnose side.
                showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip,
                        getErrorMessage(code, description), false, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                clearStoredLogin();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * First step of the credential exchange: passes the account plus request and ECU data to the
     * remote service and sends back the returned OEM buffer. Unlike loginWithChallenge it sends no
     * remote state on success.
     */
    public void loginWithCredentials(String userNameUSA, String passwordUSA, String requestData, String ecuData) {
        DialogUtils.showProgressDialog(context);
        remoteClient.initiateAd(userNameUSA, passwordUSA, requestData, ecuData, new FcaAuthClient.AuthCallback() {
            @Override
            public void onSuccess(AuthInfo data) {
                DialogUtils.dismissProgressDialog(context);
                sendStringAsBytes(data.getOemBuffer());
            }

            @Override
            public void onError(int code, String description) {
                DialogUtils.dismissProgressDialog(context);
                showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip,
                        getErrorMessage(code, description), false, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                clearStoredLogin();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * Sends a one-byte status packet 00 00 01 v; length field 1 covers the single status byte.
     * Value 2 means failure and also broadcasts the error state; 0 and 1 broadcast the logged-in
     * state. For example, v=2 sends 00 00 01 02.
     */
    public final void sendStatusCode(int v) {
        sendRemoteMessage(v == 2 ? stateError : stateLoggedIn);
        byte[] data = new byte[4];
        data[0] = (byte) 0x00;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x01;
        data[3] = (byte) (v & 0xFF);
        ecuChannel.sendCommand("82", data);
    }

    /**
     * Signs the command list with ecuClient and returns the signature framed by
     * sendCertificateBytes; a null or empty list fails at once with status 2.
     */
    public void feedBackCommands(ArrayList<BasicFCADataBean.FCACMDData> commands) {
        if (commands != null && commands.size() > 0) {
            logMessage("******欧洲FCA 子模式5  诊断ECU feedBackEuropeSigningCertificate********** list size:" + commands.size());
            logMessage("******开始请求签名证书1 **********");
            DialogUtils.showProgressDialog(context);
            ecuClient.signCommandList(commands, new FcaEcuClient.SignatureCallback() {
                @Override
                public void onSignature(byte[] outBuffer) {
                    DialogUtils.dismissProgressDialog(context);
                    // A null signature is the only failure case here; an empty array is still
                    // framed and sent.
                    if (outBuffer != null) {
                        sendCertificateBytes(outBuffer);
                    } else {
                        logMessage("******请求签名证书1失败  FCA返回数据为空 **********");
                        sendStatusCode(2);
                    }
                }
            });
        } else {
            logMessage("******欧洲FCA 从诊断获取的命令数据**err******** size: 0");
            sendStatusCode(2);
        }
    }

    /**
     * Takes a hex string, converts it to bytes, has ecuClient sign it, and returns the framed
     * result; a null string is reported as status 2 without a request.
     */
    public void feedBackSigningCertificate(String v) {
        logMessage("******欧洲FCA 子模式6 feedBackEuropeSigningCertificate2********** ");
        logMessage("******开始请求签名证书2 **********");
        if (v != null) {
            DialogUtils.showProgressDialog(context);
            ecuClient.signCertificate(ByteHexHelper.hexStringToBytes(v), new FcaEcuClient.SignatureCallback() {
                @Override
                public void onSignature(byte[] outBuffer) {
                    DialogUtils.dismissProgressDialog(context);
                    if (outBuffer != null) {
                        sendCertificateBytes(outBuffer);
                    } else {
                        logMessage("******请求签名证书2 失败  FCA返回数据为空 **********");
                        sendStatusCode(2);
                    }
                }
            });
        } else {
            logMessage("******欧洲FCA 请求签名证书2 err********");
            sendStatusCode(2);
        }
    }

    // 返回登录结果及地区信息
    public final void sendLoginStatus(int cmd, int regionCode) {
        // Packet 00 00 02 cmd region: length field 2 covers the two trailing bytes. cmd 1 is sent
        // on success or app-login skip, 2 on a skipped error or expired free login, and 3 when the
        // login dialog is skipped; only the low byte of each value is kept.
        Logger.info("fcadev", "FCA 给诊断返回登录信息cmd:" + cmd + " region:" + regionCode);
        byte[] data = new byte[5];
        data[0] = (byte) 0x00;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x02;
        data[3] = (byte) (cmd & 0xFF);
        data[4] = (byte) (regionCode & 0xFF);
        ecuChannel.sendCommand("82", data);
    }


    /**
     * 登录 美规地区
     */
    public final void loginUsa() {
        // Uses the USA credentials in the fields, which showLoginDialog fills and saves just
        // before calling this.
        DialogUtils.showProgressDialog(context);
        remoteClient.login(userNameUsa, passwordUsa, new FcaAuthClient.AuthCallback() {
            @Override
            public void onSuccess(AuthInfo data) {
                DialogUtils.dismissProgressDialog(context);
                saveTokenAndReport(data);
            }

            @Override
            public void onError(int code, String description) {
                DialogUtils.dismissProgressDialog(context);
                String error = description;
                // -1 marks a network failure; the localized network text is put in front of the
                // server description. showErrorDialog then adds no code suffix, because
                // getErrorMessage skips it for -1.
                if (code == -1) { // 网络问题
                    error = context.getString(R.string.login_fail_network) + " \n\n" + error;
                }
                showErrorDialog(code, error);
            }
        });
    }


    /**
     * 登录态是否过期,是否需要重新登录
     */
    public boolean needsRelogin() {
        // An empty id token, as after logout or clearStoredLogin, always forces a new login.
        if (TextUtils.isEmpty(idToken)) {
            return true;
        }
        long nCurrentTime = System.currentTimeMillis() / 1000;
        long nSequence = Long.valueOf(PreferenceStore.getInstance(context).getString(timestampKey, "0"));

        // abs makes a clock set backwards count as elapsed time too. For example, a timestamp
        // saved 90000 s ago gives true, since the limit is 86400 s (one day).
        long nsTime = Math.abs(nCurrentTime - nSequence);
        Logger.info("fcadev", "---isNeedLogin-time duration-----:" + nsTime + " region:" + region);
        // This one-day limit is separate from the token's own expiresIn, which isLoginExpired
        // checks.
        return nsTime > 24 * 60 * 60;
    }

    public boolean isLoginExpired() {
        long nCurrentTime = System.currentTimeMillis() / 1000;
        long nSequence = Long.valueOf(PreferenceStore.getInstance(context).getString(timestampKey, "0"));

        // Also refreshes the expiresIn field from preferences, so the value passed to
        // remoteClient.saveTokens in loginIfNeeded is current.
        expiresIn = Long.valueOf(PreferenceStore.getInstance(context).getString(expiresKey, "0"));

        long nsTime = Math.abs(nCurrentTime - nSequence);
        Logger.info("fcadev", "--isExpires -time duration------:" + nsTime + " nExpiresIn:" + expiresIn);
        // For example, 1000 s since login with a stored lifetime of 3600 gives false, so the
        // cached token is reused; after logout the stored "0" makes any positive elapsed time
        // true.
        return nsTime > expiresIn;
    }

    public boolean isNoRegion() {
        return region == 0;
    }

    public boolean isEuropeRegion() {
        return region == 2;
    }

    public boolean isUsaRegion() {
        return region == 1;
    }

    /**
     * Encodes the string with the platform default charset before framing.
     */
    public void sendStringAsBytes(String data) {
        sendCertificateBytes(data.getBytes());
    }

    /**
     * 将字节数组添加报文头封装后发送给诊断
     */
    public final void sendCertificateBytes(byte[] certificate) {
        // Packet is 00, 2-byte length of everything after the first 3 bytes, 0x01 marker, 2-byte
        // payload length, then the payload. For example, 10 bytes give totalLength 16, dataLen 13,
        // header 00 00 0D 01 00 0A.
        int len = certificate.length;
        int totalLength = 6 + len;
        int dataLen = totalLength - 3;
        byte[] data = new byte[totalLength];
        data[0] = (byte) ((0 << 8) & 0xFF);
        data[1] = (byte) ((dataLen >> 8) & 0xFF);
        data[2] = (byte) (dataLen & 0xFF);
        data[3] = (byte) 0x01;
        // Only 16 bits of the length are written, as high byte then low byte.
        data[4] = (byte) ((len >> 8) & 0xFF);
        data[5] = (byte) (len & 0xFF);
        System.arraycopy(certificate, 0, data, 6, certificate.length);
        logMessage("******反馈给诊断的签名证书数据**********:" + ByteHexHelper.bytesToHexString(data) + " len:" + totalLength);
        ecuChannel.sendCommand("82", data);
    }

    /**
     * 美规地区登录
     */
    public void loginIfNeeded() {
        // 判断是否需要再次登录
        if (needsRelogin() || isEuropeRegion() || isNoRegion()) {
            // The Europe region and an unset region always prompt, so only a USA login with a
            // token younger than a day can skip the dialog. While region is still its initial 0,
            // this branch always runs.
            showLoginDialog();
        } else {
            // 判断Token是否过期，过期走在线刷新，未过期直接返回成功
            if (isLoginExpired()) {
                // Token past its lifetime but within the one-day window: refreshed online with the
                // stored refresh token. Success saves the new tokens and reports cmd 1.
                DialogUtils.showProgressDialog(context);
                remoteClient.refreshSession(refreshToken, new FcaAuthClient.AuthCallback() {
                    @Override
                    public void onSuccess(AuthInfo data) {
                        DialogUtils.dismissProgressDialog(context);
                        saveTokenAndReport(data);
                    }

                    @Override
                    public void onError(int code, String description) {
                        DialogUtils.dismissProgressDialog(context);
                        String error = description;
                        if (code == -1) {
                            error = context.getString(R.string.login_fail_network) + " \n\n" + error;
                        }
                        showErrorDialog(code, error);
                    }
                });
            } else {
                // A still-valid cached token is handed to remoteClient so its later requests can
                // use it, then success is reported at once.
                remoteClient.saveTokens(idToken, expiresIn, refreshToken);
                sendLoginStatus(1, region);
            }
        }
    }

    /**
     * Passes the ECU challenge, as hex, to ecuClient.trackChallenge.
     */
    public void feedBackTrackChallenge(String hex) {
        logMessage("******feedBackTrackResponse********** challenge:" + hex);
        DialogUtils.showProgressDialog(context);
        ecuClient.trackChallenge(ByteHexHelper.hexStringToBytes(hex), new FcaEcuClient.BoolCallback() {
            @Override
            public void onResult(boolean verified) {
                DialogUtils.dismissProgressDialog(context);
                // Status 0 is sent whatever verified holds, which also broadcasts the logged-in
                // remote state.
                sendStatusCode(0);
            }
        });
    }

    /**
     * Requests the level-3 diagnostic certificate from cloudClient, so cloudClient must already
     * exist. On success it sends the session id and certificate to the diagnose side; otherwise it
     * shows an alert whose confirm reports status 2.
     */
    public void feedBackLevel3AuthDiagCert(BasicFCADataBean fcaData) {
        logMessage("******feedBackWebLevel3AuthDiagCertResponse********** :");
        DialogUtils.showProgressDialog(context);
        cloudClient.requestLevel3AuthDiagCert(fcaData, new OnResultCallback() {
            @Override
            public void onResult(int code, Object object) {
                DialogUtils.dismissProgressDialog(context);
                int httpCode = -1;
                // The error code is layered: the callback code, then result.errorCode, then
                // data.errorCode; the message likewise goes from result.message to data.errorDesc.
                int error_code = code;
                String errorDesc = "";
                if (object != null) {
                    String returnMsg = (String) object;
                    try {
                        JSONObject jsonObject = new JSONObject(returnMsg);
                        // Expected reply shape is {"result":{httpCode, errorCode, message,
                        // "data":{...}}}; a missing "result" or "data" object throws JSONException
                        // and falls through to the alert.
                        jsonObject = jsonObject.getJSONObject("result");
                        // 网络访问的是否成功
                        httpCode = jsonObject.optInt("httpCode", -1);
                        error_code = jsonObject.optInt("errorCode", code);
                        errorDesc = jsonObject.optString("message", "");
                        jsonObject = jsonObject.getJSONObject("data");
                        error_code = jsonObject.optInt("errorCode", error_code);
                        errorDesc = jsonObject.optString("errorDesc", errorDesc);

                        String certificate = jsonObject.optString("certificate", "");
                        String buffer = jsonObject.optString("sessionID", "");
                        // Stored for the following signed-challenge and track requests.
                        tokenIssuedAt = jsonObject.optLong("iat", 0);
                        tokenExpiresAt = jsonObject.optLong("exp", 0);
                        tokenNotBefore = jsonObject.optLong("nbf", 0);

                        // Both strings must be non-empty for the success packet; otherwise
                        // execution falls through to the error alert.
                        if (!TextUtils.isEmpty(certificate) && !TextUtils.isEmpty(buffer)) {
                            byte[] certificateData = certificate.getBytes();
                            byte[] bufferData = buffer.getBytes();
                            // Layout: 6-byte header whose last two bytes hold the session id
                            // length, the session id, a 2-byte certificate length, then the
                            // certificate. For example, a 4-byte id and an 8-byte certificate give
                            // 20 bytes with dataLen 17 (0x11).
                            int totalLength = (6 + bufferData.length) + 2 + certificateData.length;
                            int dataLen = totalLength - 3;
                            byte[] data = new byte[totalLength];
                            int index = 0;
                            data[index++] = (byte) ((0 << 8) & 0xFF);
                            data[index++] = (byte) ((dataLen >> 8) & 0xFF);
                            data[index++] = (byte) (dataLen & 0xFF);
                            data[index++] = (byte) 0x01;
                            data[index++] = (byte) ((bufferData.length >> 8) & 0xFF);
                            data[index++] = (byte) (bufferData.length & 0xFF);
                            System.arraycopy(bufferData, 0, data, index, bufferData.length);
                            index += bufferData.length;

                            data[index++] = (byte) ((certificateData.length >> 8) & 0xFF);
                            data[index++] = (byte) (certificateData.length & 0xFF);
                            System.arraycopy(certificateData, 0, data, index, certificateData.length);

                            logMessage("******反馈给诊断的Level3AuthDiagCert签名证书1数据**********:" + ByteHexHelper.bytesToHexString(data) + " len:" + totalLength);
                            ecuChannel.sendCommand("82", data);
                            // Returning here skips the error alert, which runs on every other
                            // path, including JSON errors.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String msg;
                // The generic text is used only when no errorDesc was parsed; otherwise the code
                // and HTTP status are appended.
                if (TextUtils.isEmpty(errorDesc)) {
                    msg = context.getString(R.string.fca_remote_tip3) + " \ngetLevel3AuthDiagCert failed.";
                } else {
                    msg = errorDesc + "\nerror_code:" + error_code + " httpCode:" + httpCode;
                }
                showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip,
                        msg, false, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                logMessage("******请求签名证书1失败  FCA返回数据为空 **********");
                                // Only confirm is offered (isShowDown false), so each failure ends
                                // by reporting status 2.
                                sendStatusCode(2);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * Sends the ECU challenge together with the timestamps saved by feedBackLevel3AuthDiagCert and
     * returns the signed ecuChallengeResponse, framed like sendCertificateBytes.
     */
    public void feedBackLevel3SignedChallenge(BasicFCADataBean fcaData) {
        logMessage("******feedBackWebLevel3SignedChallengeResponse********** :");
        DialogUtils.showProgressDialog(context);
        // cloudClient must already exist; this runs without a null check.
        cloudClient.requestLevel3SignedChallenge(fcaData, tokenIssuedAt, tokenExpiresAt, tokenNotBefore, new OnResultCallback() {
            @Override
            public void onResult(int code, Object object) {
                DialogUtils.dismissProgressDialog(context);
                int httpCode = -1;
                int error_code = code;
                boolean success = false;
                String errorDesc = "";
                if (object != null) {
                    String returnMsg = (String) object;
                    try {
                        JSONObject jsonObject = new JSONObject(returnMsg);
                        jsonObject = jsonObject.getJSONObject("result");
                        // 网络访问的是否成功
                        httpCode = jsonObject.optInt("httpCode", -1);

                        jsonObject = jsonObject.getJSONObject("data");
                        error_code = jsonObject.optInt("errorCode", error_code);
                        errorDesc = jsonObject.optString("errorDesc", "");
                        // Once "data" is parsed, errorDesc is never empty, since the code suffix
                        // is always appended; the generic fallback text below is then reachable
                        // only when parsing fails earlier or object is null.
                        errorDesc = errorDesc + "\nerror_code:" + error_code + " httpCode:" + httpCode;

                        String data = jsonObject.optString("ecuChallengeResponse", "");
                        success = jsonObject.optBoolean("success", false);
                        // 存储服务器返回的iat和exp等时间数据
                        tokenIssuedAt = jsonObject.optLong("iat", 0);
                        tokenExpiresAt = jsonObject.optLong("exp", 0);
                        tokenNotBefore = jsonObject.optLong("nbf", 0);

                        // Both the success flag and a non-empty response are required; a true flag
                        // with an empty response still ends in the alert.
                        if (success && !TextUtils.isEmpty(data)) {
                            // 根据返回的ecuChallengeResponse，向ECU端回复
                            byte[] ecuChallengeResponse = data.getBytes();
                            int totalLength = 6 + ecuChallengeResponse.length;
                            int dataLen = totalLength - 3;
                            byte[] outBuffer = new byte[totalLength];
                            int index = 0;
                            outBuffer[index++] = (byte) ((0 << 8) & 0xFF);
                            outBuffer[index++] = (byte) ((dataLen >> 8) & 0xFF);
                            outBuffer[index++] = (byte) (dataLen & 0xFF);
                            outBuffer[index++] = (byte) 0x01;
                            outBuffer[index++] = (byte) ((ecuChallengeResponse.length >> 8) & 0xFF);
                            outBuffer[index++] = (byte) (ecuChallengeResponse.length & 0xFF);
                            System.arraycopy(ecuChallengeResponse, 0, outBuffer, index, ecuChallengeResponse.length);

                            logMessage("******反馈给诊断的SignedChallenge 签名证书2数据**********:" + ByteHexHelper.bytesToHexString(outBuffer) + " len:" + totalLength);
                            ecuChannel.sendCommand("82", outBuffer);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String msg;
                // A failure alert offers only confirm, which reports status 2.
                if (TextUtils.isEmpty(errorDesc)) {
                    msg = context.getString(R.string.fca_remote_tip3) + " \ngetLevel3SignedChallenge failed.";
                } else {
                    msg = errorDesc;
                }
                showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip,
                        msg, false, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                logMessage("******请求签名证书2失败  FCA返回数据为空 **********");
                                sendStatusCode(2);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * 获取 ecu_track 命令反馈结果给 诊断界面
     */
    public void feedBackWebTrack(BasicFCADataBean fcaData) {
        // Final tracking step: sends the ECU result with the stored timestamps and reports status
        // 1 when the server answers success.
        logMessage("******feedBackWebTrackResponse********** :");
        DialogUtils.showProgressDialog(context);
        // Uses the timestamps saved by the previous level-3 step and replaces them with those in
        // this reply.
        cloudClient.requestWebTrack(fcaData, tokenIssuedAt, tokenExpiresAt, tokenNotBefore, new OnResultCallback() {
            @Override
            public void onResult(int code, Object object) {
                DialogUtils.dismissProgressDialog(context);
                int httpCode = -1;
                int error_code = code;
                boolean success = false;
                String errorDesc = "";
                if (object != null) {
                    String returnMsg = (String) object;
                    try {
                        JSONObject jsonObject = new JSONObject(returnMsg);
                        jsonObject = jsonObject.getJSONObject("result");
                        // 网络访问的是否成功
                        httpCode = jsonObject.optInt("httpCode", -1);
                        error_code = jsonObject.optInt("errorCode", error_code);
                        jsonObject = jsonObject.getJSONObject("data");
                        error_code = jsonObject.optInt("errorCode", error_code);
                        errorDesc = jsonObject.optString("errorDesc", "");
                        errorDesc = errorDesc + "\nerror_code:" + error_code + " httpCode:" + httpCode;

                        success = jsonObject.optBoolean("success", false);
                        // 存储服务器返回的iat和exp等时间数据
                        tokenIssuedAt = jsonObject.optLong("iat", 0);
                        tokenExpiresAt = jsonObject.optLong("exp", 0);
                        tokenNotBefore = jsonObject.optLong("nbf", 0);

                        // Success sends 00 00 01 01 and broadcasts the logged-in state.
                        if (success) {
                            sendStatusCode(1);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String msg;
                if (TextUtils.isEmpty(errorDesc)) {
                    // The fallback text includes the ECU state and challenge from fcaData so the
                    // failure can be traced.
                    msg = context.getString(R.string.cloud_notice_title) + " Track response failed.\nECUResult:" + fcaData.getState() + " ECUResponse:" + fcaData.getEcuChallenge();
                } else {
                    msg = errorDesc;
                }
                showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip,
                        msg, false, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                logMessage("******Trackresponse请求失 **********");
                                sendStatusCode(2);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * Frames the string with only the 3-byte header, no 0x01 marker and no inner length. For
     * example, a 5-byte string gives 00 00 05 followed by the 5 bytes.
     */
    public void feedBackNewData(String ret) {
        byte[] data = ret.getBytes();
        int totalLength = 3 + data.length;
        int dataLen = totalLength - 3;
        byte[] outBuffer = new byte[totalLength];
        int index = 0;
        outBuffer[index++] = (byte) ((0 << 8) & 0xFF);
        outBuffer[index++] = (byte) ((dataLen >> 8) & 0xFF);
        outBuffer[index++] = (byte) (dataLen & 0xFF);
        System.arraycopy(data, 0, outBuffer, index, data.length);

        Logger.info("fcadev", "******反馈给诊断的数据 ****new******:" + ByteHexHelper.bytesToHexString(outBuffer) + " len:" + totalLength);
        ecuChannel.sendCommand("82", outBuffer);
    }

    /**
     * Maps known service codes to localized text; codes without a case, 13 among them, keep the
     * given description. For example, code 3 yields the fca_server_error_3 text plus "
     * ErrorCode:3", while -1 returns the description unchanged.
     */
    public String getErrorMessage(int errorCode, String description) {
        String errorString = description;
        switch (errorCode) {
            case 1:
                errorString = context.getString(R.string.fca_server_error_1);
                break;
            case 2:
                errorString = context.getString(R.string.fca_server_error_2);
                break;
            case 3:
                errorString = context.getString(R.string.fca_server_error_3);
                break;
            case 4:
                errorString = context.getString(R.string.fca_server_error_4);
                break;
            case 5:
                errorString = context.getString(R.string.fca_server_error_5);
                break;
            case 6:
                errorString = context.getString(R.string.fca_server_error_6);
                break;
            case 7:
                // This text takes accessToken (the tool serial) as a format argument.
                errorString = context.getString(R.string.fca_server_error_7, accessToken);
                break;
            case 8:
                errorString = context.getString(R.string.fca_server_error_8);
                break;
            case 9:
                errorString = context.getString(R.string.fca_server_error_9);
                break;
            case 10:
                errorString = context.getString(R.string.fca_server_error_10);
                break;
            case 11:
                errorString = context.getString(R.string.fca_server_error_11);
                break;
            case 12:
                errorString = context.getString(R.string.fca_server_error_12);
                break;
            case 14:
                errorString = context.getString(R.string.fca_server_error_14);
                break;
            case 15:
                errorString = context.getString(R.string.fca_server_error_15);
                break;
            case 16:
                errorString = context.getString(R.string.fca_server_error_16);
                break;
            case 17:
                errorString = context.getString(R.string.fca_server_error_17);
                break;
            case 18:
                errorString = context.getString(R.string.fca_server_error_18);
                break;
            case 1000:
                errorString = context.getString(R.string.fca_server_error_1000);
                break;
            default:
                break;
        }
        // -1 means no server code, so no suffix is added.
        if (errorCode != -1) {
            errorString = errorString + "  ErrorCode:" + errorCode;
        }
        return errorString;
    }

    /**
     * Clears the stored expiry, id token and refresh token and the in-memory idToken, then reports
     * failure. The refreshToken field itself is not cleared here, unlike in logout.
     */
    public final void clearStoredLogin() {
        PreferenceStore.getInstance(context).putString(expiresKey, "0");
        PreferenceStore.getInstance(context).putString(idTokenKey, "");
        PreferenceStore.getInstance(context).putString(refreshTokenKey, "");
        idToken = "";
        // Sends 00 00 01 02 and broadcasts the error state.
        sendStatusCode(2);
    }

    /**
     * Checks whether the tool has a purchase record for the service before any login. 0 continues
     * to loginIfNeeded, -2 is a connection failure offering a retry, and any other code offers the
     * shop.
     */
    public final void checkServerAccess() {
        DialogUtils.showProgressDialog(context);
        remoteClient.queryBuyRecord(new app.core.diag.feature.ui.callback.ActionCallback() {
            @Override
            public void onResult(int code) {
                DialogUtils.dismissProgressDialog(context);
                if (code == 0) {
                    /* 验证授权成功 */
                    loginIfNeeded();
                } else if (code == -2) {
                    // Retry calls this method again; cancel reports cmd 1 with region 0 and the
                    // logged-in state, so diagnosis can go on without the service.
                    purchaseDialog = new MessageDialog(context);
                    purchaseDialog.showConfirm(context.getString(R.string.down_retry_txt), context.getString(R.string.cancel),
                            context.getString(R.string.connect_service_failed),
                            false, true, new MessageDialog.ButtonListener() {
                                @Override
                                public void onCancel() {
                                    sendLoginStatus(1, 0);
                                    sendRemoteMessage(stateLoggedIn);
                                }

                                @Override
                                public void onConfirm() {
                                    checkServerAccess();
                                }
                            });
                } else {
                    // Not-purchased dialog. Its confirm button first opens the shop and, after
                    // relabeling, rechecks the purchase.
                    purchaseDialog = new MessageDialog(context);
                    purchaseDialog.showConfirm(context.getString(R.string.mall), context.getString(R.string.cancel), context.getString(R.string.fca_buy_tip),
                            false, false, new MessageDialog.ButtonListener() {
                                @Override
                                public void onCancel() {
                                    purchaseDialog.dismiss();
                                    sendLoginStatus(1, 0);
                                    sendRemoteMessage(stateLoggedIn);
                                }

                                @Override
                                public void onConfirm() {
                                    // Once the label reads complete_payment, confirm re-runs the
                                    // purchase check instead of opening the shop again.
                                    if (purchaseDialog.getConfirmText().equals(context.getString(R.string.complete_payment))) {
                                        checkServerAccess();
                                        purchaseDialog.dismiss();
                                        return;
                                    }
                                    // Users who are not sub-type users cannot buy: a toast is
                                    // shown and the flow continues as a skip with cmd 1, region 0.
                                    if (!UserManager.getInstance().isSubTypeUser(context)) {
                                        ToastUtils.showToast(context, R.string.unsuppport_authority);
                                        purchaseDialog.dismiss();
                                        sendLoginStatus(1, 0);
                                        sendRemoteMessage(stateLoggedIn);
                                        return;
                                    }

                                    // Opening the shop also needs context to be a
                                    // DiagnoseActivity.
                                    String url = AppUtils.getShoppingUrl(context, accessToken);
                                    Logger.info("fcadev", "mall url:" + url);
                                    NormalWebActivity.launchWithHome(((DiagnoseActivity) context), url, context.getResources().getString(R.string.mall), false);
                                    EventTracker.getInstance().onEvent(accessToken, context.getResources().getString(R.string.mall));

                                    // After one second the confirm label becomes complete_payment,
                                    // so the next tap rechecks the purchase. The no-argument
                                    // Handler posts to the calling thread's Looper, which is the
                                    // main thread in this click listener.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            purchaseDialog.setConfirmText(context.getString(R.string.complete_payment));
                                        }
                                    }, 1000);
                                }
                            });
                }
            }
        });
    }

    /**
     * Error alert with retry and skip: retry reopens the login dialog, and skip reports cmd 2 with
     * the current region.
     */
    public final void showErrorDialog(int cmd, String description) {
        showAlertDialog(context, R.string.dialog_title_default, R.string.down_retry_txt, R.string.skip,
                getErrorMessage(cmd, description), true, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        showLoginDialog();
                    }

                    @Override
                    public void onCancel() {
                        sendLoginStatus(2, region);
                    }
                });
    }

    /**
     * Saves the tokens first so that needsRelogin and isLoginExpired see the new login, then
     * reports cmd 1.
     */
    public final void saveTokenAndReport(AuthInfo data) {
        saveTokens(data);
        sendLoginStatus(1, region);
    }

    /**
     * Must be called for remoteMessageListener to receive remote states; nothing here removes it.
     */
    public void registerListener() {
        RemoteCommandManager.getInstance().addListener(remoteMessageListener);
    }

    public void saveTokens(AuthInfo data) {
        // Timestamp in whole seconds, the unit needsRelogin and isLoginExpired compare against.
        PreferenceStore.getInstance(context).putString(timestampKey, "" + System.currentTimeMillis() / 1000);
        expiresIn = data.getExpiresIn();
        idToken = data.getIdToken();
        PreferenceStore.getInstance(context).putString(expiresKey, "" + expiresIn);
        PreferenceStore.getInstance(context).putString(idTokenKey, idToken);
        // An empty refresh token in the reply keeps the previous one, so a refresh response
        // without a new token still allows the next refresh.
        if (!TextUtils.isEmpty(data.getRefreshToken())) {
            refreshToken = data.getRefreshToken();
            PreferenceStore.getInstance(context).putString(refreshTokenKey, refreshToken);
        }
    }

    /**
     * Broadcasts a login state to the remote peer, but only while DiagnoseController reports the
     * diagnose idle; otherwise the state is dropped.
     */
    public void sendRemoteMessage(String state) {
        if (DiagnoseController.getInstance().isDiagnoseIdle()) {
            RemoteCommandManager.getInstance().sendEvent("remote_fca_message", state);
        }
    }

    /**
     * Must be set before any packet is sent; no sending method checks it for null.
     */
    public void setEcuChannel(DiagnoseSession ecuChannel) {
        this.ecuChannel = ecuChannel;
    }

    /**
     * Tells the remote peer that login is pending, then opens a dialog prefilled with saved
     * accounts and registration links.
     */
    public final void showLoginDialog() {
        sendRemoteMessage(stateIdle);
        loginDialog = new FcaLoginDialog(context);
        loginDialog.setAccountDefaults(remoteClient.getRegistrationUrls(), remoteClient.getEuropeUrls());
        loginDialog.updateAccountInfo(userNameUsa, passwordUsa, accessToken, userNameEurope, passwordEurope, europeMailTo);
        loginDialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateLogin gates the whole handler; when it fails the dialog stays open and
                // nothing is reported.
                if (loginDialog.validateLogin()) {
                    // The dialog's mode decides the region reported in every later
                    // sendLoginStatus.
                    region = loginDialog.getLoginMode();
                    if (isUsaRegion()) {
                        // Without a network the handler returns with the dialog still open, and
                        // nothing is saved or reported.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            return;
                        }
                        userNameUsa = loginDialog.getAccountText();
                        passwordUsa = loginDialog.getPasswordText();
                        // 保存输入的账号和密码
                        PreferenceStore.getInstance(context).putString(usernameUsaKey, userNameUsa);
                        PreferenceStore.getInstance(context).putString(passwordUsaKey, passwordUsa);
                        logMessage("- America FCA login- userNameUSA:" + userNameUsa);

                        // The result arrives asynchronously in loginUsa; the dialog is dismissed
                        // below without waiting for it.
                        loginUsa();
                    } else if (isEuropeRegion()) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            return;
                        }
                        userNameEurope = loginDialog.getAccountText();
                        passwordEurope = loginDialog.getPasswordText();
                        // 保存输入的账号和密码
                        PreferenceStore.getInstance(context).putString(usernameEuropeKey, userNameEurope);
                        PreferenceStore.getInstance(context).putString(passwordEuropeKey, passwordEurope);
                        DialogUtils.showProgressDialog(context);
                        // The eaweb option picks the cloud login; otherwise the account is checked
                        // through ecuClient.
                        if (eawebEnabled) {
                            if (cloudClient == null) {
                                cloudClient = new ApiConstants(context, accessToken);
                            }
                            cloudClient.login(userNameEurope, passwordEurope, false, new OnResultCallback() {
                                @Override
                                public void onResult(int code, Object o) {
                                    if (code == 0) {
                                        sendLoginStatus(1, region);
                                    } else {
                                        // A failed Europe login shows the retry or skip alert
                                        // without a code suffix, and broadcasts the logged-in
                                        // state to close the remote waiting tip.
                                        showErrorDialog(-1, context.getString(R.string.fca_login_failed_message_tip));
                                        sendRemoteMessage(stateLoggedIn);
                                    }
                                    DialogUtils.dismissProgressDialog(context);
                                }
                            });
                        } else {
                            ecuClient.login(userNameEurope, passwordEurope, new FcaEcuClient.BoolCallback() {
                                @Override
                                public void onResult(boolean b) {
                                    logMessage("登录结果:" + b);
                                    if (b) {
                                        sendLoginStatus(1, region);
                                    } else {
                                        showErrorDialog(-1, context.getString(R.string.fca_login_failed_message_tip));
                                        sendRemoteMessage(stateLoggedIn);
                                    }
                                    DialogUtils.dismissProgressDialog(context);
                                }
                            });
                        }

                    } else {
                        // Any mode other than USA or Europe is reported as success with that
                        // region, without a network request.
                        logMessage("--其他地区登录--!");
                        sendLoginStatus(1, region);
                        sendRemoteMessage(stateLoggedIn);
                    }
                    // Dismissed as soon as a login has started, so an error later reopens a new
                    // dialog through showErrorDialog.
                    loginDialog.dismiss();
                    loginDialog = null;
                }
            }
        });
        // Skip records the dialog's current mode as region, reports cmd 3 and closes the remote
        // waiting tip.
        loginDialog.setNegativeButton(R.string.skip, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                region = loginDialog.getLoginMode();
                loginDialog.dismiss();
                loginDialog = null;
                sendLoginStatus(3, region);
                sendRemoteMessage(stateLoggedIn);
            }
        });
        loginDialog.show();
    }

    /**
     * Shows a modal alert that replaces any alert already open; the context parameter hides the
     * field of the same name.
     */
    public void showAlertDialog(Context context, int title, int positiveButton, int negativeButton,
                                String message, boolean isShowDown, ActionCallback callback) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = new ConfirmDialog3(context, context.getString(title), message, true);
        alertDialog.setPositiveButton(positiveButton, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and cleared before the callback runs, so a callback may
                // open a new alert without it being closed.
                alertDialog.dismiss();
                alertDialog = null;
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // A negative button is added only when isShowDown is true; otherwise confirm is the only
        // way out, since the dialog cannot be cancelled.
        if (isShowDown) {
            alertDialog.setNegativeButton(negativeButton, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    alertDialog = null;
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 自定义log日志
     */
    public void logMessage(String text) {
        // Log lines go through ecuClient, which must not be null when this is called.
        ecuClient.log(text);
    }

    /**
     * Null-checked, unlike the other uses of ecuClient; called from logout.
     */
    public final void releaseEcuClient() {
        if (ecuClient != null) {
            ecuClient.release();
        }
    }
}
