/*
 * Shows a web page inside an activity. onCreate reads the URL, an optional POST body, a script
 * bridge name, an image folder and a title from the intent extras, then initWebView sets up the
 * view and loads the page. The page-load callbacks post what codes 0, 1 and 2 to messageHandler,
 * which shows, hides and updates the progress bar. When the page asks for a file, the chrome
 * client stores the pending callback and offers camera or file picking. The result comes back
 * through handleActivityResult, and deliverUploadResult answers the stored callback and then
 * clears it.
 */
package com.renvenix.x431pro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.renvenix.x431.MAX3.R;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.util.StringUtils;
import core.app.main.module.diagnose.report.form.RegisterParams;
import app.util.NetworkUtils;
import lib.core.app.listener.ActivityInitListener;
import e.diag.app.task.request.ActivateTaskListener;
import app.util.PhotoPicker;
import app.diagnose.session.DiagnoseEvents;
import app.ui.dialog.ConfirmDialog3;
import app.core.common.util.Logger;

import java.io.File;

public class WebTXActivity extends BaseActivity {
    private static final String TAG = "jdoe";
    public WebView webView;
    /**
     * Replaced in onCreate by the "web_url" extra whenever extras exist; Bundle.getString returns
     * null if that key is absent.
     */
    public String url = "";
    /**
     * When non-empty, initWebView sends the page as a POST with these bytes in the platform
     * default charset instead of a GET.
     */
    public String postParams = "";
    /**
     * Name under which JsBridge is exposed to page scripts; null or empty means no bridge is
     * registered.
     */
    public String jsInterfaceName = "";
    /**
     * Folder for camera photos; if it is empty when showImageSourceDialog runs, a default under
     * external storage is filled in.
     */
    public String imageSaveDir;
    public WebSettings webSettings;
    public AppWebViewClient webViewClient;
    public ProgressBar progressBar = null;
    /**
     * Pending chooser callbacks: this one comes from openFileChooser, the array form from
     * onShowFileChooser; deliverUploadResult answers whichever is set and then nulls both.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    public int titleResId = 0;
    public Context context;
    /** 拍照文件路径 */
    public String photoPath;
    public PhotoPicker mediaPicker;
    public String pageTitle;
    public ConfirmDialog3 loadingDialog;
    /**
     * Copied from DiagnoseEvents in onCreate and checked on every SSL error.
     */
    public boolean allowSslErrors = false;

    /**
     * Sends one result to the page's pending chooser. A null result is replaced by a Uri parsed
     * from an empty string before it is sent. The finally block clears both callbacks even if
     * onReceiveValue throws, so the next chooser request starts with none pending.
     */
    public final void deliverUploadResult(Uri uri) {
        try {
            if (uri == null) {
                uri = Uri.parse("");
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{uri});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            uploadMessage = null;
            uploadMessageArray = null;
        }
    }

    /**
     * 用系统浏览器打开
     *
     */
    public final void openInBrowser(String url) {
        // Hands the URL to another app through ACTION_VIEW with the BROWSABLE category;
        // startActivity throws if no app can handle it. The download listener below is its caller.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        /* 指定intent的类别 */
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        /* 设置URL地址 */
        intent.setData(Uri.parse(url));

        startActivity(intent);
    }



    /**
     * 初始化WebView设置
     */

