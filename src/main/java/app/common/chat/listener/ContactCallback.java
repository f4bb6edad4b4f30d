package app.common.chat.listener;

/**
 * Hears the chat's contact events (ChatManager.addCallback): EVENT_UNREAD_CHANGED with the new
 * unread total as the first argument when a chat notification's count changes.
 */
public interface ContactCallback {
    int EVENT_UNREAD_CHANGED = 1;

    void onContactEvent(int event, int... args);

    /** The contact list changed (nothing to do by default). */
    default void onContactChanged() {
    }
}
