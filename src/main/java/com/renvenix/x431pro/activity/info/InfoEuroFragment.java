/*
 * Shows repair information as a web page in a WebView. It first asks haynesManager in the
 * background for a URL tied to the device, and falls back to haynesManager.getHaynesUrl() when no
 * serial number is known or any step fails. onActivityCreated creates the manager, then initViews
 * sets up the title menus and the WebView, reads the vehicle arguments, resolves the serial number
 * and issues request code 1000. doInBackground maps each request code to a haynesManager call, and
 * onSuccess chains the results, moving from lookup to registration and back to lookup. The host
 * activity is linked in onAttach and released in onDestroyView, which also clears the WebView's
 * cache, history and cookies before destroying it.
 */
package com.renvenix.x431pro.activity.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.getbase.floatingactionbutton.FloatingActionButton;

import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.home.HomeMenuController;
import common.base.app.activity.repair.logic.ActivateTimeHelper;
import common.base.app.activity.repair.logic.HaynesManager;
import common.base.app.activity.repair.logic.HaynesResult;
import common.base.app.activity.diagnose.callback.ActivityCallbackHost;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.util.NetworkUtils;
import app.modules.main.common.DeviceConfig;
import lib.core.app.listener.ActivityInitListener;
import app.core.diagnose.service.base.BaseResponse;
import app.util.AppUtils;
import app.util.StringUtils;
import core.app.base.util.PrintUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 欧洲维修资料 Fragment
 */
public class InfoEuroFragment extends BaseFragment implements ActivityCallback, View.OnClickListener {

    /**
     * Looked up from the activity in initViews, then destroyed and set to null in onDestroyView.
     */
    public WebView webView;
    public InfoWebViewClient webViewClient;
    public WebSettings webSettings;
    // 页面加载时需要传入的车辆信息
    public String userId, productCode, vin, serialNumber;
    /**
     * The last URL passed to loadUrl, which the floating button opens in a browser. Links followed
     * inside the WebView do not change it.
     */
    public String currentUrl;
    public FloatingActionButton browserButton;

    /**
     * Limits the loading dialog from onPageStarted to the first three page starts. With loadCount
     * at 3, a fourth navigation shows no dialog.
     */
    public int loadCount;

    /**
     * Created in onActivityCreated before initViews, because initViews may already call
     * getDefaultSerial, getHaynesUrl or saveSerial.
     */
    public HaynesManager haynesManager;
    public ActivityCallbackHost.ReadyListener fragmentListener;
    public ActivityCallbackHost repairCallback = null;

    /**
     * Grows with every URL given to loadUrl or followed through shouldOverrideUrlLoading, and
     * keeps duplicates.
     */
    public List<String> urlHistory = new ArrayList<String>();

    /**
     * A RepairInfoActivity host sets repairCallback. Any other host is cast to ActivityCallbackHost.ReadyListener. A
     * host implementing neither leaves both fields null, which the later null checks rely on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof RepairInfoActivity)
                repairCallback = (ActivityCallbackHost) activity;
            else
                fragmentListener = (ActivityCallbackHost.ReadyListener) activity;
        } catch (ClassCastException e) {
        }
    }

    public ActivityCallbackHost getRepairCallback() {
        return repairCallback;
    }

    /**
     * Both callers check getRepairCallback() for null first, because this method dereferences it
     * directly.
     */
    public void registerCallback() {
        getRepairCallback().onResult(this);
    }

    public void unregisterCallback() {
        getRepairCallback().onComplete();
    }

