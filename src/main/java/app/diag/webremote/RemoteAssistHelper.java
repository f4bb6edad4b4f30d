package app.diag.webremote;

import android.content.Context;

import app.config.AppConfig;
import app.util.NetworkUtils;

/**
 * The remote support session the user is in, if any: mode 1 is online customer service, mode 2
 * a remote expert who only watches, any other mode web remote diagnosis.
 */
public class RemoteAssistHelper {
    private static final RemoteAssistHelper INSTANCE = new RemoteAssistHelper();
    private int mode;

    public static RemoteAssistHelper getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The session ended. */
    public void reset() {
        mode = 0;
    }

    /**
     * The web page where a remote technician signs in to help this tablet (the remote_tech_web
     * setting); "" when the cloud's configuration gives none.
     */
    public static String getWebTechUrl(Context context) {
        return NetworkUtils.getUrl(context, AppConfig.UrlKey.REMOTE_TECH_WEB.settingKey(), "");
    }
}
