/*
 * Hosts web pages in a fragment as a stack of WebView layers held in pageLayers: the container
 * from the fragment layout is the bottom layer, and each window a page opens is inflated and
 * pushed on top of it. Page start, progress and finish events from the shared WebPageClient and
 * the chrome client go through progressHandler, which updates the top layer's progress views and
 * then calls hooks that subclasses override. File inputs open a camera-or-file dialog; the
 * activity result comes back through handleFileResult and reaches the pending WebView callback
 * through notifyFileChosen. Pages call into the fragment through its @JavascriptInterface methods,
 * and the fragment calls page functions with invokeJsFunction. Most methods read the last entry of
 * pageLayers, so setupMenu, run from onActivityCreated, must add the first layer before loadPage,
 * the handler or the key handling run.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.im.OnlineServiceActivity;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.ReportMergeToolFragment;
import com.renvenix.x431pro.activity.eed.EedCommonWebActivity;
import com.renvenix.x431pro.activity.info.P_DFScanActivity;
import com.renvenix.x431pro.activity.login.FindPasswordActivity;
import com.renvenix.x431pro.activity.mine.ModifyPasswordActivity;
import com.renvenix.x431pro.module.IRepair.IRepairActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import lib.core.chat.ChatManager;
import modules.core.media.capture.CaptureHelper;
import app.home.BackHandlerHost;
import app.home.SplitActivity;
import app.userinfo.UserCacheStore;
import app.nav.VoltageCommander;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.core.pro.host.KeyDownHost;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.StringUtils;
import app.main.core.widget.ButtonBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the host's result-handler and key-listener interfaces, so activity results and key
 * presses reach this fragment only when the host activity implements those interfaces and
 * registers it.
 */