    public final void initWebView() {
        // Must run after setContentView, which supplies the two views looked up here. It must also
        // run after url, postParams and jsInterfaceName are set, because the page load at the end
        // uses them; onCreate keeps this order.
        webViewClient = new AppWebViewClient();
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        // A maximum of 100 matches the 0 to 100 progress values that onProgressChanged forwards.
        progressBar.setMax(100);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new AppWebChromeClient());
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //设置H5的 视频和音频操作时是否需要用户手势动作触发
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setGeolocationEnabled(true);
        // 1024 * 1024 * 20 = 20,971,520 bytes for the app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(-1);
        webSettings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // Downloads are not handled in the view; each download URL is passed to openInBrowser.
        webView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                openInBrowser(url);
            }
        });

        // Comes after setTextZoom(100) above, so on compact screens the 60 percent zoom is the one
        // that takes effect.
        if (NetworkUtils.isCompactScreen()) {
            webView.getSettings().setTextZoom(60);
        }
        // Registered before the load below so that scripts on the first page can already see the
        // bridge.
        if (!TextUtils.isEmpty(jsInterfaceName)) {
            webView.addJavascriptInterface(new JsBridge(),
                    jsInterfaceName);
        }

        // A null or empty POST body means a plain GET of url.
        if (TextUtils.isEmpty(postParams)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postParams.getBytes());
        }
    }

    /**
     * Called by handleLoadError for failed non-image loads; it does nothing here, and being public
     * and non-final it can be overridden.
     */
    public void onLoadError() {
    }

    public class AppWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // The progress value is boxed as the message object under what code 2; handleMessage
            // unboxes it into the progress bar.
            Message msg = messageHandler.obtainMessage(2, i);
            msg.sendToTarget();
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }


        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissionsCallback callback) {
            // Grants location to every origin that asks, with retain set to false, so the grant is
            // not kept for later requests.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
            // Single-file chooser path: the callback is stored before the source dialog opens so
            // that the later result can reach it.
            super.openFileChooser(valueCallback, s, s1);
            uploadMessage = valueCallback;
            showImageSourceDialog();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the view that the app will answer through valueCallback, either
            // from the picker result or with null on cancel.
            uploadMessageArray = valueCallback;
            showImageSourceDialog();
            return true;
        }

    }

    public class AppWebViewClient extends WebViewClient {
        /**
         * Extensions that mark a URL as an image. The match is on the end of the lowercased URL,
         * so "…/PIC.JPG" matches ".jpg", but "…/a.png?x=1" does not match.
         */
        public String[] imgageVideos = new String[]{".jpg",".jpeg",".png",".svg"
                ,".gif",".bmp",".ico"};

        public final boolean isImageUrl(String url) {
            for (String ext : imgageVideos) {
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.endsWith(ext)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Reports a failure only for these three error codes and only when the URL is not an
         * image. It returns at once while the activity is finishing, so a closing screen never
         * runs onLoadError.
         */
        public void handleLoadError(int errorCode, String url) {
            if (isFinishing()) {
                return;
            }
            // 非图片资源加载失败时回调
            if (errorCode == -2 ||
                    errorCode == -8 ||
                    errorCode == -1) {
                if (!isImageUrl(url)) {
                    onLoadError();
                }
            }
        }

        public void onLoadResource(WebView wv, String url) {
            super.onLoadResource(wv, url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // What code 1 hides the progress bar once the page has finished.
            Message msg = messageHandler.obtainMessage(1);
            msg.sendToTarget();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // What code 0 shows the progress bar when a page starts loading.
            Message msg = messageHandler.obtainMessage(0);
            msg.sendToTarget();
        }

        public void onReceivedError(WebView view, int errorCode, String msg, String url) {
            super.onReceivedError(view, errorCode, msg, url);
            // Both onReceivedError forms lead into handleLoadError; the newer form takes its URL
            // from the request.
            handleLoadError(errorCode, url);
        }

        public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
            handleLoadError(webResourceError.getErrorCode(), webResourceRequest.getUrl().toString());
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // With allowSslErrors true the load continues despite the certificate error; otherwise
            // the base class decides what happens.
            Logger.error(TAG, "web:onReceivedSslError:");
            if (allowSslErrors) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this view load every link the page navigates to, instead of
            // handing links to another app.
            return false;
        }

    }

    /**
     * Created along with the activity, so it runs on the main thread; client callbacks post here
     * so that only this thread touches the progress bar. Messages that arrive after finish() are
     * dropped.
     */
    public final Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                case 0:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setProgress(((Integer) message.obj).intValue());
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    };

    /**
     * Exposed to page scripts only when jsInterfaceName is set; its single method just logs the
     * value it receives.
     */
    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void setResult(int out) {
            Logger.info(TAG, "------JSService  setResult int------:" + out);
        }
    }

    public final void showImageSourceDialog() {
        // Fills in a default folder, then creates it if needed so that the camera has a place to
        // write.
        if (TextUtils.isEmpty(imageSaveDir))
            imageSaveDir = Environment.getExternalStorageDirectory() + File.separator + "acme" + File.separator
                    + "web_image_crash";
        File folder = new File(imageSaveDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        final String[] items;
        // Item position 0 is the camera and position 1 is file picking, matching the switch in
        // onClick.
        items = new String[]{getString(R.string.online_service_option_take_a_picture), getString(R.string.online_service_option_choose_file)};
        AlertDialog.Builder b = new AlertDialog.Builder(WebTXActivity.this);
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        // The name is a millisecond timestamp, for example
                        // "<dir>/1234567890123.jpg", so each shot gets a new file.
                        photoPath = imageSaveDir + File.separator + System.currentTimeMillis() + ".jpg";
                        mediaPicker.takePhoto(photoPath);
                        break;
                    case 1:
                        mediaPicker.pickImage();
                        break;
                }
            }
        });
        // Cancelling the dialog sends null, so the page's chooser is not left waiting for an
        // answer.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deliverUploadResult(null);

            }
        });
        b.show();
    }

    /**
     * 处理拍照得到的图片，完成后把结果回传给网页
     *
     */
    public final void uploadImage(int resultCode, String photoPath){
        // The page only gets the photo after the upload. On success it receives the file Uri if
        // the camera returned RESULT_OK, and null otherwise. If the upload fails, it receives
        // null.
        new RegisterParams(context).upload(photoPath, new ActivateTaskListener() {
            @Override
            public void onFailure(int errorCode) {
                deliverUploadResult(null);
            }

            @Override
            public void onSuccess(Bundle data) {
                Uri uri = Uri.fromFile(new File(photoPath));
                deliverUploadResult(resultCode != RESULT_OK ? null : uri);
            }
        });
    }

    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the camera shot saved at photoPath. Code 2 carries the chosen item in data,
        // which is resolved to a file path. Any other code leaves the pending callback untouched.
        switch (requestCode) {
            case 1:
                try {
                    uploadImage(resultCode, photoPath);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Uri uri = null;
                    // With no data, uri stays null and the page receives null.
                    if (data != null) {
                        String mediaPath = mediaPicker.getPath(this, data.getData());
                        uri = Uri.fromFile(new File(mediaPath));
                    }
                    deliverUploadResult(resultCode != RESULT_OK ? null : uri);
                }catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while resolving the chosen file still answers the page, with
                    // null, so the chooser does not hang.
                    deliverUploadResult(null);
                }
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the dialogs, the upload and the picker created later in this method.
        context = this;
        setContentView(R.layout.layout_denso_xwalk_activity);
        allowSslErrors = DiagnoseEvents.allowSslErrors;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Without extras, url and the other fields keep their defaults.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("web_url");
            postParams = bundle.getString("urlPostParameter");
            jsInterfaceName = bundle.getString("javascriptInterface");
            imageSaveDir = bundle.getString("web_image_file_path");
            titleResId = bundle.getInt("titleResID");
            pageTitle = bundle.getString("title");
            Logger.info(TAG, "WebTXActivity_URL:" + url + " urlPostParameter:" + postParams);
        }

        // Runs after the extras are read, because it loads url.
        initWebView();
        // A title resource id, when non-zero, takes precedence over the title string.
        if (titleResId != 0) {
            setTitle(titleResId);
        } else if (!TextUtils.isEmpty(pageTitle)) {
            setTitleString(pageTitle);
        }
        setRightButtons(R.drawable.select_right_top_btn_exit_diag);
        setMenuClickListener(new ActivityInitListener() {
            @Override
            public void onMenuItemClick(int position, View root) {
                confirmQuit();
            }
        });
        // The picker is created once and reused for every chooser request.
        if (mediaPicker == null) {
            mediaPicker = new PhotoPicker(context, this);
        }
    }

    /**
     * 退出确认
     */
    public final void confirmQuit() {
        // The activity finishes only when the user confirms; cancelling leaves the page open.
        showConfirmDialog(R.string.quit_tip, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Dismisses any earlier dialog first, so at most one is held in loadingDialog. Each button
     * dismisses the dialog before running its callback, and a null callback is allowed.
     */
    public void showConfirmDialog(int resId, final ConfirmCallback callback) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ConfirmDialog3(context,
                context.getString(R.string.dialog_title_default),
                context.getString(resId),
                true);
        loadingDialog.setPositiveButton(R.string.yes, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        loadingDialog.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                &&
                event.getAction() == KeyEvent.ACTION_DOWN) {

            // Back presses that StringUtils.isFastClick reports as too quick are consumed and do
            // nothing.
            if (StringUtils.isFastClick(500,TAG_SHOW_HINT)) {
                return true;
            }
            // Web history is stepped back first; the quit prompt appears only when there is no
            // page to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                confirmQuit();
            }
            // The back key is always consumed here, so the base class never finishes the activity
            // on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key passed to isFastClick for the back-key check.
     */
    private static final int TAG_SHOW_HINT = 0x2341;
}
