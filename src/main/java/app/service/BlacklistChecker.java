package app.service;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;
import app.util.NetworkUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the vendor cloud (setting blacklist_url) whether the serial number in use is on its black
 * list, in the background; the answer ("1": listed) is kept under in_blacklist for the checks
 * before a diagnosis. A list that cannot be asked leaves the last answer.
 */
public class BlacklistChecker {
    private static BlacklistChecker instance;
    private final Context context;

    private BlacklistChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BlacklistChecker getInstance(Context context) {
        if (instance == null) {
            instance = new BlacklistChecker(context);
        }
        return instance;
    }

    public void check() {
        final String base = NetworkUtils.getUrl(context, "blacklist_url", "");
        final String serialNo = AppUtils.getSerialNumber(context);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(serialNo)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = NetworkUtils.UrlBuilder.build(base, "serialNo", serialNo);
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        boolean listed = "1".equals(response.body().string().trim());
                        PreferenceStore.getInstance(context).putBoolean("in_blacklist", listed);
                    }
                } catch (IOException ignored) {
                    // the last answer stays
                }
            }
        }, "blacklist-check").start();
    }

    public boolean isBlacklisted() {
        return PreferenceStore.getInstance(context).getBoolean("in_blacklist", false);
    }
}
