package lib.common.app.network.response;

import app.core.diagnose.service.base.BaseResponse;

/** The cloud's yes or no to a check (code 0: yes), with its message. */
public class StatusResponse extends BaseResponse {

    public String getMessage() {
        return getMsg();
    }
}
