package app.core.pro.utils.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the screens and reports show them. */
public class DateFormatter {
    /** The form in which times are stored, e.g. in reports. */
    public static final String STORE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A stored time ("yyyy-MM-dd HH:mm:ss") in the user's locale; other text is returned as it is. */
    public static String format(String storedTime) {
        if (storedTime == null || storedTime.isEmpty()) {
            return storedTime;
        }
        try {
            Date date = new SimpleDateFormat(STORE_FORMAT, Locale.US).parse(storedTime);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return storedTime;
        }
    }

    /** The time in milliseconds, in the given pattern. */
    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The present time in the given pattern. */
    public static String now(String pattern) {
        return format(pattern, System.currentTimeMillis());
    }

    /** A stored time ("yyyy-MM-dd HH:mm:ss") in milliseconds; 0 where it does not parse. */
    public static long parse(String storedTime) {
        if (storedTime == null || storedTime.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(STORE_FORMAT, Locale.US).parse(storedTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A stored time ("yyyy-MM-dd HH:mm:ss") in another pattern; other text is returned as it is. */
    public static String reformat(String storedTime, String pattern) {
        long millis = parse(storedTime);
        return millis == 0 ? storedTime : format(pattern, millis);
    }

    /** A duration in seconds as hours, minutes and seconds: 3725 gives "01:02:05". */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