    /**
     * Keeps navigation inside the WebView, except for PDF links, and drives the progress dialog.
     */
    public class InfoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A case-sensitive suffix test: "a.pdf" opens P_DFScanActivity with the URL as the
            // "url" extra, while "a.PDF" or "a.pdf?x=1" loads in the WebView.
            if (url.endsWith(".pdf")) {
                Intent intent = new Intent(InfoEuroFragment.this.mContext, P_DFScanActivity.class);
                intent.putExtra("url", url);
                InfoEuroFragment.this.mContext.startActivity(intent);
            } else {
                view.loadUrl(url);
                urlHistory.add(url);
            }
            // Returning true stops the WebView from navigating on its own; the loadUrl call above
            // does the load so the URL can be recorded first.
            return true;
        }

        public void reportError(int errorCode, String description) {
            if (InfoEuroFragment.this.getActivity() != null && !InfoEuroFragment.this.isAdded()) {
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Error callbacks can arrive after the fragment is detached, and they are dropped
            // then.
            if (!InfoEuroFragment.this.isAdded()) {
                return;
            }
            reportError(errorCode, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!InfoEuroFragment.this.isAdded()) {
                return;
            }
            reportError(error.getErrorCode(), request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog opened by initViews or onPageStarted.
            DialogUtils.dismissProgressDialog(mContext);
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadCount < 3) {
                DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.string_loading));
                loadCount++;
            }
        }

    }

    /**
     * 后台执行网络请求
     */
    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // Codes 1000 and 1011 make the same lookup. onSuccess tells them apart so that only 1000
        // can lead to registration (1111). Unknown codes go to the base class.
        switch (requestCode) {
            case 1000:
            case 1011:
                return haynesManager.requestInfoUrl(serialNumber, productCode, vin);
            case 2210082:
                return haynesManager.requestTrial(userId, serialNumber);
            case 1111:
                return haynesManager.registerUser(serialNumber);
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        haynesManager = new HaynesManager(mContext);
        // Needs mContentView and the activity's views in place, so it runs here rather than in
        // onCreateFragmentView.
        initViews();

        //检查所属Activity 是否实现数据回调接口
        if (getRepairCallback() != null) {
            registerCallback();
        }

        //通知响应的Activity 触发初始化操作与流程逻辑
        if (fragmentListener != null) {
            fragmentListener.onActivityReady(this);
        }
    }

    /**
     * 初始化界面控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        browserButton = (FloatingActionButton) mContentView.findViewById(R.id.float_browser);
        browserButton.setOnClickListener(this);
        // Title precedence: tech-data build first, then trial user (which also adds the trial
        // bottom menu), otherwise the default title.
        if(GDApplication.isTechDataVersion()){
            setTitle(R.string.tech_data);
        }
        else if (HaynesManager.isTrialUser()) {
            setTitle(R.string.x431_fix);
            resetBottomRightMenu(R.string.cy_trial);
        }else{
            setTitle(R.string.data_euro);
        }
        // These drawable ids are also the buttons' R.id.view_tag_menu tags, which the click
        // handler below switches on.
        resetTitleRightMenu(com.launch.core.R.drawable.select_right_top_btn_mall,
        R.drawable.select_right_top_btn_print,
        R.drawable.select_right_top_btn_exit_diag);
        // The print button shows only when PrintUtils allows printing, and the mall button only
        // for trial users.
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).setRightButtonVisibleByTag(PrintUtils.canPrint(this.mContext),R.drawable.select_right_top_btn_print);
            ((BaseActivity)getActivity()).setRightButtonVisibleByTag(HaynesManager.isTrialUser(),com.launch.core.R.drawable.select_right_top_btn_mall);
        }
        // Hiding the mall button here runs after the trial check, so it wins.
        if(AppUtils.isMallHidden(mContext)){
            ((BaseActivity)getActivity()).setRightButtonVisibleByTag(false,com.launch.core.R.drawable.select_right_top_btn_mall);
        }
        setRightTitleClickInterface(new ActivityInitListener() {
            @Override
            public void onMenuItemClick(int id, View v) {
                if (v != null) {
                    Object sign = v.getTag(R.id.view_tag_menu);
                    if(sign instanceof Integer){
                                try {
                                    switch ((Integer)sign) {
                                        case com.launch.core.R.drawable.select_right_top_btn_mall:
                                            new HomeMenuController((BaseActivity) getActivity()).openProductShop(InfoEuroFragment.this.serialNumber);
                                            break;
                                        case R.drawable.select_right_top_btn_print:
                                            // A second print tap within 2000 ms is ignored.
                                            if (StringUtils.isFastClick(2000, R.drawable.select_right_top_btn_print)) {
                                                return;
                                            }
                                            // Prints whatever page the WebView currently shows.
                                            PrintUtils.print(getActivity(), InfoEuroFragment.this.webView);
                                            break;
                                        case R.drawable.select_right_top_btn_exit_diag:
                                            BaseDialog quitDialog = new ConfirmDialog3(InfoEuroFragment.this.mContext, getString(R.string.quit_tip));
                                            quitDialog.setNegativeButton(R.string.common_cancel, true, null);
                                            quitDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    InfoEuroFragment.this.getActivity().finish();
                                                }
                                            });
                                            if (DiagnoseConstants.isStudyDiag) {
                                                quitDialog.setTitleBarStyle(0);
                                            }
                                            quitDialog.show();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                    }
                }
            }
        });
        webViewClient = new InfoWebViewClient();
        // Found through the activity, not mContentView.
        webView = (WebView) getActivity().findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true); // 支持JavaScript;
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String message = mContext.getString(R.string.string_loading);
        // Stays up until onPageFinished or onFailure dismisses it.
        DialogUtils.showProgressDialog(mContext, message);
        // 读取传入的车辆参数
        Bundle paramsBundle = getArguments();
        // Arguments are read only when a "vin" key is present. "code" and "sn" are taken together
        // with it.
        if (paramsBundle != null && paramsBundle.containsKey("vin")) {
            productCode = paramsBundle.getString("code");
            vin = paramsBundle.getString("vin");
            // An sn argument does not replace a serial number the field already holds.
            if(TextUtils.isEmpty(serialNumber)) {
                serialNumber = paramsBundle.getString("sn");
            }
        }
        /* 如果Activity中接受的参数仍未空，则检查全局是否有SN存储 */
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = AppUtils.getSerialNumber(mContext);
        }
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = haynesManager.getDefaultSerial();
        }
        // With no serial number there is nothing to look up, so the fallback page loads with an
        // empty serial.
        if (StringUtils.isEmpty(serialNumber)) {
            loadUrl(haynesManager.getHaynesUrl(), "");
        } else {
            // 加载H5
            request(1000);
        }
    }

    /**
     * sn is saved through haynesManager.saveSerial. Fallback loads pass "", a successful lookup
     * passes serialNumber.
     */
    public void loadUrl(String url, String sn) {
        Logger.error("msp", "url: " + url + "  sn:" + sn);
        this.currentUrl = url;
        // The browser button becomes visible only here, and only for trial users.
        if (HaynesManager.isTrialUser())
            browserButton.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // 添加访问历史
        urlHistory.add(url);
        // 保存当前登录SN
        haynesManager.saveSerial(sn);
        webView.setVisibility(View.VISIBLE);
        // Swaps the R.id.textview view for the WebView once a URL is loaded.
        this.mContentView.findViewById(R.id.textview).setVisibility(View.GONE);
    }

    @Override
    public void rightBottomClickEvent(int id, View v) {
        if (v != null) {
            Object sign = v.getTag(R.id.view_tag_menu);
            if(sign instanceof Integer){
                try{
                    // Taps are debounced per tag, 2000 ms apart.
                    if(StringUtils.isFastClick(2000L,(Integer)sign)){
                        return;
                    }
                    switch ((Integer)sign) {
                        case R.string.cy_trial:
                            showTrialDialog();
                            break;
                        default:
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    public final void showTrialDialog() {
        BaseDialog dia = new ConfirmDialog3(mContext, R.string.common_title_tips, R.string.haynes_data_trail, false);
        dia.setPositiveButton(com.renvenix.location.R.string.confirm, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dia.show();
    }

    @Override
    public void onSuccess(int reqId, Object result) {
        // Results that arrive after the fragment is detached are discarded.
        if (!isAdded())
            return;
        switch (reqId) {
            case 1111:
                if (result != null) {
                    Logger.error("msp", "REQ_HAYNES_REGIST_USER result: " + result.toString());
                    // The registration result is unboxed as an int, and 0 retries the lookup as
                    // 1011. A null or non-zero result falls through to the fallback page.
                    if ((int) result == 0) {
                        request(1011);
                        return;
                    }
                }
                loadUrl(haynesManager.getHaynesUrl(), "");
                break;
            case 1011:
            case 1000:
                if (result != null) {
                    HaynesResult urlResult = (HaynesResult) result;
                    if (urlResult.isSuccess()) {
                        loadUrl(urlResult.getUrl(), serialNumber);
                        // Hides the bottom menu, which holds the trial entry, once a real URL is
                        // shown.
                        this.setBottomMenuVisibility(false);
                        return;
                    } else if (1000 == reqId && HaynesManager.isTrialEligible(mContext) && urlResult.getMsg() != null && urlResult.getMsg().contains("1 - User not found")) {
                        request(1111);
                        return;
                    }
                }
                loadUrl(haynesManager.getHaynesUrl(), "");
                break;
            case 2210082:
                // The trial request loads no page, so the dialog is closed here rather than in
                // onPageFinished.
                DialogUtils.dismissProgressDialog(mContext);
                if (result != null) {
                    BaseResponse temp = (BaseResponse) result;
                    if (temp.isSuccess()) {
                        ToastUtils.showToast(mContext, R.string.trail_success);
                        setBottomMenuVisibility(false);
                    } else {
                        ToastUtils.showToast(mContext, R.string.trail_failure);
                    }
                } else {
                    DialogUtils.dismissProgressDialog(mContext);
                    loadUrl(haynesManager.getHaynesUrl(), "");
                }
                break;
        }
    }

    public void onExtraAction() {
    }

    @Override
    public void onFailure(int reqId, int errCode, Object result) {
        if (!isAdded())
            return;
        DialogUtils.dismissProgressDialog(mContext);
        super.onFailure(reqId, errCode, result);
        loadUrl(haynesManager.getHaynesUrl(), "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        webView.copyBackForwardList();
        // Back steps through WebView history only on the first key event, so a held key (repeat
        // count above 0) is passed on.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.float_browser) {
            if (!TextUtils.isEmpty(currentUrl))
                DeviceConfig.openBrowser(mContext, Uri.parse(currentUrl));
            else
                ToastUtils.showToast(mContext, getString(R.string.not_empty, "URL"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same null check as in onActivityCreated guards the host callback.
        if (getRepairCallback() != null)
            unregisterCallback();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            // Before Lollipop, cookies are cleared through CookieSyncManager and the old removal
            // calls. Later versions use the callback variants with no callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this.mContext);
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
            } else {
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().removeAllCookies(null);
            }
            // Loads a blank page and stops loading before the clients are detached and the view is
            // removed.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ((RelativeLayout) webView.getParent()).removeView(webView);
            // Destroyed only after removal from its parent. Setting the field to null lets later
            // checks see that no WebView remains.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
