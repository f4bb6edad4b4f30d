package shared.core.pro.activity.remote;

import android.app.Activity;

import app.util.AppUtils;
import app.util.NetworkUtils;

/**
 * Quick remote support: the remote-desktop app the support team connects through (its package and
 * download page are settings), opened or, when it is missing, offered for download.
 */
public class RemoteSupport {
    /** The modes of start: 4 is the quick support of the title bar. */
    public static final int MODE_QUICK_SUPPORT = 4;
    private static final RemoteSupport INSTANCE = new RemoteSupport();

    public static RemoteSupport getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, int mode) {
        String packageName = NetworkUtils.getUrl(activity, "remote_support_package", "com.anydesk.anydeskandroid");
        String downloadUrl = NetworkUtils.getUrl(activity, "remote_support_download_url",
                "https://anydesk.com/en/downloads/android");
        AppUtils.openAppOrDownload(activity, packageName, downloadUrl);
    }
}
