/*
 * Attaches one click listener that toggles the end-side drawer: an open drawer is closed,
 * otherwise it is opened.
 */
package vendor.platform.app.ui.diagnose.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

/** Opens and closes a page's right drawer with its show button. */
public class DrawerBinder {

    public static void bind(Activity activity, final DrawerLayout drawerLayout, View showButton) {
        // Without a drawer or a button there is nothing to wire, so the call returns silently.
        if (drawerLayout == null || showButton == null) {
            return;
        }
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current drawer state decides each click, so repeated clicks alternate
                // between opening and closing.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });
    }
}
