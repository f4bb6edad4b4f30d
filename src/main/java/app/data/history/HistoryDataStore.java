package app.data.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.renvenix.x431pro.module.history.model.VehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The local diagnosis history: one row per finished diagnosis session (the vehicle, its software
 * package, the device serial number and the time), kept in the app's SQLite database diag_history.db.
 * The VIN store (VinValidator) keeps its vehicles in the same table.
 */
public class HistoryDataStore extends SQLiteOpenHelper {
    public static final String DB_NAME = "diag_history.db";
    public static final String TABLE = "history";
    /** queryVehicles: the keyword filters by make, model, VIN or plate. */
    public static final int MODE_KEYWORD = 1;
    /** queryVehicles: every session of the device. */
    public static final int MODE_ALL = 2;

    private static HistoryDataStore instance;
    private final Context appContext;

    private HistoryDataStore(Context context) {
        super(context, DB_NAME, null, 1);
        this.appContext = context;
    }

    public static synchronized HistoryDataStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new HistoryDataStore(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, serial_no TEXT, package_id TEXT,"
                + " car_brand TEXT, model TEXT, diag_model TEXT, year TEXT, vin TEXT, plate TEXT, vender TEXT,"
                + " displacement TEXT, trans TEXT, engine TEXT, diag_time TEXT, time_ms INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a finished session; returns its id, or -1 when it could not be written. */
    public long saveSession(ContentValues session) {
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues(session);
        row.put("time_ms", now);
        row.put("diag_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(now)));
        return getWritableDatabase().insert(TABLE, null, row);
    }

    public boolean hasRecord(int mode) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /**
     * The sessions of the device. In MODE_KEYWORD an empty keyword means all; otherwise the make,
     * model, VIN or plate must contain it. Newest first.
     */
    public List<VehicleInfo> queryVehicles(String keyword, String serialNo, boolean oldestFirst, int mode) {
        if (mode == MODE_KEYWORD && !TextUtils.isEmpty(keyword)) {
            String like = "%" + keyword + "%";
            return query("serial_no = ? AND (car_brand LIKE ? OR package_id LIKE ? OR model LIKE ? OR vin LIKE ? OR plate LIKE ?)",
                    new String[]{nullToEmpty(serialNo), like, like, like, like, like}, oldestFirst);
        }
        return query("serial_no = ?", new String[]{nullToEmpty(serialNo)}, oldestFirst);
    }

    /** The sessions of the device whose time starts with datePrefix (a month yyyy-MM or a day yyyy-MM-dd; empty: all). */
    public List<VehicleInfo> queryVehicles(String datePrefix, String serialNo, boolean oldestFirst) {
        return query("serial_no = ? AND diag_time LIKE ?", new String[]{nullToEmpty(serialNo), nullToEmpty(datePrefix) + "%"},
                oldestFirst);
    }

    /** Days with sessions of the device (yyyy-MM-dd), newest first, and how many each has. */
    public HashMap<String, Integer> countBySerial(String serialNo) {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT substr(diag_time, 1, 10) AS day, COUNT(*) FROM " + TABLE
                + " WHERE serial_no = ? GROUP BY day ORDER BY day DESC", new String[]{nullToEmpty(serialNo)})) {
            while (c.moveToNext()) {
                counts.put(c.getString(0), c.getInt(1));
            }
        }
        return counts;
    }

    /** The time of each session of the device (yyyy-MM-dd HH:mm:ss), newest first. */
    public List<String> getSerialNoList(String serialNo) {
        List<String> times = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT diag_time FROM " + TABLE + " WHERE serial_no = ? ORDER BY time_ms DESC",
                new String[]{nullToEmpty(serialNo)})) {
            while (c.moveToNext()) {
                times.add(c.getString(0));
            }
        }
        return times;
    }

    /** Deletes the session; true when it was there. */
    public boolean deleteRecord(String vehicleId) {
        return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{nullToEmpty(vehicleId)}) > 0;
    }

    /** The newest session of the vehicle with this VIN, as its stored columns, or null. */
    public ContentValues findLatestByVin(String vin) {
        try (Cursor c = getReadableDatabase().query(TABLE, null, "vin = ?", new String[]{nullToEmpty(vin)}, null, null,
                "time_ms DESC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues row = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.put(c.getColumnName(i), c.getString(i));
            }
            return row;
        }
    }

    /** Gives the newest session of the vehicle with this VIN the plate; false when it has none. */
    public boolean updatePlateByVin(String vin, String plate) {
        ContentValues latest = findLatestByVin(vin);
        if (latest == null || latest.getAsString("_id") == null) {
            return false;
        }
        ContentValues row = new ContentValues();
        row.put("plate", nullToEmpty(plate));
        return getWritableDatabase().update(TABLE, row, "_id = ?", new String[]{latest.getAsString("_id")}) > 0;
    }

    /** Sessions recorded without a device serial number are given this one. */
    public int assignSerialNo(String serialNo) {
        ContentValues row = new ContentValues();
        row.put("serial_no", serialNo);
        return getWritableDatabase().update(TABLE, row, "serial_no IS NULL OR serial_no = ''", null);
    }

    private List<VehicleInfo> query(String where, String[] args, boolean oldestFirst) {
        List<VehicleInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null,
                "time_ms " + (oldestFirst ? "ASC" : "DESC"))) {
            while (c.moveToNext()) {
                VehicleInfo info = new VehicleInfo();
                info.setVehicleId(c.getString(c.getColumnIndexOrThrow("_id")));
                info.setVehicleUID(text(c, "package_id"));
                info.setSerialNo(text(c, "serial_no"));
                info.setCarBrand(text(c, "car_brand"));
                info.setModel(text(c, "model"));
                info.setYear(text(c, "year"));
                info.setVin(text(c, "vin"));
                info.setPlate(text(c, "plate"));
                info.setDiagTime(text(c, "diag_time"));
                info.setTimeStamplong(c.getLong(c.getColumnIndexOrThrow("time_ms")));
                list.add(info);
            }
        }
        return list;
    }

    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