@SuppressLint("HandlerLeak")
public class NormalWebFragment extends BaseFragment implements ActivityResultHandler,
        KeyDownHost.KeyListener {
    /**
     * Set in setupMenu from the activity's view tree; most other methods look up the WebView in
     * the top layer instead.
     */
    public WebView webView;
    /**
     * Read once, when the class is loaded.
     */
    public static boolean sTestMode = GDApplication.isTestMode();

    /**
     * Set to true only when the user confirms the SSL warning dialog in WebPageClient.
     */
    public boolean sslAccepted;

    /**
     * Same view as the first entry of pageLayers.
     */
    public View webviewContainer;
    /**
     * Pending callback for the single-Uri openFileChooser path; cleared by notifyFileChosen after
     * each delivery.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback for the array-based onShowFileChooser path; cleared by notifyFileChosen
     * together with the single-Uri one.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Request codes used both when starting the picker or camera and when matching results in
     * handleFileResult.
     */
    private static final int REQUEST_CODE_PICK_FILE = 1002;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1001;

    /**
     * Arguments with a URL only: the page is loaded with GET and file URLs keep the default access
     * limits.
     */
    public static Bundle createArgs(String url) {
        return createArgsWithPost(url, null);
    }

    /**
     * A null postData makes loadPage use loadUrl; a non-null array makes it use postUrl.
     */
    public static Bundle createArgsWithPost(String url, byte[] postData) {
        return createArgsFull(url, postData, false);
    }

    /**
     * The three keys must match those read back by getUrl, getPostData and setupWebView.
     */
    public static Bundle createArgsFull(String url, byte[] postData, boolean allowLocalAccess) {
        final Bundle args = new Bundle();
        args.putString("bundle_key_url", url);
        args.putByteArray("bundle_key_postData", postData);
        args.putBoolean("BUNDLE_KEY_ALLOW_ACCESS", allowLocalAccess);
        return args;
    }

    /**
     * Message "what" codes for progressHandler: a progress value, the start of a page load and the
     * end of a page load.
     */
    public final int PROGRESS_LIST = 0;
    public final int PROGRESS_START = 1;
    public final int PROGRESS_END = 2;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment; the WebView clients post here instead of touching views
     * themselves.
     */
    public final Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, because getString
            // and the layer views need an attached fragment.
            if (!isAdded()) return;

            // Always the top layer's views, whichever layer sent the message; this throws if
            // pageLayers is still empty.
            final TextView progressText = (TextView) pageLayers.get(pageLayers.size() - 1)
                    .findViewById(R.id.tv_progress);
            final LinearLayout progressLayout = (LinearLayout) pageLayers.get(pageLayers.size() - 1).findViewById(R.id.ll_progress);
            switch (msg.what) {
                case PROGRESS_LIST:
                    // The boxed value from onProgressChanged, in the range 0 to 100.
                    int progress = (Integer) msg.obj;
                    // The text is shown again at 10 or below so it reappears at the start of each
                    // load; it is never hidden here. For example, progress 5 shows the loading tip
                    // followed by "5%".
                    if (progress <= 10) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(getString(R.string.common_loading_tips)+progress + "%");
                    Logger.debug("setProgress=" + progress);
                    // At 100 the subclass hook runs, which can come before or after the
                    // PROGRESS_END message for the same page.
                    if (progress == 100) {
                        onProgressComplete();
                    }
                    break;
                case PROGRESS_START:
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                // Sent from onPageFinished: the progress layout is hidden first, then the subclass
                // hook runs.
                case PROGRESS_END:
                    Logger.debug("onPageFinished-------------------onPageFinished");
                    progressLayout.setVisibility(View.GONE);
                    onPageLoaded();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        ;
    };

    /**
     * Subclass hook, empty here; runs on the handler's thread after the progress layout has been
     * hidden.
     */
    public void onPageLoaded() {

    }

    /**
     * Subclass hook, empty here; runs each time a progress value of 100 arrives.
     */
    public void onProgressComplete() {

    }

    /**
     * Called last in setupWebView for every layer, so settings a subclass changes here replace the
     * defaults set above.
     */
    public void configureSettings(WebSettings webSettings) {
    }

    /**
     * Calls a page function with no argument and ignores its result.
     */
    public void invokeJs(String function) {
        invokeJsFunction(function, null, null);
    }

    public void invokeJsWithCallback(String function, ValueCallback<String> callback) {
        invokeJsFunction(function, null, callback);
    }

    public void invokeJsWithArg(String function, String arg) {
        invokeJsFunction(function, arg, null);
    }

    /**
     * Builds a "javascript:" call on the top layer, for example function "show" with argument a'b
     * becomes javascript:show('a\'b'), and a null argument gives javascript:show(). It does
     * nothing when the top layer has no WebView or the function name is empty.
     */
    public void invokeJsFunction(String function, String arg, final ValueCallback<String> callback) {
        final WebView topWebView = (WebView) pageLayers.get(pageLayers.size() - 1).findViewById(R.id.webview);
        if (topWebView != null && !TextUtils.isEmpty(function)) {
            // backslashes and single quotes are escaped so the argument stays inside the JS string literal
            final String script = "javascript:" + function + "("
                    + (arg == null ? "" : "'" + arg.replace("\\", "\\\\").replace("'", "\\'") + "'") + ")";
            // Posting to the WebView runs the call on its UI thread, so this method can be called
            // from any thread, including JavaScript interface calls.
            topWebView.post(new Runnable() {
                @Override
                public void run() {
                    // From KitKat on, evaluateJavascript returns the function's result, and the
                    // callback is posted again to the WebView's thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        topWebView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String value) {
                                if (callback != null) {
                                    topWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onReceiveValue(value);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Before KitKat, loading a javascript: URL gives no result, so a supplied
                        // callback always receives null.
                        topWebView.loadUrl(script);
                        if (callback != null) {
                            topWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onReceiveValue(null);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public long getPageId() {
        // Always 0 for this fragment.
        return 0;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returning false leaves the key unhandled here; back handling is done in onKeyDown.
        return false;
    }

    /**
     * One client instance is shared by every layer's WebView.
     */
    public WebPageClient webClient;
    /**
     * Cached page URL; the empty string makes getUrl read the fragment arguments again, and the
     * IRepair URL listener replaces it.
     */
    public String currentUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hardware acceleration is switched on for the whole host window, not only for this view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // When the host does not implement ActivityResultRegistrar the cast throws and the
        // exception is only logged; results then arrive only through onActivityResult.
        try {
            ActivityResultRegistrar registrar = (ActivityResultRegistrar) getActivity();
            registrar.setActivityResultHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset so the first loadPage reads the URL from the arguments.
        currentUrl = "";
        setupMenu();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupMenu() {
        if (getActivity() instanceof OnlineServiceActivity
                || getActivity() instanceof SplitActivity) {
            resetTitleRightMenu(R.drawable.select_right_top_btn_home);
        } else if (this instanceof ReportMergeToolFragment) {
            // the right menu is left unchanged here
        } else if (DiagnoseConstants.isStudyDiag) {
            resetTitleRightMenu(R.drawable.select_right_top_btn_exit_diag_gray);
        } else if (getActivity() instanceof EedCommonWebActivity
                && getTitleArg().equals(getResources().getString(R.string.simulate_teaching))) {
            resetTitleRightMenu(R.string.local_course, R.string.new_course, R.drawable.select_right_top_btn_home,
                    R.drawable.select_right_top_btn_exit_diag);
        } else if (getActivity().getParent() instanceof MainActivity) {
            resetTitleRightMenu(R.drawable.select_right_top_btn_home, R.drawable.select_right_top_btn_exit_diag);
        } else if (getActivity() instanceof NormalWebActivity && ((NormalWebActivity) getActivity())
                .isHome()) {
            resetTitleRightMenu(R.drawable.select_right_top_btn_home, R.drawable.select_right_top_btn_exit_diag);
        } else {
            resetTitleRightMenu(R.drawable.select_right_top_btn_exit_diag);
        }
        // Hides the left menu only inside a NormalWebActivity that is not its home page, and only
        // when the application flag asks for it.
        if (GDApplication.isTopLeftMenuHidden() && getActivity() instanceof NormalWebActivity && !((NormalWebActivity) getActivity()).isHome()) {
            setTopLeftMenuVisibility(false);
        }

        // Must exist before setupWebView, which assigns it to each layer's WebView.
        webClient = new WebPageClient();
        webView = (WebView) getActivity().findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The setting is static, so it applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The same container is stored in webviewContainer and as pageLayers entry 0; onKeyDown
        // never removes this bottom layer.
        webviewContainer = mContentView.findViewById(R.id.webview_container);
        final FrameLayout topLevelWebLayout = (FrameLayout) mContentView.findViewById(R.id.webview_container);
        // From here on the top layer is this container until a page opens a new window.
        pageLayers.add(topLevelWebLayout);


        setupWebView(topLevelWebLayout);
        loadPage();
        // For an IRepairActivity host, each URL it sends replaces currentUrl and reloads the top
        // layer.
        if (getActivity() != null && getActivity() instanceof IRepairActivity) {
            ((IRepairActivity) getActivity()).setUrlListener(new BaseWebActivity.UrlListener() {

                @Override
                public void loadUrl(String url) {
                    // 把当前的其加载的客户后url赋值
                    currentUrl = url;
                    loadPage();
                }
            });
        }

        // Opens the current URL outside the app; showErrorSnackbar shows it for a while after a
        // load error.
        browserFab = (FloatingActionButton) mContentView.findViewById(R.id.float_browser);
        browserFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 用外部浏览器打开
                NetworkUtils.openUrl(mContext, getUrl());
            }
        });


    }

    /**
     * Returns the cached URL when one is set; otherwise it reads "bundle_key_url" from the
     * arguments, or from getBundle when there are none, and caches it. A null result is cached
     * too, and because isEmpty treats null as empty, the next call reads the arguments again.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(currentUrl)) return currentUrl;

        String url = null;
        Bundle args = getArguments();
        if (args == null) {
            args = getBundle();
        }
        if (args != null) {
            url = args.getString("bundle_key_url");
        }

        currentUrl = url;

        Logger.debug("NormalWebFragment", "url:" + url);
        return url;
    }

    /**
     * Read only from getArguments, unlike getUrl, so arguments supplied through getBundle never
     * carry post data.
     */
    public byte[] getPostData() {
        final Bundle args = getArguments();
        return args != null ? args.getByteArray("bundle_key_postData") : null;
    }

    /**
     * Always loads into the top layer: the WebView is shown again in place of the text view, and
     * the request is a POST only when post data is present.
     */
    public final void loadPage() {
        final WebView webView = (WebView) pageLayers.get(pageLayers.size() - 1).findViewById(R.id.webview);
        final TextView textView = (TextView) pageLayers.get(pageLayers.size() - 1).findViewById(R.id.textview);
        // Clears the back history before the load, so back navigation after a reload or a new URL
        // starts from the new load.
        webView.clearHistory();
        webView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        final byte[] postData = getPostData();
        if (postData == null) {
            webView.loadUrl(getUrl());
        } else {
            webView.postUrl(getUrl(), postData);
        }

    }

    /**
     * Index 0 is the layout container and each later entry is a window opened by a page; the last
     * entry receives progress updates, JavaScript calls, reloads and back presses.
     */
    public ArrayList<FrameLayout> pageLayers = new ArrayList<>();
    /**
     * Folder used for camera output and downloads.
     */
    public String cacheDir = FileUtils.getSubPath(FileUtils.getRootPath(), "webCache");
    /**
     * Set by takePhoto on the system-camera path and read back in handleFileResult to build the
     * result URI.
     */
    public File cameraFile;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setupWebView(View webviewlayout) {

        final FrameLayout full_videoFrameLayout = (FrameLayout) webviewlayout.findViewById(R.id.full_video);
        final WebView webView = (WebView) webviewlayout.findViewById(R.id.webview);
        final TextView textView = (TextView) webviewlayout.findViewById(R.id.textview);
        final TextView progressText = (TextView) webviewlayout.findViewById(R.id.tv_progress);
        final LinearLayout progressLayout = (LinearLayout) webviewlayout.findViewById(R.id.ll_progress);
        final FloatingActionButton fab = (FloatingActionButton) webviewlayout.findViewById(R.id.fab);
        // A one-element array lets the anonymous chrome client keep the fullscreen view between
        // onShowCustomView and onHideCustomView.
        final View[] customView = new View[1];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(webClient);
        // Downloads are passed to the system DownloadManager instead of being shown in the
        // WebView, and a toast tells the user.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Skips the download when the fragment is detached, since getActivity and
                // getString need it attached.
                if (!isAdded()) return;

                Logger.debug("onDownloadStart---url=" + url
                        + ", contentDisposition=" + contentDisposition
                        + ", mimetype=" + mimetype
                        + ", contentLength=" + contentLength
                        + ", userAgent=" + userAgent);
                startDownload(url, contentDisposition, mimetype);

                Toast.makeText(getActivity(), getString(R.string.dowmload_by_system_tip), Toast.LENGTH_LONG).show();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Zoom, wide viewport, JavaScript, DOM storage, database storage and file access are
        // enabled for every layer.
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(20971520L);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Together with allowing JavaScript to open windows, this makes window.open and
        // target=_blank links go through onCreateWindow below instead of replacing the current
        // page.
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the compatibility mode lets the WebView decide which HTTP
            // resources an HTTPS page may load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Text size is pinned at 100 percent.
        webView.getSettings().setTextZoom(100);

        Bundle args = getArguments();
        // File URLs may read other file or web content only when the caller set
        // BUNDLE_KEY_ALLOW_ACCESS in the arguments.
        if (args != null && args.getBoolean("BUNDLE_KEY_ALLOW_ACCESS")) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
        }

        // Page script reaches this fragment's @JavascriptInterface methods through the object
        // named Yuanzheng; every layer gets the same object.
        webView.addJavascriptInterface(this, "Yuanzheng");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // 关闭当前页面逻辑
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    // 获取当前层级不为0,则直接关闭fragment
                    getFragmentManager().popBackStack();
                } else {
                    // 没有更多fragment,则退出
                    Activity activity = getActivity();
                    if (activity != null) {
                        if (activity instanceof BackHandlerHost) {
                            ((BackHandlerHost) activity).closePage();
                        } else {
                            Activity parent = activity.getParent();
                            if (parent instanceof MainActivity) {
                                ((MainActivity) parent).closeWebPage();
                            } else if (parent != null) {
                                parent.finish();
                            } else {
                                activity.finish();
                            }
                        }
                    }
                }

            }

            @Override
            public boolean onCreateWindow(WebView view, boolean dialog,
                                          boolean userGesture, Message resultMsg) {
                View layer = LayoutInflater.from(mContext).inflate(R.layout.fragment_integrated_webview, null);
                final WebView childWebView = (WebView) layer.findViewById(R.id.webview);
                // The child is configured before it is handed over, so it already has its clients
                // when the WebView starts loading into it.
                setupWebView(layer);
                ((ViewGroup) mContentView).addView(layer);
                pageLayers.add((FrameLayout) layer);

                // Returning the child through the transport and sending resultMsg completes the
                // window request; returning true tells the WebView a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                // Every origin asking for location is allowed, and the grant is not remembered, so
                // the next request calls this method again.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Each progress value is forwarded to the handler, which shows it on the top
                // layer.
                progressHandler.obtainMessage(PROGRESS_LIST, progress).sendToTarget();
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen content, such as video, is placed in this layer's full_video frame in
                // front of everything, and the WebView is hidden until onHideCustomView.
                customView[0] = view;
                full_videoFrameLayout.setVisibility(View.VISIBLE);
                full_videoFrameLayout.addView(customView[0]);
                full_videoFrameLayout.bringToFront();
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is shown again even when no custom view was recorded; the frame is
                // only cleared when one was.
                webView.setVisibility(View.VISIBLE);
                if (customView[0] == null) {
                    return;
                }
                full_videoFrameLayout.removeAllViews();
                full_videoFrameLayout.setVisibility(View.GONE);
                customView[0] = null;
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true means this fragment will answer the callback, which
                // showFileSourceDialog does in every branch through notifyFileChosen, directly or
                // after an activity result.
                filePathCallbacks = valueCallback;
                showFileSourceDialog();

                return true;
            }

            // These overloads have no @Override because older WebViews call them by signature; all
            // three funnel into the single-Uri path.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                filePathCallback = valueCallback;
                showFileSourceDialog();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }
        });

        configureSettings(webSettings);
    }

    /**
     * Offers two sources: index 0 takes a photo and index 1 opens a file picker. Cancelling the
     * dialog sends a null result so the page's pending chooser is released.
     */
    public final void showFileSourceDialog() {
        final String[] actions = new String[]{
                getString(R.string.online_service_option_take_a_picture),
                getString(R.string.online_service_option_choose_file),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        startFileChooser();
                        break;
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyFileChosen(null);
            }
        });
        builder.show();
    }

    /**
     * With the custom camera the helper takes the photo and returns the path in result extras;
     * otherwise the system camera writes to cameraFile, and any exception is only logged.
     */
    public void takePhoto() {
        try {
            if (GDApplication.isCustomCamera()) {
                CaptureHelper.startCapture(getActivity(), REQUEST_CODE_TAKE_PHOTO);
            } else {
                final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Named after the current time in milliseconds, appended to the cacheDir string.
                cameraFile = new File(cacheDir + System.currentTimeMillis() + ".jpg");

                Uri outputUri;

                // From Android 7.0 on, the output location is a MediaStore row whose DATA column
                // points at cameraFile, so the camera app receives a content URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android 7.0+: the output goes through a content URI instead of a file URI
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                    outputUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    outputUri = Uri.fromFile(cameraFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // Started from the activity, so the result returns to the activity, which forwards
                // it through the registered handler or to onActivityResult.
                getActivity().startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startFileChooser() {
        // Any openable file of any MIME type, through the system chooser; the result uses
        // REQUEST_CODE_PICK_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        getActivity().startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_PICK_FILE);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_normal_web, container, false);
        // The progress layout starts visible, so it shows before the first PROGRESS_START message
        // arrives.
        view.findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
        return view;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final WebView webView = (WebView) pageLayers.get(pageLayers.size() - 1).findViewById(R.id.webview);

        if (pageLayers.size() > 1) {
            // The WebView is destroyed before its layer leaves the view tree and the list.
            webView.destroy();
            ((ViewGroup) mContentView).removeView(pageLayers.get(pageLayers.size() - 1));
            pageLayers.remove(pageLayers.size() - 1);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /************************* JS injection **************************/

    @JavascriptInterface
    public void relogin() {


        // Password pages close first; ModifyPasswordActivity also returns result code 1 with the
        // extra result=true.
        if (getActivity() instanceof FindPasswordActivity || getActivity() instanceof ModifyPasswordActivity) {
            if (getActivity() instanceof ModifyPasswordActivity) {
                Intent i = new Intent();
                i.putExtra("result", true);
                getActivity().setResult(1, i);
            }
            getActivity().finish();
        }
        // The username is read before the session values are cleared below, so the account cache
        // can still be updated.
        final PreferenceStore store = PreferenceStore.getInstance(mContext);
        // 先获取当前登录的用户名缓存
        final String currentUserName = store.getString("login_username");

        // 更改登录状态为退出
        store.putString("token", "");
        // Marks the session as logged out and turns off automatic login.
        store.putString("login_state", "0");
        store.putString("if_auto_login", "0");
        // 清空存储的密码
        store.putString("login_password", "");
        // Also clears the preference stored under the username as its key; the username itself has
        // not changed at this point.
        store.putString(store.getString("login_username"), "");
        // 账号切换
        if (AppUtils.isAccountSwitchEnabled(mContext)) {
            // 获取密码集合
            UserCacheStore enterpriseStore = new UserCacheStore();
            // Only an existing entry for the current user is blanked, and the map is then saved
            // back as JSON; a save failure is only logged.
            HashMap<String, String> enterprisePasswordMap = enterpriseStore.getUserMap();
            if (!TextUtils.isEmpty(currentUserName) && enterprisePasswordMap.containsKey(currentUserName)) {
                // 当前账号退出，更新缓存集合
                enterprisePasswordMap.put(currentUserName, "");
                try {
                    String enterpriseJson = enterpriseStore.toJson(enterprisePasswordMap);
                    enterpriseStore.saveUserJson(enterpriseJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        PermissionUtils.handleSystemError(mContext);
    }

    @JavascriptInterface
    public void exit() {
        // A detached fragment has no host, so the call does nothing.
        final Activity host = getActivity();
        if (host == null) return;
        // JavaScript interface methods run off the UI thread, so closing the page is posted to it;
        // the right-menu exit buttons also call this method.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host instanceof BackHandlerHost) {
                    ((BackHandlerHost) host).exitPage();
                } else {
                    host.finish();
                }
            }
        });
    }

    public boolean shouldOverrideUrl(WebView view, String url, boolean defaultResult) {
        if (url.endsWith(".pdf")) {
            // 访问PDF文件的逻辑
            Intent intent = new Intent(mContext, P_DFScanActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
            // After 1000 ms a back press is simulated through onKeyDown, which removes a popup
            // layer or goes back in the history, but only while the fragment is still attached.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_BACK));
                    }
                }
            }, 1000);
            return true;
        } else if (url.startsWith("tel:")) {
            new ConfirmDialog3(mContext).show(getString(R.string.common_title_tips), getString(R.string.repair_contact_phone) + url.replace("tel:", ""));
            return true;
        } else if (url.startsWith("fb://")) {
            return true;
        } else if (url.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        } else if (url.startsWith("edu://school.example/")) {
            launchSchoolApp(url);
            return true;
        }
        return defaultResult;
    }

    @JavascriptInterface
    public String getUnReadData() {
        Logger.debug("JS回调 - getUnReadData ：JSON：" + new Gson().toJson(ChatManager.getInstance(getActivity()).getUnreadData()));
        return new Gson().toJson(ChatManager.getInstance(getActivity()).getUnreadData());
    }

    @JavascriptInterface
    public void setImUserId(String imUserId) {
        Logger.debug("JS回调 - setImUserId ：" + imUserId);
        ChatManager.getInstance(mContext).setImUserId(imUserId);
    }

    @JavascriptInterface
    public String newOpenWebView(String title, String url) {
        Logger.debug("JS回调 - newOpenWebView ：新开一个web");
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("title", title);
        Intent intent = new Intent(mContext, WebTXActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        return "";
    }

    /************************* Helper methods **************************/
    public final void launchSchoolApp(String url) {
        // Opens the URL with ACTION_VIEW; when no app can handle it, startActivity throws and the
        // exception is caught here. A toast then names the missing app when the URL contains
        // studentApp or teacherApp, and other URLs only get a log line.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("NormalWebFragment", "start netTeach app fail exception=" + e.toString());
            if (url.contains("studentApp")) {
                ToastUtils.showToast(mContext, R.string.launch_school_student_app_not_installed);
            } else if (url.contains("teacherApp")) {
                ToastUtils.showToast(mContext, R.string.launch_school_teacher_app_not_installed);
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads "title" from the arguments or, failing that, getBundle; it returns null when the
     * bundle has no title and "" only when there is no bundle at all.
     */
    public final String getTitleArg() {
        Bundle args = getArguments();
        if (args == null) {
            args = getBundle();
        }
        if (args != null) {
            return args.getString("title");
        }
        return "";
    }

    /**
     * A null URI is replaced by an empty one, so both callback kinds always receive a value, and
     * the array callback gets a one-element array. Both callbacks are cleared in finally, so each
     * chooser request is answered once even if a callback throws.
     */
    public final void notifyFileChosen(Uri uri) {
        try {
            if (uri == null) {
                uri = Uri.parse("");
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{uri});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            filePathCallback = null;
            filePathCallbacks = null;
        }
    }

    public final void startDownload(String url, String disposition, String mimetype) {
        // Only URLs whose extension is apk get their MIME type taken from the extension; other
        // downloads keep the type the server sent.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        boolean isApk = false;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        if (!StringUtils.isEmpty(extension) && extension.equals("apk")) {
            mimetype = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            isApk = true;
        }
        File file = null;

        // Builds the file name from the URL, Content-Disposition and MIME type, so for example a
        // URL ending in app.apk with no disposition gives app.apk inside cacheDir.
        String subject = URLUtil.guessFileName(url, disposition, mimetype);
        file = new File(cacheDir, subject);

        Logger.debug("filePath=" + file.getAbsolutePath());
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (isApk) {
            request.setMimeType(mimetype);
        }
        request.allowScanningByMediaScanner();//更新到mediastore中后显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// notification stays after completion
        // The notification title is the full destination path.
        request.setTitle(file.getAbsolutePath());
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        // Mobile and Wi-Fi are both allowed, including metered and roaming connections.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationUri(Uri.fromFile(file));


        final DownloadManager manager = (DownloadManager) getActivity()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is only logged; nothing in this class tracks completion.
        final long downloadId = manager.enqueue(request);

        Logger.debug("downloadId=" + downloadId);
    }

    /************************* Lifecycle events **************************/

    public Window hostWindow;
    /**
     * Captured in onResume and restored in onPause, so onPause depends on onResume having set
     * hostWindow.
     */
    public int originalSoftInputMode;

    @Override
    public void onPause() {
        super.onPause();
        hostWindow.setSoftInputMode(originalSoftInputMode);
        try {
            ((KeyDownHost) getActivity()).setKeyListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window of mainActivity is used when that field is set, otherwise the host activity's
        // window.
        hostWindow = mainActivity == null ? getActivity().getWindow() : mainActivity.getWindow();
        originalSoftInputMode = hostWindow.getAttributes().softInputMode;
        // Resize mode shrinks the page when the soft keyboard opens, so focused inputs stay
        // visible.
        hostWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs only when the bundle carries the isFlow flag.
        if (getBundle() != null && getBundle().getBoolean("isFlow")) {
            VoltageCommander.getInstance().select(54);
        }
        // Registers this fragment so onKeyDown receives key presses only while it is resumed.
        try {
            ((KeyDownHost) getActivity()).setKeyListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment-level button for opening the page outside the app, separate from each layer's fab.
     */
    public FloatingActionButton browserFab;

    /**
     * Returns the fab of the top layer, not browserFab.
     */
    public FloatingActionButton getFab() {
        final FloatingActionButton fab = (FloatingActionButton) pageLayers.get(pageLayers.size() - 1)
                .findViewById(R.id.fab);
        return fab;
    }

    /**
     * Only the two chooser request codes are handled here; other codes fall through with no
     * action.
     */
    public final void handleFileResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_FILE:
                try {
                    // A picked file is delivered only on RESULT_OK; cancelling, or a null intent,
                    // sends a null result.
                    Uri result = null;
                    if (data != null) {
                        result = data.getData();
                    }

                    if (resultCode == Activity.RESULT_OK) {
                        notifyFileChosen(result);
                    } else {
                        notifyFileChosen(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                try {
                    Uri result = null;
                    if (GDApplication.isCustomCamera()) {
                        // Missing data or extras from the custom camera sends a null result and
                        // stops here.
                        if (null == data || null == data.getExtras()) {
                            notifyFileChosen(null);
                            return;
                        }
                        Bundle bundle = data.getExtras();
                        String resultType = bundle.getString("resulType");
                        String resultPath = bundle.getString("resultPath");
                        // Type "0" is a photo at resultPath and is delivered on RESULT_OK; type
                        // "1" shows a toast and sends a null result.
                        if ("0".equals(resultType)) {
                            result = Uri.fromFile(new File(resultPath));
                            if (resultCode == Activity.RESULT_OK) {
                                notifyFileChosen(result);
                            } else {
                                notifyFileChosen(null);
                            }
                        } else if ("1".equals(resultType)) {
                            ToastUtils.showToast(mContext, "很抱歉，暂时不支持视频，请重新拍照");
                            notifyFileChosen(null);
                        }
                    } else {
                        // The system camera returns no URI in the intent, so the result is built
                        // from the file chosen in takePhoto.
                        result = Uri.fromFile(cameraFile);
                        if (resultCode == Activity.RESULT_OK) {
                            notifyFileChosen(result);
                        } else {
                            notifyFileChosen(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Subclass hook, empty here; it runs after the file-chooser handling for every result.
     */
    public void onExtraActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Entry point for results routed through ActivityResultRegistrar; it takes the same two steps
     * as onActivityResult.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handleFileResult(requestCode, resultCode, data);
        onExtraActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleFileResult(requestCode, resultCode, data);
        onExtraActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void resetTitleRightMenu(int... menus) {
        if (GDApplication.isTitleMenuDisabled()) {
            return;
        }
        if (!isBaseActivity()) {
            return;
        }
        // a lone home button is not shown in this mode
        if (GDApplication.isHomeMenuHidden() && menus != null && menus.length == 1
                && menus[0] == R.drawable.select_right_top_btn_home) {
            return;
        }
        ((BaseActivity) getActivity()).setRightButtons(menus);
        if (menus != null && menus.length > 0) {
            bsetRightTopBtn = true;
            ((BaseActivity) getActivity()).setMenuClickListener(rightTitleClickInterface);
        }
    }

    @Override
    public void rightTitleClickEvent(int position, View view) {
        if (view != null) {
            try {
                Object tag = view.getTag(R.id.view_tag_menu);
                if (tag instanceof Integer) {
                    int menuId = (Integer) tag;
                    if (StringUtils.isFastClick(2000L, menuId)) {
                        return;
                    }
                    switch (menuId) {
                        case R.attr.home_btn:
                        case R.drawable.select_right_top_btn_home:
                        case R.drawable.select_right_top_btn_home_gray:
                        case R.string.back_root:
                            gotoHomePage();
                            break;
                        case R.drawable.select_right_top_btn_exit_diag:
                        case R.drawable.select_right_top_btn_exit_diag_gray:
                            exit();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by every layer: it reports page start and finish to progressHandler, shows load
     * errors, answers SSL errors and routes special URLs to shouldOverrideUrl.
     */
    public class WebPageClient extends WebViewClient {

        /**
         * Image file suffixes.
         */
        public String[] imageExtensions = {
                ".jpg",
                ".jpeg",
                ".png",
                ".svg",
                ".gif",
                ".bmp",
                ".ico"
        };

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!isAdded()) return;

            if (getActivity() instanceof NormalWebActivity && ((NormalWebActivity) getActivity()).isFindData()) {
                if (!StringUtils.isEmpty(url) && !url.contains("/appMenu?")) {
                    final LinearLayout llParent = (LinearLayout) getActivity().findViewById(R.id.data_area);
                    llParent.setVisibility(View.GONE);
                }
            }

            Logger.debug("onPageStarted");
            progressHandler.obtainMessage(PROGRESS_START).sendToTarget();

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!isAdded()) return;

            Logger.debug("onPageFinished---" + url);

            if (getActivity() instanceof NormalWebActivity && ((NormalWebActivity) getActivity()).isFindData()) {
                if (!StringUtils.isEmpty(url) && url.contains("/appMenu?")) {
                    final LinearLayout llParent = (LinearLayout) getActivity().findViewById(R.id.data_area);
                    llParent.removeAllViews();
                    llParent.setVisibility(View.VISIBLE);
                    final ViewGroup container = (ViewGroup) mContentView.findViewById(R.id.container);
                    // The height is a third of the container width in portrait or its height in
                    // landscape, so a portrait container 900 pixels wide gives a 300-pixel row.
                    final int withWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                            ? container.getWidth() : container.getHeight();
                    final int verticalHeight = withWidth / 3;
                    llParent.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, verticalHeight));
                    if (llParent.getChildCount() != 5) {
                        // 已加载过就不重复添加了
                        llParent.addView(ButtonBuilder.create(getActivity(), 81).setWeightAndMargin(1, 10).build());
                        llParent.addView(ButtonBuilder.create(getActivity(), 82).setWeightAndMargin(1, 10).build());
                        llParent.addView(ButtonBuilder.create(getActivity(), 83).setWeightAndMargin(1, 10).build());
                        llParent.addView(ButtonBuilder.create(getActivity(), 35).setWeightAndMargin(1, 10).build());
                        llParent.addView(ButtonBuilder.create(getActivity(), 34).setWeightAndMargin(1, 10).build());
                    }
                }
            }
            Logger.debug("onPageFinished");
            progressHandler.obtainMessage(PROGRESS_END).sendToTarget();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!isAdded()) return;

            Logger.debug("onReceivedError---errorCode=2" + errorCode
                    + ", description=" + description
                    + ", failingUrl=" + failingUrl);
            showErrorSnackbar(view, errorCode, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!isAdded()) return;

            Logger.debug("onReceivedError---errorCode1=" + error.getErrorCode()
                    + ", description=" + error.getDescription()
                    + ", failingUrl=" + request.getUrl());
            // Only main-frame failures show the snackbar, so a failing image or script on a loaded
            // page does not.
            if (request.isForMainFrame()) {
                showErrorSnackbar(view, error.getErrorCode(), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.debug("onReceivedSslError=" + error.getUrl() + ", description=" + error.toString());
            if (isPortalHost(error.getUrl())) {
                handler.proceed();
            } else {
                new ConfirmDialog() {
                    @Override
                    public void onCancel() {
                        handler.cancel();
                    }

                    @Override
                    public void onConfirm() {
                        handler.proceed();
                        sslAccepted = true;
                    }
                }.show(mContext, R.string.tip_txt, R.string.ssl_message, true);
            }
        }

        /**
         * Compares the lowercased host, so letter case does not matter; the host must end with the
         * suffix including its leading dot, so a host equal to the suffix without that dot does
         * not match.
         */
        private boolean isPortalHost(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String host = Uri.parse(url).getHost();
            return host != null && host.toLowerCase(Locale.ROOT).endsWith(".portal.example");
        }

        /**
         * Shows an indefinite snackbar with a refresh action that reloads the top layer, and shows
         * browserFab for 10 seconds, after which both are hidden. errorCode is only logged.
         */
        public void showErrorSnackbar(WebView view, int errorCode, String failingUrl) {
            if (getActivity() == null || !isAdded()) return;

            Logger.debug("onReceivedError---errorCode3=" + errorCode);
            final Snackbar snackbar = Snackbar.make(mContentView, R.string.web_error_tip, Snackbar.LENGTH_INDEFINITE);
            TextView tv = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            if (tv != null) {
                tv.setMaxLines(3);
            }
            snackbar.setAction(R.string.btn_refresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browserFab.setVisibility(View.GONE);
                    loadPage();
                }
            }).show();

            if (browserFab != null) {
                // 有捕捉到错误时，显示浏览器图标，并延时隐藏
                browserFab.setVisibility(View.VISIBLE);
                // After 10000 ms the button is hidden and a snackbar still showing is dismissed,
                // unless the fragment has been detached.
                browserFab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;

                        browserFab.setVisibility(View.GONE);
                        if (snackbar != null && snackbar.isShown()) {
                            snackbar.dismiss();
                        }
                    }
                }, 10000); // 10s
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("shouldOverrideUrlLoading---" + url);
            if (!isAdded()) return false;

            return shouldOverrideUrl(view, url, super.shouldOverrideUrlLoading(view, url));
        }
    }


}
