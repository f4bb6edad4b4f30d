package lib.core.app.utils.diagnose;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.vds.cdms.ReportData;

/**
 * The saved diagnostic reports: one row per report (title, VIN, type, time, PDF file, remote
 * address), so that the report lists can find them again. A report saved again keeps its row.
 */
public final class ReportStorage extends SQLiteOpenHelper {
    public static final String DB_NAME = "diag_reports.db";
    public static final String TABLE = "report";
    private static final int VERSION = 1;

    private static ReportStorage instance;

    private ReportStorage(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, VERSION);
    }

    public static synchronized ReportStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ReportStorage(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, vin TEXT,"
                + " type INTEGER, repair_type TEXT, time TEXT, serial_no TEXT, pdf_path TEXT, remote_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Saves the report (a new row, or its own row when saved before) and returns its row id, or -1
     * when it could not be saved.
     */
    public static long save(Context context, ReportData report) {
        if (context == null || report == null) {
            return -1;
        }
        // the record the report lists read beside the PDF (DiagnoseRecordUtils), with the data two reports' compare parses
        lib.common.app.utils.record.DiagnoseRecordUtils.updateReport(context, report);
        ContentValues values = new ContentValues();
        values.put("title", report.getTitle());
        values.put("vin", report.getStrCarVin());
        values.put("type", report.getType());
        values.put("repair_type", report.getStrRepairType());
        values.put("time", report.getStrTime());
        values.put("serial_no", report.getStrSerialNo());
        values.put("pdf_path", report.getPdfFileName());
        values.put("remote_url", report.getStrRemoteReportURL());
        try {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            if (report.getId() > 0
                    && db.update(TABLE, values, "_id=?", new String[]{String.valueOf(report.getId())}) > 0) {
                return report.getId();
            }
            return db.insert(TABLE, null, values);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
