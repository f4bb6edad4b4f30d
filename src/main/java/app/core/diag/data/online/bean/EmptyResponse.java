package app.core.diag.data.online.bean;

import java.io.Serializable;

/**
 * Answer of the OEM after-sales (DDM) server with no data: whether the call succeeded and its
 * message. The DDM answers that carry data extend it.
 */
public class EmptyResponse implements Serializable {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
