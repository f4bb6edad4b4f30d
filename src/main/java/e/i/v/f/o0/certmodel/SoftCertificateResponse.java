/*
 * Holds the server's reply to a soft certificate request, with the payload as a plain string in
 * data, plus a sub code and sub message. getShowMessage picks the text to show the user.
 */
package e.i.v.f.o0.certmodel;

import android.text.TextUtils;

import app.core.diagnose.service.base.BaseResponse;

/** 
 * 软证申请服务器相应数据实体
 */
public class SoftCertificateResponse extends BaseResponse {

    private String data;
    /** 错误码 */
    private String subCode;
    /** 错误信息 */
    private String subMsg;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    /**
     * Returns subMsg when it is non-empty, otherwise the base message, so the detailed error wins
     * over the generic one.
     */
    public String getShowMessage() {
        if (!TextUtils.isEmpty(subMsg))
            return subMsg;
        return getMsg();
    }

    @Override
    public String toString() {
        return "SoftworeCertificateResponse{" +
                "data='" + data + '\'' +
                ", subCode='" + subCode + '\'' +
                ", subMsg='" + subMsg + '\'' +
                '}';
    }
}
