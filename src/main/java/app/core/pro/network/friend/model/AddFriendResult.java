package app.core.pro.network.friend.model;

import java.io.Serializable;

/**
 * What adding a contact did: ecode 1 added at once, 100101 the user must first accept a
 * verification card; with the user's id and name.
 */
public class AddFriendResult implements Serializable {
    private int ecode;
    private String user_id;
    private String name;

    public int getEcode() {
        return ecode;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }
}
