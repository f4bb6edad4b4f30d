package app.core.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's static log: tagged lines to logcat while debugEnabled is on. The instance from
 * getInstance(context) also keeps a log file (files/log/app.log) for lines that ask for it.
 */
public class Logger {
    public static boolean debugEnabled = true;
    public static final String LOG_DIR = "log";
    public static final String LOG_FILE = "app.log";

    private static Logger instance;
    private final Context appContext;
    private final File logFile;

    private Logger(Context appContext) {
        this.appContext = appContext;
        logFile = new File(new File(appContext.getFilesDir(), LOG_DIR), LOG_FILE);
    }

    /** The log of the application that this context belongs to. */
    public static synchronized Logger getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new Logger(appContext);
        }
        return instance;
    }

    public static void setLogEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String msg) {
        debug("Logger", msg);
    }

    /** Logs the tag and the parts joined into one line. */
    public static void debug(String tag, Object... parts) {
        if (debugEnabled) {
            Log.d(tag, join(parts));
        }
    }

    public static void info(String tag, Object... parts) {
        if (debugEnabled) {
            Log.i(tag, join(parts));
        }
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void logException(Throwable tr) {
        Log.e("Logger", String.valueOf(tr), tr);
    }

    /** Logs the line; with toFile it is also appended, time-stamped, to the log file. */
    public void log(String tag, String msg, boolean toFile) {
        debug(tag, msg);
        if (!toFile) {
            return;
        }
        synchronized (this) {
            File dir = logFile.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (FileWriter writer = new FileWriter(logFile, true)) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + tag + " " + msg + "\n");
            } catch (IOException e) {
                Log.e(tag, "log file: " + e);
            }
        }
    }

    public File getLogFile() {
        return logFile;
    }

    private static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
