package app.module.ait.model;

import java.util.List;

/** The cloud's answer to an AIT device search: code 0 and the devices found. */
public class AitSerialResponse {
    private int code = -1;
    private String msg = "";
    private List<AitSerialInfo> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AitSerialInfo> getData() {
        return data;
    }
}
