package e.i.v.f.o0.certmodel;

import android.text.TextUtils;
import android.util.Log;

import com.renvenix.diagnosemodule.bean.DeviceCertBean;
import com.google.gson.Gson;

import app.core.diagnose.security.CertCodec;

import java.io.Serializable;
import java.util.Locale;

/** 设备证书实体类 */
public class DeviceCertData implements Serializable {
	/** 证书版本 */
	public static final String CERT_APP_VERSION = "1.0";
	/** 设备证书加密串 */
	private String cert;
	private String ceppk;
	private String cepsk;
	/** 证书版本 */
	private String certAppVersion = CERT_APP_VERSION;
	private long saveTime;
	private String phone;
	private String email;
	private String lanCode;
	private String areaCode;

    /**
     * Substring match, so serial "1234" also matches a stored sn of "A12345". Returns false when
     * the cert cannot be decoded or has no sn. A null serialNo throws NullPointerException.
     */
    public boolean containSerialNo(String serialNo) {
        DeviceCertBean deviceCertBean = getDeviceCertBean();
        if (deviceCertBean != null && deviceCertBean.getSn() != null) {
            return deviceCertBean.getSn().contains(serialNo);
        }
        return false;
    }

    /**
	 * @return the cert
	 */
	public String getCert() {
		return cert;
	}
	/**
	 * @param cert
	 *            the cert to set
	 */
	public void setCert(String cert) {
		this.cert = cert;
	}
	/**
	 * @return the ceppk
	 */
	public String getCeppk() {
		return ceppk;
	}
	/**
	 * @param ceppk
	 *            the ceppk to set
	 */
	public void setCeppk(String ceppk) {
		this.ceppk = ceppk;
	}
	/**
	 * @return the cepsk
	 */
	public String getCepsk() {
		return cepsk;
	}
	/**
	 * @param cepsk
	 *            the cepsk to set
	 */
	public void setCepsk(String cepsk) {
		this.cepsk = cepsk;
	}
	/**
	 * @return the certAppVersion
	 */
	public String getCertAppVersion() {
		return certAppVersion;
	}
	/**
	 * @param certAppVersion
	 *            the certAppVersion to set
	 */
	public void setCertAppVersion(String certAppVersion) {
		this.certAppVersion = certAppVersion;
	}
	/**
	 * @return the saveTime
	 */
	public long getSaveTime() {
		return saveTime;
	}
	/**
	 * @param saveTime
	 *            the saveTime to set
	 */
	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @param lanCode
	 *            the lanCode to set
	 */
	public void setLanCode(String lanCode) {
		this.lanCode = lanCode;
	}
	/**
	 * @return the lanCode
	 */
	public String getLanCode() {
		return this.lanCode;
	}
	/**
	 * @return the areaCode
	 */
	public String getAreaCode() {
		return areaCode;
	}
	/**
	 * @param areaCode
	 *            the areaCode to set
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * Decodes and parses the cert on every call; nothing is cached. Any decode or JSON failure is
	 * logged and returns null instead of throwing.
	 */
	public DeviceCertBean getDeviceCertBean() {
		DeviceCertBean deviceCertBean = null;
		try {
			String cer = CertCodec.decode(getCert());
			Gson gson = new Gson();
			deviceCertBean = gson
					.fromJson(cer, DeviceCertBean.class);
		} catch (Exception exception) {
			Log.e("DeviceCertData",
					Log.getStackTraceString(exception));
		}
		return deviceCertBean;
	}

	/**
	 * 获取语种环境
	 */
	public Locale getLocale(){
		// Side effect: a null lanCode is stored back as "" after the first call.
		if (TextUtils.isEmpty(lanCode)) {
			lanCode = "";
		}
		// A Locale is built only when areaCode is present. For example, "zh" with "CN" gives
		// zh_CN. A language without an area falls back to the device default.
		if(!TextUtils.isEmpty(areaCode)){
			return new Locale(lanCode, areaCode);
		}else{
			return Locale.getDefault();
		}
	}


	@Override
	public String toString() {
		return "DeviceCertData{" +
				"cert='" + cert + '\'' +
				", ceppk='" + ceppk + '\'' +
				", cepsk='" + cepsk + '\'' +
				", certAppVersion='" + certAppVersion + '\'' +
				", saveTime=" + saveTime +
				", phone='" + phone + '\'' +
				", email='" + email + '\'' +
				", lanCode='" + lanCode + '\'' +
				", areaCode='" + areaCode + '\'' +
				'}';
	}
}
