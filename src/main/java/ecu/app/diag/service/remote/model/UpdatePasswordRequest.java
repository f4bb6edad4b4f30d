package ecu.app.diag.service.remote.model;

/**
 * Body of a password change on the DDM server; both passwords travel encrypted.
 */
public class UpdatePasswordRequest {
    private final String sn;
    private final String checkCode;
    private final String password;
    private final String pwdNew;
    private final String account;

    public UpdatePasswordRequest(String sn, String checkCode, String password, String pwdNew, String account) {
        this.sn = sn;
        this.checkCode = checkCode;
        this.password = password;
        this.pwdNew = pwdNew;
        this.account = account;
    }
}
