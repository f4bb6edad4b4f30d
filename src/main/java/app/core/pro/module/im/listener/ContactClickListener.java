package app.core.pro.module.im.listener;

/** A contact's picture or name was tapped: show that user. */
public interface ContactClickListener {
    void onUserClick(String name, String touser, boolean isFriend);
}
