package lib.core.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

/** The edition's own background behind the report pages (editions with the hasCustomBackground feature). */
public class BackgroundUtils {

    /** True when the edition puts its own background behind the report pages. */
    public static boolean hasCustomBackground() {
        return GDApplication.hasCustomBackground();
    }

    /** The edition's report page background (res/drawable/report_custom_background.xml). */
    public static Drawable getBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.report_custom_background);
    }
}
