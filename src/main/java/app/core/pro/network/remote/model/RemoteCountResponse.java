package app.core.pro.network.remote.model;

/** The cloud's answer to the remote-use count query: code 0 with the counts. */
public class RemoteCountResponse {
    private int code = -1;
    private String msg;
    private RemoteCountData data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public RemoteCountData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(RemoteCountData data) {
        this.data = data;
    }
}
