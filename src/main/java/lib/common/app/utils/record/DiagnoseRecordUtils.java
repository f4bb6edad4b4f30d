package lib.common.app.utils.record;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;
import app.core.pro.utils.date.DateFormatter;
import app.vds.cdms.ReportData;

/**
 * The diagnosis reports kept on the tablet: the PDF files of the report folder, each with its
 * record (the report's data: type, car, customer, ...) in a file of the same name ending in
 * ".record.json" beside it when the report was recorded. A PDF without a record is listed with
 * its file name and time only. Records are found by the report's id (its file's time when it
 * has no id of its own).
 */
public class DiagnoseRecordUtils {
    /** Every report type (the query's types list is empty). */
    public static final List<Integer> ALL_TYPES = Collections.emptyList();
    private static final String RECORD_SUFFIX = ".record.json";

    /**
     * The reports of the folder that match, newest first: of one of the types (ALL_TYPES: any),
     * of the repair type (-1: any), and whose VIN, car type, model and customer contain the
     * texts given (empty: any). With noFilter every report is listed.
     */
    public static List<ReportData> queryRecords(Context context, List<Integer> types, int repairType, String vin,
                                                String carType, String carModel, String customer, boolean noFilter) {
        List<ReportData> result = new ArrayList<ReportData>();
        File[] files = new File(PathUtils.getReportDir()).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(".pdf")) {
                continue;
            }
            ReportData report = readRecord(file);
            if (noFilter || matches(report, types, repairType, vin, carType, carModel, customer)) {
                result.add(report);
            }
        }
        return result;
    }

    /** Forgets the record of the report with this id (the report file itself stays). */
    public static boolean deleteRecord(Context context, long id) {
        for (ReportData report : queryRecords(context, ALL_TYPES, -1, "", "", "", "", true)) {
            if (report.getId() == id) {
                File record = recordFileOf(report.getPdfFileName());
                return record != null && (!record.exists() || record.delete());
            }
        }
        return false;
    }

    /** Keeps the report's data as the record of its file (after the file was renamed, say). */
    public static boolean updateReport(Context context, ReportData report) {
        File record = recordFileOf(report == null ? null : report.getPdfFileName());
        return record != null && FileUtils.writeFile(new Gson().toJson(report), record.getAbsolutePath());
    }

    private static File recordFileOf(String pdfPath) {
        if (pdfPath == null || pdfPath.isEmpty()) {
            return null;
        }
        return new File(pdfPath + RECORD_SUFFIX);
    }

    private static ReportData readRecord(File pdf) {
        ReportData report = null;
        File record = recordFileOf(pdf.getAbsolutePath());
        if (record != null && record.isFile()) {
            try {
                report = new Gson().fromJson(FileUtils.readFile(record.getAbsolutePath()), ReportData.class);
            } catch (RuntimeException e) {
                report = null;
            }
        }
        if (report == null) {
            report = new ReportData();
            report.setTitle(pdf.getName().substring(0, pdf.getName().length() - 4));
            report.setStrTime(DateFormatter.format(DateFormatter.STORE_FORMAT, pdf.lastModified()));
        }
        report.setPdfFileName(pdf.getAbsolutePath());
        if (report.getId() == 0) {
            report.setId(pdf.lastModified());
        }
        return report;
    }

    private static boolean matches(ReportData report, List<Integer> types, int repairType, String vin,
                                   String carType, String carModel, String customer) {
        if (types != null && !types.isEmpty() && !types.contains(report.getType())) {
            return false;
        }
        if (repairType != -1 && !String.valueOf(repairType).equals(report.getStrRepairType())) {
            return false;
        }
        return contains(report.getStrCarVin(), vin) && contains(report.getStrcarType(), carType)
                && contains(report.getStrCarMode(), carModel) && contains(report.getStrCustomer(), customer);
    }

    private static boolean contains(String value, String part) {
        return part == null || part.isEmpty()
                || (value != null && value.toLowerCase().contains(part.toLowerCase()));
    }
}
