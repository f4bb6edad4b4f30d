package diag.remote.service;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import base.core.app.module.hotpicture.bean.HotPictures;

/**
 * The cloud's picture service: the pictures (with their links) the screens show, by place
 * ("3": after registration).
 */
public class RemoteDiagService extends BaseService {
    public static final String URL_KEY_HOT_PICTURES = "hot_pictures";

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
}
