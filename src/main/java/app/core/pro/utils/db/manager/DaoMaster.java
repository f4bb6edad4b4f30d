/*
 * Defines schema version 2 of the app database with four DAO classes. The constructor registers
 * each class, createAllTables makes their tables, and newSession builds a DaoSession from the
 * registered configs. OpenHelper opens the file at the same version. On a fresh database it
 * creates every table; on an upgrade it creates only the tables still missing and leaves the
 * existing ones unchanged.
 */
package app.core.pro.utils.db.manager;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvenix.x431pro.utils.db.CarIconDao;
import com.renvenix.x431pro.utils.db.FeedbackRecordDao;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.utils.db.TranslateDao;

/**
 * Schema of the app database: creates the tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 2;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TranslateDao.class);
        registerDaoClass(SerialNumberDao.class);
        registerDaoClass(CarIconDao.class);
        registerDaoClass(FeedbackRecordDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        TranslateDao.createTable(db, ifNotExists);
        SerialNumberDao.createTable(db, ifNotExists);
        CarIconDao.createTable(db, ifNotExists);
        FeedbackRecordDao.createTable(db, ifNotExists);
    }

    /**
     * Returns a clone of the registered config so that each session can set its own identity scope
     * without changing the shared one. For a class that was never registered, get returns null and
     * the clone call throws a NullPointerException.
     */
    public DaoConfig configOf(Class<? extends AbstractDao<?, ?>> daoClass) {
        return daoConfigMap.get(daoClass).clone();
    }

    @Override
    public DaoSession newSession() {
        // The default session caches entities per session.
        return new DaoSession(db, IdentityScopeType.Session, this);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, this);
    }

    /**
     * Opens the database file, creating the tables on first use.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            createAllTables(db, true);
        }
    }
}
