/*
 * Keeps one process-wide DaoManager that opens x431pro.db through DaoMaster.OpenHelper and holds
 * the single DaoSession built on its writable connection.
 */
package app.core.pro.utils.db.manager;

import android.content.Context;

/**
 * The app database, opened once per application.
 */
public class DaoManager {

    public static final String DB_NAME = "x431pro.db";
    private static DaoManager instance;

    public final DaoSession daoSession;
    private final Context appContext;

    private DaoManager(Context context) {
        appContext = context.getApplicationContext();
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(appContext, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DaoManager getInstance(Context context) {
        // A context with a different application context replaces the instance with a new helper
        // and session; otherwise every caller shares the same session.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
