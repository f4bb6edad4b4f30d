/*
 * Routes each log call to Android logcat and, depending on level and online diagnostic settings,
 * also to a native diagnostic recorder and a per-day file in the app's logs directory. Each level
 * method checks an is*Enabled threshold, prints to logcat, then calls writeLog, which builds one
 * entry with LogFormatter and hands its bytes to each enabled sink. File output goes through
 * appendToFile, which first calls openLogFile to move the shared file to the current day and prune
 * old logs. The level, the current file and the day window are static, so every instance shares
 * them.
 */
package app.log;

import android.os.Environment;
import android.util.Log;

import com.ifoer.expedition.cto.CToJava;

import app.log.core.LogConstants;
import app.log.core.Logger;
import app.log.core.level.LogLevel;
import app.logutil.LogFormatter;
import app.http.AppContextHelper;
import app.http.DiagnosticOnlineConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

public class FileLogger implements Logger {
    public final static String TAG = "";
    public static String logName = "";
    /**
     * Day string of the open file, in yyyy-MM-dd form; openLogFile compares it before and after
     * updateLogDate to detect a new day.
     */
    public static String currentLogDate = "";
    /**
     * Together with dayEndMillis this forms the half-open window [dayStartMillis, dayEndMillis)
     * for currentLogDate; updateLogDate recomputes it only for times outside the window.
     */
    public static long dayStartMillis = 0;
    public static long dayEndMillis = 0;
    /**
     * Set by openLogFile only once the file exists and is writable; while it is null, appendToFile
     * writes nothing.
     */
    public static File logFile = null;
    /**
     * writeLog clears this for the rest of the process when the recorder's method or class cannot
     * be found.
     */
    public static boolean diagnosticEnabled = true;//默认开启Diagnostic

    public final String loggerName;
    /**
     * Static, so each new FileLogger overwrites the level seen by all instances.
     */
    public static LogLevel logLevel = null;

    public FileLogger(String loggerName) {
        this.loggerName = loggerName;
        try {
            // Falls back to ERROR if the configured name cannot be read or converted, so errors
            // are still logged.
            logLevel = LogLevel.toLogLevelEnum(DiagnosticOnlineConfig.getLogLevelName());
        } catch (Exception e) {
            logLevel = LogLevel.ERROR;
            System.err.println(TAG + ".<init>: exception=" + e);
            e.printStackTrace();
        }
    }

