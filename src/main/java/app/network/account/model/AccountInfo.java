package app.network.account.model;

import java.io.Serializable;

/**
 * The contact data an account already holds, as the profile completion asks for what is missing
 * (an empty mobile or email).
 */
public class AccountInfo implements Serializable {
    private String mobile;
    private String email;

    public AccountInfo(String mobile, String email) {
        this.mobile = mobile;
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
