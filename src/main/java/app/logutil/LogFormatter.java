/*
 * Static helpers for log text: the bracketed entry header, date formatting and parsing with a
 * fixed US locale, and turning throwables into short or multi-line strings. The date helpers never
 * throw; formatting falls back to the current time's default string, and parsing falls back to a
 * caller-given default.
 */
package app.logutil;

import base.core.log.DiagnosticConfig;

import app.http.AppContextHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LogFormatter {

    static {
        // Runs when the class loads to set LINE_SEPARATOR; a missing, empty or unreadable system
        // property falls back to a single newline.
        String lineSeparatorTmp = "";
        try {
            lineSeparatorTmp = System.getProperty("line.separator");
        } catch (Exception e) {
            // ignore
        }
        LINE_SEPARATOR = (lineSeparatorTmp == null || "".equals(lineSeparatorTmp) ? "\n" : lineSeparatorTmp);
    }

    public final static String LINE_SEPARATOR;

    /**
     * Returns the builder rather than a string, so callers can append the message and trace
     * without another copy. The layout is [date][level][name], plus [pid][process name][thread id]
     * when DiagnosticConfig is enabled, then " - ".
     */
    public static StringBuilder buildLogHeader(String logName,
            String logLevel, String loggerName) {
        StringBuilder headerBuilder = new StringBuilder(1000);
        headerBuilder.append("[").append(formatCurrentDate(logName))
                .append("]");
        headerBuilder.append("[").append(logLevel).append("]");
        headerBuilder.append("[").append(loggerName).append("]");

        if (DiagnosticConfig.isEnabled()) {
            headerBuilder.append("[")
                    .append(AppContextHelper.getProcessId())
                    .append("]");
            headerBuilder.append("[")
                    .append(AppContextHelper.getProcessName())
                    .append("]");
            headerBuilder.append("[")
                    .append(AppContextHelper.getThreadId())
                    .append("]");
        }

        headerBuilder.append(" - ");

        return headerBuilder;
    }

    /**
     * 通过时间戳构建日期字符串。
     *
     * @param timestamp     时间戳。
     * @param dateFormatStr 日期格式字符串。
     * @return  日期字符串。
     */
    public static String formatDateMillis(long timestamp,
            String dateFormatStr) {
        return formatDateWithZone(new Date(timestamp), dateFormatStr, null);
    }

    /**
     * The argument is used as the date pattern applied to the current time.
     */
    public static String formatCurrentDate(String logName) {
        return formatDateWithZone(new Date(), logName, null);
    }

    public static String formatDateWithZone(Date date,
            String dateFormatStr, TimeZone timeZone) {
        return formatDateWithLocale(date, dateFormatStr, timeZone, Locale.US);
    }

    /**
     * With a null time zone the formatter keeps the default zone, and a null locale uses the
     * default locale. Any exception, such as an invalid pattern, yields String.valueOf of the
     * current time instead of the requested date.
     */
    public static String formatDateWithLocale(Date date,
            String dateFormatStr, TimeZone timeZone, Locale locale) {
        if (dateFormatStr == null || dateFormatStr.length() <= 0) {
            dateFormatStr = "";
        }
        try {
            SimpleDateFormat dateFormat = locale == null ?
                    new SimpleDateFormat(dateFormatStr) :
                    new SimpleDateFormat(dateFormatStr, locale);
            if (timeZone != null) {
                dateFormat.setTimeZone(timeZone);
            }

            return dateFormat.format(date);
        } catch (Exception e) {
            return String.valueOf(new Date());
        }
    }

    /**
     * Builds one line: the class name, a colon, then the message. A null message prints as null,
     * and a null throwable gives only the prefix.
     */
    public static String shortThrowable(Throwable throwable) {
        StringBuilder sb = new StringBuilder(300);
        sb.append("throwableForShort=");
        String message = "";
        if (throwable == null) {
            message = "";
        } else {
            message = new StringBuilder().append(throwable.getClass().getName()).append(": ").toString();
            message = message + throwable.getMessage();
        }
        return sb.append(message).toString();

    }

    /**
     * 将Throwable的消息和堆栈转换为字符串
     */
    public static String throwableToString(Throwable throwable) {
        // The throwable must not be null, because getMessage is called on it directly. Each trace
        // line is followed by the system line separator.
        String[] tracelines = getStackTraceLines(throwable);
        StringBuilder sb = new StringBuilder();
        sb.append("throwable.getMessage()=" + throwable.getMessage() + ":"
                + System.lineSeparator());
        for (String line : tracelines) {
            sb.append(line + System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * Captures printStackTrace output and splits it into lines. A RuntimeException during printing
     * is ignored, which keeps whatever was already written. If reading fails, the exception text
     * becomes the last line, and an InterruptedIOException also restores the thread's interrupt
     * flag.
     */
    public static String[] getStackTraceLines(Throwable throwable) {
        StringWriter traceWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(traceWriter);
        try {
            throwable.printStackTrace(writer);
        } catch (RuntimeException ex) {
        }
        writer.flush();
        LineNumberReader reader = new LineNumberReader(
                new StringReader(traceWriter.toString()));
        List<String> lines = new ArrayList<String>();
        try {
            String line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
        } catch (IOException ex) {
            if (ex instanceof InterruptedIOException) {
                Thread.currentThread().interrupt();
            }
            lines.add(ex.toString());
        }
        String[] tmpLines = new String[lines.size()];
        lines.toArray(tmpLines);
        return tmpLines;
    }

    /**
     * 将日期字符串解析为日期
     *
     * @param dateStr   日期字符串
     * @param formatStr 日期格式字符串
     * @param timeZone  时区，可以为空
     * @param def       如果转换异常，默认返回日期，可以为空
     * @return 返回对应格式化字符串日期
     */
    public static Date parseDate(String dateStr, String formatStr,
            TimeZone timeZone, Date def) {
        // Returns def when dateStr is null or blank or when parsing fails, so the result can be
        // null only if def is null. A null time zone means the default zone, which matches how
        // FileLogger formats its day string.
        return parseDateWithLocale(dateStr, formatStr, timeZone, def, Locale.US);
    }

    public static Date parseDateWithLocale(String dateStr, String formatStr,
            TimeZone timeZone, Date def, Locale locale) {
        Date result = def;
        if (dateStr != null && !"".equals(dateStr.trim())) {
            String formatStrTmp = formatStr;
            if (formatStrTmp == null || "".equals(formatStrTmp.trim())) {
                formatStrTmp = "";
            }
            try {
                SimpleDateFormat format = locale == null ?
                        new SimpleDateFormat(formatStrTmp) :
                        new SimpleDateFormat(formatStrTmp, locale);
                if (timeZone != null) {
                    format.setTimeZone(timeZone);
                }
                result = format.parse(dateStr);
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

}