    /**
     * Appends bytes to the given file, creating the file and its parent folders if needed;
     * synchronized on the class so roll-over and writes from different threads do not interleave.
     * Returns without writing when no log file could be opened, or when content or file is null,
     * or when content is empty; each failure is logged to logcat and swallowed.
     */
    public synchronized static void appendToFile(File file, byte[] content) {
        RandomAccessFile randomAccessFile = null;
        try {
            // Refreshes the shared logFile before any write, so the first write of a new day
            // triggers roll-over and pruning.
            openLogFile(System.currentTimeMillis());
            if (logFile == null) {
                Log.e(TAG, "LOG_FILE = null");
                return;
            }
            // Mapping null to -1 lets one check skip both null and zero-length content.
            int contentLength = (content == null ? -1 : content.length);
            if (contentLength <= 0) {
                return;
            }
            if (file == null) {
                Log.w(TAG, "appendToFile file == null");
                return;
            }
            if (!file.isFile()) {
                // 文件不存在或文件异常，创建
                File parentFile = file.getParentFile();
                // mkdirs returns false when it cannot create the folders, and the write is then
                // abandoned.
                if (parentFile != null && !parentFile.exists()) {
                    // 不存在
                    boolean mkdirsResult = parentFile.mkdirs();
                    if (!mkdirsResult) {
                        Log.e(TAG, "appendToFile mkdirsResult = " + mkdirsResult
                                + " parentFile=" + parentFile);
                        return;
                    }
                }
                if (parentFile.isDirectory()) {
                    boolean createNewFileResult = file.createNewFile();
                    if (!createNewFileResult) {
                        Log.e(TAG, "appendToFile createNewFileResult = " + createNewFileResult
                                + " file=" + file);
                        return;
                    }
                }
            }
            randomAccessFile = new RandomAccessFile(file, "");
            // Seeking to the current length makes the write an append; RandomAccessFile otherwise
            // starts at offset 0 and would overwrite the start of the file.
            randomAccessFile.seek(file.length());
            randomAccessFile.write(content, 0, contentLength);
        } catch (Throwable throwable) {
            Log.e(TAG, "appendToFile Throwable: ", throwable);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Both bounds start at 0, so the first call with any later time recomputes the window. The
     * start is midnight of the formatted day, parsed back in the default time zone; if parsing
     * fails, the window starts at the given time instead. Example: with a UTC default zone,
     * 90,000,000 ms formats to a day whose midnight is 86,400,000, so the window becomes
     * [86,400,000, 172,800,000).
     */
    public static void updateLogDate(long currentTimeMillis) {
        if (currentTimeMillis < dayStartMillis || currentTimeMillis >= dayEndMillis) {

            currentLogDate = LogFormatter.formatDateMillis(currentTimeMillis,
                    "yyyy-MM-dd");

            Date dayStartDate = LogFormatter.parseDate(
                    currentLogDate,
                    "yyyy-MM-dd",
                    null, null);

            if (dayStartDate != null) {
                dayStartMillis = dayStartDate.getTime();
            } else {
                dayStartMillis = currentTimeMillis;
            }

            dayEndMillis = dayStartMillis + (60 * 60 * 24 * 1000);//timestamp
        }
    }

    /**
     * Keeps logFile pointing at the current day's file. On the same day it returns early unless
     * storage is mounted and no file is open, so it retries only in that case. Otherwise it names
     * the file from the application id and the date, creates the file if it is missing, prunes old
     * logs, and stores the file in the static field only if it passes the checks. Any throwable is
     * logged and swallowed.
     */
    public static void openLogFile(long currentTimeMillis) {
        try {
            // Captured before updateLogDate changes currentLogDate, so the comparison below can
            // detect a new day.
            String currentLogDateOld = currentLogDate;
            updateLogDate(currentTimeMillis);

            if (currentLogDateOld.equals(currentLogDate)
                    && (!isExternalStorageReadWrite() || logFile != null)) {
                // 换天了重新初始化，否则不用初始化
                return;
            }

            boolean isExternalStorageReadWriteResult = isExternalStorageReadWrite();
            File externalFilesDirLogsDirectory = (isExternalStorageReadWriteResult ? AppContextHelper
                    .getLogsDirectory() : null);
            // Without mounted storage or a logs directory no file is opened, and logFile keeps any
            // earlier file.
            if (externalFilesDirLogsDirectory == null) {
                Log.e(TAG,
                        "externalStorage unavailable: externalFilesDirLogsDirectory == null isExternalStorageReadWriteResult="
                                + isExternalStorageReadWriteResult);
                return;
            }
            // externalStorage
            String logFilePath = AppContextHelper.getApplicationId() + ""
                    + currentLogDate + ".log";
            // Clears the shared file first, so if creation or the checks below fail, appendToFile
            // writes nothing rather than writing to the previous day's file.
            logFile = null;
            // This local shadows the static field; the static field is set explicitly at the end,
            // once the checks pass.
            final File logFile;
            logFile = new File(AppContextHelper.getLogsDirectory(),
                    logFilePath);
            File parentFile = logFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                // 不存在
                boolean mkdirsResult = parentFile.mkdirs();
                String verboseMessage = "logFile.getParentFile().mkdirs() mkdirsResult="
                        + mkdirsResult + " logFile.getParentFile()=" + parentFile;
                if (mkdirsResult) {
                    Log.d(TAG, verboseMessage);
                } else {
                    Log.e(TAG, verboseMessage);
                }
            }
            if (!logFile.isFile()) {
                // 文件不存在或文件异常，创建
                boolean createNewFileResult = logFile.createNewFile();
                String verboseMessage = "createNewFileResult=" + createNewFileResult
                        + " logFilePath=" + logFilePath;
                if (createNewFileResult) {
                    File logDirectory = logFile.getParentFile();
                    // Matches names that contain the application id and end in .log, which
                    // includes the names built above.
                    String[] tmpLogFilePaths = (logDirectory == null ? null :
                            logDirectory.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return (filename.indexOf(AppContextHelper
                                            .getApplicationId() + "") >= 0 &&
                                            filename.endsWith(".log"));
                                }
                            }));
                    int tmpLogFilePathsLength = (tmpLogFilePaths == null ?
                            -1 : tmpLogFilePaths.length);
                    // Retention runs only right after a new file was created and keeps the ten
                    // names that sort last. Names built here share the id prefix and end in a
                    // yyyy-MM-dd date, so an ascending sort puts the oldest first; with 13 files,
                    // indexes 0 to 2 are deleted.
                    if (tmpLogFilePathsLength > 10) {
                        // 保存最近的 10 天的日志
                        Arrays.sort(tmpLogFilePaths);
                        for (int i = 0; i < tmpLogFilePathsLength - 10; i++) {
                            String tmpLogFilePath = tmpLogFilePaths[i];
                            boolean tmpLogFileDeleteResult = new File(logDirectory, tmpLogFilePath)
                                    .delete();
                            Log.d(TAG, "tmpLogFileDeleteResult=" + tmpLogFileDeleteResult
                                    + " logDirectory=" + logDirectory
                                    + " tmpLogFilePath=" + tmpLogFilePath);
                        }
                    }
                    Log.d(TAG, verboseMessage);
                } else {
                    Log.e(TAG, verboseMessage);
                }
            }
            // The file becomes the shared logFile only if it is a regular file and writable;
            // otherwise logFile stays null from the reset above.
            boolean canWriteResult = logFile.canWrite();
            String verboseMessage = "logFile.getCanonicalPath()="
                    + logFile.getCanonicalPath()
                    + " logFile.canWrite()=" + canWriteResult;
            if (canWriteResult) {
                Log.d(TAG, verboseMessage);
            } else {
                Log.e(TAG, verboseMessage);
            }
            verboseMessage = "logFile.isFile()=" + logFile
                    .isFile() + " canWriteResult=" + canWriteResult;
            if (logFile.isFile() && canWriteResult) {
                Log.i(TAG, verboseMessage);
                FileLogger.logFile = logFile;
            } else {
                Log.e(TAG, verboseMessage);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "static throwable", throwable);
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; read-only or removed storage counts as unavailable.
     */
    public static boolean isExternalStorageReadWrite() {
        String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState != null
                && externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds the entry only for ERROR or when a sink is enabled. If no entry was built or
     * formatting failed, it returns early. An ERROR entry is built even when both sinks are off,
     * but then nothing is written. logName is passed to the header builder as the date pattern.
     */
    public static void writeLog(String logName, String logLevel,
            String loggerName, String msg, Throwable throwable) {

        String logContent = "";

        if ("ERROR".equalsIgnoreCase(logLevel)
                || (diagnosticEnabled && DiagnosticOnlineConfig
                .isLogWriteToDiagnosticLogFileEnable())
                || DiagnosticOnlineConfig
                .isLogWriteToFileEnable()) {
            try {
                // The entry is the header, then the message, then the full stack trace when a
                // throwable is given, then the platform line separator.
                logContent = LogFormatter.buildLogHeader(logName, logLevel, loggerName).append(
                        msg).append(throwable == null ? "" : Log.getStackTraceString(throwable))
                        .append(LogFormatter.LINE_SEPARATOR).toString();
            } catch (Throwable t) {
                Log.e(TAG, "togetherLog: logContent Throwable logName=" + loggerName,
                        t);
            }
        }

        if (logContent == null || "".equals(logContent.trim())) {
            return;
        }
        // 写入Diagnostic日志记录在线客户端
        if (diagnosticEnabled && DiagnosticOnlineConfig
                .isLogWriteToDiagnosticLogFileEnable()) {
            try {
                // Both sinks receive the same bytes, encoded with LogConstants.CHARSET.
                byte[] content = logContent.getBytes(LogConstants.CHARSET);
                int contentLength = content.length;

                // A method supplied by the config is invoked statically with a null receiver;
                // CToJava is called directly only when no method is supplied.
                Method diagnoseLogRecord = DiagnosticOnlineConfig.getDiagnoseLogRecordMethod();
                if (diagnoseLogRecord == null) {
                    CToJava.diagnoseLogRecordForDiagnosticOnline(content, 0, contentLength);
                } else {
                    diagnoseLogRecord.invoke(null, content, 0, contentLength);
                }
            } catch (Throwable t) {
                // A missing method or class will not appear on a later call, so this sink is
                // switched off for all loggers; other failures are only logged, and the next call
                // tries again.
                if (t instanceof NoSuchMethodException ||
                        t instanceof ClassNotFoundException) {
                    diagnosticEnabled = false;
                }
                Log.e(TAG,
                        "togetherLog: writeToDiagnosticLogFile: canLogWriteToDiagnosticLog="
                                + diagnosticEnabled
                                + " Throwable logName=" + loggerName, t);
            }
        }
        if (DiagnosticOnlineConfig.isLogWriteToFileEnable()) {
            try {
                // appendToFile catches its own I/O failures; this catch also covers the conversion
                // to bytes.
                appendToFile(logFile, logContent.getBytes(LogConstants.CHARSET));
            } catch (Throwable t) {
                Log.e(TAG, "togetherLog: writeToFile: Throwable logName=" + loggerName,
                        t);
            }
        }
    }

    /**
     * logError and logErrorMessage map to ERROR, logInfo to INFO, logWarn to WARN and logDebug to
     * DEBUG.
     */
    @Override
    public void logError(String error, Throwable tr) {
        error(error, tr);
    }

    @Override
    public void logInfo(String msg) {
        info(msg);
    }

    @Override
    public void logWarn(String msg) {
        warn(msg);
    }

    @Override
    public void logDebug(String msg) {
        debug(msg);
    }

    @Override
    public void debug(String msg) {
        // Each level method prints to logcat before calling writeLog, so logcat still gets the
        // entry when file and diagnostic output are off.
        if (isDebugEnabled()) {
            Log.d(loggerName, msg);
            writeLog(logName, "DEBUG", loggerName, msg, null);
        }
    }

    @Override
    public void debug(String msg, Throwable tr) {
        if (isDebugEnabled()) {
            Log.d(loggerName, msg, tr);
            writeLog(logName, "DEBUG", loggerName, msg, tr);
        }
    }

    @Override
    public void logErrorMessage(String msg) {
        error(msg);
    }

    /**
     * Logs at INFO rather than ERROR, so it depends on isInfoEnabled.
     */
    @Override
    public void logThrowable(String msg, Throwable tr) {
        infoWithThrowable(msg, tr);
    }

    @Override
    public void error(String msg) {
        if (isErrorEnabled()) {
            Log.e(loggerName, msg);
            writeLog(logName, "ERROR", loggerName, msg, null);
        }
    }

    @Override
    public void error(String msg, Throwable tr) {
        if (isErrorEnabled()) {
            Log.e(loggerName, msg, tr);
            writeLog(logName, "ERROR", loggerName, msg, tr);
        }
    }

    public void infoWithThrowable(String msg, Throwable tr) {
        if (isInfoEnabled()) {
            Log.i(loggerName, msg, tr);
            writeLog(logName, "INFO", loggerName, msg, tr);
        }
    }

    @Override
    public void info(String msg) {
        if (isInfoEnabled()) {
            Log.i(loggerName, msg);
            writeLog(logName, "INFO", loggerName, msg, null);
        }
    }

    /**
     * Debug mode in the config enables every level. Otherwise the stored level's number must reach
     * a threshold: 7 for debug, 6 for info, 4 for warn and 3 for error. For example, a level of 6
     * passes info, warn and error but not debug.
     */
    @Override
    public boolean isDebugEnabled() {
        return (DiagnosticOnlineConfig.isDebug() ? true : (logLevel == null ? false : logLevel
                .getLevel() >= 7));
    }

    @Override
    public boolean isInfoEnabled() {
        return (DiagnosticOnlineConfig.isDebug() ? true : (logLevel == null ? false : logLevel
                .getLevel() >= 6));
    }

    @Override
    public boolean isWarnEnabled() {
        return (DiagnosticOnlineConfig.isDebug() ? true : (logLevel == null ? false : logLevel
                .getLevel() >= 4));
    }

    /**
     * Unlike the other checks, a null level enables errors, so errors are not dropped when no
     * level is set.
     */
    public boolean isErrorEnabled() {
        return (DiagnosticOnlineConfig.isDebug() ? true : (logLevel == null ? true : logLevel
                .getLevel() >= 3));
    }

    @Override
    public void warn(String msg) {
        if (isWarnEnabled()) {
            Log.w(loggerName, msg);
            writeLog(logName, "WARN", loggerName, msg, null);
        }
    }

    @Override
    public void warn(String msg, Throwable tr) {
        if (isWarnEnabled()) {
            Log.w(loggerName, msg, tr);
            writeLog(logName, "WARN", loggerName, msg, tr);
        }
    }
}
