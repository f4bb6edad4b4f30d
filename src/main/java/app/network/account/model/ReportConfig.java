package app.network.account.model;

/**
 * The contact data a user adds to the account (profile completion): mobile, email, and the verify
 * code sent to the one that is new.
 */
public class ReportConfig {
    private String mobile;
    private String email;
    private String vcode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
