/*
 * Subclass of PayQrCodeActivity that fixes the pay type at 0 and starts itself through the
 * parent's startPayActivity helper.
 */
package com.renvenix.x431pro.activity.pay;

import android.app.Activity;

import e.i.v.a.pay.PayQrCodeActivity;

/**
 * 微信支付
 * */
public class WechatpayActivity extends PayQrCodeActivity {

	@Override
	public int getPayType() {
		return 0;
	}

	public static void launch(Activity activity, int payType, String content, String price,
							  String requestCode) {
		startPayActivity(activity, payType, content, price, requestCode, WechatpayActivity.class);
	}
}
