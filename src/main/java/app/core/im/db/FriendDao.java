/*
 * Reads and deletes contacts in the chat store's friend table, turning each stored row into the
 * network contact model that callers use.
 */
package app.core.im.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.pro.network.friend.model.FriendInfo;
import base.app.chat.db.FriendDb;
import base.app.diag.api.friend.model.EcuInfo;

/** The contacts kept on the tablet (the friend table of the chat's store). */
public class FriendDao {
    private static FriendDao instance;
    private final FriendDb db;

    private FriendDao(Context context) {
        db = FriendDb.getInstance(context);
    }

    public static synchronized FriendDao getInstance(Context context) {
        // A new wrapper is built whenever the store hands back a different instance than the one
        // held, so the cached DAO follows the store.
        if (instance == null || instance.db != FriendDb.getInstance(context)) {
            instance = new FriendDao(context);
        }
        return instance;
    }

    /** Every contact, the name the user gave it as its rename. */
    public List<FriendInfo> getAllFriends() {
        List<FriendInfo> friends = new ArrayList<>();
        for (EcuInfo stored : db.getFriendList()) {
            FriendInfo friend = new FriendInfo();
            friend.setUser_id(stored.getUser_id());
            friend.setNick_name(stored.getNick_name());
            friend.setFace_thumb(stored.getFace_thumb());
            // The stored remark becomes the contact's rename; fields not copied here stay unset on
            // the returned contact.
            friend.setRename(stored.getRemark());
            friends.add(friend);
        }
        return friends;
    }

    public void delete(String userId) {
        // Removes each row whose user_id equals the argument; with no match nothing is deleted.
        db.getWritableDatabase().delete("friend", "user_id = ?", new String[]{userId});
    }
}
