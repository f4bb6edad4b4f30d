package base.app.diag.api.friend.model;

import java.io.Serializable;

/**
 * A friend request as the chat server hands it on: who asks, their picture, the note they sent,
 * and its type (3 once accepted).
 */
public class PinResponse implements Serializable {
    private String user_id;
    private String nick_name;
    private String face_url;
    private String content;
    private int type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
