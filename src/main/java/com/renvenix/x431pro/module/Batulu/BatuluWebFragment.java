/*
 * Web page fragment that turns the floating button into an exit control and exposes two methods to
 * page scripts. One opens an order confirmation dialog and relays the buyer data to a page
 * function. The other closes the host, which only takes effect when the host is a BatuluActivity.
 */
package com.renvenix.x431pro.module.Batulu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.tencent.smtt.sdk.ValueCallback;

import lib.core.app.feature.order.OrderConfirmDialog;
import app.main.pro.feature.carshop.CarShopHelper;

import org.json.JSONObject;

public class BatuluWebFragment extends NormalWebFragment{
    public BatuluWebFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base fragment's floating button is reused here as the exit control.
        getFab().setVisibility(View.VISIBLE);
        getFab().setBackgroundResource(R.drawable.exit_black);
        getFab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitClicked(BatuluWebFragment.this);
            }
        });
    }
    @JavascriptInterface
    public void getBuyerInfo(){
        CarShopHelper.log("getBuyerInfo()");
        final Activity mActivity = this.getActivity();
        CarShopHelper.showOrderConfirm(mActivity, new OrderConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(JSONObject object, final OrderConfirmDialog.ConfirmListener.ResultCallback listener) {
                CarShopHelper.log("onConfirm---"+object.toString());
                // Sends the confirmed JSON to the page and reads its reply. A state of 0 reports
                // success, any other state fails with the reply's msg, and a reply that is not
                // such JSON fails with the exception message.
                invokeJsFunction("confirmYuanZhengExtraOrderInfo", object.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            JSONObject wapersult = new JSONObject(value);
                            if (wapersult.getInt("state") == 0) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure(wapersult.getString("msg"));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            String msg = exception.getMessage();
                            listener.onFailure(msg);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void showHomePage(){
        CarShopHelper.log("showHomePage()");
        exitActivity();
    }

    /**
     * Static entry used by the exit button; it does the same as calling exitActivity directly.
     */
    public static void onExitClicked(BatuluWebFragment webFragment) {
        webFragment.exitActivity();
    }

    public final void exitActivity() {
        Activity activity = this.getActivity();
        // Any other host, or a detached fragment with no activity, leaves the page open.
        if (activity instanceof BatuluActivity) {
            ((BatuluActivity) activity).closePage();
        }
    }
}
