package app.core.pro.network.user.model;

import java.io.Serializable;

/** The user a device serial number is registered to: user name and user id (cc). */
public class UserNameInfo implements Serializable {
    private String userName;
    private String cc;

    public String getUserName() {
        return userName;
    }

    public String getCc() {
        return cc;
    }
}
