/*
 * Embeds a WebView in a fragment, shows its loading progress and passes page events to hooks that
 * subclasses can override. onActivityCreated marks the window hardware accelerated and then runs
 * initWebView. initWebView finds the views, installs a PageWebViewClient and a progress-reporting
 * WebChromeClient, applies zoom, JavaScript and DOM storage settings, then calls onWebViewCreated
 * followed by the abstract setupWebView. Page start, page finish and progress changes are posted
 * to progressHandler as messages 0, 1 and 2, which show, hide or advance the progress bar. Links
 * ending in ".pdf" open P_DFScanActivity instead of loading, and host-lookup or timeout failures
 * on non-image URLs reach onMainResourceError.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.info.P_DFScanActivity;

import app.core.common.util.Logger;
import app.config.SystemUtils;

@SuppressLint("HandlerLeak")
public abstract class BaseWebFragment extends BaseFragment {
    public LinearLayout bottomLayout;
    public ProgressBar progressBar = null;
    public WebSettings webSettings;
    public PageWebViewClient webClient;
    public WebView webView;
    public int loadState = 0;

    // 为true时忽略SSL证书错误继续加载
    public boolean trustAllSsl = false;

    /**
     * Created without a Looper, so it is bound to the thread that constructs the fragment; WebView
     * callbacks post here rather than touching the bar directly. Message 2 carries the progress as
     * a boxed Integer in obj, so a reported progress of 45 becomes setProgress(45) on a bar whose
     * maximum is 100.
     */
    public final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Relies on initWebView having assigned progressBar before any message
                    // arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setProgress(((Integer) msg.obj).intValue());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Hook run after the default settings are applied and before setupWebView, so anything set
     * here can still be changed by setupWebView.
     */
    public void onWebViewCreated(WebView webView){

    }

    /**
     * The web view and progress bar are looked up through the activity, while the bottom layout is
     * looked up only in this fragment's own view, so all three must already be in the attached
     * hierarchy; onActivityCreated calls this once for that reason.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        bottomLayout = (LinearLayout) mContentView.findViewById(R.id.bottom_layout);
        webClient = new PageWebViewClient();
        webView = (WebView) getActivity().findViewById(R.id.webview);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.webview_progressbar);
        // WebChromeClient reports progress from 0 to 100, so with this maximum the reported value
        // maps directly onto the bar.
        progressBar.setMax(100);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressHandler.obtainMessage(2, progress)
                        .sendToTarget();
            }
        });
        webSettings = webView.getSettings();
        // 让WEBVIEW支持缩放
        webSettings.setSupportZoom(true);
        // 调整图片至适合webview的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置支持DOM storage API
        webSettings.setDomStorageEnabled(true);

        onWebViewCreated(webView);

        setupWebView(webView);

        // Puts just this view on a software layer, overriding for the web content the
        // hardware-accelerated window flag set in onActivityCreated.
        if (SystemUtils.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    public abstract void setupWebView(WebView webView);

    /**
     * Called only for host-lookup (-2) or timeout (-8) errors whose URL does not end in an image
     * extension.
     */
    public void onMainResourceError() {

    }

    public void onResourceLoaded(WebView view, String url) {

    }

    public void onPageEnd(WebView view, String url) {

    }

    public void onPageBegin(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Matching is case-sensitive and on the whole string, so "a.pdf" opens in P_DFScanActivity
     * while "a.PDF" or "a.pdf?x=1" fall through. Returning true tells the WebView not to load the
     * URL itself; otherwise the caller's default result is passed back unchanged.
     */
    public boolean handlePdfUrl(WebView view, String url, boolean returnValue) {
        if (url.endsWith(".pdf")) { //先判断网址是否以pdf结尾
            Intent intent = new Intent(mContext, P_DFScanActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
            return true;
        }
        return returnValue;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initWebView();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_websearch, container,
                false);
        return view;
    }

    public class PageWebViewClient extends WebViewClient {

        public String[] imageExtensions = new String[]{".jpg", ".jpeg", ".png", ".svg", ".gif", ".bmp", ".ico"};

        /**
         * Lower-cases the URL first, so "PHOTO.JPG" matches ".jpg"; a query string after the
         * extension, as in "a.png?v=2", prevents a match.
         */
        public final boolean isImageUrl(String url) {
            for (String extension : imageExtensions) {
                if (url.toLowerCase().endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Both onReceivedError overloads funnel here; any other error code is ignored, and
         * failures on image URLs are skipped, so only non-image resources trigger
         * onMainResourceError.
         */
        public void reportLoadError(int errorCode, String url) {
            if (errorCode == -2 // ERROR_HOST_LOOKUP
                    || errorCode == -8) { // ERROR_TIMEOUT
                if (!isImageUrl(url)) {
                    onMainResourceError();
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            onResourceLoaded(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handlePdfUrl(view, url, super.shouldOverrideUrlLoading(view, url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressHandler.obtainMessage(1)
                    .sendToTarget();

            onPageEnd(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressHandler.obtainMessage(0)
                    .sendToTarget();

            onPageBegin(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            reportLoadError(errorCode, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The newer overload supplies the code and URL through WebResourceError and
            // WebResourceRequest, converted here to the same int and string form the older
            // overload receives.
            reportLoadError(error.getErrorCode(), request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            Logger.error("haizhi", "web:onReceivedSslError:");
            // When true the certificate error is accepted and loading continues; otherwise the
            // default WebViewClient handling applies, which cancels the load.
            if (trustAllSsl) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }
}
