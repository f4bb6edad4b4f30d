/*
 * Stores the known serial numbers in the SERIAL_NUMBER table through greenDAO. On top of the
 * standard DAO it adds helpers that list every row by id, write changed entities back in one
 * transaction and look up a device name by serial. The SERIAL_NO column is UNIQUE with ON CONFLICT
 * REPLACE, so inserting a serial that already exists removes the old row and stores the new one
 * under a fresh id. bindValues writes the fields and readEntity reads them back in the same
 * seven-column order, with the three flags held as 0 or 1 integers.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoSession;

/**
 * DAO of the SERIAL_NUMBER table: the VCI serials known to this tablet, one row per serial.
 */
public class SerialNumberDao extends AbstractDao<SerialNumberEntity, Long> {

    public static final String TABLENAME = "SERIAL_NUMBER";

    public static class Properties {
        /**
         * Column descriptors for queries; Id is the key and SerialNo is the column the lookups
         * filter on.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SerialNo = new Property(1, String.class, "serialNo", false, "SERIAL_NO");
        public static final Property Valid = new Property(2, boolean.class, "valid", false, "IS_VALID");
        public static final Property UserDevice = new Property(3, boolean.class, "userDevice", false, "IS_USER_DEVICE");
        public static final Property Selected = new Property(4, boolean.class, "selected", false, "IS_SELECTED");
        public static final Property DeviceName = new Property(5, String.class, "deviceName", false, "DEVICE_NAME");
        public static final Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
    }

    public SerialNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ON CONFLICT REPLACE keeps at most one row per non-null serial: inserting a duplicate
        // deletes the old row, so its id, flags, name and user id are all replaced by the new
        // entity's values.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SERIAL_NUMBER\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"SERIAL_NO\" TEXT UNIQUE ON CONFLICT REPLACE,"
                + "\"IS_VALID\" INTEGER NOT NULL,"
                + "\"IS_USER_DEVICE\" INTEGER NOT NULL,"
                + "\"IS_SELECTED\" INTEGER NOT NULL,"
                + "\"DEVICE_NAME\" TEXT,"
                + "\"USER_ID\" TEXT);");
    }

    /** Every stored serial, in the order they were added. */
    public List<SerialNumberEntity> getAllSerials() {
        // Ordering by the autoincrement id gives insertion order. A serial replaced by a later
        // insert gets a new, larger id and so moves to the end of the list.
        return queryBuilder().orderAsc(Properties.Id).list();
    }

    /** Writes the changed flags of the serials back. */
    public void updateSerials(List<SerialNumberEntity> serials) {
        // updateInTx updates each row by its id inside one transaction, so the entities must carry
        // ids from an earlier insert or load.
        updateInTx(serials);
    }

    /** The name the user gave the serial's device; null when there is none. */
    public String getDeviceName(String serialNo) {
        // unique() returns null when no row matches; the UNIQUE constraint on SERIAL_NO keeps a
        // non-null serial from matching more than one row.
        SerialNumberEntity entity = queryBuilder().where(Properties.SerialNo.eq(serialNo)).unique();
        return entity == null ? null : entity.getDeviceName();
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SerialNumberEntity entity) {
        // Unbound parameters stay NULL after clearBindings, so a null id lets SQLite assign one
        // and null texts are stored as NULL. The three flags are always bound, as 1 or 0.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getSerialNo() != null) {
            stmt.bindString(2, entity.getSerialNo());
        }
        stmt.bindLong(3, entity.isValid() ? 1L : 0L);
        stmt.bindLong(4, entity.isUserDevice() ? 1L : 0L);
        stmt.bindLong(5, entity.isSelected() ? 1L : 0L);
        if (entity.getDeviceName() != null) {
            stmt.bindString(6, entity.getDeviceName());
        }
        if (entity.getUserId() != null) {
            stmt.bindString(7, entity.getUserId());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SerialNumberEntity entity) {
        // Identical binding for the plain SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getSerialNo() != null) {
            stmt.bindString(2, entity.getSerialNo());
        }
        stmt.bindLong(3, entity.isValid() ? 1L : 0L);
        stmt.bindLong(4, entity.isUserDevice() ? 1L : 0L);
        stmt.bindLong(5, entity.isSelected() ? 1L : 0L);
        if (entity.getDeviceName() != null) {
            stmt.bindString(6, entity.getDeviceName());
        }
        if (entity.getUserId() != null) {
            stmt.bindString(7, entity.getUserId());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SerialNumberEntity readEntity(Cursor cursor, int offset) {
        SerialNumberEntity entity = new SerialNumberEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SerialNumberEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSerialNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any non-zero value is read as true, matching the 1 or 0 written by bindValues.
        entity.setValid(cursor.getShort(offset + 2) != 0);
        entity.setUserDevice(cursor.getShort(offset + 3) != 0);
        entity.setSelected(cursor.getShort(offset + 4) != 0);
        entity.setDeviceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(SerialNumberEntity entity, long rowId) {
        // Writes the assigned id back, so updateSerials can later find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SerialNumberEntity entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(SerialNumberEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
