package base.app.diag.api.friend.model;

import java.io.Serializable;

/**
 * A friend in the chat contacts: id, nickname, picture and the remark the user gave them.
 */
public class EcuInfo implements Serializable {
    private String user_id;
    private String nick_name;
    private String face_thumb;
    private String remark;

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

    public String getFace_thumb() {
        return face_thumb;
    }

    public void setFace_thumb(String face_thumb) {
        this.face_thumb = face_thumb;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
