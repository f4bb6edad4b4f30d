/*
 * Lists the trip files that DataSaveTask writes and reads one of them back as rows of DsBean
 * lists. loadHistory and loadDatastream each run their static worker (listHistory or
 * readDatastream) on a new thread, then post the result through the main-looper handler, so
 * callbacks always run on the main thread. listHistory parses each file name as
 * "<millis>_<vin><SUFFIX>", sorts the trips newest first and groups them by local day. A
 * LinkedHashMap keeps the groups in the sorted order.
 */
package lib.core.app.blackbox.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvenix.x431pro.maxflight.model.DsBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.main.util.FileUtils;
import common.core.device.link.blackbox.DataSaveTask;
import lib.core.app.blackbox.model.DataFileGroup;
import lib.core.app.blackbox.model.DataFileItem;

/**
 * Reads the saved black-box trips (DataSaveTask's files) off the UI thread and answers on it.
 */
public class HistoryLoader {

    public interface ListCallback {
        void onListLoaded(List<DataFileGroup> groups);
    }

    public interface LoadCallback {
        void onLoaded(List<List<DsBean>> dsBeans);
    }

    public final Context context;
    /**
     * Both loaders share this handler, and callbacks are delivered on the main thread through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public HistoryLoader(Context context) {
        this.context = context;
    }

    /** The saved trips grouped by day, newest day and newest trip first. */
    public void loadHistory(final ListCallback callback) {
        // Each call starts its own thread, so overlapping calls answer in whatever order they
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DataFileGroup> groups = listHistory();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onListLoaded(groups);
                    }
                });
            }
        }).start();
    }

    public static List<DataFileGroup> listHistory() {
        List<DataFileItem> items = new ArrayList<>();
        // listFiles gives null when the directory is missing or unreadable, and the result is then
        // an empty list.
        File[] files = new File(DataSaveTask.getDataDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(DataSaveTask.SUFFIX) || name.indexOf('_') < 0) {
                    continue;
                }
                try {
                    // The name is split at its first underscore, so "1700000000000_AB_12" plus
                    // SUFFIX gives time 1700000000000 and vin "AB_12". A non-numeric or empty
                    // prefix throws NumberFormatException, and that file is skipped.
                    long time = Long.parseLong(name.substring(0, name.indexOf('_')));
                    String vin = name.substring(name.indexOf('_') + 1, name.length() - DataSaveTask.SUFFIX.length());
                    items.add(new DataFileItem(file, time, vin));
                } catch (NumberFormatException e) {
                    // not a trip file
                }
            }
        }
        Collections.sort(items, new Comparator<DataFileItem>() {
            @Override
            public int compare(DataFileItem o1, DataFileItem o2) {
                // Arguments are reversed to give descending time, and Long.compare avoids the
                // overflow a subtraction could hit.
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        // Formats in the device's default time zone, so day boundaries are local. A new formatter
        // per call keeps the non-thread-safe SimpleDateFormat confined to this thread.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Insertion order follows the sorted items, so the first group is the newest day and each
        // group's items stay newest first.
        Map<String, DataFileGroup> groups = new LinkedHashMap<>();
        for (DataFileItem item : items) {
            String date = day.format(new Date(item.getTime()));
            DataFileGroup group = groups.get(date);
            if (group == null) {
                group = new DataFileGroup(date);
                groups.put(date, group);
            }
            group.getItems().add(item);
        }
        return new ArrayList<>(groups.values());
    }

    /** The rows of the trip file; an empty list when it can't be read. */
    public void loadDatastream(final File file, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<List<DsBean>> rows = readDatastream(file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(rows);
                    }
                });
            }
        }).start();
    }

    public static List<List<DsBean>> readDatastream(File file) {
        // A null read falls through to the empty-list result below.
        String json = FileUtils.readFile(file.getAbsolutePath());
        List<List<DsBean>> rows = null;
        try {
            rows = json == null ? null : new Gson().<List<List<DsBean>>>fromJson(json, new TypeToken<List<List<DsBean>>>() {
            }.getType());
        } catch (JsonParseException e) {
            rows = null;
        }
        // Never returns null, so callers can iterate the result directly.
        return rows == null ? new ArrayList<List<DsBean>>() : rows;
    }
}
