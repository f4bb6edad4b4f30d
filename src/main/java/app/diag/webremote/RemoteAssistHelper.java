package app.diag.webremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config.AppConfig;
import app.util.NetworkUtils;

/**
 * The remote support session the user is in, if any: mode 1 is online customer service, mode 2
 * a remote expert who only watches, any other mode web remote diagnosis. It also knows the page
 * the session's web page is shown in (the host) while there is one, and opens the web remote
 * diagnosis page.
 */
public class RemoteAssistHelper {
    /** The page of web remote diagnosis (WebRemoteActivity), by name. */
    public static final String WEB_REMOTE_PAGE = "com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity";
    /** Extra of the web remote page: true when the user helps another user (as the expert). */
    public static final String EXTRA_ASSIST_OTHERS = "assist_others";
    public static final int MODE_WEB_REMOTE = 0;
    public static final int MODE_ONLINE_SERVICE = 1;
    public static final int MODE_EXPERT = 2;

    private static final RemoteAssistHelper INSTANCE = new RemoteAssistHelper();
    private int mode;
    private Activity host;

    public static RemoteAssistHelper getInstance() {
        return INSTANCE;
    }

    public static RemoteAssistHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** Opens the report the remote side made (its PDF at the url) in a web page under that title. */
    public void openReport(Context context, int titleRes, String url) {
        com.renvenix.x431pro.activity.NormalWebActivity.launch(context, url, context.getString(titleRes));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The session ended. */
    public void reset() {
        mode = MODE_WEB_REMOTE;
    }

    /** The page the remote session's web page is shown in; null when it is closed. */
    public void setHost(Activity host) {
        this.host = host;
    }

    public Activity getHost() {
        return host;
    }

    /**
     * The web page where a remote technician signs in to help this tablet (the remote_tech_web
     * setting); "" when the cloud's configuration gives none.
     */
    public static String getWebTechUrl(Context context) {
        return NetworkUtils.getUrl(context, AppConfig.UrlKey.REMOTE_TECH_WEB.settingKey(), "");
    }

    /** Starts web remote diagnosis: the user asks a technician for help on the web remote page. */
    public void start(Activity activity) {
        requestAssistance(activity);
    }

    /** The user asks for remote help (web remote diagnosis page). */
    public void requestAssistance(Activity activity) {
        mode = MODE_WEB_REMOTE;
        openWebRemotePage(activity, false);
    }

    /** The user helps another user remotely, as the expert (web remote page in expert mode). */
    public void assistOthers(Activity activity) {
        mode = MODE_EXPERT;
        openWebRemotePage(activity, true);
    }

    private void openWebRemotePage(Activity activity, boolean assistOthers) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, WEB_REMOTE_PAGE)
                .putExtra(EXTRA_ASSIST_OTHERS, assistOthers).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A page hosted in the tab host is routed into its panel by the host; cleared, it opens afresh in the mode asked.
        activity.startActivity(intent);
    }
}
