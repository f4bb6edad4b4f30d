package app.fca.auth;

import android.content.Context;

import com.renvenix.diagnosemodule.BasicFCADataBean;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;

import app.core.base.util.OnResultCallback;
import app.core.common.util.Logger;
import app.core.diag.fca.auth.frame.EcuFrame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the FCA (Europe) authorisation service that an unlock goes through when the free
 * login (EAWEB) is off: the account login, the frames an ECU answer asks for, and the signatures
 * of the commands and certificates the diagnostic core sends. It talks to the same dealer web
 * service as ApiConstants (settings keys fca_ecu_*); answers come on the main thread, a refusal
 * or an unreachable service as false or null.
 */
public class FcaEcuClient {
    public interface BoolCallback {
        void onResult(boolean ok);
    }

    public interface SignatureCallback {
        void onSignature(byte[] outBuffer);
    }

    public interface EcuFramesCallback {
        void onFrames(EcuFrame[] frames);
    }

    private final ApiConstants service;
    /** The session of the last login, sent with each signing request. */
    private String token = "";

    public FcaEcuClient(Context context) {
        service = new ApiConstants(context, "");
    }

    public void login(String username, String password, final BoolCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.post("fca_ecu_login", "v1/fca/ecu/login", params, new OnResultCallback() {
            @Override
            public void onResult(int code, Object body) {
                JSONObject data = data(code, body);
                token = data == null ? "" : data.optString("token", "");
                callback.onResult(!token.isEmpty());
            }
        });
    }

    /** The frames to send to the ECU for its answer (hex), in the language given (e.g. it-IT). */
    public void fetchFrames(String ecuData, String languageTag, final EcuFramesCallback callback) {
        JSONObject params = session();
        try {
            params.put("ecuData", ecuData);
            params.put("language", languageTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.post("fca_ecu_frames", "v1/fca/ecu/frames", params, new OnResultCallback() {
            @Override
            public void onResult(int code, Object body) {
                JSONObject data = data(code, body);
                JSONArray list = data == null ? null : data.optJSONArray("frames");
                EcuFrame[] frames = null;
                if (list != null) {
                    frames = new EcuFrame[list.length()];
                    for (int i = 0; i < frames.length; i++) {
                        frames[i] = new EcuFrame(ByteHexHelper.hexStringToBytes(list.optString(i)));
                    }
                }
                callback.onFrames(frames);
            }
        });
    }

    public void signCommandList(ArrayList<BasicFCADataBean.FCACMDData> commands, SignatureCallback callback) {
        JSONArray list = new JSONArray();
        for (BasicFCADataBean.FCACMDData command : commands) {
            list.put(command.command);
        }
        sign("commands", list, callback);
    }

    public void signCertificate(byte[] certificate, SignatureCallback callback) {
        sign("certificate", ByteHexHelper.bytesToHexString(certificate), callback);
    }

    /** Reports the ECU's answer to the track challenge; true when the service accepted it. */
    public void trackChallenge(byte[] challenge, final BoolCallback callback) {
        JSONObject params = session();
        try {
            params.put("challenge", ByteHexHelper.bytesToHexString(challenge));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.post("fca_ecu_track", "v1/fca/ecu/track", params, new OnResultCallback() {
            @Override
            public void onResult(int code, Object body) {
                callback.onResult(data(code, body) != null);
            }
        });
    }

    public void log(String text) {
        Logger.info("fcadev", text);
    }

    /** Ends the session: pending requests are dropped and the login is forgotten. */
    public void release() {
        service.close();
        token = "";
    }

    private void sign(String name, Object value, final SignatureCallback callback) {
        JSONObject params = session();
        try {
            params.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.post("fca_ecu_sign", "v1/fca/ecu/sign", params, new OnResultCallback() {
            @Override
            public void onResult(int code, Object body) {
                JSONObject data = data(code, body);
                String signature = data == null ? "" : data.optString("signature", "");
                callback.onSignature(signature.isEmpty() ? null : ByteHexHelper.hexStringToBytes(signature));
            }
        });
    }

    private JSONObject session() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** The "data" of a done answer (code 0), else null. */
    private static JSONObject data(int code, Object body) {
        if (code != 0) {
            return null;
        }
        try {
            return new JSONObject(String.valueOf(body)).optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
    }
}
