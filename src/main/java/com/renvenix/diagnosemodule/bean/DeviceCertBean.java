/*
 * Holds one device certificate as a Serializable bean that Gson fills from JSON, taking the public
 * key under either "cespk" or "CESPK". Most members are plain accessors. Three helpers derive
 * values from stored fields: sn becomes a list, areaCode becomes a Locale, and expireTime drives a
 * one-day-lenient expiry check. areaCode has no setter, so it arrives only through Gson's field
 * mapping.
 */
package com.renvenix.diagnosemodule.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 *  设备证书
 */
public class DeviceCertBean implements Serializable {
    //CESPK公钥
    @SerializedName(alternate = {"CESPK"}, value = "cespk")
    private String cespk;
    //算法标识符
    private String algorithmId;
    //证书ID
    private String certId;
    //证书签名
    private String certSign;
    //证书类型
    private String certType;
    //设备信息签名
    private String deviceInfoSign;
    //证书签发时间
    private long issueTime;
    /**
     * Expiry instant, which isExpired compares with System.currentTimeMillis(), so it is read as
     * epoch milliseconds.
     */
    private long expireTime;
    //证书签发者
    private String issuer;
    //证书有效期
    private String periodTime;
    //序列号
    private String sn;
    //证书版本
    private String version;
    //国家代码
    private String areaCode;
    /**
     * Contact fields with plain accessors; toString leaves them out.
     */
    private String email;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCespk() {
        return cespk;
    }

    public void setCespk(String cespk) {
        this.cespk = cespk;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getCertSign() {
        return certSign;
    }

    public void setCertSign(String certSign) {
        this.certSign = certSign;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getDeviceInfoSign() {
        return deviceInfoSign;
    }

    public void setDeviceInfoSign(String deviceInfoSign) {
        this.deviceInfoSign = deviceInfoSign;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }


    /**
     * Splits sn on commas into a new mutable list without trimming: "A,B" gives [A, B], "A, B"
     * gives ["A", " B"], and "A,,B" keeps an empty middle entry. Null or empty sn gives an empty
     * list, and a value without a comma gives a one-element list.
     */
    public List<String> getSnList() {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(sn)) return list;
        if (sn.contains(",")) {
            list.addAll(Arrays.asList(sn.split(",")));
        } else {
            list.add(sn);
        }
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Builds a country-only Locale with an empty language. A null or empty areaCode yields a
     * Locale with both parts empty rather than null.
     */
    public Locale getLocale() {
        if (!TextUtils.isEmpty(areaCode)) {
            return new Locale("", areaCode);
        } else {
            return new Locale("", "");
        }
    }

    /**
     * Allows one day of grace after expireTime. With expireTime = 1,000,000,000, a clock at
     * 1,086,400,000 gives exactly 1,000,000,000, which is not greater, so the certificate is still
     * valid. One millisecond later it counts as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - 24 * 60 * 60 * 1000l > expireTime;
    }

    @Override
    public String toString() {
        // Lists the fields from cespk through version but omits expireTime, areaCode, email and
        // phone.
        return "DeviceCertBena{" +
                "CESPK='" + cespk + '\'' +
                ", algorithmId='" + algorithmId + '\'' +
                ", certId='" + certId + '\'' +
                ", certSign='" + certSign + '\'' +
                ", certType='" + certType + '\'' +
                ", deviceInfoSign='" + deviceInfoSign + '\'' +
                ", issueTime='" + issueTime + '\'' +
                ", issuer='" + issuer + '\'' +
                ", periodTime='" + periodTime + '\'' +
                ", sn='" + sn + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
