package com.renvenix.diagnosemodule.bean;

/**
 * An online-certificate message of the diagnostic engine: sub-mode 0x01 carries the request data,
 * 0x02 the certificate to confirm and its type.
 */
public class BasicCertBean {
    private String sub_mode;
    private String req_data;
    private String cert;
    private int bsType;

    public String getSub_mode() {
        return sub_mode;
    }

    public void setSub_mode(String sub_mode) {
        this.sub_mode = sub_mode;
    }

    public String getReq_data() {
        return req_data;
    }

    public void setReq_data(String req_data) {
        this.req_data = req_data;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getBsType() {
        return bsType;
    }

    public void setBsType(int bsType) {
        this.bsType = bsType;
    }
}
