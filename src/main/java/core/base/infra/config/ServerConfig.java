package core.base.infra.config;

import app.core.common.prefs.PreferenceStore;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * The chat server the app is signed in to: its domain (setting "im_domain"), which each message
 * names.
 */
public class ServerConfig {
    public static final String KEY_DOMAIN = "im_domain";

    public static String getDomain() {
        return PreferenceStore.getInstance(GDApplication.getAppContext()).getString(KEY_DOMAIN);
    }
}
