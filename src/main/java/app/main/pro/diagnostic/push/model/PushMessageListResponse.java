package app.main.pro.diagnostic.push.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** Answer of the message push service: code (0 is success), msg and the messages. */
public class PushMessageListResponse extends BaseResponse {
    private List<PushMessage> message;

    public List<PushMessage> getMessage() {
        return message;
    }
}
