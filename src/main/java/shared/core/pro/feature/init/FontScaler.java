package shared.core.pro.feature.init;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The screens are laid out for the standard font size: the system's font scale is not applied.
 */
public class FontScaler {
    @SuppressWarnings("deprecation")
    public static void apply(Activity activity) {
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
