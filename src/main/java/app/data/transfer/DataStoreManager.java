package app.data.transfer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import app.core.main.util.FileUtils;
import app.core.main.util.file.FileIoUtils;

/**
 * The ECU data saved on this device, per diagnostic software package: its records (records.json
 * in the package's folder, one DiagnoseDataItem each) and its files (the files folder beside it).
 */
public class DataStoreManager {
    private static DataStoreManager instance;
    private final Context context;

    private DataStoreManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The store of the application the context belongs to. */
    public static synchronized DataStoreManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataStoreManager(context);
        }
        return instance;
    }

    /** The package's folder: its files, or (file false) its records. */
    public static String getDirPath(String packageId, boolean file) {
        String dir = FileUtils.getRootPath() + File.separator + "ECU_DATA" + File.separator + packageId;
        return file ? dir + File.separator + "files" : dir;
    }

    /** The records saved for the package, oldest first. */
    public synchronized ArrayList<DiagnoseDataItem> load(String packageId) {
        File records = new File(getDirPath(packageId, false), "records.json");
        if (!records.exists()) {
            return new ArrayList<>();
        }
        ArrayList<DiagnoseDataItem> items = new Gson().fromJson(FileIoUtils.readFile(records.getPath()),
                new TypeToken<ArrayList<DiagnoseDataItem>>() {}.getType());
        return items == null ? new ArrayList<DiagnoseDataItem>() : items;
    }

    /**
     * Keeps the record: it replaces the package's record of the same name (data_info) and time,
     * else it is added.
     */
    public synchronized void save(DiagnoseDataItem item) {
        ArrayList<DiagnoseDataItem> items = load(item.getPackage_id());
        for (int i = items.size() - 1; i >= 0; i--) {
            DiagnoseDataItem kept = items.get(i);
            if (String.valueOf(kept.getData_info()).equals(item.getData_info())
                    && kept.getDateFormat().equals(item.getDateFormat())) {
                items.remove(i);
            }
        }
        items.add(item);
        File dir = new File(getDirPath(item.getPackage_id(), false));
        dir.mkdirs();
        FileIoUtils.writeFile(new Gson().toJson(items), new File(dir, "records.json").getPath());
    }
}
