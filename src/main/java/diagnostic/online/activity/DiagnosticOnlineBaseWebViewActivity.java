package diagnostic.online.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.request.HttpRequestType;
import diagnostic.online.business.DiagnosticOnlineBusiness;
import online.sdk.model.DosHttpRequest;
import online.sdk.request.DosRequestParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Shows the page of a "UrlWebView" request of the diagnostic core. The intent extra
 * "dosHttpRequestList" holds the requests as JSON; their signed URLs are built again as "UrlOnly"
 * requests, and the first one is loaded.
 */
public class DiagnosticOnlineBaseWebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        final String requestsJson = getIntent().getStringExtra("dosHttpRequestList");
        DiagnosticOnlineBusiness.addTaskToExecutor(new Runnable() {
            @Override
            public void run() {
                final String url = buildUrl(requestsJson);
                if (url != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        });
    }

    /** The first URL the requests lead to, or null. */
    public static String buildUrl(String requestsJson) {
        try {
            List<DosHttpRequest> requests = DosRequestParser.parseRequestList(requestsJson);
            for (DosHttpRequest request : requests) {
                request.setRequestType(HttpRequestType.URL_ONLY.getRequestType());
            }
            JSONArray urls = new JSONObject(DiagnosticOnlineBusiness.sendDosHttpRequestList(requests)).optJSONArray("data");
            return urls == null || urls.length() == 0 ? null : urls.getString(0);
        } catch (Exception e) {
            DiagnosticOnlineBusiness.getLogger().logError("buildUrl: requestsJson=" + requestsJson, e);
            return null;
        }
    }
}
