package common.core.device.link.blackbox;

import com.google.gson.Gson;
import com.renvenix.x431pro.maxflight.model.DsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.main.util.FileUtils;
import base.app.pro.config.DataCache;

/**
 * Saves the trips of a sync, one file each, in the black-box folder: the file of trip i is named
 * by startTime + i and the VIN, and holds its rows as JSON.
 */
public class DataSaveTask implements Runnable {
    public static final String SUFFIX = ".json";
    /** When the last save began (ms); trip i of it has the time startTime + i. */
    public static long startTime;
    /** First time not yet taken by a queued save. */
    private static long nextTime;

    public final List<List<List<DsBean>>> segments;
    private final long time;
    public final String vin;

    public DataSaveTask(List<List<List<DsBean>>> segments) {
        this.segments = new ArrayList<>(segments);
        this.vin = DataCache.vin == null ? "" : DataCache.vin;
        synchronized (DataSaveTask.class) {
            this.time = Math.max(System.currentTimeMillis(), nextTime);
            nextTime = this.time + this.segments.size();
            startTime = this.time;
        }
    }

    public static String getDataDir() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "MaxdriveData");
    }

    @Override
    public void run() {
        File dir = new File(getDataDir());
        dir.mkdirs();
        long time = this.time;
        for (int i = 0; i < segments.size(); i++) {
            String name = (time + i) + "_" + vin + SUFFIX;
            FileUtils.writeFile(new Gson().toJson(segments.get(i)), new File(dir, name).getAbsolutePath());
        }
    }
}
