package app.core.pro.module.guide;

public class AccountChecker {
}
