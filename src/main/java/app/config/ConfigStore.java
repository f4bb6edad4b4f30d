package app.config;

import android.content.Context;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;

/**
 * The settings the vendor cloud hands the program (server URLs and options by key), kept with the
 * other settings. A key that is not set reads as "".
 */
public class ConfigStore {
    private final Context context;

    private ConfigStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConfigStore getInstance(Context context) {
        return new ConfigStore(context);
    }

    public String getString(String key) {
        return PreferenceStore.getInstance(context).getString(key);
    }

    public void putString(String key, String value) {
        PreferenceStore.getInstance(context).putString(key, value);
    }

    /** The server address set under the key; a ServiceException when none is set. */
    public String getUrl(String key) throws ServiceException {
        String url = getString(key);
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no address set for " + key);
        }
        return url;
    }
}
