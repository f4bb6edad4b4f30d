package app.pro.ui.login;

public class LoginHelper {
}
