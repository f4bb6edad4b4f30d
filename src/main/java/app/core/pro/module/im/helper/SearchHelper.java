package app.core.pro.module.im.helper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.core.pro.network.friend.model.FriendInfo;
import app.core.pro.network.friend.model.SearchUser;

/** The contact search: matching contacts while typing, and the order of the server's results. */
public class SearchHelper {

    /** Contacts first, then by name (nick name, else user name), ignoring case. */
    public static void sort(List<SearchUser> users) {
        if (users == null) {
            return;
        }
        Collections.sort(users, new Comparator<SearchUser>() {
            @Override
            public int compare(SearchUser a, SearchUser b) {
                if (a.isFriend() != b.isFriend()) {
                    return a.isFriend() ? -1 : 1;
                }
                return name(a).compareToIgnoreCase(name(b));
            }
        });
    }

    private static String name(SearchUser user) {
        String name = user.getNick_name() != null && !user.getNick_name().isEmpty() ? user.getNick_name() : user.getUser_name();
        return name == null ? "" : name;
    }

    /** Puts into results the contacts whose shown name, user name or id holds the key (ignoring case). */
    public static void filter(String key, List<EcuInfo> results, List<FriendInfo> friends) {
        if (key == null || key.isEmpty() || friends == null) {
            return;
        }
        String needle = key.toLowerCase(Locale.ROOT);
        for (FriendInfo friend : friends) {
            String shown = friend.getDisplayName();
            if (shown.toLowerCase(Locale.ROOT).contains(needle)
                    || (friend.getUser_name() != null && friend.getUser_name().toLowerCase(Locale.ROOT).contains(needle))
                    || friend.getUserID().toLowerCase(Locale.ROOT).contains(needle)) {
                results.add(new EcuInfo(friend.getUserID(), shown, friend.getFace_thumb(), true));
            }
        }
    }
}
