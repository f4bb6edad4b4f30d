package core.common.module.utils.adas;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvenix.x431pro.activity.GDApplication;

import java.util.ArrayList;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import core.base.app.business.upgrade.model.EcuInfoList;
import core.base.app.utils.adas.DownloadStore;

/**
 * Keeps, per serial number, the ADAS configurations the user picked and the file versions the
 * cloud last gave, and names the keys the kit selection hands its picks to the download over
 * (the same the download reads, see DownloadStore).
 */
public class AdasConfigManager {
    public static final String KEY_SERIAL_NO = DownloadStore.ARG_SERIAL_NO;
    public static final String KEY_CONFIG_LIST = DownloadStore.ARG_ITEMS;
    public static final String KEY_ECU_LIST = DownloadStore.CACHE_FILE_LIST;

    private static final AdasConfigManager INSTANCE = new AdasConfigManager();

    public static AdasConfigManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the configurations with their checks: all of them with keepAll, else only the checked. */
    public void saveSelectedConfigs(String serialNo, List<AdasConfigItem> configs, boolean keepAll) {
        List<AdasConfigItem> kept = new ArrayList<>();
        if (configs != null) {
            for (AdasConfigItem config : configs) {
                if (keepAll || config.isChecked()) {
                    kept.add(config);
                }
            }
        }
        prefs(GDApplication.getAppContext()).putString("adas_selected_" + serialNo, new Gson().toJson(kept));
    }

    /** The configurations kept for the serial number; empty when none are. */
    public List<AdasConfigItem> getSelectedConfigs(String serialNo) {
        String json = prefs(GDApplication.getAppContext()).getString("adas_selected_" + serialNo, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        List<AdasConfigItem> configs = new Gson().fromJson(json, new TypeToken<List<AdasConfigItem>>() {
        }.getType());
        return configs == null ? new ArrayList<AdasConfigItem>() : configs;
    }

    public void saveConfigVersions(Context context, String serialNo, List<EcuInfoList> versions) {
        prefs(context).putString("adas_versions_" + serialNo, new Gson().toJson(versions));
    }

    private static PreferenceStore prefs(Context context) {
        return PreferenceStore.getInstance(context);
    }
}
