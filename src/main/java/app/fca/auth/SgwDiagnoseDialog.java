/*
 * Handles JSON messages from the diagnostic side for secure-gateway access, choosing a branch by
 * sub_mode (0x01 to 0x04) and by sgw_type, and answers with JSON passed to feedBackNewData. For a
 * type other than 1, sub-mode 0x01 checks the session: it shows the login dialog, refreshes the
 * token, or reports success at once under mode 0x9601. Sub-mode 0x02 sends a numbered step request
 * to the remote client for type 2 or starts the type-1 sequence, which 0x03 and 0x04 continue.
 * Tokens, credentials and the remote client live in the parent class, while region2, chosen in the
 * login dialog, selects the region code for type-2 requests. Error paths reset the stored login
 * and report a failure code.
 */
package app.fca.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.DialogUtils;

import app.core.base.util.OnResultCallback;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SGW诊断处理类
 */
public class SgwDiagnoseDialog extends FcaLoginManager {

    /**
     * Region picked in the login dialog: 1 selects the Europe region code for type-2 requests, and
     * any other value, including the initial 0, selects the North America code; it is also sent as
     * log_type in result replies.
     */
    private int region2 = 0;
    /**
     * Reply mode of the message being handled, set before its fields are read so the JSON error
     * handler reports under it; it stays null until a known sub_mode arrives.
     */
    private String mode;
    private int logType = -1;
    /**
     * Kept between messages: 0x03 and 0x04 fall back to it when their message has no sgw_type.
     */
    private int sgwType = -1;
    private final int supportedSgwType = 2;

    public SgwDiagnoseDialog(Context context) {
        super(context);
    }

