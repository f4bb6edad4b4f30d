package core.base.app.module.contact.avatar;

import android.content.Context;

import app.util.NetworkUtils;

/**
 * Where a user's picture is served: the cloud's face URL (setting "get_user_face") with the user id.
 */
public class AvatarHelper {
    public static final String URL_KEY = "get_user_face";

    public static String getAvatarUrl(Context context, String userId) {
        String base = NetworkUtils.getUrl(context, URL_KEY, "");
        if (base.isEmpty() || userId == null) {
            return null;
        }
        return NetworkUtils.UrlBuilder.build(base, "user_id", userId);
    }
}
