package lib.common.app.network.user.model;

import app.base.main.network.data.bean.UserInfo;
import app.core.diagnose.service.base.BaseResponse;

/** The cloud's answer to a user-details request: the signed-in user. */
public class UserInfoResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
