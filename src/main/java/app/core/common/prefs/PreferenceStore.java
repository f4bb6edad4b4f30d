package app.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's settings store: one SharedPreferences file shared by all screens.
 * Strings read as "" when unset; objects are kept as JSON under their class name.
 */
public class PreferenceStore {
    public static final String FILE_NAME = "settings";
    private static PreferenceStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PreferenceStore(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The store of the application that this context belongs to. */
    public static synchronized PreferenceStore getInstance(Context context) {
        // A page asked before it is attached (no context yet) gets the store of the running app.
        if (context == null) {
            context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new PreferenceStore(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Reads the object stored by putObject for this class, or null. */
    public <T> T getObject(Class<T> clazz) {
        String json = prefs.getString(clazz.getName(), null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void putObject(Object object) {
        if (object != null) {
            prefs.edit().putString(object.getClass().getName(), new Gson().toJson(object)).apply();
        }
    }

    /** The order the car pickers show their tiles in: 0 alphabetical, 1 by use count, 2 by region. */
    public int getSortType() {
        return getInt("caricon_sort_type", 0);
    }
}
