package core.common.module.network.service.adas;

import android.content.Context;

import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import core.common.module.network.service.model.AdasConfigVersionResponse;
import core.common.module.network.service.model.AdasDeviceResponse;
import core.common.module.utils.adas.AdasConfigItem;

/**
 * The ADAS calibration service of the vendor cloud: the configurations a VCI may use, and the
 * versions of their files. The signed-in user's id and token go with each request.
 */
public class AdasService extends BaseService {
    public static final String URL_KEY_DEVICE_INFO = "adas_device_info";
    public static final String URL_KEY_CONFIG_VERSIONS = "adas_config_versions";

    public AdasService(Context context) {
        super(context);
    }

    /** The configurations of the VCI's ADAS kit; productType 1 enhanced, 2 standard, 3 without link. */
    public AdasDeviceResponse getDeviceInfo(String serialNo, int productType) throws ServiceException {
        RequestParams params = userParams(serialNo);
        params.put("productType", String.valueOf(productType));
        return fromJson(httpManager.post(url(URL_KEY_DEVICE_INFO), params), AdasDeviceResponse.class);
    }

    /** The files of these configurations, marked where the server has a newer version. */
    public AdasConfigVersionResponse getConfigVersions(String serialNo, List<AdasConfigItem> configs) throws ServiceException {
        RequestParams params = userParams(serialNo);
        StringBuilder aliases = new StringBuilder();
        if (configs != null) {
            for (AdasConfigItem config : configs) {
                if (aliases.length() > 0) {
                    aliases.append(',');
                }
                aliases.append(config.getAliasValue());
            }
        }
        params.put("aliases", aliases.toString());
        return fromJson(httpManager.post(url(URL_KEY_CONFIG_VERSIONS), params), AdasConfigVersionResponse.class);
    }

    private RequestParams userParams(String serialNo) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("serialNo", serialNo == null ? "" : serialNo);
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        return params;
    }

    private String url(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no ADAS server set (" + key + ")");
        }
        return url;
    }
}
