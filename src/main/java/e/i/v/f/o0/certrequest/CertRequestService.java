/*
 * Requests hard and soft device certificates synchronously. Each method first resolves the
 * endpoint: a configured action URL, else a built-in default, with useTestServer overriding both.
 * It then posts form parameters through httpManager and parses the JSON reply into its response
 * type. Network failures surface as ServiceException. An empty body yields null.
 */
package e.i.v.f.o0.certrequest;

import android.content.Context;
import android.text.TextUtils;

import app.core.common.data.json.JsonParser;
import app.core.common.network.http.RequestParams;
import app.core.common.net.exception.ServiceException;
import app.base.main.network.http.BaseService;
import e.i.v.f.o0.certmodel.HardCertificateResponse;
import e.i.v.f.o0.certmodel.SoftCertificateResponse;

/** 服务器接口操作的实现类 */
public class CertRequestService extends BaseService {
	/**
	 * This flag is checked after the configured and default URLs are resolved, so when it is true
	 * it overrides both.
	 */
	public boolean useTestServer = false;

	public CertRequestService(Context context) {
		super(context);
	}

	/** 硬证申请 */
	public HardCertificateResponse requestHardCertificate(String sn,
			String content, String p_key, int reqType) throws ServiceException {
		String hard_certificate_action = getActionUrl("hard_certificate_action");
		// This falls back to the built-in address only when the configured action URL is empty or
		// null.
		hard_certificate_action = TextUtils.isEmpty(hard_certificate_action) ? "https://service.example/v2/device/auth/pcert/issued"
				: hard_certificate_action;
		hard_certificate_action = useTestServer ? "http://test.service.example/v2/device/auth/pcert/issued"
				: hard_certificate_action;
		RequestParams params = new RequestParams();
		// 序列号
		params.put("sn", sn);
		// 内容
		params.put("content", content);
		// 请求类型
		params.put("reqType", String.valueOf(reqType));
		// This is a blocking post, so calls must be made off the main thread.
		String response = httpManager.post(
				hard_certificate_action, params);
		HardCertificateResponse hardCertificateResponse = null;
		// A null or empty body returns null instead of throwing, so callers must null-check before
		// reading the response.
		if (!TextUtils.isEmpty(response)) {
			hardCertificateResponse = JsonParser
					.getInstance().fromJson(response, HardCertificateResponse.class);
		}
		return hardCertificateResponse;
	}

	/** 软证申请 */
	public SoftCertificateResponse requestSoftCertificate(String sn,
			String content, String cert_id, String sign, String p_key,
			int reqType) throws ServiceException {
		String softwquredere_certificatec_action = getActionUrl("softwore_certificate_action");
		softwquredere_certificatec_action = TextUtils
				.isEmpty(softwquredere_certificatec_action) ? "https://service.example/v2/device/auth/pscert/issued"
				: softwquredere_certificatec_action;
		// As for the hard certificate, the test flag is applied last and wins over any configured
		// URL.
		softwquredere_certificatec_action = useTestServer ? "http://test.service.example/v2/device/auth/pscert/issued"
				: softwquredere_certificatec_action;

		RequestParams params = new RequestParams();
		// 序列号
		params.put("sn", sn);
		// 内容
		params.put("content", content);
		// 证书Id
		params.put("certId", cert_id);
		// 签名
		params.put("sign", sign);
		// Key
		params.put("key", p_key);
		// 请求类型
		params.put("reqType", String.valueOf(reqType));

		String response = httpManager.post(
				softwquredere_certificatec_action, params);

		SoftCertificateResponse softCertificateResponse = null;
		// A null or empty body returns null here as well.
		if (!TextUtils.isEmpty(response)) {
			softCertificateResponse = JsonParser
					.getInstance().fromJson(response, SoftCertificateResponse.class);
		}
		return softCertificateResponse;
	}
}
