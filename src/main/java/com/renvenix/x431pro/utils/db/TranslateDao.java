/*
 * Persists translation-cache entries in TRANSLATE_RECORD through greenDAO. bindValues writes an
 * entry's source text, target language, translation and time into an insert statement, and
 * readEntity rebuilds an entry from a cursor in the same five-column order. A table-level UNIQUE
 * constraint on source text and target language, with ON CONFLICT REPLACE, makes a second insert
 * for the same pair overwrite the first.
 */
package com.renvenix.x431pro.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.core.pro.utils.db.TranslateRecord;
import app.core.pro.utils.db.manager.DaoSession;

/**
 * DAO of the TRANSLATE_RECORD table (the translation cache). A source text has one row per
 * target language.
 */
public class TranslateDao extends AbstractDao<TranslateRecord, Long> {

    public static final String TABLENAME = "TRANSLATE_RECORD";

    /**
     * Ordinals match the column order in createTable, and each bind index is the ordinal plus one.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property res = new Property(1, String.class, "res", false, "RES");
        public static final Property targetLang = new Property(2, String.class, "targetLang", false, "TARGET_LANG");
        public static final Property translateText = new Property(3, String.class, "translateText", false, "TRANSLATE_TEXT");
        public static final Property time = new Property(4, long.class, "time", false, "TIME");
    }

    public TranslateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Example: inserting RES "Engine" with TARGET_LANG "de" twice leaves a single row holding
        // the second translation and time, under a new id. Rows whose RES or TARGET_LANG is NULL
        // are not matched by the constraint, because SQLite treats NULLs as distinct in UNIQUE.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TRANSLATE_RECORD\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"RES\" TEXT,"
                + "\"TARGET_LANG\" TEXT,"
                + "\"TRANSLATE_TEXT\" TEXT,"
                + "\"TIME\" INTEGER NOT NULL,"
                + "UNIQUE (\"RES\",\"TARGET_LANG\") ON CONFLICT REPLACE);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_RECORD\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TranslateRecord entity) {
        // A null id or text is left unbound and so stored as NULL after clearBindings. TIME is a
        // primitive long and is always bound, matching its NOT NULL column.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getRes() != null) {
            stmt.bindString(2, entity.getRes());
        }
        if (entity.getTargetLang() != null) {
            stmt.bindString(3, entity.getTargetLang());
        }
        if (entity.getTranslateText() != null) {
            stmt.bindString(4, entity.getTranslateText());
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TranslateRecord entity) {
        // Same binding for the plain SQLiteStatement; both overloads must write the same indexes.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getRes() != null) {
            stmt.bindString(2, entity.getRes());
        }
        if (entity.getTargetLang() != null) {
            stmt.bindString(3, entity.getTargetLang());
        }
        if (entity.getTranslateText() != null) {
            stmt.bindString(4, entity.getTranslateText());
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TranslateRecord readEntity(Cursor cursor, int offset) {
        TranslateRecord entity = new TranslateRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, TranslateRecord entity, int offset) {
        // Columns are read from offset onward in table order; TIME is NOT NULL, so it is read
        // without a null check.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setRes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetLang(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTranslateText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(TranslateRecord entity, long rowId) {
        // Copies the assigned row id into the entry, so it can be updated by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TranslateRecord entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(TranslateRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
