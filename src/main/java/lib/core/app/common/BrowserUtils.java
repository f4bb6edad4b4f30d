/*
 * Opens a URI with an ACTION_VIEW intent in a new task, so any Context, not only an Activity, can
 * start it.
 */
package lib.core.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web addresses in the browser.
 */
public class BrowserUtils {

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
