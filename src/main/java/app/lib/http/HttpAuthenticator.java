package app.lib.http;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers proxy and server authentication requests with one user name and password.
 */
public class HttpAuthenticator extends Authenticator {
    private final String userName;
    private final String password;

    public HttpAuthenticator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password == null ? new char[0] : password.toCharArray());
    }
}
