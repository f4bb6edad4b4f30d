package app.common.pro.module.login;

public class LoginDialog {
}
