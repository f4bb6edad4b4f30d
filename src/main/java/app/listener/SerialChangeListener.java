package app.listener;

/**
 * A screen that follows the signed-in account, registered with {@link UserManager}: it refreshes
 * when the account's data change and when the user type (main or sub user) changes.
 */
public interface SerialChangeListener {
    /** The account's data changed; screens that show nothing of it need not override this. */
    default void onRefresh() {
    }

    /** The signed-in user's type changed (-1: signed out); screens that do not care need not override this. */
    default void onUserTypeChanged(int userType) {
    }
}
