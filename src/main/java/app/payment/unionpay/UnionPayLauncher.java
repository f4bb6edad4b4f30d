/*
 * Launches a UnionPay payment for an order number, passing mode "01" when ServerConfig.serverUrl
 * is one of two fixed addresses and "00" for any other address.
 */
package app.payment.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import app.net.config.ServerConfig;

/**
 * 银联启动
 *
 */
public class UnionPayLauncher {

	/**
	 * 启动银联支付
	 *
	 * @param activity
	 * @param orderNo, TN号
	 */
	public void startPay(Activity activity, String orderNo) {
		final String Mode;
		if (ServerConfig.serverUrl.equals("http://test.server.example:8008/dev")
				|| ServerConfig.serverUrl.equals("http://203.0.113.12:8081/dev")) {
			Mode = "01";
		} else {
			Mode = "00";
		}
		// Static setter: affects every later HttpsURLConnection in the process, not only this
		// payment.
		HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		UPPayAssistEx.startPay(activity, null, null, orderNo, Mode);
	}
}
