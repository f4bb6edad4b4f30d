package lib.common.app.activity.tab.extra;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.x431pro.activity.BaseFragment;

import app.util.NetworkUtils;

/**
 * The reports page's extra tab (editions with the Roxie report service): the service's report
 * page (the roxie_report_url setting, its {sn}, {user_id}, {token} and {lan} filled in) in a web
 * view. It takes part in the page's requests but answers none of them (fetchData answers a text,
 * which tells the page to handle the request itself).
 */
public class ExtraTabHelper {
    private final BaseFragment page;
    private WebView webView;
    private boolean fromReport;

    public ExtraTabHelper(BaseFragment page) {
        this.page = page;
    }

    /** The tab's view. */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    /** The page was opened to pick a report: the service's page is asked for a pick list. */
    public void setFromReport(boolean fromReport) {
        this.fromReport = fromReport;
    }

    /** Loads the service's report page. */
    public void init() {
        if (webView == null || page.getActivity() == null) {
            return;
        }
        String template = NetworkUtils.getUrl(page.getActivity(), "roxie_report_url", "");
        if (template.isEmpty()) {
            return;
        }
        String url = NetworkUtils.UrlBuilder.build(page.getActivity(), template);
        webView.loadUrl(fromReport ? NetworkUtils.UrlBuilder.build(url, "pick", "1") : url);
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** No request is the tab's own: a text answer hands every request back to the page. */
    public Object fetchData(int requestCode) {
        return "";
    }

    public void onSuccess(int requestCode, Object data) {
    }

    public void onFailure(int requestCode, int errorCode, Object msg) {
    }
}
