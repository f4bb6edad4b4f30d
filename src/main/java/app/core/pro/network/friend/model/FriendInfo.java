package app.core.pro.network.friend.model;

import java.io.Serializable;

/**
 * A contact of the signed-in user: ids and names (rename: the name the user gave the contact),
 * picture, role and whether it is the vendor's customer service.
 */
public class FriendInfo implements Serializable {
    private String user_id;
    private String user_name;
    private String nick_name;
    private String rename;
    private String face_thumb;
    private String roles;
    private String is_customer_service;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /** The contact's id ("" when it has none). */
    public String getUserID() {
        return user_id == null ? "" : user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getFace_thumb() {
        return face_thumb;
    }

    public void setFace_thumb(String face_thumb) {
        this.face_thumb = face_thumb;
    }

    /** The contact's role as a number (0 when it has none or it is not a number). */
    public int getIntRoles() {
        try {
            return roles == null ? 0 : Integer.parseInt(roles.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getIs_customer_service() {
        return is_customer_service;
    }

    /** The name shown for the contact: the user's name for it, else its nick name, else its user name. */
    public String getDisplayName() {
        if (rename != null && !rename.isEmpty()) {
            return rename;
        }
        return nick_name != null && !nick_name.isEmpty() ? nick_name : (user_name == null ? "" : user_name);
    }
}
