package app.core.pro.network.friend.model;

import app.core.diagnose.service.base.BaseResponse;

/** The answer to adding a contact (code 0: the request was taken). */
public class AddFriendResponse extends BaseResponse {
    private AddFriendResult data;

    public AddFriendResult getData() {
        return data;
    }
}
