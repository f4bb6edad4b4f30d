package shared.core.app.util;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /** The view exists and is shown. */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
