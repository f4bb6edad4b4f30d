package app.home.techdata.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.config.AppConfig;
import app.util.NetworkUtils;

/**
 * The repair-data (tech data) page of the vendor cloud for the key the user bought, in the tech
 * data screen.
 */
public class TechDataPage {
    public static final String TECH_DATA_PAGE = "com.renvenix.x431pro.activity.info.techdata.TechDataActivity";

    public static void open(Activity activity, String key) {
        String base = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.TECH_DATA);
        if (TextUtils.isEmpty(base)) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, TECH_DATA_PAGE);
        intent.putExtra("bundle_key_url", NetworkUtils.UrlBuilder.build(base, "key", key));
        activity.startActivity(intent);
    }
}
