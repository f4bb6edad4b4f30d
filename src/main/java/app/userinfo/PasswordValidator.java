package app.userinfo;

public class PasswordValidator {
}
