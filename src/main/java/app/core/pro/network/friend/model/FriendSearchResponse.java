package app.core.pro.network.friend.model;

import java.util.ArrayList;
import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** The users a contact search found (code 0). */
public class FriendSearchResponse extends BaseResponse {
    private List<SearchUser> data = new ArrayList<>();

    public List<SearchUser> getData() {
        return data;
    }
}
