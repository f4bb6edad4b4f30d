/*
 * Keeps two name-to-text maps as JSON strings in the preference store, one per key. Each read
 * parses the stored text into a new map; saving is separate and takes JSON, so a caller edits the
 * map, turns it back with toJson, then calls the matching save method.
 */
package app.userinfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import app.core.common.prefs.PreferenceStore;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * The accounts registered on this tablet (name to password) and their ERP codes, kept as JSON in
 * the settings for the domestic editions' offline sign-in.
 */
public class UserCacheStore {
    private static final String KEY_USERS = "cached_users";
    private static final String KEY_ERP = "cached_erp_codes";

    private PreferenceStore prefs() {
        return PreferenceStore.getInstance(GDApplication.getAppContext());
    }

    /**
     * Stored text that is empty, or that Gson parses to null, gives an empty map, so callers never
     * get null.
     */
    private HashMap<String, String> read(String key) {
        String json = prefs().getString(key);
        HashMap<String, String> map = json.isEmpty() ? null
                : new Gson().<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * Changes to the returned map stay in memory until they go back through toJson and
     * saveUserJson.
     */
    public HashMap<String, String> getUserMap() {
        return read(KEY_USERS);
    }

    public HashMap<String, String> getErpMap() {
        return read(KEY_ERP);
    }

    public String toJson(HashMap<String, String> map) {
        return new Gson().toJson(map);
    }

    public void saveUserJson(String json) {
        prefs().putString(KEY_USERS, json);
    }

    public void saveErpJson(String json) {
        prefs().putString(KEY_ERP, json);
    }
}
