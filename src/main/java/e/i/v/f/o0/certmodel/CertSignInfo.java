package e.i.v.f.o0.certmodel;

import app.diag.client.cloud.base.BaseModel;

/** 硬证申请响应中的data */
public class CertSignInfo extends BaseModel {
	/**
	 * Held as HardCertificateResponse.data. The accessors store and return values unchecked, so
	 * any field may be null.
	 */
	private String cip1;
	private String cip2;
	/** 签名 */
	private String sign;

	/**
	 * @return the cip1
	 */
	public String getCip1() {
		return cip1;
	}

	/**
	 * @param cip1
	 *            the cip1 to set
	 */
	public void setCip1(String cip1) {
		this.cip1 = cip1;
	}

	/**
	 * @return the cip2
	 */
	public String getCip2() {
		return cip2;
	}

	/**
	 * @param cip2
	 *            the cip2 to set
	 */
	public void setCip2(String cip2) {
		this.cip2 = cip2;
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * @param sign
	 *            the sign to set
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

}
