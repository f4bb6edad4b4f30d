package app.core.pro.network.friend.model;

import java.io.Serializable;

/** A user the contact search found: ids, names, picture and whether already a contact. */
public class SearchUser implements Serializable {
    private String user_id;
    private String user_name;
    private String nick_name;
    private String face_thumb;
    private int is_friend;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getFace_thumb() {
        return face_thumb;
    }

    public boolean isFriend() {
        return is_friend == 1;
    }
}
