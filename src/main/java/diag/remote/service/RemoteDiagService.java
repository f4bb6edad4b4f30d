package diag.remote.service;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import base.core.app.module.hotpicture.bean.HotPictures;

/**
 * The cloud's picture service: the pictures (with their links) the screens show, by place
 * ("3": after registration), and the count of unread remote-diagnosis messages.
 */
public class RemoteDiagService extends BaseService {
    public static final String URL_KEY_HOT_PICTURES = "hot_pictures";
    public static final String URL_KEY_UNREAD_TOTAL = "unread_msg_total";
    public static final String URL_KEY_HD_RESET_FUNC = "hd_reset_func";

    public RemoteDiagService(Context context) {
        super(context);
    }

    public HotPictures queryHotPictures(String serialNo, String place) throws ServiceException {
        String url = getActionUrl(URL_KEY_HOT_PICTURES);
        if (url.isEmpty()) {
            throw new ServiceException("no picture server set (" + URL_KEY_HOT_PICTURES + ")");
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo);
        params.put("place", place);
        return fromJson(httpManager.post(url, params), HotPictures.class);
    }

    /**
     * The heavy-duty reset functions configured for the serial number (serialNo, the tablet's own
     * serial deviceSn), named in the language lanId; the cloud answers a HotPictures list.
     */
    public HotPictures getHdResetFunc(String serialNo, String deviceSn, String lanId) throws ServiceException {
        String url = getActionUrl(URL_KEY_HD_RESET_FUNC);
        if (url.isEmpty()) {
            throw new ServiceException("no reset function server set (" + URL_KEY_HD_RESET_FUNC + ")");
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo);
        params.put("device_sn", deviceSn);
        params.put("lan_id", lanId);
        return fromJson(httpManager.post(url, params), HotPictures.class);
    }

    /**
     * The number of unread remote-diagnosis messages of the signed-in user (0 when the answer has
     * none); the cloud answers {"code":0,"data":{"total":N}}.
     */
    public int getUnreadMsgTotal() throws ServiceException {
        String url = getActionUrl(URL_KEY_UNREAD_TOTAL);
        if (url.isEmpty()) {
            throw new ServiceException("no message server set (" + URL_KEY_UNREAD_TOTAL + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        UnreadTotal answer = fromJson(httpManager.post(url, params), UnreadTotal.class);
        return answer == null || answer.data == null ? 0 : answer.data.total;
    }

    public static final String URL_KEY_QUERY_SOFTS_HIDDEN = "query_user_softs_hidden";
    public static final String URL_KEY_SET_SOFTS_HIDDEN = "set_user_softs_hidden";

    /** The device's car software with the user's hide flags, named in the language lanId. */
    public common.lib.app.remote.soft.bean.DiagUserSoftsHiden queryUserSoftsHidden(String serialNo, String deviceSn, String lanId)
            throws ServiceException {
        String url = getActionUrl(URL_KEY_QUERY_SOFTS_HIDDEN);
        if (url.isEmpty()) {
            throw new ServiceException("no software server set (" + URL_KEY_QUERY_SOFTS_HIDDEN + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("serial_no", serialNo);
        params.put("device_sn", deviceSn);
        params.put("lan_id", lanId);
        return fromJson(httpManager.post(url, params), common.lib.app.remote.soft.bean.DiagUserSoftsHiden.class);
    }

    /** Hides (flag "1") or shows again (flag "0") the software of the ids (comma separated) for the user. */
    public app.core.diagnose.service.base.BaseResponse setUserSoftsHidden(String serialNo, String softIds, String flag)
            throws ServiceException {
        String url = getActionUrl(URL_KEY_SET_SOFTS_HIDDEN);
        if (url.isEmpty()) {
            throw new ServiceException("no software server set (" + URL_KEY_SET_SOFTS_HIDDEN + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("serial_no", serialNo);
        params.put("soft_ids", softIds);
        params.put("hide_flag", flag);
        return fromJson(httpManager.post(url, params), app.core.diagnose.service.base.BaseResponse.class);
    }

    /** The cloud's answer to the unread-count query. */
    public static class UnreadTotal {
        public int code;
        public Data data;

        public static class Data {
            public int total;
        }
    }

    public static final String URL_KEY_TRADITIONAL_MENUS = "hd_traditional_menus";

    /**
     * The heavy-duty ("traditional diagnosis") menus of the serial number for the HD picker, for
     * the cloud region, of the menu kind (1 the picker's), for the user, named in the language
     * lanId; the cloud answers a CommercialCarMenu (code 0).
     */
    public lib.core.app.data.menu.model.CommercialCarMenu getTraditionalMenus(String serialNo, String region, int kind,
                                                                                String userId, String lanId) throws ServiceException {
        String url = getActionUrl(URL_KEY_TRADITIONAL_MENUS);
        if (url.isEmpty()) {
            throw new ServiceException("no menu server set (" + URL_KEY_TRADITIONAL_MENUS + ")");
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo);
        params.put("region", region);
        params.put("kind", String.valueOf(kind));
        params.put("user_id", userId);
        params.put("lan_id", lanId);
        return fromJson(httpManager.post(url, params), lib.core.app.data.menu.model.CommercialCarMenu.class);
    }
}
