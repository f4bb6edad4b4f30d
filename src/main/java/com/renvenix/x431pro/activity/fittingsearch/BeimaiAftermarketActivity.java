/*
 * Opens a web page in an in-app WebView. start packs the title and url into the intent, and
 * onCreate reads them back, sets the title and loads the page with JavaScript and DOM storage on.
 * Back steps through the page history before it leaves the screen.
 */
package com.renvenix.x431pro.activity.fittingsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.x431pro.activity.BaseActivity;

/** The aftermarket parts shop's web page, under the title it is opened with. */
public class BeimaiAftermarketActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    private WebView webView;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, BeimaiAftermarketActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitleString(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only once the WebView has no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
