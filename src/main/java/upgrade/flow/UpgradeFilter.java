package upgrade.flow;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.common.prefs.PreferenceStore;

/**
 * The state of the software upgrade that the other screens wait for: its progress dialog is up,
 * or a package is being installed. It also holds the software versions the upgrade list leaves
 * out: version detail ids (setting upgrade_filter_version_detail_ids) and version numbers
 * (setting upgrade_filter_versions), each a comma-separated list; none by default.
 */
public class UpgradeFilter {
    private static UpgradeFilter instance;
    private volatile boolean progressDialogShowing;
    private volatile boolean installing;

    private Context context;

    public static synchronized UpgradeFilter getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeFilter();
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private Set<String> readList(String key) {
        Set<String> values = new HashSet<String>();
        if (context != null) {
            String list = PreferenceStore.getInstance(context).getString(key, "");
            for (String value : Arrays.asList(list.split(","))) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    /** The version detail id is one the upgrade list leaves out. */
    public boolean containsVersionDetail(String versionDetailId) {
        return versionDetailId != null && readList("upgrade_filter_version_detail_ids").contains(versionDetailId);
    }

    /** The version number (V10.20...) is one the upgrade list leaves out. */
    public boolean isFilteredVersion(String versionNo) {
        return versionNo != null && readList("upgrade_filter_versions").contains(versionNo);
    }

    public boolean isProgressDialogShowing() {
        return progressDialogShowing;
    }

    public void setProgressDialogShowing(boolean showing) {
        progressDialogShowing = showing;
    }

    public boolean isInstalling() {
        return installing;
    }

    public void setInstalling(boolean installing) {
        this.installing = installing;
    }
}
