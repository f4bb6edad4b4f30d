package app.userinfo;

import android.content.Context;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * Checks a new password: 6 to 20 characters, letters and digits both, and not the user name.
 * getMessage tells the user what is wrong.
 */
public class PasswordValidator {
    private final int messageRes;

    private PasswordValidator(int messageRes) {
        this.messageRes = messageRes;
    }

    public static PasswordValidator validate(String password, String userName) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return new PasswordValidator(R.string.password_rule_length);
        }
        if (!password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            return new PasswordValidator(R.string.password_rule_mix);
        }
        if (userName != null && password.equalsIgnoreCase(userName)) {
            return new PasswordValidator(R.string.password_rule_not_name);
        }
        return new PasswordValidator(0);
    }

    public boolean isValid() {
        return messageRes == 0;
    }

    /** What is wrong with the password, "" when nothing is. */
    public String getMessage() {
        Context context = GDApplication.getAppContext();
        return messageRes == 0 || context == null ? "" : context.getString(messageRes);
    }
}
