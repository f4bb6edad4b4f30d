package lib.core.text.check;

import android.text.TextUtils;

/**
 * Reads the cloud's configuration text (setting "cloud_config"): the public QR code the report
 * screen shares. Sharing it is restricted while the cloud has set none.
 */
public class CloudConfigChecker {

    public static boolean isRestricted(String cloudConfig) {
        return TextUtils.isEmpty(cloudConfig) || TextUtils.isEmpty(cloudConfig.trim());
    }
}
