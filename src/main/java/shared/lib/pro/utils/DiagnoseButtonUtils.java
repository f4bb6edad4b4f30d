package shared.lib.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renvenix.x431.MAX3.R;

/**
 * The Home and disconnect buttons of the diagnosis host: a report page that is shown outside a
 * diagnosis blocks them while it is open (setButtonsEnabled(false)) and gives them back on leaving.
 */
public class DiagnoseButtonUtils {
    private static boolean buttonsEnabled = true;

    public static void setButtonsEnabled(Context context, boolean enabled) {
        buttonsEnabled = enabled;
        if (context instanceof Activity) {
            View home = ((Activity) context).findViewById(R.id.btn_home);
            if (home != null) {
                home.setEnabled(enabled);
            }
        }
    }

}
