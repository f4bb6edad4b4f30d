package lib.common.app.network.user.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The cloud's answer to a registration: the new user's id and token. */
public class RegisterResponse extends BaseResponse implements Serializable {
    private String user_id;
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
