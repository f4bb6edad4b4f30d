package app.base.remote.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.listener.UserManager;
import lib.common.app.network.user.model.RegisterResponse;

/**
 * The sign-in to the vendor cloud: the user name and password (and the serial number of the
 * device) go to the cloud's login service; its answer carries the user's id and token, as a
 * registration's does. A signed-in user is kept in the settings (login_state "1", user_id, token,
 * login_username, and the password when it is to be remembered, so that start() can sign in
 * again). The registered LoginCallbacks hear the outcome on the main thread.
 */
public class FcaTokenResult extends BaseService {
    public static final String URL_KEY_LOGIN = "login";

    /** What the screens that wait for a sign-in hear. */
    public interface LoginCallback {
        void onSuccess(Object response);

        void onFailure(Object response);

        void logout();
    }

    private static final List<LoginCallback> callbacks = new ArrayList<LoginCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FcaTokenResult(Context context) {
        super(context);
    }

    private static FcaTokenResult instance;

    /** The client on the application's context. */
    public static synchronized FcaTokenResult getInstance() {
        if (instance == null) {
            instance = new FcaTokenResult(com.renvenix.x431pro.activity.GDApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Sends a message (a JSON text, one line) to the inspection station's server set in the settings
     * "server_ip" and "server_port", on a worker thread; nothing is sent while they are not set.
     */
    public void sendMessage(final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessageNow(message);
            }
        }).start();
    }

    /** sendMessage on the calling thread (not the main one); true when the server took the message. */
    public boolean sendMessageNow(String message) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String host = prefs.getString("server_ip");
        String port = prefs.getString("server_port");
        if (host == null || host.isEmpty() || port == null || !port.matches("\\d{1,5}")) {
            return false;
        }
        java.net.Socket socket = new java.net.Socket();
        try {
            socket.connect(new java.net.InetSocketAddress(host, Integer.parseInt(port)), 10000);
            java.io.OutputStream out = socket.getOutputStream();
            out.write((message + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (java.io.IOException e) {
            app.core.common.util.Logger.error("FcaTokenResult", "station message not sent: " + e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    public static synchronized void register(LoginCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(LoginCallback callback) {
        callbacks.remove(callback);
    }

    private static synchronized List<LoginCallback> callbacks() {
        return new ArrayList<LoginCallback>(callbacks);
    }

    /** Signs in again with the account kept in the settings; nothing happens without one. */
    public void start() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String userName = prefs.getString("login_username");
        String password = prefs.getString("login_password");
        if (userName.isEmpty() || password.isEmpty()) {
            return;
        }
        login(userName, password, prefs.getString("serialNo"), true);
    }

    /** Signs in on a worker thread; remember keeps the password for the next automatic sign-in. */
    public void login(final String userName, final String password, final String serialNo, final boolean remember) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object outcome;
                boolean success = false;
                try {
                    RegisterResponse response = requestLogin(userName, password, serialNo);
                    outcome = response;
                    if (response != null && response.isSuccess()) {
                        signedIn(userName, remember ? password : "", response);
                        success = true;
                    }
                } catch (ServiceException e) {
                    outcome = e.getMessage();
                }
                final boolean ok = success;
                final Object result = outcome;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (LoginCallback callback : callbacks()) {
                            if (ok) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(result);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** The cloud's answer to the sign-in: code 0 with the user's id and token when it accepts. */
    public RegisterResponse requestLogin(String userName, String password, String serialNo) throws ServiceException {
        String url = getActionUrl(URL_KEY_LOGIN);
        if (url.isEmpty()) {
            throw new ServiceException("no user server set (" + URL_KEY_LOGIN + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_name", userName);
        params.put("password", password);
        params.put("serial_no", serialNo);
        return fromJson(httpManager.post(url, params), RegisterResponse.class);
    }

    private void signedIn(String userName, String password, RegisterResponse response) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("user_id", response.getUser_id());
        prefs.putString("token", response.getToken());
        prefs.putString("login_username", userName);
        prefs.putString("login_password", password);
        prefs.putString("login_state", "1");
        // the Diagnostic Online bridge signs the diagnostic core's requests as this user
        app.http.DiagnosticOnlineUtil.setCcAndCcToken(response.getUser_id(), response.getToken());
        // the signed-in user's daily expiry check (kept by WorkManager across restarts)
        com.renvenix.x431pro.activity.mine.work.BusinessTimeWork.schedule(context);
    }

    /** Signs the user out (UserManager.logout) and tells the callbacks. */
    public void logout() {
        UserManager.getInstance().logout(context, PreferenceStore.getInstance(context).getString("login_username"));
        PreferenceStore.getInstance(context).putString("login_password", "");
        for (LoginCallback callback : callbacks()) {
            callback.logout();
        }
    }
}
