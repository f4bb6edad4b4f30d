/*
 * Maps CarIconInfo entities to the CAR_ICON table for greenDAO. The Properties order, createTable,
 * bind and readEntity must agree column for column, with column 0 being the autoincrement _id.
 * Writes go through bindValues, which clears the statement and then binds through one shared
 * routine for both statement types. Reads build an entity from cursor columns counted from an
 * offset. The two query helpers look rows up by serial number, with package and optional area.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoSession;

/**
 * DAO of the CAR_ICON table: the vehicle softwares installed per serial number.
 */
public class CarIconDao extends AbstractDao<CarIconInfo, Long> {

    public static final String TABLENAME = "CAR_ICON";

    public static class Properties {
        /**
         * Each ordinal from 0 to 7 is the column's cursor position past the offset in readEntity.
         * Its bind index is one higher, because SQLite parameters start at 1.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public static final Property SoftPackageId = new Property(2, String.class, "softPackageId", false, "SOFT_PACKAGE_ID");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property NameZh = new Property(4, String.class, "nameZh", false, "NAME_ZH");
        public static final Property VersionNo = new Property(5, String.class, "versionNo", false, "VERSION_NO");
        public static final Property SoftDir = new Property(6, String.class, "softDir", false, "SOFT_DIR");
        public static final Property AreaId = new Property(7, String.class, "areaId", false, "AREA_ID");
    }

    public CarIconDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this does nothing when the table already exists. Without it, the
        // statement fails on an existing table.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CAR_ICON\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"SERIAL_NO\" TEXT,"
                + "\"SOFT_PACKAGE_ID\" TEXT,"
                + "\"NAME\" TEXT,"
                + "\"NAME_ZH\" TEXT,"
                + "\"VERSION_NO\" TEXT,"
                + "\"SOFT_DIR\" TEXT,"
                + "\"AREA_ID\" TEXT);");
    }

    /** The software of the package installed for the serial number (in the area, when one is given); null when none is. */
    public CarIconInfo findCarIcon(String serialNo, String softPackageId, String areaId) {
        QueryBuilder<CarIconInfo> query = queryBuilder().where(Properties.SerialNo.eq(serialNo),
                Properties.SoftPackageId.eq(softPackageId));
        // A null areaId leaves the area out of the query, so a row in any area can match.
        if (areaId != null) {
            query.where(Properties.AreaId.eq(areaId));
        }
        // limit(1) lets unique() return one match, not necessarily a particular one, instead of
        // failing when several rows match. No match gives null.
        return query.limit(1).unique();
    }

    /** The softwares recorded for the serial number, by name. */
    public java.util.List<CarIconInfo> queryCarIcons(String serialNo) {
        return queryBuilder().where(Properties.SerialNo.eq(serialNo)).orderAsc(Properties.Name).list();
    }

    private static void bind(Binder stmt, CarIconInfo entity) {
        // The array follows the column order: texts[0] (SERIAL_NO) binds at 2 and texts[6]
        // (AREA_ID) at 8.
        String[] texts = {entity.getSerialNo(), entity.getSoftPackageId(), entity.getName(), entity.getNameZh(),
                entity.getVersionNo(), entity.getSoftDir(), entity.getAreaId()};
        // A null id leaves parameter 1 unbound, which is NULL, so on insert AUTOINCREMENT picks
        // the key.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        for (int i = 0; i < texts.length; i++) {
            // Null fields are skipped because bindString rejects null. After clearBindings they
            // stay NULL.
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    /**
     * Lets one bind routine serve both greenDAO's DatabaseStatement and the platform
     * SQLiteStatement, which have no common type here.
     */
    private interface Binder {
        void bindLong(int index, long value);

        void bindString(int index, String value);
    }

    @Override
    protected void bindValues(final DatabaseStatement stmt, CarIconInfo entity) {
        // The statement is reused between entities, so without this a null field would keep the
        // previous entity's bound value.
        stmt.clearBindings();
        bind(new Binder() {
            public void bindLong(int index, long value) {
                stmt.bindLong(index, value);
            }

            public void bindString(int index, String value) {
                stmt.bindString(index, value);
            }
        }, entity);
    }

    @Override
    protected void bindValues(final SQLiteStatement stmt, CarIconInfo entity) {
        // The same steps as above, for the platform statement type.
        stmt.clearBindings();
        bind(new Binder() {
            public void bindLong(int index, long value) {
                stmt.bindLong(index, value);
            }

            public void bindString(int index, String value) {
                stmt.bindString(index, value);
            }
        }, entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the column at the offset. A NULL reads as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CarIconInfo readEntity(Cursor cursor, int offset) {
        CarIconInfo entity = new CarIconInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CarIconInfo entity, int offset) {
        // Each column is checked for NULL first, so a missing id stays null instead of reading as
        // 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSoftPackageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameZh(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionNo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSoftDir(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAreaId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(CarIconInfo entity, long rowId) {
        // The new row ID is written back into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CarIconInfo entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(CarIconInfo entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
