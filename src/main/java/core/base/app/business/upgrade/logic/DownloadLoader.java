package core.base.app.business.upgrade.logic;

import android.content.Context;

import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import core.base.app.business.upgrade.model.DownloadResponse;
import core.base.app.utils.adas.BundleFileInfo;

/**
 * Asks the vendor cloud which files make up the ADAS configurations picked, and where they are
 * downloaded from. The signed-in user's id and token go with the request.
 */
public class DownloadLoader extends BaseService {
    public static final String URL_KEY_FILE_LIST = "adas_download_list";
    public static final String URL_KEY_DOWNLOAD = "adas_download";

    public DownloadLoader(Context context) {
        super(context);
    }

    /** The address the files are downloaded from ("" when none is set). */
    public String getServerUrl() {
        return getActionUrl(URL_KEY_DOWNLOAD);
    }

    /** The files of the picked configurations of the serial number's kit. */
    public DownloadResponse requestFiles(String serialNo, List<BundleFileInfo> configs) throws ServiceException {
        String url = getActionUrl(URL_KEY_FILE_LIST);
        if (url.isEmpty()) {
            throw new ServiceException("no ADAS server set (" + URL_KEY_FILE_LIST + ")");
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo == null ? "" : serialNo);
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        StringBuilder aliases = new StringBuilder();
        if (configs != null) {
            for (BundleFileInfo config : configs) {
                if (!config.isChecked()) {
                    continue;
                }
                if (aliases.length() > 0) {
                    aliases.append(',');
                }
                aliases.append(config.getAliasValue());
            }
        }
        params.put("aliases", aliases.toString());
        return fromJson(httpManager.post(url, params), DownloadResponse.class);
    }
}
