/*
 * Opens the vendor news page by starting the web-page activity by class name, passing the address
 * and a localized title as the extras url and title.
 */
package app.core.main.home.pager.launcher;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;

import app.util.NetworkUtils;

/**
 * The diagnosis news of the vendor (setting news_url), in the web-page screen.
 */
public class NewsPageLauncher {
    public static final String WEB_PAGE = "com.renvenix.x431pro.activity.NormalWebActivity";

    public static void open(Activity activity) {
        String url = NetworkUtils.getUrl(activity, "news_url", "");
        // With no news_url configured, the method starts nothing and returns silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, WEB_PAGE);
        intent.putExtra("url", url);
        intent.putExtra("title", activity.getString(R.string.product_news));
        activity.startActivity(intent);
    }
}
