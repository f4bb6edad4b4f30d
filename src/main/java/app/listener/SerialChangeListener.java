package app.listener;

/**
 * A screen that follows the signed-in account, registered with {@link UserManager}: it refreshes
 * when the account's data change and when the user type (main or sub user) changes.
 */
public interface SerialChangeListener {
    void onRefresh();

    void onUserTypeChanged(int userType);
}
