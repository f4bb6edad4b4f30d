package core.base.app.utils.adas;

import android.content.Context;

import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import core.base.app.business.upgrade.model.EcuInfoList;

/**
 * The ADAS configuration files on the tablet: each file downloaded and unpacked is noted with
 * its version, per serial number. Also names the arguments the download screen is opened with.
 */
public class DownloadStore {
    /** Arguments of the download screen: the serial number and the configurations picked. */
    public static final String ARG_SERIAL_NO = "adas_serial_no";
    public static final String ARG_ITEMS = "adas_config_list";
    /** Whether the screen that opened the download is told to refresh when it closes. */
    public static final String ARG_REFRESH = "adas_refresh_on_close";
    /** The MemoryCache key of the files to download. */
    public static final String CACHE_FILE_LIST = "adas_ecu_list";

    private static final DownloadStore INSTANCE = new DownloadStore();

    public static DownloadStore getInstance() {
        return INSTANCE;
    }

    public void saveItem(Context context, EcuInfoList item) {
        PreferenceStore.getInstance(context).putString("adas_file_" + item.getSerialNo() + "_" + item.getAdasAlias()
                + "_" + item.getFileName(), new Gson().toJson(item));
    }

    /** The file noted for the serial number, configuration and name, or null. */
    public EcuInfoList getItem(Context context, String serialNo, String alias, String fileName) {
        String json = PreferenceStore.getInstance(context).getString("adas_file_" + serialNo + "_" + alias + "_" + fileName, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, EcuInfoList.class);
    }
}
