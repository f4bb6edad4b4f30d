package base.core.app.feature.diag.overlay;

import android.app.Activity;
import android.view.View;

/**
 * The floating diagnosis button laid over the screens of a diagnosis (the view tagged
 * "diagnose_overlay" in the screen's window): pages that want the whole screen hide it.
 */
public class DiagnoseOverlay {
    public static final String TAG = "diagnose_overlay";
    private static final DiagnoseOverlay INSTANCE = new DiagnoseOverlay();
    private boolean visible = true;

    public static DiagnoseOverlay getInstance() {
        return INSTANCE;
    }

    public void setVisible(Activity activity, boolean visible) {
        this.visible = visible;
        if (activity != null && activity.getWindow() != null) {
            View overlay = activity.getWindow().getDecorView().findViewWithTag(TAG);
            if (overlay != null) {
                overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }
}
