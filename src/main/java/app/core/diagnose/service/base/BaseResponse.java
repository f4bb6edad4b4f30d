package app.core.diagnose.service.base;

import java.io.Serializable;

/** The frame of a cloud service's JSON answer: a code (0 is success) and a message. */
public class BaseResponse implements Serializable {
    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
