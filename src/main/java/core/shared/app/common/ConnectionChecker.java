/*
 * Answers whether a network is available; TYPE_WIFI asks for an active, connected Wi-Fi network,
 * and any other type value, TYPE_ANY included, is passed on to NetworkUtils.isNetworkAvailable.
 */
package core.shared.app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.NetworkUtils;

/** Whether the tablet is on a network of the kind asked for. */
public class ConnectionChecker {
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ANY = 2;

    public static boolean check(Context context, int type) {
        if (type == TYPE_WIFI) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connectivity service or no active network the result is false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return NetworkUtils.isNetworkAvailable(context);
    }
}
