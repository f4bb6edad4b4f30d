package app.core.diag.home.tablet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The tablet's own settings, opened from the home page (a page of them by number: 24, the
 * settings' main page).
 */
public class TabletSettings {
    private static final TabletSettings INSTANCE = new TabletSettings();

    public static TabletSettings getInstance() {
        return INSTANCE;
    }

    public void open(Context context, int page) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.putExtra("page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings app on this device
        }
    }
}
