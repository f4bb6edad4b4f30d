package app.core.location;

public class AccountManager {
}
