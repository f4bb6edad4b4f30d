package upgrade.flow;

import android.content.Context;

/**
 * The state of the software upgrade that the other screens wait for: its progress dialog is up,
 * or a package is being installed.
 */
public class UpgradeFilter {
    private static UpgradeFilter instance;
    private volatile boolean progressDialogShowing;
    private volatile boolean installing;

    public static synchronized UpgradeFilter getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeFilter();
        }
        return instance;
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
