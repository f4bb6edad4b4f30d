/*
 * Keeps an SQLite database at version 1 with one table of Wi-Fi network ids. onCreate makes the
 * table, and queryAllStaticsInfo reads every row back as a BskStaticWifiInfo that holds only the
 * id.
 */
package com.elrara.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrara.inner.BskStaticWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi module's database of static routes.
 */
public class BskQuaviTraDB extends SQLiteOpenHelper {
    public static final String TABLE_STATIC = "static_wifi";

    public BskQuaviTraDB(Context context) {
        super(context, "bsk_quavitra.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // network_id is the primary key, so each id appears at most once.
        db.execSQL("CREATE TABLE " + TABLE_STATIC + " (network_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<BskStaticWifiInfo> queryAllStaticsInfo() {
        List<BskStaticWifiInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails. An empty table gives an
        // empty list, never null.
        try (Cursor cursor = getReadableDatabase().query(TABLE_STATIC, new String[]{"network_id"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                BskStaticWifiInfo info = new BskStaticWifiInfo();
                // Index 0 is network_id, the only column asked for.
                info.networkId = cursor.getInt(0);
                list.add(info);
            }
        }
        return list;
    }
}