    /**
     * Input must be a JSON object; a missing sub_mode reads as an empty string and matches no
     * branch, so nothing is answered. Matching ignores case, so 0X02 also works.
     */
    public void dealSgwData(String mdata) {
        try {
            Log.i("devtag", "-----dealSGWData----:" + mdata);
            JSONObject jsonObject = new JSONObject(mdata);
            String subMode = jsonObject.optString("sub_mode");


            if (subMode.equalsIgnoreCase("0x01")) {
                mode = "0x9601";
                // getInt throws if log_type or sgw_type is missing, which lands in the catch below
                // and reports -4.
                logType = jsonObject.getInt("log_type");
                sgwType = jsonObject.getInt("sgw_type");
                if (sgwType == 1) {
                    // FCA: the user's sign-in and the FCA service bought, then the AutoAuth sign-in
                    checkLoginAndEnter();
                    return;
                }
                // The login dialog receives logType as its region config, so a log_type of 3 shows
                // the region picker.
                handleLogin(logType);
                sendRemoteMessage("0");
            } else if (subMode.equalsIgnoreCase("0x02")) {
                mode = "0x9602";
                sgwType = jsonObject.getInt("sgw_type");
                JSONObject diagParam = jsonObject.getJSONObject("diag_param");
                // The step number chooses which diag_param fields go into the request: step 1
                // sends the seed and public data, step 2 the MAC, and step 3 the ECU type, key
                // type and brand; any other step sends an empty object.
                if (sgwType == 2) {

                    int oemStepNumber = diagParam.getInt("oemStepNumber");
                    final String vin = diagParam.getString("vin");

                    DialogUtils.showProgressDialog(context);
                    JSONObject obj = new JSONObject();
                    try {
                        if (oemStepNumber == 1) {
                            obj.put("securitySeed", diagParam.getString("securitySeed"));
                            // When publicSrvData is absent, a fixed default is sent.
                            obj.put("publicSrvData", diagParam.optString("publicSrvData", "4E53756D693863684757"));
                        } else if (oemStepNumber == 2) {
                            obj.put("cMac", diagParam.getString("cMac"));
                        } else if (oemStepNumber == 3) {
                            obj.put("ecuTypeID", diagParam.getString("ecuTypeID"));
                            obj.put("keyType", diagParam.getString("keyType"));
                            obj.put("brand", diagParam.getString("brand"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, region2 of 1 (first list item) gives the Europe code, while 2
                    // or the initial 0 gives the North America code.
                    String regionCode = (region2 == 1) ? remoteClient.europeRegionCode : remoteClient.northAmericaRegionCode;
                    remoteClient.executeAd(oemStepNumber, vin, remoteClient.oemIdNissan, regionCode, obj, new OnResultCallback() {
                        @Override
                        public void onResult(int code, Object msg) {
                            DialogUtils.dismissProgressDialog(context);
                            // Success forwards msg as rsp_param, so it must be JSON text or empty.
                            if (code == 0) {
                                sendFeedback(mode, 0, "Success", (String) msg);
                            } else {

                                // On failure the user confirms to clear the stored login and
                                // report the code; choosing skip sends no reply.
                                showAlertDialog(context, R.string.fca_remote_tip2, R.string.btn_confirm, R.string.skip, getErrorMessage(code, (String) msg), false, new ActionCallback() {

                                    @Override
                                    public void onConfirm() {
                                        clearLoginAndFail(mode, code, (String) msg);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        }
                    });
                } else if (sgwType == 1) {
                    // FCA: the unlock's start for the ECU (AutoAuth ADinitiate); its buffer goes to the core
                    loginWithCredentials(diagParam.getString("vin"), diagParam.getString("ecuPKIUUID"),
                            diagParam.getString("policyType"), diagParam.getString("ecuSN"));
                } else {
                    // Any other gateway type is answered with -3 and the stored login is cleared.
                    clearLoginAndFail("0x9602", -3, "This gateway is not supported");
                }
            } else if (subMode.equalsIgnoreCase("0x03")) {
                mode = "0x9603";
                // If this message omits sgw_type, the type from the last 0x01 or 0x02 message
                // decides; for example, a prior sgw_type of 1 routes here even with no type field.
                if (jsonObject.optInt("sgw_type", sgwType) == 1) {
                    // FCA: the ECU's challenge answer (hex) goes to AutoAuth (ADrequest)
                    loginWithChallenge(jsonObject.getJSONObject("diag_param").getString("ecuChallenge"));
                } else {
                    clearLoginAndFail("0x9603", -1, "This gateway is not supported");
                }
            } else if (subMode.equalsIgnoreCase("0x04")) {
                mode = "0x9604";
                if (jsonObject.optInt("sgw_type", sgwType) == 1) {
                    // FCA (Europe): the frames the ECU's answer (hex) asks for
                    sendFrameResponses(jsonObject.getJSONObject("diag_param").getString("ecuData"));
                } else {
                    clearLoginAndFail("0x9604", -1, "This gateway is not supported");
                }
            }
        } catch (JSONException e) {
            // Any parse failure, including those thrown inside the branches above, resets the
            // login and answers -4 under the current mode, which may still belong to an earlier
            // message.
            clearLoginAndFail(mode, -4, "diagnose json err");
            Log.e("devtag", "dealSGWData err:" + e);
        }
    }

    /**
     * Packs mode, code and code_msg, with msg1 parsed as rsp_param; an empty msg1 gives an empty
     * object. If msg1 is not valid JSON, the exception is logged and the reply is sent without
     * rsp_param.
     */
    private void sendFeedback(String mode, int code, String msg, String msg1) {
        JSONObject responseData = new JSONObject();
        try {
            responseData.put("mode", mode);
            responseData.put("code", code);
            responseData.put("code_msg", msg);
            responseData.put("rsp_param", TextUtils.isEmpty(msg1) ? new JSONObject() : new JSONObject(msg1));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("devtag", "-----feedBackStep---err-----:" + e);
        }
        Logger.info("devtag", "-----返回给诊断的数据--------:" + responseData);
        feedBackNewData(responseData.toString());
    }

    private void handleLogin(final int logType) {
        if (needsRelogin()) {
            // 显示登录对话框
            showLoginDialog(logType);
        } else if (isLoginExpired()) {
            // 刷新令牌
            DialogUtils.showProgressDialog(context);
            remoteClient.refreshSession(refreshToken, new FcaAuthClient.AuthCallback() {
                @Override
                public void onSuccess(AuthInfo authInfo) {
                    DialogUtils.dismissProgressDialog(context);
                    replyLoginSuccess(authInfo);
                }

                @Override
                public void onError(int code, String message) {
                    DialogUtils.dismissProgressDialog(context);
                    String msg = message;
                    // Code -1 gets the network failure text prepended before the retry dialog is
                    // shown.
                    if (code == -1) {
                        msg = context.getString(R.string.login_fail_network) + " \n\n" + msg;
                    }
                    showRetryDialog(code, msg, logType);
                }
            });
        } else {
            // 会话有效，直接通知成功
            remoteClient.saveTokens(idToken, expiresIn, refreshToken);
            sendResultLog(0, "success", region2);
        }
    }

    /**
     * Stores the new tokens before reporting success with the current region2.
     */
    private void replyLoginSuccess(AuthInfo authInfo) {
        saveTokens(authInfo);
        sendResultLog(0, "success", region2);
    }

    /**
     * Confirm reopens the login dialog with the same logType; skip reports -2 with the message as
     * passed in, which may already carry the network prefix.
     */
    private void showRetryDialog(final int code, final String message, final int logType) {
        String msg = getErrorMessage(code, message);
        showAlertDialog(context, R.string.dialog_title_default, R.string.down_retry_txt, R.string.skip, msg, true, new ActionCallback() {
            @Override
            public void onConfirm() {
                showLoginDialog(logType);
            }

            @Override
            public void onCancel() {
                sendResultLog(-2, message, region2);
            }
        });
    }

    /**
     * Held so logout can dismiss it; each showLoginDialog call replaces it with a new dialog.
     */
    FcaLoginDialog loginDialog2;

    private void showLoginDialog(final int logType) {
        // Sends "0" before the dialog appears; the skip path later sends "1".
        sendRemoteMessage("0");
        loginDialog2 = new FcaLoginDialog(context, logType);
        loginDialog2.setUrls(remoteClient.getRegistrationUrls());
        loginDialog2.fillCredentials(userNameUsa, passwordUsa, accessToken);
        loginDialog2.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // region2 is taken before the network check, so with no network the choice is kept
                // while the dialog stays open and nothing else happens.
                if (loginDialog2.validateInput()) {
                    region2 = loginDialog2.getRegion();
                    if(!NetworkUtils.isNetworkAvailable(context)){
                        return;
                    }
                    userNameUsa = loginDialog2.getAccount();
                    passwordUsa = loginDialog2.getPassword();
                    // Credentials are stored before the login call, so they persist even if the
                    // login then fails.
                    PreferenceStore.getInstance(context).putString("FCA_LOGIN_USERNAME_USA", userNameUsa);
                    PreferenceStore.getInstance(context).putString("FCA_LOGIN_PASSWORD_USA", passwordUsa);
                    // The dialog closes before the request; a failure leads to the retry dialog,
                    // whose confirm builds a fresh login dialog.
                    loginDialog2.dismiss();
                    DialogUtils.showProgressDialog(context);
                    remoteClient.login(userNameUsa, passwordUsa, new FcaAuthClient.AuthCallback() {
                        @Override
                        public void onSuccess(AuthInfo authInfo) {
                            DialogUtils.dismissProgressDialog(context);
                            replyLoginSuccess(authInfo);
                        }

                        @Override
                        public void onError(int code, String message) {
                            DialogUtils.dismissProgressDialog(context);
                            String msg = message;
                            if (code == -1) {
                                msg = context.getString(R.string.login_fail_network) + " \n\n" + msg;
                            }
                            showRetryDialog(code, msg, logType);
                        }
                    });
                }
            }
        });
        loginDialog2.setNegativeButton(R.string.skip, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping still records the picked region and reports -2 with the localized
                // cancel text as code_msg.
                region2 = loginDialog2.getRegion();
                loginDialog2.dismiss();
                sendResultLog(-2, context.getString(R.string.cancel), region2);
                sendRemoteMessage("1");
            }
        });
        loginDialog2.show();
    }

    /**
     * Zeroes the stored expiry, blanks both stored tokens and the in-memory id token, then sends
     * the failure with an empty rsp_param.
     */
    private void clearLoginAndFail(String mode, int code, String msg) {
        PreferenceStore.getInstance(context).putString("FCA_LOGIN_EXPIRES_KEY", "0");
        PreferenceStore.getInstance(context).putString("FCA_LOGIN_IDTOKEN", "");
        PreferenceStore.getInstance(context).putString("FCA_LOGIN_REFRESH_TOKEN", "");
        idToken = "";

        sendFeedback(mode, code, msg, "");
    }

    /**
     * Result replies always use mode 0x9601; the third argument is written as log_type, and
     * callers pass region2, for example 2 after the second region item was chosen.
     */
    private void sendResultLog(int code, String msg, int data) {
        JSONObject responseData = new JSONObject();
        try {
            responseData.put("mode", "0x9601");
            responseData.put("code", code);
            responseData.put("code_msg", msg);
            responseData.put("log_type", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("devtag", "-----返回给诊断的数据--------:" + responseData);
        feedBackNewData(responseData.toString());
    }

    @Override
    public void logout() {
        // After the parent's logout, a visible login dialog is closed and dropped; a hidden one
        // keeps its reference.
        super.logout();
        if (loginDialog2 != null && loginDialog2.isShowing()) {
            loginDialog2.dismiss();
            loginDialog2 = null;
        }
    }
}
