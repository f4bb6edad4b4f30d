package app.base.main.network.data.bean;

import java.io.Serializable;

/**
 * The signed-in user, as the cloud returns it and the app keeps it in its preferences.
 */
public class UserInfo implements Serializable {
    private String user_id;
    private String nick_name;
    /** 0 or 1 for a main user, 2 for a sub user. */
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The sign-in name of the user. */
    private String user_name;
    /** The user's mobile number. */
    private String mobile;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** The user's email. */
    private String email;

    public String getEmail() {
        return email;
    }

    /** A sub user's record id at the cloud, its name and its main user's serial (cc). */
    private String id;
    private String sub_name;
    private String sub_cc;
    /** The remark the main user gives the sub user. */
    private String main_name;
    /** The password a new sub user is given; sent once, never kept. */
    private transient String password;
    /** When the sub user's access ends (ms since the epoch); 0 when it doesn't. */
    private long end_time;

    public String getId() {
        return id;
    }

    public String getSubName() {
        return sub_name;
    }

    public String getSubCc() {
        return sub_cc;
    }

    public String getMainName() {
        return main_name;
    }

    public void setMainName(String main_name) {
        this.main_name = main_name;
    }

    public long getEndTime() {
        return end_time;
    }

    public void setEndTime(long end_time) {
        this.end_time = end_time;
    }

    /** A sub user is valid until its end time; one with none stays valid. */
    public boolean isValid() {
        return end_time <= 0 || end_time > System.currentTimeMillis();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
