package app.core.main.util.date;

/**
 * The date patterns of reports, file names and screens (java.text.SimpleDateFormat patterns).
 */
public final class DateConstants {
    /** A day: 2024-05-31. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /** A moment as stored in reports: 2024-05-31 14:05:09. */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** A moment as a report's test time: 2024-05-31 14:05:09. */
    public static final String TIME_FORMAT = DATE_TIME_PATTERN;
    /** A moment as printed in a report's header: 2024-05-31 14:05. */
    public static final String REPORT_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /** A moment as part of a file name: 20240531140509. */
    public static final String FILE_NAME_FORMAT = "yyyyMMddHHmmss";
    public static final String FILE_NAME_PATTERN = FILE_NAME_FORMAT;
    /** A moment as a tag or default name: 20240531140509. */
    public static final String DATE_FORMAT = FILE_NAME_FORMAT;
    public static final String DEFAULT_FORMAT = FILE_NAME_FORMAT;

    private DateConstants() {
    }
}
