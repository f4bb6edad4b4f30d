/*
 * Maps FeedbackRecord objects to rows of the FEEDBACK_RECORD table for greenDAO. createTable and
 * dropTable manage the table, the bindValues overloads write an entity's fields into the nine
 * columns of an insert statement, and readEntity reads them back from a cursor in the same order.
 * The property ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and
 * the cursor offsets must all agree, so a column that is added or moved has to change in all four
 * places. After an insert, the new row id is written back into the entity, which makes later
 * updates by key possible.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.core.pro.utils.db.manager.DaoSession;
import lib.diag.model.feedback.entity.FeedbackRecord;

/** DAO of the FEEDBACK_RECORD table (the feedback history of the devices, see FeedbackManager). */
public class FeedbackRecordDao extends AbstractDao<FeedbackRecord, Long> {

    public static final String TABLENAME = "FEEDBACK_RECORD";

    /**
     * Column descriptors used in greenDAO queries: the first argument is the column's position,
     * the boolean marks _id as the primary key, and the last argument is the SQL column name.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property feedbackId = new Property(1, String.class, "feedbackId", false, "FEEDBACK_ID");
        public static final Property serialNo = new Property(2, String.class, "serialNo", false, "SERIAL_NO");
        public static final Property vehicle = new Property(3, String.class, "vehicle", false, "VEHICLE");
        public static final Property content = new Property(4, String.class, "content", false, "CONTENT");
        public static final Property reply = new Property(5, String.class, "reply", false, "REPLY");
        public static final Property time = new Property(6, String.class, "time", false, "TIME");
        public static final Property currentState = new Property(7, int.class, "currentState", false, "CURRENT_STATE");
        public static final Property readed = new Property(8, int.class, "readed", false, "READED");
    }

    public FeedbackRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The id is AUTOINCREMENT, so an insert with a null id gets a new row id. CURRENT_STATE
        // and READED are NOT NULL and are always bound from int fields, while the six text columns
        // may hold NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FEEDBACK_RECORD\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"FEEDBACK_ID\" TEXT,"
                + "\"SERIAL_NO\" TEXT,"
                + "\"VEHICLE\" TEXT,"
                + "\"CONTENT\" TEXT,"
                + "\"REPLY\" TEXT,"
                + "\"TIME\" TEXT,"
                + "\"CURRENT_STATE\" INTEGER NOT NULL,"
                + "\"READED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_RECORD\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, FeedbackRecord entity) {
        // Clearing first matters because the statement is reused: any parameter skipped below (a
        // null id or text) stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        String[] texts = {entity.getFeedbackId(), entity.getSerialNo(), entity.getVehicle(), entity.getContent(),
                entity.getReply(), entity.getTime()};
        // Text i is bound at index i + 2, so FEEDBACK_ID lands at 2 and TIME (i = 5) at 7; null
        // texts are left unbound and are stored as NULL.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(8, entity.getCurrentState());
        stmt.bindLong(9, entity.getReaded());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FeedbackRecord entity) {
        // Same binding as the DatabaseStatement overload, for the plain SQLiteStatement; the two
        // overloads must stay identical.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        String[] texts = {entity.getFeedbackId(), entity.getSerialNo(), entity.getVehicle(), entity.getContent(),
                entity.getReply(), entity.getTime()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(8, entity.getCurrentState());
        stmt.bindLong(9, entity.getReaded());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected FeedbackRecord readEntity(Cursor cursor, int offset) {
        FeedbackRecord entity = new FeedbackRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, FeedbackRecord entity, int offset) {
        // Offset is the cursor column where this entity's columns begin. The nine fields follow in
        // table order: text columns map NULL to null, and the two NOT NULL ints are read directly.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFeedbackId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerialNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVehicle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReply(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrentState(cursor.getInt(offset + 7));
        entity.setReaded(cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(FeedbackRecord entity, long rowId) {
        // Stores the id SQLite assigned, so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(FeedbackRecord entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(FeedbackRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
