package app.vds.cdms;

import app.diag.client.cloud.base.BaseModel;

/** The frame of a vehicle-data server's JSON answer: a status code (text) and a message. */
public class BaseResponse extends BaseModel {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
