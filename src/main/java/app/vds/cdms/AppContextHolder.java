package app.vds.cdms;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/** The application's context, for the VDS helpers called where no screen is at hand. */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return GDApplication.getInstance();
    }
}
