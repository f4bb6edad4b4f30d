/*
 * Builds a query string from the stored user_id, token and theme colour and returns it as bytes
 * for a POST body. ThemeColorProvider supplies the colour, and LogHelper discards the log text.
 */
package app.diagnostic.postdata;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;
import app.core.common.network.http.RequestParams;

import org.apache.http.util.EncodingUtils;

public class PostDataBuilder {

    public static byte[] getPostData(Context context) {
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("token", PreferenceStore.getInstance(context).getString("token"));
        // The int colour is turned into its decimal string, "0" when no preference is stored.
        params.put("theme", ThemeColorProvider.getWebThemeColor(context) + "");
        String query = params.build();
        LogHelper.log("getPostData---" + query);
        return EncodingUtils.getBytes(query, "BASE64");
    }

    public static class ThemeColorProvider {
        public static int getWebThemeColor(Context context) {
            // Returns 0 when the preference has never been written.
            return PreferenceStore.getInstance(context).getInt("web_theme_color", 0);
        }
    }

    public static class LogHelper {
        public static void log(String msg) {
            // no output
        }
    }
}
